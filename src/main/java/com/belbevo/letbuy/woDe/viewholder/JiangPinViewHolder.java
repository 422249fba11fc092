/*
 * Renders one prize record as a list row. The constructor inflates item_wodejiangpin and caches
 * six views. On each bind, setData loads the prize image from the server, formats the lottery
 * time, shows or hides the explanation block by type, and picks a status icon and tip by status.
 * It also attaches a button listener that opens the phone dialer.
 */
package com.belbevo.letbuy.woDe.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.JiangPinModel;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

public class JiangPinViewHolder extends BaseViewHolder<JiangPinModel>{
    
    private NetworkImageView mJiangPinNiv;
    private TextView mTime;
    private TextView mTips;
    private TextView mKefu;
    private LinearLayout mShuoMingLayout;
    private ImageView mStateIv;
    
    public JiangPinViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_wodejiangpin);
        mJiangPinNiv = $(R.id.jiangpin_niv);
        mTime = $(R.id.jiangpin_time);
        mTips = $(R.id.jiangpin_tips);
        mKefu = $(R.id.jiangpin_kefu);
        mShuoMingLayout = $(R.id.jiangpin_shuoming_linear);
        mStateIv = $(R.id.jiangpin_state_iv);
    }
    
    @Override
    public void setData(JiangPinModel data) {
        ComUtils.setDefaultAndErrorImage(mJiangPinNiv);
        mJiangPinNiv.setImageUrl(ConfigUtil.getServerAddress() + data.img, VolleySingleton.getVolleySingleton(getContext()).getImageLoader());
        String timeStr = null;
        try {
            timeStr = TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(data.lotterydate) * 1000, null);
        } catch (Exception e){
            e.printStackTrace();
            MyLog.e(this, " TimeUtil.getFormatTimeFromTimestamp error");
        }
        
        // Only types 1 and 2 change the block's visibility. Any other value keeps the state left
        // by the previously bound item.
        if (data.type == 1) {
            mShuoMingLayout.setVisibility(View.GONE);
        } else if (data.type == 2) {
            mShuoMingLayout.setVisibility(View.VISIBLE);
        }
        mTime.setText(timeStr);
        
        String tipStr = null; //中奖状态：-1表示过期，0表示未领取，1表示已领取
        if (data.status == -1) {
            mStateIv.setImageResource(R.mipmap.yilingqu);
            tipStr = getContext().getResources().getString(R.string.lottery_yiguoqi_tip);
        } else if (data.status == 0) {
            mStateIv.setImageResource(R.mipmap.weilingqu);
            tipStr = getContext().getResources().getString(R.string.lottery_weilingqu_tip);
        } else if (data.status == 1) {
            mStateIv.setImageResource(R.mipmap.yilingqu);
            tipStr = getContext().getResources().getString(R.string.lottery_yilingqu_tip);
        }
        try {
            // The tip string is a format pattern that gets pname and is then parsed as HTML. If
            // status is none of -1, 0 or 1, tipStr is still null and String.format throws. The
            // catch logs this, and mTips keeps its earlier text.
            mTips.setText(Html.fromHtml(String.format(tipStr, data.pname)));
        } catch (Exception e) {
            MyLog.e(this, "mTips.setText Error");
        }
        
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the holder's context is not an
        // Activity.
        mKefu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
}
