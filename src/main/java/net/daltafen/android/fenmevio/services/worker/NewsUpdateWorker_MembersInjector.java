package net.daltafen.android.fenmevio.services.worker;

import net.daltafen.android.fenmevio.data.repository.NewsRepository;

import t2.a_2;

/**
 * Fills the package-private newsRepository field. Each injectMembers call stores whatever the
 * provider's get() returns, with no null check.
 */
public final class NewsUpdateWorker_MembersInjector implements a_2<NewsUpdateWorker> {
    private final P2.a_2<NewsRepository> newsRepositoryProvider;

    public NewsUpdateWorker_MembersInjector(P2.a_2<NewsRepository> newsRepositoryProvider) {
        this.newsRepositoryProvider = newsRepositoryProvider;
    }

    public static a_2<NewsUpdateWorker> create(P2.a_2<NewsRepository> newsRepositoryProvider) {
        return new NewsUpdateWorker_MembersInjector(newsRepositoryProvider);
    }

    @Override
    public void injectMembers(NewsUpdateWorker instance) {
        injectNewsRepository(instance, newsRepositoryProvider.get());
    }

    public static void injectNewsRepository(NewsUpdateWorker instance, NewsRepository newsRepository) {
        instance.newsRepository = newsRepository;
    }
}
