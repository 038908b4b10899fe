/*
 * Holds one fixed accent colour and wraps it as a single-colour ColorStateList for tinting views.
 */
package app.media.player.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * The app's tint colours.
 */
public final class ThemeTints {

    public static final int ACCENT = Color.parseColor("#6200EE");

    private ThemeTints() {}

    public static ColorStateList accentTint() {
        return ColorStateList.valueOf(ACCENT);
    }
}
