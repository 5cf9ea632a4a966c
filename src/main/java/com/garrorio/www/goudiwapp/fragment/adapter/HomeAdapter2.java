/*
 * Supplies product cards to a RecyclerView through the base class's advance hooks, where count,
 * view type, holder creation and binding all read the same GuessYouBean list. Each card shows a
 * name, a server price, a sell price and an image. Tapping the image passes the item's id to the
 * optional OnBtnClickListener.
 */
package com.garrorio.www.goudiwapp.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.GuessYouBean;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.List;

public class HomeAdapter2 extends RecyclerViewAdapterWith2 {

    private Context context;
    private OnBtnClickListener listener;
    private List<GuessYouBean> list;
    /**
     * Pixel width from R.dimen.x500, added to each image URL to request a server-resized image.
     */
    private int size;

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public HomeAdapter2(List<GuessYouBean> list, Context context) {
        this.list = list;
        this.context = context;
        size = context.getResources().getDimensionPixelOffset(R.dimen.x500);
    }

    @Override
    public int getAdvanceViewType(int position) {
        // Returning the position makes every position its own view type, so a holder is never
        // reused for a different position.
        return position;
    }

    class AdvanceHolder extends RecyclerView.ViewHolder {
        TextView titleTv, priceTv, vipPriceTv;
        ImageView imgView;

        public AdvanceHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.layout_likeitem_title);
            priceTv = itemView.findViewById(R.id.layout_likeitem_price_tv);
            imgView = itemView.findViewById(R.id.layout_likeitem_imgView);
            vipPriceTv = itemView.findViewById(R.id.layout_likeitem_superprice_tv);
        }
    }

    @Override
    public int getAdvanceCount() {
        return list.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateAdvanceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);
        return new AdvanceHolder(view);
    }

    @Override
    protected void onBindAdvanceViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AdvanceHolder advanceHolder = (AdvanceHolder) holder;
        // Both prices go through Float.valueOf, so a price string that is not a number throws
        // NumberFormatException during binding.
        advanceHolder.priceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getServer_price()), 10, 16, 10));
        advanceHolder.vipPriceTv.setText(PriceUtil.getPriceSp(Float.valueOf(list.get(position).getSell_price()),10,11,10));
        advanceHolder.titleTv.setText(list.get(position).getName());
        // The application context keeps the load independent of the hosting screen's lifecycle,
        // and failed loads show R.mipmap.error.
        Glide.with(context.getApplicationContext()).load(list.get(position).getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size)
                .error(R.mipmap.error).into(advanceHolder.imgView);
        advanceHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a listener is set, and the item id, not the adapter
                // position, is passed out.
                if (listener != null) {
                    listener.onClick(list.get(position).getId());
                }
            }
        });
    }

    public interface OnBtnClickListener {
        void onClick(int id);
    }
}
