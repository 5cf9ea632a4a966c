/*
 * Backs a list of followed goods, and each row has price texts, an image, an optional checkbox and
 * swipe-menu buttons. getView reuses row views through a tagged ViewHolder and rebinds all of them
 * on each call. Every tap is passed to an OnFollowListener, which must be set with setListener
 * before a row is clicked. The adapter never writes to a bean's check flag itself. setCheckVisible
 * switches edit mode, which shows or hides every row's checkbox on the next redraw.
 */
package com.garrorio.www.goudiwapp.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.SearchGoodBean;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.widget.SwipeMenuLayout;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter {
    private Context context;
    private List<SearchGoodBean.DataBean> list;
    private boolean isShowEdit = false;
    private int size;
    private OnFollowListener listener;
    private int visibleAddToCart;
    private int visibleAddToFollow;
    private int visibleDelete;

    /**
     * The three visibility arguments are View visibility constants, such as View.VISIBLE or
     * View.GONE, and are applied to row buttons.
     */
    public MyFollowAdapter(Context context, List<SearchGoodBean.DataBean> list, int visibleAddToCart, int visibleAddToFollow, int visibleDelete) {
        this.context = context;
        this.list = list;
        // The dimension is stored in pixels and later added to each image URL as the requested
        // width.
        size = context.getResources().getDimensionPixelOffset(R.dimen.x260);
        this.visibleAddToCart = visibleAddToCart;
        this.visibleAddToFollow = visibleAddToFollow;
        this.visibleDelete = visibleDelete;
    }

    public void setListener(OnFollowListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Redraws the whole list so every visible row picks up the new checkbox visibility.
     */
    public void setCheckVisible(boolean isVisible) {
        this.isShowEdit = isVisible;
        Log.i("isVisible---------", "" + isVisible);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // A new row is inflated and its holder is stored in the view tag. A recycled row gets its
        // holder back from that tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_myfollow_item_lv, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.priceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getServer_price()), 12, 14, 12));
        viewHolder.vipPriceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getSell_price()), 10, 11, 10));
        viewHolder.titleTv.setText(list.get(position).getName());
        // A new listener is attached on each bind so it captures this call's position instead of
        // one from an earlier use of the recycled row.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row root is cast to SwipeMenuLayout, so the inflated layout must have that
                // class as its root. The menu is closed before onDelete so the row view does not
                // stay open when it is reused.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.mConvertView;
                //关闭菜单
                swipeMenuLayout.quickClose();
                listener.onDelete(position);
            }
        });
        viewHolder.btnAddToFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddToFollow(position);
            }
        });
        viewHolder.btnAddToFollow.setVisibility(visibleAddToFollow);
        viewHolder.btnDelete.setVisibility(visibleDelete);
        if (isShowEdit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Tapping the checkbox area sets the box to the opposite of the bean's stored flag, which
        // then reports through the checkbox listener below.
        viewHolder.chbLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.checkBox.setChecked(!list.get(position).isCheck());
            }
        });
        // This listener is attached before the setChecked call below. If that call changes the
        // box's state, for example from a value left by a recycled row, it also reports onCheck
        // for this position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onCheck(position, b);
            }
        });
        viewHolder.checkBox.setChecked(list.get(position).isCheck());
        LogUtil.e("img", list.get(position).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
        // Glide is given the application context, so the load is not tied to the hosting screen's
        // lifecycle. The size field is added to the URL as the requested width.
        Glide.with(context.getApplicationContext()).load(list.get(position).getImg() + "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size).fitCenter().into(viewHolder.imgView);
        ((ViewGroup) viewHolder.mConvertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Item clicks come from the content view and not from the list, and they pass the bean's
        // id along with the position.
        viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, list.get(position).getId());
            }
        });

        return viewHolder.mConvertView;
    }

    /**
     * Holds one inflated row's child views. mConvertView is the root view that getView returns.
     */
    class ViewHolder {
        TextView titleTv;
        TextView priceTv;
        ImageView imgView;
        TextView vipPriceTv;
        CheckBox checkBox;
        Button btnAddToFollow;
        Button btnDelete;
        View mConvertView;
        View mContent;
        LinearLayout chbLy;

        public ViewHolder(View convertView) {
            titleTv = (TextView) convertView.findViewById(R.id.layout_myfollow_item_title_tv);
            priceTv = (TextView) convertView.findViewById(R.id.layout_myfollow_item_price_tv);
            imgView = (ImageView) convertView.findViewById(R.id.layout_myfollow_item_imgView);
            vipPriceTv = (TextView) convertView.findViewById(R.id.layout_myfollow_item_superprice_tv);
            checkBox = (CheckBox) convertView.findViewById(R.id.layout_myfollow_item_chb);
            btnAddToFollow = (Button) convertView.findViewById(R.id.layout_addtofollow_btn);
            btnDelete = (Button) convertView.findViewById(R.id.layout_myfollow_item_delete_btn);

            mConvertView = convertView;
            mContent = convertView.findViewById(R.id.layout_myfollow_item_content);
            chbLy = (LinearLayout) convertView.findViewById(R.id.chb_layout);

        }

    }

    /**
     * Callbacks for row actions, each keyed by the adapter position at the time of binding.
     */
    public interface OnFollowListener {

        public void onCheck(int position, boolean isCheck);

        public void onItemClick(int position, int goodId);

        public void onAddToCart(int position);

        public void onAddToFollow(int position);

        public void onDelete(int position);
    }
}
