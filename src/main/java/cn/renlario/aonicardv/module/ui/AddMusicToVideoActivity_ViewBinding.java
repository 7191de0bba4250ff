/*
 * Looks up each view that AddMusicToVideoActivity uses in a view tree and stores it straight into
 * that activity's fields, then clears them all again on unbind. The one-argument constructor
 * searches the activity's decor view, so the activity's layout must already be set when it is
 * created. The two-argument form accepts any root view. The binding holds the activity in target
 * between the two calls, and unbind can run only once.
 */
package cn.renlario.aonicardv.module.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.widget.SelectTextView;

public class AddMusicToVideoActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; a null here means the bindings are already
     * cleared, which is how a second unbind is caught.
     */
    private AddMusicToVideoActivity target;

    public AddMusicToVideoActivity_ViewBinding(AddMusicToVideoActivity target) {
        // Uses the whole window as the search root, so every id below must exist somewhere in the
        // content view already set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    public AddMusicToVideoActivity_ViewBinding(AddMusicToVideoActivity target, View source) {
        this.target = target;

        // Each lookup throws instead of returning null when the id is absent or the view cannot be
        // cast to the given class; the quoted text names the field in that error.
        target.playerVV = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerVV'", MediaPlayerVideoView.class);
        target.soundSwitchTv = Utils.findRequiredViewAsType(source, R.id.tv_sound_switch, "field 'soundSwitchTv'", TextView.class);
        target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'musicNameTv'", TextView.class);
        // The option views from here through music10Tv are bound as SelectTextView, so the layout
        // must hold that widget or a subclass under these ids.
        target.soundDefaultTv = Utils.findRequiredViewAsType(source, R.id.tv_default_sound, "field 'soundDefaultTv'", SelectTextView.class);
        target.customMusicTv = Utils.findRequiredViewAsType(source, R.id.tv_custom_music, "field 'customMusicTv'", SelectTextView.class);
        target.music1Tv = Utils.findRequiredViewAsType(source, R.id.tv_music1, "field 'music1Tv'", SelectTextView.class);
        target.music2Tv = Utils.findRequiredViewAsType(source, R.id.tv_music2, "field 'music2Tv'", SelectTextView.class);
        target.music3Tv = Utils.findRequiredViewAsType(source, R.id.tv_music3, "field 'music3Tv'", SelectTextView.class);
        target.music4Tv = Utils.findRequiredViewAsType(source, R.id.tv_music4, "field 'music4Tv'", SelectTextView.class);
        target.music5Tv = Utils.findRequiredViewAsType(source, R.id.tv_music5, "field 'music5Tv'", SelectTextView.class);
        target.music6Tv = Utils.findRequiredViewAsType(source, R.id.tv_music6, "field 'music6Tv'", SelectTextView.class);
        target.music7Tv = Utils.findRequiredViewAsType(source, R.id.tv_music7, "field 'music7Tv'", SelectTextView.class);
        target.music8Tv = Utils.findRequiredViewAsType(source, R.id.tv_music8, "field 'music8Tv'", SelectTextView.class);
        target.music9Tv = Utils.findRequiredViewAsType(source, R.id.tv_music9, "field 'music9Tv'", SelectTextView.class);
        target.music10Tv = Utils.findRequiredViewAsType(source, R.id.tv_music10, "field 'music10Tv'", SelectTextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'leftTv'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv'", TextView.class);
        // backTv is bound as an ImageView, not a TextView, so the view under tv_back must be an
        // image view.
        target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'backTv'", ImageView.class);
        target.shareVideoTv = Utils.findRequiredViewAsType(source, R.id.tv_share_video, "field 'shareVideoTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AddMusicToVideoActivity target = this.target;
        // A second call finds target already null and fails loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the views be reclaimed with the layout even while the
        // activity object stays alive.
        target.playerVV = null;
        target.soundSwitchTv = null;
        target.musicNameTv = null;
        target.soundDefaultTv = null;
        target.customMusicTv = null;
        target.music1Tv = null;
        target.music2Tv = null;
        target.music3Tv = null;
        target.music4Tv = null;
        target.music5Tv = null;
        target.music6Tv = null;
        target.music7Tv = null;
        target.music8Tv = null;
        target.music9Tv = null;
        target.music10Tv = null;
        target.titleTv = null;
        target.leftTv = null;
        target.rightTv = null;
        target.backTv = null;
        target.shareVideoTv = null;
    }
}
