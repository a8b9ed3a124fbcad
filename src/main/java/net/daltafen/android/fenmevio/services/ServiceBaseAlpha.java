/*
 * Declares an empty abstract base class with no fields or methods.
 */
package net.daltafen.android.fenmevio.services;

public abstract class ServiceBaseAlpha {}
