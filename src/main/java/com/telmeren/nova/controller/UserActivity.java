/*
 * Shows the signed-in user's profile and, below it, four recommended apps loaded from the server.
 * The profile comes from the UserInfo passed in the starting Intent. onCreate binds the views and
 * sends a GET through NetworkRequestManager. appListRequestListener parses the reply on the UI
 * thread, fills the four icon and name slots, and stores each slot's link in appUrls;
 * onAppListItemClick later reads those links to open them. The other buttons log an event through
 * Umeng and open the collection or purchase screens, while logout removes the ShareSDK account and
 * the saved "platform" preference before returning to LoginActivity.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.data.UserInfo;
import com.telmeren.nova.lib.ImageCacheManager;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.request.SearchRequest;
import com.telmeren.nova.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料和个人中心
 *
 */
public class UserActivity extends Activity implements TitleView.OnTitleViewClickListener {
	/**
	 * The host comes from the nova.host system property when it is set, otherwise from a fixed
	 * default. The path is appended directly, so any host given must end with a slash.
	 */
	private static final String APP_LIST_URL = System.getProperty("nova.host",
			"http://203.0.113.10/") + "api/config/recommend";
	
	// 用户信息
	private UserInfo mUserInfo;

	// 标题栏
	private TitleView mTitleView;

	// 用户名
	private TextView mUserNameTv;

	// 用户头像
	private NetworkImageView mAvaterImg;

	/**
	 * Links for the four recommended apps; index 0 to 3 matches the first to forth slot. They are
	 * set only in onResponse and stay null until then, which onAppListItemClick checks through
	 * index 0.
	 */
	private String[] appUrls = new String[4];
	// 推荐的应用图标和名称
	private NetworkImageView firstAppImg;

	private NetworkImageView secondAppImg;

	private NetworkImageView thirdAppImg;

	private NetworkImageView forthAppImg;

	private TextView firstAppNameTextView;

	private TextView secondAppNameTextView;

	private TextView thirdAppNameTextView;

