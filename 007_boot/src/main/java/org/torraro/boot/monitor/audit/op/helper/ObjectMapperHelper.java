/*
 * Holds one shared Jackson mapper for audit output, registering every module found on the
 * classpath and tolerating beans with no properties. writeValueAsString does not propagate
 * processing errors, and convertJsonNode returns a tree that callers can edit.
 */
package org.torraro.boot.monitor.audit.op.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * 审计用 JSON 工具
 */
public class ObjectMapperHelper {

    /**
     * With FAIL_ON_EMPTY_BEANS disabled, objects with no serializable properties are written as {}
     * instead of raising an error.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .findAndRegisterModules()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private ObjectMapperHelper() {
    }

    /**
     * 序列化为 JSON; 失败时为对象的 toString
     */
    public static String writeValueAsString(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 转为可修改的 JSON 树(对象复制为新树)
     */
    public static JsonNode convertJsonNode(Object value) {
        if (value instanceof JsonNode) {
            // An existing JsonNode is returned as is, not copied, so edits also change the
            // caller's tree.
            return (JsonNode) value;
        }
        return OBJECT_MAPPER.valueToTree(value);
    }
}
