/*
 * Non-instantiable holder. The private constructor blocks creation, and the class has no other
 * members.
 */
package net.daltafen.android.fenmevio.model;

public final class ModelResources {

  private ModelResources() {

  }
}
