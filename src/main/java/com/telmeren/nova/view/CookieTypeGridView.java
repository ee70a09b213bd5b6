/*
 * LinearLayout whose height comes from its width and child count, with each row as tall as one
 * width/3 cell.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 蛋糕分类标签
 */
public class CookieTypeGridView extends LinearLayout {

    /**
     * Number of cells per row.
     */
    private final static int mLineCount = 3;

    public CookieTypeGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 强制宽高比为3:(x = count/3 + count%3)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.EXACTLY;
        // Row count is count/3 + count%3 in integer math; e.g. width 900 with 6 children gives 300
        // * (2 + 0) = 600, and no children gives height 0.
        int heightMeasureSize = width / mLineCount * (count / mLineCount + count % mLineCount);

        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(heightMeasureSize,
                heightMeasureMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
    }

}
