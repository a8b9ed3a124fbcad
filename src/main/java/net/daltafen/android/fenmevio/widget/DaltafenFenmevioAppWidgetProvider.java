/*
 * Widget views are rebuilt in full on each update. onUpdate shows the default text with the
 * layout's own button. onReceive redraws every instance of this provider when playing starts,
 * playing finishes or files are downloading, choosing a pause or play icon and showing the
 * playingMessage extra.
 */
package net.daltafen.android.fenmevio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.ui.home.FenmevioPlayAndDisplay;

import injection.AppComponentHolder;

/**
 * Widget whose body opens FenmevioPlayAndDisplay and whose buttons send play/pause, next and previous
 * broadcasts to this package.
 */
public class DaltafenFenmevioAppWidgetProvider extends AppWidgetProvider {

    CommonPrefs prefs;

    /**
     * Builds a complete RemoteViews for each widget id, because updateAppWidget replaces what the
     * widget showed. A playPauseResId of 0 or less, or a null message, therefore leaves the
     * layout's own background or text. Every pending intent uses request code 0, and they are told
     * apart by their target activity or action.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int playPauseResId, String playMessage) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, FenmevioPlayAndDisplay.class);
            intent.setPackage(context.getPackageName());
            // FLAG_IMMUTABLE stops the widget host from altering the intent.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
            views.setOnClickPendingIntent(R.id.widget_content, pending);

            if (playMessage != null) {
                views.setTextViewText(R.id.widget_play_message, playMessage);
            }

            Intent intentPlayPause = new Intent("net.daltafen.android.fenmevio.ACTION_PLAY_OR_PAUSE");
            intentPlayPause.setPackage(context.getPackageName());
            PendingIntent pendingPlayPause = PendingIntent.getBroadcast(context, 0, intentPlayPause, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_play_or_pause, pendingPlayPause);
            if (playPauseResId > 0) {
                views.setInt(R.id.widget_play_or_pause, "setBackgroundResource", playPauseResId);
            }

            Intent intentNext = new Intent("net.daltafen.android.fenmevio.ACTION_PLAY_NEXT_PAGE");
            intentNext.setPackage(context.getPackageName());
            PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, intentNext, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_play_next, pendingNext);

            Intent intentPrev = new Intent("net.daltafen.android.fenmevio.ACTION_PLAY_PREV_PAGE");
            intentPrev.setPackage(context.getPackageName());
            PendingIntent pendingPrev = PendingIntent.getBroadcast(context, 0, intentPrev, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_play_prev, pendingPrev);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast, since each broadcast is handled by a new receiver
        // instance.
        AppComponentHolder.getComponent().inject(this);
        final String action = intent.getAction();

        // Other actions, including the standard widget update, fall through to super.onReceive,
        // which dispatches updates to onUpdate.
        if (action.equals("net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED") || action.equals("net.daltafen.android.fenmevio.ACTION_PLAYING_FINISHED") || action.equals("net.daltafen.android.fenmevio.ACTION_DOWNLOADING_FILES")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, DaltafenFenmevioAppWidgetProvider.class));
            // -1 for downloading keeps the layout's button background, started shows the pause
            // icon, and finished shows the play icon.
            int playPauseResId = action.equals("net.daltafen.android.fenmevio.ACTION_DOWNLOADING_FILES") ? -1 : action.equals("net.daltafen.android.fenmevio.ACTION_PLAYING_STARTED") ? R.drawable.pause_circle_selector : R.drawable.play_circle_selector;
            updateWidgets(context, appWidgetManager, appWidgetIds, playPauseResId, intent.getStringExtra("playingMessage"));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Scheduled updates reset the text to the default widget string and the button to the
        // layout's background.
        updateWidgets(context, appWidgetManager, appWidgetIds, -1, context.getString(R.string.widget_fenmevio_string));
    }
}
