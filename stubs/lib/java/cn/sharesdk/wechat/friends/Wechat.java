/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): the name
 * of the Wechat platform, passed to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
