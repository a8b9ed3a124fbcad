/*
 * Runs every pending data migration once, in ascending migration order, and reports progress as
 * text messages. doMigration streams the sorted list and skips migrations whose shouldDoMigration
 * is false. It runs each remaining migration on the SubscribeSchedulers scheduler and emits one
 * Boolean per run, delivered on the ObserveSchedulers scheduler. Around each run it pushes the
 * migration's start and end messages into messageSubject. observableMigrationMessage exposes that
 * subject, which is completed when the stream completes.
 */
package net.daltafen.android.fenmevio.data.migration;

import app.subject.BroadcastSubject;
import logging.AppLogger;
import observe.ObserveSchedulers;
import subscribe.SubscribeSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

public class DataMigrationManager {

    private final BroadcastSubject<String> messageSubject = BroadcastSubject.create();
    private final List<Migration> migrationList;

    public DataMigrationManager(Set<Migration> migrations) {
        // Copies the set into a list so it can be sorted; Collections.sort is stable, so
        // migrations with equal order keep the set's iteration order.
        this.migrationList = new ArrayList<>(migrations);
        Collections.sort(this.migrationList);
    }

    public Observable doMigration() {
        return Observable.fromIterable(migrationList)
                .filter(Migration::shouldDoMigration)
                .map(migration -> {
                    // A failure in one migration is logged and emitted as false, and the stream
                    // goes on with the next one. The boolean returned by doMigration is not read:
                    // any normal return emits true.
                    try {
                        AppLogger.debug("FenmevioData Doing migration for %s", migration);
                        this.messageSubject.onNext(migration.getMigrationStartMessage());
                        migration.doMigration();
                        AppLogger.debug("FenmevioData Migration for %s completed", migration);
                        return true;
                    }catch (Exception e) {
                        AppLogger.error("FenmevioData Migration for %s failed", migration);
                        new DataMigrationException(migration, e).printStackTrace();
                        return false;
                    }finally {
                        // Sits in finally, so the end message follows the start message even when
                        // the migration throws.
                        this.messageSubject.onNext(migration.getMigrationEndMessage());
                    }
                })
                .doOnComplete(() -> {
                    this.messageSubject.onComplete();
                })
                .subscribeOn(SubscribeSchedulers.get())
                .observeOn(ObserveSchedulers.get());
    }

    public Observable observableMigrationMessage() {
        return this.messageSubject;
    }

    public boolean shouldDoMigration() {
        // Returns true as soon as one migration reports pending work; an empty set gives false.
        for (Migration migration: migrationList) {
            if (migration.shouldDoMigration()) {
                return true;
            }
        }
        return false;
    }
    static class DataMigrationException extends RuntimeException {
        public DataMigrationException(Migration migration, Exception ex) {
            super("Data Migration failed for " + migration + ". Reason: ", ex);
        }
    }
}
