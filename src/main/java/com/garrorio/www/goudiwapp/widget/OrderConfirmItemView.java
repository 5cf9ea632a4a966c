/*
 * Builds a row for one cart item on an order-confirmation screen. The CartsBean constructor
 * inflates the row layout, finds its views and fills them with the item's image, name, price,
 * count and specs. The other two constructors only inflate the layout and leave the views empty.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.CartsBean;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.util.glide.GlideRoundTransform;

public class OrderConfirmItemView extends LinearLayout {
    private Context context;
    private ImageView shopImg;
    private TextView tvShopTitle;
    private TextView tvShopPrice;
    private TextView tvShopNum;
    private TextView tvShopAtt;
    private CartsBean bean;
    private int size;

    public OrderConfirmItemView(CartsBean bean, Context context) {
        super(context);
        this.bean = bean;
        this.context = context;
        // Target image width in pixels, read from the x250 dimension and passed into the image URL
        // below; the other constructors leave it at 0.
        size = context.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.x250);
        initView();
        initData();
    }

    public OrderConfirmItemView(Context context) {
        super(context);
        this.context = context;
        initView();
        initData();
    }

    public OrderConfirmItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.order_confirm_item, this, true);
        shopImg = (ImageView) findViewById(R.id.order_confirm_item_imgView);
        tvShopTitle = (TextView) findViewById(R.id.order_confirm_item_title_tv);
        tvShopPrice = (TextView) findViewById(R.id.tv_order_confirm_item_price);
        tvShopNum = (TextView) findViewById(R.id.tv_shop_number);
        tvShopAtt = (TextView) findViewById(R.id.order_confirm_item_att_tv);

    }

    private void initData() {
        // The context and layout constructors set no bean, so there is nothing to show.
        if (bean == null) return;
        LogUtil.i("------OrderConfirmItemView-----",bean.toString());
        // Appends an image-processing query that asks for webp and a resize to the row's width;
        // with size 250 the URL ends in ?x-oss-process=image/format,webp/resize,m_mfit,w_250.
        // Using the application context ties the load to the app's lifecycle rather than to this
        // view.
        Glide.with(context.getApplicationContext()).load(bean.getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size).transform(new GlideRoundTransform(context, 4)).into(shopImg);
        tvShopTitle.setText(bean.getName());
        tvShopPrice.setText(PriceUtil.getPriceSp(Float.valueOf(bean.getPrice()),11,15,11));
        // The count is shown with an "x " prefix, for example "x 2".
        tvShopNum.setText("x " + bean.getNum());
        tvShopAtt.setText(bean.getSpecs());
    }
}
