/*
 * Keeps the current interface context per thread. Callers set it before work that reads it, such
 * as the tenant lookup in CommonTemplateUtils, and clear it afterwards.
 */
package org.torraro.interfaces.oauth.infra.utils;

import java.util.Optional;

import org.torraro.interfaces.oauth.api.dto.InterfaceContextDTO;

/**
 * 接口定义信息缓存于本地线程
 */
public class AuthorizationHelper {

    private static final ThreadLocal<InterfaceContextDTO> CONTEXT_TL = new ThreadLocal<>();


    private AuthorizationHelper() throws IllegalAccessException {
        throw new IllegalAccessException("Cannot Be Accessed!");
    }

    public static void setInterfaceContext(InterfaceContextDTO interfaceContext) {
        CONTEXT_TL.set(interfaceContext);
    }

    public static InterfaceContextDTO getInterfaceContext() {
        // When nothing is set, a new empty DTO is returned on each call without being stored, so
        // changes made to it are lost.
        return Optional.ofNullable(CONTEXT_TL.get()).orElse(new InterfaceContextDTO());
    }

    public static void contextClear() {
        // Clearing matters on pooled threads, which would otherwise hand the previous context to
        // the next task.
        CONTEXT_TL.remove();
    }

}
