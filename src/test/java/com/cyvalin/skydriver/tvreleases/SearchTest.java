/*
 * Types names into the Search screen and checks the lines it lists: a count heading, then one name
 * per match, whose row opens that series' page.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppHost {

    @Test
    public void resultsAreListedAndOpenTheirSeries() {
        Activity search = start(new Intent(launch(), Search.class));
        assertEquals(Arrays.asList("1 results", "The Big Bang Theory"), search(search, "The Big Bang"));
        // Had the & reached the server unencoded, the query would split there, leaving the name
        // arrow, which also matches Arrow and would give 2 results instead of 1.
        assertEquals(Arrays.asList("1 results", "Arrow & Bow"), search(search, "Arrow & Bow"));
        // A name matches when it holds the text in any case, so V finds Silicon Valley as well as
        // Vikings.
        assertEquals(Arrays.asList("2 results", "Vikings", "Silicon Valley"), search(search, "V"));
        click(search.findViewById(R.id.seriesResponseLayout), "Silicon Valley");
        SeriesPage page = (SeriesPage) next(search);
        assertEquals("http://thetvdb.com/api/YOUR_API_KEY/series/1003/all", page.getIntent().getStringExtra("URL_OF_SERIES"));
        assertEquals("Silicon Valley", page.getIntent().getStringExtra("NAME_OF_SERIES"));
    }

    @Test
    public void anEmptyUnknownOrFailedSearchGivesNoResults() throws Exception {
        Activity search = start(new Intent(launch(), Search.class));
        assertEquals(Arrays.asList("0 results"), search(search, ""));
        assertEquals(Arrays.asList("0 results"), search(search, "no such series"));
        // With the server stopped the request fails; startStandIn() then gives @After a running
        // server to stop.
        stopStandIn();
        assertEquals(Arrays.asList("0 results"), search(search, "Arrow"));
        startStandIn();
    }

    /** Types the name, presses the search button and returns the lines it shows. */
    static List<String> search(Activity search, String name) {
        ((EditText) search.findViewById(R.id.editText)).setText(name);
        search.findViewById(R.id.searchButton).performClick();
        runTasks();
        return texts(search.findViewById(R.id.seriesResponseLayout));
    }
}
