/*
 * Shows the logged-in user's favourites in two paged views, a grid of recipes and a list of
 * stores, with the tab bar switching between them. onCreate needs a logged-in platform account.
 * Without one it toasts a login hint and finishes; otherwise it sends the first-page GET for each
 * kind. Whichever first-page listener answers replaces that view's adapter and hides the shared
 * loading view. Pulling a footer advances that kind's page counter and appends through a "more"
 * listener, which rolls the counter back on failure. A long press asks for confirmation, posts a
 * favourite change for that item and, on success, drops the row from the adapter on the UI thread.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.android.volley.Request;
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.CookieGridAdapter;
import com.telmeren.nova.adapter.StoreListAdapter;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Collection;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.parser.CakeListParser;
import com.telmeren.nova.data.parser.StoreListParser;
import com.telmeren.nova.lib.ToastUtil;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.AddFavourateRequest;
import com.telmeren.nova.request.SearchRequest;
import com.telmeren.nova.view.PullToRefreshView;
import com.telmeren.nova.view.TabView;
import com.telmeren.nova.view.TitleView;

import java.util.List;

/**
 * Serves as the item-click listener for both the store list and the recipe grid, and as the tab
 * listener; onItemClick tells the two views apart by view id.
 */
public class CollectActivity extends Activity implements
		TitleView.OnTitleViewClickListener, TabView.OnTabChangeListener,
		AdapterView.OnItemClickListener {
	private GridView mGridView;
	/**
	 * Null until a recipe page has loaded; the footer pull and the more-listener read null as
	 * nothing shown yet.
	 */
	private CookieGridAdapter mCookieGridAdapter;
	/**
	 * One-based page index for the recipe grid. Only a failed pull takes it back, so reloading
	 * after a failure requests the page this counter has reached, not necessarily page 1.
	 */
	private int mCurCookiePage = 1;

	private ListView mListView;
	private StoreListAdapter mStoreListAdapter;
	/**
	 * One-based page index for the store list, handled like mCurCookiePage: a footer pull advances
	 * it only once the adapter exists, and a failed pull lowers it, never below 1.
	 */
	private int mCurStorePage = 1;

	private PullToRefreshView mCollectCookieView;
	private PullToRefreshView mCollectStoreView;
	private TabView mTabView;
	private Button mReloadBtn;
	private TitleView mTitleView;
	private ProgressBar mProgress;
	private RelativeLayout mLoadingView;
	/**
	 * Logged-in account from LoginActivity.isLogin, read in onCreate; every favourites URL takes
	 * its user id and platform name, and onCreate finishes the activity instead of requesting when
	 * it is null.
	 */
	private Platform mPlatform;
	/**
	 * Dialog shown while a long-press change is in flight; it cannot be cancelled, so it stays
	 * until the request's response or error dismisses it. Each long press replaces this reference.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collect);
		mTitleView = (TitleView) findViewById(R.id.collect_title_view);
		mTitleView.setTitleText(R.string.collect_title);
		mTitleView
				.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
					@Override
					public void onLeftBtnClick() {
						CollectActivity.this.finish();
					}
				});
		mCollectStoreView = (PullToRefreshView) findViewById(R.id.layout_collect_store_pull);
		mCollectStoreView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page is advanced before the request is sent and rolled back on
						// error, so the next pull asks for a failed page again. With the counter
						// at 1, the first pull asks for page 2; until the first page has loaded,
						// a pull asks for page 1 again.
						if (mStoreListAdapter != null) {
							mCurStorePage++;
						}
						// Type 1 asks for stores, ten per page; the grid's pull sends 2 for
						// recipes, and the reply is parsed by StoreListParser in
						// mStoreMoreRequestListener.
						String url = URLManager.getUrlFavouriteList(
								mPlatform.getDb().getUserId(),
								mPlatform.getName(),
								1,
								10, mCurStorePage);
						Request request = new SearchRequest(url,
								mStoreMoreRequestListener);
						NetworkRequestManager.instance().requestGet(request);
					}
				});
		mCollectCookieView = (PullToRefreshView) findViewById(R.id.layout_collect_cookie_pull);
		mCollectCookieView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Same advance-then-request scheme as the store pull, using the recipe
						// counter and type 2, answered by mCookieMoreRequestListener.
						if (mCookieGridAdapter != null) {
							mCurCookiePage++;
						}
						String url = URLManager.getUrlFavouriteList(
								mPlatform.getDb().getUserId(),
								mPlatform.getName(),
								2,
								10, mCurCookiePage);
						Request request = new SearchRequest(url,
								mCookieMoreRequestListener);
						NetworkRequestManager.instance().requestGet(request);
					}
				});

		mListView = (ListView) findViewById(R.id.collect_store_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The delete dialog reports confirmation only through this listener; the row
				// position captured at the long press is used again when the response arrives.
				ToastUtil.makeDeleteDialog(CollectActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mProgressDialog = new ProgressDialog(
										CollectActivity.this);
								mProgressDialog.setMessage(getResources()
										.getString(R.string.collecting_cancel));
								mProgressDialog.setCancelable(false);
								mProgressDialog.setCanceledOnTouchOutside(false);
								mProgressDialog.show();
								final Store store = (Store) mStoreListAdapter
										.getItem(position);
								// The login is looked up again here rather than taken from
								// mPlatform; its user id and platform name identify whose
								// favourite changes.
								Platform user = LoginActivity
										.isLogin(CollectActivity.this);
								Collection collection = new Collection();
								collection.setProductId(String.valueOf(store
										.getId()));
								// Status "2" with type "1" sends a store id to the add-favourite
								// endpoint, and the grid sends type "2" for a recipe; on success
								// the row is dropped without reading the reply body.
								collection
										.setStatus("2");
								collection
										.setType("1");
								collection.setUserId(user.getDb().getUserId());
								collection.setUserPlatform(user.getName());
								Request request = new AddFavourateRequest(
										collection,
										URLManager.getUrlAddFavourite(),
										new NetworkRequestManager.IRequestListener() {
											@Override
											public void onResponse(
													String responseStr) {
												// The adapter and the dialog belong to the UI
												// thread, so the change is posted with
												// runOnUiThread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mStoreListAdapter
																.getData()
																.remove(position);
														mStoreListAdapter
																.notifyDataSetChanged();
														mProgressDialog
																.dismiss();
													}
												});
											}

											@Override
											public void onError(String err) {
												// On failure only the dialog goes away and the row
												// stays in the list.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mProgressDialog
																.dismiss();
													}
												});
											}
										});
								NetworkRequestManager.instance().requestPost(
										request);
							}
						});
				// Returning true consumes the long press, so a normal item click is not also
				// delivered.
				return true;
			}
		});
		mGridView = (GridView) findViewById(R.id.collect_cookie_grid);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ToastUtil.makeDeleteDialog(CollectActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mProgressDialog = new ProgressDialog(
										CollectActivity.this);
								mProgressDialog.setMessage(getResources()
										.getString(R.string.collecting_cancel));
								mProgressDialog.setCancelable(false);
								mProgressDialog.setCanceledOnTouchOutside(false);
								mProgressDialog.show();
								// The recipe grid repeats the store flow: it reads the cake, posts
								// it as type "2", and on success removes the cake from the grid
								// adapter.
								final Cake cake = (Cake) mCookieGridAdapter
										.getItem(position);
								Platform user = LoginActivity
										.isLogin(CollectActivity.this);
								Collection collection = new Collection();
								collection.setProductId(String.valueOf(cake
										.getId()));
								collection
										.setStatus("2");
								collection
										.setType("2");
								collection.setUserId(user.getDb().getUserId());
								collection.setUserPlatform(user.getName());
								Request request = new AddFavourateRequest(
										collection,
										URLManager.getUrlAddFavourite(),
										new NetworkRequestManager.IRequestListener() {
											@Override
											public void onResponse(
													String responseStr) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mCookieGridAdapter
																.getData()
																.remove(position);
														mCookieGridAdapter
																.notifyDataSetChanged();
														mProgressDialog
																.dismiss();
													}
												});
											}

											@Override
											public void onError(String err) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mProgressDialog
																.dismiss();
													}
												});
											}
										});
								NetworkRequestManager.instance().requestPost(
										request);
							}
						});
				return true;
			}
		});
		mTabView = (TabView) findViewById(R.id.collect_tab_view);
		mTabView.setOnTabChangeListener(this);
		mTabView.setLeftTabText(R.string.search_tab_left_text);
		mTabView.setRightTabText(R.string.search_tab_right_text);
		mTabView.setVisibility(View.VISIBLE);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mProgress = (ProgressBar) findViewById(R.id.loading_progress);
		mReloadBtn = (Button) findViewById(R.id.reload_btn);

		// Without a login the activity toasts and finishes before any request is made; otherwise
		// both first pages are requested at once, recipes with type 2 and stores with type 1, each
		// with its own listener.
		mPlatform = LoginActivity.isLogin(this);
		if (mPlatform == null) {
			Toast.makeText(this, R.string.login_tips, Toast.LENGTH_LONG).show();
			finish();
		} else {
			String url = URLManager.getUrlFavouriteList(mPlatform.getDb()
					.getUserId(), mPlatform.getName(),
					2,
					10, mCurCookiePage);
			Request request = new SearchRequest(url, mCookieRequestListener);
			NetworkRequestManager.instance().requestGet(request);
			url = URLManager.getUrlFavouriteList(mPlatform.getDb().getUserId(),
					mPlatform.getName(), 1,
					10, mCurStorePage);
			Request storeRequest = new SearchRequest(url,
					mStoreRequestListener);
			NetworkRequestManager.instance().requestGet(storeRequest);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session starts in onResume and ends in onPause, so it covers only the time
		// the screen is visible.
		Umeng.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.destroy(this);
	}

	/**
	 * Appends a further page of recipes to the grid, or starts the grid when the first page had
	 * failed.
	 */
	private NetworkRequestManager.IRequestListener mCookieMoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			CakeListParser parser = new CakeListParser();
			final List<Cake> cakeList = parser.fromJson(responseStr);
			// A null parse result counts as a failure and goes through onError, which restores the
			// page counter and closes the footer.
			if (cakeList == null) {
				onError("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6!");
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// A null adapter means no first page ever loaded, so this page becomes the
					// grid's first content instead of being appended.
					if (mCookieGridAdapter == null) {
						mCookieGridAdapter = new CookieGridAdapter(cakeList);
						mGridView.setAdapter(mCookieGridAdapter);
					} else {
						mCookieGridAdapter.getData().addAll(cakeList);
						mCookieGridAdapter.notifyDataSetChanged();
					}
					mCollectCookieView.onFooterRefreshComplete();
				}
			});
		}

		public void onError(String err) {
			// The floor of 1 matters because the pull advances only when an adapter exists: with
			// no adapter the counter stays 1, and a failure leaves it at 1, not 0.
			if (mCurCookiePage > 1) {
				mCurCookiePage--;
			}
			mCollectCookieView.onFooterRefreshComplete();
		}
	};

	/**
	 * Store twin of mCookieMoreRequestListener: appends a further store page, or starts the list
	 * when no first page had loaded.
	 */
	private NetworkRequestManager.IRequestListener mStoreMoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			StoreListParser parser = new StoreListParser();
			final List<Store> storeList = parser.fromJson(responseStr);
			if (storeList == null) {
				onError("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6!");
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					if (mStoreListAdapter == null) {
						mStoreListAdapter = new StoreListAdapter(storeList);
						mListView.setAdapter(mStoreListAdapter);
					} else {
						mStoreListAdapter.getData().addAll(storeList);
						mStoreListAdapter.notifyDataSetChanged();
					}
					mCollectStoreView.onFooterRefreshComplete();
				}
			});
		}

		public void onError(String err) {
			if (mCurStorePage > 1) {
				mCurStorePage--;
			}
			mCollectStoreView.onFooterRefreshComplete();
		}
	};

	/**
	 * Handles the first store page from onCreate or the reload button: it replaces the adapter and
	 * hides the loading view shared with the recipe grid, so whichever first page succeeds first
	 * clears it.
	 */
	private NetworkRequestManager.IRequestListener mStoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			StoreListParser parser = new StoreListParser();
			final List<Store> storeList = parser.fromJson(responseStr);
			if (storeList == null) {
				onError("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6!");
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					mStoreListAdapter = new StoreListAdapter(storeList);
					mListView.setAdapter(mStoreListAdapter);
					mLoadingView.setVisibility(View.GONE);
				}
			});
		}

		// A failed first page of either kind swaps the spinner for the reload button.
		public void onError(String err) {
			mProgress.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	};

	private NetworkRequestManager.IRequestListener mCookieRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			CakeListParser parser = new CakeListParser();
			final List<Cake> cakeList = parser.fromJson(responseStr);
			if (cakeList == null) {
				onError("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6!");
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					mCookieGridAdapter = new CookieGridAdapter(cakeList);
					mGridView.setAdapter(mCookieGridAdapter);
					mLoadingView.setVisibility(View.GONE);
				}
			});
		}

		public void onError(String err) {
			mProgress.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Re-sends both first-page requests with the current page counters, which are 1 unless a pull
	 * has moved them, and shows the spinner again.
	 */
	public void onReloadBtnClick(View view) {
		mProgress.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);
		String url = URLManager.getUrlFavouriteList(mPlatform.getDb()
				.getUserId(), mPlatform.getName(),
				2,
				10, mCurCookiePage);
		Request request = new SearchRequest(url, mCookieRequestListener);
		NetworkRequestManager.instance().requestGet(request);
		url = URLManager.getUrlFavouriteList(mPlatform.getDb().getUserId(),
				mPlatform.getName(), 1,
				10, mCurStorePage);
		Request storeRequest = new SearchRequest(url, mStoreRequestListener);
		NetworkRequestManager.instance().requestGet(storeRequest);
	}

	@Override
	public void onLeftBtnClick() {
		this.finish();
	}

	@Override
	public void onTabChanged(int index) {
		// Tab 0 shows the recipe grid; any other index shows the store list.
		if (index == 0) {
			mCollectStoreView.setVisibility(View.GONE);
			mCollectCookieView.setVisibility(View.VISIBLE);
		} else {
			mCollectStoreView.setVisibility(View.VISIBLE);
			mCollectCookieView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked view's id picks the item type, the analytics event, whose label is built
		// from the item's name, and the detail screen; the item is read from that view's own
		// adapter.
		if (parent.getId() == R.id.collect_store_list) {
			Store store = (Store) parent.getAdapter().getItem(position);
			Umeng.onEvent(this, "\u5185\u5bb9_\u540d\u5e97\u70b9\u51fb",
					"\u5217\u8868_\u540d\u5e97_" + store.getName());
			Intent intent = new Intent(this, StoreDetailActivity.class);
			// The store detail screen gets the id under STORE_ID, while the grid branch passes
			// COOKIE_ID.
			intent.putExtra("STORE_ID", store.getId());
			startActivity(intent);
		} else if (parent.getId() == R.id.collect_cookie_grid) {
			Cake cake = (Cake) parent.getAdapter().getItem(position);
			Umeng.onEvent(this, "\u5185\u5bb9_\u83dc\u8c31\u70b9\u51fb",
					"\u5217\u8868_\u83dc\u8c31_" + cake.getName());
			Intent intent = new Intent(this, CookieDetailActivity.class);
			intent.putExtra("COOKIE_ID", cake.getId());
			startActivity(intent);
		}
	}
}
