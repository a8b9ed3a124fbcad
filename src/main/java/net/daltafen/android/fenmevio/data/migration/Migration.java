/*
 * Base type for one data-upgrade step. Subclasses decide whether they are pending, do the work,
 * supply start and end messages, and give an order number that compareTo uses to sort steps
 * ascending.
 */
package net.daltafen.android.fenmevio.data.migration;

import android.content.Context;

import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;

public abstract class Migration implements Comparable<Migration> {
    protected final Context context;
    protected final MigrationPrefs migrationPrefs;
    protected final CommonPrefs commonPrefs;

    public Migration(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs) {
        this.context = context;
        this.migrationPrefs = migrationPrefs;
        this.commonPrefs = commonPrefs;
    }
    public abstract boolean shouldDoMigration();

    public abstract boolean doMigration() throws CloneNotSupportedException;

    public abstract int getMigrationOrder();

    public abstract String getMigrationStartMessage();

    public abstract String getMigrationEndMessage();

    @Override
    public int compareTo(Migration o) {
        // Equal orders compare as 0, so such steps have no fixed order between them; order 1 sorts
        // before order 3.
        if (this.getMigrationOrder() == o.getMigrationOrder()) {
            return 0;
        }
        if (this.getMigrationOrder() < o.getMigrationOrder()) {
            return -1;
        }
        return 1;
    }
}
