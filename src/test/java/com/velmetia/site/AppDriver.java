package com.velmetia.site;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.velmetia.site.activity.LoginActivity;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.entity.HomePageItem;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: log in on the launcher screen, then open the home screen's tiles. */
public final class AppDriver {
    private final StandInRule standIn;

    public AppDriver(StandInRule standIn) {
        this.standIn = standIn;
    }

    /** Logs in on LoginActivity and returns the home screen once its grid is filled. */
    public MainActivityV2 logIn(String account, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_loginname)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_loginBtn).performClick();
        standIn.await(() -> login.isFinishing());
        final MainActivityV2 home = (MainActivityV2) next(login);
        final GridView grid = (GridView) home.findViewById(R.id.main_gv);
        standIn.await(() -> grid.getAdapter().getCount() > 0);
        return home;
    }

    /** Taps the home tile whose uRL key is given and returns the screen it starts, created and resumed. */
    public Activity openTile(MainActivityV2 home, String uRL) {
        GridView grid = (GridView) home.findViewById(R.id.main_gv);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (uRL.equals(((HomePageItem) adapter.getItem(i)).getuRL())) {
                grid.performItemClick(grid.getChildAt(i), i, adapter.getItemId(i));
                return next(home);
            }
        }
        throw new AssertionError("no tile " + uRL);
    }

    /** The activity that the given one started last, created and resumed. */
    public Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            standIn.idleFor(200);
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shorthand: the class of the screen that the given activity started last (without starting it). */
    public static void assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
