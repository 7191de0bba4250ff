// Stand-in for the GSYVideoPlayer ExoPlayer module (not served by the registry): the ExoPlayer
// play manager, named only as a class for PlayerFactory.setPlayManager.
package com.exo2;

public class Exo2PlayerManager {
}
