/*
 * Title bar with a text title and a back button; onFinishInflate binds both by id and forwards
 * back-button taps to an optional listener.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmeren.nova.R;

public class TitleView extends RelativeLayout {
    public interface OnTitleViewClickListener {
        /** 左键点击触发 */
        void onLeftBtnClick();
    }

    private TextView mTitleTv;
    private Button mTitleBackBtn;
    private OnTitleViewClickListener mClickListener;

    public TitleView(Context context) {
        // Null attributes; the child fields are set only by onFinishInflate after layout
        // inflation.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleBackBtn = (Button) findViewById(R.id.title_back_btn);

        mTitleBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored.
                if (mClickListener != null) {
                    mClickListener.onLeftBtnClick();
                }
            }
        });
    }

    public void setTitleText(int res) {
        // Takes a string resource id; throws if the view was not inflated first.
        mTitleTv.setText(res);
    }

    public void setOnTitleViewClickListener(
            OnTitleViewClickListener clickListener) {
        mClickListener = clickListener;
    }
}
