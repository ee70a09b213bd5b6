/*
 * Posts a user's account details as form fields and hands the reply body to an IRequestListener.
 * getParams builds the form, which the inherited getBody encodes. parseNetworkResponse returns the
 * body as the success value, and Volley passes it to deliverResponse, where onResponse is called.
 * The sibling requests instead call onResponse from the network thread. Failures reach onError
 * through the constructor's error listener.
 */
package com.telmeren.nova.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telmeren.nova.data.UserInfo;
import com.telmeren.nova.lib.network.NetworkRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest extends Request {
    private NetworkRequestManager.IRequestListener mListener;
    private UserInfo mUserInfo;

    public UserInfoRequest(UserInfo userInfo, String url, final NetworkRequestManager.IRequestListener listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(volleyError.getMessage());
                }
            }
        });
        mListener = listener;
        mUserInfo = userInfo;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("uid", mUserInfo.getUid());
        try {
            // The name is encoded here and again when Volley form-encodes the body, so the server
            // receives it twice encoded: a space becomes "+" here and "%2B" on the wire.
            params.put("name", URLEncoder.encode(mUserInfo.getName(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run; the name would
            // then be encoded only once, by Volley.
            e.printStackTrace();
            params.put("name",mUserInfo.getName());
        }
        params.put("access_token", mUserInfo.getAccessToken());
        params.put("expires_in", mUserInfo.getExpiresIn());
        params.put("avatar", mUserInfo.getAvatar());
        params.put("platform", mUserInfo.getPlatform());

        for (Map.Entry<String, String> l : params.entrySet()) {
            // keep the access token out of the log
            String value = "access_token".equals(l.getKey()) ? "***" : l.getValue();
            Log.i("", "1111111 222:" + l.getKey() + "/" + value);
        }
        return params;
    }

    /**
     * Both overrides delegate unchanged, so the body is the form encoding of getParams, sent with
     * Volley's default form content type.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String result = new String(response.data);
        // Returning the decoded body as the success value is what lets deliverResponse hand it to
        // the listener.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Runs on the main thread, where the listener finishes the sign-in screen.
     */
    @Override
    protected void deliverResponse(Object response) {
        if (mListener != null) {
            // The cast holds because parseNetworkResponse passes the String body as its success
            // value.
            mListener.onResponse((String) response);
        }
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
