// Stand-in for the phone's own media metadata reader (android.media.MediaMetadataRetriever, native
// on a phone; Robolectric's shadow only answers what a test registers): reads the file with the
// machine's `ffprobe` through the FFmpegMediaMetadataRetriever stand-in, so that listing a folder
// of real clips gives their real size and duration. Listed in a test's @Config(shadows = ...).
package standin.media;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wseemann.media.FFmpegMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private final FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();

    /** A file ffprobe cannot open gives IllegalArgumentException, as on a phone. */
    @Implementation
    protected void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /** keyCode is one of MediaMetadataRetriever's METADATA_KEY_* numbers. */
    @Implementation
    protected String extractMetadata(int keyCode) {
        return retriever.extractMetadata(String.valueOf(keyCode));
    }

    @Implementation
    protected void release() {
        retriever.release();
    }
}
