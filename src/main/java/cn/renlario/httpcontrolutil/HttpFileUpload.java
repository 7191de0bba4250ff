/*
 * Runs one multipart POST of a local file on its own thread with a shared OkHttp client, and turns
 * the reply into an HttpFileUploadResult. run reports start, streams the file through
 * FileProgressRequestBody, which posts whole-percent progress as bytes are written, and then
 * reports finish or fail. The finish event fires for any 200 reply, even one whose JSON could not
 * be read, so listeners must check rval.
 */
package cn.renlario.httpcontrolutil;

import android.app.Activity;
import android.util.Log;

import com.google.android.exoplayer2.util.Util;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads the video at local_path to upload_url once per run() and reads back where the server
 * put it; every listener callback is posted to act's UI thread and is skipped when listener or
 * act is null.
 */
public class HttpFileUpload extends Thread {

    private static String TAG = HttpFileUpload.class.getSimpleName();

    private String upload_url = null;
    private String upload_key = null;
    private String local_path = null;

    private HttpFileUploadListener listener = null;

    /**
     * Built once in the static block below and shared by every upload thread, so all of them use
     * the same connection pool and timeouts.
     */
    private static OkHttpClient mOkHttpClient = null;

    private Activity act = null;

    static {
        // Shared by all uploads. HEADERS level logs headers only, never the streamed video.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(60, TimeUnit.SECONDS) ///设置写入超时时间
                .readTimeout(60, TimeUnit.SECONDS)/////设置读取超时时间
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Streams the file in 2048-byte segments and reports whole percents as they change.
     */
    public class FileProgressRequestBody extends RequestBody {
        public static final int SEGMENT_SIZE = 2048;

        protected File file;
        protected String contentType;

        public FileProgressRequestBody(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }

        @Override
        public long contentLength() {
            // The file's size when asked, which sets the Content-Length and the denominator of the
            // percentage.
            return file.length();
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(contentType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = null;
            try {
                long total = 0;
                int lastPercent = -1;
                source = Okio.source(file);
                long read, contentLength = contentLength();
                // Each pass moves at most SEGMENT_SIZE bytes from the file into the sink's buffer;
                // -1 marks end of file.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    // Flushing every segment pushes the bytes to the connection, so the percentage
                    // follows what was sent rather than what sits in the buffer.
                    sink.flush();
                    // Example: for a 10000-byte file, four segments give total 8192 and 81 %, and
                    // the last short read reaches 10000 and 100 %; posting only changed values
                    // caps the calls at 101.
                    int percent = (int) (100 * total / contentLength);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        guiOnProgress(percent);
                    }
                }
            } finally {
                // Closes the file source on every path, including a failed write.
                if (source != null)
                    Util.closeQuietly(source);
            }
        }
    }

    public static class HttpFileUploadEvent {
        public static final int HTTP_FILE_UPLOAD_START = 0;
        public static final int HTTP_FILE_UPLOAD_FINISH = 1;
        public static final int HTTP_FILE_UPLOAD_FAIL = 2;
    }

    /**
     * OnEvent ids are those of HttpFileUploadEvent: 0 started, 1 the server answered (its result
     * is in result, rval >= 0 on success), 2 the upload failed.
     */
    public static interface HttpFileUploadListener {
        public void OnEvent(int id, HttpFileUploadResult result);

        /**
         * Called on the UI thread with whole percents from 0 to 100.
         */
        public void OnUploadProgress(int progress);
    }

    public class HttpFileUploadResult {
        /**
         * Stays -1 unless a 200 reply carried a readable rval.
         */
        public int rval = -1;
        public String video_url = null;
        public String thumb_url = null;
        public String md5 = null;
    }

    public HttpFileUpload(Activity activity, String url, String key, String path, HttpFileUploadListener listener) {
        this.act = activity;
        this.upload_url = url;
        this.upload_key = key;
        this.local_path = path;
        this.listener = listener;
    }

    /**
     * Posts to the UI thread; the result is handed over by reference after run has filled it.
     */
    private void guiEvent(final int id, final HttpFileUploadResult result) {
        if (listener != null && act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.OnEvent(id, result);
                }
            });
        }
    }

    //上传进度
    private void guiOnProgress(final int progress) {
        if (listener != null && act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.OnUploadProgress(progress);
                }
            });
        }
    }

    @Override
    public void run() {
        // Thread.run without a target Runnable does nothing; the upload follows.
        super.run();
        HttpFileUploadResult result = new HttpFileUploadResult();
        try {
            File file = new File(local_path);
            String filename = file.getName();
            // The start event gets its own empty result, with rval -1.
            guiEvent(HttpFileUploadEvent.HTTP_FILE_UPLOAD_START, new HttpFileUploadResult());

            // The whole file is the body of the single form part; its progress callbacks run on
            // this thread, inside execute.
            FileProgressRequestBody fileProgressRequestBody = new FileProgressRequestBody(file, "application/octet-stream");

            // The form field is named after the key the caller gave for the video.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(
                            Headers.of("Content-Disposition", "form-data; name=\""
                                    + upload_key + "\"; filename=\""
                                    + filename + "\""),
                            fileProgressRequestBody)
                    .build();

            final Request request = new Request.Builder()
                    .url(upload_url)
                    .post(body)
                    .build();

            // execute is synchronous, so this thread blocks for the whole upload and reply,
            // bounded by the client's timeouts.
            Response response = mOkHttpClient.newCall(request).execute();
            Log.d(TAG, "upload code:" + response.code());

            // Only status 200 reads the body; any other status closes the response and reports
            // failure with rval -1.
            if (response.code() == 200) {
                // The reply is JSON: {"rval":0,"video_url":"..","thumb_url":"..","md5":".."}.
                // An unreadable reply leaves rval at -1.
                String responseStr = response.body() == null ? "" : response.body().string();
                Log.d(TAG, "response:" + responseStr);
                try {
                    JSONObject responseObj = new JSONObject(responseStr);
                    // The opt getters fall back to -1 or null for missing fields instead of
                    // throwing.
                    result.rval = responseObj.optInt("rval", -1);
                    result.video_url = responseObj.optString("video_url", null);
                    result.thumb_url = responseObj.optString("thumb_url", null);
                    result.md5 = responseObj.optString("md5", null);
                } catch (Exception e) {
                    Log.e(TAG, "response error: " + e.getMessage());
                }
                // Sent whether or not the JSON parsed.
                guiEvent(HttpFileUploadEvent.HTTP_FILE_UPLOAD_FINISH, result);
            } else {
                response.close();
                guiEvent(HttpFileUploadEvent.HTTP_FILE_UPLOAD_FAIL, result);
            }
        } catch (Exception e) {
            // Connection errors, timeouts and an unreadable or missing file all end here as a fail
            // event.
            Log.e(TAG, "error: " + e.getMessage());
            guiEvent(HttpFileUploadEvent.HTTP_FILE_UPLOAD_FAIL, result);
        }
    }
}
