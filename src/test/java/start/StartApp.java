/*
 * Drives the app under Robolectric from its launcher activity through every screen it opens by
 * itself, standing in for Android's activity stack. start empties the queue of pending starts and
 * launches the launch intent. It then hands over to follow, which polls for a started intent of
 * the app's own and launches it. follow then pauses and stops the screen before, and destroys it
 * if it is finishing. Every controller made by launch sits in the shared launched map, which
 * follow, back and answer look up by activity. texts and picture read the view tree of the window
 * and of any dialog showing over it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import testing.Stand;

/**
 * Starts the program as a user would: the stand-ins run, the manifest's launcher activity is
 * launched, and each activity it starts is launched in turn, until the app settles. Prints the
 * texts on each screen reached and writes a PNG of it to target/start/. Not a test: run it with
 * the README's start command. Settings (system properties): start.session (a stored session,
 * "client:EMAIL" or "advisor:EMAIL" of an account in stubs/data/server.json), host.device (the
 * device id).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /** The controllers of the activities launched here and not yet destroyed, by activity. */
    private static final Map<Activity, ActivityController<? extends Activity>> launched = new IdentityHashMap<>();

    /**
     * Launches the app and follows it; returns the activities reached, in order. With a folder,
     * prints the texts of each screen as it is left (the last once the app has settled) and
     * writes its picture there.
     */
    public static List<Activity> start(long settleMillis, File pictures) throws Exception {
        Stand.server();
        Stand.pubnub();
        // a new process: what an earlier one asked to start is gone with it
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Clearing drops controllers from an earlier run, which follow and back would otherwise
        // find.
        launched.clear();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // launch takes the activity from create to resume and records its controller, which follow
        // then looks up by this activity.
        Activity first = launch(intent).get();
        List<Activity> reached = new ArrayList<>();
        reached.add(first);
        // Numbering from 1 names the launcher's picture 1-ClassName.png and each following screen
        // one higher.
        reached.addAll(follow(first, settleMillis, pictures, 1));
        return reached;
    }

    /**
     * Goes on from an activity on screen (one launched here) as Android would: launches each
     * activity it or the application starts, in turn, until the app settles; returns the
     * activities so reached, in order (none if it started none).
     */
    public static List<Activity> follow(Activity from, long settleMillis) throws Exception {
        return follow(from, settleMillis, null, 0);
    }

    private static List<Activity> follow(Activity from, long settleMillis, File pictures, int number) throws Exception {
        List<Activity> reached = new ArrayList<>();
        // from must have been launched through launch; otherwise current is null.
        ActivityController<? extends Activity> current = launched.get(from);
        while (true) {
            Intent next = null;
            // Each screen gets a fresh window: with settleMillis 8000 and 50 ms steps, that is
            // about 160 polls before the app counts as settled on it.
            long quiet = System.currentTimeMillis() + settleMillis;
            while (next == null && System.currentTimeMillis() < quiet) {
                // Idling first lets posted work run, so a start it makes is seen in the same poll.
                Stand.idleFor(50);
                next = startedBy(current.get());
            }
            // The screen is shown just before it is left, as it stood when the next start came or
            // the window ran out. From start, number + reached.size() gives 1, 2, 3 in turn.
            if (pictures != null) show(current.get(), number + reached.size(), pictures);
            if (next == null) return reached;
            ActivityController<? extends Activity> previous = current;
            current = launch(next);
            // The new activity is set up before the old one pauses and stops, the order Android
            // uses when one activity covers another.
            previous.pause().stop();
            // Only a finishing activity is destroyed and dropped from the map; one left underneath
            // stays stopped so back can restart it.
            if (previous.get().isFinishing()) launched.remove(previous.destroy().get());
            reached.add(current.get());
        }
    }

    /** Waits for the activity to start one of this app's activities and launches it, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        // The one-element array lets the lambda hand its find back out.
        Intent[] started = new Intent[1];
        Stand.waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            // Both queues are drained fully on each poll, and the last intent of the app's own
            // wins; all the others are consumed and lost.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (ours(i)) started[0] = i;
            }
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (ours(i)) started[0] = i;
            }
            return started[0] != null;
        });
        // Unlike launch, this controller is not put in launched, so follow, back and answer cannot
        // look this activity up.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName()),
                started[0]).setup().get();
    }

    /**
     * The activity on top has finished and the one below comes back, as Android does it: the
     * finished one is destroyed, its result handed to the one below when that started it for a
     * result, and the one below resumed.
     */
    public static void back(Activity finished, Activity below, boolean forResult) {
        ActivityController<? extends Activity> top = launched.remove(finished);
        // The finished activity goes through pause, stop and destroy before the one below is
        // touched.
        top.pause().stop().destroy();
        ActivityController<? extends Activity> under = launched.get(below);
        // Restarting brings the stopped activity back to started; the result is then delivered
        // before resume, as Android delivers onActivityResult before onResume.
        under.restart();
        if (forResult) {
            // The finished activity's own intent is passed as the request, along with the result
            // code and data it set.
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        under.resume();
    }

    /**
     * An outside service's screen that the activity started for a result (Google's or Facebook's
     * sign-in) answers, as Android hands it back: the activity, stopped while that screen was up,
     * gets the result and resumes.
     */
    public static void answer(Activity activity, Intent started, int resultCode, Intent data) {
        ActivityController<? extends Activity> controller = launched.get(activity);
        // The activity is paused and stopped as if the outside screen had covered it, then
        // restarted, so the result lands between restart and resume.
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(started, resultCode, data);
        controller.resume();
    }

    private static void show(Activity activity, int number, File folder) throws Exception {
        folder.mkdirs();
        // Files are named number-SimpleName.png; for example, screen 2 of class MainActivity gives
        // 2-MainActivity.png.
        File png = new File(folder, number + "-" + activity.getClass().getSimpleName() + ".png");
        picture(activity, png);
        System.out.println("== " + activity.getClass().getName() + "  (" + png + ")");
        for (String text : texts(activity, true)) System.out.println("   " + text);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // Intents reaching here have passed ours or are the launch intent, and both carry a
            // component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // The identity map matches the exact activity object, not an equal one.
            launched.put(controller.get(), controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity of this app that the activity (or the application) asked to start. */
    private static Intent startedBy(Activity activity) {
        // The activity's own queue is read before the application's. Intents of other apps ahead
        // of a match are consumed and dropped, while later ones stay queued for the next poll.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (ours(intent)) return intent;
        }
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (ours(intent)) return intent;
        }
        return null;
    }

    /**
     * Whether the intent is for one of the app's activities (its own code's or a stand-in's); the
     * screens of outside services' sign-in (Google's, Facebook's) are left to the test, which
     * answers for the service.
     */
    private static boolean ours(Intent intent) {
        // An implicit intent with no component, or one for another package, never counts as the
        // app's.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return false;
        }
        String type = intent.getComponent().getClassName();
        // Even within the package, only classes under these three prefixes count.
        return type.startsWith("com.ixnerio.psychictxtapplication.") || type.startsWith("com.app.horoscopeplus.")
                || type.startsWith("zendesk.");
    }

    /**
     * The texts of the activity's window and of the dialog shown over it, if any: those on the
     * screen, or also those scrolled or paged out of it.
     */
    public static List<String> texts(Activity activity, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), onScreen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is showing; its texts follow the
        // window's.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), onScreen, texts);
        return texts;
    }

    private static void collect(View view, boolean onScreen, List<String> texts) {
        // A hidden view ends the walk for its whole subtree. With onScreen set, so does a view
        // with no part on screen, such as a row scrolled away.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        // Empty texts are skipped; the rest are trimmed, so a text of only spaces still adds an
        // empty entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), onScreen, texts);
        }
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can be 0 wide; Math.max keeps the bitmap at least 1 by 1,
        // since createBitmap needs positive sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is drawn onto the same bitmap at its origin, over the window.
        if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Stand.host();
        // The stored session named by start.session is put in place before the launcher starts.
        Stand.storeSession(System.getProperty("start.session", ""));
        // Each screen gets 8 seconds without a new start before the app counts as settled.
        start(8000, new File("target/start"));
    }
}
