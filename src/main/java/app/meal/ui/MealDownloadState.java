/*
 * Immutable snapshot of one meal download; finished is false while the download runs, and
 * MealPickerFragment reads success only once finished is true.
 */
package app.meal.ui;

import net.daltafen.android.fenmevio.model.Meal;

public class MealDownloadState {
    public final Meal meal;
    public final boolean finished;
    public final boolean success;

    public MealDownloadState(Meal meal, boolean finished, boolean success) {
        this.meal = meal;
        this.finished = finished;
        this.success = success;
    }
}
