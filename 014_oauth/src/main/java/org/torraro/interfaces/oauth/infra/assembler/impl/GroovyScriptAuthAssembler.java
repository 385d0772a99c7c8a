/*
 * Hands authorization to a Groovy template: it loads the template named by authMap's
 * groovyTemplateCode, runs its assembleAuthorization function with the HTTP client builder,
 * request builder, auth map and refresh flag, and records any non-null return value as the
 * credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.boot.platform.common.domain.vo.CommonTemplateVO;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.infra.utils.CommonTemplateUtils;
import org.torraro.interfaces.oauth.infra.utils.GroovyHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * groovy脚本认证流程
 */
@Component
public class GroovyScriptAuthAssembler extends AbstractRequestAuthAssembler {

    private static final Logger logger = LoggerFactory.getLogger(GroovyScriptAuthAssembler.class);

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        CommonTemplateVO commonTemplateVO = CommonTemplateUtils.findCommonTemplate(authMap.get("groovyTemplateCode"));
        // The script receives the live builders, so it can add headers or parameters itself; its
        // return value is used only as the credential text.
        Object result = GroovyHelper.invoke("assembleAuthorization", commonTemplateVO.getTemplateContent(), actualRequestClientBuilder, requestBuilder, authMap, refresh);
        // 结果即为凭证，不输出明文
        logger.info("groovy script auth invoke result is {}", result == null ? null : "******");
        // A null result records no credential; otherwise toString() of whatever object the script
        // returned is used.
        if (result != null) {
            super.fulfillCredential(result.toString());
        }
    }

    @Override
    public String authType() {
        return AuthType.GROOVY_SCRIPT_AUTH.name();
    }
}
