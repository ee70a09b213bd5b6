/*
 * Shows one store's detail page and handles the user's actions on it. onCreate asks for the store
 * detail, and mStoreDetailRequestListener parses it into mStore and mStoreCake. It then fills the
 * banner, the cake tabs, the favourite button and the per-cake views, and only then requests the
 * comment list. Tab changes, collect, purchase and comment actions all read mStore and mStoreCake,
 * which stay null until that first response arrives. Each network callback moves its view work
 * onto the UI thread with runOnUiThread. The collect and comment flows share one progress dialog
 * field.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.CommentListAdapter;
import com.telmeren.nova.adapter.ComponentListAdapter;
import com.telmeren.nova.adapter.StepListAdapter;
import com.telmeren.nova.data.Collection;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.StoreCake;
import com.telmeren.nova.data.parser.CommentListParser;
import com.telmeren.nova.data.parser.StoreDetailParser;
import com.telmeren.nova.lib.ImageCacheManager;
import com.telmeren.nova.lib.ToastUtil;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.DataBaseModel;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddCommentRequest;
import com.telmeren.nova.request.AddFavourateRequest;
import com.telmeren.nova.request.CommentListRequest;
import com.telmeren.nova.request.StoreDetailRequest;
import com.telmeren.nova.view.BannerView;
import com.telmeren.nova.view.TabView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TabView.OnTabChangeListener so the tab view can report which cake tab was chosen;
 * onCreate registers this activity as the listener.
 */
public class StoreDetailActivity extends Activity implements TabView.OnTabChangeListener {
    private BannerView mBannerView;

    private Button mFavouriteBtn;   // 收藏

    private TabView mTabView;
    private RelativeLayout mLoadingView;

    private ProgressBar mProgress;
    private Button mReloadBtn;

    private NetworkImageView mDescImageView;
    private TextView mDescTv;
    private NetworkImageView mProductImageView;

    private EditText mCommentEdt;

    private LinearLayout mPublishLayout;
    private LinearLayout mCommentEntryLayout;

    private TextView mTotalRateNumTv;
    private TextView mTasteRateNumTv;
    private TextView mAppearanceRateNumTv;
    private TextView mComponentRateNumTv;

    private ListView mComponentList;
    private ListView mStepList;
    private ListView mCommentList;

    /**
     * Holds the text of the last comment sent, so onConfirmCommentBtnClick can reject an identical
     * resubmission; the add-comment error path resets it to null so the same text can be retried.
     */
    private String mLastComment;

    /**
     * mStore stays null until the detail response is parsed; mStoreCake starts as cake 0 and
     * onTabChanged replaces it, and onPurchaseBtnClick records whichever cake it holds.
     */
    private Store mStore;
    private StoreCake mStoreCake;
    /**
     * Read from the "STORE_ID" intent extra and 0 if the extra is absent; it is sent in every
     * request and also serves as the product id for collections and comments.
     */
    private int mStoreId;

