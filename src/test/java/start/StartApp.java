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
import java.util.List;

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
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> reached = new ArrayList<>();
        ActivityController<? extends Activity> current = launch(intent);
        reached.add(current.get());
        while (true) {
            Intent next = null;
            long quiet = System.currentTimeMillis() + settleMillis;
            while (next == null && System.currentTimeMillis() < quiet) {
                Stand.idleFor(50);
                next = startedBy(current.get());
            }
            if (pictures != null) show(current.get(), reached.size(), pictures);
            if (next == null) return reached;
            ActivityController<? extends Activity> previous = current;
            current = launch(next);
            previous.pause().stop();
            if (previous.get().isFinishing()) previous.destroy();
            reached.add(current.get());
        }
    }

    private static void show(Activity activity, int number, File folder) throws Exception {
        folder.mkdirs();
        File png = new File(folder, number + "-" + activity.getClass().getSimpleName() + ".png");
        picture(activity, png);
        System.out.println("== " + activity.getClass().getName() + "  (" + png + ")");
        for (String text : texts(activity, true)) System.out.println("   " + text);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity of this app that the activity (or the application) asked to start. */
    private static Intent startedBy(Activity activity) {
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

    private static boolean ours(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The texts of the activity's window and of the dialog shown over it, if any: those on the
     * screen, or also those scrolled or paged out of it.
     */
    public static List<String> texts(Activity activity, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), onScreen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), onScreen, texts);
        return texts;
    }

    private static void collect(View view, boolean onScreen, List<String> texts) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), onScreen, texts);
        }
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Stand.host();
        Stand.storeSession(System.getProperty("start.session", ""));
        start(8000, new File("target/start"));
    }
}
