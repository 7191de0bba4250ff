/*
 * Shows a four-page, non-looping swipe guide of images and hint texts, then opens MainActivity.
 * initData fills localImages and hands it to the banner, whose holder objects draw each page by
 * position. initVariable registers the activity as page listener, so onPageSelected can hide the
 * skip text on the final page. The skip text and the button on the last page both lead to jump,
 * which starts MainActivity, finishes this screen and stores false under is_load_guide_page.
 */
package cn.renlario.aonicardv.module.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.SpUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @BindView(R.id.cb_guide)
    ConvenientBanner guideCb;
    @BindView(R.id.tv_jump)
    TextView jumpTv;
    private List<Integer> localImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any work on the view tree inside the base
        // class already finds cb_guide and tv_jump.
        setContentView(R.layout.activity_guide);
        super.onCreate(savedInstanceState);
        // The test is strictly greater than 21, so only API 22 and up get a black status bar;
        // lower versions keep the theme colour.
        if (Build.VERSION.SDK_INT > 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void initVariable() {
        guideCb.setOnPageChangeListener(this);
    }

    @OnClick(R.id.tv_jump)
    public void jump() {
        startActivity(MainActivity.class);
        finish();
        // finish only schedules the close, so this write still runs after it.
        SpUtils.putBoolean("is_load_guide_page", false);
    }


    @Override
    public void initData() {
        //添加图片数据
        localImages.add(R.mipmap.page_01);
        localImages.add(R.mipmap.page_02);
        localImages.add(R.mipmap.page_04);
        localImages.add(R.mipmap.page_05);
        // The list's order and size set the pages: four here, indices 0 to 3. With looping off,
        // index 3 is the true last page, and both onPageSelected and UpdateUI depend on that.
        guideCb.setCanLoop(false);
        guideCb.setPointViewVisible(true);
        guideCb.setManualPageable(true);
        // The indicator array gives the unselected image first and the selected image second.
        guideCb.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .setPageIndicator(new int[]{R.mipmap.circle_indicator_no_selected, R.mipmap.circle_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping from index 2 to 3 hides the skip text, and swiping back to 2 shows it
        // again; the last page offers its own button instead.
        if (position != 3) {
            jumpTv.setVisibility(View.VISIBLE);
        } else {
            jumpTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner rather than static, so each holder can reach guideCb for inflation and call the
     * activity's jump.
     */
    public class LocalImageHolderView implements Holder<Integer>, View.OnClickListener {
        private ImageView guideIv;
        private TextView guideTv;
        private TextView nowExperienceTv;

        @Override
        public View createView(Context context) {
            // Inflating against guideCb with attachToRoot false gives the page the banner's layout
            // params and leaves the banner to attach the view.
            View  view = LayoutInflater.from(context).inflate(R.layout.item_guide, guideCb, false);
            guideIv = view.findViewById(R.id.iv_guide);
            guideTv = view.findViewById(R.id.tv_guide);
            nowExperienceTv = view.findViewById(R.id.tv_now_experience);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            if (position == 0) {
                guideIv.setImageResource(R.mipmap.page_01);
                guideTv.setText(R.string.guide_hint1);
            } else if (position == 1) {
                guideIv.setImageResource(R.mipmap.page_02);
                guideTv.setText(R.string.guide_hint2);
            } else if (position == 2) {
                guideIv.setImageResource(R.mipmap.page_04);
                guideTv.setText(R.string.guide_hint4);
            } else if (position == 3) {
                // Only the final page makes the experience button visible.
                nowExperienceTv.setVisibility(View.VISIBLE);
                guideIv.setImageResource(R.mipmap.page_05);
                guideTv.setText(R.string.guide_hint5);
            }
            // Set on every update, but each call replaces the previous listener, so the button
            // keeps a single handler.
            nowExperienceTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Takes the same exit as the skip text.
            jump();
        }
    }


}
