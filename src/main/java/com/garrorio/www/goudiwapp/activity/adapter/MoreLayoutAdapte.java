/*
 * Gives position 0 its own view type, so ListView never hands the first row's view to another row
 * or the reverse.
 */
package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter with two row layouts: the first item uses layoutId1, every other item layoutId2.
 */
public abstract class MoreLayoutAdapte<T> extends CommonAdapter<T> {
    private int layoutId1;

    public MoreLayoutAdapte(Context context, List<T> datas, int layoutId1, int layoutId2) {
        super(context, datas, layoutId2);
        this.layoutId1 = layoutId1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Both types stay below the count of 2 returned by getViewTypeCount, as ListView requires.
        return position == 0 ? 0 : 1;
    }

    @Override
    int itemLayoutId(int position) {
        return position == 0 ? layoutId1 : super.itemLayoutId(position);
    }
}
