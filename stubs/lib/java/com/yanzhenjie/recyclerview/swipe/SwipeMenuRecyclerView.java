/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView, this one is an androidx RecyclerView): the adapter set on it is wrapped so that
 * each row's item view sits in a SwipeMenuLayout with the menu buttons the SwipeMenuCreator gives
 * for that row. Row and button clicks go to the listeners; touching another row closes an open
 * menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * The menus are rebuilt on every bind, from the adapter position, and the row is shut at once
 * before they are rebuilt. Only a menu button click produces a SwipeMenuBridge. The row's own
 * click listener is set only if a SwipeItemClickListener existed when the row was bound.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private SwipeItemClickListener mSwipeItemClickListener;

    public SwipeMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener swipeItemClickListener) {
        mSwipeItemClickListener = swipeItemClickListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeAdapterWrapper(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            boolean closed = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isOpen()) {
                    ((SwipeMenuLayout) child).smoothClose();
                    closed = true;
                }
            }
            if (closed) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private static class SwipeViewHolder extends ViewHolder {

        final SwipeMenuLayout layout;
        final ViewHolder inner;

        SwipeViewHolder(SwipeMenuLayout layout, ViewHolder inner) {
            super(layout);
            this.layout = layout;
            this.inner = inner;
        }
    }

    private class SwipeAdapterWrapper extends Adapter<SwipeViewHolder> {

        private final Adapter<ViewHolder> mAdapter;

        SwipeAdapterWrapper(Adapter<ViewHolder> adapter) {
            mAdapter = adapter;
            setHasStableIds(adapter.hasStableIds());
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            });
        }

        @NonNull
        @Override
        public SwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder inner = mAdapter.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), inner.itemView);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new SwipeViewHolder(layout, inner);
        }

        @Override
        public void onBindViewHolder(@NonNull SwipeViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull final SwipeViewHolder holder, int position, @NonNull List<Object> payloads) {
            mAdapter.onBindViewHolder(holder.inner, position, payloads);

            final SwipeMenuLayout layout = holder.layout;
            layout.closeNow();
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (mSwipeMenuCreator != null) {
                mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, position);
            }
            layout.setMenus(leftMenu, rightMenu, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwipeMenuItemClickListener != null) {
                        mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(layout, holder));
                    }
                }
            });
            if (mSwipeItemClickListener != null) {
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSwipeItemClickListener.onItemClick(holder.inner.itemView, holder.getBindingAdapterPosition());
                    }
                });
            } else {
                layout.setOnClickListener(null);
                layout.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public void onViewRecycled(@NonNull SwipeViewHolder holder) {
            mAdapter.onViewRecycled(holder.inner);
        }
    }
}
