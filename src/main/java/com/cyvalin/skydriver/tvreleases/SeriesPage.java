/*
 * Shows one series on two swipeable tabs, an overview and a season and episode list, and lets the
 * user put it on the completed or to-watch lists in the local database. onCreate sets up the pager
 * and starts a background download from the URL in the launching intent. The download builds a
 * Series, flattens its fields into a fixed-position string list and, back on the UI thread, fills
 * views that the tab fragments created. The fragments and the download share those views, the
 * season lines and the last result only through static fields. A fragment created after the
 * download finished rebuilds itself from currentSeriesInfo, while one created before it is filled
 * later; the menu reads the database to decide which add and remove actions to show.
 */
package com.cyvalin.skydriver.tvreleases;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;

public class SeriesPage extends AppCompatActivity {

    private Menu menu;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Assigned by each download from its URL, on the background thread, before the Series is
     * built.
     */
    static URL SERIES_URL;
    private static Intent seriesIntent;
    static LinearLayout linearLayout;
    static LinearLayout linearLayoutChild;
    static ImageView posterView;
    static TextView synopsisView;
    static RatingBar ratingBar;
    static TextView ratingCountView;
    static TextView genresView;
    static TextView lastConfirmedEpisodeView;
    static TextView statusView;
    /**
     * Season and episode lines built by onPostExecute, one per "~"-separated entry; kept static so
     * a later page-two fragment can add them to its own layout.
     */
    static ArrayList <TextView> seasonsView = new ArrayList<TextView>();
    static TextView runtimeView;
    static TextView airDayTimeView;
    static TextView networkView;
    static TextView nextReleaseView;
    /**
     * The fixed-position list from the last successful download; null until then, so the fragments
     * know whether to fill their views themselves.
     */
    static ArrayList <String> currentSeriesInfo;
    /**
     * The download of the page created last; a newer page cancels it, as it would otherwise fill
     * the newer page's static views too.
     */
    private static DownloadSeries downloadSeries;
    /**
     * Set on the background thread only when the download succeeds; stays null until then, and the
     * add and remove menu actions do nothing before.
     */
    Series seriesGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null rather than the saved bundle keeps the fragment manager from restoring
        // earlier fragments, so the pager builds new ones, which recreate the shared static views.
        super.onCreate(null);
        setContentView(R.layout.activity_series_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());  //Create the adapter that will return a fragment for each of the two sections of the activity.
        mViewPager = findViewById(R.id.container);  //Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Kept static because the menu code reads the NAME_OF_SERIES extra from it as well as
        // onCreate.
        seriesIntent = getIntent();
        toolbar.setSubtitle(seriesIntent.getStringExtra("NAME_OF_SERIES"));
        // Cleared so fragments of this page don't rebuild themselves from the previous series'
        // data before the new download ends.
        currentSeriesInfo = null;

