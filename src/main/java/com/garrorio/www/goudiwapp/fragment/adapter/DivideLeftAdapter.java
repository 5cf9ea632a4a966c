/*
 * Fills a list of category names and highlights one row by position. setDefSelect stores the
 * position and redraws every row. getView then picks each row's text color and background from
 * whether its position matches.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.CategorysBean;

import java.util.List;

/**
 * Left column of the category screen: one row per top-level category, the selected one
 * highlighted.
 */
public class DivideLeftAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes made to it from outside appear only after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    private List<CategorysBean.DataBean> list;
    private Context context;
    /**
     * The first row stays highlighted until setDefSelect is called. A position outside the list
     * highlights no row.
     */
    private int defSelect = 0;

    public DivideLeftAdapter(List<CategorysBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setDefSelect(int position) {
        this.defSelect = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_divide_left, viewGroup, false);
        }
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        nameTv.setText(list.get(position).getApp_name());
        // Both colors are set on every call because a recycled view keeps the colors of the row it
        // last showed.
        boolean selected = position == defSelect;
        nameTv.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorPrimary : R.color.colorDeepGray));
        view.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.colorGray));
        return view;
    }
}
