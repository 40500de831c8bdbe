/*
 * Checks the app's cold start under Robolectric. The application object has to be
 * DaBaiApplication, and the manifest's launch intent has to resolve to LoginActivity. The test
 * then builds that activity from the same intent and checks that the login name field, the
 * password field and the login button exist with the right types and are shown.
 */
package com.velmetia.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velmetia.site.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts as a phone starts it: DaBaiApplication, then the launcher activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DaBaiApplication);
        // getLaunchIntentForPackage resolves the activity that the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume and makes it visible, so
        // isShown can be true.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertShown(login.findViewById(R.id.login_loginname), EditText.class);
        assertShown(login.findViewById(R.id.login_password), EditText.class);
        assertShown(login.findViewById(R.id.login_loginBtn), Button.class);
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    private static void assertShown(View view, Class<?> type) {
        assertTrue(type.isInstance(view));
        assertTrue(view.isShown());
    }
}
