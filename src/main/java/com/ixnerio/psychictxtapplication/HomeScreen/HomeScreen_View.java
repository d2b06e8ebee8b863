/*
 * Callbacks used to toggle progress and report failures, including wrapped parse errors.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import com.android.volley.VolleyError;

public interface HomeScreen_View{

    void showProgress();

    void hideProgress();

    void showError(VolleyError error);
}
