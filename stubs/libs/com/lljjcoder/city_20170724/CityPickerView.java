// Stand-in for CityPicker (com.lljjcoder.city_20170724): own code written from the app's calls, not the maker's.
package com.lljjcoder.city_20170724;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.city_20170724.bean.CityBean;
import com.lljjcoder.city_20170724.bean.DistrictBean;
import com.lljjcoder.city_20170724.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Province / city / district picker over the region table regions.json (same ids as the shop
 * server). Confirm calls onSelected with the three chosen regions.
 */
public class CityPickerView {
    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        int textSize, backgroundPop, textColor, visibleItemsCount, itemPadding;
        String title, titleBackgroundColor, titleTextColor, confirTextColor, cancelTextColor;
        String province, city, district;
        boolean provinceCyclic, cityCyclic, districtCyclic, onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int v) { textSize = v; return this; }
        public Builder title(String v) { title = v; return this; }
        public Builder backgroundPop(int v) { backgroundPop = v; return this; }
        public Builder titleBackgroundColor(String v) { titleBackgroundColor = v; return this; }
        public Builder titleTextColor(String v) { titleTextColor = v; return this; }
        public Builder confirTextColor(String v) { confirTextColor = v; return this; }
        public Builder cancelTextColor(String v) { cancelTextColor = v; return this; }
        public Builder province(String v) { province = v; return this; }
        public Builder city(String v) { city = v; return this; }
        public Builder district(String v) { district = v; return this; }
        public Builder textColor(int v) { textColor = v; return this; }
        public Builder provinceCyclic(boolean v) { provinceCyclic = v; return this; }
        public Builder cityCyclic(boolean v) { cityCyclic = v; return this; }
        public Builder districtCyclic(boolean v) { districtCyclic = v; return this; }
        public Builder visibleItemsCount(int v) { visibleItemsCount = v; return this; }
        public Builder itemPadding(int v) { itemPadding = v; return this; }
        public Builder onlyShowProvinceAndCity(boolean v) { onlyShowProvinceAndCity = v; return this; }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }

    private final Builder b;
    private OnCityItemClickListener listener;
    private JSONArray regions;

    private CityPickerView(Builder b) {
        this.b = b;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (regions == null) regions = load();
        final Context ctx = b.context;
        final NumberPicker pp = wheel(ctx, regions, b.province, b.provinceCyclic);
        final NumberPicker cp = new NumberPicker(ctx);
        final NumberPicker dp = new NumberPicker(ctx);
        fill(cp, cities(pp), b.city, b.cityCyclic);
        fill(dp, districts(pp, cp), b.district, b.districtCyclic);
        pp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int o, int n) {
                fill(cp, cities(pp), null, b.cityCyclic);
                fill(dp, districts(pp, cp), null, b.districtCyclic);
            }
        });
        cp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int o, int n) {
                fill(dp, districts(pp, cp), null, b.districtCyclic);
            }
        });

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(ctx);
        Button no = new Button(ctx);
        no.setText("取消");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button ok = new Button(ctx);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JSONObject p = at(regions, pp), c = at(cities(pp), cp), d = at(districts(pp, cp), dp);
                if (listener != null) listener.onSelected(new ProvinceBean(p.optLong("id"), p.optString("name")),
                        new CityBean(c.optLong("id"), c.optString("name")), new DistrictBean(d.optLong("id"), d.optString("name")));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel();
            }
        });
        bar.addView(no);
        bar.addView(new View(ctx), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(ctx);
        for (NumberPicker w : new NumberPicker[]{pp, cp, dp}) {
            w.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** The entry shown by wheel w (its value may exceed a shorter list set since). */
    private static JSONObject at(JSONArray list, NumberPicker w) {
        return list.optJSONObject(Math.min(w.getValue(), list.length() - 1));
    }

    private JSONArray cities(NumberPicker pp) {
        return at(regions, pp).optJSONArray("cities");
    }

    private JSONArray districts(NumberPicker pp, NumberPicker cp) {
        return at(cities(pp), cp).optJSONArray("districts");
    }

    private static NumberPicker wheel(Context ctx, JSONArray list, String name, boolean cyclic) {
        NumberPicker p = new NumberPicker(ctx);
        fill(p, list, name, cyclic);
        return p;
    }

    /** Shows the names of list on p, selecting the entry called name (else the first). */
    private static void fill(NumberPicker p, JSONArray list, String name, boolean cyclic) {
        String[] names = new String[list.length()];
        int sel = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optJSONObject(i).optString("name");
            if (names[i].equals(name)) sel = i;
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(sel);
        p.setWrapSelectorWheel(cyclic);
    }

    private JSONArray load() {
        try (InputStream in = getClass().getResourceAsStream("/com/lljjcoder/city_20170724/regions.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("region table missing", e);
        }
    }
}
