/*
 * Stores two lists of series in one SQLite database: completed series (name, URL, runtime, episode
 * count) and series still to watch (name, URL). The add methods copy fields from a Series object
 * into a row. The delete methods remove rows by name. The read methods each open their own
 * database handle, scan the whole table in case-insensitive name order, and either join one column
 * into a newline-separated string, sum numbers, or test for a name. Each call closes its handle
 * before returning, so calls share only the database file and can be made in any order.
 */
package com.cyvalin.skydriver.tvreleases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;

public class DBHandler extends SQLiteOpenHelper
{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * both tables.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "series.db";
    /**
     * Public so callers can refer to the table and column names; every query here builds its SQL
     * from these constants.
     */
    public static final String TABLE_COMPLETED = "completed";
    public static final String TABLE_TOWATCH = "towatch";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_EPISODES = "episodes";

    /**
     * The database file is opened lazily, on the first getWritableDatabase call in any method
     * below.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Upgrades keep no data: both tables are dropped and rebuilt empty through onCreate, whatever
     * the old and new versions are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPLETED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOWATCH);
        onCreate(db);
    }

    /**
     * Runs only when the database file does not exist yet. Name and URL are UNIQUE in both tables,
     * so the same series cannot be stored twice in one list.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQL statements to create the completed and to-watch tables
        String CREATE_COMPLETED_TABLE = "CREATE TABLE " + TABLE_COMPLETED + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME + " TEXT UNIQUE, " +
                COLUMN_URL + " TEXT UNIQUE, " +
                COLUMN_DURATION + " INTEGER, " +
                COLUMN_EPISODES + " INTEGER " +
                ");";

        // The to-watch table has no duration or episode columns, so the statistics methods read
        // only the completed table.
        String CREATE_TOWATCH_TABLE = "CREATE TABLE " + TABLE_TOWATCH + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME + " TEXT UNIQUE, " +
                COLUMN_URL + " TEXT UNIQUE " +
                ");";

        // Both statements run in the same onCreate, so the two tables always exist together.
        db.execSQL(CREATE_COMPLETED_TABLE);
        db.execSQL(CREATE_TOWATCH_TABLE);
    }

    /**
     * Adds one row to the completed table. Because of the UNIQUE constraints, a series whose name
     * or URL is already stored is not added a second time, and the call still returns normally.
     */
    public void addCompleted(Series series) {
        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, series.getSeriesName());
        // The runtime is stored per episode; getTotalRuntime multiplies it by the episode count.
        values.put(COLUMN_DURATION, series.getRuntime());
        values.put(COLUMN_URL, series.getURL());
        values.put(COLUMN_EPISODES, series.getNumberEpisodes());

