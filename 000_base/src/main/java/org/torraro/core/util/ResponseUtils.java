/*
 * Turns a remote call's String response into a typed object. Each call parses the body first, then
 * checks the HTTP status and the body's failed flag, and throws CommonException on either failure.
 */
package org.torraro.core.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.ResponseEntity;

import io.pelnetro.core.exception.CommonException;

/**
 * 远程调用响应解析：失败响应（非 2xx 或 failed=true）抛出 CommonException，否则把 JSON 响应体转为目标类型
 */
public final class ResponseUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ResponseUtils() {
    }

    public static <T> T getResponse(ResponseEntity<String> response, TypeReference<T> type) {
        String body = response == null ? null : response.getBody();
        try {
            // The body is parsed before the status is checked. A non-2xx response with non-JSON
            // text therefore surfaces as error.response.invalid rather than a failure message.
            JsonNode node = body == null || body.isEmpty() ? null : MAPPER.readTree(body);
            boolean failed = node != null && node.isObject() && node.path("failed").asBoolean(false);
            if (response == null || !response.getStatusCode().is2xxSuccessful() || failed) {
                // For example, a 200 response with body {"failed":true,"message":"x"} throws
                // CommonException("x"). A failure whose body has no message uses
                // error.response.failed instead.
                String message = node != null && node.hasNonNull("message") ? node.get("message").asText() : "error.response.failed";
                throw new CommonException(message);
            }
            // An empty or missing body on success returns null. The catch handles only parse
            // errors, so a convertValue failure propagates as IllegalArgumentException.
            return node == null ? null : MAPPER.convertValue(node, type);
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new CommonException("error.response.invalid", e);
        }
    }
}
