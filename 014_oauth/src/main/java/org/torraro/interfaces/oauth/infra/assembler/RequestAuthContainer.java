/*
 * Registers every IRequestAuthAssembler bean under its authType when Spring builds this component,
 * then serves static lookups: contains reports whether a type is supported and
 * getRequestAuthAssembler returns its assembler or fails.
 */
package org.torraro.interfaces.oauth.infra.assembler;

import io.pelnetro.core.exception.CommonException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.torraro.interfaces.oauth.constant.Constant;
import org.springframework.stereotype.Component;

/**
 * 请求认证组装器容器，按授权方式查找
 */
@Component
public class RequestAuthContainer {

    /**
     * Static and empty until construction; an assembler whose authType is already present
     * overwrites the earlier entry.
     */
    private static final Map<String, IRequestAuthAssembler> REQUEST_AUTH_ASSEMBLERS = new ConcurrentHashMap<>();

    public RequestAuthContainer(List<IRequestAuthAssembler> requestAuthAssemblers) {
        requestAuthAssemblers.forEach(assembler -> REQUEST_AUTH_ASSEMBLERS.put(assembler.authType(), assembler));
    }

    /**
     * @param authType 授权方式
     * @return 是否有该授权方式的组装器
     */
    public static boolean contains(String authType) {
        // The null check must come first because ConcurrentHashMap.containsKey throws on a null
        // key.
        return authType != null && REQUEST_AUTH_ASSEMBLERS.containsKey(authType);
    }

    /**
     * @param authType 授权方式
     * @return 组装器，不支持的授权方式抛出异常
     */
    public static IRequestAuthAssembler getRequestAuthAssembler(String authType) {
        if (!contains(authType)) {
            // Unknown and null types end here, with the AUTH_TYPE_NOT_SUPPORT code and the
            // requested type as argument; the tests expect KERBEROS to give the message
            // error.auth_type_not_support.
            throw new CommonException(Constant.ErrorCode.AUTH_TYPE_NOT_SUPPORT, authType);
        }
        return REQUEST_AUTH_ASSEMBLERS.get(authType);
    }
}
