/*
 * Runs on WorkManager's background thread and blocks there on a single Volley request, so the
 * reply can be turned straight into a Result. Session checks first decide whether anything needs
 * fetching. Then the session's user id is posted with the app's fixed parameters, the reply is
 * parsed, and only its status field is written back. Every failure ends in retry, and the queue
 * built for the run is always stopped when the run ends.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Periodic status sync for a logged-in advisor (scheduled every 15 minutes by BootReceiver): reads
 * the advisor's own record from the server and stores its status in the session, so the device
 * keeps the status the server holds even while the app is not running. Other users have nothing
 * to sync.
 */
public class StatusWorkManager extends Worker {

    public StatusWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        UserSession userSession = UserSession.getInstance(getApplicationContext());
        // Logged-out users and clients finish as success at once, so WorkManager does not keep
        // retrying work that has nothing to fetch.
        if (!userSession.getIsUserLoggedIn() || !"advisor".equals(userSession.getUserType()))
            return Result.success();

        final String advisorId = userSession.getUserId();
        // The future serves as both the response and the error listener, so get either returns the
        // body or throws with the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.getAdvisorWithoutReviews, future, future) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("version", Constants.app_version);
                params.put("id", advisorId);
                params.put("device_type", Constants.device_type);
                params.put("app_version", Constants.app_version);
                params.put("auth_key", Constants.auth_key);
                return params;
            }
        };
        // Each run builds its own queue, which the finally block stops whether the request
        // succeeded, failed or timed out.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(request);
        try {
            // The reply is message{<advisor id>: advisor}, the same record the client screens read.
            String response = future.get(60, TimeUnit.SECONDS);
            // getJSONObject throws when message holds no entry keyed by this id, which leads to
            // the retry below.
            JSONObject advisor = new JSONObject(response).getJSONObject("message").getJSONObject(advisorId);
            userSession.setADVISOR_STATUS(advisor.getString("status"));
            return Result.success();
        } catch (Exception e) {
            // Network failures, timeouts and unexpected replies are tried again by WorkManager.
            return Result.retry();
        } finally {
            queue.stop();
        }
    }
}
