package cn.renlario.aonicardv.module.adpter.album;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.album.PhotoFragment;
import cn.renlario.aonicardv.module.ui.album.UrgentFragment;
import cn.renlario.aonicardv.module.ui.album.VideoFragment;

/**
 * Pages of the local album: 0 normal videos, 1 event videos, 2 photos. getItem returns the page's
 * live fragment every time, so the album can ask it for its items and selection.
 */
public class AlbumAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final String[] titles;

    public AlbumAdapter(FragmentManager fm, Context context) {
        this(fm, context, new VideoFragment(), new UrgentFragment(), new PhotoFragment());
    }

    /**
     * The three pages in tab order: normal videos, event videos, photos.
     */
    @SuppressWarnings("deprecation")
    protected AlbumAdapter(FragmentManager fm, Context context, Fragment... fragments) {
        super(fm);
        this.fragments = fragments;
        titles = new String[]{context.getString(R.string.widget_album_tab_video),
                context.getString(R.string.widget_album_tab_urgent),
                context.getString(R.string.widget_album_tab_photo)};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /**
     * A fragment the manager restored (after a configuration change) replaces the one made here,
     * so getItem keeps returning the page on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
