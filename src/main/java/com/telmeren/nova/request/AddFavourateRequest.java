/*
 * Posts a favourite change as form fields and passes the raw reply body to an IRequestListener.
 * Unlike AddCommentRequest, it does not inspect the body: any reply Volley counts as HTTP success
 * goes to onResponse. Failures go through the constructor's error listener to onError.
 */
package com.telmeren.nova.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telmeren.nova.data.Collection;
import com.telmeren.nova.lib.network.NetworkRequestManager;

import java.util.HashMap;
import java.util.Map;

public class AddFavourateRequest extends Request {
    private NetworkRequestManager.IRequestListener mListener;
    private Collection mCollection;

    public AddFavourateRequest(Collection collection, String url, final NetworkRequestManager.IRequestListener listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(volleyError.getMessage());
                }
            }
        });
        mListener = listener;
        mCollection = collection;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("uid", mCollection.getUserId());
        params.put("platform", mCollection.getUserPlatform());
        params.put("type", mCollection.getType());
        // The "opt" field carries the Collection's status value.
        params.put("opt", mCollection.getStatus());
        params.put("id", mCollection.getProductId());

        for (Map.Entry<String, String> l : params.entrySet()) {
            Log.i("", "1111111 222:" + l.getKey() + "/" + l.getValue());
        }
        return params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String result = new String(response.data);
        // This runs on Volley's network thread, not the main thread, so a listener that touches
        // views must switch threads itself.
        if (mListener != null) {
            mListener.onResponse(result);
        }
        return Response.success("success", HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {

    }

    /**
     * Returning 0 makes this request compare equal to any other, so Volley's priority and sequence
     * ordering does not place it.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
