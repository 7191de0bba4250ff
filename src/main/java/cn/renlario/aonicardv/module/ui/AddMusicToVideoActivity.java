/*
 * Previews a trimmed video on a looping player and lets the user keep its own sound, pick one of
 * ten bundled tracks or choose an audio file, while a second player loops the chosen music
 * alongside it. The choice lives in lastSelectedPosition and isDoSound. save() reads them on a
 * worker thread, picks either a plain file copy or one of three ffmpeg command arrays, and posts a
 * message to mHandler. The handler runs the ffmpeg job through RxFFmpeg or asks the media scanner
 * to index the output. The scan callback clears the transcode temp folder, then either finishes
 * with a toast or opens VideoShareActivity with the new file.
 */
package cn.renlario.aonicardv.module.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.MediaScanner;
import cn.renlario.aonicardv.util.ToastUtils;
import cn.renlario.aonicardv.util.ui.UiTool;
import cn.renlario.aonicardv.widget.SelectTextView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 视频 截取 拼接 编辑 后预览
 * 编辑：   添加音效和音乐
 *          分类：
 *          音效：默认音效；无音效
 *          音乐：没有音乐；自定义音乐；预设音乐10首
 */
public class AddMusicToVideoActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Request code for the system audio picker; onActivityResult only reads results that carry
     * this code.
     */
    private final static int CHOOSE_AUDIO_REQUEST_CODE = 10000;
    @BindView(R.id.tv_back)
    ImageView backTv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_left)
    TextView leftTv;
    @BindView(R.id.tv_right_text)
    TextView rightTv;
    @BindView(R.id.player)
    MediaPlayerVideoView playerVV;
    @BindView(R.id.tv_default_sound)
    SelectTextView soundDefaultTv;
    @BindView(R.id.tv_custom_music)
    SelectTextView customMusicTv;
    @BindView(R.id.tv_music1)
    SelectTextView music1Tv;
    @BindView(R.id.tv_music2)
    SelectTextView music2Tv;
    @BindView(R.id.tv_music3)
    SelectTextView music3Tv;
    @BindView(R.id.tv_music4)
    SelectTextView music4Tv;
    @BindView(R.id.tv_music5)
    SelectTextView music5Tv;
    @BindView(R.id.tv_music6)
    SelectTextView music6Tv;
    @BindView(R.id.tv_music7)
    SelectTextView music7Tv;
    @BindView(R.id.tv_music8)
    SelectTextView music8Tv;
    @BindView(R.id.tv_music9)
    SelectTextView music9Tv;
    @BindView(R.id.tv_music10)
    SelectTextView music10Tv;
    @BindView(R.id.tv_music_name)
    TextView musicNameTv;
    @BindView(R.id.tv_sound_switch)
    TextView soundSwitchTv;
    @BindView(R.id.tv_share_video)
    TextView shareVideoTv;

    /**
     * Path of the trimmed input video from the launching intent; it is the source for the plain
     * copy and for every ffmpeg command built below.
     */
    private String cutVideoPath;
    /**
     * Music file handed to ffmpeg: set from the picker result for custom music, or overwritten in
     * save() with the on-disk copy of a preset track; null means no custom file has come back yet.
     */
    private String srcAudioPath;
    /**
     * Output file, assigned on the save worker before any message that reads it is posted.
     */
    private String dstVideoPath;
    private DialogUtils dialogUtils;
    private Dialog roundProgressDialog;
    private MediaPlayerVideoView mediaPlayer;// 预设音乐试听 播放器

    /**
     * Preset tracks indexed by lastSelectedPosition 0 to 9, matching buttons music1 to music10;
     * each resource's entry name also names its copy on disk in save().
     */
    private int[] musics = new int[]{R.raw.affect, R.raw.exciting, R.raw.fresh, R.raw.memory, R.raw.missing, R.raw.relax, R.raw.sentimental, R.raw.sexy, R.raw.sunshine, R.raw.sweet};
    /**
     * -2 means the video's own sound, -1 custom music, and 0 to 9 a preset index; it starts at -2
     * to match the default-sound button selected in initData.
     */
    private int lastSelectedPosition = -2;
    private boolean isDoSound = true;// 是否保留视频声音
    private boolean isOnlySave;// true: 仅保存；false: 保存后分享
    /**
     * Nanosecond timestamps around an ffmpeg run, used only for the elapsed-time log in onFinish.
     */
    private long endTime;
    private long startTime;

    /**
     * Codes posted from the save worker to mHandler; each picks which ffmpeg job, or the media
     * scan, runs next.
     */
    private final int MSG_MIXTURE_VIDEO_AUDIO = 90;
    private final int MSG_REPLACE_VIDEO_SOUND = 91;
    private final int MSG_STRIPPING_AUDIO = 92;
    private final int MSG_GET_VIDEO = 93;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the @BindView fields have views from this
        // layout to resolve against.
        setContentView(R.layout.activity_add_music_to_video);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        cutVideoPath = getIntent().getStringExtra("file_path");// 截取后的视频文件路径
        mediaPlayer = new MediaPlayerVideoView(this);

        dialogUtils = new DialogUtils();
        // Back pressed on this dialog goes to onKey, which stops a running ffmpeg job.
        roundProgressDialog = dialogUtils.getCustomProgressDialog(this);
        roundProgressDialog.setCancelable(true);
        roundProgressDialog.setOnKeyListener(this);
    }

    @Override
    public void setListener() {
        soundDefaultTv.setOnClickListener(this);
        customMusicTv.setOnClickListener(this);
        music1Tv.setOnClickListener(this);
        music2Tv.setOnClickListener(this);
        music3Tv.setOnClickListener(this);
        music4Tv.setOnClickListener(this);
        music5Tv.setOnClickListener(this);
        music6Tv.setOnClickListener(this);
        music7Tv.setOnClickListener(this);
        music8Tv.setOnClickListener(this);
        music9Tv.setOnClickListener(this);
        music10Tv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        soundSwitchTv.setOnClickListener(this);
        shareVideoTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        backTv.setVisibility(View.GONE);
        titleTv.setText(R.string.add_music);
        leftTv.setText(R.string.cancel);
        rightTv.setText(R.string.save);
        // Height is width*9/16 for a 16:9 box, e.g. 1080 px wide gives 9720/16 = 607 px after
        // integer division.
        playerVV.setVideoSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels  * 9 / 16);
        // The music preview loops so it keeps sounding under the looping video.
        mediaPlayer.setLooping(true);
        playerVV.setDataSource(cutVideoPath);
        playerVV.setMediaController(null);
        playerVV.setLooping(true);
        playerVV.start();
        // Matches the initial lastSelectedPosition of -2.
        soundDefaultTv.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // A view not matched by the switch below keeps -2, the default-sound code.
        int position = -2;

        // The sound switch changes only the live volume and the flag; the saved result reads
        // isDoSound later in save().
        if(v.getId() == R.id.tv_sound_switch){
            isDoSound = !isDoSound;

            if(isDoSound) {
                soundSwitchTv.setBackgroundResource(R.mipmap.add_music_icon_solo);
                if(playerVV != null)
                    playerVV.setVolume(0.5f);
                ToastUtils.toast(this, R.mipmap.open_do_sound, getString(R.string.transcode_sound_open));
            } else {
                soundSwitchTv.setBackgroundResource(R.mipmap.add_music_icon_solo_ban);
                if(playerVV != null)
                    playerVV.setVolume(0f);
                ToastUtils.toast(this, R.mipmap.close_do_sound, getString(R.string.transcode_sound_close));
            }
            return;
        }

        // Save and share differ only in isOnlySave, which the scan callback reads to choose
        // between finishing and opening the share screen.
        if(v.getId() == R.id.tv_right_text) {// 保存
            isOnlySave = true;
            stopPlayAndSave();
            return;
        }

        // Cancel asks before leaving, the same as the back key.
        if(v.getId() == R.id.tv_left) {
            showSaveAlertDialog();
            return;
        }

        if(v.getId() == R.id.tv_share_video) {
            isOnlySave = false;
            stopPlayAndSave();
            return;
        }

        // Clearing every button first leaves only the tapped choice highlighted.
        resetSelectedStatus();
        switch (v.getId()) {
            case R.id.tv_default_sound:
                soundDefaultTv.setSelected(true);
                musicNameTv.setText("");
                break;
            case R.id.tv_custom_music:
                customMusicTv.setSelected(true);
                // Custom music only opens the picker here; its name and playback start in
                // onActivityResult once a file comes back.
                position = -1;
                Intent getAudioIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getAudioIntent.setType("audio/*");//选择音频
                startActivityForResult(getAudioIntent, CHOOSE_AUDIO_REQUEST_CODE);
                break;
            case R.id.tv_music1:
                position = 0;
                musicNameTv.setText(R.string.music1);
                music1Tv.setSelected(true);
                break;
            case R.id.tv_music2:
                position = 1;
                musicNameTv.setText(R.string.music2);
                music2Tv.setSelected(true);
                break;
            case R.id.tv_music3:
                position = 2;
                musicNameTv.setText(R.string.music3);
                music3Tv.setSelected(true);
                break;
            case R.id.tv_music4:
                position = 3;
                musicNameTv.setText(R.string.music4);
                music4Tv.setSelected(true);
                break;
            case R.id.tv_music5:
                position = 4;
                musicNameTv.setText(R.string.music5);
                music5Tv.setSelected(true);
                break;
            case R.id.tv_music6:
                position = 5;
                musicNameTv.setText(R.string.music6);
                music6Tv.setSelected(true);
                break;
            case R.id.tv_music7:
                position = 6;
                musicNameTv.setText(R.string.music7);
                music7Tv.setSelected(true);
                break;
            case R.id.tv_music8:
                position = 7;
                musicNameTv.setText(R.string.music8);
                music8Tv.setSelected(true);
                break;
            case R.id.tv_music9:
                position = 8;
                musicNameTv.setText(R.string.music9);
                music9Tv.setSelected(true);
                break;
            case R.id.tv_music10:
                position = 9;
                musicNameTv.setText(R.string.music10);
                music10Tv.setSelected(true);
                break;
            default:
                break;
        }
        // Tapping the current preset or default sound again does not restart playback; -1 has no
        // branch here because the picker result drives it.
        if(lastSelectedPosition != position) {
            lastSelectedPosition = position;
            if(position >= 0) {
                rePlay(musics[position]);
            } else if(position == -2) {
                playerVV.seekTo(0);
                if(mediaPlayer.isPlaying())
                    mediaPlayer.setVolume(0f);
                if(isDoSound)
                    playerVV.setVolume(0.5f);
                else
                    playerVV.setVolume(0f);
            }
        }
    }

    private void stopPlayAndSave() {
        // Both players are stopped first, then save() shows the progress dialog and starts the
        // worker.
        stopPlay();
        save();
    }

    private void stopPlay(){
        playerVV.stopPlayback();
        mediaPlayer.stopPlayback();
    }

    private void showSaveAlertDialog() {
        dialogUtils.getAlertDialog(this).setMessage(R.string.save_video_alert)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming saves without sharing afterwards.
                        isOnlySave = true;
                        stopPlayAndSave();
                    }
                }).show();
    }

    private void save() {
        // The dialog is shown on the UI thread before the worker starts; the paths below dismiss
        // it directly or through the ffmpeg or scan callbacks.
        roundProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                long timeLong = date.getTime();
                String timeStr = DateUtils.getDate(timeLong);
                LogUtil.e(TAG, "-------------------date:" + timeStr);
                // The file name is the formatted save time plus ".mp4" under the normal video
                // folder.
                dstVideoPath = DownLoadManager.NORMAL_VIDEO_PATH+ "/" + timeStr+ ".mp4";
                LogUtil.e(TAG, "-------------------dstVideoPath:" + dstVideoPath);
                // Nothing to change: the video keeps its sound with no music, or custom was chosen
                // but no file came back, so the trimmed file is copied as is and then scanned.
                if((isDoSound && lastSelectedPosition == -2) || (srcAudioPath == null && lastSelectedPosition == -1)) {
                    try {
                        FileUtils.writeFile(dstVideoPath, new FileInputStream(cutVideoPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                roundProgressDialog.dismiss();
                            }
                        });
                        return;
                    }
                    mHandler.sendEmptyMessage(MSG_GET_VIDEO);
                } else if(!isDoSound && lastSelectedPosition == -2) {// 无声音 分离视频流
                    // The silent video is built by ffmpeg dropping the audio stream.
                    mHandler.sendEmptyMessage(MSG_STRIPPING_AUDIO);
                } else if(lastSelectedPosition > -2) {
                    // Presets play from raw resources, but ffmpeg needs a file path, so each is
                    // copied into the music folder under its entry name, e.g. R.raw.relax becomes
                    // relax.mp3.
                    if(lastSelectedPosition > -1) {
                        String name = getResources().getResourceEntryName(musics[lastSelectedPosition]);
                        srcAudioPath = ParamManager.VIDEO_MUSIC_RES_DIR + name + ".mp3";
                    }
                    File srcAudio = new File(srcAudioPath);
                    // An existing copy is reused; a custom file that no longer exists ends the
                    // save here without output.
                    if(!srcAudio.exists()) {
                        try {
                            if(lastSelectedPosition > -1) {
                                FileUtils.writeFile(srcAudioPath, getResources().openRawResource(musics[lastSelectedPosition]));
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        roundProgressDialog.dismiss();
                                    }
                                });
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // With the video sound kept, the music is mixed in; otherwise the music
                    // replaces the video's audio.
                    if(isDoSound)
                        mHandler.sendEmptyMessage(MSG_MIXTURE_VIDEO_AUDIO);
                    else
                        mHandler.sendEmptyMessage(MSG_REPLACE_VIDEO_SOUND);
                } else {
                    mHandler.sendEmptyMessage(MSG_GET_VIDEO);
                }
            }
        }).start();
    }

    /**
     * Built on the UI thread with its looper, so messages posted from the save worker are handled
     * on the UI thread, where RxFFmpeg is started and the scan requested.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_VIDEO:
                    // Indexing makes the new file visible to media apps; the listener continues
                    // once the scan reports back.
                    MediaScannerConnection.scanFile(AddMusicToVideoActivity.this, new String[] {dstVideoPath}, null, onScanCompletedListener);
                    break;
                case MSG_MIXTURE_VIDEO_AUDIO:
                    // The command reads srcAudioPath, cutVideoPath and dstVideoPath as they stand
                    // when the message is handled.
                    String[] commands1 = mixture_video_audio(srcAudioPath, cutVideoPath, dstVideoPath);
                    mixtureVideoAudio(commands1);
                    break;
                case MSG_REPLACE_VIDEO_SOUND:
                    String[] commands2 = replaceVideoSound(cutVideoPath, srcAudioPath, dstVideoPath);
                    mixtureVideoAudio(commands2);
                    break;
                case MSG_STRIPPING_AUDIO:
                    String[] commands3 = strippingAudio(cutVideoPath, dstVideoPath);
                    mixtureVideoAudio(commands3);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The scan result may arrive off the UI thread, so dialog, toast and navigation are
            // posted back to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The transcode temp folder is cleared only after the final file has been
                    // indexed.
                    File tmp = new File(ParamManager.TRANS_CODE_VIDEO_TMP_DIR);
                    if(tmp.exists())
                        DataClearManager.deleteFolderFile(tmp.getAbsolutePath(), true);
                    roundProgressDialog.dismiss();
                    if(isOnlySave) {
                        Toast.makeText(AddMusicToVideoActivity.this, R.string.video_saved, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // The share screen gets the new file plus the thumbnail and type passed
                        // through from this screen's own intent.
                        String[] keyValuePair = {
                            "file_path", dstVideoPath,
                            "thumb_path", getIntent().getStringExtra("thumb_path"),
                            "type", getIntent().getStringExtra("type")
                        };
                        startActivity(VideoShareActivity.class, keyValuePair);
                        finish();
                    }
                }
            });
        }
    };

    private void mixtureVideoAudio(String[] commands) {
        // An older file at the output path is removed first; each command also passes -y to
        // overwrite.
        File file = new File(dstVideoPath);
        if(file.exists()) {
            file.delete();
        }

        startTime = System.nanoTime();
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {


            @Override
            public void onFinish() {
                // Elapsed nanoseconds divided by 1000 gives microseconds for convertUsToTime, e.g.
                // 2,500,000,000 ns becomes 2,500,000 us.
                endTime = System.nanoTime();
                LogUtil.e(TAG, "-------------------onFinish:");
                LogUtil.e(TAG, "-------------------cutTime:" + DateUtils.convertUsToTime((endTime - startTime)/1000, false));
                // On success the scan is posted and the dialog closes now, ahead of the scan
                // result.
                mHandler.sendEmptyMessage(MSG_GET_VIDEO);
                roundProgressDialog.dismiss();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
                // No output is scanned on cancel and the screen stays open.
                LogUtil.e(TAG, "-------------------onCancel:");
                roundProgressDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                //エラーの詳細
                UiTool.showToast(AddMusicToVideoActivity.this, "Cut onError:" + s);
                LogUtil.e(TAG, "-------------------onError:" + s);
                roundProgressDialog.dismiss();
            }
        });
    }

    private void rePlay(int resId) {
        // Raw resources are played through an android.resource URI built from the package name and
        // the resource id.
        mediaPlayer.setDataSource(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
        resetAndPlay();
    }

    private void rePlay(String uriStr) {
        mediaPlayer.setDataSource(uriStr);
        resetAndPlay();
    }

    private void resetAndPlay(){
        // The video is rewound whenever music restarts so both begin together; the music player is
        // released and then started with the data source set just before.
        playerVV.seekTo(0);
        mediaPlayer.releasePlayer();
        mediaPlayer.start();
    }

    /**
     * 重置选中项
     */
    private void resetSelectedStatus() {
        soundDefaultTv.setSelected(false);
        customMusicTv.setSelected(false);
        music1Tv.setSelected(false);
        music2Tv.setSelected(false);
        music3Tv.setSelected(false);
        music4Tv.setSelected(false);
        music5Tv.setSelected(false);
        music6Tv.setSelected(false);
        music7Tv.setSelected(false);
        music8Tv.setSelected(false);
        music9Tv.setSelected(false);
        music10Tv.setSelected(false);
    }

    @Override
    protected void onPause() {
        // Both players follow the activity's pause and resume; only the music player is released
        // in onDestroy.
        super.onPause();
        playerVV.onPause();
        mediaPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerVV.onResume();
        mediaPlayer.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.releasePlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, leaving srcAudioPath as it was.
        if (requestCode == CHOOSE_AUDIO_REQUEST_CODE && null != data) {
            Uri uri = data.getData();

            // Content URIs are resolved to a file path through MediaScanner and file URIs carry
            // the path directly; any other scheme leaves srcAudioPath unchanged.
            if (uri.toString().startsWith("content")) {
                srcAudioPath = MediaScanner.getMediaPathByUri(this, uri);
            } else if (uri.toString().startsWith("file")) {
                srcAudioPath = uri.getPath();
            }

            if(null != srcAudioPath) {
                // The shown name is the text between the last '/' and the last '.' after it (or
                // the end when there is none), e.g. "/sdcard/Music/song.mp3" gives "song".
                int nameStart = srcAudioPath.lastIndexOf("/") + 1;
                int nameEnd = srcAudioPath.lastIndexOf(".");
                String str = srcAudioPath.substring(nameStart, nameEnd >= nameStart ? nameEnd : srcAudioPath.length());
                musicNameTv.setText(str);
                // Custom music plays from its path; lastSelectedPosition is already -1 from the
                // click.
                rePlay(srcAudioPath);
            }
        }
    }

    /**
     * 混音
     */
    public String[] mixture_video_audio(String srcAudio, String cutVideo, String dstVideo) {
        // The template is split on spaces before the paths go into slots 2, 4 and 11, so a path
        // containing spaces stays one argument. The video is input 0 and the music input 1; amix
        // mixes both audio streams, duration=first ends with the video's audio, and the video
        // stream is copied without re-encoding.
        String str = "ffmpeg -i %s -i %s -filter_complex amix=inputs=2:duration=first:dropout_transition=2 -f mp4 -vcodec copy %s -y";
        String[] commands = str.split(" ");
        commands[2] = cutVideo;
        commands[4] = srcAudio;
        commands[11] = dstVideo;

        return commands;
    }

    /**
     * 替换音频
     * @param videoPath 视频文件
     * @param audioPath 音频文件
     * @param dstPath   替换后输出文件
     */
    public String[] replaceVideoSound(String videoPath, String audioPath, String dstPath) {
        // Tokens are ffmpeg -i [2] -i [4] -vcodec copy -shortest [8] -y; the music is the first
        // input and the video the second, and -shortest ends the output with the shorter of the
        // two.
        String str = "ffmpeg -i %s -i %s -vcodec copy -shortest %s -y";
        String[] commands = str.split(" ");
        commands[2] = audioPath;
        commands[4] = videoPath;
        commands[8] = dstPath;

        return commands;
    }

    /**
     * 剥离音频
     * @param videoPath 视频文件
     * @param dstPath   输出文件
     */
    public String[] strippingAudio(String videoPath, String dstPath) {
        // Slots 2 and 6 take the input and the output; -an drops audio and -vcodec copy keeps the
        // video stream unchanged, leaving a silent video.
        String str = "ffmpeg -i %s -an -vcodec copy %s -y";
        String[] commands = str.split(" ");
        commands[2] = videoPath;
        commands[6] = dstPath;

        return commands;
    }

    @Override
    public void onBackPressed() {
        // Back asks whether to save, like the cancel button.
        showSaveAlertDialog();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on the progress dialog stops the running ffmpeg job; returning false leaves the key
        // to the dialog's own handling, and the dialog is cancelable.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            RxFFmpegInvoke.getInstance().exit();
        }
        return false;
    }
}
