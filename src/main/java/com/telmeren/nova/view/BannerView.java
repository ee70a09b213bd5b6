/*
 * Shows a 16:9 banner that is either one network image or a swipeable pager of image and text
 * pages, each page paired with a square indicator. onFinishInflate binds the child views by id, so
 * the view must be inflated from a layout that contains them before any other method runs.
 * initViewPager builds one page and one indicator per parameter pair into mViewList and
 * mLayIndicator, hands mViewList to the adapter and shows the pager. setBannerUrl instead shows
 * the single image and hides the pager. A page listener keeps the indicator at mCurPage
 * highlighted.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.lib.ImageCacheManager;

import java.util.ArrayList;

/**
 * 自定义控件--Banner
 */
public class BannerView extends RelativeLayout {

    private ViewPager mViewPager;
    private LinearLayout mLayIndicator;
    private NetworkImageView mBannerImg;
    private TextView mNameTv;
    private TextView mMethodTv;

    /**
     * Index of the highlighted indicator; starts at 0 to match the first indicator that
     * initViewPager marks as selected.
     */
    private int mCurPage = 0;

    /**
     * Pages in pager order; position n here is also child n of mLayIndicator, which onPageSelected
     * relies on.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 强制宽高比为16:9
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent's height spec and is forced EXACTLY to width*9/16 in integer
        // math, e.g. width 1080 gives 9720/16 = 607.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMeasureMode = MeasureSpec.EXACTLY;
        int heightMeasureSize = width * 9 / 16;

        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(heightMeasureSize,
                heightMeasureMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id; every other method reads these fields, so they stay null
        // until this has run.
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mMethodTv = (TextView) findViewById(R.id.method_tv);
        mBannerImg = (NetworkImageView) findViewById(R.id.banner_img);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mLayIndicator = (LinearLayout) findViewById(R.id.lay_indicator);
    }

    /**
     * 参数说明： 支持多张Banner，格式如下： 图片：1，url 标题：2，text
     */
    public void initViewPager(Object... params) {
        // Parameters come in pairs (type code, value): code 1 takes a URL string, code 2 a text
        // string, and any other code consumes its pair and adds nothing. An odd count ending in
        // code 1 or 2 reads past the end and throws, and a non-Integer code fails the cast.
        // Example: (1, urlA, 2, "hi") gives an image page, then a text page, with two indicators.
        for (int i = 0; i < params.length; i += 2) {
            int type = (Integer) params[i];
            if (type == 1) {
                String url = (String) params[i + 1];

                // Image page fills the pager and loads its URL through the shared image loader.
                FixRateNetworkImageView imgView = new FixRateNetworkImageView(
                        getContext());
                imgView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                imgView.setImageUrl(url,
                        ImageCacheManager.getInstance().getImageLoader());
                mViewList.add(imgView);

                ImageView img = new ImageView(getContext());
                // 30x30 px indicator with weight 1 and a 15 px left margin inside the indicator
                // row.
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(30, 30);
                layParams.weight = 1;
                layParams.leftMargin = 15;
                img.setLayoutParams(layParams);
                // i counts array slots, not pages, so only the first pair starts selected; pages
                // from i = 2, 4, ... start in the normal colour.
                if (i == 0) {
                    img.setImageResource(R.color.indicator_banner_selected);
                } else {
                    img.setImageResource(R.color.indicator_banner_normal);
                }
                mLayIndicator.addView(img);

            } else if (type == 2) {
                String text = (String) params[i + 1];
                LinearLayout layText = new LinearLayout(getContext());
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layText.setLayoutParams(layParams);

                TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Text page: the text is centred with left and right margins of banner_btn_size,
                // drawn at 16sp in opaque white.
                layParams2.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.banner_btn_size);
                layParams2.rightMargin = getResources().getDimensionPixelSize(
                        R.dimen.banner_btn_size);
                layParams2.gravity = Gravity.CENTER;
                tv.setText(text);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(0xffffffff);
                tv.setLayoutParams(layParams2);
                layText.addView(tv);
                mViewList.add(layText);

                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams layParams3 = new LinearLayout.LayoutParams(30, 30);
                layParams3.weight = 1;
                layParams3.leftMargin = 15;
                img.setLayoutParams(layParams3);
                if (i == 0) {
                    img.setImageResource(R.color.indicator_banner_selected);
                } else {
                    img.setImageResource(R.color.indicator_banner_normal);
                }
                mLayIndicator.addView(img);
            }
        }
        // Attached after the loop so the adapter sees the complete page list.
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Moves the highlight by resetting the indicator at the old mCurPage and then
                    // colouring the one at the new position.
                    @Override
                    public void onPageSelected(int position) {
                        ((ImageView) mLayIndicator.getChildAt(mCurPage))
                                .setImageResource(R.color.indicator_banner_normal);
                        mCurPage = position;
                        ((ImageView) mLayIndicator.getChildAt(mCurPage))
                                .setImageResource(R.color.indicator_banner_selected);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

        // The pager and the single image are shown one at a time; setBannerUrl does the reverse.
        mViewPager.setVisibility(View.VISIBLE);
        mBannerImg.setVisibility(View.GONE);
    }

    /**
     * 设置Banner url
     * 
     * @param url
     */
    public void setBannerUrl(String url) {
        // Shows only the single image, hiding any pager built earlier.
        mBannerImg.setImageUrl(url, ImageCacheManager.getInstance()
                .getImageLoader());
        mBannerImg.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
    }

    /**
     * 名称
     * 
     * @param name
     */
    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void setMethod(String method) {
        mMethodTv.setText(method);
    }

    /**
     * Serves the prebuilt views in mViewList; each page view is also its own key object.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; the view stays in mViewList and is added again when the
            // pager asks for it.
            container.removeView(mViewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer is POSITION_UNCHANGED, so pages are never moved or dropped on a
            // data change.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
    };
}
