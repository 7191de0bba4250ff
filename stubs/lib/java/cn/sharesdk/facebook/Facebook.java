/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): the name
 * of the Facebook platform, passed to ShareSDK.getPlatform.
 */
package cn.sharesdk.facebook;

public class Facebook {

    public static final String NAME = "Facebook";
}
