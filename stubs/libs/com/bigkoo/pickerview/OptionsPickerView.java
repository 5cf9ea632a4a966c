// Stand-in for Android-PickerView (com.bigkoo.pickerview): own code written from the app's calls, not the maker's.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** One-level options picker: Confirm calls onOptionsSelect with the chosen index. */
public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        int titleBgColor = 0xFFF5F5F5, selected;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * These setters ignore their value in this stub, unlike Android-PickerView, which applies
         * the size and colours.
         */
        public Builder setSubCalSize(int size) { return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }
        public Builder setTextColorCenter(int color) { return this; }
        public Builder setSelectOptions(int option1) { selected = option1; return this; }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder b;
    private final List<String> items = new ArrayList<>();

    private OptionsPickerView(Builder b) {
        this.b = b;
    }

    public void setPicker(List<?> options) {
        items.clear();
        for (Object o : options) items.add(String.valueOf(o));
    }

    public void show() {
        final NumberPicker wheel = PickerDialog.wheel(b.context, 0, items.size() - 1, b.selected, false);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        PickerDialog.show(b.context, "取消", "确定", b.titleBgColor, true, new PickerDialog.OnConfirm() {
            @Override
            public void confirm(View v) {
                b.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
            }
        }, wheel);
    }
}
