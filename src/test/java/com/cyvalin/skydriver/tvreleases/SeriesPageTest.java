/*
 * Opens series pages through the search and checks what their tabs show once the download has run:
 * the overview record, the rating and poster, and the episodes grouped by season. ListsTest shares
 * the open and opening helpers; opening stops before runTasks(), leaving the download held.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SeriesPageTest extends AppHost {

    /** Opens a series' page from the search's results, as a user would, and lets it download. */
    static SeriesPage open(String name) {
        SeriesPage page = opening(name);
        runTasks();
        return page;
    }

    /** The same, with the download still running. */
    static SeriesPage opening(String name) {
        Activity search = start(new Intent(launch(), Search.class));
        SearchTest.search(search, name);
        click(search.findViewById(R.id.seriesResponseLayout), name);
        return (SeriesPage) next(search);
    }

    @Test
    public void overviewShowsTheRecord() throws InterruptedException {
        SeriesPage page = open("Arrow");
        ViewPager pages = page.findViewById(R.id.container);
        // The day count depends on today's date, so it is computed here rather than written out.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 1, 7));
        assertEquals(Arrays.asList("An archer comes home and keeps watch over his city.", "7.6 (420 ratings)",
                "|Action|Drama| (TV-14)", "Last listed episode: S2E4 ()", "Status: Continuing",
                "Network: Channel One", "45min", "Airs Wednesday at 8:00 PM",
                "Next release: 2099-01-07 (approx. " + days + " days)"), texts(pages.getChildAt(0)));
        // The bar shows 3.8, half of the 7.6 rating above.
        assertEquals(3.8f, SeriesPage.ratingBar.getRating(), 0.01f);
        assertEquals("Overview", ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(0).getText());
        // Picasso fetches on its own threads and hands the image over on a delay of the host's clock
        for (int i = 0; i < 100 && SeriesPage.posterView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(170, SeriesPage.posterView.getDrawable().getIntrinsicWidth());
    }

    private static final List<String> SILICON_VALLEY_EPISODES = Arrays.asList("Season 0", "1 Behind the Scenes",
            "Season 1", "1 Minimum Viable Product", "2 The Cap Table", "Season 2", "1 Sand Hill");

    @Test
    public void episodesAreListedBySeason() {
        SeriesPage page = open("Silicon Valley");
        ViewPager pages = page.findViewById(R.id.container);
        assertEquals(SILICON_VALLEY_EPISODES, texts(pages.getChildAt(1)));
    }

    @Test
    public void aPageRefreshedWhileLoadingListsEachEpisodeOnce() {
        // The first refresh gives a page whose download is held; the second is picked on that page
        // before anything runs, so two downloads are queued for runTasks().
        SeriesPage loading = (SeriesPage) move(open("Silicon Valley"), R.id.refresh_page, SeriesPage.class);
        SeriesPage page = (SeriesPage) move(loading, R.id.refresh_page, SeriesPage.class);
        runTasks();
        assertEquals(SILICON_VALLEY_EPISODES, texts(((ViewPager) page.findViewById(R.id.container)).getChildAt(1)));
        // seasonsView is static, shared by every SeriesPage, so its 7 entries, one per expected
        // line, show the two queued downloads did not both add their lines.
        assertEquals(SILICON_VALLEY_EPISODES.size(), SeriesPage.seasonsView.size());
    }
}
