/*
 * Lists the comments on one item, identified by the ID and TYPE intent extras with TYPE defaulting
 * to 2, ten per page, and lets a logged-in user post a new one. onCreate and the reload button
 * request the page in mCurPageId through mCommentsRequestListener, which replaces the adapter and
 * hides the loading view. A footer pull advances the page and appends through
 * mCommentsMoreRequestListener. Posting goes through AddCommentRequest; on success the input is
 * cleared and the list is reloaded from page 1.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.android.volley.Request;
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.CommentListAdapter;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.data.parser.CommentListParser;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddCommentRequest;
import com.telmeren.nova.request.CommentListRequest;
import com.telmeren.nova.view.PullToRefreshView;
import com.telmeren.nova.view.TitleView;

import java.util.List;

public class CommentActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener {
	private ListView mCommentList;
	private TitleView mTitleView;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout mLoadingView;
	private ProgressBar mProgress;
	private Button mReloadBtn;
	private EditText mCommentEdt;
	/**
	 * Item id and type from the intent, used in every list URL and in each posted comment.
	 */
	private int mId;
	private int mType;
	/**
	 * One-based page of comments most recently requested.
	 */
	private int mCurPageId = 1;
	private CommentListAdapter mCommentListAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Text of the comment being posted. A second tap with the same text is refused while it is
	 * set, and both outcomes of the post clear it, so the same text can be posted again
	 * afterwards.
	 */
	private String mLastComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_list);
		mCommentList = (ListView) findViewById(R.id.comment_list);
		mTitleView = (TitleView) findViewById(R.id.comment_title_view);
		mTitleView.setTitleText(R.string.comment_title);
		mTitleView
				.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
					@Override
					public void onLeftBtnClick() {
						CommentActivity.this.finish();
					}
				});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.layout_comment_pull);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mProgress = (ProgressBar) findViewById(R.id.loading_progress);
		mReloadBtn = (Button) findViewById(R.id.reload_btn);
		mCommentEdt = (EditText) findViewById(R.id.comment_edt);
		// An id of 0 is used when the extra is absent.
		mId = getIntent().getIntExtra("ID", 0);
		mType = getIntent().getIntExtra("TYPE",
				2);
		Request request = new CommentListRequest(URLManager.getUrlCommentList(
				mId, mType, 10, mCurPageId),
				mCommentsRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Umeng.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.destroy(this);
	}

	/**
	 * Retries the page held in mCurPageId, which is 1 until a pull or a post moves it.
	 */
	public void onReloadBtnClick(View view) {
		mProgress.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);
		Request request = new CommentListRequest(URLManager.getUrlCommentList(
				mId, mType, 10, mCurPageId),
				mCommentsRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	public void onConfirmCommentBtnClick(View view) {
		// The login is checked on each tap; a null platform means no user is logged in, and
		// nothing is sent.
		Platform user = LoginActivity.isLogin(this);
		if (user == null) {
			Toast.makeText(this, R.string.login_tips, Toast.LENGTH_LONG).show();
		} else {
			String commentStr = this.mCommentEdt.getText().toString();
			// Empty text and a repeat of the text still being posted are refused with a toast;
			// text made only of spaces passes this check.
			if (commentStr == null || commentStr.length() == 0) {
				Toast.makeText(this, R.string.comment_content_empty,
						Toast.LENGTH_LONG).show();
			} else if (mLastComment != null && mLastComment.equals(commentStr)) {
				Toast.makeText(this, R.string.comment_content_duplicate,
						Toast.LENGTH_LONG).show();
			} else {
				mLastComment = commentStr;
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getResources().getString(
						R.string.comment_committing));
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
				Comment comment = new Comment();
				comment.setUserId(user.getDb().getUserId());
				comment.setUserPlatform(user.getName());
				comment.setType(String.valueOf(mType));
				comment.setContent(commentStr);
				comment.setProductId(String.valueOf(mId));
				Request request = new AddCommentRequest(comment,
						URLManager.getUrlAddComment(),
						mAddCommentRequestListener);
				NetworkRequestManager.instance().requestPost(request);
			}
		}
	}

	private NetworkRequestManager.IRequestListener mAddCommentRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(String responseStr) {
			// Cleared before the UI work so the same text can be sent again.
			CommentActivity.this.mLastComment = null;
			runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog.cancel();
					mCommentEdt.setText("");
					// After posting, the list is rebuilt from page 1, so later pull-ups go on
					// from there.
					mCurPageId = 1;
					Request request = new CommentListRequest(
							URLManager.getUrlCommentList(mId, mType,
									10, mCurPageId),
							mCommentsRequestListener);
					NetworkRequestManager.instance().requestGet(request);
				}
			});
		}

		public void onError(final String err) {
			CommentActivity.this.mLastComment = null;
			runOnUiThread(new Runnable() {
				public void run() {
					mProgressDialog.cancel();
					Toast.makeText(getApplicationContext(), err,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	/**
	 * Replaces the adapter with the parsed page; it serves the first load, the reload button and
	 * the refresh after posting.
	 */
	private NetworkRequestManager.IRequestListener mCommentsRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(String responseStr) {
			final List<Comment> commentList = CommentListParser
					.fromJson(responseStr);
			runOnUiThread(new Runnable() {
				public void run() {
					mCommentListAdapter = new CommentListAdapter(commentList);
					mCommentList.setAdapter(mCommentListAdapter);
					mLoadingView.setVisibility(View.GONE);
				}
			});
		}

		// A failure swaps the spinner for the reload button.
		public void onError(String err) {
			mProgress.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Appends a further page to the existing adapter, so the first-page listener must already have
	 * set mCommentListAdapter.
	 */
	private NetworkRequestManager.IRequestListener mCommentsMoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(String responseStr) {
			final List<Comment> commentList = CommentListParser
					.fromJson(responseStr);
			runOnUiThread(new Runnable() {
				public void run() {
					mCommentListAdapter.getData().addAll(commentList);
					mCommentListAdapter.notifyDataSetChanged();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			});
		}

		public void onError(String err) {
			// Undoes the advance made in onFooterRefresh, so the next pull asks for the same page
			// again.
			mCurPageId -= 1;
			mPullToRefreshView.onFooterRefreshComplete();
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page counter is advanced before the request and restored on error, so a failed page
		// is asked for again on the next pull. The first pull requests page 2.
		this.mCurPageId += 1;
		Request request = new CommentListRequest(URLManager.getUrlCommentList(
				mId, mType, 10, mCurPageId),
				mCommentsMoreRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}
}
