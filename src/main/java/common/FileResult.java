/*
 * Holds one file or none, with a single shared empty instance; of refuses null, so an absent file
 * can only come from empty.
 */
package common;

import java.io.File;

/**
 * A file that a repository found or downloaded, or none.
 */
public final class FileResult {
    private static final FileResult EMPTY = new FileResult(null);

    private final File file;

    private FileResult(File file) {
        this.file = file;
    }

    public static FileResult of(File file) {
        if (file == null) {
            throw new NullPointerException("file");
        }
        return new FileResult(file);
    }

    public static FileResult empty() {
        return EMPTY;
    }

    public boolean isAbsent() {
        return file == null;
    }

    /**
     * Throws on the empty result; callers that may get none check isAbsent first or use orNull.
     */
    public File get() {
        if (file == null) {
            throw new IllegalStateException("No file");
        }
        return file;
    }

    public File orNull() {
        return file;
    }
}
