/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): told which row's menu button was clicked.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}
