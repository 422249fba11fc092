/*
 * Drives the date picker, the province–city–district picker and the square image crop view inside
 * a Robolectric activity. Each picker test shows its popup, moves the wheels through their public
 * setters, presses submit, and checks what the listener received and that the popup closed. The
 * crop test builds a two-colour bitmap, so the pixel colours in the clipped result reveal which
 * bitmap columns the crop frame covered, both before and after a drag.
 */
package com.belbevo.letbuy.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.view.AddressSelectView.AddressPopupWindow;
import com.belbevo.letbuy.view.AddressSelectView.WheelAdapter;
import com.belbevo.letbuy.view.TimeSelectView.TimePopupWindow;
import com.belbevo.letbuy.view.TimeSelectView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PickersAndCropTest {
    /**
     * A new activity is built for each test, since JUnit creates a fresh test instance per test
     * method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // Clearing first leaves the time at midnight with zero milliseconds, so dates built here
        // can compare equal with the picker's result.
        c.clear();
        c.set(y, m, d);
        return c.getTime();
    }

    /** The time picker reports the day the wheels show; a 31st turned to February stays a valid day. */
    @Test
    public void timePickerReportsTheDateOnItsWheels() {
        TimePopupWindow pw = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
        final Date[] picked = new Date[1];
        pw.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            public void onTimeSelect(Date date) {
                picked[0] = date;
            }
        });
        // The initial date is passed to showAtLocation, which places the wheels on January 31,
        // 2019.
        pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0, date(2019, Calendar.JANUARY, 31));
        WheelView month = (WheelView) pw.getContentView().findViewById(R.id.month);
        WheelView day = (WheelView) pw.getContentView().findViewById(R.id.day);
        assertEquals("31", day.getAdapter().getItem(day.getCurrentItem()));
        // With index 0 as January, index 1 is February; 2019 is not a leap year, so the day wheel
        // must shrink to 28 entries and the selected 31 must clamp to 28.
        month.setCurrentItem(1);
        assertEquals(28, day.getAdapter().getItemsCount());
        pw.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals(date(2019, Calendar.FEBRUARY, 28), picked[0]);
        assertFalse(pw.isShowing());
    }

    /**
     * Linear search of a wheel's adapter for a shown name; throwing AssertionError fails the test
     * with the missing name instead of passing -1 to setCurrentItem.
     */
    private static int indexOf(com.belbevo.letbuy.view.AddressSelectView.WheelView wheel, String name) {
        WheelAdapter a = wheel.getViewAdapter();
        for (int i = 0; i < a.getItemsCount(); i++) {
            if (a.getItem(i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not on the wheel");
    }

    /** Cities follow the province, districts follow the city, and confirming reports the three names. */
    @Test
    public void addressPickerWheelsFollowEachOther() {
        AddressPopupWindow pw = new AddressPopupWindow(activity);
        final String[] picked = new String[3];
        pw.setOnAddressSelectListener(new AddressPopupWindow.OnAddressSelectListener() {
            public void onAddressSelect(String province, String city, String district) {
                picked[0] = province;
                picked[1] = city;
                picked[2] = district;
            }
        });
        // setUpData runs before the popup is shown, so the wheels already have their lists when
        // they first appear.
        pw.setUpData();
        pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View root = pw.getContentView();
        com.belbevo.letbuy.view.AddressSelectView.WheelView province = (com.belbevo.letbuy.view.AddressSelectView.WheelView) root.findViewById(R.id.id_province);
        com.belbevo.letbuy.view.AddressSelectView.WheelView city = (com.belbevo.letbuy.view.AddressSelectView.WheelView) root.findViewById(R.id.id_city);
        com.belbevo.letbuy.view.AddressSelectView.WheelView district = (com.belbevo.letbuy.view.AddressSelectView.WheelView) root.findViewById(R.id.id_district);
        assertEquals("北京市", province.getViewAdapter().getItem(province.getCurrentItem()));
        province.setCurrentItem(indexOf(province, "湖南省"));
        // Changing the province must reset the city wheel to that province's first city.
        assertEquals("长沙市", city.getViewAdapter().getItem(city.getCurrentItem()));
        city.setCurrentItem(indexOf(city, "株洲市"));
        district.setCurrentItem(indexOf(district, "荷塘区"));
        root.findViewById(R.id.btnSubmit).performClick();
        assertEquals("湖南省 株洲市 荷塘区", picked[0] + " " + picked[1] + " " + picked[2]);
        assertFalse(pw.isShowing());
    }

    /** The crop is a square taken from inside the frame, following the picture as it is dragged. */
    @Test
    public void cropReturnsTheSquareInsideTheFrame() {
        // Laying the view out at 300×300 fixes the view size the crop frame is measured against;
        // without layout the view has zero size.
        CutImageView view = new CutImageView(activity, null);
        view.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns 0–149 are red and 150–399 are blue, so a pixel's colour in the crop
                // shows which side of column 150 it came from.
                bitmap.setPixel(x, y, x < 150 ? Color.RED : Color.BLUE);
            }
        }
        view.setBitmap(bitmap);
        Bitmap clip = view.clipImage();
        assertEquals(clip.getWidth(), clip.getHeight());
        assertEquals(200, clip.getWidth());
        assertEquals(Color.RED, clip.getPixel(0, 0));
        // Red at x 0 and blue at x 60 place the crop's left edge between bitmap columns 90 and
        // 149; with the edge at column 100, for example, crop x 50 is the colour boundary.
        assertEquals(Color.BLUE, clip.getPixel(60, 100));

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 60 px drag to the right; both events share one timestamp.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 100, 0));
        clip = view.clipImage();
        assertEquals(200, clip.getWidth());
        assertEquals(Color.RED, clip.getPixel(90, 100));
        // Red at 90 and blue at 110 put the boundary between crop x 91 and 110, so the left edge
        // is now between columns 40 and 59. Starting from column 100, the picture moved 60 px
        // right, so the frame now starts at column 40.
        assertEquals(Color.BLUE, clip.getPixel(110, 100));
    }
}
