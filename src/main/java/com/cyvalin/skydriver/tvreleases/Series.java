/*
 * Fetches a series XML document once from a URL and answers every query by reading its elements by
 * tag name. The constructor downloads, parses and normalizes the document and keeps it, so each
 * getter is an in-memory lookup with no further network access. Single-value getters read the
 * first matching element. Episode-level getters read parallel lists of SeasonNumber,
 * EpisodeNumber, EpisodeName and FirstAired, one entry per episode in document order.
 */
package com.cyvalin.skydriver.tvreleases;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents a television series.
 */
public class Series{

    //Context used to look up resources, e.g. the unknown string
    private Context context;

    // xml url that represents this Series
    private URL url;
    /**
     * Parsed at construction and never replaced; every getter reads from it, and only
     * getNextRelease also needs the context.
     */
    private Document seriesDocument;

    /**
     * Blocks on network I/O, so it must run off the UI thread. Parser, I/O and XML errors
     * propagate to the caller and no partial object is built.
     */
    public Series(URL url, Context context) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder= dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(url.openStream());

        this.url = url;
        // Merges adjacent text nodes so getTextContent on an element returns its text as one
        // undivided string.
        doc.getDocumentElement().normalize();
        seriesDocument = doc;
        this.context = context;
    }

    /**
     *
     * @return the series' name
     */
    public String getSeriesName() {
        NodeList nodeList = seriesDocument.getElementsByTagName("SeriesName");
        // Uses only the first match and assumes one exists; with no matching element, item(0)
        // returns null and the call throws.
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the status name, i.e. 'Ended' or 'Continuing'
     */
    public String getStatusName() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Status");
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the poster url
     */
    public String getPosterURL(){
        NodeList nodeList= seriesDocument.getElementsByTagName("poster");
        String posterBannerUrl="http://thetvdb.com/banners/";
        // The element holds a relative path, and prepending the base turns it into a full image
        // address.
        return posterBannerUrl + nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the overview
     */
    public String getSynopsis() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Overview");
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the average rating
     */
    public String getRating() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Rating");
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the number of ratings
     */
    public String getRatingCount() {
        NodeList nodeList= seriesDocument.getElementsByTagName("RatingCount");
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the series genre[s]
     */
    public String getGenres() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Genre");
        return nodeList.item(0).getTextContent();
    }
    /**
     *
     * @return the content rating
     */
    public String getContentRating() {

        NodeList nodeList= seriesDocument.getElementsByTagName("ContentRating");
        return nodeList.item(0).getTextContent();
    }

    /**
     * Note that this may not be the very last episode or season
     * @return the last listed season and episode with its air date
     */
    public String getLastConfirmedEpisode() {
        NodeList seasonNodes = seriesDocument.getElementsByTagName("SeasonNumber");
        NodeList episodeNumberNodes = seriesDocument.getElementsByTagName("EpisodeNumber");
        NodeList airDates = seriesDocument.getElementsByTagName("FirstAired");

        // Takes the last element of each list independently, on the assumption that the lists are
        // parallel and end on the same episode. An empty list makes the index -1 and item returns
        // null.
        int seasonNumb = seasonNodes.getLength()-1;
        String season = "S"+ seasonNodes.item(seasonNumb).getTextContent();

        int episodeNumb = episodeNumberNodes.getLength()-1;
        String episode = "E"+episodeNumberNodes.item(episodeNumb).getTextContent();

        int airDateNumb = airDates.getLength()-1;
        String airDate = "("+airDates.item(airDateNumb).getTextContent()+")";

        // Gives a result such as S3E10 (with the air date in parentheses).
        return season+episode+" "+ airDate;
    }

    /**
     *
     * @return the day the series airs on
     */
    public String getAirDay() {
        String time, day;
        NodeList nodeListDay = seriesDocument.getElementsByTagName("Airs_DayOfWeek");
        NodeList nodeListTime = seriesDocument.getElementsByTagName("Airs_Time");
        
        day = nodeListDay.item(0).getTextContent();
        time = " at " + nodeListTime.item(0).getTextContent();

        return day + time;
    }

    /**
     *
     * @return every season with its episodes, separated by '~'
     */
    public String getSeasons() {
        NodeList seasonNodes = seriesDocument.getElementsByTagName("SeasonNumber");
        NodeList episodeNodes = seriesDocument.getElementsByTagName("EpisodeName");
        NodeList episodeNumbNodes = seriesDocument.getElementsByTagName("EpisodeNumber");

        String out;
        // Assumes at least one episode and opens the first season heading from its number.
        out = "Season "+ seasonNodes.item(0).getTextContent()+"~";

        // Loops over the SeasonNumber count and indexes the other two lists with the same counter,
        // so they must be at least as long. Example: seasons 1,1,2, numbers 1,2,1 and names A,B,C
        // build "Season 1~1 A~2 B~Season 2~1 C~".
        for(int cnt=0; cnt<seasonNodes.getLength(); cnt++){
            out += episodeNumbNodes.item(cnt).getTextContent()+ " "+episodeNodes.item(cnt).getTextContent();

            // The bounds check keeps item(cnt+1) in range, and a heading is added only where the
            // season number changes from one episode to the next.
            if(cnt<seasonNodes.getLength()-1
                    && !seasonNodes.item(cnt).getTextContent().equals(seasonNodes.item(cnt+1).getTextContent())){
                out +="~Season "+seasonNodes.item(cnt+1).getTextContent();
            }
            out+="~";
        }

        return out;
    }

    /**
     *
     * @return the network name (e.g. HBO, NBC, etc)
     */
    public String getNetwork() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Network");
        return nodeList.item(0).getTextContent();
    }

    /**
     *
     * @return the next release & the number of days
     */
    public String getNextRelease() {
        NodeList firstAired = seriesDocument.getElementsByTagName("FirstAired");
        String airDate = "";
        String daysUntil = "";
        //Compares the air date to the present

        Date dateToday = new Date();
        try {
            String status = seriesDocument.getElementsByTagName("Status").item(0).getTextContent();
            if(status.equals("Continuing")) {
                // A continuing show starts with the placeholder, so if no future date is found
                // below it still reports that the date is unknown.
                airDate = context.getResources().getString(R.string.unknown_string);
            }
            int fromLast = 1;
            // Walks backward from the last episode while the date is empty or after now, keeping
            // each non-empty one. Entries past, future A, empty, future B leave A, the nearest
            // upcoming date. The loop stops at the first past date or at the start of the list.
            while (fromLast <= firstAired.getLength()
                    && (firstAired.item(firstAired.getLength() - fromLast).getTextContent().isEmpty()
                    || new SimpleDateFormat("yyyy-MM-dd").parse(firstAired.item(firstAired.getLength() - (fromLast)).getTextContent()).after(dateToday))) {
                if (!firstAired.item(firstAired.getLength() - fromLast).getTextContent().isEmpty()) {
                    airDate = firstAired.item(firstAired.getLength() - fromLast).getTextContent();
                }
                fromLast++;
                //walk back from the last episode while its air date is still in the future or not yet given
            }
            if (!(airDate.equals("")) && !(airDate.equals("Unknown"))) {
                // Parsed dates fall at midnight, and the millisecond gap is cut to whole days
                // before adding one. A gap of 2.5 days becomes 2 and then 3.
                long dTime = new SimpleDateFormat("yyyy-MM-dd").parse(airDate).getTime() - dateToday.getTime();
                daysUntil = " (approx. " + Long.toString((TimeUnit.DAYS.convert(dTime, TimeUnit.MILLISECONDS) + 1)) + " days)";
            }
        }catch(ParseException e){
            // A malformed date ends the search early, and the method returns whatever was gathered
            // so far instead of failing.
            e.printStackTrace();
        }
        return airDate + daysUntil;
    }

    public String getRuntime() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Runtime");
        // Appends the unit, for example "60" becomes "60min".
        return nodeList.item(0).getTextContent()+"min";
    }

    public String getActors() {
        NodeList nodeList= seriesDocument.getElementsByTagName("Actors");
        return nodeList.item(0).getTextContent();
    }

    public String getURL() {
        return url.toString();
    }

    public String getNumberEpisodes() {
        NodeList seasonNodes = seriesDocument.getElementsByTagName("SeasonNumber");
        int cnt = 0;

        for(int i=0; i<seasonNodes.getLength(); i++){
            // Counts every episode entry except those in season "0", so the result is the total of
            // regular episodes, not the number of seasons.
            if(!seasonNodes.item(i).getTextContent().equals("0")){ //if not in the "0 season"
                cnt++;
            }
        }
        return Integer.toString(cnt);
    }
}
