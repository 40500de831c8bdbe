package com.ixnodor.agent.app.mobile.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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
@Config(application = Application.class)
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
        MobileDispatcher.IxnodorInit(RuntimeEnvironment.getApplication());
        assertTrue(MobileDispatcher.isInitFinished());
        assertNotNull(MobileDispatcher.db);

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

        // the start event of IxnodorInit and the click
        List<JSONObject> userEvents = waitForRows("nest_event_tracking", 2);
        JSONObject click = find(userEvents, "target_name", "com.velmetia.site.activity.LoginActivity$1");
        assertEquals("Save", click.getString("action_tile"));
        assertEquals("Save", click.getString("event_tag"));
        assertEquals("onClick", click.getString("event_type"));
        assertEquals(Button.class.getName(), click.getString("sender_name"));
        assertEquals(LinearLayout.class.getName(), click.getString("superview_name"));
        find(userEvents, "event_tag", "Startup");

        // onCreate is stored on onStart, then onStop
        List<JSONObject> views = waitForRows("nest_view_tracking", 2);
        JSONObject created = find(views, "view_event", "onCreate");
        assertEquals(TrackedActivity.class.getName(), created.getString("class_name"));
        assertEquals("Tracked", created.getString("page_name"));
        assertTrue(created.getLong("duration") >= 1);
        assertEquals(TrackedActivity.class.getName(), find(views, "view_event", "onStop").getString("class_name"));

        // the only activity stopped: the session is over
        JSONObject session = waitForRows("nest_sessions", 1).get(0);
        assertTrue(session.getLong("endMilli") >= session.getLong("startMilli"));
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
     * Rows are written on the datasource's own threads; waits until count rows of the type are
     * there.
     */
    private static List<JSONObject> waitForRows(String type, int count) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        List<MEvent> rows = MobileDispatcher.db.getEventsByType(type);
        while (rows.size() < count && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            rows = MobileDispatcher.db.getEventsByType(type);
        }
        assertEquals(type + " rows", count, rows.size());
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (MEvent row : rows) {
            assertEquals(type, row.getType());
            assertTrue(row.getTimestamp() > 0);
            events.add(new JSONObject(row.getEvent()));
        }
        return events;
    }

    private static JSONObject find(List<JSONObject> events, String name, String value) {
        for (JSONObject e : events) {
            if (value.equals(e.optString(name))) return e;
        }
        fail("no event with " + name + " = " + value + " in " + events);
        return null;
    }
}
