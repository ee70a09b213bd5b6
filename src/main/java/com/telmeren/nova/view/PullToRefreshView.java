/*
 * Adds pull-up-to-load-more to the one list or grid it wraps. On inflation it appends a footer
 * that is measured once. Touches are taken only when a drag moves up while the list shows its end,
 * and the view then scrolls its own content by the drag distance. Letting go at least one footer
 * height up does three things: it shows progress in the footer, locks out further drags and calls
 * the listener. The caller must then call onFooterRefreshComplete to scroll back and unlock.
 */
package com.telmeren.nova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmeren.nova.R;

/**
 * 自定义控件--上拉加载更多
 * 
 * Wraps one ListView or GridView. The footer sits below it, out of sight; dragging the list up
 * at its end scrolls this view to show the footer, and letting go past the footer's height loads
 * more.
 */
public class PullToRefreshView extends LinearLayout {
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private AdapterView<?> mAdapterView;
    private View mFooterView;
    private ImageView mFooterImage;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private int mFooterHeight;
    /**
     * This is the raw screen Y of the last ACTION_DOWN, and both touch methods measure the drag
     * from it.
     */
    private float mLastY;
    /**
     * While this is true, both touch methods return false, so no drag can start a second load.
     */
    private boolean mRefreshing = false;
    private OnFooterRefreshListener mFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be an AdapterView, or this cast fails at inflation.
        mAdapterView = (AdapterView<?>) getChildAt(0);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFooterHeight = mFooterView.getMeasuredHeight();
        // A fixed height keeps the footer its size below a list that fills this view.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw Y is used because scrolling this view shifts its local coordinates. A finger
            // above its down point while the list is at its end starts the drag.
            return ev.getRawY() < mLastY && isAtEnd();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        // This is how far the finger rose since the down point, never below zero. For example,
        // down at 300 and now at 100 gives 200.
        int distance = (int) Math.max(0, mLastY - event.getRawY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // The scroll is capped at twice the footer height, so an over-drag shows at most that
            // much.
            scrollTo(0, Math.min(distance, mFooterHeight * 2));
            return true;
        case MotionEvent.ACTION_UP:
            // Without a listener the footer always springs back, however long the drag.
            if (distance >= mFooterHeight && mFooterRefreshListener != null) {
                mRefreshing = true;
                scrollTo(0, mFooterHeight);
                mFooterImage.setVisibility(View.GONE);
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setText(R.string.load_more);
                mFooterRefreshListener.onFooterRefresh(this);
            } else {
                scrollTo(0, 0);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            scrollTo(0, 0);
            return true;
        default:
            return true;
        }
    }

    /**
     * True when the last item is shown with its bottom inside the list, or the list is empty.
     */
    private boolean isAtEnd() {
        int count = mAdapterView.getCount();
        if (count == 0) {
            return true;
        }
        // The bottom of the last laid-out child is checked, so a partly clipped last item does not
        // count as the end.
        View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
        return mAdapterView.getLastVisiblePosition() == count - 1 && lastChild != null
                && lastChild.getBottom() <= mAdapterView.getHeight();
    }

    /**
     * Hides the footer again once the page has loaded or failed.
     */
    public void onFooterRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
        mFooterImage.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.footer_pull_refresh_tips);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterRefreshListener = listener;
    }
}
