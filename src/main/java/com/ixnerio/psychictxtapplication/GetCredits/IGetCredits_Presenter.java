/*
 * Two callbacks: a result with a success flag, message and data, or an error.
 */
package com.ixnerio.psychictxtapplication.GetCredits;

public interface IGetCredits_Presenter {
    void getResponse(boolean success, String message, String data);

    void onError(String message, String vollyError);
}
