package org.torraro.interfaces.oauth.infra.assembler;

import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 获取Token的请求组装器，按请求的mimeType区分
 */
public interface IRequestAssembler {

    /**
     * 根据认证信息构建获取Token的请求
     *
     * @param originalAuthMap authJson map化
     * @return 请求
     */
    HttpUriRequest buildHttpRequest(Map<String, String> originalAuthMap);

    /**
     * @return 组装器支持的mimeType
     */
    String mimeType();
}
