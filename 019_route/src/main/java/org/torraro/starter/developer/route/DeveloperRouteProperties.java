/*
 * Holds the torraro.developer settings: the switch that turns on request transformation toward a
 * gateway, the gateway URL, a string-to-string service route map and a secret key.
 */
package org.torraro.starter.developer.route;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under torraro.developer. The request-transform-to-gateway key here is the one the
 * auto-configuration conditions read.
 */
@ConfigurationProperties(prefix = DeveloperRouteProperties.PREFIX)
public class DeveloperRouteProperties {

    public static final String PREFIX = "torraro.developer";

    /**
     * Defaults to false, in line with the auto-configuration conditions, which also treat an
     * absent key as off.
     */
    private boolean requestTransformToGateway = false;
    private String gatewayUrl;
    /**
     * Stays null, not an empty map, when no routes are configured, so callers of getServiceRoute
     * must handle null.
     */
    private Map<String, String> serviceRoute;
    private String secretKey = "v1hRBnRIQOrBUuO3TRpTap==";

    public boolean getRequestTransformToGateway() {
        return requestTransformToGateway;
    }

    public void setRequestTransformToGateway(boolean requestTransformToGateway) {
        this.requestTransformToGateway = requestTransformToGateway;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Map<String, String> getServiceRoute() {
        return serviceRoute;
    }

    public void setServiceRoute(Map<String, String> serviceRoute) {
        this.serviceRoute = serviceRoute;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }
}
