/*
 * Reports an advisor's current action to the server. sendActivity checks the stored session and
 * builds a form map holding the advisor's identity, the action and some app constants. It hands
 * that map to Presenter under the method name "createActivity", and Presenter is built with the
 * IPresenter supplied here.
 */
package com.ixnerio.psychictxtapplication.AdvisorActivities;

import android.app.Activity;
import android.content.Context;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.HashMap;

public class AdvisorActivityManager {

    public Context context;
    public IPresenter iPresenter;
    public Activity activity;

    public AdvisorActivityManager(Context context,IPresenter iPresenter,Activity activity) {
        this.context = context;
        this.iPresenter = iPresenter;
        this.activity = activity;
    }

    /**
     * Leaves activity null, so sendActivity passes a null Activity to Presenter; only the
     * three-argument constructor supplies one.
     */
    public AdvisorActivityManager(Context context,IPresenter iPresenter) {
        this.context = context;
        this.iPresenter = iPresenter;
    }

    /*
    *This function is called to send the current activity of the Advisor to the server for tracking purpose.
    * */
    public void sendActivity(String activity_type,String description){
        UserSession session = new UserSession(context);
        // For any user type other than "advisor", the call builds nothing and sends nothing.
        if(session.getUserType().equals("advisor")) {
            Presenter presenter = new Presenter(activity,context,iPresenter);

            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("advisor_id", session.getUserId());
            stringHashMap.put("advisor_username", session.getUserName());
            stringHashMap.put("activity_type", activity_type);
            stringHashMap.put("description", description);
            // These values come from Constants and go with every request, whatever the caller
            // passes.
            stringHashMap.put("auth_key", Constants.auth_key);
            stringHashMap.put("app_version", Constants.app_version);
            stringHashMap.put("device_type", Constants.device_type);
            presenter.sendAdvisorActivity(Constants.createActivity,"createActivity",stringHashMap);
        }
    }
}
