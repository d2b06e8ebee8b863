/*
 * Network callback that Api_Requests reports to; AdvisorList_Presenter implements it.
 */
package com.ixnerio.psychictxtapplication.AdvisorList_MVP;

import com.android.volley.VolleyError;

public interface IResult {
    public void notifySuccess(String response);
    public void notifyError(VolleyError error);
}
