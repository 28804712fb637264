package com.cyvalin.skydriver.tvreleases;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SeriesTest extends AppHost {

    static Series series(int id) throws Exception {
        return new Series(new URL("http://thetvdb.com/api/YOUR_API_KEY/series/" + id + "/all"),
                RuntimeEnvironment.getApplication());
    }

    @Test
    public void nextReleaseIsUnknownWhileContinuingAndEmptyOnceEnded() throws Exception {
        assertEquals("Unknown", series(1002).getNextRelease());
        assertEquals("", series(1003).getNextRelease());
    }
}
