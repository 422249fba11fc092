/*
 * Full-screen pager for previewing receipt images, either local file paths or network URLs, passed
 * as the "picPaths" list in the launching Intent. initData reads the extras and, for a non-empty
 * list, sets the title and calls previewXiaoPiao. That method installs the adapter matching the
 * view type, keeps the "--n/total--" label in step with the selected page, and jumps to
 * currentPosition. Both adapters build one zoomable view per page when the pager asks and remove
 * it when the page is destroyed. Only network mode reads a start "position" extra; local mode
 * always opens at the first image.
 */
package com.belbevo.letbuy.woDe;

import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.BitmapUtil;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class XiaoPiaoPhotoViewActivity extends BaseActivity {

    /**
     * Intent extra key whose value must be VIEW_LOCAL_IMG or VIEW_NETWORK_IMG; any other value,
     * including the default -1, leaves the pager without an adapter.
     */
    public static final String VIEW_TYPE = "viewType";
    public static final int VIEW_LOCAL_IMG = 1;
    public static final int VIEW_NETWORK_IMG = 2;
    private ViewPager mViewPager;
    /**
     * Replaced by the Intent list in initData; both adapters read it for page count and item
     * paths.
     */
    private List<String> mImages = new ArrayList<String>();
    private TextView mImageIndex;
    private int viewType = -1;
    /**
     * Zero-based page index; the label shows it plus one.
     */
    private int currentPosition = 0;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_xiaopiao_photoview);

        setLeftImage(R.mipmap.fanhuianniu);
        this.mViewPager = (ViewPager) findViewById(R.id.viewpager);
        this.mImageIndex = (TextView) findViewById(R.id.image_index);
        findViewById(R.id.image_title_left).setOnClickListener(this);
    }

    @Override
    public void initData() {
        viewType = getIntent().getIntExtra(VIEW_TYPE, -1);
        // A missing extra yields null, which the check below treats like an empty list.
        mImages = getIntent().getStringArrayListExtra("picPaths");
        if (mImages != null && !mImages.isEmpty()) {
            MyLog.i(this, "imageListSize:" + mImages.size());
            if (viewType == VIEW_LOCAL_IMG) {//从本地文件获取图片
                setHead_tv(getString(R.string.title_activity_xiao_piao_detail));
            	previewXiaoPiao(false);
            } else if (viewType == VIEW_NETWORK_IMG) {//从网络上获取图片
                setHead_tv(getString(R.string.title_activity_xiao_piao_detail2));
                currentPosition=getIntent().getIntExtra("position",0);
                MyLog.i(this, "currentPosition"+currentPosition);
                previewXiaoPiao(true);
            }
        }else {
        	MyLog.e(this, "没有预览图片...");
		}
    }

    /**
     * 预览小票，包括两种情况：1.在本地拍摄后本地文件预览；2.从网络上请求
     * @param isNetWork 是否从网络请求
     */
    public void previewXiaoPiao(boolean isNetWork) {
        // Label is set before paging because setCurrentItem on the page already shown fires no
        // onPageSelected; e.g. position 0 of 3 shows "--1/3--".
        mImageIndex.setText("--" + (currentPosition + 1) + "/" + mImages.size() + "--");
        if (isNetWork) {
            mViewPager.setAdapter(new NetworkImagePagerAdapter());
        } else {
            mViewPager.setAdapter(new LocalImagePagerAdapter());
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mImageIndex.setText("--" + (position + 1) + "/" + mImages.size() + "--");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Needs the adapter set first so the requested index exists among the pager's items.
        mViewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.image_title_left:
                // Lets a return transition play where the platform supports it, otherwise finishes
                // normally.
                ActivityCompat.finishAfterTransition(this);
                break;

            default:
                break;
        }
    }

    class LocalImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            photoView.setLayoutParams(params);
            //直接从本地加载
            photoView.setImageBitmap(BitmapUtil.getLoacalBitmap(mImages.get(position)));
            // FIT_XY stretches the image to the page size, ignoring its aspect ratio.
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view itself is the page key returned by instantiateItem, which is why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }


    class NetworkImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            // Typed as ImageView but built as PhotoView, so network pages can still be
            // pinch-zoomed.
            ImageView photoView = new PhotoView(container.getContext());
            // Background colour fills the page area behind the image.
            photoView.setBackgroundResource(R.color.img_bg);
            photoView.setLayoutParams(params);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            //使用网络图片加载类加载
            ComUtils.loadImg(mImages.get(position), photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }
}
