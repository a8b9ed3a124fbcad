/*
 * Tracks progress of one download batch of some type T: a fixed total, plus a completed count that
 * rises by one for each finished item, starting from 0.
 */
package net.daltafen.android.fenmevio.model;

public class DownloadStatus <T> {

  public final T downloadType;
  public final int totalDownloadCount;

  public int totalCompletedCount;

  public DownloadStatus(T downloadType, int totalDownloadCount) {
    this.downloadType = downloadType;
    this.totalDownloadCount = totalDownloadCount;
  }

  public void incrementCompleted() {
    totalCompletedCount++;
  }
}
