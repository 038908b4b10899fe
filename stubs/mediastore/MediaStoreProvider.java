package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's music library (the MediaStore provider, authority "media"), which
 * the device owns and this project can't ship. It loads the songs of a catalogue into an
 * in-memory SQLite database and answers queries by running them as SQL with the given
 * projection, selection, arguments and sort order.
 *
 * <p>The catalogue is a plain text table, one song a line, fields split by tabs: title, artist,
 * album, track number, duration (ms), folder relative to storage, file name, year, date added,
 * date modified (seconds). Lines starting with '#' are comments.</p>
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String VOLUME = "external_primary";
    public static final String STORAGE = "/storage/emulated/0/";

    /**
     * The catalogue that the next created provider loads.
     */
    public static File catalogue;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, track INTEGER, disc_number INTEGER, cd_track_number INTEGER,"
                + " duration INTEGER, year INTEGER, date_added INTEGER, date_modified INTEGER, _data TEXT,"
                + " volume_name TEXT, relative_path TEXT, _display_name TEXT)");
        try {
            load(catalogue);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue not readable: " + catalogue, e);
        }
        return true;
    }

    private void load(File file) throws IOException {
        Map<String, Long> artists = new HashMap<>();
        Map<String, Long> albums = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                ContentValues row = new ContentValues();
                row.put("title", f[0]);
                row.put("artist", f[1]);
                row.put("artist_id", idOf(artists, f[1]));
                row.put("album", f[2]);
                row.put("album_id", idOf(albums, f[1] + "\t" + f[2]));
                int track = Integer.parseInt(f[3]);
                row.put("track", track);
                row.put("disc_number", track / 1000);
                row.put("cd_track_number", track % 1000);
                row.put("duration", Integer.parseInt(f[4]));
                String folder = f[5].endsWith("/") ? f[5] : f[5] + "/";
                row.put("relative_path", folder);
                row.put("_display_name", f[6]);
                row.put("_data", STORAGE + folder + f[6]);
                row.put("volume_name", VOLUME);
                row.put("year", Integer.parseInt(f[7]));
                row.put("date_added", Long.parseLong(f[8]));
                row.put("date_modified", Long.parseLong(f[9]));
                db.insert("audio", null, row);
            }
        }
    }

    private static long idOf(Map<String, Long> ids, String key) {
        Long id = ids.get(key);
        if (id == null) ids.put(key, id = (long) ids.size() + 1);
        return id;
    }

    /**
     * The table or sub-query that a MediaStore uri reads.
     */
    private static String source(Uri uri) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 2 ? path.get(2) : "";
        if (kind.equals("media")) return "audio";
        if (kind.equals("albums")) {
            return "(SELECT album_id AS _id, album_id, album, artist, count(*) AS numsongs,"
                    + " min(year) AS minyear, max(year) AS maxyear FROM audio GROUP BY album_id)";
        }
        if (kind.equals("artists") && path.size() == 5 && path.get(4).equals("albums")) {
            long artistId = Long.parseLong(path.get(3));
            return "(SELECT album_id AS _id, album_id, album, artist, count(*) AS numsongs_by_artist,"
                    + " min(year) AS minyear, max(year) AS maxyear FROM audio WHERE artist_id = " + artistId
                    + " GROUP BY album_id)";
        }
        if (kind.equals("artists")) {
            return "(SELECT artist_id AS _id, artist, count(DISTINCT album_id) AS number_of_albums,"
                    + " count(*) AS number_of_tracks FROM audio GROUP BY artist_id)";
        }
        // Other uris, such as genres, throw here, while the real MediaStore serves them.
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(source(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException("read only"); }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { throw new UnsupportedOperationException("read only"); }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
