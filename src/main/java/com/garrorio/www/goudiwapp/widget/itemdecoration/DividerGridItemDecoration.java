/*
 * Draws gray divider lines into a RecyclerView grid. getItemOffsets reserves a strip of size
 * pixels below every cell, plus one to the right of cells in span 0, and onDraw paints rectangles
 * into exactly those strips. Both methods go through isCell, so views with no adapter position, or
 * whose view type is above 10000, get neither space nor a line.
 */
package com.garrorio.www.goudiwapp.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrorio.www.goudiwapp.R;

/**
 * Divider lines for a 2-column grid: under every cell and right of the left column. Full-width
 * header and footer rows (view types above 10000) get none.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.colorGray));
        // At least one pixel: at density 0.75 the cast gives 0, which Math.max lifts to 1; at
        // density 3 the lines are 3 pixels thick.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    private boolean isCell(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed can report NO_POSITION, and it is then treated like a
        // header so no offset or line is given to it.
        return position != RecyclerView.NO_POSITION && parent.getAdapter().getItemViewType(position) <= 10000;
    }

    private boolean isLeft(View view) {
        // The cast requires the RecyclerView to be laid out by a GridLayoutManager, whose span
        // index 0 is the left column.
        return ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isCell(view, parent)) {
            outRect.set(0, 0, isLeft(view) ? size : 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isCell(child, parent)) continue;
            // The bottom line runs size pixels past the cell's right edge so it also fills the
            // corner where it meets the vertical strip of a left cell.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            if (isLeft(child)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
