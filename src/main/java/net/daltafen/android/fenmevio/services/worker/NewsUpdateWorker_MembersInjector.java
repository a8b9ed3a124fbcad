/*
 * Sets the newsRepository field of a NewsUpdateWorker from a provider. injectMembers() asks the
 * provider for a repository on every call, so whether workers share one repository depends on the
 * provider. The static injectNewsRepository() sets the field directly with whatever value it is
 * given.
 */
package net.daltafen.android.fenmevio.services.worker;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.daltafen.android.fenmevio.data.repository.NewsRepository;


public final class NewsUpdateWorker_MembersInjector implements MembersInjector<NewsUpdateWorker> {
    private final Provider<NewsRepository> newsRepositoryProvider;

    public NewsUpdateWorker_MembersInjector(Provider<NewsRepository> newsRepositoryProvider) {
        this.newsRepositoryProvider = newsRepositoryProvider;
    }

    public static MembersInjector<NewsUpdateWorker> create(Provider<NewsRepository> newsRepositoryProvider) {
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
