/*
 * Lists the app's notifications with what NotificationHelper needs for each: the id it is posted
 * under, its channel id, its channel name resource, and whether it is ongoing.
 */
package notification;

import net.daltafen.android.fenmevio.R;

/**
 * The app's notifications: each has its own id, so one never replaces another, and its channel.
 */
public enum NotificationType {
    /**
     * The ongoing and finished entries of a task share a channel but have different ids, so
     * posting the finished one does not replace the ongoing one.
     */
    PLAYING_PAGE(1, "player", R.string.notification_channel_player, true),
    PLAYING_PAGE_FINISHED(2, "player", R.string.notification_channel_player, false),
    DOWNLOADING_FENMEVIO(3, "download", R.string.notification_channel_download, true),
    DOWNLOADING_FENMEVIO_FINISHED(4, "download", R.string.notification_channel_download, false);

    /**
     * Only id is public; the other fields are read within this package.
     */
    public final int id;
    final String channelId;
    final int channelNameResId;
    final boolean ongoing;

    NotificationType(int id, String channelId, int channelNameResId, boolean ongoing) {
        this.id = id;
        this.channelId = channelId;
        this.channelNameResId = channelNameResId;
        this.ongoing = ongoing;
    }
}
