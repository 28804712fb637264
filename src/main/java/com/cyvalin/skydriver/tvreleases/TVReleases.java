package com.cyvalin.skydriver.tvreleases;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Main TV Releases page which shows a list of popular series together with the date of
 * their next upcoming episode.
 */
public class TVReleases extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvreleases);
        // Set up the toolbar and set the title and subtitle
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("TV Releases");
        toolbar.setSubtitle("Popular");
        setSupportActionBar(toolbar);
        // Set up the share button
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Share this app with your friends!", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Determines whether there is an active internet connection
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        // If there is an active connection, TV Releases will fill the list with
        // trending/popular TV series based on search
        if (isConnected) {
            try {
                new DownloadPopularSeries().execute(
                        // The series that will be executed using AsyncTask
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=game+of+thrones"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=arrow"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=the+walking+dead"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=house+of+cards"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=vikings"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=silicon+valley"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=daredevil"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=the+100"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=attack+on+titan"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=gotham"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=greys+anatomy"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=better+call+saul"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=the+big+bang+theory"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=supernatural"),
                        new URL("http://thetvdb.com/api/GetSeries.php?seriesname=naruto+shippuden"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Check your internet connection and try again.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tvreleases, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Calls to the Search Activity
        if (id == R.id.search_serie) {
            Intent i = new Intent(this, Search.class);
            startActivity(i);
            handled = true;

            // Updates the page
        } else if (id == R.id.refresh_page) {
            finish();
            startActivity(getIntent());
            handled = true;

            // Calls the Profile Activity
        } else if (id == R.id.go_to_profile) {
            Intent i = new Intent(this, Profile.class);
            startActivity(i);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // AsyncTask downloads the information for each series using the API
    private class DownloadPopularSeries extends AsyncTask<URL, Void, ArrayList<ArrayList<String>>> {

        // Initialize progressbar
        ProgressBar spinner = findViewById(R.id.spinner);

        protected void onPreExecute() {
            // Show spinner
            spinner.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate();
        }

        // Stores the information from XML file
        protected ArrayList<ArrayList<String>> doInBackground(URL... seriesSearchURLs) {
            ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

            // Iterates for each series, each iteration, connects to the API and parse into a document
            // which is saved into an arraylist containing that iteration.
            for (URL seriesSearchURL : seriesSearchURLs) {
                ArrayList<String> row = new ArrayList<String>();
                try {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(seriesSearchURL.openStream());
                    doc.getDocumentElement().normalize();

                    row.add(0, doc.getElementsByTagName("SeriesName").item(0).getTextContent());
                    row.add(1, "http://thetvdb.com/banners/" + doc.getElementsByTagName("banner").item(0).getTextContent());
                    String seriesID = doc.getElementsByTagName("id").item(0).getTextContent();
                    row.add(2, getDateOfNextRelease(seriesID));
                    row.add(3, seriesID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rows.add(row);
            }
            return rows;
        }

        // Displays information about each series, plus, the series banner and next date of release
        // from the collected information.
        protected void onPostExecute(ArrayList<ArrayList<String>> rows) {
            // Hides spinner
            spinner.setVisibility(View.GONE);

            LinearLayout ll = findViewById(R.id.linearLayout);

            for (final ArrayList<String> row : rows) {
                float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                // If there is no release date (or no information at all) from the API
                // then no tile will be initialized.
                if (row.size() > 3 && !row.get(2).isEmpty()) {
                    // The views that make up one series tile
                    RelativeLayout container = new RelativeLayout(getApplicationContext());
                    TextView seriesNameView = new TextView(getApplicationContext());
                    TextView seriesAiringView = new TextView(getApplicationContext());
                    ImageView bannerView = new ImageView(getApplicationContext());
                    // The layout params for the views being inflated.
                    LinearLayout.LayoutParams containerParams =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams airingViewParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams nameViewParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams bannerViewContainerParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Style and position the container and its children
                    container.setGravity(Gravity.CENTER);
                    container.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.colorForeground));
                    containerParams.setMargins(0, 0, 0, (int) (1 * scale + 0.5f));
                    container.setPadding(
                            (int) (2 * scale + 0.5f), 0,
                            (int) (2 * scale + 0.5f), (int) (2 * scale + 0.5f));
                    seriesAiringView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    seriesAiringView.setText(getString(R.string.series_airing, row.get(2)));
                    airingViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    airingViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    seriesNameView.setId(ViewCompat.generateViewId());
                    seriesNameView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    seriesNameView.setText(row.get(0));
                    nameViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    nameViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    nameViewParams.addRule(RelativeLayout.ABOVE, bannerView.getBaseline());
                    seriesNameView.setTypeface(null, Typeface.BOLD);
                    bannerViewContainerParams.setMargins(0, (int) (22 * scale + 0.5f), 0, 0);
                    bannerViewContainerParams.addRule(RelativeLayout.BELOW,
                            seriesNameView.getId());
                    bannerViewContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                            RelativeLayout.TRUE);
                    bannerViewContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE);
                    Picasso.with(getApplication()).load(row.get(1)).into(bannerView);
                    // Loads the Series page if the banner is clicked
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(TVReleases.this, SeriesPage.class);
                            i.putExtra("URL_OF_SERIES", "http://thetvdb.com/api/YOUR_API_KEY/series/" + row.get(3) + "/all");
                            i.putExtra("NAME_OF_SERIES", row.get(0));
                            startActivity(i);
                        }
                    });
                    // Adds all the TextViews and ImageView to the container
                    container.addView(bannerView, bannerViewContainerParams);
                    container.addView(seriesNameView, nameViewParams);
                    container.addView(seriesAiringView, airingViewParams);
                    // Adds the container to the linear layout
                    ll.addView(container, containerParams);
                }
            }
        }


        // Uses the series ID to load all episodes of the series through the API, then walks back
        // from the last episode, passing over those without an air date, and returns the earliest
        // air date that is still after today.
        // A continuing series without such an episode gets the "unknown" string, any other
        // series an empty string.
        public String getDateOfNextRelease(String seriesID) {
            String dateString = "";
            Date todayDate = new Date();
            try {
                URL episodesURL =
                        new URL("http://thetvdb.com/api/YOUR_API_KEY/series/" + seriesID + "/all");
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = documentBuilder.parse(episodesURL.openStream());
                document.getDocumentElement().normalize();
                // Air dates of all episodes of the series
                NodeList airedElement = document.getElementsByTagName("FirstAired");
                if (document.getElementsByTagName("Status").item(0).getTextContent().equals("Continuing")) {
                    dateString = getResources().getString(R.string.unknown_string);
                }
                int cnt = 1;
                do {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    if (airedElement.item(airedElement.getLength() - cnt).getTextContent().isEmpty()) {
                        cnt++;
                        continue;
                    }
                    Date airingDate =
                            sdf.parse(airedElement.item(airedElement.getLength() - cnt).getTextContent());
                    if (airingDate.after(todayDate)) {
                        dateString =
                                airedElement.item(airedElement.getLength() - cnt).getTextContent();
                    } else {
                        break;
                    }
                    cnt++;
                } while (true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dateString;
        }
    }
}
