/*
 * Spring calls afterPropertiesSet once this component's properties are set, and it registers the
 * driver-core message bundle so its keys can be resolved through MessageAccessor.
 */
package org.torraro.starter.driver.core.autoconfigure;

import org.torraro.core.message.MessageAccessor;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 数据源初始化
 */
@Component
public class DriverInitializeConfig implements InitializingBean {

    @Override
    public void afterPropertiesSet() {
        //初始化消息
        MessageAccessor.addBasenames("classpath:messages/messages_driver_core");
    }
}
