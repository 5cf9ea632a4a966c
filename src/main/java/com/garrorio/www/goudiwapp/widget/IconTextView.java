/*
 * A RelativeLayout that inflates a title and a second text and styles them from XML attributes:
 * title text, an optional left icon, optional second text and its color. When the second text
 * attribute is absent, that view is hidden; icon_car, the default icon value, is treated as no
 * icon. The public setters change text, icon or color afterward without changing visibility.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;

/**
 * 图标与文字视图
 */

public class IconTextView extends RelativeLayout {

    private Context context;
    private TextView title;
    private TextView title2;

    public IconTextView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_icon_textview, this);
        title = (TextView) findViewById(R.id.tv_title);
        title2 = (TextView) findViewById(R.id.tv_title2);

        if (attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
            // With no icon attribute the value is icon_car, which the check below treats as no
            // icon.
            int titleIcon = array.getResourceId(R.styleable.IconTextView_itv_b_icon, R.mipmap.icon_car);
            String ttitle = array.getString(R.styleable.IconTextView_itv_a_title);
            String ttitle2 = array.getString(R.styleable.IconTextView_itv_c_title2);

            // Read as a color resource id, falling back to colorMidGray, and turned into a color
            // below.
            int t2Color = array.getResourceId(R.styleable.IconTextView_itv_d_title2Color, R.color.colorMidGray);
            // Values are read into locals first, so recycling here comes before the views use
            // them.
            array.recycle();
            title.setText(ttitle);
            title2.setTextColor(getResources().getColor(t2Color));
            // The second line shows only when the attribute is set; otherwise it takes no space.
            if (ttitle2 == null){
                title2.setVisibility(View.GONE);
            }else{
                title2.setVisibility(View.VISIBLE);
                title2.setText(ttitle2);
            }

            // 默认图标表示不显示左侧图标
            if (titleIcon == R.mipmap.icon_car){
                // Because icon_car is the no-icon marker, giving it explicitly in XML also shows
                // no icon; setIcon can still set it.
                title.setCompoundDrawables(null,null,null,null);
            }else{
                Drawable left = context.getResources().getDrawable(titleIcon);
                left.setBounds(0,0,left.getMinimumWidth(),left.getMinimumHeight());
                title.setCompoundDrawables(left,null,null,null);
            }
        }

    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * Sets text only; a second line hidden by XML stays hidden after this call.
     */
    public void setTitle2(String title){
        title2.setText(title);
    }

    public String getTitle2Text(){
        return title2.getText().toString();
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
     * existing bounds.
     */
    public void setIcon(int iconId){
        Drawable left = context.getResources().getDrawable(iconId);
        left.setBounds(0,0,left.getMinimumWidth(),left.getMinimumHeight());
        title.setCompoundDrawables(left,null,null,null);
    }

    /**
     * Takes a color resource id, not a color value, and looks it up through getResources.
     */
    public void setText2Color(int colorId){
        title2.setTextColor(getResources().getColor(colorId));
    }
}
