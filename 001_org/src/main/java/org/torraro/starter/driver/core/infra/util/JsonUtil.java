/*
 * Converts between objects and JSON through one shared Jackson ObjectMapper. Every Jackson
 * processing error becomes CommonException driver.json_failed with the cause attached.
 */
package org.torraro.starter.driver.core.infra.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import java.util.List;

/**
 * JSON 工具，失败时抛出 driver.json_failed
 */
public final class JsonUtil {

    /**
     * Unknown JSON properties are ignored instead of failing. The mapper is configured once here
     * and only read afterwards, which Jackson allows from many threads.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new CommonException("driver.json_failed", e);
        }
    }

    public static <T> T toObj(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new CommonException("driver.json_failed", e);
        }
    }

    /**
     * A TypeReference keeps generic element types, as in Map<String, Object>, that a Class
     * argument loses to erasure.
     */
    public static <T> T toObj(String json, TypeReference<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new CommonException("driver.json_failed", e);
        }
    }

    public static <T> List<T> toArray(String json, Class<T> type) {
        try {
            // The collection type makes Jackson build elements of the given class instead of
            // LinkedHashMaps, for example turning a JSON array of objects into a
            // List<PluginDatasourceVO>.
            return OBJECT_MAPPER.readValue(json, OBJECT_MAPPER.getTypeFactory().constructCollectionType(List.class, type));
        } catch (JsonProcessingException e) {
            throw new CommonException("driver.json_failed", e);
        }
    }
}
