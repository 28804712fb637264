/*
 * Shows the user's profile as a two-tab pager: the first tab lists completed series with summary
 * statistics, and the second lists series to watch. Each tab is built by a fragment that reads
 * DBHandler's newline-joined name and URL strings. It splits them and pairs them by index into
 * clickable rows that open SeriesPage for that series. The toolbar menu can restart the activity
 * to re-read the database, or open the search screen.
 */
package com.cyvalin.skydriver.tvreleases;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Profile extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * The adapter must be attached to the ViewPager before setupWithViewPager, because the tabs
     * take their count and titles from the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // FragmentPagerAdapter keeps the two created fragments, so their views are built from the
        // database when first shown and do not pick up later changes by themselves.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Refresh finishes this activity and starts it again with the same intent, so both tabs
        // are rebuilt from current database contents.
        if (id == R.id.refresh_page) {
            Profile.this.finish();
            startActivity(getIntent());
            return true;
        }
        else if (id == R.id.search_serie) {
            // Search is started on top of this screen; the code then falls through to the
            // superclass handler instead of returning true.
            Intent i = new Intent(Profile.this, Search.class);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * An empty public constructor lets the framework recreate the fragment; the section number
         * travels in the arguments bundle, not in a field.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Use this factory instead of the constructor, because onCreateView reads
            // ARG_SECTION_NUMBER from the arguments it sets.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Section 1 builds the completed list with statistics or an empty-state message, and
         * section 2 builds the to-watch list. Any other number leaves the inflated layout
         * unchanged.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

            // Screen density converts dp to pixels as (int)(dp * scale + 0.5f). For example, 8 dp
            // at scale 1.5 gives 12.5, which becomes 12 px, and at scale 2 gives 16 px.
            float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                final LinearLayout linearLayout = rootView.findViewById(R.id.profileLayout);

                DBHandler handler = new DBHandler(getActivity().getApplicationContext());

                // Splitting "A\nB\n" on newlines gives ["A", "B"], because trailing empty strings
                // are dropped. An empty table gives "", which splits to [""].
                final String[] names = handler.getCompletedNames().split("\n");
                final String[] urls = handler.getCompletedURL().split("\n");

                // names[0] is empty only when no completed series is stored, because split never
                // returns a zero-length array for "".
                if (!names[0].isEmpty()) {
                    TextView stats = new TextView(getActivity().getApplicationContext());
                    LinearLayout.LayoutParams ts_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ts_params.setMargins(0, 0, 0, (int) ((8 * scale) + 0.5f));
                    // Fills the statistics string with total runtime in days, total episodes and
                    // number of series. Each value comes from a separate full scan of the
                    // completed table.
                    stats.setText(getString(R.string.statistics_string, Double.toString(handler.getTotalRuntime()), Integer.toString(handler.getNumberOfEpisodes()), Integer.toString(handler.getNumberOfSeries())));
                    stats.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                    stats.setGravity(Gravity.CENTER_HORIZONTAL);
                    linearLayout.addView(stats, ts_params);

                    // i walks urls in step with names; this relies on both strings coming from the
                    // same table in the same name order.
                    int i = 0;
                    for (String name : names) {
                        final String seriesName = name;
                        // Copied into final locals so the click listener below can capture this
                        // row's values.
                        final String currentURL = urls[i];

                        RelativeLayout rl = new RelativeLayout(getActivity().getApplicationContext());
                        TextView nameView = new TextView(getActivity().getApplicationContext());
                        View lineView = new View(getActivity().getApplicationContext());
                        // Each row is preceded by a 270 dp by 2 dp divider line in the primary
                        // colour.
                        RelativeLayout.LayoutParams lv_params = new RelativeLayout.LayoutParams((int) ((270 * scale) + 0.5f), (int) ((2 * scale) + 0.5f));
                        RelativeLayout.LayoutParams nv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rl.setPadding((int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f));

                        // Clicking a row opens SeriesPage with the stored URL and name under the
                        // extra keys that Search also uses.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity().getApplicationContext(), SeriesPage.class);
                                i.putExtra("URL_OF_SERIES", currentURL);
                                i.putExtra("NAME_OF_SERIES", seriesName);
                                startActivity(i);
                            }
                        });
                        nameView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                        nameView.setText(seriesName);

                        lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));

                        // The divider and the row container go straight into the list layout, the
                        // divider first so it sits above each name.
                        linearLayout.addView(lineView, lv_params);
                        linearLayout.addView(rl, rl_params);
                        rl.addView(nameView, nv_params);

                        i++;
                    }
                }
                else {
                    // Empty state for the completed tab: a 22sp centred message followed by a
                    // centred 128 dp image.
                    TextView text = new TextView(getActivity().getApplicationContext());
                    LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    text.setText(getString(R.string.empty_profile_string));
                    text.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                    text.setTextSize(22);
                    text.setGravity(Gravity.CENTER_HORIZONTAL);
                    linearLayout.addView(text, text_params);

                    ImageView image = new ImageView(getActivity().getApplicationContext());
                    LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams((int) ((128*scale)+0.5f), (int) ((128*scale)+0.5f));
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_monitor));
                    image_params.gravity = Gravity.CENTER_HORIZONTAL;
                    linearLayout.addView(image, image_params);
                }
            }
            else if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
                // The to-watch tab shows no statistics and no empty-state view; with no stored
                // series it stays as inflated.
                LinearLayout linearLayout = rootView.findViewById(R.id.profileLayout);

                DBHandler handler = new DBHandler(getActivity().getApplicationContext());

                // Same name/URL pairing by index as the completed tab, here read from the to-watch
                // table.
                final String[] names = handler.getToWatchNames().split("\n");
                final String[] urls = handler.getToWatchURL().split("\n");

                // Same row-building steps as section 1, without the statistics header.
                if (!names[0].isEmpty()) {
                    int i = 0;
                    for (String name : names) {
                        final String seriesName = name;
                        final String currentURL = urls[i];

                        RelativeLayout rl = new RelativeLayout(getActivity().getApplicationContext());
                        TextView nameView = new TextView(getActivity().getApplicationContext());
                        View lineView = new View(getActivity().getApplicationContext());
                        RelativeLayout.LayoutParams lv_params = new RelativeLayout.LayoutParams((int) ((270 * scale) + 0.5f), (int) ((2 * scale) + 0.5f));
                        RelativeLayout.LayoutParams nv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rl.setPadding((int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f), (int) ((8 * scale) + 0.5f));

                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity().getApplicationContext(), SeriesPage.class);
                                i.putExtra("URL_OF_SERIES", currentURL);
                                i.putExtra("NAME_OF_SERIES", seriesName);
                                startActivity(i);
                            }
                        });
                        nameView.setTextColor(getActivity().getResources().getColor(R.color.colorNormalText));
                        nameView.setText(seriesName);

                        lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));

                        linearLayout.addView(lineView, lv_params);
                        linearLayout.addView(rl, rl_params);
                        rl.addView(nameView, nv_params);

                        i++;
                    }
                }
            }
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 maps to section 1 (completed) and position 1 maps to section 2 (to watch).
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above).
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Must match the number of sections that onCreateView handles and the titles that
         * getPageTitle returns.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Positions outside 0 and 1 get a null title, but getCount keeps positions within that
         * range.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "Completed";
                    break;
                case 1:
                    title = "To Watch";
                    break;
            }
            return title;
        }
    }
}
