/*
 * Sends a request payload to the interface platform service and maps the reply body to
 * ResponsePayloadDTO. Each call picks a service instance through the load balancer and then posts
 * to a path built from namespace, server code and interface code.
 */
package org.torraro.boot.interfaces.sdk.invoke;

import io.pelnetro.core.exception.CommonException;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.web.client.RestTemplate;
import org.torraro.boot.interfaces.sdk.dto.RequestPayloadDTO;
import org.torraro.boot.interfaces.sdk.dto.ResponsePayloadDTO;

/**
 * 接口平台调用：经接口平台服务调用已登记的第三方系统接口
 */
public class InterfaceInvokeSdk {

    /**
     * 接口平台服务名
     */
    public static final String SERVICE_NAME = "torraro-interface";

    /**
     * postForObject fills the placeholders in order from its trailing arguments: namespace, then
     * serverCode, then interfaceCode.
     */
    private static final String INVOKE_PATH = "/v1/{namespace}/invoke/{serverCode}/{interfaceCode}";

    private final LoadBalancerClient loadBalancerClient;
    /**
     * The host comes from the instance chosen in invoke, so this RestTemplate is used with a full
     * URL and does no service-name lookup itself.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    public InterfaceInvokeSdk(LoadBalancerClient loadBalancerClient) {
        this.loadBalancerClient = loadBalancerClient;
    }

    /**
     * 调用接口
     *
     * @param namespace     租户编码
     * @param serverCode    服务代码
     * @param interfaceCode 接口代码
     * @param requestPayload 请求报文
     * @return 响应报文
     */
    public ResponsePayloadDTO invoke(String namespace, String serverCode, String interfaceCode, RequestPayloadDTO requestPayload) {
        // choose gives null when no instance of the service is available; the check fails fast
        // with a clear message instead of a NullPointerException on getUri.
        ServiceInstance instance = loadBalancerClient.choose(SERVICE_NAME);
        if (instance == null) {
            throw new CommonException(SERVICE_NAME + " service is not available, please check");
        }
        return restTemplate.postForObject(instance.getUri() + INVOKE_PATH, requestPayload, ResponsePayloadDTO.class,
                namespace, serverCode, interfaceCode);
    }
}
