package net.daltafen.android.fenmevio.model;

public class New {

  public long id;
  public String link;
  public String message;
  public boolean isNotified;

  /**
   * Leaves id at 0. The four-argument constructor sets it explicitly.
   */
  public New(String link, String message, boolean isNotified) {
    this(0, link, message, isNotified);
  }

  public New(long id, String link, String message, boolean isNotified) {
    this.id = id;
    this.link = link;
    this.message = message;
    this.isNotified = isNotified;
  }
}
