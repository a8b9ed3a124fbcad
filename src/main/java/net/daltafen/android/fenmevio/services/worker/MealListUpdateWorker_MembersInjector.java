/*
 * Sets the mealRepository field of a MealListUpdateWorker from a provider. injectMembers() asks
 * the provider for a repository on every call, so whether workers share one repository depends on
 * the provider. The static injectMealRepository() sets the field directly with whatever value it
 * is given.
 */
package net.daltafen.android.fenmevio.services.worker;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.repository.MealRepository;


public final class MealListUpdateWorker_MembersInjector implements MembersInjector<MealListUpdateWorker> {
    private final Provider<MealRepository> mealRepositoryProvider;

    public MealListUpdateWorker_MembersInjector(Provider<MealRepository> mealRepositoryProvider) {
        this.mealRepositoryProvider = mealRepositoryProvider;
    }

    public static MembersInjector<MealListUpdateWorker> create(Provider<MealRepository> mealRepositoryProvider) {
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
