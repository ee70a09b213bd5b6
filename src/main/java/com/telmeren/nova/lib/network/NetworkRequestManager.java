package com.telmeren.nova.lib.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder for a single Volley RequestQueue.
 */
public class NetworkRequestManager {

    public interface IRequestListener {
        void onResponse(String response);
        void onError(String errorMessage);
    }

    private static final NetworkRequestManager NETWORK_REQUEST_MANAGER = new NetworkRequestManager();

    private RequestQueue mQueue;

    private NetworkRequestManager() {
    }

    public static NetworkRequestManager instance () {
        return NETWORK_REQUEST_MANAGER;
    }

    /**
     * Must run before any request method, and again after destroy. Each call replaces the queue,
     * stopping the one before.
     */
    public void init(Context context) {
        destroy();
        mQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getQueue() {
        return mQueue;
    }

    /**
     * Stops the queue's threads. Once this runs, requestGet and requestPost throw
     * NullPointerException until init is called again.
     */
    public void destroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        mQueue = null;
    }

    /**
     * Identical to requestPost. The HTTP method comes from the Request object itself.
     */
    public void requestGet(Request request) {
        mQueue.add(request);
    }

    public void requestPost(Request request) {
        mQueue.add(request);
    }

}
