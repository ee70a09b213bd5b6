/*
 * Loads the about page as JSON when the screen opens, fills the contact and intro text views and
 * an image from its "intro" object, then hides the loading overlay. When the request fails or the
 * JSON lacks a key, the progress bar gives way to a reload button, and pressing it sends the same
 * request again. Both listener callbacks post their view changes through runOnUiThread. Umeng.init
 * and Umeng.destroy bracket each resumed period.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.lib.ImageCacheManager;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.SearchRequest;
import com.telmeren.nova.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity {
	
	private TitleView mTitleView;
	private TextView mWeiboContentTv;
	private TextView mWeixinContentTv;
	private TextView mHomeContentTv;
	
	private TextView mContent1Tv;
	private TextView mContent2Tv;
	
	private NetworkImageView mAboutImage;
	
	private RelativeLayout mLoadingView;
	private ProgressBar mProgress;
	private Button mReloadBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		
		mTitleView = (TitleView)findViewById(R.id.about_title_view);
		mTitleView.setTitleText(R.string.about_title);
		mTitleView.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
			
			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		
		mWeiboContentTv = (TextView)findViewById(R.id.weibo_content_tv);
		mWeixinContentTv = (TextView)findViewById(R.id.weixin_content_tv);
		mHomeContentTv = (TextView)findViewById(R.id.home_content_tv);
		
		mContent1Tv = (TextView)findViewById(R.id.content_1_tv);
		mContent2Tv = (TextView)findViewById(R.id.content_2_tv);
		mAboutImage = (NetworkImageView)findViewById(R.id.about_img);
		
		mLoadingView = (RelativeLayout)findViewById(R.id.loading_view);
		mProgress = (ProgressBar)findViewById(R.id.loading_progress);
		mReloadBtn = (Button)findViewById(R.id.reload_btn);
		
		// The first fetch starts as soon as the views are found. mLoadingView stays visible with
		// its progress bar until the response has been parsed.
		String url = URLManager.getUrlAbout();
		Request request = new SearchRequest(url, mAboutRequestListener);
		NetworkRequestManager.instance().requestGet(request);
	}

	/**
	 * Public with a single View parameter, the signature an XML android:onClick attribute calls.
	 * It undoes what onError shows, putting back the spinner and hiding the button, and then
	 * re-sends the same request.
	 */
	public void onReloadBtnClick (View view) {
		mProgress.setVisibility(View.VISIBLE);
		mReloadBtn.setVisibility(View.GONE);
		
		String url = URLManager.getUrlAbout();
		Request request = new SearchRequest(url, mAboutRequestListener);
		NetworkRequestManager.instance().requestGet(request);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Umeng.destroy in onPause, so each resumed period gets one init call and one
		// destroy call.
		Umeng.init(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Umeng.destroy(this);
	}

	/**
	 * Created by a field initializer, so it already exists when onCreate sends the first request.
	 * As an anonymous inner class it keeps a reference to this activity.
	 */
	private NetworkRequestManager.IRequestListener mAboutRequestListener = new NetworkRequestManager.IRequestListener() {
		
		@Override
		public void onResponse(final String response) {
			// View changes are posted to the UI thread, so this listener may be called from any
			// thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONObject jsonObj = new JSONObject(response);
						
						// Every key below is required, because getJSONObject and getString throw
						// JSONException when a key is missing. That is handled as an error, which
						// shows the reload button.
						JSONObject introObject = jsonObj.getJSONObject("intro");
						
						mWeiboContentTv.setText(introObject.getString("weibo"));
						mWeixinContentTv.setText(introObject.getString("weixin"));
						mHomeContentTv.setText(introObject.getString("host"));
						mContent1Tv.setText(introObject.getString("intro1"));
						mContent2Tv.setText(introObject.getString("intro2"));
						mAboutImage.setImageUrl(introObject.getString("intro_img"), ImageCacheManager.getInstance().getImageLoader());
						
						// The overlay hides only after every field is set, so a parse failure
						// leaves it in place.
						mLoadingView.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						// This runs on the UI thread already, so the runOnUiThread inside onError
						// runs its Runnable at once.
						onError(e.getMessage());
					}
				}
			});
		}
		
		@Override
		public void onError(String err) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// mLoadingView stays visible, and only the spinner is swapped for the reload
					// button.
					mProgress.setVisibility(View.GONE);
					mReloadBtn.setVisibility(View.VISIBLE);
				}
			});
		}
	};
}
