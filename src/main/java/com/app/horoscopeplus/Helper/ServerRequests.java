/*
 * Sends form-encoded POST requests through Volley and reports each outcome to an IResult callback.
 * The caller builds an instance with a callback and a context, then calls sendRequest with a URL
 * and a parameter map. The response or error comes back tagged with that same URL, so one callback
 * can tell several requests apart. Every instance shares one static queue, created lazily from the
 * application context.
 */
package com.app.horoscopeplus.Helper;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class ServerRequests {
    private static RequestQueue sRequestQueue;
    /**
     * May be null; both listeners check it, so the request still runs but its result is dropped.
     */
    IResult mResultCallback = null;
    Context mContext;

    public ServerRequests(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void sendRequest(final String method, final Map<String,String> parameters){
        try {
            // All calls share one RequestQueue held by this class.
            RequestQueue requestQueue = getRequestQueue(mContext);

            // The method argument is the full request URL, not an HTTP verb; the verb is always
            // POST.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, method
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(mResultCallback != null)
                        mResultCallback.notifySuccess(response, method);
                }
            } , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(mResultCallback != null)
                        mResultCallback.notifyError(error, method);
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The caller's map is returned as is and becomes the form body when Volley
                    // builds the request.
                    return parameters;
                }
            };

            // A 60000 ms timeout with 0 retries makes a slow server fail once after a minute
            // rather than being sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Clearing the shared cache before every add stops a POST from being answered with
            // stored data, and it also drops entries cached by other requests.
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);
        } catch (Exception e){

        }
    }

    /**
     * Synchronized so that two threads making the first request cannot build two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context){
        if(sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sRequestQueue;
    }

}
