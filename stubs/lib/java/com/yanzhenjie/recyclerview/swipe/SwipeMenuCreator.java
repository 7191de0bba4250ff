/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): fills the left and right swipe menus of one row.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
