/*
 * Same two callbacks as IGetCredits_Presenter, with empty defaults so implementers override only
 * what they need.
 */
package com.ixnerio.psychictxtapplication.GetCredits;

public interface IPresenter {
    default void getResponse(boolean success, String message, String data) {
    }

    default void onError(String message, String vollyError) {
    }
}
