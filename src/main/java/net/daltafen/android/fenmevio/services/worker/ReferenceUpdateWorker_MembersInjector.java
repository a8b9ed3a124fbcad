/*
 * Sets the baseReferenceRepository field of a ReferenceUpdateWorker from a provider.
 * injectMembers() asks the provider for a repository on every call, so whether workers share one
 * repository depends on the provider. The static method sets the field directly with whatever
 * value it is given.
 */
package net.daltafen.android.fenmevio.services.worker;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;


public final class ReferenceUpdateWorker_MembersInjector implements MembersInjector<ReferenceUpdateWorker> {
    private final Provider<BaseReferenceRepository> baseReferenceRepositoryProvider;

    public ReferenceUpdateWorker_MembersInjector(Provider<BaseReferenceRepository> baseReferenceRepositoryProvider) {
        this.baseReferenceRepositoryProvider = baseReferenceRepositoryProvider;
    }

    public static MembersInjector<ReferenceUpdateWorker> create(Provider<BaseReferenceRepository> baseReferenceRepositoryProvider) {
        return new ReferenceUpdateWorker_MembersInjector(baseReferenceRepositoryProvider);
    }

    @Override
    public void injectMembers(ReferenceUpdateWorker instance) {
        injectBaseReferenceRepository(instance, baseReferenceRepositoryProvider.get());
    }

    public static void injectBaseReferenceRepository(ReferenceUpdateWorker instance, BaseReferenceRepository baseReferenceRepository) {
        // Direct assignment works because the field is package-private and this class is in the
        // same package.
        instance.baseReferenceRepository = baseReferenceRepository;
    }
}
