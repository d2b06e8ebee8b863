/*
 * Receives the raw response text of the extended-credit request.
 */
package com.ixnerio.psychictxtapplication.ExtendedCredits_MVP;

public interface IExtendedCredits_Presenter {
 void getResponse(String message);
}
