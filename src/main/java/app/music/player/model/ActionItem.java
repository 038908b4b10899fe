package app.music.player.model;

/**
 * One row of an options sheet. An option row also has the values it can take, with their
 * labels; a plain action row has none.
 */
public class ActionItem {

    public final int id;
    public final String title;
    public final int icon;
    public final String[] labels;
    public final int[] values;

    public ActionItem(int id, String title, int icon) {
        this(id, title, icon, null, null);
    }

    public ActionItem(int id, String title, int icon, String[] labels, int[] values) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.labels = labels;
        this.values = values;
    }

    /**
     * Indexes of the values that belong with the current one: those in its hundred, so one
     * table serves the sort orders of every page.
     */
    public int[] choicesFor(int current) {
        int count = 0;
        int[] indexes = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Integer division groups by hundred, e.g. 3102 / 100 is 31; values under 100, like
            // column counts, all fall in group 0.
            if (values[i] / 100 == current / 100) indexes[count++] = i;
        }
        // Trimmed to the matches, in table order.
        return java.util.Arrays.copyOf(indexes, count);
    }

    /**
     * An empty label for a plain row or a value not in the table.
     */
    public String labelOf(int value) {
        if (values == null) return "";
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return labels[i];
        }
        return "";
    }
}
