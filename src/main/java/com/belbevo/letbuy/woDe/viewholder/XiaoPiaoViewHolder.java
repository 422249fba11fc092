/*
 * Renders one uploaded receipt as a list row. setData formats the upload time two ways, sets the
 * review message, icon and reason block from status, and rebuilds a horizontal strip of thumbnails
 * from a comma-separated path list. Each thumbnail's tag holds its index and the full path array.
 * A shared click listener reads that tag and opens XiaoPiaoPhotoViewActivity at the tapped
 * picture, with a shared-element transition on Jelly Bean and later.
 */
package com.belbevo.letbuy.woDe.viewholder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.ReceiptModel;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.woDe.XiaoPiaoPhotoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XiaoPiaoViewHolder extends BaseViewHolder<ReceiptModel>{
    
    private TextView mTimeTv;
    private TextView mTimeDes;
    private ImageView mStatusIv;
    /**
     * Holds the reason_tip and xiaopiao_item_reason_tv children. These are looked up on each bind
     * rather than cached.
     */
    private RelativeLayout mFailReasonLayout;
    private LinearLayout mImageContentLayout;
    
    public XiaoPiaoViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_wodexiaopiao);
        mTimeTv = $(R.id.upload_time);
        mTimeDes = $(R.id.upload_tip);
        mStatusIv = $(R.id.shenhe_state_img);
        mFailReasonLayout = $(R.id.xiaopiao_item_fail_reason_rl);
        mImageContentLayout = $(R.id.scrollview_content);
    }
    
    @Override
    public void setData(ReceiptModel data) {
        String timeStr = null;
        String timeDiscription = null;
        try {
            // addtime is epoch seconds, turned into milliseconds for both the exact time and the
            // relative description. Only NumberFormatException is caught. On bad input both
            // strings stay null, mTimeTv shows empty text, and the concatenations below insert
            // "null".
            timeStr = TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(data.addtime) * 1000, null);
            timeDiscription = TimeUtil.getDescriptionTimeFromTimestamp(Long.parseLong(data.addtime) * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTimeTv.setText(timeStr);
        
        // Status 0 means pending and hides both the icon and the reason block. Status 1 (passed)
        // and -1 (failed) show both and put data.msg under a matching label. Any other value
        // changes none of these views.
        if (data.status == 0) {
            mTimeDes.setText("您于" + timeDiscription + "上传了超市小票，请耐心等待审核结果");
            mStatusIv.setVisibility(View.GONE);
            mFailReasonLayout.setVisibility(View.GONE);
        }else if(data.status == 1){
            mTimeDes.setText("您于" + timeDiscription + "上传了超市小票，已经通过审核");
            mStatusIv.setVisibility(View.VISIBLE);
            mStatusIv.setImageResource(R.mipmap.shenhetongguo);
            
            mFailReasonLayout.setVisibility(View.VISIBLE);
            TextView reasonTip = (TextView)mFailReasonLayout.findViewById(R.id.reson_tip);
            reasonTip.setVisibility(View.VISIBLE);
            reasonTip.setText("审核通过:");
            TextView reasonTv = (TextView)mFailReasonLayout.findViewById(R.id.xiaopiao_item_reason_tv);
            reasonTv.setText(data.msg);
        }else if(data.status == -1){
            mTimeDes.setText("您于" + timeDiscription + "上传了超市小票，未通过审核");
            mStatusIv.setVisibility(View.VISIBLE);
            mStatusIv.setImageResource(R.mipmap.shenheshibai);
            
            mFailReasonLayout.setVisibility(View.VISIBLE);
            TextView reasonTip = (TextView)mFailReasonLayout.findViewById(R.id.reson_tip);
            reasonTip.setVisibility(View.VISIBLE);
            reasonTip.setText("审核失败:");
            TextView reasonTv = (TextView)mFailReasonLayout.findViewById(R.id.xiaopiao_item_reason_tv);
            reasonTv.setText(data.msg);
        }
        
        // pic is a comma-separated list of relative paths, so "a.jpg,b.jpg" gives two thumbnails.
        String[] imgPathList = data.pic.split(",");
        if(imgPathList != null && imgPathList.length > 0) {
            // Clearing first stops thumbnails from an earlier item bound to this recycled holder
            // from piling up in front of the new ones.
            mImageContentLayout.removeAllViews();
            setupImageListView(mImageContentLayout, imgPathList);
        }
    }

    /** 设置图片显示列表 **/
    private void setupImageListView(LinearLayout imageContentView, String[] imgPathList) {
        // Adds one NetworkImageView per path, in list order, so the index i matches the position
        // later sent to the photo viewer.
        for (int i = 0; i < imgPathList.length; i++) {
            NetworkImageView niv = new NetworkImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Both dimensions overwrite the constructor's WRAP_CONTENT and MATCH_PARENT, so each
            // thumbnail is a square of 95 dp converted to pixels.
            params.width = ComUtils.dp2px(getContext(), 95);
            params.height = ComUtils.dp2px(getContext(), 95);
            // These margins are raw pixels and are not converted from dp.
            params.setMargins(5, 2, 5, 0);
            niv.setLayoutParams(params);
            niv.setScaleType(ImageView.ScaleType.FIT_XY);
            niv.setBackgroundColor(getContext().getResources().getColor(R.color.img_bg));
            ComUtils.setDefaultAndErrorImage(niv);
            niv.setImageUrl(ConfigUtil.getServerAddress() + imgPathList[i], VolleySingleton.getVolleySingleton(getContext()).getImageLoader());
            // Key 1 stores this thumbnail's index and key 2 stores the whole path array. The click
            // listener reads both keys, so both must be set.
            Map<Integer, Object> positionMap = new HashMap<Integer, Object>();
            positionMap.put(1, i);   //where is it scroll in the imgList
            positionMap.put(2, imgPathList);
            niv.setTag(positionMap);
            niv.setOnClickListener(onImageClickListener);
            imageContentView.addView(niv);
        }
    }
    
    /**
     * All thumbnails in this holder share this one listener. It tells them apart only through the
     * tag map set in setupImageListView.
     */
    public View.OnClickListener onImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Map<Integer, ?> positionMap = (Map<Integer, Object>)v.getTag();
            int position = (Integer)positionMap.get(1);
            String[] imgList = (String[])positionMap.get(2);
            // The array is copied into an ArrayList because Bundle.putStringArrayList takes only
            // an ArrayList. The raw relative paths are passed, not the server-prefixed URLs used
            // for the thumbnails.
            final ArrayList<String> picPaths = new ArrayList<String>();
            for (int i = 0; i < imgList.length; i++) {
                picPaths.add(imgList[i]);
            }
            
            Intent intent = new Intent(getContext(), XiaoPiaoPhotoViewActivity.class);
            Bundle data = new Bundle();
            data.putInt(XiaoPiaoPhotoViewActivity.VIEW_TYPE, XiaoPiaoPhotoViewActivity.VIEW_NETWORK_IMG);
            data.putInt("position", position);
            data.putStringArrayList("picPaths", picPaths);
            intent.putExtras(data);

            // Jelly Bean or later goes through the shared-element start. Older versions start the
            // activity with no options.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                startSharedElementActivity(intent, v);
            } else {
                getContext().startActivity(intent);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startSharedElementActivity(Intent intent, View view) {
        // getContext() must be an Activity here, or the cast throws ClassCastException. The tapped
        // thumbnail is paired with the transition name "shared_view".
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)getContext(), view, "shared_view");
        getContext().startActivity(intent, activityOptions.toBundle());
    }
}
