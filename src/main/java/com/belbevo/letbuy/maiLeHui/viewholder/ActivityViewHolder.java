/*
 * Binds one ActivityModel to a list row by loading its picture from the server, showing its title
 * and formatting its publish timestamp as a date.
 */
package com.belbevo.letbuy.maiLeHui.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.ActivityModel;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.TimeUtil;

public class ActivityViewHolder extends BaseViewHolder<ActivityModel> {

    private TextView mActName;
    private TextView mActTime;
    private ImageView mImgView;

    /**
     * The three views are looked up once here, so setData can reuse them each time the holder is
     * recycled.
     */
    public ActivityViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_market_activities);
        mActName = $(R.id.item_market_activities_name_tv);
        mImgView = $(R.id.item_market_activities_img);
        mActTime = $(R.id.item_market_activities_time_tv);
    }

    @Override
    public void setData(ActivityModel data) {
        // litpic is appended straight onto the server base address, so it must be a path relative
        // to that base.
        Glide.with(getContext())
                .load(ConfigUtil.getServerAddress() + data.litpic)
                .into(mImgView);
        mActName.setText(data.title);
        String timeStr = null;
        try {
            // pubdate holds seconds and is multiplied by 1000 to get milliseconds, e.g.
            // "1500000000" becomes 1500000000000; a non-numeric value leaves timeStr null, which
            // clears the time view.
            timeStr = TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(data.pubdate) * 1000, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mActTime.setText(timeStr);
    }

}
