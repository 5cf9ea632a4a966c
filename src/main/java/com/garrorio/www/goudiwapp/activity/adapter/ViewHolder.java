/*
 * Inflates one row, tags its root view with itself so a recycled row yields its holder back, and
 * caches child views by id in a SparseArray. Every setter returns this, so a row can be filled in
 * one chained call, and each setter casts the view it finds to the type it needs.
 */
package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holds one inflated row of CommonAdapter / MoreLayoutAdapte and caches the views looked up in it.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        // attachToRoot is false because the ListView attaches the row itself; passing parent still
        // lets the root's layout params apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates layoutId for a new one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view keeps the layout it was first inflated with and layoutId is ignored
        // here, so mixed layouts depend on distinct view types, as in MoreLayoutAdapte.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found caches null, so findViewById runs again on the next call and
            // the setters throw NullPointerException.
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        // Glide ties the load to this holder's Context, and into() on a reused ImageView replaces
        // that view's earlier request.
        Glide.with(mContext).load(url).into((ImageView) getView(viewId));
        return this;
    }

    public ViewHolder setImageByUp(int viewId, String url) {
        return setImageByUrl(viewId, url);
    }

    public ViewHolder setCheckBox(int viewId, boolean checked) {
        ((CheckBox) getView(viewId)).setChecked(checked);
        return this;
    }

    public ViewHolder setVisiable(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
