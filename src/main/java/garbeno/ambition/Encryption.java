/*
 * Encrypts and decrypts strings with AES under a fixed key built from keyValue, carrying the
 * ciphertext as URL-safe Base64 text. Decrypt returns input under 21 characters unchanged. Longer
 * input must be Base64 that decrypts under the same key, or Decrypt throws.
 */
package garbeno.ambition;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    private static final String ALGORITHM = "AES";
    private static final byte[] keyValue = new byte[] {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '0'};
    public static String Encrypt(String data) throws Exception {
        Key key = generateKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getBytes here and new String in Decrypt both use the platform default charset, so both
        // ends must share it.
        byte[] encryptedByteValue = cipher.doFinal(data.getBytes());
        String encryptedValue = Base64.encodeToString(encryptedByteValue, Base64.URL_SAFE);
        return encryptedValue;
    }

    public static String Decrypt(String encryptedData) throws Exception {
        // Short values are taken as not encrypted
        if(encryptedData.length() < 21)
            return encryptedData;
        Key key = generateKey();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Decodes with the same URL_SAFE flag Encrypt used, which writes - and _ in place of + and
        // /.
        byte[] encryptedByteValue = Base64.decode(encryptedData, Base64.URL_SAFE);
        byte[] decryptedByteValue = cipher.doFinal(encryptedByteValue);
        String decryptedValue = new String(decryptedByteValue);
        return decryptedValue;
    }

    private static Key generateKey() throws Exception {
        Key key = new SecretKeySpec(keyValue, ALGORITHM);
        return key;
    }
}
