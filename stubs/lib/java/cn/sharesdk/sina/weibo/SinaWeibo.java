/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): the name
 * of the SinaWeibo platform, passed to ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