        // get a writable reference to the database
        SQLiteDatabase db = this.getWritableDatabase();
        // insert the series
        db.insert(TABLE_COMPLETED, null, values);
        // Each method closes its handle, so the next call reopens the database.
        db.close();
    }

    public void deleteCompletedSeries(Series series) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matching is by exact name only, so the row is removed even if the stored URL differs
        // from the Series object's.
        db.delete(TABLE_COMPLETED, COLUMN_NAME + "=?", new String[]{String.valueOf(series.getSeriesName())});
        db.close();
    }

    /**
     * Builds one name per line in case-insensitive alphabetical order. For an empty table it
     * returns "", which Profile detects after splitting.
     */
    public String getCompletedNames() {
        String output = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // WHERE 1 is true for every row, so this selects the whole table. getCompletedURL uses the
        // same ordering, so line i of both results refers to the same series.
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_NAME))!=null) {
                output += c.getString(c.getColumnIndex(COLUMN_NAME));
                output += "\n";
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return output;
    }

    public String getCompletedURL() {
        String output = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_URL))!=null) {
                output += c.getString(c.getColumnIndex(COLUMN_URL));
                output += "\n";
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return output;
    }

    /**
     * Sums the episode column over all completed series. For example, rows holding 10 and 24
     * episodes give 34.
     */
    public int getNumberOfEpisodes() {
        int output = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // The ordering has no effect on the sum; it only sets the scan order.
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_EPISODES + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Rows that store 0 episodes add nothing, and the cursor still advances because
            // moveToNext sits outside this check.
            if (c.getInt(c.getColumnIndex(COLUMN_EPISODES))!=0) {
                output += c.getInt(c.getColumnIndex(COLUMN_EPISODES));
                System.out.println(output);
            }
            c.moveToNext();
        }
        db.close();
        c.close();
        return output;
    }

    /**
     * Counts the completed rows that have a non-null name.
     */
    public int getNumberOfSeries() {
        int output = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_NAME))!=null) {
                output++;
                c.moveToNext();
                System.out.println(output);
            }
        }
        db.close();
        c.close();
        return output;
    }

    /**
     * Adds up episodes times the per-episode runtime in minutes for each completed series and
     * returns the total in days.
     */
    public double getTotalRuntime() {
        double output = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // A row counts only if both its episode count and its runtime are non-zero.
            if (c.getInt(c.getColumnIndex(COLUMN_EPISODES))!=0 && c.getInt(c.getColumnIndex(COLUMN_DURATION))!=0) {
                output += c.getInt(c.getColumnIndex(COLUMN_EPISODES)) * c.getInt(c.getColumnIndex(COLUMN_DURATION));
            }
            c.moveToNext();
        }
        db.close();
        c.close();
        // total minutes converted to days, rounded to two decimals
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 10 episodes of 45 minutes plus 24 of 60 give 1890 minutes; 1890/60/24 = 1.3125,
        // formatted as "1.31". DecimalFormat follows the default locale, which may write "1,31",
        // so commas are turned into dots before parseDouble.
        return Double.parseDouble(df.format(output/60/24).replaceAll(",", "."));
    }

    /**
     * Scans the completed table for a stored name equal to name. The equals test is
     * case-sensitive, even though the ordering ignores case.
     */
    public boolean checkCompleted(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_COMPLETED + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_NAME))!=null) {
                // On the first match, both the database and the cursor are closed before the early
                // return.
                if (c.getString(c.getColumnIndex(COLUMN_NAME)).equals(name)) {
                    db.close();
                    c.close();
                    return true;
                }
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return false;
    }

    /**
     * Stores only the name and URL. Duplicate names or URLs are not added, because of the table's
     * UNIQUE constraints.
     */
    public void addToWatch(Series series) {
        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, series.getSeriesName());
        values.put(COLUMN_URL, series.getURL());

        // get a writable reference to the database
        SQLiteDatabase db = this.getWritableDatabase();
        // insert the series
        db.insert(TABLE_TOWATCH, null, values);
        db.close();
    }

    /**
     * Removes the to-watch row whose name equals the series name; it does not touch the completed
     * table.
     */
    public void deleteToWatchSeries(Series series) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TOWATCH, COLUMN_NAME + "=?", new String[]{String.valueOf(series.getSeriesName())});
        db.close();
    }

    /**
     * Same output shape as getCompletedNames, but for the to-watch table; "" means the list is
     * empty.
     */
    public String getToWatchNames() {
        String output = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_TOWATCH + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_NAME))!=null) {
                output += c.getString(c.getColumnIndex(COLUMN_NAME));
                output += "\n";
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return output;
    }

    /**
     * Uses the same name ordering as getToWatchNames, so the two results line up by index.
     */
    public String getToWatchURL() {
        String output = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_TOWATCH + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_URL))!=null) {
                output += c.getString(c.getColumnIndex(COLUMN_URL));
                output += "\n";
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return output;
    }

    /**
     * Case-sensitive exact-name lookup in the to-watch table; it returns false when nothing
     * matches or the table is empty.
     */
    public boolean checkToWatch(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_TOWATCH + " WHERE 1 ORDER BY " + COLUMN_NAME + " COLLATE NOCASE ASC;";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            if (c.getString(c.getColumnIndex(COLUMN_NAME))!=null) {
                if (c.getString(c.getColumnIndex(COLUMN_NAME)).equals(name)) {
                    db.close();
                    c.close();
                    return true;
                }
                c.moveToNext();
            }
        }
        db.close();
        c.close();
        return false;
    }
}
