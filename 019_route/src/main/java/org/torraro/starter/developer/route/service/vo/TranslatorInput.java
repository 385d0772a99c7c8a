/*
 * Holds one service id, set at construction and read-only, as the input to the gateway transform.
 */
package org.torraro.starter.developer.route.service.vo;

/**
 * input
 */
public class TranslatorInput {
    private String serviceId;

    public TranslatorInput(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
