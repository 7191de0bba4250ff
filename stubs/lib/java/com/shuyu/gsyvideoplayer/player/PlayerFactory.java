// Stand-in for the GSYVideoPlayer library (not served by the registry): keeps the play manager
// class chosen for the next players. The stand-in player decodes nothing, so the choice is only
// kept and can be read back.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }

    public static Class<?> getPlayManager() {
        if (sPlayManager == null) {
            sPlayManager = IjkPlayerManager.class;
        }
        return sPlayManager;
    }
}
