/*
 * Shows a fixed grid of seven home-screen category cells and fills them from a list of
 * HomeClassifyBean. The constructors inflate view_classify_grid and collect the cells in a set
 * order. upData then binds entry i of the list to cell i. For each cell it writes two titles and
 * uses the entry's tag to choose between a two-image row and a single image.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.bean.HomeClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 说明：首页分类
 * </p>
 */
public class ClassifyGridView extends LinearLayout {

    private Context context;
    /**
     * Cells in binding order: list entry 0 goes to classify_smartlife and entry 6 goes to
     * classify_goodgoods.
     */
    private List<RelativeLayout> items = new ArrayList<>();
    private List<HomeClassifyBean> datas = new ArrayList<>();

    public ClassifyGridView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ClassifyGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_classify_grid, this, true);
        items.add((RelativeLayout) findViewById(R.id.classify_smartlife));
        items.add((RelativeLayout) findViewById(R.id.classify_healthyife));
        items.add((RelativeLayout) findViewById(R.id.classify_enjoy));
        items.add((RelativeLayout) findViewById(R.id.classify_house));
        items.add((RelativeLayout) findViewById(R.id.classify_pet));
        items.add((RelativeLayout) findViewById(R.id.classify_loveme));
        items.add((RelativeLayout) findViewById(R.id.classify_goodgoods));
    }

    /**
     * The list must hold at least seven entries, one per cell, because every index below
     * items.size() is read; entries past the seventh are ignored. Images are set from resource
     * ids, not loaded from URLs.
     */
    public void upData(final List<HomeClassifyBean> data) {
        datas.addAll(data);
        for (int i = 0; i < items.size(); i++) {

            final View view = items.get(i);

            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(data.get(i).getTitle());
            TextView title2 = (TextView) view.findViewById(R.id.tv_title2);
            title2.setText(data.get(i).getTitle2());

            LinearLayout photo2 = (LinearLayout) view.findViewById(R.id.ll_photo2);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_img);
            ImageView iv1 = (ImageView) view.findViewById(R.id.img2);
            ImageView iv2 = (ImageView) view.findViewById(R.id.img3);
            // Tag 0 shows the ll_photo2 pair with imgId1 and imgId2 and hides iv_img. Any other
            // tag hides the pair and shows imgId in iv_img.
            if (data.get(i).getTag() == 0) {
                photo2.setVisibility(VISIBLE);
                iv.setVisibility(GONE);
                iv1.setImageResource(data.get(i).getImgId1());
                iv2.setImageResource(data.get(i).getImgId2());
            } else {
                photo2.setVisibility(GONE);
                iv.setVisibility(VISIBLE);
                iv.setImageResource(data.get(i).getImgId());
            }

        }
    }

    /**
     * Callback carrying a mode code, for a click on an item or for a click on a shop at a given
     * position.
     */
    public interface OnItemListrener<T> {
        void onItemClick(int MODEL, T item);

        void onShopClick(int MODEL, int position, T item);
    }

}
