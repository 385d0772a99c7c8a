/*
 * Offers static helpers for AES encryption with a key derived from any string, MD5 hex digests,
 * RSA key handling, encryption and key-pair generation, and MD5withRSA signature checks. Text is
 * encoded as UTF-8 and binary results as Base64. Security-provider failures and malformed keys are
 * rethrown as EncryptionException.
 */
package org.torraro.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.torraro.core.exception.EncryptionException;

/**
 * 加解密工具类
 */
public class EncryptionUtils {

    private EncryptionUtils() {
    }

    /**
     * AES 加解密, 密钥为任意字符串, 取其 SHA-256 摘要作为 AES 密钥
     */
    public static class AES {

        private static final String ALGORITHM = "AES";

        /**
         * No IV is produced, so decrypt needs only the same key string that encrypt used.
         */
        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

        private AES() {
        }

        /**
         * 加密并以 Base64 编码
         *
         * @param content 明文
         * @param key     密钥
         * @return 密文
         */
        public static String encrypt(String content, String key) {
            // With PKCS5 padding the ciphertext is a whole number of 16-byte blocks. For example,
            // a 5-byte plaintext gives 16 bytes, which is 24 standard Base64 characters.
            return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key));
        }

        /**
         * 解密 Base64 编码的密文
         *
         * @param content 密文
         * @param key     密钥
         * @return 明文
         */
        public static String decrypt(String content, String key) {
            byte[] decoded;
            try {
                // Input that is not valid Base64 is reported as EncryptionException, not as
                // IllegalArgumentException.
                decoded = Base64.getDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                throw new EncryptionException("AES decode failed!", e);
            }
            return new String(doFinal(Cipher.DECRYPT_MODE, decoded, key), StandardCharsets.UTF_8);
        }

        /**
         * 加密并以 URL 安全的 Base64 (无填充) 编码
         *
         * @param content 明文
         * @param key     密钥
         * @return 密文
         */
        public static String encryptWithUrlEncoder(String content, String key) {
            byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key);
            // Dropping padding shortens the result. The same 16 ciphertext bytes give 22
            // characters here instead of 24, which the URL decoder accepts back.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
        }

        /**
         * 解密 URL 安全的 Base64 编码的密文
         *
         * @param content 密文
         * @param key     密钥
         * @return 明文
         */
        public static String decryptWithUrlDecoder(String content, String key) {
            byte[] decoded;
            try {
                decoded = Base64.getUrlDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                throw new EncryptionException("AES decode failed!", e);
            }
            return new String(doFinal(Cipher.DECRYPT_MODE, decoded, key), StandardCharsets.UTF_8);
        }

        private static byte[] doFinal(int mode, byte[] content, String key) {
            try {
                // The key string's SHA-256 digest is always 32 bytes, so any key length yields an
                // AES-256 key. Encryption and decryption agree only when the same string is passed
                // to both.
                byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(mode, new SecretKeySpec(keyBytes, ALGORITHM));
                return cipher.doFinal(content);
            } catch (GeneralSecurityException e) {
                throw new EncryptionException("AES cipher failed!", e);
            }
        }
    }

    /**
     * MD5 摘要（十六进制小写）
     */
    public static class MD5 {

        private MD5() {
        }

        public static String encrypt(String content) {
            // The string is hashed as its UTF-8 bytes, so it matches the byte[] overload on the
            // same encoding.
            return org.springframework.util.DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
        }

        public static String encrypt(byte[] content) {
            return org.springframework.util.DigestUtils.md5DigestAsHex(content);
        }
    }

    /**
     * RSA 加解密，密钥为 Base64 编码的 X.509 公钥，密文为 Base64
     */
    public static class RSA {

        private static final String ALGORITHM = "RSA";

        private RSA() {
        }

        public static java.security.PublicKey getPublicKey(String publicKey) {
            try {
                byte[] keyBytes = Base64.getDecoder().decode(publicKey);
                // The key string must be Base64 of an X.509 SubjectPublicKeyInfo. Both bad Base64
                // and a bad key structure end in the same EncryptionException.
                return java.security.KeyFactory.getInstance(ALGORITHM).generatePublic(new java.security.spec.X509EncodedKeySpec(keyBytes));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new EncryptionException("RSA public key invalid!", e);
            }
        }

        /**
         * 生成密钥对，first 为 Base64 公钥，second 为 Base64 PKCS#8 私钥
         */
        public static Pair<String, String> generateKeyPair(int keySize) {
            try {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance(ALGORITHM);
                generator.initialize(keySize);
                java.security.KeyPair keyPair = generator.generateKeyPair();
                // The public key is encoded as X.509 and the private key as PKCS#8. These are the
                // forms getPublicKey and getPrivateKey read back.
                return new Pair<>(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()),
                        Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
            } catch (GeneralSecurityException e) {
                throw new EncryptionException("RSA key pair generation failed!", e);
            }
        }

        public static java.security.PrivateKey getPrivateKey(String privateKey) {
            try {
                byte[] keyBytes = Base64.getDecoder().decode(privateKey);
                return java.security.KeyFactory.getInstance(ALGORITHM).generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(keyBytes));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new EncryptionException("RSA private key invalid!", e);
            }
        }

        public static String encrypt(String content, java.security.Key key) {
            return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key));
        }

        public static String decrypt(String content, java.security.Key key) {
            // Unlike AES.decrypt, Base64 decoding here happens outside doFinal's try block.
            return new String(doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content), key), StandardCharsets.UTF_8);
        }

        private static byte[] doFinal(int mode, byte[] content, java.security.Key key) {
            try {
                // Either a public or a private key may be passed, so data encrypted with one key
                // of a pair is decrypted with the other.
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(mode, key);
                return cipher.doFinal(content);
            } catch (GeneralSecurityException e) {
                throw new EncryptionException("RSA cipher failed!", e);
            }
        }
    }

    /**
     * RSA 签名校验（MD5withRSA），公钥为 Base64 X.509，签名为 Base64
     */
    public static class RSA2 {

        private RSA2() {
        }

        public static boolean verify(String content, String sign, String publicKey) {
            try {
                // The public key is parsed through RSA.getPublicKey, so a malformed key fails
                // there with its own message.
                java.security.Signature signature = java.security.Signature.getInstance("MD5withRSA");
                signature.initVerify(RSA.getPublicKey(publicKey));
                signature.update(content.getBytes(StandardCharsets.UTF_8));
                // A well-formed signature that does not match returns false. Only malformed input
                // or a provider error throws.
                return signature.verify(Base64.getDecoder().decode(sign));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new EncryptionException("RSA verify failed!", e);
            }
        }
    }
}
