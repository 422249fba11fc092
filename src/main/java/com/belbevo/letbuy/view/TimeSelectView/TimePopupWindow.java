/*
 * Date picker popup built from three WheelViews for year, month and day. The constructor fills the
 * month wheel and makes any year or month change rebuild the day wheel for that month's length.
 * showAtLocation with a date sets the year range around that date, moves the wheels onto it and
 * shows the window. Submit turns the three positions back into a Date for the listener, and both
 * buttons dismiss.
 */
package com.belbevo.letbuy.view.TimeSelectView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.IntConstant;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的弹窗：年、月、日三个滚轮，日数随年月变化。确定后回调onTimeSelect并关闭。
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel, monthWheel, dayWheel;
    /**
     * The year shown at position 0 of the year wheel; each year position becomes a year by adding
     * this.
     */
    private int startYear = IntConstant.START_TIME;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(LayoutInflater.from(context).inflate(R.layout.pw_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = getContentView();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        yearWheel = (WheelView) root.findViewById(R.id.year);
        monthWheel = (WheelView) root.findViewById(R.id.month);
        dayWheel = (WheelView) root.findViewById(R.id.day);
        root.findViewById(R.id.btnSubmit).setOnClickListener(this);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
        // The text reads 1..12, but the positions are 0..11, which matches Calendar.MONTH
        // directly.
        monthWheel.setAdapter(numbers(1, 12));
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(daysFollow);
        monthWheel.addChangingListener(daysFollow);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    /** 打开时滚轮停在date这一天 */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The range runs from the earlier of START_TIME and the date's year to the latest of
        // END_TIME, the current year and the date's year, so the given date is always on the
        // wheel.
        int endYear = Math.max(IntConstant.END_TIME, Calendar.getInstance().get(Calendar.YEAR));
        startYear = Math.min(IntConstant.START_TIME, c.get(Calendar.YEAR));
        yearWheel.setAdapter(numbers(startYear, Math.max(endYear, c.get(Calendar.YEAR))));
        yearWheel.setCurrentItem(c.get(Calendar.YEAR) - startYear);
        monthWheel.setCurrentItem(c.get(Calendar.MONTH));
        // The listeners run updateDays only when a wheel position actually changes, so this call
        // covers the case where neither year nor month moved. The day is set after it, so it is
        // clamped against the right month length.
        updateDays();
        dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 is used so the month cannot roll over. Example: year 2024 with position 1
        // (February) gives getActualMaximum 29, so the wheel shows 1..29. A day position of 30 is
        // clamped by setAdapter to 28, which shows 29.
        c.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        dayWheel.setAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            // The day text is position + 1. clear() drops the time fields, so the Date is midnight
            // in the default time zone.
            c.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
            timeSelectListener.onTimeSelect(c.getTime());
        }
        // Cancel and submit both dismiss; without a listener, submit only closes the window.
        dismiss();
    }

    private static WheelAdapter numbers(final int min, final int max) {
        return new WheelAdapter() {
            @Override
            public int getItemsCount() {
                // The range is inclusive: numbers(1, 12) has 12 items, and item 0 is "1".
                return max - min + 1;
            }

            @Override
            public String getItem(int index) {
                return String.valueOf(min + index);
            }

            @Override
            public int getMaximumLength() {
                return String.valueOf(max).length();
            }
        };
    }
}
