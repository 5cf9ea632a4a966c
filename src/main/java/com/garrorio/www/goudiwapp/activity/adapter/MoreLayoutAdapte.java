package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Like CommonAdapter with two row layouts: the first item uses layoutId1, every other item
 * layoutId2.
 */
public abstract class MoreLayoutAdapte<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private int layoutId1;
    private int layoutId2;

    public MoreLayoutAdapte(Context context, List<T> datas, int layoutId1, int layoutId2) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId1 = layoutId1;
        this.layoutId2 = layoutId2;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getItemViewType(position) == 0 ? layoutId1 : layoutId2;
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
