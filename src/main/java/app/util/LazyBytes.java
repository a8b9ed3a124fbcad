/*
 * Caches bytes computed by a subclass behind a weak reference, so the garbage collector can
 * reclaim them and a later call computes them again.
 */
package app.util;

import java.lang.ref.WeakReference;

abstract class LazyBytes extends ByteArrayBase {

  /**
   * A shared reference that always returns null, so the first getBytes call computes the bytes.
   */
  private static final WeakReference emptyRef = new WeakReference<>(null);
  private WeakReference cachedBytes;

  LazyBytes(byte[] bytes) {
    super(bytes);
    cachedBytes = emptyRef;
  }

  @Override
  final byte[] getBytes() {
    byte[] bytes;
    // The lock keeps threads from computing and storing at the same time, and the local variable
    // keeps the array strongly reachable until it is returned.
    synchronized (this) {
      bytes = (byte[]) cachedBytes.get();
      if (bytes == null) {
        bytes = computeBytes();
        cachedBytes = new WeakReference(bytes);
      }
    }
    return bytes;
  }

  protected abstract byte[] computeBytes();
}
