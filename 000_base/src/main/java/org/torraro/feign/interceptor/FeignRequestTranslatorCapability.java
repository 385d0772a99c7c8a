/*
 * Wraps each Feign client's invocation handler so that every translator's before runs on the call
 * arguments ahead of the request, and every after runs once it completes.
 */
package org.torraro.feign.interceptor;

import feign.Capability;
import feign.InvocationHandlerFactory;

import java.lang.reflect.InvocationHandler;
import java.util.List;

/**
 * 将 {@link FeignRequestTranslator} 织入 Feign 客户端的方法调用
 */
public class FeignRequestTranslatorCapability implements Capability {

    private final List<FeignRequestTranslator> translators;

    public FeignRequestTranslatorCapability(List<FeignRequestTranslator> translators) {
        this.translators = translators;
    }

    @Override
    public InvocationHandlerFactory enrich(InvocationHandlerFactory invocationHandlerFactory) {
        return (target, dispatch) -> {
            InvocationHandler handler = invocationHandlerFactory.create(target, dispatch);
            return (proxy, method, args) -> {
                // Translators receive the same args array that the real handler is then given. Any
                // change made in before therefore reaches the request.
                translators.forEach(translator -> translator.before(args));
                try {
                    return handler.invoke(proxy, method, args);
                } finally {
                    // after runs in the same order as before, not reversed, and runs even when the
                    // call throws.
                    translators.forEach(translator -> translator.after(args));
                }
            };
        };
    }
}
