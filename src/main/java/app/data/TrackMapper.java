package app.data;

import app.model.Track;
import app.music.query.LibraryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns stored track ids into the library's tracks, in the order of the ids; ids of songs no
 * longer in the library are left out.
 */
public final class TrackMapper {

    private TrackMapper() {}

    public static List<Track> toTracks(List<Integer> ids) {
        List<Track> result = new ArrayList<>();
        List<Track> songs = LibraryCache.songs;
        // Null ids or no loaded library give an empty list.
        if (ids == null || songs == null) return result;
        Map<Integer, Track> byId = new HashMap<>();
        // Built from a copy of the song list taken now. If two songs share an id, the later one
        // wins.
        for (Track track : new ArrayList<>(songs)) byId.put(track.id, track);
        for (Integer id : ids) {
            Track track = byId.get(id);
            // An id listed twice yields the track twice.
            if (track != null) result.add(track);
        }
        return result;
    }
}
