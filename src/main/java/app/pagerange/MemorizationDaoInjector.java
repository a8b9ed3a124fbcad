/*
 * Gives the dependency injector a static entry point that assigns a MemorizationDao to a
 * PageRangeViewModel's package-private field; the assignment works only because this class shares
 * the view model's package.
 */
package app.pagerange;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;

import dagger.MembersInjector;

// Injector: MemorizationDao => PageRangeViewModel

public abstract class MemorizationDaoInjector implements MembersInjector {
  public static void injectMemorizationDao(PageRangeViewModel target,
      MemorizationDao memorizationDao) {
    target.memorizationDao = memorizationDao;
  }
}
