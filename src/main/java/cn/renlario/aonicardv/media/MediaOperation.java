package cn.renlario.aonicardv.media;

/**
 * The player as its MediaController sees it. Positions and durations are in milliseconds.
 */
public interface MediaOperation {

    int getCurrentPosition();

    int getDuration();

    /**
     * How much of the source is buffered, 0 to 100.
     */
    int getBufferPercentage();

    boolean isPlaying();

    /**
     * Starts playback from the data source set last, preparing the player first when needed.
     */
    void start();

    void pause();

    void resume();

    void seekTo(long msec);
}
