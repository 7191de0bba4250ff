/*
 * A two-tab bottom bar with an optional center button. It inflates one layout into itself and
 * routes clicks on both tab containers and the center view to its own onClick, which turns tab
 * clicks into positions 1 and 2. performClick records the position and, only when it differs from
 * the last one, restyles the tabs and notifies the tab listener. Each tab's text, colors and
 * backgrounds come from a NavigationInfo, which must be set before that tab is selected because
 * restyling reads it. The center view only forwards its click and never changes the selection.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout navigationLL2;
    private LinearLayout navigationLL3;

    private TextView centerTv;
    private TextView navigationBgTv2;
    private TextView navigationBgTv3;


    private TextView navigationNameTv2;
    private TextView navigationNameTv3;

    private NavigationInfo navigationInfo2;
    private NavigationInfo navigationInfo3;



    /**
     * Position being selected, set by performClick before restyling; only 1 and 2 change any view.
     */
    private int currentPosition;
    /**
     * Position whose selected style is currently shown; -1 means none, so the first performClick
     * with 1 or 2 always counts as a change and fires the listener.
     */
    private int lastSelectPosition = -1;

    OnTabItemSelectListener onTabItemSelectListener;
    OnCenterClickListener onCenterClickListener;

    public BottomNavigationBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot false and then adding with explicit MATCH_PARENT params
        // makes the inflated root fill this bar, whatever params it declares.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_bar, this,false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigationLL2 = (LinearLayout) view.findViewById(R.id.ll_navigation2);
        navigationLL3 = (LinearLayout) view.findViewById(R.id.ll_navigation3);
        navigationBgTv2 = (TextView) view.findViewById(R.id.tv_navigation_bg2);
        navigationBgTv3 = (TextView) view.findViewById(R.id.tv_navigation_bg3);
        navigationNameTv2 = (TextView) view.findViewById(R.id.tv_navigation_name2);
        navigationNameTv3 = (TextView) view.findViewById(R.id.tv_navigation_name3);
        centerTv = (TextView) view.findViewById(R.id.tv_center);
        setListener();
    }

    private void setListener() {
        navigationLL2.setOnClickListener(this);
        navigationLL3.setOnClickListener(this);
        centerTv.setOnClickListener(this);
    }

    /**
     * Resets the previously selected tab to its unselected background and text color, then paints
     * the current tab as selected. Position 1 drives the second-slot views and navigationInfo2,
     * position 2 drives the third-slot views and navigationInfo3, and any other value touches
     * nothing. It reads lastSelectPosition, so it must run before that field is overwritten.
     */
    private void updateNavigationSelectStatus() {
            if (lastSelectPosition == 1) {
                navigationBgTv2.setBackgroundResource(navigationInfo2.noSelectBgRes);
                navigationNameTv2.setTextColor(getResources().getColor(navigationInfo2.noSelectTextColor));
                navigationNameTv2.setText(navigationInfo2.textRes);
            } else if (lastSelectPosition == 2) {
                navigationBgTv3.setBackgroundResource(navigationInfo3.noSelectBgRes);
                navigationNameTv3.setTextColor(getResources().getColor(navigationInfo3.noSelectTextColor));
                navigationNameTv3.setText(navigationInfo3.textRes);
            }
            if (currentPosition == 1) {
                navigationBgTv2.setBackgroundResource(navigationInfo2.selectBgRes);
                navigationNameTv2.setTextColor(getResources().getColor(navigationInfo2.selectTextColor));
                navigationNameTv2.setText(navigationInfo2.textRes);

            } else if (currentPosition == 2) {
                navigationBgTv3.setBackgroundResource(navigationInfo3.selectBgRes);
                navigationNameTv3.setTextColor(getResources().getColor(navigationInfo3.selectTextColor));
                navigationNameTv3.setText(navigationInfo3.textRes);
            }
    }

    /**
     * Also callable from code to select a tab without a touch. Example: with tab 1 shown,
     * performClick(2) resets tab 1, selects tab 2, stores 2 and reports 2; a second
     * performClick(2) is ignored and reports nothing.
     */
    public void performClick(int position) {
        currentPosition = position;
        if (currentPosition != lastSelectPosition) {
            updateNavigationSelectStatus();
            lastSelectPosition = currentPosition;

            if (onTabItemSelectListener != null) {
                onTabItemSelectListener.onTabItemSelect(lastSelectPosition);
            }
        }
    }

    /**
     * Restyles at once so an already selected position 1 picks up the new resources; returns this
     * for chaining.
     */
    public BottomNavigationBar setNavigationRes2(NavigationInfo navigationInfo2) {
        this.navigationInfo2 = navigationInfo2;
        updateNavigationSelectStatus();
        return this;
    }

    public BottomNavigationBar setNavigationRes3(NavigationInfo navigationInfo3) {
        this.navigationInfo3 = navigationInfo3;
        updateNavigationSelectStatus();
        return this;
    }

    public void setHasCenterView(boolean hasCenterView) {
        if (!hasCenterView) {
            centerTv.setVisibility(GONE);
        } else {
            centerTv.setVisibility(VISIBLE);
        }
    }

    public void setOnCenterClickListener(OnCenterClickListener onCenterClickListener) {
        this.onCenterClickListener = onCenterClickListener;
    }


    /**
     * 设置中间按钮的可见性
     *
     * @param visible
     */
    public void setcenterBottomVisibility(int visible) {
        // Takes a View visibility constant directly, so INVISIBLE is possible here, while
        // setHasCenterView only switches between VISIBLE and GONE.
        this.centerTv.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        // Tab containers map to positions 1 and 2; the center view only forwards the click and
        // leaves the selection unchanged.
        int id = v.getId();
        if (id == R.id.ll_navigation2) {
            performClick(1);
        } else if (id == R.id.ll_navigation3) {
            performClick(2);
        } else if (id == R.id.tv_center) {
            if (onCenterClickListener != null) {
                onCenterClickListener.onCenterClick(v);
            }
        }
    }

    /**
     * Per-tab resource ids: textRes is a string resource, the two colors are color resources
     * resolved through getResources().getColor, and the two backgrounds are drawable resources.
     */
    public static class NavigationInfo {
        public int textRes;
        public int noSelectTextColor;
        public int selectTextColor;
        public int noSelectBgRes;
        public int selectBgRes;

        public NavigationInfo(int textRes, int noSelectTextColor, int selectTextColor, int noSelectBgRes, int selectBgRes) {
            this.textRes = textRes;
            this.noSelectTextColor = noSelectTextColor;
            this.selectTextColor = selectTextColor;
            this.noSelectBgRes = noSelectBgRes;
            this.selectBgRes = selectBgRes;
        }
    }


    public interface OnTabItemSelectListener {
        /**
         * Called with 1 or 2, and only when the selection actually changes.
         */
        void onTabItemSelect(int position);
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener onTabItemSelectListener) {
        this.onTabItemSelectListener = onTabItemSelectListener;
    }

    public interface OnCenterClickListener {
        void onCenterClick(View center);
    }
}
