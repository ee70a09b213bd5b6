/*
 * Issues a GET for the given URL and hands the raw body, decoded with the platform default
 * charset, to an IRequestListener. Errors reach onError through the constructor's error listener,
 * and deliverResponse does nothing.
 */
package com.telmeren.nova.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telmeren.nova.lib.network.NetworkRequestManager;

public class CommentListRequest extends Request {
    private NetworkRequestManager.IRequestListener mListener;

    public CommentListRequest(String url, final NetworkRequestManager.IRequestListener listener) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(volleyError.getMessage());
                }
            }
        });
        mListener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String result = new String(response.data);
        // Runs on Volley's worker thread, before any main-thread delivery, so listeners must move
        // UI work to the main thread themselves.
        if (mListener != null) {
            mListener.onResponse(result);
        }
        return Response.success("success", HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {

    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
