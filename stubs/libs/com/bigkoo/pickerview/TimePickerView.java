// Stand-in for Android-PickerView (com.bigkoo.pickerview): own code written from the app's calls, not the maker's.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Year / month / day picker: Confirm calls onTimeSelect with the chosen date (00:00). */
public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        String cancelText = "取消", submitText = "确定";
        int titleBgColor = 0xFFF5F5F5;
        boolean outSideCancelable = true, cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The type is ignored in this stub, which always shows year, month and day wheels, unlike
         * Android-PickerView, where it chooses the wheels.
         */
        public Builder setType(Type t) { return this; }
        public Builder setCancelText(String s) { cancelText = s; return this; }
        public Builder setSubmitText(String s) { submitText = s; return this; }
        /**
         * Size, colour and label setters ignore their value here, unlike Android-PickerView, which
         * applies them.
         */
        public Builder setContentSize(int size) { return this; }
        public Builder setTitleSize(int size) { return this; }
        public Builder setOutSideCancelable(boolean b) { outSideCancelable = b; return this; }
        public Builder isCyclic(boolean b) { cyclic = b; return this; }
        public Builder setTextColorCenter(int color) { return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }
        public Builder isCenterLabel(boolean b) { return this; }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder b;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        final NumberPicker year = PickerDialog.wheel(b.context, 1900, 2100, now.get(Calendar.YEAR), b.cyclic);
        final NumberPicker month = PickerDialog.wheel(b.context, 1, 12, now.get(Calendar.MONTH) + 1, b.cyclic);
        final NumberPicker day = PickerDialog.wheel(b.context, 1, 31, now.get(Calendar.DAY_OF_MONTH), b.cyclic);
        NumberPicker.OnValueChangeListener fit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
        fit.onValueChange(year, 0, 0);
        PickerDialog.show(b.context, b.cancelText, b.submitText, b.titleBgColor, b.outSideCancelable, new PickerDialog.OnConfirm() {
            @Override
            public void confirm(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, day.getValue());
                b.listener.onTimeSelect(c.getTime(), v);
            }
        }, year, month, day);
    }
}
