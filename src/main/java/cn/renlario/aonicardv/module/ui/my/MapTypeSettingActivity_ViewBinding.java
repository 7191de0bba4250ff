/*
 * Connects MapTypeSettingActivity to its layout with ButterKnife. The constructor fills eight view
 * fields of the activity from their ids. It also sets debounced click listeners on the offline map
 * row and on the back control, which call the activity's methods. Both clicked views are kept in
 * fields so that unbind can remove their listeners after clearing the activity's fields. unbind
 * may run only once.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the map type rows of MapTypeSettingActivity and routes the tv_back and rl_offline_map
 * clicks to back() and offlineMapDonwload().
 */
public class MapTypeSettingActivity_ViewBinding implements Unbinder {
    private MapTypeSettingActivity target;

    private View offlineMapView;

    private View backView;

    public MapTypeSettingActivity_ViewBinding(MapTypeSettingActivity target) {
        // The decor view of the activity's window serves as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public MapTypeSettingActivity_ViewBinding(final MapTypeSettingActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.gaodeRl = Utils.findRequiredViewAsType(source, R.id.rl_gaode, "field 'gaodeRl'", RelativeLayout.class);
        target.baiduRl = Utils.findRequiredViewAsType(source, R.id.rl_baidu, "field 'baiduRl'", RelativeLayout.class);
        // One lookup serves both the field and the click handler. castView then checks that the
        // found view is a RelativeLayout, and the description names both uses in the error that a
        // missing or mistyped view raises.
        view = Utils.findRequiredView(source, R.id.rl_offline_map, "field 'offlineMapRl' and method 'offlineMapDonwload'");
        target.offlineMapRl = Utils.castView(view, R.id.rl_offline_map, "field 'offlineMapRl'", RelativeLayout.class);
        offlineMapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.offlineMapDonwload();
            }
        });
        target.selectGaodeTv = Utils.findRequiredViewAsType(source, R.id.tv_select_gaode, "field 'selectGaodeTv'", TextView.class);
        target.selectbaiduTv = Utils.findRequiredViewAsType(source, R.id.tv_select_baidu, "field 'selectbaiduTv'", TextView.class);
        target.gaodeMapTv = Utils.findRequiredViewAsType(source, R.id.tv_gaode_map, "field 'gaodeMapTv'", TextView.class);
        target.baiduMapTv = Utils.findRequiredViewAsType(source, R.id.tv_baidu_map, "field 'baiduMapTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        MapTypeSettingActivity target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.gaodeRl = null;
        target.baiduRl = null;
        target.offlineMapRl = null;
        target.selectGaodeTv = null;
        target.selectbaiduTv = null;
        target.gaodeMapTv = null;
        target.baiduMapTv = null;

        // The anonymous listeners capture the activity, so clearing them stops these views from
        // keeping it reachable.
        offlineMapView.setOnClickListener(null);
        offlineMapView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
