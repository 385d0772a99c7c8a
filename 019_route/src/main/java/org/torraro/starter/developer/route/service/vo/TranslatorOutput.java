/*
 * Result of transform: the gateway URL prefix to send the call to and the headers to add.
 */
package org.torraro.starter.developer.route.service.vo;

import java.util.Map;

/**
 * output
 */
public class TranslatorOutput {
    private String targetPrefix;
    private Map<String, String> headers;

    public String getTargetPrefix() {
        return targetPrefix;
    }

    /**
     * The setters return this, so values can be set in one chained expression.
     */
    public TranslatorOutput setTargetPrefix(String targetPrefix) {
        this.targetPrefix = targetPrefix;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public TranslatorOutput setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
}
