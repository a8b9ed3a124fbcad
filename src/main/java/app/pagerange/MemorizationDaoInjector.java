package app.pagerange;

import net.daltafen.android.fenmevio.data.database.MemorizationDao;

import inject.Injector;

// Injector: MemorizationDao => PageRangeViewModel

public abstract class MemorizationDaoInjector implements Injector {
  public static void injectMemorizationDao(PageRangeViewModel target,
      MemorizationDao memorizationDao) {
    target.memorizationDao = memorizationDao;
  }
}
