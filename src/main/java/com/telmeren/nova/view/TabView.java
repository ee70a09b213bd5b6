/*
 * Two-tab switcher where each tab is a button with an indicator image. The selected tab gets the
 * highlight colour on its text and indicator, and the other gets white text and a transparent
 * indicator. onFinishInflate binds the children and starts with the left tab selected. onClick
 * restyles both tabs, updates mTabIndex and reports 0 or 1 to the listener.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmeren.nova.R;

/**
 * 自定义控件--标签（双标签）
 */
public class TabView extends LinearLayout implements View.OnClickListener {
    public interface OnTabChangeListener {
        /**
         * 标签切换
         * 
         * @param index
         *            0为左侧标签，1为右侧
         */
        void onTabChanged(int index);
    }

    /**
     * 0 for the left tab, 1 for the right; starts at 0 to match the initial styling in
     * onFinishInflate.
     */
    private int mTabIndex = 0;
    private Button mLeftBtn;
    private ImageView mLeftIndicatorImg;
    private Button mRightBtn;
    private ImageView mRightIndicatorImg;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mLeftBtn.setTextColor(getResources().getColor(R.color.tab_highlight));

        mLeftIndicatorImg = (ImageView) findViewById(R.id.left_indicator_img);
        mLeftIndicatorImg.setBackgroundColor(getResources().getColor(
                R.color.tab_highlight));

        mRightBtn = (Button) findViewById(R.id.right_btn);
        // Inactive style: opaque white text and a fully transparent indicator.
        mRightBtn.setTextColor(0xffffffff);

        mRightIndicatorImg = (ImageView) findViewById(R.id.right_indicator_img);
        mRightIndicatorImg.setBackgroundColor(0x00000000);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    public void setLeftTabText(int id) {
        mLeftBtn.setText(id);
    }

    public void setLeftTabText(String text) {
        mLeftBtn.setText(text);
    }

    public void setRightTabText(int id) {
        mRightBtn.setText(id);
    }

    public void setRightTabText(String text) {
        mRightBtn.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Tabs are told apart by view id, so the two buttons need different ids.
        if (v.getId() == mLeftBtn.getId()) {
            // Styling and mTabIndex change only when a listener is set; without one, taps leave
            // the selection as it was.
            if (mListener != null) {
                mTabIndex = 0;
                mLeftIndicatorImg.setBackgroundColor(getResources().getColor(
                        R.color.tab_highlight));
                mLeftBtn.setTextColor(getResources()
                        .getColor(R.color.tab_highlight));

                mRightIndicatorImg.setBackgroundColor(0x00000000);
                mRightBtn.setTextColor(0xffffffff);
                // Called even when the tapped tab was already selected.
                mListener.onTabChanged(0);
            }
        } else if (v.getId() == mRightBtn.getId()) {
            if (mListener != null) {
                mTabIndex = 1;
                mLeftIndicatorImg.setBackgroundColor(0x00000000);
                mLeftBtn.setTextColor(0xffffffff);

                mRightIndicatorImg.setBackgroundColor(getResources().getColor(
                        R.color.tab_highlight));
                mRightBtn.setTextColor(getResources()
                        .getColor(R.color.tab_highlight));
                mListener.onTabChanged(1);
            }
        }
    }

    public int getCurrentTab() {
        return mTabIndex;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    private OnTabChangeListener mListener;

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }
}
