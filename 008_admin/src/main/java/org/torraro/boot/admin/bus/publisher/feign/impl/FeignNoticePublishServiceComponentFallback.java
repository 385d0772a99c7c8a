/*
 * The fallback named on the Feign client. Its publish body is empty, so a call routed here drops
 * the notice and returns without an error.
 */
package org.torraro.boot.admin.bus.publisher.feign.impl;

import org.torraro.boot.admin.bus.publisher.feign.FeignNoticePublishServiceComponent;

/**
 * <p>
 * FeignNoticePublishServiceComponentFallback
 */
public class FeignNoticePublishServiceComponentFallback implements FeignNoticePublishServiceComponent {

    @Override
    public void publish(String parameter, String originHost, int originPort, String originServiceName, String notice) {

    }

}
