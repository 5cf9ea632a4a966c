/*
 * Wraps a subclass-supplied list in a RecyclerView adapter that puts header views before it and
 * footer views after it. Positions run as headers, then getAdvanceCount inner items, then footers,
 * and inner positions are shifted by the header count before they reach the abstract methods.
 * getItemViewType derives header and footer types from position and records them.
 * onCreateViewHolder decodes them from that record, so a type must be requested before its holder
 * is created, which is the order RecyclerView uses.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 带所有俩种类型部局的adapter 添加上下两个部局
 */
public abstract class RecyclerViewAdapterWith2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "=========";

    /**
     * Views in the order they were added; a header's index equals its adapter position.
     */
    private ArrayList<View> mHeaderViews;

    private ArrayList<View> mFooterViews;

    /**
     * Every type handed out for a header. Each getItemViewType call appends, so the list can hold
     * repeats, and contains needs only one match.
     */
    private ArrayList<Integer> mHeaderViewTypes;

    private ArrayList<Integer> mFooterViewTypes;

    public RecyclerViewAdapterWith2() {
        mHeaderViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
        mHeaderViewTypes = new ArrayList<>();
        mFooterViewTypes = new ArrayList<>();
    }

    /**
     * Sends no change notification.
     */
    public void addHeaderView(View headerView) {
        mHeaderViews.add(headerView);

    }

    public void addFooterView(View footerView) {
        mFooterViews.add(footerView);

    }

    @Override
    public int getItemViewType(int position) {

        int viewType;

        if (mHeaderViews.size() > 0 && position < mHeaderViews.size()) {

            // Type is (position + 1) * 100000, so position 0 gets 100000 and position 1 gets
            // 200000. Types from getAdvanceViewType must avoid these values or they would be taken
            // for headers or footers.
            viewType = (position + 1) * 100000;

            mHeaderViewTypes.add(viewType);
        } else if (mFooterViews.size() > 0 &&
                position > mHeaderViews.size() + this.getAdvanceCount() - 1) {

            // Example with 2 headers, 10 items and 1 footer: the footer at position 12 gets
            // 1300000.
            viewType = (position + 1) * 100000;

            mFooterViewTypes.add(viewType);
        } else {

            int advanceViewType;
            if (mHeaderViews.size() > 0) {
                // Shifts the position so the subclass sees a 0-based item index.
                advanceViewType = position - mHeaderViews.size();
            } else {
                advanceViewType = position;
            }

            viewType = getAdvanceViewType(advanceViewType);

        }

        return viewType;
    }

    /**
     * Sums the measured heights of the headers before the given index. postion must not exceed the
     * header count, or get throws IndexOutOfBoundsException.
     */
    public int getTopInPostion(int postion) {
        int top = 0;
        for (int i = 0; i < postion; i++) {
            top += mHeaderViews.get(i).getHeight();

        }
        return top;
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Header types decode back to their index: 200000 / 100000 − 1 = 1, the second header.
        if (mHeaderViewTypes.contains(viewType)) {

            // header and footer view types are (adapter position + 1) * 100000
            int position = (viewType / 100000) - 1;
            holder = new HeaderHolder(mHeaderViews.get(position));
        } else if (mFooterViewTypes.contains(viewType)) {

            //Footer 的list在后面所以会超过下标数量
            int position = (viewType / 100000) - this.getAdvanceCount() - this.mHeaderViews.size();
            // Continuing the example: 1300000 / 100000 = 13, minus 10 items and 2 headers gives 1,
            // so index 0, the first footer.
            holder = new FooterHolder(mFooterViews.get(position - 1));
        } else {

            holder = this.onCreateAdvanceViewHolder(parent, viewType);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // footers need no binding
        if (mFooterViews.size() <= 0 ||
                position <= mHeaderViews.size() + this.getAdvanceCount() - 1) {
            // Header positions fall through without binding, and the header views are used as
            // given.
            if (mHeaderViews.size() > 0) {
                if (position >= mHeaderViews.size()) {
                    int advancePosition = position - mHeaderViews.size();

                    this.onBindAdvanceViewHolder(holder, advancePosition);
                }

            } else {

                this.onBindAdvanceViewHolder(holder, position);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Every branch equals items plus headers plus footers, since an empty list adds zero.
        if (mHeaderViews.size() > 0 && mFooterViews.size() > 0) {
            return this.getAdvanceCount() + mHeaderViews.size() + mFooterViews.size();
        } else if (mHeaderViews.size() > 0) {
            return this.getAdvanceCount() + mHeaderViews.size();
        } else if (mFooterViews.size() > 0) {
            return this.getAdvanceCount() + mFooterViews.size();
        }

        return this.getAdvanceCount();
    }

    /**
     * Number of inner items between the headers and the footers.
     */
    public abstract int getAdvanceCount();

    protected abstract RecyclerView.ViewHolder onCreateAdvanceViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindAdvanceViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getAdvanceViewType(int position);


    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }


}
