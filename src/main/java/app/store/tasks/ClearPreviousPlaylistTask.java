/*
 * Deletes the file holding the previous playlist's track ids, which WriteIdsTask writes.
 */
package app.store.tasks;

import app.util.FileUtils;

import java.io.File;

public final class ClearPreviousPlaylistTask implements Runnable {
    public final PreviousPlaylistStore store;

    public ClearPreviousPlaylistTask(PreviousPlaylistStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        FileUtils.delete(new File(store.path));
    }
}
