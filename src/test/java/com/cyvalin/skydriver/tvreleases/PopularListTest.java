/*
 * Checks the home screen's popular list once its held download has run, and that a tile's banner
 * opens the matching series page.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;

public class PopularListTest extends AppHost {

    @Test
    public void oneTileForEachSeriesWithANextDate() {
        Activity home = launch();
        View spinner = home.findViewById(R.id.spinner);
        // The spinner stays up while the download waits in AppHost's queue and is gone once
        // runTasks() has run it.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        runTasks();
        assertEquals(View.GONE, spinner.getVisibility());
        ViewGroup list = home.findViewById(R.id.linearLayout);
        // Vikings still gets a tile though its next release is Unknown.
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Arrow", "Airing: 2099-01-07"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Vikings", "Airing: Unknown"), texts(list.getChildAt(1)));
    }

    @Test
    public void aClickOnATileBannerOpensItsSeries() {
        Activity home = launch();
        runTasks();
        ViewGroup tile = (ViewGroup) ((ViewGroup) home.findViewById(R.id.linearLayout)).getChildAt(1);
        // Child 0 of a tile is taken as its banner; the intent it starts carries the series' URL
        // and name.
        tile.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://thetvdb.com/api/YOUR_API_KEY/series/1002/all", page.getStringExtra("URL_OF_SERIES"));
        assertEquals("Vikings", page.getStringExtra("NAME_OF_SERIES"));
    }
}
