/*
 * Binds GuessYouBean items into grid cells showing a name, two prices and an image, recycling each
 * cell through a ViewHolder kept in the view's tag. It has no click handling. getItem returns the
 * bean and getItemId returns the position.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private Context context;
    private List<GuessYouBean> list;
    /**
     * Pixel width from R.dimen.x500, added to each image URL so the server returns the image at
     * this width.
     */
    private int size;

    public LikeAdapter(Context context, List<GuessYouBean> list) {
        this.context = context;
        this.list = list;
        size = context.getResources().getDimensionPixelOffset(R.dimen.x500);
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
        ViewHolder holder;
        // A cell is inflated and tagged only when no recycled view is passed in; otherwise its
        // tagged holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_likeitem_gv, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleTv.setText(list.get(position).getName());
        //set sp
        holder.priceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getServer_price()), 12, 14, 12));
        holder.superPriceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getSell_price()), 10, 11, 10));
        // request a webp image resized to the item width
        Glide.with(context.getApplicationContext()).load(list.get(position).getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size)
                .fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imgView);
        return view;
    }

    class ViewHolder {
        TextView titleTv, priceTv, superPriceTv;
        ImageView imgView;

        public ViewHolder(View view) {
            titleTv = view.findViewById(R.id.layout_likeitem_title);
            priceTv = view.findViewById(R.id.layout_likeitem_price_tv);
            imgView = view.findViewById(R.id.layout_likeitem_imgView);
            superPriceTv = view.findViewById(R.id.layout_likeitem_superprice_tv);
        }
    }
}
