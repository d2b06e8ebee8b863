/*
 * Callback pair that receives either a request's response text or its Volley error, along with a
 * request type tag.
 */
package com.app.horoscopeplus.Helper;

import com.android.volley.VolleyError;

public interface IResult {
    public void notifySuccess(String response, String requestType);
    public void notifyError(VolleyError error, String requestType);
}
