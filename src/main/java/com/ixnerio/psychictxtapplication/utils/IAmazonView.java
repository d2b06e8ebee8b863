/*
 * Callbacks for a view to show progress, hide it, or report an error.
 */
package com.ixnerio.psychictxtapplication.utils;

public interface IAmazonView {
    void showProgress();
    void hideProgress();
    void showError();
}
