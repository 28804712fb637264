package com.cyvalin.skydriver.tvreleases;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import org.junit.Test;

/**
 * The start (README: mvn test -Dtest=Start): launches the app in its host with the TheTVDB
 * stand-in, lets the popular list download and prints what the screen shows.
 */
public class Start extends AppHost {

    @Test
    public void start() {
        Activity home = launch();
        runTasks();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        System.out.println(toolbar.getTitle() + " - " + toolbar.getSubtitle());
        ViewGroup list = home.findViewById(R.id.linearLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(String.join("  ", texts(list.getChildAt(i))));
        }
    }
}
