/*
 * The authorization setting of one interface for a tenant. illegal() checks that both fields are
 * present, and getAuthJsonMap parses the JSON into a string map, turning a parse error into a
 * CommonException.
 */
package org.torraro.interfaces.oauth.domain.entity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import java.io.IOException;
import java.util.Map;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.torraro.interfaces.oauth.constant.Constant;

/**
 * 接口认证配置
 */
@Data
public class HttpAuthorization {

    /**
     * 授权方式，见 AuthType
     */
    private String authType;
    /**
     * 认证参数JSON
     */
    private String authJson;
    private Long tenantId;

    /**
     * @return 缺少授权方式或认证参数时为true
     */
    public boolean illegal() {
        // Null, empty and whitespace-only values all count as missing.
        return StringUtils.isAnyBlank(authType, authJson);
    }

    /**
     * @param objectMapper JSON转换
     * @return authJson map化
     */
    public Map<String, String> getAuthJsonMap(ObjectMapper objectMapper) {
        try {
            // A nested object as a value cannot be read as a String, so readValue throws and lands
            // in the catch.
            return objectMapper.readValue(authJson, new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {
            // The parse exception is kept as the cause.
            throw new CommonException(Constant.ErrorCode.AUTH_JSON_INVALID, e);
        }
    }
}