    private CommentListAdapter mCommentListAdapter;
    /**
     * A single field shared by the collect and comment flows; each flow creates a new
     * non-cancelable dialog, and that flow's listener dismisses whatever this field holds when its
     * response or error arrives.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_store_detail);

        mBannerView = (BannerView) findViewById(R.id.banner_view);
        mFavouriteBtn = (Button) findViewById(R.id.title_right_btn);
        mTabView = (TabView) findViewById(R.id.store_detail_tab_view);
        mTabView.setOnTabChangeListener(this);
        mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
        mProgress = (ProgressBar) findViewById(R.id.loading_progress);
        mReloadBtn = (Button) findViewById(R.id.reload_btn);
        mDescImageView = (NetworkImageView) findViewById(R.id.desc_img);
        mDescTv = (TextView) findViewById(R.id.intro_tv);
        mProductImageView = (NetworkImageView) findViewById(R.id.product_img);
        mCommentEdt = (EditText) findViewById(R.id.comment_edt);
        mPublishLayout = (LinearLayout) findViewById(R.id.layout_publish_comment);
        mCommentEntryLayout = (LinearLayout) findViewById(R.id.layout_comment_entry);
        mTotalRateNumTv = (TextView) findViewById(R.id.total_rate_num_tv);
        mTasteRateNumTv = (TextView) findViewById(R.id.taste_rate_num_tv);
        mAppearanceRateNumTv = (TextView) findViewById(R.id.appearance_rate_num_tv);
        mComponentRateNumTv = (TextView) findViewById(R.id.component_rate_num_tv);
        mComponentList = (ListView) findViewById(R.id.component_list);
        mStepList = (ListView) findViewById(R.id.step_list);
        mCommentList = (ListView) findViewById(R.id.comment_list);

        // Login is optional here: without a platform, userId and userPlatform stay null and are
        // passed to URLManager as null.
        Platform platform = LoginActivity.isLogin(this);
        String userId = null;
        String userPlatform = null;
        if (platform != null) {
            userId = platform.getDb().getUserId();
            userPlatform = platform.getName();
        }

        mStoreId = getIntent().getIntExtra("STORE_ID", 0);
        // Handled by mStoreDetailRequestListener, which binds the page and then issues the comment
        // request.
        StoreDetailRequest request = new StoreDetailRequest(URLManager.getUrlStoreDetail(mStoreId, userId, userPlatform), mStoreDetailRequestListener);
        NetworkRequestManager.instance().requestGet(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the database model is initialised while the activity is in the
        // foreground, which is when onPurchaseBtnClick writes to it.
        Umeng.init(this);
        DataBaseModel.instance().init(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Umeng.destroy(this);
        DataBaseModel.instance().destroy();
    }

    /**
     * Public methods taking a single View, like this one, match the signature that android:onClick
     * in a layout expects.
     */
    public void onBackBtnClick(View v) {
        finish();
    }

