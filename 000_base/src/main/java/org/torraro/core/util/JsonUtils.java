/*
 * Converts objects to and from JSON through one shared ObjectMapper. The mapper handles java.time
 * types and ignores properties the target class does not have. Jackson processing errors are
 * rethrown as IllegalArgumentException, so callers need not handle checked exceptions.
 */
package org.torraro.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * JSON 转换工具，转换失败抛出 {@link IllegalArgumentException}
 */
public class JsonUtils {

    /**
     * A single mapper is created once and shared by every call. Its configuration is set only in
     * this initialiser.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Extra JSON fields are skipped silently, but a field whose value has the wrong type still
     * fails.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The TypeReference form keeps generic element types, for example a List of a DTO, which a
     * Class argument cannot express.
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
