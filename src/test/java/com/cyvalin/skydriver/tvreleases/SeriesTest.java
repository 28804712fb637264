/*
 * Builds Series objects straight from their API URLs, with no screen, and checks the next-release
 * text.
 */
package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SeriesTest extends AppHost {

    static Series series(int id) throws Exception {
        return new Series(new URL("http://thetvdb.com/api/YOUR_API_KEY/series/" + id + "/all"),
                RuntimeEnvironment.getApplication());
    }

    @Test
    public void nextReleaseIsUnknownWhileContinuingAndEmptyOnceEnded() throws Exception {
        // Vikings (1002) gives Unknown and the ended Silicon Valley (1003) an empty string.
        assertEquals("Unknown", series(1002).getNextRelease());
        assertEquals("", series(1003).getNextRelease());
        // a new series whose every episode is still to come
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 2, 4));
        assertEquals("2099-02-04 (approx. " + days + " days)", series(1005).getNextRelease());
    }
}
