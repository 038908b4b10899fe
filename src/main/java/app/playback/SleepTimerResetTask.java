package app.playback;

import android.content.Context;

import util.PreferenceHelper;

/**
 * Runnable that ends a sleep timer: pauses playback, clears the stored end time, and keeps or
 * drops the timer setting by the repeat preference.
 */
public final class SleepTimerResetTask implements Runnable
{
    public final PlaybackService host;

    public SleepTimerResetTask(PlaybackService playbackService)
    {
        host = playbackService;
    }

    @Override
    public final void run()
    {
        host.pausePlayback();
        // Minus one marks no timer set; both the duration and the end are cleared together.
        host.sleepTimerDuration = -1;
        host.sleepTimerEnd = -1;
        //By default clear the sleep timer from memory since its over
        if (host.context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).getBoolean("RepeatingSleepTimer", false)) {
            //If the sleep timer is repeating then notify the activity.
            host.sleepTimerRepeating = true;
        }
        else
			PreferenceHelper.putBoolean(host.context, "GeneralSettings", Context.MODE_PRIVATE, "SleepTimer", false);
            //Remove the setting from memory
    }
}
