/*
 * Lets the user search for series by name over the network and lists the matches as clickable
 * rows. A button click clears the previous results and starts an AsyncTask with the lowercased
 * query. The task downloads and parses an XML reply off the main thread, pairing each series name
 * with its id. Back on the main thread, it shows a result count and one row per match, and each
 * row opens SeriesPage with a detail address built from that id.
 */
package com.cyvalin.skydriver.tvreleases;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Search extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The listener is set only if the button exists in the inflated layout; the null checks
        // below guard the other views in the same way.
        ImageButton iButton = findViewById(R.id.searchButton);
        if (iButton != null) {
            iButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Old result rows are removed before the new task starts, so results from two
                    // searches never mix.
                    LinearLayout ll = findViewById(R.id.seriesResponseLayout);
                    if (ll != null) {
                        ll.removeAllViews();
                    }
                    EditText editText = findViewById(R.id.editText);
                    if (editText != null) {
                        String slug = editText.getText().toString();
                        // A new task is created on each click, because an AsyncTask instance can
                        // run only once.
                        new GetQuerySeries().execute(slug.toLowerCase());
                    }
                }
            });
        }
    }

    /**
     * Each result is a two-element list: index 0 holds the series name and index 1 holds the
     * series id. The outer list is null when the request or parsing failed.
     */
    private class GetQuerySeries extends AsyncTask<String, Void, ArrayList<ArrayList<String>>> {
        @Override
        protected void onPostExecute(final ArrayList<ArrayList<String>> seriesList) {
            super.onPostExecute(seriesList);

            float scale = getApplicationContext().getResources().getDisplayMetrics().density;

            // Counts the rows added; it stays 0 when seriesList is null or empty, so the label
            // then reports zero results.
            int results = 0;

            LinearLayout ll = findViewById(R.id.seriesResponseLayout);

            TextView postSearchTextView = new TextView(getApplicationContext());
            LinearLayout.LayoutParams postSearchTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            postSearchTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            postSearchTextView.setTextColor(getResources().getColor(R.color.colorMinorText));
            postSearchTextViewParams.setMargins(0, 0, 0, (int) ((4 * scale) + 0.5f));
            if (ll != null) {
                ll.addView(postSearchTextView, postSearchTextViewParams);
            }

            // seriesList is null when the request or parsing failed
            if (seriesList != null) {
                // Each result becomes a padded container row with its name in the primary colour.
                for (final ArrayList<String> series : seriesList) {

                    RelativeLayout container = new RelativeLayout(getApplicationContext());
                    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.setPadding((int) ((2 * scale) + 0.5f), 0, 0, 0);
                    container.setBackgroundColor(getResources().getColor(R.color.colorForeground));
                    containerParams.setMargins(0, 0, 0, (int) ((4 * scale) + 0.5f));
                    if (ll != null) {
                        ll.addView(container, containerParams);
                    }

                    TextView nameView = new TextView(getApplicationContext());
                    LinearLayout.LayoutParams nameViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    nameView.setText(series.get(0));
                    nameView.setTextColor(getResources().getColor(R.color.colorPrimary));

                    container.addView(nameView, nameViewParams);

                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Search.this, SeriesPage.class);
                            // The detail address is built from the result's id (index 1);
                            // SeriesPage receives it under the same key that Profile uses for
                            // stored URLs.
                            i.putExtra("URL_OF_SERIES", "http://thetvdb.com/api/YOUR_API_KEY/series/" + series.get(1) + "/all");
                            i.putExtra("NAME_OF_SERIES", series.get(0));
                            startActivity(i);
                        }
                    });

                    results++;
                }
            }
            // The label text is set only after the loop, once the number of results is known.
            postSearchTextView.setText(getString(R.string.results_string, results));
        }

        /**
         * No progress is published, so this override only calls the superclass.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * The query is in params[0]. Any exception from building the URL, opening the stream or
         * parsing makes the method return null instead of a partial list.
         */
        @Override
        protected ArrayList<ArrayList<String>> doInBackground(String... params) {
            ArrayList<ArrayList<String>> response = new ArrayList<>();
            try {
                // encoded for the query string, spaces as '+'
                URL url = new URL("http://thetvdb.com/api/GetSeries.php?seriesname=" + URLEncoder.encode(params[0], "UTF-8"));

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references are kept as nodes in the parsed tree instead of being replaced
                // by their content.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(url.openStream());
                doc.getDocumentElement().normalize();

                // Names and ids are read as two separate element lists and paired by position i,
                // so the i-th SeriesName goes with the i-th seriesid.
                NodeList nameNodeList = doc.getElementsByTagName("SeriesName");
                NodeList idNodeList = doc.getElementsByTagName("seriesid");

                // The loop runs over the name list. For example, a reply with three SeriesName
                // elements gives three entries in the result list.
                for (int i = 0; i < nameNodeList.getLength(); i++) {

                    ArrayList<String> series = new ArrayList<>();

                    series.add(0, nameNodeList.item(i).getTextContent());
                    series.add(1, idNodeList.item(i).getTextContent());

                    response.add(series);
                }
            } catch (Exception e) {
                // The stack trace is printed and the whole result becomes null, which
                // onPostExecute shows as zero results.
                e.printStackTrace();
                response = null;
            }
            return response;
        }
    }
}
