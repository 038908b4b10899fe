package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Small text files: plain text, one id a line, or one line an entry.
 */
public final class FileUtils {

    public static final String TAG = "FileUtils";

    private FileUtils() {}

    public static boolean writeText(File file, String text, boolean append) {
        // With append false the file is replaced, and with true the text goes at its end.
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.report(Log.Category.IO, TAG, "at: writeText(): " + file.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * Null when the file can't be read; lines that are not numbers are skipped.
     */
    public static List<Integer> readIds(File file) {
        List<String> lines = readLines(file);
        if (lines == null) return null;
        List<Integer> ids = new ArrayList<>(lines.size());
        for (String line : lines) {
            try {
                // trim lets " 12 " parse. Numbers outside the int range throw too and are skipped.
                ids.add(Integer.parseInt(line.trim()));
            } catch (NumberFormatException ignored) {
                // blank or foreign line
            }
        }
        return ids;
    }

    public static boolean writeIds(File file, List<Integer> ids, boolean append) {
        StringBuilder builder = new StringBuilder();
        // Every id, the last too, ends with a line separator, so a later append starts on its own
        // line.
        for (Integer id : ids) builder.append(id).append(System.lineSeparator());
        return writeText(file, builder.toString(), append);
    }

    /**
     * Null when the file can't be read; empty lines are left out.
     */
    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        // A missing file throws FileNotFoundException here, so it gives null, not an empty list.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines of spaces are kept; readIds trims and then skips them.
                if (!line.isEmpty()) lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            Log.report(Log.Category.IO, TAG, "at: readLines(): " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * True when the file exists or was created, with its folders.
     */
    public static boolean ensureFile(File file) {
        if (file.exists()) return true;
        File parent = file.getParentFile();
        // A failed mkdirs is not checked here; createNewFile then throws, and the method returns
        // false.
        if (parent != null) parent.mkdirs();
        try {
            // createNewFile returns false when the file appeared meanwhile; exists() still counts
            // that as success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            Log.report(Log.Category.IO, TAG, "at: ensureFile(): " + file.getAbsolutePath(), e);
            return false;
        }
    }

    public static boolean ensureDirectory(File dir) {
        // A plain file at this path gives false, since it is not a directory and mkdirs fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(File file) {
        return file.delete();
    }
}
