package org.torraro.boot.interfaces.sdk.dto;

import java.util.Map;

import lombok.Data;

/**
 * 接口调用请求报文
 */
@Data
public class RequestPayloadDTO {

    /**
     * 请求方式：GET、POST 等
     */
    private String requestMethod;

    /**
     * 请求参数
     */
    private Map<String, String> requestParamMap;

    /**
     * 请求体
     */
    private String payload;
}
