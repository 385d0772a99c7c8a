/*
 * Indexes every IRequestAssembler bean by the mime type it reports, so a token request can find
 * its builder through a static lookup once Spring has constructed this component.
 */
package org.torraro.interfaces.oauth.infra.assembler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 请求组装器容器，按mimeType查找
 */
@Component
public class RequestAssembleContainer {

    /**
     * Static, so lookups need no injected instance; it stays empty until the constructor runs, and
     * a second assembler reporting the same mime type replaces the first.
     */
    private static final Map<String, IRequestAssembler> REQUEST_ASSEMBLERS = new ConcurrentHashMap<>();

    public RequestAssembleContainer(List<IRequestAssembler> requestAssemblers) {
        requestAssemblers.forEach(assembler -> REQUEST_ASSEMBLERS.put(assembler.mimeType(), assembler));
    }

    /**
     * @param mimeType mimeType
     * @return 组装器，不支持时为null
     */
    public static IRequestAssembler getRequestAssembler(String mimeType) {
        // ConcurrentHashMap rejects null keys, so a null mime type is answered with null here and
        // never reaches get.
        return mimeType == null ? null : REQUEST_ASSEMBLERS.get(mimeType);
    }
}
