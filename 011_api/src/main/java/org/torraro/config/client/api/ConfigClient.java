/*
 * Declares two operations that publish a string value addressed by service, environment, profile
 * and key.
 */
package org.torraro.config.client.api;

public interface ConfigClient {

    void publishConfig(String service, String environment, String profile, String key, String value);

    void publishConfigKeyValue(String service, String environment, String profile, String key, String value);
}
