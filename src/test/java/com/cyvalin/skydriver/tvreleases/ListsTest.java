/*
 * Drives the completed and to-watch lists as a user would: a series page is reached through the
 * search, one of its menu options is picked, and the outcome is checked through the options the
 * toolbar still shows, through DBHandler's stored entries and through the Profile screen's two
 * tabs after a new launch. anEmptyProfileSaysSo expects both lists empty, so each test relies on
 * starting with nothing stored.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppHost {

    private static final String SILICON_VALLEY = "http://thetvdb.com/api/YOUR_API_KEY/series/1003/all";
    /**
     * The options of a page whose series is in neither list, in the order options() collects them,
     * which lets plain list equality compare the two.
     */
    private static final List<Integer> NOTHING_STORED = Arrays.asList(R.id.add_to_completed, R.id.add_to_watch);

    /** The list options that the page's menu shows. */
    static List<Integer> options(Activity page) {
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        List<Integer> shown = new ArrayList<>();
        // Each of the four ids must exist in the menu, or findItem gives null and the call fails;
        // hidden items are left out, so a stored series shows its one remove option in place of
        // both add options.
        for (int id : new int[] {R.id.add_to_completed, R.id.remove_from_completed, R.id.add_to_watch,
                R.id.remove_from_to_watch}) {
            if (menu.findItem(id).isVisible()) {
                shown.add(id);
            }
        }
        return shown;
    }

    static SeriesPage store(String name, int option) {
        SeriesPage page = SeriesPageTest.open(name);
        select(page, option);
        return page;
    }

    /** One of the profile's tabs, opened from a new start of the app. */
    static View profileTab(int position, String title) {
        Activity profile = move(launch(), R.id.go_to_profile, Profile.class);
        assertEquals(title, ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(position).getText());
        // Assumes the pager's child at index position is the page of the tab at that position.
        return ((ViewPager) profile.findViewById(R.id.container)).getChildAt(position);
    }

    @Test
    public void anEndedSeriesIsCompletedAndRemoved() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        SeriesPage page = store("Silicon Valley", R.id.add_to_completed);
        assertEquals(Collections.singletonList(R.id.remove_from_completed), options(page));
        assertEquals("Silicon Valley\n", db.getCompletedNames());
        // Each getter ends its entry with a newline, even for a single stored series.
        assertEquals(SILICON_VALLEY + "\n", db.getCompletedURL());
        assertEquals(3, db.getNumberOfEpisodes());
        // A newly opened page of the same series reads the stored state, so it too offers only
        // removal.
        assertEquals(Collections.singletonList(R.id.remove_from_completed), options(SeriesPageTest.open("Silicon Valley")));
        select(page, R.id.remove_from_completed);
        assertEquals(NOTHING_STORED, options(page));
        assertEquals("", db.getCompletedNames());
    }

    @Test
    public void aContinuingSeriesIsNotCompleted() {
        SeriesPage page = store("Arrow", R.id.add_to_completed);
        // Arrow's status is Continuing, so adding it to completed is refused with this toast and
        // nothing is stored.
        assertEquals(page.getString(R.string.if_series_airing), ShadowToast.getTextOfLatestToast());
        assertEquals(NOTHING_STORED, options(page));
        assertEquals("", new DBHandler(page).getCompletedNames());
    }

    @Test
    public void theListsWaitForTheDownload() {
        // opening() leaves the download held in AppHost's queue, so the option is picked before
        // the series is known and must store nothing.
        SeriesPage page = SeriesPageTest.opening("Arrow");
        select(page, R.id.add_to_watch);
        assertEquals(NOTHING_STORED, options(page));
        assertEquals("", new DBHandler(page).getToWatchNames());
    }

    @Test
    public void aSeriesIsAddedToWatchAndRemoved() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        SeriesPage page = store("Arrow", R.id.add_to_watch);
        List<Integer> stored = Collections.singletonList(R.id.remove_from_to_watch);
        assertEquals(stored, options(page));
        assertEquals("Arrow\n", db.getToWatchNames());
        assertEquals(stored, options(SeriesPageTest.open("Arrow")));
        select(page, R.id.remove_from_to_watch);
        assertEquals(NOTHING_STORED, options(page));
        assertEquals("", db.getToWatchNames());
    }

    @Test
    public void profileShowsTheCompletedSeriesWithTheirStatistics() {
        store("The Big Bang Theory", R.id.add_to_completed);
        store("Silicon Valley", R.id.add_to_completed);
        View tab = profileTab(0, "Completed");
        // 5 episodes is Silicon Valley's 3, asserted in anEndedSeriesIsCompletedAndRemoved, plus
        // The Big Bang Theory's 2, asserted in theListsLastInTheDatabase; the names come
        // alphabetically, not in the order stored.
        assertEquals(Arrays.asList("0.17 days spent, 5 episodes, 2 series", "Silicon Valley", "The Big Bang Theory"),
                texts(tab));
        click(tab, "Silicon Valley");
        // The tab's context is the Profile activity, whose started intent next() turns into the
        // series page.
        Activity page = next((Activity) tab.getContext());
        assertEquals(SILICON_VALLEY, page.getIntent().getStringExtra("URL_OF_SERIES"));
        assertEquals("Silicon Valley", page.getIntent().getStringExtra("NAME_OF_SERIES"));
    }

    @Test
    public void anEmptyProfileSaysSo() {
        View tab = profileTab(0, "Completed");
        assertEquals(Collections.singletonList(tab.getContext().getString(R.string.empty_profile_string)), texts(tab));
        // Expects the tab's first child to be a group whose second child is an ImageView with a
        // drawable; any other layout fails here with a ClassCastException.
        assertNotNull(((ImageView) ((ViewGroup) ((ViewGroup) tab).getChildAt(0)).getChildAt(1)).getDrawable());
        assertEquals(Collections.emptyList(), texts(profileTab(1, "To Watch")));
    }

    @Test
    public void profileShowsTheSeriesToWatch() {
        store("Vikings", R.id.add_to_watch);
        store("Arrow", R.id.add_to_watch);
        View tab = profileTab(1, "To Watch");
        assertEquals(Arrays.asList("Arrow", "Vikings"), texts(tab));
        click(tab, "Vikings");
        Activity page = next((Activity) tab.getContext());
        assertEquals("Vikings", page.getIntent().getStringExtra("NAME_OF_SERIES"));
    }

    @Test
    public void theListsLastInTheDatabase() {
        store("The Big Bang Theory", R.id.add_to_completed);
        store("Vikings", R.id.add_to_watch);
        // The database file must exist on disk before the tabs are read back through a new launch.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("series.db").isFile());
        assertEquals(Arrays.asList("0.04 days spent, 2 episodes, 1 series", "The Big Bang Theory"), texts(profileTab(0, "Completed")));
        assertEquals(Collections.singletonList("Vikings"), texts(profileTab(1, "To Watch")));
    }
}
