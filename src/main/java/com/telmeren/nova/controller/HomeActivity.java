/*
 * Runs the home screen: on start it shows a cached welcome image over an entry layer while
 * downloading a replacement image for the next launch, then fills a store list and six cookie-type
 * tiles from two network requests. The welcome images live in two cache files, welcome_0.jpg and
 * welcome_1.jpg, chosen by the PREF_WELCOME_PAGE_ID preference. WelcomeLoadTask shows the file
 * that the stored id names, WelcomeDownloadTask writes the other one, and the id is flipped only
 * after a successful download. mStartTimeMill, set in onCreate, keeps the entry layer up for at
 * least 1500 ms. Taps on tiles, entry buttons and store rows open SearchResultActivity or
 * StoreDetailActivity with extras.
 */
package com.telmeren.nova.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.adapter.StoreListAdapter;
import com.telmeren.nova.data.Store;
import com.telmeren.nova.data.parser.Ordinary;
import com.telmeren.nova.data.parser.OrdinaryListParser;
import com.telmeren.nova.data.parser.StoreListParser;
import android.os.AsyncTask;
import com.telmeren.nova.lib.ImageCacheManager;
import com.telmeren.nova.lib.Umeng;
import com.telmeren.nova.lib.network.NetworkRequestManager;
import com.telmeren.nova.model.URLManager;
import com.telmeren.nova.request.OrdinaryListRequest;
import com.telmeren.nova.request.StartListRequest;
import com.telmeren.nova.view.SearchTitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class HomeActivity extends Activity implements SearchTitleView.OnSearchTitleViewClickListener,
        NetworkRequestManager.IRequestListener, AdapterView.OnItemClickListener {
    /**
     * 下载欢迎图片
     */
    private class WelcomeDownloadTask extends AsyncTask {
        /**
         * Fetches the image at args[0] and writes it to the slot opposite the stored id, returning
         * the written path. A non-200 reply, for which getImageStream returns null, or any
         * exception gives null instead.
         */
        @Override
        protected Object doInBackground(Object... args) {
            String path = (String) args[0];
            // 读取网络数据
            try {
                InputStream inputStream = getImageStream(path);
                if (inputStream != null) {
                    SharedPreferences sharedPreferences = getSharedPreferences("nova",
                            MODE_PRIVATE);
                    int id = sharedPreferences.getInt("PREF_WELCOME_PAGE_ID", 0);
                    if (id == 0) {
                        id = 1;
                    } else {
                        id = 0;
                    }
                    // Example: stored id 0 gives welcome_1.jpg, so this write goes to the other
                    // slot from the one onCreate passed to the load task.
                    String imgPath = getCacheDir().getAbsolutePath() + File.separator
                            + "welcome_" + id + ".jpg";
                    // 写入缓存目录
                    saveImage(imgPath, inputStream);
                    return imgPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The id is read again here rather than passed from doInBackground; it gives the same
            // flipped value because the preference is written nowhere else in this class.
            SharedPreferences sharedPreferences = getSharedPreferences("nova",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int id = sharedPreferences.getInt("PREF_WELCOME_PAGE_ID", 0);
            if (id == 0) {
                id = 1;
            } else {
                id = 0;
            }
            // Flipping the id here makes the next launch show the file just written. When the
            // download returned nothing or failed, the id stays, so the next launch shows the same
            // image again.
            if (result != null) {
                editor.putInt("PREF_WELCOME_PAGE_ID", id).commit();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 加载本地图片
     */
    private class WelcomeLoadTask extends AsyncTask {
        /**
         * params are the file path and the target edge length, 800 from onCreate. A bounds-only
         * decode runs first; a missing or unreadable file reports -1 sizes, so the entry layer is
         * scheduled to hide and null is returned.
         */
        @Override
        protected Object doInBackground(Object... params) {
            String path = (String) params[0];
            int maxLength = (Integer) params[1];
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
                // allocated, so this pass is cheap even for a large file.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.mCancel || options.outWidth == -1
                        || options.outHeight == -1) {
                    // The delay is the time left of 1500 ms: at 400 ms elapsed the entry layer
                    // stays 1100 ms more; at 1500 ms or later it is hidden at once.
                    int time = (int) (System.currentTimeMillis() - mStartTimeMill);
                    int delay = 0;
                    if (time < 1500) {
                        delay = 1500 - time;
                    }
                    // mHandler was built on the UI thread in onCreate, so this Runnable touches
                    // the view there even though it is posted from the background thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLayEntry.setVisibility(View.GONE);
                        }
                    }, delay);
                    return null;
                }
                // Example: a 1920x1080 file with 800 gives sample size 2, so the bitmap is decoded
                // at 960x540.
                options.inSampleSize = getSampleSize(options, maxLength, true);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                int time = (int) (System.currentTimeMillis() - mStartTimeMill);
                int delay = 0;
                if (time < 1500) {
                    delay = 1500 - time;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayEntry.setVisibility(View.GONE);
                    }
                }, delay);
                return null;
            }
            return bitmap;
        }

        /**
         * Nothing is scheduled once the activity is finishing, so no animation is posted to the
         * views of a closing screen.
         */
        @Override
        protected void onPostExecute(Object result) {
            if (mWelcomeImg != null && !isFinishing()) {
                int time = (int) (System.currentTimeMillis() - mStartTimeMill);
                int delay = 0;
                if (time < 1500) {
                    delay = 1500 - time;
                }
                // The image waits until 1500 ms after onCreate when the task finished before then.
                // It then fades in over 500 ms, and the entry layer is hidden when that fade ends.
                // After 2000 more ms the image fades out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = (Bitmap) result;
                        mWelcomeImg.setImageBitmap(bitmap);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.f);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLayEntry.setVisibility(View.GONE);
                            }
                        });
                        alphaAnimation.setDuration(500);
                        mWelcomeImg.setVisibility(View.VISIBLE);
                        mWelcomeImg.startAnimation(alphaAnimation);
                        // This delay starts when the fade-in starts, so after the 500 ms fade the
                        // image stays fully shown for about 1500 ms before fading out.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                                alphaAnimation.setDuration(500);
                                mWelcomeImg.setVisibility(View.GONE);
                                mWelcomeImg.startAnimation(alphaAnimation);
                            }
                        }, 2000);
                    }
                }, delay);

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Created in onCreate on the UI thread; the background task posts its view changes through it.
     */
    private Handler mHandler;
    private SearchTitleView mSearchTitleView;
    private ImageView mWelcomeImg;
    /**
     * Layer covering the home screen at start; it is hidden by the welcome logic, either after the
     * fade-in or after the timed fallback.
     */
    private View mLayEntry;
    /**
     * Time onCreate ran; every welcome delay is measured against it.
     */
    private long mStartTimeMill = 0;
    private ListView mStoreListView;
    private RelativeLayout mLoadingView;
    private ProgressBar mProgress;
    private Button mReloadBtn;
    /**
     * Six tile images and their labels; index i in both lists is the same tile, filled from entry
     * i of the cookie-type response.
     */
    private List<NetworkImageView> mCookieTypeImgList;
    private List<TextView> mCookieTypeTvList;
    private byte[] lock = new byte[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_activity);
        mHandler = new Handler();
        // Set before the load task starts, because that task computes its delays from this value.
        mStartTimeMill = System.currentTimeMillis();

        SharedPreferences sharedPreferences = getSharedPreferences("nova", MODE_PRIVATE);
        int id = sharedPreferences.getInt("PREF_WELCOME_PAGE_ID", 0);
        // 加载本地图片
        WelcomeLoadTask welcome = new WelcomeLoadTask();
        // Each task gets its own new single-thread executor, so the local load and the download
        // run at the same time instead of queuing on AsyncTask's shared serial executor.
        welcome.executeOnExecutor(Executors.newSingleThreadExecutor(),
                getCacheDir().getAbsolutePath() + File.separator + "welcome_" + id + ".jpg", 800);
        // 启动更新本地图片的线程
        WelcomeDownloadTask downloadTask = new WelcomeDownloadTask();
        downloadTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                URLManager.getUrlWelcome());
        // 初始化界面
        mLayEntry = findViewById(R.id.lay_entry);
        mWelcomeImg = (ImageView) findViewById(R.id.welcome_img);
        mSearchTitleView = (SearchTitleView) findViewById(R.id.home_title_view);
        mSearchTitleView.disableSearch();
        mSearchTitleView.setLeftBtnImageUrl(URLManager.getUrlAboutBtn());
        mSearchTitleView.setRightBtnBackgroundRes(R.drawable.btn_user_center);
        mSearchTitleView.setOnTitleViewClickListener(this);
        // 名店列表
        mStoreListView = (ListView) findViewById(R.id.store_promote_list);
        mStoreListView.setOnItemClickListener(this);
        mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
        mProgress = (ProgressBar) findViewById(R.id.loading_progress);
        mReloadBtn = (Button) findViewById(R.id.reload_btn);
        // cookie类型大图
        mCookieTypeImgList = new ArrayList<NetworkImageView>();
        mCookieTypeTvList = new ArrayList<TextView>();
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_1));
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_2));
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_3));
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_4));
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_5));
        mCookieTypeImgList.add((NetworkImageView) findViewById(R.id.cookie_type_img_6));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_1));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_2));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_3));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_4));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_5));
        mCookieTypeTvList.add((TextView) findViewById(R.id.cookie_type_tv_6));
        // 发送获取名店列表的请求
        Request request = new StartListRequest(URLManager.getStartListUrl(5, 1), this);
        NetworkRequestManager.instance().requestGet(request);
        // The tile request has its own listener. Its errors are ignored, so the tiles stay empty
        // and untagged, and onCookieItemClick then ignores taps on them.
        request = new OrdinaryListRequest(URLManager.getUrlOrdinaryListUrl(),
                new NetworkRequestManager.IRequestListener() {
                    @Override
                    public void onResponse(final String response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Ordinary> ordinaryLists = OrdinaryListParser
                                        .fromJson(response);
                                for (int i = 0; i < ordinaryLists.size(); i++) {
                                    Ordinary ordinary = ordinaryLists.get(i);
                                    NetworkImageView networkImageView = mCookieTypeImgList.get(i);
                                    networkImageView.setTag(ordinary);
                                    // The tag set just above is what onCookieItemClick reads when
                                    // this tile is tapped.
                                    networkImageView.setImageUrl(
                                            ordinary.getThumbImgUrl(),
                                            ImageCacheManager.getInstance().getImageLoader());
                                    TextView textView = mCookieTypeTvList.get(i);
                                    textView.setText(ordinary.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errString) {
                    }
                });
        NetworkRequestManager.instance().requestGet(request);
        // Paired with stopSDK in onDestroy.
        ShareSDK.initSDK(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume and destroy on every pause, so each pair brackets one visible
        // period. The login event is counted on each resume while isLogin returns a platform.
        Umeng.init(this);
        Platform platform = LoginActivity.isLogin(this);
        if (platform != null) {
            Umeng.onEvent(this, Umeng.CONTENT_REGISTER_USER_LOGIN_COUNT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Umeng.destroy(this);
    }

    @Override
    public void onLeftBtnClick() {
        Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCenterBtnClick() {
        Umeng.onEvent(this, Umeng.PAGE_HOME, Umeng.COUNT_SEARCH_BTN_CLICK);
        Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRightBtnClick() {
        LoginActivity.checkLoginInfoAndStartActivity(HomeActivity.this);
    }

    /**
     * A tile gets its Ordinary as tag only when the tile response filled it, so taps on untagged
     * tiles do nothing. The id is sent as a string key with SEARCH_TYPE_COOKIE_ID.
     */
    public void onCookieItemClick(View view) {
        Object obj = view.getTag();
        if (obj != null) {
            Ordinary ordinary = (Ordinary) obj;
            Umeng.onEvent(this, Umeng.PAGE_HOME, Umeng.COUNT_COOKIE_LIST_ITEM_CLICK + ordinary.getName());
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("SEARCH_KEY", String.valueOf(ordinary.getId()));
            intent.putExtra("SEARCH_TYPE", SearchActivity.SEARCH_TYPE_COOKIE_ID);
            startActivity(intent);
        }
    }

    /**
     * Both entry buttons send the literal key Random; only SEARCH_TYPE differs between this method
     * and onStoreEntryClick.
     */
    public void onCookieEntryClick(View view) {
        Umeng.onEvent(this, Umeng.PAGE_HOME, Umeng.COUNT_COOKIE_PROMOTE_BTN_CLICK);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SEARCH_KEY", "Random");
        intent.putExtra("SEARCH_TYPE", SearchActivity.SEARCH_TYPE_RANDOM);
        startActivity(intent);
    }

    public void onStoreEntryClick(View view) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SEARCH_KEY", "Random");
        intent.putExtra("SEARCH_TYPE", SearchActivity.SEARCH_TYPE_STORE);
        startActivity(intent);
    }

    /**
     * A null parse result is routed to onError with a fixed message, which swaps the spinner for
     * the reload button. On success a new adapter replaces the list contents and the loading view
     * is hidden.
     */
    @Override
    public void onResponse(final String response) {
        final StoreListParser parser = new StoreListParser();
        final List<Store> storeList = parser.fromJson(response);
        if (storeList == null) {
            onError("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6!");
        } else {
            // runOnUiThread runs the block at once when already on the UI thread, otherwise it
            // posts it there, so the views are touched only on the UI thread either way.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StoreListAdapter adapter = new StoreListAdapter(storeList);
                    mStoreListView.setAdapter(adapter);
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The message is not shown anywhere. Only the spinner is replaced by the reload button, while
     * the loading view itself stays visible.
     */
    @Override
    public void onError(String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                mReloadBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reverses the view change made by onError and sends a store list request again, with this
     * activity as listener.
     */
    public void onReloadBtnClick(View view) {
        mProgress.setVisibility(View.VISIBLE);
        mReloadBtn.setVisibility(View.GONE);
        Request request = new StartListRequest(URLManager.getStartListUrl(7, 1), this);
        NetworkRequestManager.instance().requestGet(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Items of the list adapter are Store objects set in onResponse; two events are recorded
        // with the store name before StoreDetailActivity opens with its id.
        Adapter adapter = parent.getAdapter();
        Store store = (Store) adapter.getItem(position);
        Umeng.onEvent(this, Umeng.PAGE_HOME, Umeng.COUNT_STORE_LIST_ITEM_CLICK + store.getName());
        Umeng.onEvent(this, Umeng.CONTENT_STORE_CLICK, Umeng.COUNT_STORE_LIST_ITEM_CLICK + store.getName());
        Intent intent = new Intent(HomeActivity.this, StoreDetailActivity.class);
        intent.putExtra("STORE_ID", store.getId());
        startActivity(intent);
    }

    /**
     * 计算压缩值
     *
     * @param options   已解码出尺寸的图片参数
     * @param maxLength 目标边长
     * @param isCrop    true 按长边计算，false 按短边计算
     * @return 采样倍数
     */
    private static int getSampleSize(BitmapFactory.Options options, int maxLength,
                                     boolean isCrop) {
        // Raw height and width of image
        int width = options.outWidth;
        if (!isCrop) {
            if (options.outWidth > options.outHeight) {
                width = options.outHeight;
            }
        } else {
            if (options.outWidth < options.outHeight) {
                width = options.outHeight;
            }
        }
        int sampleSize = 1;
        // Halves the side while it is at least twice maxLength, so the result is a power of two.
        // maxLength must be positive because it is a divisor. Example: side 3300 with 800 gives
        // 1650 (sample 2), then 825 (sample 4); 825/800 is 1, so 4 is returned.
        while (width / maxLength >= 2) {
            sampleSize *= 2;
            width = width >> 1;
        }
        return sampleSize;
    }

    /**
     * Sends a GET with a 5 second connect timeout and returns the body only for HTTP 200. Other
     * status codes give null, and connection errors are thrown to doInBackground, which catches
     * them.
     */
    private InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 保存网络图片
     *
     * @param path 图片在本地保存的路径
     * @param is   输入流
     */
    private void saveImage(String path, InputStream is) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk is written with
            // its own count, so a short last read writes only the bytes it filled.
            while ((count = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    // flush and getFD().sync() push the bytes to storage before closing, so a
                    // later launch that reads this file sees all of it.
                    fos.flush();
                    fos.getFD().sync();
                    fos.close();
                }
                // The caller's stream is closed here too, so it must not be used after saveImage
                // returns.
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
