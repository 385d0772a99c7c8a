package org.torraro.boot.interfaces.sdk.dto;

import lombok.Data;

/**
 * 接口调用响应报文
 */
@Data
public class ResponsePayloadDTO {

    /**
     * 被调接口返回的报文原文
     */
    private String payload;
}
