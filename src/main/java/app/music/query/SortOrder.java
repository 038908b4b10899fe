package app.music.query;

/**
 * Orders of the song lists; albums and artists have their own.
 */
public enum SortOrder {
    TITLE_ASC, TITLE_DESC,
    DURATION_ASC, DURATION_DESC,
    DATE_ADDED_ASC, DATE_ADDED_DESC,
    DATE_MODIFIED_ASC, DATE_MODIFIED_DESC;

    /**
     * Order must match the sort ids 3100 to 3103 in AlbumsFragment.
     */
    public enum AlbumSortOrder { TITLE_ASC, TITLE_DESC, YEAR_ASC, YEAR_DESC }

    /**
     * Order must match the sort ids 3200 to 3203 in ArtistsFragment.
     */
    public enum ArtistSortOrder { NAME_ASC, NAME_DESC, ALBUMS_ASC, ALBUMS_DESC }
}
