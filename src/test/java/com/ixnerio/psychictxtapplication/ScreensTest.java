package com.ixnerio.psychictxtapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Stand.host;
import static testing.Stand.server;

import android.app.Activity;

import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The whole app builds with its manifest and resources: its three homes come up under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void launcherClientHomeAndAdvisorHomeAreCreated() {
        server();
        host();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertShown(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertShown(Robolectric.buildActivity(HomeScreenActivity.class).setup().get());

        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setUserType("advisor");
        session.setUserId("1");
        session.setIsLoggedIn(true);
        assertShown(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static void assertShown(Activity activity) {
        assertNotNull(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }
}
