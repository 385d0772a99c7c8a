/*
 * Encrypts and decrypts message text with AES in ECB mode with PKCS5 padding, with keys passed
 * around as Base64 strings. encrypt turns UTF-8 text into Base64 ciphertext and decrypt reverses
 * it. Both go through doFinal, which builds a new Cipher for each call and wraps crypto errors in
 * EncryptionException.
 */
package org.torraro.integration.sdk.template.encrypt.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.torraro.core.exception.EncryptionException;

/**
 * 接口报文加解密
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /**
     * AES（ECB/PKCS5Padding），密钥与密文均为 Base64
     */
    public static final class AES {

        private static final String ALGORITHM = "AES";
        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

        private AES() {
        }

        /**
         * 生成 128 位随机密钥
         */
        public static String generateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
                // A 128-bit key is 16 raw bytes, which encode to a 24-character Base64 string.
                generator.init(128);
                return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
            } catch (GeneralSecurityException e) {
                throw new EncryptionException("AES key generation failed!", e);
            }
        }

        public static String encrypt(String content, String key) {
            // Output always decrypts only with the same key, because ECB mode uses no IV and the
            // key is the only input besides the text.
            return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key));
        }

        public static String decrypt(String content, String key) {
            // The ciphertext is Base64-decoded before doFinal is called, so malformed input throws
            // IllegalArgumentException from the decoder without the EncryptionException wrapper.
            return new String(doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content), key), StandardCharsets.UTF_8);
        }

        private static byte[] doFinal(int mode, byte[] content, String key) {
            try {
                // A new Cipher for each call, because Cipher instances hold state and cannot be
                // shared across threads.
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), ALGORITHM));
                return cipher.doFinal(content);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new EncryptionException("AES cipher failed!", e);
            }
        }
    }
}
