/*
 * Uploads one local file to an HTTP endpoint on its own thread and reports start, per-chunk
 * progress, success or error to a listener on the Activity's UI thread. The caller constructs an
 * instance and calls start(). run() then hashes the file, appends the uppercased digest to the
 * upload URL, and wraps the file in a progress-reporting body inside a one-part multipart form. It
 * posts that form synchronously through a static OkHttpClient that every instance shares,
 * configured once at class load with timeouts and header logging. Callbacks are skipped silently
 * when either the listener or the Activity is null.
 */
package cn.renlario.httpcontrolutil;

import android.app.Activity;
import android.util.Log;

import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.EncrytUtils;
import cn.renlario.aonicardv.util.LogUtil;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class HttpFirmwareUpload extends Thread{

    private static String TAG = HttpFirmwareUpload.class.getSimpleName();

    private String upload_url = null;
    private String upload_key = null;
    private String local_path = null;

    private HttpFileUploadListener listener = null;

    /**
     * Built once in the static block, so every upload shares the same timeouts, interceptor and
     * connection pool.
     */
    private static OkHttpClient mOkHttpClient = null;

    private Activity act = null;

    static {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        // HEADERS logs request and response lines and headers but no bodies, so the streamed file
        // bytes never reach the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(60, TimeUnit.SECONDS) ///设置写入超时时间
                .readTimeout(60, TimeUnit.SECONDS)/////设置读取超时时间
                .addInterceptor(loggingInterceptor)
                .build();
    }


    /**
     * Inner, not static, so each chunk written can call the enclosing instance's guiOnProgress.
     */
    public class FileProgressRequestBody extends RequestBody {
        /**
         * Upper bound on the bytes requested from the file per read, and so on the step between
         * progress callbacks.
         */
        public static final int SEGMENT_SIZE = 2048;

        protected File file;
        protected String contentType;

        public FileProgressRequestBody(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }

        /**
         * Leaves file and contentType unset, so a subclass using it must assign both before OkHttp
         * calls contentLength or writeTo.
         */
        protected FileProgressRequestBody() {
        }

        @Override
        public long contentLength() {
            // Read from disk on each call and used as the progress divisor; an empty file never
            // divides, because the first read already returns -1.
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
                source = Okio.source(file);
                Log.e(TAG, "-------------------------------------------writeTo: ");
                long read, contentLength = contentLength();
                // Each pass pulls up to SEGMENT_SIZE bytes straight into the sink's buffer and
                // flushes them, so progress tracks bytes handed on, not bytes read ahead; a
                // 5000-byte file read in full segments reports 0.4096, 0.8192, then 1.0.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();
                    // Multiplies before dividing in long arithmetic so the percent does not
                    // truncate to 0, e.g. 2048 of 5000 gives 40.
                    Log.w(TAG, "writeBytes4: " + total + ",progress:" + 100 * total / contentLength);
                    // Posts one UI-thread Runnable per chunk.
                    guiOnProgress(  (float)total / (float)contentLength);
                }
            } finally {
                // Runs even when a read or flush throws, so the file handle is released on failure
                // too.
                if (source != null)
                    Util.closeQuietly(source);
            }
        }
    }

    public static class HttpFileUploadEvent {
        public static final int HTTP_FILE_UPLOAD_FAIL = 2;
    }

    /**
     * Every callback is delivered through runOnUiThread, never on the upload thread.
     */
    public static interface HttpFileUploadListener {
        public void onStart();
        public void onSuccess();
        public void onError(String error_msg);

        public void onUploadProgress(float progress);
    }


    public class HttpFileUploadResult {
        public int rval = -1;
        public String video_url = null;
        public String thumb_url = null;
        public String md5 = null;
    }

    /**
     * Only stores the arguments; nothing runs until start(). The url is used as a prefix that the
     * file digest is appended to.
     */
    public HttpFirmwareUpload(Activity activity, String url, String key, String path, HttpFileUploadListener listener) {
        this.act = activity;
        this.upload_url = url;
        this.upload_key = key;
        this.local_path = path;
        this.listener = listener;
    }


    /**
     * Each gui* helper follows this pattern: no-op without both listener and Activity, otherwise
     * post the callback to the UI thread.
     */
    private void guiStart() {
        if (listener != null && act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    private void guiSuccess() {
        if (listener != null && act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    private void guiError(final String error) {
        if (listener != null && act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    //上传进度
    private void guiOnProgress(final float progress){
        if(listener != null && act != null){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadProgress(progress);
                }
            });

        }
    }

    @Override
    public void run() {
        // No Runnable was passed to the Thread constructor, so this call does nothing.
        super.run();
        try {
            //实例化file
            File file = new File(local_path);
            //提取文件名
            String filename = file.getName();

            // A second-resolution timestamp that becomes the multipart field name.
            String fileKey = DateUtils.formatDateTime(DateUtils.getCurrentDate(), "yyyy-MM-dd HH:mm:ss");
            // Hashes the whole file before onStart fires, so a large file delays the start
            // callback. The digest is concatenated with no separator, so upload_url must already
            // end where the digest belongs.
            String url = upload_url + EncrytUtils.getMd5ByFile(file).toUpperCase();
            guiStart();

            FileProgressRequestBody fileProgressRequestBody = new FileProgressRequestBody(file, "application/octet-stream");

            // Single part whose filename gets ".tmp" appended, e.g. "fw.bin" is sent as
            // "fw.bin.tmp".
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(
                            Headers.of("Content-Disposition", "form-data; name=\""
                                    + fileKey + "\"; filename=\""
                                    + filename + ".tmp"  + "\""),
                            fileProgressRequestBody)
                    .build();

            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // Blocks this thread; writeTo runs inside this call, so every progress callback is
            // posted before the response comes back.
            Response response = mOkHttpClient.newCall(request).execute();
            Log.d(TAG, "body :" + body.toString());
            Log.d(TAG, "upload code:" + response.code());

            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // goes to guiError.
            if (response != null && response.code() == 200) {
                Log.d(TAG, "upload: ok");
                // string() reads the body fully and closes it.
                Log.d(TAG, "response:" + response.body().string());
                guiSuccess();

            }else {
                if (response != null) {
                    Log.d(TAG, "upload code:" + response.code());
                    // Closes the unread body so the connection is released.
                    response.body().close();
                }
                guiError("error:code!=200");

            }


        }catch (Exception e){
            // Timeouts, I/O and hashing failures all end here; the message passed on may be null.
            Log.e(TAG, "error: "+ e.getMessage());
            guiError(e.getMessage());
        }

    }


    /**
     * Logs URL, connection, headers, elapsed time and up to 1 MiB of the response body, and
     * returns the response untouched.
     */
    public class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();//请求发起的时间
            LogUtil.e(TAG, String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();//收到响应的时间
            //这里不能直接使用response.body().string()的方式输出日志
            //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
            //个新的response给应用层处理
            ResponseBody responseBody = response.peekBody(1024 * 1024);
            // Elapsed time converts nanoseconds to milliseconds, e.g. 12,345,678 ns prints as
            // 12.3ms.
            LogUtil.e(TAG, String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s",
                    response.request().url(),
                    responseBody.string(),
                    (t2 - t1) / 1e6d,
                    response.headers()));

            return response;
        }
    }

}
