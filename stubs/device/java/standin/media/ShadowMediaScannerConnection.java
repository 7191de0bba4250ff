/*
 * Stand-in for Android's media scanner (a system service; Robolectric's own shadow keeps the paths
 * but never calls back): keeps the paths as that shadow does and, like the scanner once it has
 * scanned a file, reports each path to the listener the code passes, on the main looper. Listed in
 * robolectric.properties.
 */
package standin.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection extends org.robolectric.shadows.ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        org.robolectric.shadows.ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths == null || callback == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final String path : paths) {
            final File file = new File(path);
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A file that is not there is reported without a Uri, as the scanner does.
                    callback.onScanCompleted(path, file.exists() ? Uri.fromFile(file) : null);
                }
            });
        }
    }
}
