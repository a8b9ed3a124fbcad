/*
 * Kinds of app content: HAT, reciter cursor data, reciter sound, or reciter sound and cursor
 * together.
 */
package net.daltafen.android.fenmevio.model;

public enum AppContentType {
  HAT,
  RECITER_CURSOR,
  RECITER_SOUND,
  RECITER_SOUND_CURSOR,
}
