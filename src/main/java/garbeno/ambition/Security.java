/*
 * Checks a purchase signature. verifyPurchase returns false for any empty input, builds an RSA
 * public key from Base64 X.509 data, then has verify check a Base64 SHA1withRSA signature over the
 * signed text. A bad key specification surfaces as an IOException from generatePublicKey. A bad
 * signature encoding, an invalid key or a signature error yields false. A missing algorithm is
 * rethrown unchecked.
 */
package garbeno.ambition;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData,
                                         String signature) throws IOException {
        // A null or empty argument gives false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey key = generatePublicKey(base64PublicKey);

        return verify(key, signedData, signature);
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input; it is
            // not caught here and reaches the caller unchecked.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // Turns a key the factory cannot parse into the checked IOException that
            // verifyPurchase declares.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Unlike the key path, a malformed signature string counts as a failed check and
            // returns false.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, so the signed text must encode to the
            // same bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // treated as a failed verification
        } catch (SignatureException e) {
            // treated as a failed verification
        }
        // Reached only after an InvalidKeyException or a SignatureException, both counted as
        // failed checks.
        return false;
    }

}
