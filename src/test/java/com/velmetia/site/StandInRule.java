package com.velmetia.site;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.volley.RequestQueue;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.network.VolleyUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in backend for tests: started once per class loader (the app's URL constants are static
 * finals computed once per class loader, so one server serves the whole run) on a free port. Before each
 * test its state goes back to the seed and the app's server setting points at it.
 * Volley delivers on the main thread: await() idles the main looper until a condition holds.
 */
public class StandInRule extends ExternalResource {
    private static final long STEP_MS = 20;
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend: " + e, e);
            }
        }
        return server;
    }

    @Override
    protected void before() throws Exception {
        server().reset();
        // A new EventBus, as a new process has: the screens of earlier tests stay registered on the old one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppSetting.getInstance().setServerIp(server().address());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media provider, as far as the camera needs it: at the app's target SDK the system
     * has it scan a file: output before the camera starts; it answers the file's URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Replies still on their way belong to this test's session: they are dropped, not delivered to the next test. */
    @Override
    protected void after() {
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyUtil.class, "sRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
    }

    /** The stand-in's state (for example state().sentCodes.get(phone), the SMS code last sent). */
    public State state() {
        return server().state();
    }

    public void await(Callable<Boolean> condition) {
        await(condition, 10000);
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs of real time. */
    public void await(Callable<Boolean> condition, long timeoutMs) {
        for (long waited = 0; !holds(condition); waited += STEP_MS) {
            if (waited >= timeoutMs) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            sleep();
        }
    }

    /** Idles the main looper for a while of real time, so that pending replies arrive. */
    public void idleFor(long ms) {
        for (long waited = 0; waited < ms; waited += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(Callable<Boolean> condition) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Thread.sleep: real time (Robolectric's clock doesn't move while the looper idles). */
    private static void sleep() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
