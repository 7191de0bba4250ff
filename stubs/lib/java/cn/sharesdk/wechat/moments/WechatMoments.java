/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): the name
 * of the WechatMoments platform, passed to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
