/*
 * Reads SEARCH_KEY and SEARCH_TYPE, then uses the type to choose the analytics page, which panels
 * and buttons show, and which first-page requests go out. Each list has two listeners. The
 * first-page listener builds a new adapter, and a parse failure shows the reload button. The
 * footer listener appends to the existing adapter, or builds one if the first page never came. Two
 * page counters go up on each footer pull once an adapter exists, and down again when that page
 * fails.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.CookieGridAdapter;
import com.telmeren.nova.adapter.StoreListAdapter;
import com.telmeren.nova.data.Cake;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.parser.CakeListParser;
import com.telmeren.nova.data.parser.StoreListParser;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.SearchRequest;
import com.telmeren.nova.view.PullToRefreshView;
import com.telmeren.nova.view.SearchTitleView;
import com.telmeren.nova.view.TabView;

import java.util.List;

/**
 * Shows the recipes and stores asked for by the SEARCH_KEY and SEARCH_TYPE extras: a keyword
 * search in two tabs (recipes left, stores right), the promoted stores, a random set of
 * recommended recipes, or the recipes of one category whose id is the key. Lists load pages of 10
 * and append more when pulled up from the footer.
 */
public class SearchResultActivity extends Activity implements
		SearchTitleView.OnSearchTitleViewClickListener, TabView.OnTabChangeListener,
		AdapterView.OnItemClickListener {
	private GridView mGridView;
	private CookieGridAdapter mCookieGridAdapter;
	/**
	 * The 1-based recipe page last asked for. requestFirstPages resets it to 1.
	 */
	private int mCurCookiePage = 1;

	private ListView mListView;
	private StoreListAdapter mStoreListAdapter;
	/**
	 * The store counterpart of mCurCookiePage.
	 */
	private int mCurStorePage = 1;

	private PullToRefreshView mCookieView;
	private PullToRefreshView mStoreView;
	private SearchTitleView mTitleView;
	private TabView mTabView;
	private Button mRandomBtn;
	private Button mReloadBtn;
	private ProgressBar mProgress;
	private RelativeLayout mLoadingView;

	private String mSearchKey;
	/**
	 * Chooses the URLs, the visible panels and which requests are sent. It falls back to
	 * SEARCH_TYPE_ALL when the extra is missing.
	 */
	private int mSearchType;
	/**
	 * The Umeng page name the events of this screen are logged under.
	 */
	private String mPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_result_activity);
		// Either a keyword or, for SEARCH_TYPE_COOKIE_ID, a category id in decimal text.
		mSearchKey = getIntent().getStringExtra("SEARCH_KEY");
		mSearchType = getIntent().getIntExtra("SEARCH_TYPE", SearchActivity.SEARCH_TYPE_ALL);

		mTitleView = (SearchTitleView) findViewById(R.id.search_result_title_view);
		mTitleView.setOnTitleViewClickListener(this);
		mTitleView.setLeftBtnBackgroundRes(R.drawable.btn_back);
		mTitleView.hideRightBtn();
		mTitleView.disableSearch();

		mCookieView = (PullToRefreshView) findViewById(R.id.layout_search_result_cookie_pull);
		mCookieView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A random set has no further pages.
				if (mSearchType == SearchActivity.SEARCH_TYPE_RANDOM) {
					view.onFooterRefreshComplete();
					return;
				}
				// Until the first page has loaded, a pull asks for page 1 again.
				if (mCookieGridAdapter != null) {
					// Example: page 1 is shown, so a pull asks for page 2. If page 1 failed, the
					// adapter is still null, so the pull asks for page 1 again.
					mCurCookiePage++;
				}
				Request request = new SearchRequest(getCookieUrl(mCurCookiePage),
						mCookieMoreRequestListener);
				NetworkRequestManager.instance().requestGet(request);
			}
		});
		mStoreView = (PullToRefreshView) findViewById(R.id.layout_search_result_store_pull);
		mStoreView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (mStoreListAdapter != null) {
					mCurStorePage++;
				}
				Request request = new SearchRequest(getStoreUrl(mCurStorePage),
						mStoreMoreRequestListener);
				NetworkRequestManager.instance().requestGet(request);
			}
		});
		mGridView = (GridView) findViewById(R.id.search_result_cookie_grid);
		mGridView.setOnItemClickListener(this);
		mListView = (ListView) findViewById(R.id.search_result_store_list);
		mListView.setOnItemClickListener(this);
		mTabView = (TabView) findViewById(R.id.search_tab_view);
		mTabView.setOnTabChangeListener(this);
		mTabView.setLeftTabText(R.string.search_tab_left_text);
		mTabView.setRightTabText(R.string.search_tab_right_text);
		mRandomBtn = (Button) findViewById(R.id.random_btn);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mProgress = (ProgressBar) findViewById(R.id.loading_progress);
		mReloadBtn = (Button) findViewById(R.id.reload_btn);

		// ALL shows the tabs under the keyword title. STORE swaps the recipe panel for the store
		// panel. RANDOM shows the button for a new set. Any other type keeps only the recipe grid.
		if (mSearchType == SearchActivity.SEARCH_TYPE_ALL) {
			mPage = Umeng.PAGE_SEARCH_RESULT;
			mTitleView.setTitleText(mSearchKey);
			mTabView.setVisibility(View.VISIBLE);
		} else if (mSearchType == SearchActivity.SEARCH_TYPE_STORE) {
			mPage = Umeng.PAGE_STORE_LIST;
			mCookieView.setVisibility(View.GONE);
			mStoreView.setVisibility(View.VISIBLE);
		} else if (mSearchType == SearchActivity.SEARCH_TYPE_RANDOM) {
			mPage = Umeng.PAGE_COOKIE_PROMOTE;
			mRandomBtn.setVisibility(View.VISIBLE);
		} else {
			mPage = Umeng.PAGE_COOKIE_LIST;
		}
		// Logged once for each onCreate, under the page chosen above.
		Umeng.onEvent(this, mPage);
		requestFirstPages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Umeng.destroy in onPause, so each visible period of the screen opens and
		// closes once.
		Umeng.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.destroy(this);
	}

	/**
	 * Recipes: a keyword search, one category, or a random set, which takes no page.
	 */
	private String getCookieUrl(int page) {
		if (mSearchType == SearchActivity.SEARCH_TYPE_ALL) {
			return URLManager.getSearchResultUrl(mSearchKey, SearchActivity.SEARCH_TYPE_COOKIE,
					10, page);
		} else if (mSearchType == SearchActivity.SEARCH_TYPE_COOKIE_ID) {
			// parseInt throws NumberFormatException if the key is not a decimal integer.
			return URLManager.getCakesUrl(Integer.parseInt(mSearchKey), 10, page);
		}
		// Every other type, RANDOM included, gets the random URL, and page is ignored.
		return URLManager.getRandomUrl();
	}

	/**
	 * Stores: a keyword search or the promoted stores.
	 */
	private String getStoreUrl(int page) {
		if (mSearchType == SearchActivity.SEARCH_TYPE_ALL) {
			return URLManager.getSearchResultUrl(mSearchKey, SearchActivity.SEARCH_TYPE_STORE,
					10, page);
		}
		// Any type other than ALL reads the list from getStartListUrl, 10 per page.
		return URLManager.getStartListUrl(10, page);
	}

	/**
	 * Asks for page 1 of each list this search shows; a keyword search shows both.
	 */
	private void requestFirstPages() {
		// The reset lets a reload start both lists again at page 1.
		mCurCookiePage = 1;
		mCurStorePage = 1;
		// ALL asks for both lists, STORE only for stores, and RANDOM or COOKIE_ID only for
		// recipes.
		if (mSearchType != SearchActivity.SEARCH_TYPE_STORE) {
			Request request = new SearchRequest(getCookieUrl(mCurCookiePage), mCookieRequestListener);
			NetworkRequestManager.instance().requestGet(request);
		}
		if (mSearchType == SearchActivity.SEARCH_TYPE_ALL
				|| mSearchType == SearchActivity.SEARCH_TYPE_STORE) {
			Request request = new SearchRequest(getStoreUrl(mCurStorePage), mStoreRequestListener);
			NetworkRequestManager.instance().requestGet(request);
		}
	}

	private NetworkRequestManager.IRequestListener mCookieRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			// Parsing runs before the post to the UI thread. Text that is not a JSON array gives
			// null and goes to onError, while an empty array gives an empty grid.
			final List<Cake> cakeList = new CakeListParser().fromJson(responseStr);
			if (cakeList == null) {
				onError(responseStr);
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// The first page, or a new random set, replaces what was shown.
					mCookieGridAdapter = new CookieGridAdapter(cakeList);
					mGridView.setAdapter(mCookieGridAdapter);
					// For ALL, whichever of the two first pages arrives first hides the loading
					// view.
					mLoadingView.setVisibility(View.GONE);
				}
			});
		}

		public void onError(String err) {
			// A network failure and a parse failure both end here, with the views changed only
			// through runOnUiThread.
			runOnUiThread(mShowReloadBtn);
		}
	};

	private NetworkRequestManager.IRequestListener mStoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			final List<Store> storeList = new StoreListParser().fromJson(responseStr);
			if (storeList == null) {
				onError(responseStr);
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

		public void onError(String err) {
			runOnUiThread(mShowReloadBtn);
		}
	};

	private NetworkRequestManager.IRequestListener mCookieMoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			final List<Cake> cakeList = new CakeListParser().fromJson(responseStr);
			runOnUiThread(new Runnable() {
				public void run() {
					// Unlike the first-page listener, the null check runs inside the UI-thread
					// runnable, so a parse failure rolls the counter back there.
					if (cakeList == null) {
						onError(responseStr);
						return;
					}
					// Null when the first page failed. The page then becomes the grid's first
					// data, with no reload button involved.
					if (mCookieGridAdapter == null) {
						mCookieGridAdapter = new CookieGridAdapter(cakeList);
						mGridView.setAdapter(mCookieGridAdapter);
					} else {
						// The page is appended to the list getData returns, and
						// notifyDataSetChanged redraws the grid.
						mCookieGridAdapter.getData().addAll(cakeList);
						mCookieGridAdapter.notifyDataSetChanged();
					}
					mCookieView.onFooterRefreshComplete();
				}
			});
		}

		public void onError(String err) {
			// A failed page is asked for again on the next pull.
			if (mCurCookiePage > 1) {
				mCurCookiePage--;
			}
			mCookieView.onFooterRefreshComplete();
		}
	};

	private NetworkRequestManager.IRequestListener mStoreMoreRequestListener = new NetworkRequestManager.IRequestListener() {
		public void onResponse(final String responseStr) {
			final List<Store> storeList = new StoreListParser().fromJson(responseStr);
			runOnUiThread(new Runnable() {
				public void run() {
					if (storeList == null) {
						onError(responseStr);
						return;
					}
					if (mStoreListAdapter == null) {
						mStoreListAdapter = new StoreListAdapter(storeList);
						mListView.setAdapter(mStoreListAdapter);
					} else {
						mStoreListAdapter.getData().addAll(storeList);
						mStoreListAdapter.notifyDataSetChanged();
					}
					mStoreView.onFooterRefreshComplete();
				}
			});
		}

		public void onError(String err) {
			// Same rollback as for recipes: a failed store page is asked for again, and the
			// counter stays at 1 or more.
			if (mCurStorePage > 1) {
				mCurStorePage--;
			}
			mStoreView.onFooterRefreshComplete();
		}
	};

	/**
	 * Shared by both first-page listeners: it swaps the spinner for the reload button.
	 */
	private Runnable mShowReloadBtn = new Runnable() {
		public void run() {
			mProgress.setVisibility(View.GONE);
			mReloadBtn.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Undoes mShowReloadBtn, then repeats the first-page requests this search type needs.
	 */
	public void onReloadBtnClick(View view) {
		mProgress.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);
		requestFirstPages();
	}

	/**
	 * 换一组: replaces the recipes with a new random set.
	 */
	public void onRandomBtnClick(View view) {
		Umeng.onEvent(this, mPage, Umeng.COUNT_RANDOM_BTN_CLICK);
		// It reuses the first-page listener, so a new set replaces the grid, and a parse failure
		// shows the reload button.
		Request request = new SearchRequest(URLManager.getRandomUrl(), mCookieRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	@Override
	public void onLeftBtnClick() {
		finish();
	}

	/**
	 * Left empty because onCreate hides the right button.
	 */
	@Override
	public void onRightBtnClick() {
	}

	@Override
	public void onCenterBtnClick() {
		// Opens a new search screen on top of this one, and this one is not finished.
		Umeng.onEvent(this, mPage, Umeng.COUNT_SEARCH_BTN_CLICK);
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onTabChanged(int index) {
		// Index 0 is the recipe tab, 1 the store tab.
		if (index == 0) {
			mStoreView.setVisibility(View.GONE);
			mCookieView.setVisibility(View.VISIBLE);
		} else {
			mStoreView.setVisibility(View.VISIBLE);
			mCookieView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The two lists are told apart by view id, and any other parent is treated as the recipe
		// grid. Each click logs two events, one under this page and one under the content key,
		// then opens the item's detail screen with its id.
		if (parent.getId() == R.id.search_result_store_list) {
			Store store = (Store) parent.getAdapter().getItem(position);
			Umeng.onEvent(this, mPage, Umeng.COUNT_STORE_LIST_ITEM_CLICK + store.getName());
			Umeng.onEvent(this, Umeng.CONTENT_STORE_CLICK,
					Umeng.COUNT_STORE_LIST_ITEM_CLICK + store.getName());
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra("STORE_ID", store.getId());
			startActivity(intent);
		} else {
			Cake cake = (Cake) parent.getAdapter().getItem(position);
			Umeng.onEvent(this, mPage, Umeng.COUNT_COOKIE_LIST_ITEM_CLICK + cake.getName());
			Umeng.onEvent(this, Umeng.CONTENT_COOKIE_CLICK,
					Umeng.COUNT_COOKIE_LIST_ITEM_CLICK + cake.getName());
			Intent intent = new Intent(this, CookieDetailActivity.class);
			intent.putExtra("COOKIE_ID", cake.getId());
			startActivity(intent);
		}
	}
}
