package net.daltafen.android.fenmevio.services.worker;

import net.daltafen.android.fenmevio.data.repository.MealRepository;

import t2.a_2;

/**
 * Fills the package-private mealRepository field. Each injectMembers call stores whatever the
 * provider's get() returns, with no null check.
 */
public final class MealListUpdateWorker_MembersInjector implements a_2<MealListUpdateWorker> {
    private final P2.a_2<MealRepository> mealRepositoryProvider;

    public MealListUpdateWorker_MembersInjector(P2.a_2<MealRepository> mealRepositoryProvider) {
        this.mealRepositoryProvider = mealRepositoryProvider;
    }

    public static a_2<MealListUpdateWorker> create(P2.a_2<MealRepository> mealRepositoryProvider) {
        return new MealListUpdateWorker_MembersInjector(mealRepositoryProvider);
    }

    @Override
    public void injectMembers(MealListUpdateWorker instance) {
        injectMealRepository(instance, mealRepositoryProvider.get());
    }

    public static void injectMealRepository(MealListUpdateWorker instance, MealRepository mealRepository) {
        instance.mealRepository = mealRepository;
    }
}
