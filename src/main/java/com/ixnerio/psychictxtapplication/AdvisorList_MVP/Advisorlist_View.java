/*
 * Progress and error hooks the advisor-list presenter drives around each fetch.
 */
package com.ixnerio.psychictxtapplication.AdvisorList_MVP;

import com.android.volley.VolleyError;

public interface Advisorlist_View {
    void showProgress();
    void hideProgress();
    void showError(VolleyError error);
}
