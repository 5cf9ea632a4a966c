/*
 * Shows a picture-picking screen: a grid view and a title bar built by initNav2 whose action
 * button confirms the choice. initData and initListener are empty and the grid gets no adapter
 * here, so the layout and the confirm callback make up all of the screen's behavior.
 */
package com.garrorio.www.goudiwapp.activity.mine;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;

public class PhotoActivity extends BaseActivity {
    public static final int REQUEST_PHOTO = 0x10000;
    private GridView gridview;
    private TextView tvTitle2;

    @Override
    public int setLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected boolean setSteepStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        initNav2("选择图片", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets RESULT_OK with no data and closes the screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        gridview = (GridView) findViewById(R.id.gridview);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        // Recolors the title bar's second text view with colorBg.
        tvTitle2.setTextColor(getResources().getColor(R.color.colorBg));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