	private TextView forthAppNameTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_info);

		// The caller must put a UserInfo under "USER_INFO", since mUserInfo is dereferenced right
		// below and again at logout.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO");

		mTitleView = (TitleView) findViewById(R.id.user_info_title_view);
		mTitleView.setTitleText(R.string.login_user_info);
		mTitleView.setOnTitleViewClickListener(this);

		mUserNameTv = (TextView) findViewById(R.id.user_id_tv);
		mUserNameTv.setText(mUserInfo.getName());

		mAvaterImg = (NetworkImageView) findViewById(R.id.user_avater_img);
		// The avatar loads through the shared image loader from ImageCacheManager, as the
		// recommended app icons do.
		mAvaterImg.setImageUrl(mUserInfo.getAvatar(), ImageCacheManager.getInstance()
				.getImageLoader());
		
		firstAppImg = (NetworkImageView) findViewById(R.id.first_app_icon);
		secondAppImg = (NetworkImageView) findViewById(R.id.second_app_icon);
		thirdAppImg = (NetworkImageView) findViewById(R.id.third_app_icon);
		forthAppImg = (NetworkImageView) findViewById(R.id.forth_app_icon);
		firstAppNameTextView = (TextView) findViewById(R.id.first_app_name);
		secondAppNameTextView = (TextView) findViewById(R.id.second_app_name);
		thirdAppNameTextView = (TextView) findViewById(R.id.third_app_name);
		forthAppNameTextView = (TextView) findViewById(R.id.forth_app_name);
		
		// The request is sent only after all eight slot views are bound, because the listener
		// writes into them.
		Request<String> request = new SearchRequest(APP_LIST_URL, appListRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}
	
	/**
	 * Both callbacks post their work through runOnUiThread, so views and appUrls are only touched
	 * on the UI thread.
	 */
	private NetworkRequestManager.IRequestListener appListRequestListener = new NetworkRequestManager.IRequestListener() {

		@Override
		public void onResponse(final String content) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Expects a "recommend" object with recommend_N (icon URL),
						// recommend_txt_N (name) and recommend_url_N (link) for N = 1 to 4.
						// getString throws on a missing key, which stops the filling at that slot
						// and shows the message in a toast; earlier slots keep what was already
						// set.
						JSONObject jsonObject = new JSONObject(content);
						JSONObject img = jsonObject.getJSONObject("recommend");
						firstAppImg.setImageUrl(img.getString("recommend_1"), ImageCacheManager.getInstance().getImageLoader());
						firstAppNameTextView.setText(img.getString("recommend_txt_1"));
						appUrls[0] = img.getString("recommend_url_1");
						
						secondAppImg.setImageUrl(img.getString("recommend_2"), ImageCacheManager.getInstance().getImageLoader());
						secondAppNameTextView.setText(img.getString("recommend_txt_2"));
						appUrls[1] = img.getString("recommend_url_2");
						
						thirdAppImg.setImageUrl(img.getString("recommend_3"), ImageCacheManager.getInstance().getImageLoader());
						thirdAppNameTextView.setText(img.getString("recommend_txt_3"));
						appUrls[2] = img.getString("recommend_url_3");
						
						forthAppImg.setImageUrl(img.getString("recommend_4"), ImageCacheManager.getInstance().getImageLoader());
						forthAppNameTextView.setText(img.getString("recommend_txt_4"));
						appUrls[3] = img.getString("recommend_url_4");
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(UserActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT)
						.show();
					}

				}
			});
		}

		@Override
		public void onError(final String err) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	};
	
	/**
	 * Shared click handler for the four icons and the four names. The icon and name of one slot
	 * open the same link; for example, tapping second_app_name parses appUrls[1]. The URI goes out
	 * as ACTION_VIEW, so the system chooses whichever app handles it.
	 */
	public void onAppListItemClick(View view) {
		// Until the app list has loaded, or when it failed, the slots have no link to open.
		if (appUrls[0] == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = null;
		switch (view.getId()) {
		case R.id.first_app_icon:
			content_url = Uri.parse(appUrls[0]);
			break;
		case R.id.second_app_icon:
			content_url = Uri.parse(appUrls[1]);
			break;
			
		case R.id.third_app_icon:
			content_url = Uri.parse(appUrls[2]);
			break;
			
		case R.id.forth_app_icon:
			content_url = Uri.parse(appUrls[3]);
			break;

		case R.id.first_app_name:
			content_url = Uri.parse(appUrls[0]);
			break;
		case R.id.second_app_name:
			content_url = Uri.parse(appUrls[1]);
			break;
			
		case R.id.third_app_name:
			content_url = Uri.parse(appUrls[2]);
			break;
			
		case R.id.forth_app_name:
			content_url = Uri.parse(appUrls[3]);
			break;

		default:
			break;
		}
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session starts on resume and ends on pause through the Umeng wrapper,
		// which pairs each init with a destroy.
		Umeng.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.destroy(this);
	}

	@Override
	public void onLeftBtnClick() {
		// The title bar's left button just closes this screen.
		finish();
	}

	public void onCollectBtnClick(View v) {
		// Counts the click under the personal page before opening the collection list.
		Umeng.onEvent(this, Umeng.PAGE_PERSONAL, Umeng.COUNT_COLLECT_BTN_CLICK);
		Intent intent = new Intent(this, CollectActivity.class);
		startActivity(intent);
	}

	public void onPurchaseBtnClick(View v) {
		Umeng.onEvent(this, Umeng.PAGE_PERSONAL, Umeng.COUNT_PURCHASE_BTN_CLICK);
		Intent intent = new Intent(this, PurchaseActivity.class);
		startActivity(intent);
	}

	public void onLogoutBtnClick(View v) {
		// The platform name stored in UserInfo selects which ShareSDK account is removed.
		Platform platform = ShareSDK.getPlatform(getApplicationContext(), mUserInfo.getPlatform());
		platform.removeAccount();
		// Removes the "platform" entry from the private "nova" preferences. commit writes
		// synchronously, before the login screen starts.
		SharedPreferences pref = getSharedPreferences("nova", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("platform");
		editor.commit();

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing here keeps Back from returning to this profile after logout.
		finish();
	}
}
