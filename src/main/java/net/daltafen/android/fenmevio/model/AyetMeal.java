package net.daltafen.android.fenmevio.model;

public class AyetMeal {

  public long id;
  public long mealId;
  public String ayetId;
  public String translate;

  /**
   * Leaves id at 0. The four-argument constructor sets it explicitly.
   */
  public AyetMeal(long mealId, String ayetId, String translate) {
    this(0, mealId, ayetId, translate);
  }

  public AyetMeal(long id, long mealId, String ayetId, String translate) {
    this.id = id;
    this.mealId = mealId;
    this.ayetId = ayetId;
    this.translate = translate;
  }
}
