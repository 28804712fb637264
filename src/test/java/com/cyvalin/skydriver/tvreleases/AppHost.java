package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import thetvdb.TheTVDB;

/**
 * Runs the app in its host, Robolectric, as Android would, with the TheTVDB stand-in answering
 * where the JVM's proxy settings point. Each AsyncTask is held until runTasks(), so that, as on a
 * device, it ends after the screen that started it has been laid out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    private static final List<Runnable> tasks = new ArrayList<>();
    private TheTVDB server;

    @Before
    public void startStandIn() throws Exception {
        server = new TheTVDB(Integer.getInteger("http.proxyPort"));
        tasks.clear();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Picasso's singleton would keep the threads of an earlier test, which Robolectric ends
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Starts the app as Android's launcher would. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static void runTasks() {
        idle();
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /** Picks the menu item and returns the screen it starts, which must be the given one. */
    static Activity move(Activity from, int item, Class<? extends Activity> screen) {
        select(from, item);
        Activity next = next(from);
        assertEquals(screen, next.getClass());
        return next;
    }

    /** Clicks the row that shows the text, as a user would. */
    static void click(View root, String text) {
        for (View view : root.getTouchables()) {
            if (texts(view).contains(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of every TextView in the tree, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
