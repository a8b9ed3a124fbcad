/*
 * Tells the download service whether an intent starts or cancels a download.
 */
package net.daltafen.android.fenmevio.services;

public enum DownloadServiceAction {
    START_DOWNLOAD,
    CANCEL_DOWNLOAD,
}
