package com.telmeren.nova;

import android.app.Application;

import com.telmeren.nova.lib.ImageCacheManager;
import com.telmeren.nova.lib.network.NetworkRequestManager;

/**
 * Sets up the request queue and the image loader before any screen runs.
 */
public class NovaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkRequestManager.instance().init(this);
        // The image loader shares the request queue, so NetworkRequestManager must be initialised
        // before this line.
        ImageCacheManager.getInstance().init(NetworkRequestManager.instance().getQueue());
    }
}
