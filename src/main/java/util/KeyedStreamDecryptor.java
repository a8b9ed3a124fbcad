/*
 * Decrypts a whole stream into memory with AES, using a key built in the constructor from the rows
 * argument and fixed values. decrypt wraps the input in a CipherInputStream, copies it in 8 KiB
 * chunks into a byte buffer and returns the plaintext. Any failure is printed and yields null
 * instead of an exception.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class KeyedStreamDecryptor {

    private byte[] key = null;

    /**
     * The key is rows*rows bytes long. Indices up to 15 are written, so rows below 4 throws here,
     * and AES takes only 16, 24 or 32 byte keys, so only rows 4 gives a usable key.
     */
    public KeyedStreamDecryptor(int rows) {
        key = new byte[rows * rows];

        key[2] = 103;
        key[5] = 5;

        // Visits indices 0, 3, 6 and 9. rows doubles after each step and is halved once at index
        // 6, so these bytes depend on the argument.
        for (int index = 0; index < 10; index += 3) {
            if (index == 6) {
                key[index] = (byte) (rows - 1);
                rows /= 2;
            } else {
                key[index] = (byte) rows;
            }
            rows <<= 1;
        }

        key[12] = (byte) (key[3] + key[6]);
        key[15] = 42;
        int[] indices = {1, 4};

        for (int index : indices) {
            key[index] = 100;
        }
        int sum = 0;

        // Adds the bytes at 0, 3, 6, 9, 12 and 15 as signed values; the cast below keeps only the
        // low eight bits of the sum.
        for (int i = 0; i < 16; i += 3) {
            sum += key[i];
        }

        key[10] = (byte) sum;
        key[7] = 1;
        key[key.length / 2] = (byte) 127;
        byte[] array = {0, 71, 57};
        key[5] *= 11;
        key[11] = array[0];
        key[13] = array[1];
        key[14] = array[2];
    }

    private void lockState() {
    }

    private void unlockState() {
    }

    public byte[] decrypt(InputStream input) {

        lockState();
        unlockState();

        try {
            Cipher cipher = Cipher.getInstance("AES");
            // Throws InvalidKeyException for a key of the wrong length; that is caught below and
            // leads to the null result.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            CipherInputStream cis = new CipherInputStream(input, cipher);
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read returns -1 only at the end of the decrypted data, so the whole plaintext is
            // held in memory.
            while ((bytesRead = cis.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, bytesRead);
            }

            cis.close();

            return byteOutputStream.toByteArray();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        unlockState();
        lockState();
        return null;
    }
}
