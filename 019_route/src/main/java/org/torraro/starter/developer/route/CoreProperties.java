package org.torraro.starter.developer.route;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * Bound under the torraro prefix and rebuilt on a context refresh, so the JWT key can change without
 * a restart.
 */
@RefreshScope
@ConfigurationProperties(prefix = "torraro")
public class CoreProperties {
    private String oauthJwtKey = "torraro";

    public String getOauthJwtKey() {
        return oauthJwtKey;
    }

    public void setOauthJwtKey(String oauthJwtKey) {
        this.oauthJwtKey = oauthJwtKey;
    }
}
