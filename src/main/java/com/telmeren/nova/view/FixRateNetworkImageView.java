/*
 * Sizes a network image to a 16:9 box from its given width and crops the picture from the centre.
 */
package com.telmeren.nova.view;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 自定义控件--固定宽高比的网络图片，宽高比为16:9，与BannerView一致
 */
public class FixRateNetworkImageView extends NetworkImageView {

    public FixRateNetworkImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 320 gives an exact height of 320 * 9 / 16 = 180, because integer division
        // drops any fraction.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
