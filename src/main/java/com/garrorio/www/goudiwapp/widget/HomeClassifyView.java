/*
 * Shows one home-page category block: a title with a left icon, a theme image, four category tags
 * and seven product slots from the inflated layout. upData fills it from a HomeFBean, loading
 * images with Glide at widths taken from dimension resources and wiring every click to an
 * OnItemClickListener. Each click checks for the listener when it happens, so the listener can be
 * set before or after upData. After clear() every view reference is null, and any later call that
 * uses them throws NullPointerException.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.HomeFBean;
import com.garrorio.www.goudiwapp.util.LogUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页非品牌分类项
 * 1.icon
 * 2.主题图
 * 3.大图下的标签
 * 4.商品项(7个)
 */

public class HomeClassifyView extends LinearLayout {
    /**
     * Views below are looked up once in initView from the inflated layout.
     */
    private TextView tvMore;
    private TextView tvTitle;
    private Context mContext;
    private ImageView ivImg;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;
    private View shop1;
    private View shop2;
    private View shop3;
    private View shop4;
    private View shop5;
    private View shop6;
    private View shop7;
    /**
     * The seven product slots in order; upData fills them by index from the goods list.
     */
    private List<View> shops;
    private OnItemClickListener itemClickListener;
    /**
     * Pixel width added to product image URLs as the resize width.
     */
    private int size;
    /**
     * Pixel width added to the theme image URL as the resize width.
     */
    private int sizeBig;

    /**
     * Drops the references to the child views, the context and the slot list; shops must still be
     * non-null here, so a second call throws.
     */
    public void clear(){
        tvMore = null;
        tvTitle = null;
        mContext = null;
        ivImg = null;
        tvTitle1 = null;
        tvTitle2 = null;
        tvTitle3 = null;
        tvTitle4 = null;
        shop1 = null;
        shop2 = null;
        shop3 = null;
        shop4 = null;
        shop5 = null;
        shop6 = null;
        shop7 = null;
        shops.clear();
        shops = null;
    }

    public HomeClassifyView(Context context) {
        super(context);
        // Both dimensions are read before initView; they are only used later, when upData builds
        // image URLs.
        size = context.getResources().getDimensionPixelOffset(R.dimen.x330);
        sizeBig = context.getResources().getDimensionPixelOffset(R.dimen.y586);

        initView(context, null);
    }

