/*
 * Sends an image or video from the given activity to a ShareSDK platform or through Android's
 * system share chooser. shareShow dispatches on the item code, 2 for an image and 6 for a video.
 * Each share method then branches on the platform name: Weibo, QQ, WeChat, Moments and Facebook go
 * through ShareSDK with one shared action listener, "System" builds an ACTION_SEND intent, and any
 * other name does nothing. For local files on Android 7 and above, content URIs replace file URIs;
 * videos are resolved through MediaStore first, with FileProvider as the fallback. Listener
 * results are shown or logged on the activity's UI thread.
 */
package cn.renlario.aonicardv.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.util.LogUtil;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

public class ShareTypeManager {

    /**
     * One listener instance serves every platform share this manager starts.
     */
    private MyPlatformActionListener myPlatformActionListener;
    private Activity context = null;

    public ShareTypeManager(Activity activity) {
        this.context = activity;
        myPlatformActionListener = new MyPlatformActionListener();
    }

    /**
     * 获得文件对应的content://media 格式uri
     *
     * @param filePath 要分享的文件
     */
    private static Uri getVideoContentUri(Context context, File filePath) {
        // Looks the file up in MediaStore by its absolute path; the projection uses Audio's _ID
        // constant, which names the same "_id" column.
        String path = filePath.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);
        Uri uri = null;
        if (query != null) {
            if (query.moveToFirst()) {
                int id = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            // Closed whether or not a row matched.
            query.close();
        }

        if (uri == null) {
            // With no existing row, a new row holding only the file path is inserted; insert can
            // return null as well as throw.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            try {
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                // Media stores from Android 11 on refuse _data: the FileProvider below serves the file.
            }
        }
        if (uri == null) {
            // This is the last fallback. The authority must match a FileProvider declared in the
            // manifest, and getUriForFile throws IllegalArgumentException for a file outside its
            // configured paths.
            uri = FileProvider.getUriForFile(context, "cn.renlario.aonicardv.gosure.fileprovider", filePath);
        }

        return uri;
    }

    public void shareShow(int currentItem, String mPlatFormName, String ShareTitle, String shareImageUrl, String shareVideoUrl,
                          String path, int videoType) {
        // Only codes 2 and 6 do anything; every other item code is ignored.
        switch (currentItem) {
            case 2:
                shareImage(mPlatFormName, ShareTitle, shareImageUrl);
                break;
            case 6:
                shareVideo(mPlatFormName, ShareTitle, shareImageUrl, shareVideoUrl, path, videoType);
                break;
            default:
                break;
        }
    }

    public void shareVideo(String mPlatFormName, String ShareTitle, String shareImageUrl,
                           String shareVideoUrl, String path, int videoType) {
         // A null platform name throws NullPointerException here, as it does in shareImage.
         if (mPlatFormName.equals(SinaWeibo.NAME) || mPlatFormName.equals(QQ.NAME) || mPlatFormName.equals(WechatMoments.NAME)
                 || mPlatFormName.equals(Wechat.NAME) || mPlatFormName.equals(Facebook.NAME)) {
            Platform platform = ShareSDK.getPlatform(mPlatFormName);
             Platform.ShareParams shareParams = new Platform.ShareParams();
             // The title is fixed, and the caller's title goes into the text, where ShareTitle +
             // "" turns a null title into the text "null".
             shareParams.setTitle("gosure");
             shareParams.setText(ShareTitle + "");
             shareParams.setImagePath(shareImageUrl);
             shareParams.setUrl(shareVideoUrl);
             shareParams.setShareType(4);
             platform.setPlatformActionListener(myPlatformActionListener);
             platform.share(shareParams);
        } else if (mPlatFormName.equals("System")) {
            // videoType 1 shares the local file at path; any other value shares shareVideoUrl as
            // plain text.
            if (videoType == 1) {
                // 由文件得到uri
                try {
                    // Any exception while building the URI or starting the chooser is caught and
                    // dropped, so the user sees nothing on failure.
                    File file = new File(path);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = getVideoContentUri(context, file);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("video/*");
                    // 设置分享列表的标题，并且每次都显示分享列表
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.system_share)));
                } catch (Exception e) {
                }
            } else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "2");
                // This uses the same key as the line above, so the URL replaces "2" and only the
                // URL is sent.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareVideoUrl);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.system_share)));
            }
        }
    }

    /**
     * Both branches treat shareImageUrl as a local image path, not a web address.
     */
    public void shareImage(String mPlatFormName, String ShareTitle, String shareImageUrl) {
        LogUtil.e("llcTestShare", "-------platformName--:" + mPlatFormName);
        LogUtil.e("llcTestShare", "-------ShareTitle--:" + ShareTitle);
        LogUtil.e("llcTestShare", "-------ShareImageUrl--:" + shareImageUrl);

        if (mPlatFormName.equals(SinaWeibo.NAME) || mPlatFormName.equals(QQ.NAME) || mPlatFormName.equals(WechatMoments.NAME) || mPlatFormName
                .equals(Wechat.NAME) || mPlatFormName.equals(Facebook.NAME)) {
            Platform platform = ShareSDK.getPlatform(mPlatFormName);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setText(ShareTitle);
            shareParams.setImagePath(shareImageUrl);
            shareParams.setShareType(2);
            platform.setPlatformActionListener(myPlatformActionListener);
            platform.share(shareParams);
        } else if (mPlatFormName.equals("System")) {
            // 分享图片
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            File file = new File(shareImageUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces every flag on the intent with the read grant, which the
                // receiving app needs to open the FileProvider URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "cn.renlario.aonicardv.gosure.fileprovider", file));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            // 设置分享列表的标题，并且每次都显示分享列表
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.system_share)));
        }
    }

    /**
     * Each callback posts its work to the activity's UI thread, and the toasts use the MobSDK
     * context rather than the activity.
     */
    class MyPlatformActionListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), MobSDK.getContext().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Errors only reach the stack trace and the log; the user sees no message.
            t.printStackTrace();
            final String error = t.toString();
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("-----", "-----------llc--error-:" + error);
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), MobSDK.getContext().getString(R.string.cancel_sharing), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