        try {

            // A missing or malformed URL extra throws here and is only printed below; no download
            // starts, the views stay empty and seriesGlobal stays null.
            URL seriesURL = new URL(seriesIntent.getStringExtra("URL_OF_SERIES"));
            if (downloadSeries != null) {
                // A task cancelled this way doesn't get onPostExecute called, so it can no longer
                // write into the views.
                downloadSeries.cancel(true);
            }
            downloadSeries = new SeriesPage.DownloadSeries();
            downloadSeries.execute(seriesURL);

        } catch(Exception e){

            e.printStackTrace();

        }

    }


    /**
     * Lookups use the name extra, not downloaded data, so the menu is right even before the
     * download ends. The two checks run independently: a series only in completed keeps just the
     * remove-from-completed action, one only in to-watch keeps just remove-from-to-watch, and one
     * in neither keeps just the two add actions. The menu is stored for hideOption and showOption.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_series_page, this.menu);
        DBHandler db = new DBHandler(getApplicationContext());

        if (db.checkCompleted(seriesIntent.getStringExtra("NAME_OF_SERIES"))){

            hideOption(R.id.add_to_completed);
            hideOption(R.id.add_to_watch);

        } else{

            hideOption(R.id.remove_from_completed);

        }

        if (db.checkToWatch(seriesIntent.getStringExtra("NAME_OF_SERIES"))){

            hideOption(R.id.add_to_watch);
            hideOption(R.id.add_to_completed);

        } else {

            hideOption(R.id.remove_from_to_watch);

        }

        return true;

    }


    /**
     * Each add and remove branch also needs seriesGlobal; before a download succeeds those
     * branches are skipped and the item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.refresh_page) {

            // Finishing and restarting with the same intent, and so the same extras, gives a fresh
            // activity that downloads the series again.
            finish();
            startActivity(getIntent());

            return true;

        } else if (id == R.id.search_serie) {

            Intent i = new Intent(this, Search.class);
            startActivity(i);

        } else if (id == R.id.go_to_profile) {

            Intent i = new Intent(this, Profile.class);
            startActivity(i);

            return true;

        } else if (id == R.id.add_to_completed && seriesGlobal != null) {

            // A series whose status is "Continuing" isn't accepted as completed; the toast
            // explains it and control falls through to the base class.
            if (!seriesGlobal.getStatusName().equals("Continuing")) {

                DBHandler handler = new DBHandler(getApplicationContext());
                handler.addCompleted(seriesGlobal);
                // Afterwards the menu matches what onCreateOptionsMenu would show for a series in
                // completed: both add actions hidden, its remove action shown.
                hideOption(R.id.add_to_completed);
                hideOption(R.id.add_to_watch);
                showOption(R.id.remove_from_completed);
                Toast.makeText(getApplicationContext(), R.string.added_string, Toast.LENGTH_SHORT).show();

                return true;

            } else {
                Toast.makeText(getApplicationContext(), R.string.if_series_airing, Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.add_to_watch && seriesGlobal != null) {

            DBHandler db = new DBHandler(getApplicationContext());
            db.addToWatch(seriesGlobal);
            hideOption(R.id.add_to_watch);
            hideOption(R.id.add_to_completed);
            showOption(R.id.remove_from_to_watch);
            Toast.makeText(getApplicationContext(), R.string.added_string, Toast.LENGTH_SHORT).show();

            return true;

        } else if (id == R.id.remove_from_completed && seriesGlobal != null) {

            DBHandler db = new DBHandler(getApplicationContext());
            db.deleteCompletedSeries(seriesGlobal);
            // Removing restores both add actions, matching the menu for a series in neither list.
            hideOption(R.id.remove_from_completed);
            showOption(R.id.add_to_completed);
            showOption(R.id.add_to_watch);
            Toast.makeText(getApplicationContext(), R.string.removed_string, Toast.LENGTH_SHORT).show();

            return true;

        } else if (id == R.id.remove_from_to_watch && seriesGlobal != null) {

            DBHandler db = new DBHandler(getApplicationContext());
            db.deleteToWatchSeries(seriesGlobal);
            hideOption(R.id.remove_from_to_watch);
            showOption(R.id.add_to_watch);
            showOption(R.id.add_to_completed);
            Toast.makeText(getApplicationContext(), R.string.removed_string, Toast.LENGTH_SHORT).show();

            return true;

        }

        return super.onOptionsItemSelected(item);

    }


    /**
     * Needs onCreateOptionsMenu to have run, so menu is set, and the id must be in
     * menu_series_page, or findItem gives null.
     */
    private void hideOption(int id){

        menu.findItem(id).setVisible(false);

    }


    private void showOption(int id){

        menu.findItem(id).setVisible(true);

    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {  //A FragmentPagerAdapter that returns a fragment corresponding to one of the sections/tabs/pages.

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Tab positions 0 and 1 become section numbers 1 and 2, the values onCreateView tests.
            return PlaceholderFragment.newInstance(position + 1);
        }


        @Override
        public int getCount() {

            return 2;

        }


        @Override
        public CharSequence getPageTitle(int position) {

            // Starts as null so that any position other than 0 or 1 returns null as its title.
            String titleOfFragment = null;

            switch (position) {

                case 0:

                    titleOfFragment = "Overview";
                    return titleOfFragment;

                case 1:

                    titleOfFragment = "Episodes";
                    return titleOfFragment;

                default:

                    break;

            }

            return titleOfFragment;

        }

    }


    /**
     * Builds one tab's content from its section-number argument: number 1 gets the overview views,
     * number 2 a column for the season lines.
     */
    public static class PlaceholderFragment extends Fragment {

        View rootView;
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {

            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated without attaching, as the pager attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_series_page, container, false);

            // Pixels per density-independent pixel, used to turn the dp sizes below into pixels.
            float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
            int numberOfPage = getArguments().getInt(ARG_SECTION_NUMBER);

            if (numberOfPage == 1) {

                // New views are made on every call because a view can have only one parent; the
                // static fields then point at this fragment's views, which is where onPostExecute
                // writes.
                linearLayout = rootView.findViewById(R.id.linearLayout);
                posterView = new ImageView(getActivity().getApplicationContext());
                synopsisView = new TextView(getActivity().getApplicationContext());
                ratingBar = new RatingBar(getActivity().getApplicationContext());
                ratingCountView = new TextView(getActivity().getApplicationContext());
                genresView = new TextView(getActivity().getApplicationContext());
                lastConfirmedEpisodeView = new TextView(getActivity().getApplicationContext());
                statusView = new TextView(getActivity().getApplicationContext());
                runtimeView = new TextView(getActivity().getApplicationContext());
                airDayTimeView = new TextView(getActivity().getApplicationContext());
                networkView = new TextView(getActivity().getApplicationContext());
                nextReleaseView = new TextView(getActivity().getApplicationContext());

                // Rounds 192 dp to the nearest pixel: at density 2.0, 192 * 2.0 + 0.5 = 384.5,
                // cast to 384.
                LinearLayout.LayoutParams posterViewParams = new LinearLayout.LayoutParams((int) (192 * scale + 0.5f),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                posterViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                posterViewParams.setMargins(0, 0, 0, (int) (12 * scale + 0.5f));
                posterView.setAdjustViewBounds(true);

                LinearLayout.LayoutParams synopsisViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                synopsisView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                synopsisView.setGravity(Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams ratingBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ratingBarParams.gravity = Gravity.CENTER_HORIZONTAL;
                // The fine step lets a halved rating such as 4.2 show as a partly filled star.
                ratingBar.setStepSize(0.05f);
                ratingBar.setIsIndicator(true);

                LinearLayout.LayoutParams ratingCountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ratingCountParams.gravity = Gravity.CENTER_HORIZONTAL;
                ratingCountView.setTextColor(getActivity().getResources().getColor(R.color.colorMinorText));

                LinearLayout.LayoutParams genresViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                genresViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                genresView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));

                LinearLayout.LayoutParams lastConfirmedEpisodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lastConfirmedEpisodeParams.gravity = Gravity.CENTER_HORIZONTAL;
                lastConfirmedEpisodeView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));

                LinearLayout.LayoutParams statusViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                statusViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                statusView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));

                LinearLayout.LayoutParams typicalRuntimeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                typicalRuntimeParams.gravity = Gravity.CENTER_HORIZONTAL;
                runtimeView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                runtimeView.setTextSize(22);

                LinearLayout.LayoutParams airDayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                airDayParams.gravity = Gravity.CENTER_HORIZONTAL;
                airDayTimeView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                airDayTimeView.setTextSize(20);
                airDayTimeView.setTypeface(null, Typeface.BOLD);

                LinearLayout.LayoutParams networkViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                networkView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                networkViewParams.gravity = Gravity.CENTER_HORIZONTAL;

                LinearLayout.LayoutParams nextReleaseViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                nextReleaseView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                nextReleaseViewParams.gravity = Gravity.CENTER_HORIZONTAL;

                // Null means no download has finished yet, or it failed: the views are added
                // empty, in the same order as below, for onPostExecute to fill later.
                if (currentSeriesInfo == null) {

                    linearLayout.addView(posterView, posterViewParams);
                    linearLayout.addView(synopsisView, synopsisViewParams);
                    linearLayout.addView(ratingBar, ratingBarParams);
                    linearLayout.addView(ratingCountView, ratingCountParams);
                    linearLayout.addView(genresView, genresViewParams);
                    linearLayout.addView(lastConfirmedEpisodeView, lastConfirmedEpisodeParams);
                    linearLayout.addView(statusView, statusViewParams);
                    linearLayout.addView(networkView, networkViewParams);
                    linearLayout.addView(runtimeView, typicalRuntimeParams);
                    linearLayout.addView(airDayTimeView, airDayParams);
                    linearLayout.addView(nextReleaseView, nextReleaseViewParams);

                } else {

                    // Positions in the list: 1 poster URL, 2 synopsis, 3 rating, 4 rating count, 5
                    // genres, 6 content rating, 7 last confirmed episode, 8 status, 9 air day, 11
                    // network, 12 next release, 13 runtime; 10 holds the seasons, read by page
                    // two.
                    Picasso.with(getActivity().getApplicationContext()).load(currentSeriesInfo.get(1)).into(posterView);
                    synopsisView.setText(currentSeriesInfo.get(2));

                    if (!currentSeriesInfo.get(3).equals("")){

                        // The rating is halved to fit the bar's stars, so "8.4" shows as 4.2. Only
                        // an empty string is skipped; any other value has to parse as a float.
                        ratingBar.setRating(Float.parseFloat(currentSeriesInfo.get(3)) / 2);

                    }

                    ratingCountView.setText(getString(R.string.rating_count_string, currentSeriesInfo.get(3),
                            currentSeriesInfo.get(4)));
                    genresView.setText(getString(R.string.genres_string, currentSeriesInfo.get(5), currentSeriesInfo.get(6)));
                    lastConfirmedEpisodeView.setText(getString(R.string.last_confirmed_episode, currentSeriesInfo.get(7)));
                    statusView.setText(getString(R.string.status_string, currentSeriesInfo.get(8)));
                    runtimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
                    runtimeView.setText(currentSeriesInfo.get(13));
                    airDayTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0);
                    airDayTimeView.setText(getString(R.string.day_string, currentSeriesInfo.get(9)));
                    networkView.setText(getString(R.string.network_string, currentSeriesInfo.get(11)));
                    nextReleaseView.setText(getString(R.string.release_string, currentSeriesInfo.get(12)));

                    // Same order as the empty branch, so the layout is the same whichever finished
                    // first, the download or this fragment.
                    linearLayout.addView(posterView, posterViewParams);
                    linearLayout.addView(synopsisView, synopsisViewParams);
                    linearLayout.addView(ratingBar, ratingBarParams);
                    linearLayout.addView(ratingCountView, ratingCountParams);
                    linearLayout.addView(genresView, genresViewParams);
                    linearLayout.addView(lastConfirmedEpisodeView, lastConfirmedEpisodeParams);
                    linearLayout.addView(statusView, statusViewParams);
                    linearLayout.addView(networkView, networkViewParams);
                    linearLayout.addView(runtimeView, typicalRuntimeParams);
                    linearLayout.addView(airDayTimeView, airDayParams);
                    linearLayout.addView(nextReleaseView, nextReleaseViewParams);

                }

            } else if (numberOfPage == 2) {

                linearLayout = rootView.findViewById(R.id.linearLayout);
                // The child column holds the season lines; onPostExecute appends to whichever
                // column was assigned here last.
                linearLayoutChild = new LinearLayout(getActivity().getApplicationContext());
                linearLayoutChild.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(linearLayoutChild);

                LinearLayout.LayoutParams episodesViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // With data already present, the season views built earlier are reused instead of
                // waiting for a download.
                if (currentSeriesInfo != null) {

                    int times = 0;
                    String listOfSeasons = currentSeriesInfo.get(10);
                    // Split on "~" like onPostExecute, so the entries line up by position with the
                    // views in seasonsView.
                    String[] orderedList = listOfSeasons.split("~");

                    for (TextView view : seasonsView){

                        if (orderedList[times].startsWith("Season")){

                            seasonsView.get(times).setTextColor(getResources().getColor(R.color.colorPrimary));
                            seasonsView.get(times).setTypeface(null, Typeface.BOLD);
                            seasonsView.get(times).setTextSize(18);

                        } else {

                            seasonsView.get(times).setTextColor(getResources().getColor(R.color.colorNormalText));
                            seasonsView.get(times).setTypeface(null, Typeface.ITALIC);

                        }

                        linearLayoutChild.addView(view, episodesViewParams);

                    }

                }

            }

            return rootView;

        }

    }


    /**
     * Builds a Series from the URL on a worker thread and hands its flattened fields to the UI
     * thread. As an inner class it writes seriesGlobal of the activity that started it.
     */
    private class DownloadSeries extends AsyncTask<URL, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(URL... params) {

            // Filled with explicit indexes 0 to 13 in order, so each position matches the reads in
            // onPostExecute and onCreateView.
            ArrayList<String> seriesInfo = new ArrayList<String>();

            try {
                SERIES_URL = params[0];
                Series series = new Series(params[0], getApplicationContext());
                seriesInfo.add(0, series.getSeriesName());
                seriesInfo.add(1, series.getPosterURL());
                seriesInfo.add(2, series.getSynopsis());
                seriesInfo.add(3, series.getRating());
                seriesInfo.add(4, series.getRatingCount());
                seriesInfo.add(5, series.getGenres());
                seriesInfo.add(6, series.getContentRating());
                seriesInfo.add(7, series.getLastConfirmedEpisode());
                seriesInfo.add(8, series.getStatusName());
                seriesInfo.add(9, series.getAirDay());
                seriesInfo.add(10, series.getSeasons());
                seriesInfo.add(11, series.getNetwork());
                seriesInfo.add(12, series.getNextRelease());
                seriesInfo.add(13, series.getRuntime());
                // Set only after every getter has succeeded, so the menu actions never see a
                // half-read series.
                seriesGlobal = series;

            } catch (Exception e) {

                e.printStackTrace();
                // Any failure turns into null, which onPostExecute skips: the views stay empty and
                // currentSeriesInfo stays null.
                seriesInfo = null;

            }

            return seriesInfo;

        }


        @Override
        protected void onPostExecute(ArrayList<String> results){

            if (results != null) {

                // Picasso loads the poster asynchronously into the view the overview fragment
                // created.
                Picasso.with(getApplicationContext()).load(results.get(1)).into(posterView);
                synopsisView.setText(results.get(2));

                if (!(results.get(3).equals(""))){

                    ratingBar.setRating(Float.parseFloat(results.get(3)) / 2);

                }

                ratingCountView.setText(getString(R.string.rating_count_string, results.get(3), results.get(4)));
                genresView.setText(getString(R.string.genres_string, results.get(5), results.get(6)));
                lastConfirmedEpisodeView.setText(getString(R.string.last_confirmed_episode, results.get(7)));
                statusView.setText(getString(R.string.status_string, results.get(8)));
                runtimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
                runtimeView.setText(results.get(13));
                airDayTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0);
                airDayTimeView.setText(getString(R.string.day_string, results.get(9)));
                networkView.setText(getString(R.string.network_string, results.get(11)));
                nextReleaseView.setText(getString(R.string.release_string, results.get(12)));

                // Example: "Season 1~Pilot~Season 2" gives three lines; "Season 1" and "Season 2"
                // become bold 18-size headings in the primary colour, "Pilot" an italic line in
                // the normal colour.
                String listOfSeasons = results.get(10);
                int viewAdded = 0;
                String[] orderedList = listOfSeasons.split("~");
                LinearLayout.LayoutParams seasonViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Emptied first so lines from an earlier series aren't kept or shown again.
                seasonsView.clear();

                for (String season : orderedList){

                    // viewAdded tracks the index of the view just added, so the add, the styling
                    // and the placement all act on the same line.
                    seasonsView.add(viewAdded, new TextView(getApplicationContext()));
                    seasonsView.get(viewAdded).setText(season);

                    if (season.startsWith("Season")){

                        seasonsView.get(viewAdded).setTextColor(getResources().getColor(R.color.colorPrimary));
                        seasonsView.get(viewAdded).setTypeface(null, Typeface.BOLD);
                        seasonsView.get(viewAdded).setTextSize(18);

                    } else {

                        seasonsView.get(viewAdded).setTextColor(getResources().getColor(R.color.colorNormalText));
                        seasonsView.get(viewAdded).setTypeface(null, Typeface.ITALIC);

                    }

                    linearLayoutChild.addView(seasonsView.get(viewAdded), seasonViewParams);
                    viewAdded++;

                }

                // Stored last and only for a successful result, so fragments created from now on
                // rebuild their content from it.
                currentSeriesInfo = results;

            }

        }


        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);

        }

    }

}
