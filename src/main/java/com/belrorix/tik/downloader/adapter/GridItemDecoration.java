package com.belrorix.tik.downloader.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Offsets grid cells so columns are separated by columnSpacing and rows by itemSpacing, and paints
 * those gaps. Positions are counted after an optional header.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public Config2 config;
    public Paint verticalPaint;
    public Paint horizontalPaint;

    public static class Config2 {
        public Context context;
        public int itemSpacing;
        public int columnSpacing;
        public int horizontalColor = 0;
        public int verticalColor = 0;
        public boolean includeEdge = false;
        public boolean hasHeader = false;
        public boolean includeHeader = false;
        public int edgeGap = 0;
        public int edgeSpacing = 0;

        public Config2(Context context) {
            this.context = context;
        }
    }

    public GridItemDecoration(Config2 config) {
        this.config = config;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        this.verticalPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.verticalPaint.setColor(config.horizontalColor);
        Paint paint2 = new Paint(1);
        this.horizontalPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        this.horizontalPaint.setColor(config.verticalColor);
    }

    /** Returns the span count of a grid layout manager, or -1 for any other layout manager. */
    public final int getSpanCount2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int i = -1;
        if (layoutManager instanceof GridLayoutManager) {
            i = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            i = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        boolean z;
        super.getItemOffsets(rect, view, recyclerView, state);
        int spanCount2 = getSpanCount2(recyclerView);
        // The RecyclerView must have an adapter whenever offsets are measured.
        int itemCount = recyclerView.getAdapter().getItemCount();
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // With a header, the header becomes position -1 and the first grid item becomes position
        // 0.
        if (this.config.hasHeader) {
            viewLayoutPosition--;
        }
        Config2 config2 = this.config;
        // A header gets only itemSpacing below it and no side offsets.
        if (config2.includeHeader && viewLayoutPosition == -1) {
            rect.set(0, 0, 0, config2.itemSpacing);
        }
        if (viewLayoutPosition >= 0) {
            int i = viewLayoutPosition % spanCount2;
            int i2 = this.config.columnSpacing;
            // Splits columnSpacing so every cell loses the same width. With spacing 30 and 3
            // spans, column 0 gets 0 left and 20 right, column 1 gets 10 and 10, column 2 gets 20
            // and 0; each pair of neighbours adds up to 30.
            rect.set((i2 * i) / spanCount2, 0, i2 - (((i + 1) * i2) / spanCount2), 0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // z is true when the item is not in the last row (or column, for horizontal staggered grids)
            if (layoutManager instanceof GridLayoutManager) {
                // With 10 items and 3 spans this bound is 9, so only position 9 misses the bottom
                // spacing. With 9 items every position is below 9, so all of them get it.
                z = viewLayoutPosition < itemCount - (itemCount % spanCount2);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Orientation 1 is vertical.
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
                    z = viewLayoutPosition < itemCount - (itemCount % spanCount2);
                } else {
                    z = (viewLayoutPosition + 1) % spanCount2 != 0;
                }
            } else {
                z = true;
            }
            if (z || this.config.includeEdge) {
                rect.set(rect.left, rect.top, rect.right, this.config.itemSpacing);
            }
            Config2 config22 = this.config;
            if (config22.edgeGap != 0 || config22.edgeSpacing != 0) {
                Config2 config23 = this.config;
                int i3 = config23.edgeSpacing;
                // Each column gains one step, (edgeGap + edgeSpacing) / spanCount, truncated. With
                // edgeSpacing 20, edgeGap 10 and 3 spans the step is 10: column 0 gets +20 left
                // and -10 right, and column 2 gets 0 left and +10 right.
                int i4 = (config23.edgeGap + i3) / spanCount2;
                rect.left += i3 - (i4 * i);
                rect.right += ((i + 1) * i4) - i3;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // View type 1 is skipped unless includeHeader is set. Every other child gets an
            // itemSpacing strip under it that spans its margins.
            if (recyclerView.getChildViewHolder(childAt).getItemViewType() != 1 || this.config.includeHeader) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                int left = childAt.getLeft() - layoutParams.leftMargin;
                int right = childAt.getRight() + layoutParams.rightMargin;
                int bottom = childAt.getBottom() + layoutParams.bottomMargin;
                canvas.drawRect(left, bottom, right, this.config.itemSpacing + bottom, this.horizontalPaint);
            }
        }
        int childCount2 = recyclerView.getChildCount();
        for (int i2 = 0; i2 < childCount2; i2++) {
            View childAt2 = recyclerView.getChildAt(i2);
            // Children whose adapter position is a multiple of the span count get no column strip.
            // Others get one to their right, reaching down over the row strip.
            if (recyclerView.getChildViewHolder(childAt2).getAdapterPosition() % getSpanCount2(recyclerView) != 0) {
                RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams) childAt2.getLayoutParams();
                int top = childAt2.getTop() - layoutParams2.topMargin;
                int bottom2 = childAt2.getBottom() + layoutParams2.bottomMargin + this.config.itemSpacing;
                int right2 = childAt2.getRight() + layoutParams2.rightMargin;
                canvas.drawRect(right2, top, this.config.columnSpacing + right2, bottom2, this.verticalPaint);
            }
        }
    }
}
