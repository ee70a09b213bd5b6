/*
 * Shows one recipe's detail page. It fetches the recipe by the id passed in the launching intent
 * and fills the banner, intro, ingredient and step lists from the parsed result, and only then
 * asks for its comments. Collecting, commenting and the shopping list all need a logged-in
 * platform. Collecting and commenting post a request, show a blocking progress dialog and update
 * the screen from a listener once the reply arrives. Network callbacks move their view work onto
 * the UI thread with runOnUiThread. The shopping list is kept in a local database that is opened
 * in onResume and closed in onPause.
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
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.CommentListAdapter;
import com.telmeren.nova.adapter.ComponentListAdapter;
import com.telmeren.nova.adapter.StepListAdapter;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Collection;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.data.parser.CakeDetailParser;
import com.telmeren.nova.data.parser.CommentListParser;
import com.telmeren.nova.lib.ToastUtil;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.lib.network.NetworkRequestManager.IRequestListener;
import com.telmeren.nova.model.DataBaseModel;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddCommentRequest;
import com.telmeren.nova.request.AddFavourateRequest;
import com.telmeren.nova.request.CommentListRequest;
import com.telmeren.nova.request.CookieDetailRequest;
import com.telmeren.nova.view.BannerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieDetailActivity extends Activity {
	/**
	 * Stays null until the detail response has been parsed, and after that is replaced only when
	 * the detail is loaded again. The favourite toggle reads and flips its favourite flag.
	 */
	private Cake            mCake;
	private BannerView      mBannerView;
	private RelativeLayout  mLoadingView;
	private ProgressBar     mProgress;
	private Button          mReloadBtn;
	private Button          mFavouriteBtn;
	private TextView        mIntroTv;
	private EditText        mCommentEdt;
	private LinearLayout    mPublishLayout;
	private LinearLayout    mCommentEntryLayout;
	private ListView        mComponentList;
	private ListView        mStepList;
	private ListView        mCommentList;
	/**
	 * Shared by the collect and comment flows. Each flow makes a new dialog, and the matching
	 * listener closes it, so the latest one shown is the one that gets closed.
	 */
	private ProgressDialog  mProgressDialog;
	private int             mCookieId;
	private CommentListAdapter mCommentListAdapter;
	private String          mLastComment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cookie_detail);
		mBannerView = (BannerView) findViewById(R.id.banner_view);
		mFavouriteBtn = (Button) findViewById(R.id.title_right_btn);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mProgress   = (ProgressBar) findViewById(R.id.loading_progress);
		mReloadBtn  = (Button) findViewById(R.id.reload_btn);
		mIntroTv    = (TextView) findViewById(R.id.intro_tv);
		mCommentEdt = (EditText) findViewById(R.id.comment_edt);
		mPublishLayout       = (LinearLayout) findViewById(R.id.layout_publish_comment);
		mCommentEntryLayout  = (LinearLayout) findViewById(R.id.layout_comment_entry);
		mComponentList = (ListView) findViewById(R.id.component_list);
		mStepList      = (ListView) findViewById(R.id.step_list);
		mCommentList   = (ListView) findViewById(R.id.comment_list);

		// A missing extra yields id 0, which is still sent as is in the detail, collect and
		// comment requests.
		mCookieId = getIntent().getIntExtra("COOKIE_ID", 0);
		// When not logged in, userId and userName stay null and are passed as null to the URL
		// builder, so the detail loads for anonymous users too.
		Platform platform = LoginActivity.isLogin(this);
		String userId     = null;
		String userName   = null;
		if (platform != null) {
			userId   = platform.getDb().getUserId();
			userName = platform.getName();
		}
		Request request = new CookieDetailRequest(URLManager.getUrlCookieDetail(mCookieId, userId, userName),
				mCookieDetailRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened here and released in onPause, so the purchase handler reads and writes it between
		// these two calls.
		DataBaseModel.instance().init(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataBaseModel.instance().destroy();
	}

	public void onBackBtnClick(View v) {
		finish();
	}

	public void onCollectBtnClick(View v) {
		Platform platform = LoginActivity.isLogin(this);
		if (platform == null) {
			ToastUtil.makeLoginDialog(this);
			return;
		}
		// Until the detail has loaded there is no favourite state to toggle.
		if (mCake == null) {
			return;
		}
		// Not cancelable, so the user can't act again until the collect listener dismisses it on
		// success, on a failure code, on bad JSON or on a network error.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.collecting));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		Collection collection = new Collection();
		collection.setProductId(String.valueOf(mCookieId));
		// if cake is not collected
		if ("0".equals(mCake.getFavourite())) {
			// set collect
			collection.setStatus("1");
			// statistics favourite templates
			Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
					"\u6309\u94ae_\u6536\u85cf");
		} else {
			// set uncollect
			collection.setStatus("2");
			Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
					"\u6309\u94ae_\u53d6\u6d88\u6536\u85cf");
		}
		// set type to 2 : plain template
		collection.setType("2");
		collection.setUserId(platform.getDb().getUserId());
		collection.setUserPlatform(platform.getName());
		Request request = new AddFavourateRequest(collection, URLManager.getUrlAddFavourite(),
				mCollectRequestListener);
		NetworkRequestManager.instance().requestPost(request);
	}

	public void onReloadBtnClick(View v) {
		// Shows the spinner again while the request runs. The detail listener's onError brings the
		// reload button back if the request fails.
		mProgress.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);
		Platform platform = LoginActivity.isLogin(this);
		String userId     = null;
		String userPlatform   = null;
		if (platform != null) {
			userId   = platform.getDb().getUserId();
			userPlatform = platform.getName();
		}
		// Builds the same request as onCreate, so a retry sends the current login state, which may
		// have changed since the first attempt.
		Request request = new CookieDetailRequest(URLManager.getUrlCookieDetail(mCookieId, userId, userPlatform),
				mCookieDetailRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	public void onPurchaseBtnClick(View v) {
		Platform login = LoginActivity.isLogin(this);
		if (login == null) {
			ToastUtil.makeLoginDialog(this);
			return;
		}
		Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
				"\u6309\u94ae_\u91c7\u8d2d\u5355");
		// Toggles membership. A recipe that is already listed for this user id and platform name
		// is removed, otherwise it is added. Each branch shows its own toast.
		boolean isPurchased = DataBaseModel.instance().isPurchased(mCake, login.getDb().getUserId(), login.getName());
		if (isPurchased) {
			// cancel purchase
			DataBaseModel.instance().deletePurchase(mCake, login.getDb().getUserId(), login.getName());
			ToastUtil.makeImageToast(CookieDetailActivity.this, R.string.purchase_cancel,
					R.drawable.img_purchase_popup);
		} else {
			DataBaseModel.instance().insertPurchase(mCake, login.getDb().getUserId(), login.getName());
			ToastUtil.makeImageToast(CookieDetailActivity.this, R.string.purchase_tips,
					R.drawable.img_purchase_popup);
		}
	}

	public void onPublishBtnClick(View v) {
		Platform login = LoginActivity.isLogin(this);
		if (login == null) {
			ToastUtil.makeLoginDialog(this);
			return;
		}
		Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
				"\u6309\u94ae_\u53d1\u8868\u8bc4\u8bba");
		// go to publish comment layout
		mPublishLayout.setVisibility(View.VISIBLE);
		mCommentEntryLayout.setVisibility(View.GONE);
	}

	/*
	 * go to all comment page
	 */
	public void onExpandBtnClick(View v) {
		Platform login = LoginActivity.isLogin(this);
		if (login == null) {
			ToastUtil.makeLoginDialog(this);
			return;
		}
		Umeng.onEvent(this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
				"\u6309\u94ae_\u5c55\u5f00\u8bc4\u8bba");
		Intent intent = new Intent(CookieDetailActivity.this,
				CommentActivity.class);
		intent.putExtra("ID", mCookieId);
		// Passes the recipe id with type 2, the type sent when posting comments here.
		intent.putExtra("TYPE", 2);
		startActivity(intent);
	}

	public void onConfirmCommentBtnClick(View v) {
		Platform platform = LoginActivity.isLogin(this);
		if (platform == null) {
			ToastUtil.makeLoginDialog(this);
			return;
		}
		String content = mCommentEdt.getText().toString();
		if (content == null || content.length() == 0) {
			Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_LONG).show();
			return;
		}
		// Text identical to the last one sent is refused. mLastComment is cleared when the
		// add-comment response or error arrives, so the same text can be sent again after a failure.
		if (mLastComment != null && mLastComment.equals(content)) {
			Toast.makeText(this, R.string.comment_content_duplicate, Toast.LENGTH_LONG).show();
			return;
		}
		mLastComment = content;
		Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
				"\u6309\u94ae_\u786e\u5b9a\u53d1\u8868");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.comment_committing));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		Comment comment = new Comment();
		comment.setUserId(platform.getDb().getUserId());
		comment.setUserPlatform(platform.getName());
		comment.setType("2");
		comment.setContent(content);
		comment.setProductId(String.valueOf(mCookieId));
		Request request = new AddCommentRequest(comment, URLManager.getUrlAddComment(),
				mAddCommentRequestListener);
		NetworkRequestManager.instance().requestPost(request);
		// The panels switch back right after the post is queued and don't wait for its result. The
		// typed text is left in the field.
		mPublishLayout.setVisibility(View.GONE);
		mCommentEntryLayout.setVisibility(View.VISIBLE);
	}

	public void onCancelCommentBtnClick(View v) {
		Umeng.onEvent(CookieDetailActivity.this, "\u9875\u9762_\u666e\u901a\u83dc\u8c31\u8be6\u60c5",
				"\u6309\u94ae_\u53d6\u6d88\u53d1\u8868");
		// Clears the draft so that reopening the panel starts empty. mLastComment is left
		// unchanged.
		mCommentEdt.setText("");
		mPublishLayout.setVisibility(View.GONE);
		mCommentEntryLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * listener of collect action
	 */
	private IRequestListener mCollectRequestListener = new IRequestListener() {
		@Override
		public void onResponse(String response) {
			try {
				// A response that is not valid JSON is logged and handled as an error.
				JSONObject jsonObject = new JSONObject(response);
				// optString gives "" for a missing code, so such a reply takes the failure branch
				// and shows the server's msg text.
				String code = jsonObject.optString("code");
				if (code.equals("200")) {
					// update cake collection status
					CookieDetailActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							// if cake is not collected
							if ("0".equals(mCake.getFavourite())) {
								// set collect
								mCake.setFavourite("1");
								ToastUtil.makeImageToast(CookieDetailActivity.this, R.string.collected,
										R.drawable.img_favorite_popup);
								mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite_cancel);
							} else {
								// set uncollect
								mCake.setFavourite("0");
								ToastUtil.makeImageToast(CookieDetailActivity.this, R.string.collected_cancel,
										R.drawable.img_favorite_popup);
								mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite);
							}
						}
					});
				} else {
					final String msg = jsonObject.optString("msg");
					// show reason through popup
					CookieDetailActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							Toast.makeText(CookieDetailActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Sends bad JSON down the same path as a network error, so the dialog is still
				// dismissed and the generic collect-failed toast appears.
				onError(e.getMessage());
			}
		}

		@Override
		public void onError(String err) {
			CookieDetailActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog.dismiss();
					Toast.makeText(CookieDetailActivity.this, R.string.collect_failed, Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	/*
	 * listener which handle the result of get cookie detail
	 */
	private IRequestListener mCookieDetailRequestListener = new IRequestListener() {
		@Override
		public void onResponse(String response) {
			// Parsing runs on the thread that delivered the response, and only the view updates
			// are posted to the UI thread.
			mCake = CakeDetailParser.fromJson(response);
			CookieDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBannerView.setBannerUrl(mCake.getThumbImgUrl());
					mBannerView.setName(mCake.getName());
					// collect button status
					if ("0".equals(mCake.getFavourite())) {
						mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite);
					} else {
						mFavouriteBtn.setBackgroundResource(R.drawable.btn_details_favorite_cancel);
					}
					StringBuilder methodString = new StringBuilder();
					// Adds each method only when it is non-empty. For method1 "A" and method2 "B"
					// the text becomes the bake label, " A  ", then the cold label and " B". If
					// both are empty, an empty string is set.
					if (mCake.getMethod1() != null && !"".equals(mCake.getMethod1())) {
						methodString.append(getResources().getString(R.string.method_bake));
						methodString.append(" ")
								.append(mCake.getMethod1())
								.append("  ");
					}
					if (mCake.getMethod2() != null && !"".equals(mCake.getMethod2())) {
						methodString.append(getResources().getString(R.string.method_cold));
						methodString.append(" ")
								.append(mCake.getMethod2());
					}
					mBannerView.setMethod(methodString.toString());
					// The loading overlay is hidden only on success. After a failure it stays in
					// place and shows the reload button.
					mLoadingView.setVisibility(View.GONE);
					mIntroTv.setText(mCake.getDescription());
					ComponentListAdapter adapter = new ComponentListAdapter(mCake.getComponentList());
					mComponentList.setAdapter(adapter);
					StepListAdapter stepAdapter = new StepListAdapter(mCake.getStepList());
					mStepList.setAdapter(stepAdapter);
					// get comment list
					Request request = new CommentListRequest(URLManager.getUrlCommentList(mCookieId,
							2, 5, 0), mCommentsRequestListener);
					NetworkRequestManager.instance().requestGet(request);
				}
			});
		}

		@Override
		public void onError(String err) {
			// Sets the views directly rather than through runOnUiThread, and returns the overlay
			// to its retry state.
			mProgress.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	};

	/*
	 * listener which handle the result of get comment of current template
	 */
	private IRequestListener mCommentsRequestListener = new IRequestListener() {
		@Override
		public void onResponse(String response) {
			// Each response builds a new adapter over the parsed list and replaces the old one
			// rather than merging into it.
			final List<Comment> commentList = CommentListParser.fromJson(response);
			CookieDetailActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					mCommentListAdapter = new CommentListAdapter(commentList);
					mCommentList.setAdapter(mCommentListAdapter);
				}
			});
		}

		// Failures are ignored, so the comment list keeps whatever it showed before.
		@Override
		public void onError(String err) {

		}
	};

	/*
	 * listener which handle the result of add comment to this template
	 */
	private IRequestListener mAddCommentRequestListener = new IRequestListener() {
		@Override
		public void onResponse(String response) {
			// The request reports a reply whose code is not 200 through onError, so this is a
			// success. Clearing the field lets the same text be posted again.
			mLastComment = null;
			CookieDetailActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog.cancel();
					// Refetches the comment list with the same arguments as the first load, so the
					// new comment shows up through the normal comment listener.
					Request request = new CommentListRequest(URLManager.getUrlCommentList(
							mCookieId, 2, 5, 0),
							mCommentsRequestListener);
					NetworkRequestManager.instance().requestGet(request);
				}
			});
		}

		@Override
		public void onError(final String err) {
			// Cleared as on success, so the user can retry the same text.
			mLastComment = null;
			CookieDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.cancel();
					// Shows the error text exactly as the request reported it, using the
					// application context.
					Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
				}
			});

		}
	};
}
