/*
 * Shows a filter popup for search results: a min/max price pair plus one radio group per
 * attribute, built by addFilerItem from a list of FilterBean.DataBean. Each picked radio button
 * writes its value into attMap under its group's param, so the map holds at most one value per
 * group. The OK button parses the prices and hands them, with attMap, to the caller's listener.
 * Reset clears the fields, the checks and the map, then tells the listener. Both buttons hide the
 * keyboard and dismiss, and setOnItemClickLinstener must be called before either is tapped.
 */
package com.garrorio.www.goudiwapp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.R;
import com.garrorio.www.goudiwapp.activity.base.BaseActivity;
import com.garrorio.www.goudiwapp.bean.FilterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterPopupWindow extends PopupWindow {

    private Context context;
    private LinearLayout mView;
    private LayoutInflater inflater;
    private LinearLayout moreLy;
    private Map<String, String> attMap;
    public OnItemClickLinstener onItemClickLinstener;
    private TextView minTv;
    private TextView maxTv;

    public interface OnItemClickLinstener {
        void onResetClick();

        void onOkClick(int minPrice, int maxPrice, Map<String, String> attMap);
    }

    public void setOnItemClickLinstener(OnItemClickLinstener onItemClickLinstener) {
        this.onItemClickLinstener = onItemClickLinstener;
    }

    public SearchFilterPopupWindow(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        attMap = new HashMap<>();
        mView = (LinearLayout) inflater.inflate(R.layout.popupwindow_filter, null);
        // Container that addFilerItem fills with one inflated group per filter.
        moreLy = (LinearLayout) mView.findViewById(R.id.more_ly);
        initView(mView);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
        // A finger lifted above the top of pop_filter_layout dismisses the popup; every touch on
        // the root is consumed.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.pop_filter_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView(View view) {
        // listener is a field initializer, which runs before the constructor body, so it is
        // already set when this line runs.
        view.findViewById(R.id.pop_filter_ok_tv).setOnClickListener(listener);
        view.findViewById(R.id.pop_filter_reset_tv).setOnClickListener(listener);
        minTv = (TextView) view.findViewById(R.id.pop_filter_minprice_et);
        maxTv = (TextView) view.findViewById(R.id.pop_filter_maxprice_et);


    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String min = "";
            String max = "";
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            switch (view.getId()) {
                case R.id.pop_filter_ok_tv:
                    try {
                        min = minTv.getText().toString();
                        max = maxTv.getText().toString();
                        // A blank max becomes 1 and a blank min becomes 2, the same pair the catch
                        // sends, so blank and unparsable input reach the listener alike. For
                        // example, min "10" with a blank max gives (10, 1).
                        if (max.trim().equals("")) {
                            max = "1";
                        }
                        if (min.trim().equals("")) {
                            min = "2";
                        }
                        // Only min is trimmed before parsing, so a max with surrounding spaces
                        // fails to parse and takes the catch path. attMap is passed as the live
                        // map, which later reset or addFilerItem calls clear.
                        onItemClickLinstener.onOkClick(Integer.parseInt(min.trim()), Integer.parseInt(max), attMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the try, such as a NumberFormatException, reports min 2
                        // and max 1.
                        onItemClickLinstener.onOkClick(2, 1, attMap);
                    }
                    // After this pair of calls, the keyboard ends hidden before the popup closes.
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    dismiss();
                    break;
                case R.id.pop_filter_reset_tv:
                    // Clears the price fields, the checked radio buttons and attMap.
                    minTv.setText("");
                    maxTv.setText("");
                    // Every child of moreLy comes from addFilerItem and holds a search_recently_rg
                    // group, which the cast relies on.
                    for (int i = 0; i < moreLy.getChildCount(); i++) {
                        ((RadioGroup) moreLy.getChildAt(i).findViewById(R.id.search_recently_rg)).clearCheck();
                    }
                    attMap.clear();
                    onItemClickLinstener.onResetClick();
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    dismiss();
                    break;

            }
        }
    };

    /**
     * 添加参数，更新筛选器信息
     *
     * @param been 筛选条件列表
     */
    public void addFilerItem(List<FilterBean.DataBean> been) {
        // The context must be a BaseActivity. Nothing is built when the activity is finishing or
        // the list is null.
        if (!((BaseActivity)context).isFinishing() && been != null) {
            // Replaces all groups on each call, and drops the picks made in the old ones.
            moreLy.removeAllViews();
            attMap.clear();
            int margin = (int) context.getResources().getDimension(R.dimen.x31);
            // Rechecks isFinishing for each group and stops the build early if the activity starts
            // finishing.
            for (int i = 0; i < been.size() && !((BaseActivity)context).isFinishing(); i++) {
                View searchFilterLy = inflater.inflate(R.layout.layout_searchfilter, null);
                TextView tv = (TextView) searchFilterLy.findViewById(R.id.filter_title);
                tv.setText(been.get(i).getName() + "：");
                RadioGroup radioGroup = (RadioGroup) searchFilterLy.findViewById(R.id.search_recently_rg);

                for (int j = 0; j < been.get(i).getList().size(); j++) {
                    RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_search_rb, null);
                    // The inflated button has no params of its own. Adding it first lets the group
                    // create RadioGroup.LayoutParams for it, which the cast below needs.
                    radioGroup.addView(radioButton);
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
                    // 设置与相邻控件之间的右、下间距
                    params.setMargins(0, 0, margin, margin);
                    radioButton.setLayoutParams(params);
                    radioButton.setText(been.get(i).getList().get(j).getTitle());
                    // Each button carries its group's bean as tag and its index as id, so ids
                    // repeat across groups but are unique within each group.
                    radioButton.setTag(been.get(i));
                    radioButton.setId(j);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                        // clearCheck on reset reports -1, which picks nothing.
                        if (checkedId == -1) return;
                        // The checked id is the button's index, so it selects the matching list
                        // entry. Checking the third button, id 2, stores getList().get(2).getVal()
                        // under the group's param and replaces any earlier pick in that group.
                        FilterBean.DataBean dataBean = (FilterBean.DataBean) radioGroup.findViewById(checkedId).getTag();
                        attMap.put(dataBean.getParam(), dataBean.getList().get(checkedId).getVal());
                    }
                });
                moreLy.addView(searchFilterLy);
            }
        }
    }

}
