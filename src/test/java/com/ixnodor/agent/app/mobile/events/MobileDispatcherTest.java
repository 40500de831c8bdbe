package com.ixnodor.agent.app.mobile.events;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnodor.agent.app.intercept.InterceptHelper;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The agent as the app uses it: started from the application, fed a click through
 * monitorListener and an activity's instrumented lifecycle, and parsing JSON for the app.
 */
@RunWith(RobolectricTestRunner.class)
// The agent starts once per process, on the first test's application (the pom runs this class in a
// JVM of its own): the click test runs first, so its activities are tracked by that start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MobileDispatcherTest {

    /**
     * Wraps its lifecycle as the app's base activities do.
     */
    public static class TrackedActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
            super.onCreate(savedInstanceState);
            setTitle("Tracked");
            MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
        }

        @Override
        protected void onStart() {
            MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
            super.onStart();
            MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
        }

        @Override
        protected void onStop() {
            MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
            super.onStop();
            MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
        }
    }

    @Test
    public void clickAndLifecycleBecomeRowsOfTheEventsDatabase() throws Exception {
        // DaBaiApplication.onCreate has called MobileDispatcher.IxnodorInit(this)
        assertTrue(MobileDispatcher.isInitFinished());
        assertNotNull(MobileDispatcher.db);
        // The agent starts once per process and keeps its database for the process. Robolectric
        // runs every test in one JVM with a new DaBaiApplication, so the rows of the tests run
        // before this one are there too: only rows after these ids are this test's.
        long userEventsBefore = lastId("nest_event_tracking");
        long viewsBefore = lastId("nest_view_tracking");
        long sessionsBefore = lastId("nest_sessions");

        ActivityController<TrackedActivity> controller = Robolectric.buildActivity(TrackedActivity.class).create().start();
        TrackedActivity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        Button save = new Button(activity);
        save.setText("Save");
        layout.addView(save);
        activity.setContentView(layout);

        List<Object> args = new ArrayList<Object>();
        args.add(save);
        MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/LoginActivity$1", "onClick",
                "onClick(Landroid/view/View;)V");
        controller.stop();

        JSONObject click = waitForRow("nest_event_tracking", userEventsBefore, "target_name",
                "com.velmetia.site.activity.LoginActivity$1");
        assertEquals("Save", click.getString("action_tile"));
        assertEquals("Save", click.getString("event_tag"));
        assertEquals("onClick", click.getString("event_type"));
        assertEquals(Button.class.getName(), click.getString("sender_name"));
        assertEquals(LinearLayout.class.getName(), click.getString("superview_name"));
        // the start event of IxnodorInit, written when the agent started
        waitForRow("nest_event_tracking", 0, "event_tag", "Startup");

        // onCreate is stored on onStart, then onStop
        JSONObject created = waitForRow("nest_view_tracking", viewsBefore, "view_event", "onCreate");
        assertEquals(TrackedActivity.class.getName(), created.getString("class_name"));
        assertEquals("Tracked", created.getString("page_name"));
        assertTrue(created.getLong("duration") >= 1);
        JSONObject stopped = waitForRow("nest_view_tracking", viewsBefore, "view_event", "onStop");
        assertEquals(TrackedActivity.class.getName(), stopped.getString("class_name"));

        // the only activity stopped: the session is over
        JSONObject session = waitForRow("nest_sessions", sessionsBefore, null, null);
        assertTrue(session.getLong("endMilli") >= session.getLong("startMilli"));
    }

    @Test
    public void crashWithoutStackFramesStillReachesThePreviousHandler() {
        assertTrue(MobileDispatcher.mServerConfig.isOpenCrash); // the crash is collected first
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        InterceptHelper.handleException();
        RuntimeException ex = new RuntimeException("boom");
        ex.setStackTrace(new StackTraceElement[0]);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals(Collections.singletonList(ex), passedOn);
    }

    @Test
    public void jsonObjectInjectorReturnsTheParsedObject() throws Exception {
        JSONObject json = JSONObjectInjector.JSONObjectInjector("{\"code\":\"0\",\"list\":[1,2]}",
                "com/velmetia/site/model/impl/MainPageModel$1", "onResponse");
        assertEquals("0", json.getString("code"));
        assertEquals(2, json.getJSONArray("list").length());
        try {
            JSONObjectInjector.JSONObjectInjector("not json", "com/velmetia/site/model/impl/MainPageModel$1", "onResponse");
            fail("a malformed body must throw");
        } catch (JSONException expected) {
        }
    }

    /**
     * The highest row id of the type, 0 when there is none.
     */
    private static long lastId(String type) {
        long id = 0;
        for (MEvent row : MobileDispatcher.db.getEventsByType(type)) {
            if (row.get_id() > id) id = row.get_id();
        }
        return id;
    }

    /**
     * The rows of the type whose id is above afterId.
     */
    private static List<JSONObject> rowsAfter(String type, long afterId) throws JSONException {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (MEvent row : MobileDispatcher.db.getEventsByType(type)) {
            if (row.get_id() <= afterId) continue;
            assertEquals(type, row.getType());
            assertTrue(row.getTimestamp() > 0);
            events.add(new JSONObject(row.getEvent()));
        }
        return events;
    }

    /**
     * Rows are written on the datasource's own threads; waits until a row of the type above afterId
     * has the value under name (any row when name is null) and returns it.
     */
    private static JSONObject waitForRow(String type, long afterId, String name, String value) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            List<JSONObject> events = rowsAfter(type, afterId);
            for (JSONObject e : events) {
                if (name == null || value.equals(e.optString(name))) return e;
            }
            if (System.currentTimeMillis() >= until) {
                fail("no " + type + " row with " + name + " = " + value + " in " + events);
            }
            Thread.sleep(50);
        }
    }
}
