/*
 * Shows a bottom popup with three wheels for province, city and district, filled from the
 * china_area_data.json asset. The JSON maps a parent code to an object of child codes and names,
 * and "86" is the parent of the provinces. Filling a wheel selects its first item and calls
 * onChanged, which refills the next wheel. Picking a province therefore refreshes both cities and
 * districts, and picking a city refreshes districts. setUpData has to run before the popup is
 * shown, or the wheels stay empty.
 */
package com.belbevo.letbuy.view.AddressSelectView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belbevo.letbuy.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择省、市、区的弹窗。数据是assets里的china_area_data.json：
 * "86"下是各省，省的编码下是各市，市的编码下是各区。选择省后重填市和区，选择市后重填区。
 */
public class AddressPopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    public interface OnAddressSelectListener {
        void onAddressSelect(String province, String city, String district);
    }

    private final Context context;
    private final WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * This starts as an empty object, so looking up any parent finds nothing until setUpData has
     * loaded the asset.
     */
    private JSONObject areas = new JSONObject();
    private OnAddressSelectListener addressSelectListener;

    public AddressPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pw_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        View root = getContentView();
        // Focusable, together with a background drawable, lets the popup close on the back key or
        // on a touch outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        provinceWheel = (WheelView) root.findViewById(R.id.id_province);
        cityWheel = (WheelView) root.findViewById(R.id.id_city);
        districtWheel = (WheelView) root.findViewById(R.id.id_district);
        provinceWheel.addChangingListener(this);
        // Only the province and city wheels are watched, because no lower level depends on the
        // district.
        cityWheel.addChangingListener(this);
        root.findViewById(R.id.btnSubmit).setOnClickListener(this);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        addressSelectListener = listener;
    }

    /** 读取省市区数据并填入滚轮 */
    public void setUpData() {
        try {
            InputStream in = context.getAssets().open("china_area_data.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Any read or parse failure falls back to an empty object, so the wheels end up empty
            // instead of crashing.
            areas = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            areas = new JSONObject();
        }
        // One call cascades: province → onChanged → city → onChanged → district. onChanged for the
        // district wheel then does nothing.
        fill(provinceWheel, "86");
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            // An empty level gives the code "", and optJSONObject("") is null, so the next wheel
            // gets an empty adapter.
            fill(cityWheel, ((Areas) provinceWheel.getViewAdapter()).code(newValue));
        } else if (wheel == cityWheel) {
            fill(districtWheel, ((Areas) cityWheel.getViewAdapter()).code(newValue));
        }
    }

    /** 用parent下的地区填充滚轮，并选中第一项；省和市的滚轮接着填充下一级 */
    private void fill(WheelView wheel, String parent) {
        wheel.setViewAdapter(new Areas(areas.optJSONObject(parent)));
        wheel.setCurrentItem(0);
        // Calling onChanged directly refills the next level to match item 0, with -1 as the old
        // value.
        onChanged(wheel, -1, 0);
    }

    @Override
    public void onClick(View v) {
        // Cancel, and submit with no listener set, only dismiss the popup.
        if (v.getId() == R.id.btnSubmit && addressSelectListener != null) {
            addressSelectListener.onAddressSelect(selected(provinceWheel), selected(cityWheel), selected(districtWheel));
        }
        dismiss();
    }

    private static String selected(WheelView wheel) {
        Areas a = (Areas) wheel.getViewAdapter();
        // An empty level is reported as an empty string instead of indexing into an empty list.
        return a.getItemsCount() == 0 ? "" : a.getItem(wheel.getCurrentItem());
    }

    /** 某一级的地区：编码和名称 */
    private static class Areas implements WheelAdapter {
        /**
         * codes and names are parallel lists, so index i holds a code and its name, in the order
         * JSONObject.keys returns them.
         */
        private final List<String> codes = new ArrayList<>();
        private final List<String> names = new ArrayList<>();

        Areas(JSONObject children) {
            if (children != null) {
                for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                    String code = it.next();
                    codes.add(code);
                    names.add(children.optString(code));
                }
            }
        }

        String code(int index) {
            // An index past the end returns "", which makes the next level empty.
            return index < codes.size() ? codes.get(index) : "";
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        public String getItem(int index) {
            return names.get(index);
        }

        @Override
        public int getMaximumLength() {
            // The longest name's length in characters, 0 when the level is empty.
            int max = 0;
            for (String n : names) {
                max = Math.max(max, n.length());
            }
            return max;
        }
    }
}
