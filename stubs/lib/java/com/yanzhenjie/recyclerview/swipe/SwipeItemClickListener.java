/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): told which row was clicked.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {

    void onItemClick(View itemView, int position);
}
