package app.util;

import java.util.Arrays;

/**
 * Keeps the whole byte array; the base class gets only its first 25 bytes.
 */
final class SignatureBytes extends ByteArrayBase {
  private final byte[] bytes;

  SignatureBytes(byte[] bytes) {
    super(
        Arrays.copyOfRange(
            bytes, 0, 25));

    this.bytes = bytes;
  }

  @Override
  final byte[] getBytes() {
    return bytes;
  }
}
