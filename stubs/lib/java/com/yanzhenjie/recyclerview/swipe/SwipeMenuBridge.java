/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): the row whose menu button was clicked, and a way to close its menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuBridge {

    private final SwipeMenuLayout mLayout;
    private final RecyclerView.ViewHolder mHolder;

    SwipeMenuBridge(SwipeMenuLayout layout, RecyclerView.ViewHolder holder) {
        mLayout = layout;
        mHolder = holder;
    }

    public int getAdapterPosition() {
        return mHolder.getBindingAdapterPosition();
    }

    public void closeMenu() {
        mLayout.smoothClose();
    }
}
