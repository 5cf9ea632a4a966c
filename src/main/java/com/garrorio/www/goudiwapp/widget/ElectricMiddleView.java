/*
 * Horizontal strip of recommended goods for the home-screen header, built from
 * RecommendBean.DataBean entries. A constructor inflates a header layout that holds a RecyclerView
 * and attaches MyAdapter, which reads the shared datas list. upData replaces that list and tells
 * the adapter to rebind. Each cell loads a resized webp image with Glide and shows the name, a
 * price and a mall price. Tapping the image opens the goods detail screen.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.RecommendBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 说明：首页电气头部中部分
 * </p>
 */
public class ElectricMiddleView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private List<RecommendBean.DataBean> datas = new ArrayList<>();
    private MyAdapter adapter;
    private int layout = R.layout.electric_header3;
    private int layoutitem = R.layout.electric_header3_item;
    /**
     * Colour resource for the price text; 0 keeps the colour defined in the item layout.
     */
    private int color;
    /**
     * Pixel width requested in image URLs, read from dimension x315.
     */
    private int size;


    public ElectricMiddleView(Context context) {
        super(context);
        this.context = context;
        size = getResources().getDimensionPixelOffset(R.dimen.x315);
        initView();
    }

    public ElectricMiddleView(Context context, int layout) {
        super(context);
        this.context = context;
        size = getResources().getDimensionPixelOffset(R.dimen.x315);
        // setLayout has to run before initView, because initView inflates whatever layout holds at
        // that moment. Calling setLayout after construction does not change the view that is
        // already shown.
        setLayout(layout);
        initView();
    }

    public ElectricMiddleView(Context context, int layout, int color) {
        super(context);
        this.context = context;
        size = getResources().getDimensionPixelOffset(R.dimen.x315);
        this.color = color;
        setLayout(layout);
        initView();
    }

    public void clear() {
        datas.clear();
        datas = null;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Read in onCreateViewHolder, so a new value applies only to cells created after the call.
     */
    public void setLayoutitem(int layoutitem) {
        this.layoutitem = layoutitem;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter = new MyAdapter());
    }

    /**
     * Replaces the current entries rather than appending to them, then triggers a full rebind.
     */
    public void upData(List<RecommendBean.DataBean> data) {
        datas.clear();
        datas.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutitem, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // With no data the adapter still reports four cells, and this guard leaves them
            // unbound, so four empty item layouts show as placeholders.
            if (datas.size() != 0) {
                LogUtil.e("elemid", datas.get(position).getImg() +
                        "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                // The image URL gets a query asking for webp output resized to size pixels wide.
                // Example: for image a.jpg and size 315 it becomes
                // a.jpg?x-oss-process=image/format,webp/resize,m_mfit,w_315. A failed load shows
                // the error mipmap.
                Glide.with(context).load(
                        datas.get(position).getImg() +
                                "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                        .error(R.mipmap.error)
                        .into(holder.shopImage);
                holder.shopImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = APPIntent.getGoodDetailActivity(context);
                        // The detail screen receives the goods id as a String extra under the key
                        // id.
                        intent.putExtra("id", datas.get(position).getId() + "");
                        context.startActivity(intent);
                    }
                });
                holder.shopVipPrice.setText("商城价 "+PriceUtil.getPriceSp(Float.valueOf(datas.get(position).getSell_price()), 10, 11, 10));
                // A colour is applied only when the three-argument constructor was given a
                // non-zero resource.
                if(color != 0){
                    holder.shopPrice.setTextColor(getResources().getColor(color));
                }
                holder.shopName.setText(datas.get(position).getName());
                holder.shopPrice.setText(PriceUtil.getPriceSp(Float.valueOf(datas.get(position).getServer_price()), 12, 14, 12));
            }
        }

        @Override
        public int getItemCount() {
            // Empty data gives four placeholder cells; otherwise there is one cell per entry.
            return datas.size() == 0 ? 4 : datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView shopImage;
            TextView shopName;
            TextView shopPrice;
            TextView shopVipPrice;


            public MyViewHolder(View itemView) {
                super(itemView);
                shopImage = (ImageView) itemView.findViewById(R.id.tv_shop_img);
                shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
                shopPrice = (TextView) itemView.findViewById(R.id.tv_shop_price);
                shopVipPrice = (TextView) itemView.findViewById(R.id.tv_shop_vip_price);
            }
        }
    }
}
