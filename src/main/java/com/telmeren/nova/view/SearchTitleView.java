/*
 * Title bar built from an inflated layout: a search field, a left image button whose picture can
 * load from a URL, a right button, a clear icon and a hint icon. Taps on the field, the left
 * button and the right button go to one optional listener, while the clear icon empties the field.
 * disableSearch turns the field into a non-editable tappable bar and enableSearch restores
 * editing.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.lib.ImageCacheManager;

public class SearchTitleView extends RelativeLayout {
    /**
     * Callback for the three tappable areas, registered through setOnTitleViewClickListener.
     */
    public interface OnSearchTitleViewClickListener {
        /** 左键点击触发 */
        void onLeftBtnClick();

        /** 右键点击触发 */
        void onRightBtnClick();

        /** 中间搜索按钮触发 */
        void onCenterBtnClick();
    }

    private EditText mTitleEdt;
    private NetworkImageView mTitleBackBtn;
    private Button mTitleRightBtn;
    private ImageView mClearBtn;
    private ImageView mSearchHintImg;
    private OnSearchTitleViewClickListener mClickListener;

    public SearchTitleView(Context context) {
        // Passes null attributes; onFinishInflate runs only after inflation from a layout, so a
        // view made this way keeps null child fields.
        this(context, null);
    }

    public SearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are bound by id here; the unguarded setters further down need this to have run
        // first.
        mTitleEdt = (EditText) findViewById(R.id.title_search_edt);
        mTitleBackBtn = (NetworkImageView) findViewById(R.id.title_back_btn);
        mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);

        mTitleEdt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each forwarder checks for a listener, so taps before one is set do nothing.
                if (mClickListener != null) {
                    mClickListener.onCenterBtnClick();
                }
            }
        });

        mTitleBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onLeftBtnClick();
                }
            }
        });

        mTitleRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onRightBtnClick();
                }
            }
        });

        mSearchHintImg = (ImageView) findViewById(R.id.hint_img);
        mClearBtn = (ImageView) findViewById(R.id.clear_img);
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the listener is not called.
                mTitleEdt.setText("");
            }
        });
    }

    /**
     * With focus turned off the field cannot be edited, leaving taps to reach onCenterBtnClick.
     */
    public void disableSearch() {
        mTitleEdt.setFocusable(false);
        mTitleEdt.setFocusableInTouchMode(false);

        mClearBtn.setVisibility(GONE);
        mSearchHintImg.setVisibility(VISIBLE);
        // Left padding is edt_search_padding in px and right padding a raw 10 px; enableSearch
        // swaps these two sides.
        mTitleEdt.setPadding(
                getResources().getDimensionPixelSize(
                        R.dimen.edt_search_padding), 0, 10, 0);
    }

    /**
     * Restores what disableSearch changed: focusability, the icons and the padding.
     */
    public void enableSearch() {
        mTitleEdt.setFocusable(true);
        mTitleEdt.setFocusableInTouchMode(true);
        mClearBtn.setVisibility(VISIBLE);
        mSearchHintImg.setVisibility(GONE);
        mTitleEdt.setPadding(10, 0, getResources().getDimensionPixelSize(
                R.dimen.edt_search_padding), 0);
    }

    /** 隐藏右侧自定义按钮 */
    public void hideRightBtn() {
        // The null check lets these show and set calls run before inflation without throwing.
        if (mTitleRightBtn != null) {
            mTitleRightBtn.setVisibility(View.GONE);
        }
    }

    /** 显示右侧自定义按钮 */
    public void showRightBtn() {
        if (mTitleRightBtn != null) {
            mTitleRightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftBtnBackgroundRes(int res) {
        if (mTitleBackBtn != null) {
            mTitleBackBtn.setBackgroundResource(res);
        }
    }

    public void setLeftBtnImageUrl(String url) {
        if (mTitleBackBtn != null) {
            mTitleBackBtn.setImageUrl(url, ImageCacheManager.getInstance()
                    .getImageLoader());
        }
    }

    public void setLeftBtnBackgroundColor(int color) {
        if (mTitleBackBtn != null) {
            mTitleBackBtn.setBackgroundColor(color);
        }
    }

    public void setRightBtnBackgroundRes(int res) {
        if (mTitleRightBtn != null) {
            mTitleRightBtn.setBackgroundResource(res);
        }
    }

    public void setTitleText(int res) {
        // Unguarded, unlike the left and right button setters: this throws if the view has not
        // been inflated.
        mTitleEdt.setText(res);
    }

    public void setTitleText(CharSequence text) {
        mTitleEdt.setText(text);
    }

    public void setRightBtnText(int res) {
        mTitleRightBtn.setText(res);
    }

    public String getEditContent() {
        // Returns the current field text as a String, empty right after the clear icon is tapped.
        return mTitleEdt.getText().toString();
    }

    public void setRightBtnText(CharSequence text) {
        mTitleRightBtn.setText(text);
    }

    public void setOnTitleViewClickListener(
            OnSearchTitleViewClickListener clickListener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        mClickListener = clickListener;
    }
}
