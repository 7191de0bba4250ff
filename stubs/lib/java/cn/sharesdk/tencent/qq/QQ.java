/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): the name
 * of the QQ platform, passed to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