    public HomeClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = context.getResources().getDimensionPixelOffset(R.dimen.x330);
        sizeBig = context.getResources().getDimensionPixelOffset(R.dimen.y586);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // Attaches the inflated layout to this view, so findViewById below searches inside it.
        LayoutInflater.from(context).inflate(R.layout.view_home_classify, this, true);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);
        tvTitle4 = (TextView) findViewById(R.id.tv_title4);
        shop1 = findViewById(R.id.view_shop1);
        shop2 = findViewById(R.id.view_shop2);
        shop3 = findViewById(R.id.view_shop3);
        shop4 = findViewById(R.id.view_shop4);
        shop5 = findViewById(R.id.view_shop5);
        shop6 = findViewById(R.id.view_shop6);
        shop7 = findViewById(R.id.view_shop7);
        shops = new ArrayList<>();
        shops.add(shop1);
        shops.add(shop2);
        shops.add(shop3);
        shops.add(shop4);
        shops.add(shop5);
        shops.add(shop6);
        shops.add(shop7);

        // Code-created views have no attributes, so their title and icon stay as the layout sets
        // them until setTitleDrawableAndTitle is called.
        if (attrs != null){
            TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.HomeClassifyView);
            if (types != null){
                // With no icon attribute, icon_car is used as the title's left icon.
                int titleIconId = types.getResourceId(R.styleable.HomeClassifyView_hcv_b_icon, R.mipmap.icon_car);
                String title = types.getString(R.styleable.HomeClassifyView_hcv_a_title);
                Drawable leftDrawable = context.getResources().getDrawable(titleIconId);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not show.
                leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
                tvTitle.setText(title);
                tvTitle.setCompoundDrawables(leftDrawable,null,null,null);
                // Recycle is called only after the icon and title are read; the TypedArray must
                // not be used after this.
                types.recycle();
            }
        }
    }

    /**
     * Replaces both the left icon and the title text; drawableId must be a drawable resource id.
     */
    public void setTitleDrawableAndTitle(int drawableId,String title){
        Drawable leftDrawable = mContext.getResources().getDrawable(drawableId);
        leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(leftDrawable,null,null,null);
        tvTitle.setText(title);
    }

    public void setOnMoreClick(OnClickListener listener){
        tvMore.setOnClickListener(listener);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fills the block from a bean: goods may hold up to seven items, and secondCategory needs at
     * least four entries, or the indexing below throws.
     */
    public void upData(HomeFBean bean){
        //更新图片
        LogUtil.e("imgb",bean.getBackimg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+sizeBig);
        // The query string asks for webp format resized to width sizeBig; the application context
        // is used for the Glide request.
        Glide.with(mContext.getApplicationContext()).load(bean.getBackimg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+sizeBig).centerCrop().into(ivImg);
        ivImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onThemeImgClick();
                }
            }
        });

        //更新商品项
        List<HomeFBean.GoodsBean> goods = bean.getGoods();
        // Slot i shows goods item i, so more than seven goods throws IndexOutOfBoundsException,
        // and slots past goods.size() keep whatever they showed before.
        for (int i=0;i<goods.size();i++){
            // Final so each slot's click listener reports its own item, not the last one in the
            // loop.
            final HomeFBean.GoodsBean bean1 = goods.get(i);
            updataShop(bean1,shops.get(i));
            shops.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(bean1);
                    }
                }
            });
        }
        //更新分类项
        final List<HomeFBean.SecondCategoryBean> secondCategory = bean.getSecondCategory();
        // Only the first four categories are shown; any more are ignored.
        tvTitle1.setText(secondCategory.get(0).getName());
        tvTitle2.setText(secondCategory.get(1).getName());
        tvTitle3.setText(secondCategory.get(2).getName());
        tvTitle4.setText(secondCategory.get(3).getName());
        // Each tag listener reads the list at click time, so it reports the category at that index
        // in the list passed to this call.
        tvTitle1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onTagClick(secondCategory.get(0));
                }
            }
        });

        tvTitle2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onTagClick(secondCategory.get(1));
                }
            }
        });
        tvTitle3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onTagClick(secondCategory.get(2));
                }
            }
        });
        tvTitle4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onTagClick(secondCategory.get(3));
                }
            }
        });
    }

    /**
     * Fills one product slot by finding its child views by id; every slot view must contain these
     * ids.
     */
    private void updataShop(final HomeFBean.GoodsBean bean1, View view) {
        ImageView ivShopImage = (ImageView) view.findViewById(R.id.iv_shop_image);
        TextView tvShopTitle = (TextView) view.findViewById(R.id.tv_shop_title);
        TextView tvPriceNor = (TextView) view.findViewById(R.id.tv_price_nor);
        TextView tvPriceVip = (TextView) view.findViewById(R.id.tv_price_vip);
        ImageView ivAddCart = (ImageView) view.findViewById(R.id.iv_add_cart);

        LogUtil.e("img",bean1.getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size);
        // fitCenter keeps the whole product image inside the slot, and R.mipmap.error replaces it
        // if loading fails.
        Glide.with(mContext.getApplicationContext()).load(bean1.getImg()+"?x-oss-process=image/format,webp/resize,m_mfit,w_"+size).fitCenter().error(R.mipmap.error).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                LogUtil.e("----------------------",e.toString());
                // Returning false from both callbacks only logs, and leaves Glide to set the error
                // or loaded image on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(ivShopImage);
        // The normal price is formatted by PriceUtil.getPriceSp with the three numbers passed in.
        tvPriceNor.setText(PriceUtil.getPriceSp(Float.valueOf(bean1.getServer_price()),11,15,11));
        // Joins the two parts returned by PriceUtil.getPrice with a dot and puts the yuan sign in
        // front.
        tvPriceVip.setText("￥"+PriceUtil.getPrice(Float.valueOf(bean1.getSell_price()))[0]+"."+PriceUtil.getPrice(Float.valueOf(bean1.getSell_price()))[1]);
        tvShopTitle.setText(bean1.getName());

        // The cart icon has its own listener, separate from the whole-slot click set in upData.
        ivAddCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onAddCartClick(bean1);
                }
            }
        });

    }


    public interface OnItemClickListener{
        void onTagClick(HomeFBean.SecondCategoryBean bean);
        void onThemeImgClick();
        void onItemClick(HomeFBean.GoodsBean bean);
        void onAddCartClick(HomeFBean.GoodsBean bean);
    }


}
