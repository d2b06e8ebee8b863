/*
 * Callback pair for a successful string reply or a VolleyError.
 */
package com.ixnerio.psychictxtapplication.AdvisorList_MVP;

import com.android.volley.VolleyError;

public interface IPause {
    void notifySuccess(String response);
    void notifyError(VolleyError error);
}
