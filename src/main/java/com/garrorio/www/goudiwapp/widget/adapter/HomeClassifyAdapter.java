/*
 * Feeds a RecyclerView of home-page tiles where the position alone decides which section of one
 * shared item layout is shown: position 0 shows only the image, position 8 the tag block, and all
 * other positions the product block with a fixed price. The list's strings are never read; only
 * its size sets the item count. Clicks go to an optional OnItemClickLitener with the adapter
 * position.
 */
package com.garrorio.www.goudiwapp.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

public class HomeClassifyAdapter extends RecyclerView.Adapter<HomeClassifyAdapter.ViewHolder> {

    private Context context;

    private List<String> list;

    public HomeClassifyAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Maps position to a type: 0 for the first item, 2 for the ninth (position 8), 1 otherwise; a
     * list shorter than 9 items has no type 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else if (position == 8) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout, so holders are recycled across types and
        // onBindViewHolder must set all three section visibilities each time.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_home_classify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            holder.rlTag.setVisibility(View.GONE);
            holder.llShop.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);

        } else if (getItemViewType(position) == 1) {
            holder.rlTag.setVisibility(View.GONE);
            holder.llShop.setVisibility(View.VISIBLE);
            // The product block always shows the price PriceUtil builds from the constant 399,
            // whatever the list holds.
            holder.tvPriceNor.setText(PriceUtil.getPriceSp(399f, 11, 15, 11));
            holder.img.setVisibility(View.GONE);
        } else {
            holder.rlTag.setVisibility(View.VISIBLE);
            holder.llShop.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);

        }

        // A new listener is attached on each bind so a recycled holder reports the position it was
        // last bound to; with no litener set, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (litener != null) {
                    litener.onClick(position);
                }
            }
        });

    }

    public interface OnItemClickLitener {
        void onClick(int position);
    }

    private OnItemClickLitener litener;

    public void setOnItemClick(OnItemClickLitener litener) {
        this.litener = litener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds every view of the shared item layout; only img, llShop, rlTag and tvPriceNor are
     * changed by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;


        private LinearLayout llShop;
        private ImageView ivShopImage;
        private TextView tvShopTitle;
        private TextView tvPriceNor;
        private TextView tvPriceVip;
        private ImageView ivAddCart;

        private RelativeLayout rlTag;
        private TextView tvTag1;
        private TextView tvTag2;
        private TextView tvTag3;
        private TextView tvTag4;

        public ViewHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.iv_shop);

            llShop = (LinearLayout) itemView.findViewById(R.id.ll_shop);

            rlTag = (RelativeLayout) itemView.findViewById(R.id.rl_tag);

            ivShopImage = (ImageView) itemView.findViewById(R.id.iv_shop_image);
            tvShopTitle = (TextView) itemView.findViewById(R.id.tv_shop_title);
            tvPriceNor = (TextView) itemView.findViewById(R.id.tv_price_nor);
            tvPriceVip = (TextView) itemView.findViewById(R.id.tv_price_vip);
            ivAddCart = (ImageView) itemView.findViewById(R.id.iv_add_cart);

            tvTag1 = (TextView) itemView.findViewById(R.id.tv_title1);
            tvTag2 = (TextView) itemView.findViewById(R.id.tv_title2);
            tvTag3 = (TextView) itemView.findViewById(R.id.tv_title3);
            tvTag4 = (TextView) itemView.findViewById(R.id.tv_title4);
        }

    }
}
