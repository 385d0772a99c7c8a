/*
 * Around each Feign call, saves the thread's current encryption type, switches it to DO_NOTHING so
 * the outgoing call does no encryption work, and then restores the saved type.
 */
package org.torraro.starter.keyencrypt.feign;

import org.torraro.feign.interceptor.FeignRequestTranslator;
import org.torraro.starter.keyencrypt.core.EncryptContext;
import org.torraro.starter.keyencrypt.core.EncryptType;

/**
 * <p>
 * 加解密方式隔离转换器
 * </p>
 */
public class EncryptContextIsolationFeignRequestTranslator implements FeignRequestTranslator {

    private static final ThreadLocal<EncryptType> ENCRYPT_CONTEXT = new ThreadLocal<>();

    @Override
    public void before(Object[] argv) {
        ENCRYPT_CONTEXT.set(EncryptContext.encryptType());
        EncryptContext.setEncryptType(EncryptType.DO_NOTHING.name());
    }

    @Override
    public void after(Object[] argv) {
        // Needs before to have run on this thread first; otherwise get returns null and name()
        // throws.
        EncryptContext.setEncryptType(ENCRYPT_CONTEXT.get().name());
        ENCRYPT_CONTEXT.remove();
    }

}
