/*
 * Shows one category title from a fixed list of eight, picked by the int "tag" argument.
 */
package com.garrorio.www.goudiwapp.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;

public class TestFragment extends BaseFragment {
    private static TestFragment instance;

    private String[] title = {"美食街", "电器城", "家居", "运动", "母婴玩具", "服饰", "鞋品", "汽车配件"};

    /**
     * Each call replaces instance, so only the latest instance is kept.
     */
    public static TestFragment getInstance(Bundle b) {
        instance = new TestFragment();
        instance.setArguments(b);
        return instance;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

        // A bundle without "tag" gives 0, the first title; values outside 0 to 7 throw, and a
        // fragment built without arguments fails here.
        int tag = getArguments().getInt("tag");
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(title[tag]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }
}
