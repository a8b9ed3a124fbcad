package net.daltafen.android.fenmevio.services.worker;

import net.daltafen.android.fenmevio.data.repository.BaseReferenceRepository;

import t2.a_2;

/**
 * Fills the package-private baseReferenceRepository field, which is only reachable from this
 * package. Each injectMembers call stores whatever the provider's get() returns, with no null
 * check.
 */
public final class ReferenceUpdateWorker_MembersInjector implements a_2<ReferenceUpdateWorker> {
    private final P2.a_2<BaseReferenceRepository> baseReferenceRepositoryProvider;

    public ReferenceUpdateWorker_MembersInjector(P2.a_2<BaseReferenceRepository> baseReferenceRepositoryProvider) {
        this.baseReferenceRepositoryProvider = baseReferenceRepositoryProvider;
    }

    public static a_2<ReferenceUpdateWorker> create(P2.a_2<BaseReferenceRepository> baseReferenceRepositoryProvider) {
        return new ReferenceUpdateWorker_MembersInjector(baseReferenceRepositoryProvider);
    }

    @Override
    public void injectMembers(ReferenceUpdateWorker instance) {
        injectBaseReferenceRepository(instance, baseReferenceRepositoryProvider.get());
    }

    public static void injectBaseReferenceRepository(ReferenceUpdateWorker instance, BaseReferenceRepository baseReferenceRepository) {
        instance.baseReferenceRepository = baseReferenceRepository;
    }
}
