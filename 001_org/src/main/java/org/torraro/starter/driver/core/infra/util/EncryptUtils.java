/*
 * Encryption helpers used for column masking: AES delegates to DataSecurityHelper, and RSA uses
 * keys read from the platform Redis database on every call. Each encrypt and decrypt returns its
 * input unchanged when it is empty (blank for RSA) or when the operation throws. Callers can
 * therefore detect a failure only by comparing the output with the input.
 */
package org.torraro.starter.driver.core.infra.util;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;

import org.apache.commons.lang3.StringUtils;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.torraro.core.util.EncryptionUtils;
import org.torraro.mybatis.helper.DataSecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加解密工具类
 *
 */
public final class EncryptUtils {

	private static final Logger log = LoggerFactory.getLogger(EncryptUtils.class);

	private EncryptUtils() {

	}

	public static class AES {
		public static String encrypt(String content) {
			try {
				// Empty or null content is returned as is, without calling the helper.
				return StringUtils.isEmpty(content) ? content : DataSecurityHelper.encrypt(content);
			} catch (Exception e) {
				if (log.isTraceEnabled()) {
					log.warn("encrypt {} failed :{}, return original content", content, e.getMessage());
				}
				return content;
			}
		}

		public static String decrypt(String content) {
			try {
				return StringUtils.isEmpty(content) ? content : DataSecurityHelper.decrypt(content);
			} catch (Exception e) {
				if (log.isTraceEnabled()) {
					log.warn("decrypt {} failed :{}, return original content", content, e.getMessage());
				}
				return content;
			}
		}

	}

	public static class RSA {

        /**
         * 获取rsa公钥
         */
        public static String getPublicKey() {
            // Looked up from the Spring context on each call, so this works only once the
            // application context is available.
            RedisHelper redisHelper = ApplicationContextHelper.getContext().getBean(RedisHelper.class);
            String publicKey = SafeRedisHelper.execute(
                    TorraRoService.Platform.REDIS_DB, redisHelper,
                    () -> redisHelper.strGet("hpfm:encrypt:public-key"));
            // A blank key throws CommonException; inside encrypt and decrypt that exception is
            // caught and the content returned unchanged.
            if (StringUtils.isBlank(publicKey)) {
                throw new CommonException("hpfm.warn.encrypt.publicKeyIsEmpty");
            }
            return publicKey;
        }

        /**
         * 获取rsa私钥
         */
        public String getPrivateKey() {
            // getPrivateKey is an instance method, so decrypt builds a new RSA object to reach it.
            RedisHelper redisHelper = ApplicationContextHelper.getContext().getBean(RedisHelper.class);
            String privateKey = SafeRedisHelper.execute(
                    TorraRoService.Platform.REDIS_DB, redisHelper,
                    () -> redisHelper.strGet("hpfm:encrypt:private-key"));
            if (StringUtils.isBlank(privateKey)) {
                throw new CommonException("hpfm.warn.encrypt.privateKeyIsEmpty");
            }
            return privateKey;
        }

        public static String encrypt(String content) {
			if (StringUtils.isBlank(content)) {
				return content;
			}
			try {
				// Parses the Redis-stored public key text into a key object before encrypting.
				return EncryptionUtils.RSA.encrypt(content, EncryptionUtils.RSA.getPublicKey(getPublicKey()));
			} catch (Exception e) {
				// 加密失败保留原文
				return content;
			}
		}

		 public static String decrypt(String content) {
			 if (StringUtils.isBlank(content)) {
				 return content;
			 }
			 try {
				 // Decrypts with the private key read from Redis; any failure, including a missing
				 // key, keeps the ciphertext.
				 return EncryptionUtils.RSA.decrypt(content, EncryptionUtils.RSA.getPrivateKey(new RSA().getPrivateKey()));
			 } catch (Exception e) {
                 // 解密失败保留原文
                 return content;
			 }
		 }
 	}
}
