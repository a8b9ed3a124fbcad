/*
 * Sets BatchDownloadActivity's package-private downloadStateHolder field directly; this works only
 * while that field stays non-private and both classes share this package.
 */
package net.daltafen.android.fenmevio.ui.manage_content;

import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder;

import dagger.MembersInjector;

public abstract class BatchDownloadActivityMembersInjector implements MembersInjector<BatchDownloadActivity> {
  public static void injectDownloadStateHolder(BatchDownloadActivity instance,
      ServiceDownloadStateHolder downloadStateHolder) {
    instance.downloadStateHolder = downloadStateHolder;
  }
}
