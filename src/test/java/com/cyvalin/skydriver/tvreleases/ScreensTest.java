/*
 * Checks the screens' shared controls: the connection toast without a network, the share button's
 * snackbar, and the toolbar menus that move to Search, to Profile or to a refreshed copy of the
 * same screen.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppHost {

    @Test
    public void withoutNetworkTheListAsksForAConnection() {
        // A null active network means no connection, so the toast must show during launch itself,
        // without runTasks().
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals("Check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonShowsTheSnackbar() {
        Activity home = launch();
        home.findViewById(R.id.fab).performClick();
        // The snackbar only appears once the main looper has run its queued work.
        idle();
        TextView text = home.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Share this app with your friends!", text.getText().toString());
    }

    @Test
    public void eachMenuMovesBetweenScreens() {
        Activity home = launch();
        move(home, R.id.search_serie, Search.class);
        Activity profile = move(home, R.id.go_to_profile, Profile.class);
        // getNextStartedActivity() consumes each intent it returns, so the one move() read is gone
        // and refresh() sees the refresh's own intent.
        refresh(home);
        move(profile, R.id.search_serie, Search.class);
        refresh(profile);
        Activity page = start(new Intent(home, SeriesPage.class)
                .putExtra("URL_OF_SERIES", "http://thetvdb.com/api/YOUR_API_KEY/series/1001/all")
                .putExtra("NAME_OF_SERIES", "Arrow"));
        move(page, R.id.search_serie, Search.class);
        move(page, R.id.go_to_profile, Profile.class);
        refresh(page);
    }

    /** Refresh restarts the same screen with the same intent. */
    private static void refresh(Activity screen) {
        select(screen, R.id.refresh_page);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // series URL is compared on its own below.
        assertTrue(again.filterEquals(screen.getIntent()));
        assertEquals(screen.getIntent().getStringExtra("URL_OF_SERIES"), again.getStringExtra("URL_OF_SERIES"));
    }
}
