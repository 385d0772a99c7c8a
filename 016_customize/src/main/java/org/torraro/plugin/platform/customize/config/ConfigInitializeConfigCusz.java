/*
 * Adds the customize message bundle to the shared message accessor once this bean's properties are
 * set.
 */
package org.torraro.plugin.platform.customize.config;

import org.torraro.core.message.MessageAccessor;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class ConfigInitializeConfigCusz implements InitializingBean {

    @Override
    public void afterPropertiesSet() throws Exception {
        MessageAccessor.addBasenames("classpath:messages/messages_hpfm_cusz");
    }

}
