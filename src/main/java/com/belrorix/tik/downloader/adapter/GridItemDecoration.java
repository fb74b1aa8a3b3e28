/*
 * Sizes and paints the gaps between cells of a RecyclerView laid out by a GridLayoutManager or
 * StaggeredGridLayoutManager. A Config supplies sizes, colors and header flags. The constructor
 * turns the two colors into fill paints. getItemOffsets uses getSpanCount to find each item's
 * column, shifting positions by one when a header leads the list, and reserves row and column gaps
 * around it. onDraw then fills those gaps on every pass: a bar under each child and a strip to the
 * right of children outside the first column.
 */
package com.belrorix.tik.downloader.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public Config config;
    public Paint verticalPaint;
    public Paint horizontalPaint;

    /**
     * Mutable settings read again on every layout and draw, so later changes apply on the next
     * pass, except the two colors, which the constructor copies into the paints once.
     */
    public static class Config {
        public Context context;
        public int itemSpacing;
        public int columnSpacing;
        public int horizontalColor = 0;
        public int verticalColor = 0;
        /**
         * Gives items in the last row bottom spacing too.
         */
        public boolean includeEdge = false;
        /**
         * Treats adapter position 0 as a header, so each later item's position drops by one before
         * column math.
         */
        public boolean hasHeader = false;
        /**
         * Gives the header itemSpacing below it, and lets onDraw paint the bar under children
         * whose view type is 1.
         */
        public boolean includeHeader = false;
        public int edgeGap = 0;
        public int edgeSpacing = 0;

        public Config(Context context) {
            this.context = context;
        }
    }

    public GridItemDecoration(Config config) {
        this.config = config;
        // verticalPaint fills the column strips in onDraw and takes horizontalColor;
        // horizontalPaint fills the row bars and takes verticalColor.
        this.verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.verticalPaint.setStyle(Paint.Style.FILL);
        this.verticalPaint.setColor(config.horizontalColor);
        this.horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.horizontalPaint.setStyle(Paint.Style.FILL);
        this.horizontalPaint.setColor(config.verticalColor);
    }

    /** Returns the span count of a grid layout manager, or -1 for any other layout manager. */
    public final int getSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        boolean notLastRow;
        super.getItemOffsets(rect, view, recyclerView, state);
        int spanCount = getSpanCount(recyclerView);
        int itemCount = recyclerView.getAdapter().getItemCount();
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (this.config.hasHeader) {
            // The header maps to -1 here, which keeps it out of the column block below.
            viewLayoutPosition--;
        }
        if (this.config.includeHeader && viewLayoutPosition == -1) {
            rect.set(0, 0, 0, this.config.itemSpacing);
        }
        if (viewLayoutPosition >= 0) {
            // The column offsets split columnSpacing so that every column loses the same total
            // width. With spacing 12 and 3 spans, columns 0, 1 and 2 get left/right 0/8, 4/4 and
            // 8/0, so each adjacent pair sums to 12.
            int column = viewLayoutPosition % spanCount;
            int spacing = this.config.columnSpacing;
            rect.set((spacing * column) / spanCount, 0, spacing - (((column + 1) * spacing) / spanCount), 0);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // notLastRow is true when the item is not in the last row (or column, for horizontal staggered grids)
            if (layoutManager instanceof GridLayoutManager) {
                // With 7 items and 3 spans the bound is 7 - 1 = 6, so positions 0 to 5 get bottom
                // spacing and position 6 does not.
                notLastRow = viewLayoutPosition < itemCount - (itemCount % spanCount);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                    notLastRow = viewLayoutPosition < itemCount - (itemCount % spanCount);
                } else {
                    // In a horizontal staggered grid each span is a row, so with 3 spans positions
                    // 2, 5 and 8 are the ones that return false.
                    notLastRow = (viewLayoutPosition + 1) % spanCount != 0;
                }
            } else {
                notLastRow = true;
            }
            // Only the bottom is replaced; the left and right column offsets set above are kept.
            if (notLastRow || this.config.includeEdge) {
                rect.set(rect.left, rect.top, rect.right, this.config.itemSpacing);
            }
            if (this.config.edgeGap != 0 || this.config.edgeSpacing != 0) {
                int edgeSpacing = this.config.edgeSpacing;
                // The edge adjustment moves outer padding onto the first and last columns. With
                // edgeSpacing 12, edgeGap 0 and 3 spans, step is 4: column 0 gains 12 on the left
                // and 4 - 12 = -8 on the right.
                int step = (this.config.edgeGap + edgeSpacing) / spanCount;
                rect.left += edgeSpacing - (step * column);
                rect.right += ((column + 1) * step) - edgeSpacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Each bar spans the child's width including margins and is itemSpacing tall, which
            // matches the bottom offset reserved in getItemOffsets.
            if (recyclerView.getChildViewHolder(child).getItemViewType() != 1 || this.config.includeHeader) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - layoutParams.leftMargin;
                int right = child.getRight() + layoutParams.rightMargin;
                int bottom = child.getBottom() + layoutParams.bottomMargin;
                canvas.drawRect(left, bottom, right, this.config.itemSpacing + bottom, this.horizontalPaint);
            }
        }
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Children whose adapter position is a multiple of the span count get no strip. The
            // strip runs from the child's top down through the row gap below it.
            if (recyclerView.getChildViewHolder(child).getAdapterPosition() % getSpanCount(recyclerView) != 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getTop() - layoutParams.topMargin;
                int bottom = child.getBottom() + layoutParams.bottomMargin + this.config.itemSpacing;
                int right = child.getRight() + layoutParams.rightMargin;
                canvas.drawRect(right, top, this.config.columnSpacing + right, bottom, this.verticalPaint);
            }
        }
    }
}
