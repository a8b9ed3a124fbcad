/*
 * Holds one row of the download list: a section header or an entry for one reciter or hat, with
 * its status, byte size and a key that identifies it across list rebuilds. Title and subtitle are
 * each stored as an optional string resource ID, where -1 means none, plus optional literal text.
 * They become display strings only when a Context is passed in. equals compares every field except
 * contentType, and the diff callback uses it to decide whether a row's contents changed.
 */
package fenmevio.download;

import android.content.Context;

import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.AppContentType;

/**
 * Represents a single item in the download list.
 */
public class DownloadItem {
    public final AppContentType contentType;
    public final AppContentDownloadStatus downloadStatus;
    public final boolean downloading;
    private final String title;
    public final long sizeBytes;
    /**
     * Identity the diff callback uses to match rows between old and new lists; header rows leave
     * it null.
     */
    public final Object key;
    private final int titleResId;
    private final String subtitleText;
    private final int subtitleResId;

    public DownloadItem(int titleResId, int subtitleResId, AppContentDownloadStatus downloadStatus, boolean downloading, long sizeBytes, Object key) {
        this(titleResId, null, subtitleResId, null, downloadStatus, downloading, sizeBytes, null, key);
    }

    public DownloadItem(int titleResId, String title, int subtitleResId, String subtitle, AppContentDownloadStatus downloadStatus, boolean downloading, long sizeBytes, AppContentType contentType, Object key) {

        // The subtitle argument goes to subtitleText.
        this.title = title;
        this.subtitleText = subtitle;
        this.downloadStatus = downloadStatus;
        this.downloading = downloading;
        this.sizeBytes = sizeBytes;
        this.key = key;
        this.contentType = contentType;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    /**
     * Null-tolerant equality: two nulls are equal, a null and a non-null are not, and otherwise
     * the first argument's equals decides.
     */
    private static boolean objectsEqual(Object currentTitle, Object newTitle) {
        if (currentTitle == null && newTitle == null) {
            return true;
        }

        if (currentTitle == null) {
            return false;
        }

        return currentTitle.equals(newTitle);
    }

    public String getSubtitle(Context context) {
        String text = null;

        // Try the resource ID
        if (subtitleResId != -1 && subtitleText != null) {
            text = context.getString(subtitleResId, subtitleText);
        } else if (subtitleText != null) {
            text = subtitleText;
        } else if (subtitleResId != -1) {
            text = context.getString(subtitleResId);
        }

        return text;
    }

    public String getTitle(Context context) {
        String text = null;

        // Try the resource ID
        if (titleResId != -1 && title != null) {
            text = context.getString(titleResId, title);
        } else if (title != null) {
            text = title;
        } else if (titleResId != -1) {
            text = context.getString(titleResId);
        }

        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DownloadItem)) {
            return false;
        }

        DownloadItem other = (DownloadItem) obj;
        return objectsEqual(title, other.title) &&
                titleResId == other.titleResId &&
                objectsEqual(subtitleText, other.subtitleText) &&
                subtitleResId == other.subtitleResId &&
                downloadStatus == other.downloadStatus &&
                downloading == other.downloading &&
                sizeBytes == other.sizeBytes &&
                objectsEqual(key, other.key);
    }
}
