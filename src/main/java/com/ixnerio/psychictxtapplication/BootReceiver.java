/*
 * On any broadcast it receives, wakes the screen through Util, schedules a unique periodic
 * StatusWorkManager job, and initializes Firebase. The steps run in that order inside one try
 * block, so an exception in an earlier step skips the later ones.
 */
package com.ixnerio.psychictxtapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.ixnerio.psychictxtapplication.helper.StatusWorkManager;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.concurrent.TimeUnit;

public class BootReceiver   extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PubnubService","PubNub BootReceiver Starting");
        try {
            Util.turnOnScreen(context);
            PeriodicWorkRequest periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(StatusWorkManager.class, 15, TimeUnit.MINUTES).build();
            // KEEP leaves a job already scheduled under this name in place, so repeated broadcasts
            // do not reset its schedule or add a second copy.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("SYNC_DATA_WORK_NAME", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
            FirebaseApp.initializeApp(context);

        }catch (Exception ex)
        { }
    }

}
