/*
 * Foods-page block that shows a header image and a title above a horizontal row of advertised
 * goods. initView inflates the chosen layout, finds the RecyclerView, header image and title, and
 * attaches MyAdapter over the shared datas list. upData, setHeaderImage and setTitle change the
 * shown content only while the host activity is not finishing. A tap on a goods image reports the
 * goods id through OnItemClickListener; the block does not navigate anywhere itself.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.CategoryADBean;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 说明：食品主页中部广告
 * </p>
 */
public class FoodsMiddleView extends LinearLayout {

    /**
     * Receives taps on goods images. setListener must be called before any cell is tapped, because
     * the click handler calls this listener without a null check.
     */
    private OnItemClickListener listener;
    private Context context;
    private RecyclerView recyclerView;
    private ImageView iv;
    private TextView title;
    private MyAdapter adapter;
    private List<CategoryADBean.DataBean.GoodsBean> datas = new ArrayList<>();
    private int layout = R.layout.view_food_middle;
    private int layoutItem = R.layout.item_food_middle_view;
    /**
     * Pixel width requested in image URLs, read from dimension x321 inside initView.
     */
    private int size;

    public FoodsMiddleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Lets the host replace both the block layout and the cell layout. The block layout must still
     * contain recyclerview, iv_img and tv_title, and each cell layout must contain the four ids
     * that MyViewHolder looks up.
     */
    public FoodsMiddleView(Context context, int layout, int layoutItem) {
        super(context);
        this.context = context;
        this.layout = layout;
        this.layoutItem = layoutItem;
        initView();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        iv = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        size = getResources().getDimensionPixelOffset(R.dimen.x321);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter = new MyAdapter());
    }

    /**
     * context must be a BaseActivity, since this method and the header setters cast it to one to
     * call isFinishing. While the activity is finishing the update is skipped.
     */
    public void upData(List<CategoryADBean.DataBean.GoodsBean> data) {
        if (!((BaseActivity) context).isFinishing()) {
            datas.clear();
            datas.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the header from a drawable resource; unlike the other setters it does not check whether
     * the activity is finishing.
     */
    public void setHeaderId(int id) {
        iv.setImageResource(id);
    }

    public void setHeaderImage(String url) {
        if (!((BaseActivity) context).isFinishing()) {
            // Loads with the application context and caches the source image on disk. dontAnimate
            // shows the image without a fade-in.
            Glide.with(context.getApplicationContext()).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.error)
                    .dontAnimate()
                    .into(iv);
        }
    }

    public void setTitle(String t) {
        if (!((BaseActivity) context).isFinishing()) {
            title.setText(t);
        }
    }

    public interface OnItemClickListener {
        void onDetailClick(int id);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutItem, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Guards binding against an empty list; getItemCount returns 0 in that case, so no
            // cells are created.
            if (datas.size() != 0) {
                LogUtil.e("middle", datas.get(position).getImg() +
                        "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size);
                // Uses the same resize query as the home strip, with size as the width. The image
                // bypasses the memory cache and shows the placeholder mipmap while it loads.
                Glide.with(context.getApplicationContext()).load(
                        datas.get(position).getImg() +
                                "?x-oss-process=image/format,webp/resize,m_mfit,w_" + size)
                        .error(R.mipmap.error)
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.placeholder)
                        .dontAnimate()
                        .into(holder.shopImage);
                holder.shopImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the goods id at the bound position to the listener, and the host
                        // decides what to open.
                        listener.onDetailClick(datas.get(position).getId());
                    }
                });
                // Both prices go through PriceUtil.getPriceSp, and the mall price gets a fixed
                // label in front.
                holder.shopVipPrice.setText("商城价 "
                        + PriceUtil.getPriceSp(Float.valueOf(datas.get(position).getSell_price()), 10, 11, 10));
                holder.shopName.setText(datas.get(position).getName());
                holder.shopPrice.setText(PriceUtil.getPriceSp(Float.valueOf(datas.get(position).getServer_price()), 12, 14, 12));
            }
        }

        @Override
        public int getItemCount() {
            // Always equals datas.size(): 0 when the list is empty, otherwise one cell per entry.
            return datas.size() == 0 ? 0 : datas.size();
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
