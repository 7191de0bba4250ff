// Stand-in for the GSYVideoPlayer library (not served by the registry): the system MediaPlayer
// play manager, named only as a class for PlayerFactory.setPlayManager.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager {
}
