/*
 * Posts a comment's fields as a form and reports the outcome to an IRequestListener.
 * parseNetworkResponse, run by Volley on a worker thread, checks the JSON "code" field. It either
 * calls onResponse itself or returns an error that Volley routes to the constructor's error
 * listener, which calls onError. deliverResponse is empty.
 */
package com.telmeren.nova.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.lib.network.NetworkRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentRequest extends Request {
    private NetworkRequestManager.IRequestListener mListener;
    private Comment mComment;

    /**
     * Network and HTTP failures reach listener.onError with the VolleyError message; a null
     * listener drops them.
     */
    public AddCommentRequest(Comment comment, String url, final NetworkRequestManager.IRequestListener listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(volleyError.getMessage());
                }
            }
        });
        mListener = listener;
        mComment = comment;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("uid", mComment.getUserId());
        params.put("platform", mComment.getUserPlatform());
        params.put("type", mComment.getType());
        // "w" carries the comment text and "id" the product id; Volley form-encodes these into the
        // POST body.
        params.put("w", mComment.getContent());
        params.put("id", mComment.getProductId());

        for (Map.Entry<String, String> l : params.entrySet()) {
            Log.i("", "1111111 222:" + l.getKey() + "/" + l.getValue());
        }
        return params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String result = new String(response.data);
        try {
            JSONObject j = new JSONObject(result);
            // optInt gives 0 when "code" is absent or not a number, so only code 200 passes. For
            // example, {"code":500} becomes an error carrying the "msg" field, or "" if there is
            // none.
            if (j.optInt("code") != 200) {
                // Delivered through the error listener, so onResponse is not called as well.
                return Response.error(new VolleyError(j.optString("msg")));
            }
        } catch (JSONException e) {
            // A body that is not JSON is not rejected: it falls through and is reported to
            // onResponse as a success.
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.onResponse(result);
        }
        // The empty deliverResponse discards this value; returning success only keeps Volley from
        // calling the error listener.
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
