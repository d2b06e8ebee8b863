/*
 * Checks that a boot broadcast schedules exactly one periodic status-sync job for a signed-in
 * advisor, and that the job pulls the status the server holds. newProcess first rebuilds
 * WorkManager as a fresh process would have it. The test then stores a session, changes the
 * advisor's status at the server, sends ACTION_BOOT_COMPLETED and polls UserSession until the new
 * value appears. It reads the job back by its unique-work name and its database row, then sends a
 * second boot to show the job is kept. The last step puts the seeded status back for later tests.
 */
package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertEquals;
import static testing.Stand.host;
import static testing.Stand.server;
import static testing.Stand.storeSession;
import static testing.Stand.waitFor;

import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.ixnerio.psychictxtapplication.helper.StatusWorkManager;
import com.ixnerio.psychictxtapplication.helper.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The background sync Android starts at boot: the periodic status sync of a signed-in advisor,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BackgroundSyncTest {

    private static List<WorkInfo> syncWork() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("SYNC_DATA_WORK_NAME").get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The process Android starts the app in after a boot: as there, the application's process is
     * named after its package, and WorkManager, which androidx.startup starts once per JVM here,
     * is started anew for this process.
     */
    private static void newProcess() throws Exception {
        host();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // Both static singletons of WorkManagerImpl are cleared by reflection, because
        // WorkManager.initialize throws when an instance already exists in the JVM.
        for (String instance : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        // This must follow the reset above; a default Configuration is enough for the boot
        // receiver to enqueue its job.
        WorkManager.initialize(app, new Configuration.Builder().build());
    }

    @Test
    public void afterBootTheAdvisorsStatusIsSyncedFromTheServerEveryQuarterHour() throws Exception {
        newProcess();
        storeSession("advisor:sol@advisors.example.com");
        server().setAdvisorStatus("61", "normal", "0");   // the advisor went offline elsewhere
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the status synced", () -> "0".equals(new UserSession(app).getADVISOR_STATUS()));

        List<WorkInfo> work = syncWork();
        assertEquals(1, work.size());
        // read on a worker thread, as the database asks
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(work.get(0).getId().toString())).get();
        assertEquals(StatusWorkManager.class.getName(), spec.workerClassName);
        // The interval is 15 minutes, that is 900000 ms, stored in milliseconds on the spec.
        assertEquals(TimeUnit.MINUTES.toMillis(15), spec.intervalDuration);
        // Periodic work goes back to ENQUEUED after each run, so this shows the first run finished
        // and the next one is scheduled.
        waitFor("the next run waiting", () -> syncWork().get(0).getState() == WorkInfo.State.ENQUEUED);

        // a second boot leaves the one job as it is
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The condition is always true, so this call serves only for whatever waitFor runs before
        // its first check, giving the second broadcast a chance to be handled.
        waitFor("the boot handled", () -> true);
        // If the second boot had replaced the job, it would carry a new id; the same id and a
        // count of one show the existing job was kept.
        assertEquals(work.get(0).getId(), syncWork().get(0).getId());
        assertEquals(1, syncWork().size());
        server().setAdvisorStatus("61", "normal", "1");
    }
}
