// Stand-in for CityPicker (com.lljjcoder.city_20170724): own code written from the app's calls, not the maker's.
package com.lljjcoder.city_20170724;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.PickerDialog;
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

        /**
         * Never called in this stub, since Cancel only closes the dialog, unlike CityPicker, which
         * calls onCancel.
         */
        void onCancel();
    }

    public static class Builder {
        private final Context context;
        String province, city, district;
        boolean provinceCyclic, cityCyclic, districtCyclic;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These setters ignore their value here, unlike CityPicker, which applies the size, title,
         * colours, item count, padding and province-and-city-only mode.
         */
        public Builder textSize(int v) { return this; }
        public Builder title(String v) { return this; }
        public Builder backgroundPop(int v) { return this; }
        public Builder titleBackgroundColor(String v) { return this; }
        public Builder titleTextColor(String v) { return this; }
        public Builder confirTextColor(String v) { return this; }
        public Builder cancelTextColor(String v) { return this; }
        public Builder province(String v) { province = v; return this; }
        public Builder city(String v) { city = v; return this; }
        public Builder district(String v) { district = v; return this; }
        public Builder textColor(int v) { return this; }
        public Builder provinceCyclic(boolean v) { provinceCyclic = v; return this; }
        public Builder cityCyclic(boolean v) { cityCyclic = v; return this; }
        public Builder districtCyclic(boolean v) { districtCyclic = v; return this; }
        public Builder visibleItemsCount(int v) { return this; }
        public Builder itemPadding(int v) { return this; }
        public Builder onlyShowProvinceAndCity(boolean v) { return this; }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }

    private final Builder b;
    private final JSONArray regions = load();
    private OnCityItemClickListener listener;

    private CityPickerView(Builder b) {
        this.b = b;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker pp = new NumberPicker(b.context);
        final NumberPicker cp = new NumberPicker(b.context);
        final NumberPicker dp = new NumberPicker(b.context);
        fill(pp, regions, b.province, b.provinceCyclic);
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
        PickerDialog.show(b.context, "取消", "确定", Color.TRANSPARENT, true, new PickerDialog.OnConfirm() {
            @Override
            public void confirm(View v) {
                JSONObject p = at(regions, pp), c = at(cities(pp), cp), d = at(districts(pp, cp), dp);
                listener.onSelected(new ProvinceBean(p.optLong("id"), p.optString("name")),
                        new CityBean(c.optLong("id"), c.optString("name")), new DistrictBean(d.optLong("id"), d.optString("name")));
            }
        }, pp, cp, dp);
    }

    private static JSONObject at(JSONArray list, NumberPicker w) {
        return list.optJSONObject(w.getValue());
    }

    private JSONArray cities(NumberPicker pp) {
        return at(regions, pp).optJSONArray("cities");
    }

    private JSONArray districts(NumberPicker pp, NumberPicker cp) {
        return at(cities(pp), cp).optJSONArray("districts");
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
