/*
 * Syncs news items from the server into NewsDao at most once every 7 days unless forced, and
 * passes the DAO's lookup of a not-notified item and its update straight through. updateNews reads
 * the body as UTF-16 lines and inserts each three-field line whose numeric id is not stored yet.
 * It records the sync time only on true, and any error is logged and becomes false. Items already
 * stored are never updated or removed by the sync.
 */
package net.daltafen.android.fenmevio.data.repository;

import logging.AppLogger;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.data.api.NewsApi;
import net.daltafen.android.fenmevio.data.database.NewsDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.New;

import io.reactivex.Single;

import retrofit2.Response;

public class NewsRepository {

    private static final String SPLIT_REGEX = "[*]";
    /**
     * Seven days in milliseconds (604,800,000). Unlike the base reference and meal syncs, skipping
     * here depends only on elapsed time.
     */
    private static final long MIN_TIME_INTERVAL_FOR_NEWS_SYNC = TimeUnit.DAYS.toMillis(7L);

    private final NewsDao dao;
    private final CommonPrefs prefs;
    private final NewsApi api;

    public NewsRepository(NewsDao dao, CommonPrefs prefs, NewsApi api) {
        this.dao = dao;
        this.prefs = prefs;
        this.api = api;

    }

    public Single<ResponseBody> getNews() {
        return api.getNews().map(Response::body);
    }

    public New getNotNotifiedNew() {
        return dao.getNotNotifiedNew();
    }

    public void updateNew(New n) {
        dao.updateNew(n);
    }

    public Single<Boolean> updateNews() {
        return updateNews(false);
    }

    public Single<Boolean> updateNews(boolean forceUpdate) {

        // Skips when not forced and the last successful sync is under 7 days old; nothing stored
        // is checked.
        if (!forceUpdate &&
            (System.currentTimeMillis() - prefs.getLastNewsSyncTime() < MIN_TIME_INTERVAL_FOR_NEWS_SYNC)) {
            return Single.just(true);
        }

        return getNews()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(responseBody -> {

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-16"), 8 * 1024)) {

                        List<String> lines = new ArrayList<>();

                        String line = reader.readLine();
                        while (line != null) {
                            lines.add(line);
                            line = reader.readLine();
                        }

                        return lines;
                    }
                })
                .map(lines -> {
                    // An empty file returns false, which leaves the sync time unchanged so the
                    // next call tries again.
                    if (lines.size() > 0) {

                        for (String line : lines) {
                            if (line != null) {

                                String[] parts = line.split(SPLIT_REGEX);
                                // Needs exactly three asterisk-separated fields and a non-blank
                                // first field. For example, "12*A*B" gives id 12.
                                if (parts.length == 3 && !parts[0].trim().equals("")) {

                                    // A non-numeric id throws, and the whole update then returns
                                    // false.
                                    long id = Long.parseLong(parts[0].trim());
                                    // Items are deduplicated by id: a known id is skipped, so
                                    // changes the server makes to an existing item are not
                                    // applied.
                                    if (!dao.hasNewWithId(id)) {
                                        // The second and third fields are trimmed and stored, with
                                        // the last constructor argument set to false.
                                        dao.insertNew(new New(id, parts[1].trim(), parts[2].trim(), false));
                                    }
                                }
                            }
                        }

                        return true;
                    }

                    return false;
                })
                .doOnSuccess(success -> {
                    if (success) {
                        prefs.setLastNewsSyncTime(System.currentTimeMillis());
                    }
                })
                .doOnError(t -> AppLogger.error(t, "Error while updating news!"))
                .onErrorReturnItem(false);
    }
}
