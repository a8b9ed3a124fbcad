/*
 * Three-level status of downloaded app content: all of it, some of it, or none.
 */
package net.daltafen.android.fenmevio.model;

public enum AppContentDownloadStatus {
  FULL,
  PARTIAL,
  NONE,
}
