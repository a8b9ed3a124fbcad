/*
 * Downloads a reference file and stores its contents in shared preferences: a base URL taken from
 * the first line, and a list of ReciterType entries built from the other lines.
 * updateBaseReferences skips the network unless forced, but only while the last successful sync is
 * under 12 hours old and more than one reader is already stored. Otherwise it fetches on the io
 * scheduler and reads the body as UTF-16 lines. It then parses and stores them on the given
 * scheduler and records the sync time only when the result is true. Any error is logged and
 * becomes false, so callers never receive an error signal.
 */
package net.daltafen.android.fenmevio.data.repository;

import logging.AppLogger;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.data.api.ReferenceApi;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.ReciterType;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import retrofit2.Response;

public class BaseReferenceRepository {

    /**
     * Twelve hours in milliseconds (43,200,000); a stored sync time newer than this can suppress
     * the download.
     */
    private static final long MIN_TIME_INTERVAL_FOR_REFERENCE_SYNC = TimeUnit.HOURS.toMillis(12L);
    private static final String LINK_IDENTIFIER = "link";
    /**
     * A character class matching a literal asterisk, the field separator of the file; a bare "*"
     * would not compile as a regex.
     */
    private static final String SPLIT_REGEX = "[*]";

    private final CommonPrefs prefs;
    private final ReferenceApi api;

    public BaseReferenceRepository(CommonPrefs prefs, ReferenceApi api) {
        this.prefs = prefs;
        this.api = api;
    }

    public Single<ResponseBody> getBaseReferences() {
        return api.getBaseRefFile().map(Response::body);
    }

    public Single<Boolean> updateBaseReferences() {
        return updateBaseReferences(false);
    }

    /**
     * Defaults to running the parsing and the preference writes on the Android main thread.
     */
    public Single<Boolean> updateBaseReferences(boolean forceUpdate) {
        return updateBaseReferences(forceUpdate, AndroidSchedulers.mainThread());
    }

    /**
     * The file is read and stored on the given scheduler, which lets a caller that blocks the main
     * thread wait for it.
     */
    public Single<Boolean> updateBaseReferences(boolean forceUpdate, Scheduler scheduler) {

        // All three conditions must hold to skip. For example, a sync 3 hours ago with only one
        // stored reader still downloads.
        if (!forceUpdate &&
            (System.currentTimeMillis() - prefs.getLastBaseReferenceSyncTime() < MIN_TIME_INTERVAL_FOR_REFERENCE_SYNC) &&
            prefs.getReaders().size() > 1) {
            // Emits true without touching prefs or the sync time.
            return Single.just(true);
        }

        // Only the fetch moves to io; both map steps and the sync-time write run on the caller's
        // scheduler.
        return getBaseReferences()
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .map(responseBody -> {

                    // The body is decoded as UTF-16, and try-with-resources closes the stream. An
                    // IOException propagates to the error path and ends as false.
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

                    // A first line without "link" yields false and leaves every preference
                    // unchanged.
                    if (lines.size() > 0 && lines.get(0).contains(LINK_IDENTIFIER)) {// a valid file check

                        String firstLine = lines.get(0);
                        // The URL is the second asterisk-separated field, so "link*X" gives "X". A
                        // first line with no asterisk throws ArrayIndexOutOfBoundsException, which
                        // ends as false.
                        String baseUrl = firstLine.split(SPLIT_REGEX)[1];
                        // Built only for validation: a malformed URL throws MalformedURLException
                        // before anything is stored.
                        new URL(baseUrl);

                        if (!baseUrl.endsWith("/")) {
                            baseUrl = baseUrl + "/";
                        }

                        // The base URL is saved before the reader lines are parsed. A later
                        // failure while parsing or storing readers still leaves the new URL in
                        // place.
                        prefs.setBaseUrl(baseUrl);

                        List<ReciterType> readers = new ArrayList<>();
                        // Starts at 1 to skip the link line. A line that does not split into
                        // exactly three fields is silently dropped.
                        for (int i = 1; i < lines.size(); i++) {

                            String line = lines.get(i);
                            String[] parts = line.split(SPLIT_REGEX);

                            if (parts.length == 3) {
                                ReciterType reciter = new ReciterType(parts[0], parts[1], parts[2]);
                                readers.add(reciter);
                            }
                        }

                        // Replaces the stored readers with the parsed list, which is empty if no
                        // line had three fields.
                        prefs.setReaders(readers);

                        return true;
                    }

                    return false;
                })
                .doOnSuccess(success -> {
                    if (success) {
                        // Only a true result stamps the time, so after a false result the next
                        // call is free to retry at once.
                        prefs.setLastBaseReferenceSyncTime(System.currentTimeMillis());
                    }
                })
                .doOnError(t -> AppLogger.error(t, "Error while updating references!"))
                .onErrorReturnItem(false);
    }
}
