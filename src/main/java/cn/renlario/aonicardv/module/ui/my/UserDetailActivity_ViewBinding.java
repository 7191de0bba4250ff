/*
 * ButterKnife binding for UserDetailActivity: the constructor finds the tv_back view under the
 * given root and makes its debounced click call target.back(), and unbind removes that listener
 * and drops both references.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class UserDetailActivity_ViewBinding implements Unbinder {

    private UserDetailActivity target;

    private View backView;


    public UserDetailActivity_ViewBinding(UserDetailActivity target) {
        // With no root given, views are searched from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.back();
            }
        });

    }

    @Override
    public void unbind() {
        UserDetailActivity target = this.target;
        // A second unbind throws, since the target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        this.backView.setOnClickListener(null);
        this.backView = null;

    }
}