    /**
     * A logged-out user gets the login dialog. A logged-in user's tap does nothing until the
     * detail has loaded.
     */
    public void onCollectBtnClick(View v) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
        } else if (mStore != null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.collecting));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            Collection collection = new Collection();
            collection.setProductId(String.valueOf(mStoreId));
            // mStore is only set once the detail response arrives, so until then a tap does
            // nothing. "0" means not collected, so status "1" adds the favourite and "2" removes
            // it.
            if ("0".equals(mStore.getFavourite())) {
                collection.setStatus("1");
                Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_COLLECT_BTN_CLICK);
            } else {
                collection.setStatus("2");
                Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_CANCEL_COLLECT_BTN_CLICK);
            }
            collection.setType("1");
            collection.setUserId(platform.getDb().getUserId());
            collection.setUserPlatform(platform.getName());

            // Sent as a POST; mCollectRequestListener handles the outcome and dismisses the
            // dialog.
            AddFavourateRequest request = new AddFavourateRequest(collection, URLManager.getUrlAddFavourite(), mCollectRequestListener);
            NetworkRequestManager.instance().requestPost(request);
        }
    }

    /**
     * Repeats the onCreate detail request but reads the login state again, so a user who logged in
     * since then is included. It shows the spinner again and hides the button, the reverse of what
     * the detail onError does.
     */
    public void onReloadBtnClick(View v) {
        mProgress.setVisibility(View.VISIBLE);
        mReloadBtn.setVisibility(View.GONE);
        Platform platform = LoginActivity.isLogin(this);
        String userId = null;
        String userPlatform = null;
        if (platform != null) {
            userId = platform.getDb().getUserId();
            userPlatform = platform.getName();
        }
        StoreDetailRequest request = new StoreDetailRequest(URLManager.getUrlStoreDetail(mStoreId, userId, userPlatform), mStoreDetailRequestListener);
        NetworkRequestManager.instance().requestGet(request);
    }

    /**
     * On success it flips the favourite flag locally instead of fetching the detail again. For
     * example, with favourite "0" the tap sends status "1", and success sets the flag to "1" and
     * shows the cancel drawable, so the next tap sends "2".
     */
    private NetworkRequestManager.IRequestListener mCollectRequestListener = new NetworkRequestManager.IRequestListener() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // Any code other than "200" counts as a failure and shows the server's own "msg"
                // text. Malformed JSON is handled as an error.
                if (!json.optString("code").equals("200")) {
                    final String msg = json.optString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            Toast.makeText(StoreDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            // Branches on the same flag that chose the status when sending; any
                            // value other than "0" counts as already collected and is flipped back
                            // to "0".
                            if ("0".equals(mStore.getFavourite())) {
                                mStore.setFavourite("1");
                                ToastUtil.makeImageToast(StoreDetailActivity.this, R.string.collected, R.drawable.img_favorite_popup);
                                mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite_cancel);
                            } else {
                                mStore.setFavourite("0");
                                ToastUtil.makeImageToast(StoreDetailActivity.this, R.string.collected_cancel, R.drawable.img_favorite_popup);
                                mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite);
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON goes through onError, which shows the generic
                // collect_failed text instead of a server message.
                onError(e.getMessage());
            }

        }

        @Override
        public void onError(final String err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Toast.makeText(StoreDetailActivity.this, R.string.collect_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Records the purchase only in the local database, together with the current cake and the
     * user; nothing is sent over the network here.
     */
    public void onPurchaseBtnClick(View v) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
        } else {
            Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_PURCHASE_BTN_CLICK);
            String userId = platform.getDb().getUserId();
            String platformName = platform.getName();
            DataBaseModel.instance().insertPurchase(mStoreCake, userId, platformName);
            ToastUtil.makeImageToast(StoreDetailActivity.this, R.string.purchase_tips, R.drawable.img_purchase_popup);
        }
    }

    /**
     * pos is the cake index chosen on the tab view. Every per-cake view is rebound from mStore,
     * while the comment list belongs to the store and is left as it is.
     */
    @Override
    public void onTabChanged(int pos) {
        mDescImageView.setImageUrl(mStore.getCakeUrl(pos), ImageCacheManager.getInstance().getImageLoader());
        // Updating mStoreCake means a later purchase records the cake on the visible tab.
        mStoreCake = mStore.getStoreCake(pos);

        mProductImageView.setImageUrl(mStoreCake.getProductUrl(), ImageCacheManager.getInstance().getImageLoader());

        mTotalRateNumTv.setText(mStoreCake.getMarkTotal());
        mTasteRateNumTv.setText(mStoreCake.getMarkTaste());
        mAppearanceRateNumTv.setText(mStoreCake.getMarkAppearance());
        mComponentRateNumTv.setText(mStoreCake.getMarkComponent());

        mDescTv.setText(mStoreCake.getDescription());

        mComponentList.setAdapter(new ComponentListAdapter(mStoreCake.getComponentList()));
        mStepList.setAdapter(new StepListAdapter(mStoreCake.getStepList()));
    }

    /**
     * Swaps the comment entry row for the input panel; confirm and cancel both swap them back.
     */
    public void onPublishBtnClick(View v) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
        } else {
            Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_PUBLISH_COMMENT_BTN_CLICK);
            mPublishLayout.setVisibility(View.VISIBLE);
            mCommentEntryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes TYPE 3, the same value this page uses for the comment type and for its comment-list
     * request.
     */
    public void onExpandBtnClick(View v) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
        } else {
            Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_EXPAND_COMMENT_BTN_CLICK);
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("ID", mStoreId);
            intent.putExtra("TYPE", 3);
            startActivity(intent);
        }
    }

    /**
     * Checks run in order: empty text, then a duplicate of mLastComment, then the send. For
     * example, after "nice" is sent successfully the box is cleared, and typing "nice" again is
     * rejected until a different text is sent.
     */
    public void onConfirmCommentBtnClick(View v) {
        Platform platform = LoginActivity.isLogin(this);
        if (null == platform) {
            ToastUtil.makeLoginDialog(this);
        } else {
            String content = mCommentEdt.getText().toString();
            if (null == content || content.length() == 0) {
                Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_LONG).show();
            } else if (null != mLastComment && mLastComment.equals(content)) {
                Toast.makeText(this, R.string.comment_content_duplicate, Toast.LENGTH_LONG).show();
            } else {
                // Recorded before the request goes out; mAddCommentRequestListener.onError clears
                // it so a failed text can be resent.
                mLastComment = content;
                Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_PUBLISH_COMMENT_CONFIRM_BTN_CLICK);

                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getResources().getString(R.string.comment_committing));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();

                Comment comment = new Comment();
                comment.setUserId(platform.getDb().getUserId());
                comment.setUserPlatform(platform.getName());
                comment.setType("3");
                comment.setContent(content);
                comment.setProductId(String.valueOf(mStoreId));

                AddCommentRequest request = new AddCommentRequest(comment, URLManager.getUrlAddComment(), mAddCommentRequestListener);
                NetworkRequestManager.instance().requestPost(request);

                // The panel closes straight away rather than waiting for the response; the text
                // stays in the edit box until success clears it.
                mPublishLayout.setVisibility(View.GONE);
                mCommentEntryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Typed text is discarded without being sent.
     */
    public void onCancelCommentBtnClick(View v) {
        Umeng.onEvent(this, Umeng.PAGE_STORE_DETAIL, Umeng.COUNT_PUBLISH_COMMENT_CANCEL_BTN_CLICK);
        mCommentEdt.setText("");
        mPublishLayout.setVisibility(View.GONE);
        mCommentEntryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the response and picks cake 0 on the callback thread, then binds every view inside
     * runOnUiThread.
     */
    private NetworkRequestManager.IRequestListener mStoreDetailRequestListener = new NetworkRequestManager.IRequestListener() {

        @Override
        public void onResponse(String response) {
            mStore = StoreDetailParser.fromJson(response);
            mStoreCake = mStore.getStoreCake(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.initViewPager(1, mStore.getThumbImgUrl(), mStore.getDescBType(), mStore.getDescBUrl(), mStore.getDescAType(), mStore.getDescAUrl());
                    mBannerView.setName(mStore.getName());
                    mBannerView.setMethod("");

                    /**
                     *  check cake count
                     */
                    if (mStore.getCakeCount() <= 1) {
                        mTabView.setVisibility(View.GONE);
                    } else {
                        mTabView.setLeftTabText(mStore.getCakeName(0));
                        mTabView.setRightTabText(mStore.getCakeName(1));
                    }

                    if (("0").equals(mStore.getFavourite())) {
                        mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite);
                    } else {
                        mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite_cancel);
                    }

                    mDescImageView.setImageUrl(mStoreCake.getThumbImgUrl(), ImageCacheManager.getInstance().getImageLoader());
                    mProductImageView.setImageUrl(mStoreCake.getProductUrl(), ImageCacheManager.getInstance().getImageLoader());
                    mDescTv.setText(mStoreCake.getDescription());
                    mComponentList.setAdapter(new ComponentListAdapter(mStoreCake.getComponentList()));
                    mStepList.setAdapter(new StepListAdapter(mStoreCake.getStepList()));
                    mTotalRateNumTv.setText(mStoreCake.getMarkTotal());
                    mTasteRateNumTv.setText(mStoreCake.getMarkTaste());
                    mAppearanceRateNumTv.setText(mStoreCake.getMarkAppearance());
                    mComponentRateNumTv.setText(mStoreCake.getMarkComponent());

                    // The loading overlay is hidden only here, so after a failure it keeps
                    // covering the page, with the reload button showing.
                    mLoadingView.setVisibility(View.GONE);

                    // Chained after the detail is bound. mAddCommentRequestListener sends the same
                    // request again after a comment is posted.
                    CommentListRequest request = new CommentListRequest(URLManager.getUrlCommentList(mStoreId, 3, 5, 0), mCommentsRequestListener);
                    NetworkRequestManager.instance().requestGet(request);
                }
            });
        }

        @Override
        public void onError(String err) {
            mProgress.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Each response builds a new adapter from the parsed list, replacing the shown list; errors
     * are ignored, so the previous list stays.
     */
    private NetworkRequestManager.IRequestListener mCommentsRequestListener = new NetworkRequestManager.IRequestListener() {

        @Override
        public void onResponse(String response) {
            final List<Comment> list = CommentListParser.fromJson(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCommentListAdapter = new CommentListAdapter(list);
                    mCommentList.setAdapter(mCommentListAdapter);
                }
            });

        }

        @Override
        public void onError(String err) {
        }
    };

    /**
     * The response body is not read, so any delivered response counts as success: the dialog
     * closes, the box is cleared and the comment list is requested again through
     * mCommentsRequestListener.
     */
    private NetworkRequestManager.IRequestListener mAddCommentRequestListener = new NetworkRequestManager.IRequestListener() {

        @Override
        public void onResponse(String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.cancel();
                    mCommentEdt.setText("");
                    CommentListRequest request = new CommentListRequest(URLManager.getUrlCommentList(mStoreId, 3, 5, 0), mCommentsRequestListener);
                    NetworkRequestManager.instance().requestGet(request);
                }
            });

        }

        @Override
        public void onError(final String err) {
            // Clearing mLastComment lets the user resend the same text; the error string is shown
            // to the user as it is.
            mLastComment = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.cancel();
                    Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                }
            });

        }

    };
}
