/*
 * Handles a broadcast that carries a JSON "payload" extra. It first checks that the extra parses
 * as JSON, then maps it onto a Payload with Gson. When the message type is "livechat_request", it
 * resets the shared call counter, builds a Presenter from the context and stops the ringing sound.
 * A missing or malformed payload, or a null message type, throws inside the try and is only
 * logged.
 */
package com.ixnerio.psychictxtapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.twillio_voip.SoundPoolManager;
import com.ixnerio.psychictxtapplication.utils.Util;

import org.json.JSONObject;

public class AppboyBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Util.loginfo("AppboyBroadcastReceiver","AppboyBroadcastReceiver");
                // The parsed object is discarded; the call only makes a malformed payload throw
                // before Gson reads it.
                new JSONObject(intent.getStringExtra("payload"));

                Payload payload;
                payload = new Payload();
                Gson gson = new Gson();

                payload = gson.fromJson(intent.getStringExtra("payload"), Payload.class);
                if (payload != null) {
                    if (payload.getMessageType().equals("livechat_request")) {
                        // The counter is cleared before the Presenter is built and before ringing
                        // stops.
                        AppController.getInstance().setCall_count(0);
                        updateChatRoom(context,payload);
                        SoundPoolManager.getInstance(context).stopRinging();
                    }
                }

            } catch (Exception e) {
                Log.e("ex",e.toString());
            }

        }

        public void updateChatRoom(Context context, Payload payload)
        {
            // The payload argument is not used; only the context reaches the Presenter.
            new Presenter(context);
        }
}
