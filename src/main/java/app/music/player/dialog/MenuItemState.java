package app.music.player.dialog;

/**
 * The current value of one options row, seeded by the page before the sheet shows it.
 */
public class MenuItemState {

    /**
     * Stays 0 when the page's onOptionShown leaves the row unseeded.
     */
    public int value;
}
