package cn.renlario.aoniplayer;

/**
 * Native audio/video helpers, in the same library as CarControl.
 */
public class AVProcess {

    static {
        System.loadLibrary("CarControl");
    }

    /**
     * Decodes the H.264/H.265 key frame held in data[offset, offset + length) and writes it as a
     * JPEG to jpegPath. Returns a negative value on failure.
     */
    public native static int idr2Jpg(byte[] data, int offset, int length, String jpegPath);
}
