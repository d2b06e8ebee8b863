/*
 * Receives the finished AdvisorGroupModel; the pre-Marshmallow task calls it before hiding
 * progress.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;

public interface IHomeScreen_Presenter {

    void getResponse(AdvisorGroupModel advisorGroupModel);
}
