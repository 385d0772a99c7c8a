/*
 * Fetches a model's fields from a remote modeler service. It picks one instance through
 * LoadBalancerClient, calls GET /v1/{tenantId}/model-fields with the model code as a query
 * parameter, and reads the JSON array into ModelFieldMetaData. Each call chooses an instance
 * afresh, and no results are kept between calls.
 */
package org.torraro.plugin.platform.customize.modeler.impl;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import io.pelnetro.core.exception.CommonException;
import org.torraro.boot.customize.dto.ModelFieldMetaData;
import org.torraro.plugin.platform.customize.modeler.CustomizeCurrencyService;

/**
 * 从模型设计服务（torraro-modeler）读取模型字段
 */
public class ModelCurrencyServiceImpl implements CustomizeCurrencyService {

    public static final String SERVICE_NAME = "torraro-modeler";

    /**
     * A plain RestTemplate does not resolve service names, so the URL below is built from the
     * chosen instance's own URI.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    @Autowired
    private LoadBalancerClient loadBalancerClient;

    @Override
    public List<ModelFieldMetaData> queryModelFields(String modelCode, Long tenantId) {
        ServiceInstance instance = loadBalancerClient.choose(SERVICE_NAME);
        // With no registered instance, the call fails with this error instead of attempting a
        // request.
        if (instance == null) {
            throw new CommonException("hpfm.cusz.modeler.unavailable");
        }
        // For tenant 7 and model M the URL becomes the instance base followed by
        // /v1/7/model-fields?modelCode=M. A null tenant is sent as 0.
        String url = UriComponentsBuilder.fromUri(instance.getUri())
                .path("/v1/{tenantId}/model-fields").queryParam("modelCode", modelCode)
                .buildAndExpand(tenantId == null ? 0L : tenantId).toUriString();
        ModelFieldMetaData[] fields = restTemplate.getForObject(url, ModelFieldMetaData[].class);
        // An empty body yields an empty immutable list. Otherwise Arrays.asList gives a fixed-size
        // list backed by the array.
        return fields == null ? List.of() : Arrays.asList(fields);
    }
}
