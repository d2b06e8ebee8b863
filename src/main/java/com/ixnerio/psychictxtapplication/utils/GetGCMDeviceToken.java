/*
 * Obtains a push registration token off the main thread: doInBackground registers with Google
 * Cloud Messaging and returns the token, or an empty string when registration throws.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GetGCMDeviceToken extends AsyncTask<Void, Void, String> {

    private Activity context;

    GoogleCloudMessaging gcm;

    public GetGCMDeviceToken(Activity context, GoogleCloudMessaging gcm) {
        this.context = context;
        this.gcm = gcm;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(Void... voids) {

        String gcm_token = "";

        try {
            // The instance is created lazily from the activity when the caller passed null.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // register blocks while it contacts the server, which is why it runs in
            // doInBackground.
            gcm_token = gcm.register("YOUR_GCM_SENDER_ID");     //GCM sender id
            Log.e("mylog", "pubnub Device Token received");
        } catch (Exception e) {
            Log.e("mylog", "Error : *** " + e.getMessage());
        }
        return gcm_token;
    }

    @Override
    public void onPostExecute(String s) {
    }
}
