/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): one button of a swipe menu, a coloured box with an image in its middle.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {

    private final Context mContext;
    private int mBackgroundColor;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private Drawable mImage;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        mImage = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    int getBackgroundColor() {
        return mBackgroundColor;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    Drawable getImage() {
        return mImage;
    }
}
