/*
 * Renders one message as a list row. The constructor inflates item_wodexiaoxi and caches its three
 * text views. setData maps the numeric type to a category label, formats the timestamp, and shows
 * the message content.
 */
package com.belbevo.letbuy.woDe.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.XiaoXiModel;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.TimeUtil;

public class XiaoXiViewHolder extends BaseViewHolder<XiaoXiModel>{
    private TextView mMsgType;
    private TextView mMsgTime;
    private TextView mContent;
    
    public XiaoXiViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_wodexiaoxi);
        mMsgType = $(R.id.msg_type);
        mMsgTime = $(R.id.msg_time);
        mContent = $(R.id.msg_content);
    }
    
    @Override
    public void setData(XiaoXiModel data) {
        // Types 0 to 3 each get their own label string. Any other value, including negative ones,
        // falls back to msg_other, so the label is always set.
        if (data.type == 0) {
            mMsgType.setText(R.string.msg_xitong);
        } else if (data.type == 1) {
            mMsgType.setText(R.string.msg_xiaopiao);
        } else if (data.type == 2) {
            mMsgType.setText(R.string.msg_choujiang);
        } else if (data.type == 3) {
            mMsgType.setText(R.string.msg_duihuan);
        } else {
            mMsgType.setText(R.string.msg_other);
        }
        
        String timeStr = null;
        try {
            // addtime is epoch seconds and is multiplied by 1000 for the formatter, so
            // "1500000000" becomes 1500000000000. Any exception is logged and leaves timeStr null,
            // which clears mMsgTime.
            timeStr = TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(data.addtime) * 1000, null);
        } catch (Exception e){
            e.printStackTrace();
            MyLog.e(this, " TimeUtil.getFormatTimeFromTimestamp error");
        }
        mMsgTime.setText(timeStr);
        mContent.setText(data.content);
    }
}
