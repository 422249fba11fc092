/*
 * A ViewPager that pages through the list given to setViews. Each view gets a click listener that
 * reports its index in that list to the registered OnItemClickListener. The listener is read at
 * click time, so it can be set before or after setViews.
 */
package com.belbevo.letbuy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告栏：翻页显示setViews给出的视图，点击时回调onclickBannerItem(该视图在列表中的位置)。
 */
public class BGABanner extends ViewPager {

    public interface OnItemClickListener {
        void onclickBannerItem(int position);
    }

    private OnItemClickListener onItemClickListener;

    public BGABanner(Context context) {
        super(context);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setViews(final List<View> views) {
        // This replaces any click listener the views already had. position is copied into a final
        // local so each listener keeps its own index.
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onclickBannerItem(position);
                    }
                }
            });
        }
        // Each call installs a new adapter over the same list. Changes made to the list afterwards
        // are not announced with notifyDataSetChanged.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, so identity comparison matches a page to its
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views.get(position);
                // A view can have only one parent. destroyItem removing it is what lets the same
                // view be added again when its page comes back.
                container.addView(v, new LayoutParams());
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
