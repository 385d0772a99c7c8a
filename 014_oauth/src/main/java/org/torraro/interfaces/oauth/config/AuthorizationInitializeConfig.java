/*
 * Once Spring has set this bean's properties, adds classpath:messages/messages_authorization as an
 * extra MessageAccessor basename.
 */
package org.torraro.interfaces.oauth.config;

import org.torraro.core.message.MessageAccessor;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class AuthorizationInitializeConfig implements InitializingBean {

	@Override
	public void afterPropertiesSet() {
		MessageAccessor.addBasenames("classpath:messages/messages_authorization");
	}
}
