/*
 * Converts notice parameters to and from JSON with one shared Jackson mapper. A sender turns each
 * value into JSON text with write, and a receiver reads it back with read, using the generic type
 * of the reflected method parameter. writeToJson and readJson serialize whole objects with the
 * same settings. Jackson I/O failures are rethrown as CommonException with the parameter name or
 * the text.
 */
package org.torraro.boot.admin.bus;

import java.io.IOException;
import java.lang.reflect.Parameter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import io.pelnetro.core.exception.CommonException;
import org.torraro.boot.admin.bus.listener.annotation.NoticeParameter;

/**
 * 通知参数与消息的 JSON 读写：参数值以 JSON 文本放入参数表，接收时按监听方法参数的泛型类型读回
 */
public final class ParameterValueConverter {

    /**
     * Java time values are written as ISO text rather than numeric timestamps, and beans with no
     * properties serialize as {} instead of failing. Unknown JSON properties are ignored when
     * reading.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private ParameterValueConverter() {
    }

    /**
     * 参数值写为 JSON 文本，null 保持 null
     */
    public static Object write(Object value) {
        return value == null ? null : writeToJson(value);
    }

    /**
     * 按参数类型读回 {@link #write(Object)} 写出的值；{@link NoticeParameter#required()} 的参数缺值时抛出异常
     */
    public static Object read(Parameter parameter, Object value) {
        // A null value means the parameter was absent or written from null. A parameter annotated
        // as required fails, and any other one gets null.
        if (value == null) {
            NoticeParameter noticeParameter = parameter.getAnnotation(NoticeParameter.class);
            if (noticeParameter != null && noticeParameter.required()) {
                throw new CommonException("[Notice] Missing required parameter : " + parameter.getName());
            }
            return null;
        }
        try {
            // Reads through the full generic type, so "[1,2]" read for a List<Long> parameter
            // yields Long elements rather than the Integers a raw List would hold.
            return OBJECT_MAPPER.readValue(String.valueOf(value), OBJECT_MAPPER.constructType(parameter.getParameterizedType()));
        } catch (IOException e) {
            throw new CommonException("[Notice] Unable to read parameter : " + parameter.getName(), e);
        }
    }

    public static String writeToJson(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new CommonException("[Notice] Unable to write json", e);
        }
    }

    public static <T> T readJson(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new CommonException("[Notice] Unable to read json : " + json, e);
        }
    }
}
