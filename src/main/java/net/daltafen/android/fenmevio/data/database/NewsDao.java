package net.daltafen.android.fenmevio.data.database;

import net.daltafen.android.fenmevio.model.New;

/**
 * Queries of the news table; NewsDao_Impl carries the SQL.
 */
public interface NewsDao {

    long insertNew(New _new);

    void updateNew(New _new);

    New getNotNotifiedNew();

    long getNotNotifiedNewCount();

    boolean hasNewWithId(long newId);
}
