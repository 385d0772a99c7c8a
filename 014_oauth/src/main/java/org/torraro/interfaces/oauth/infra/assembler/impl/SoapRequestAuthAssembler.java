/*
 * Adds credentials to outgoing SOAP requests and builds WS-Security header fragments from stored
 * authorizations. assembleAuthorization sets a Basic Authorization header from the auth map's
 * username and password. When a WSSE password type other than NONE is recognised, it also swaps
 * the body placeholder ${soapSecurity} for a block built by SoapAuthTokenBuilder. It then passes
 * the Basic token to the parent's fulfillCredential. The static generateSecurity decrypts an
 * HttpAuthorization and chooses a fragment builder by auth type: configured tags for
 * SOAP_SECURITY, the WSSE type for SOAP, or a Groovy template for unregistered
 * SOAP_GROOVY-prefixed types. Every other case returns an empty string.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.boot.platform.common.domain.vo.CommonTemplateVO;
import org.torraro.interfaces.oauth.app.service.HttpAuthEncryptService;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.constant.WssePasswordType;
import org.torraro.interfaces.oauth.domain.entity.HttpAuthorization;
import org.torraro.interfaces.oauth.infra.assembler.RequestAuthContainer;
import org.torraro.interfaces.oauth.infra.utils.CommonTemplateUtils;
import org.torraro.interfaces.oauth.infra.utils.GroovyHelper;
import org.torraro.interfaces.oauth.infra.utils.SoapAuthTokenBuilder;
import org.torraro.interfaces.oauth.infra.utils.XmlFragmentUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SOAP类型
 */
@Component
public class SoapRequestAuthAssembler extends AbstractRequestAuthAssembler {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoapRequestAuthAssembler.class);

    /**
     * The Basic header is set whatever the WSSE type is, so a body security block is sent in
     * addition to the header, not in place of it.
     */
    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // 构建basic请求头
        String username = authMap.get("username");
        String password = authMap.get("password");
        String wssPasswordType = authMap.get("wssPasswordType");
        String basicToken = generateBasicToken(username, password);
        requestBuilder.setHeader("Authorization", basicToken);
        // 处理 body
        HttpEntity httpEntity = requestBuilder.getEntity();
        // The body is rewritten only when an entity exists and the type is a recognised value
        // other than NONE. A request without an entity gets only the Basic header.
        if (httpEntity != null && !WssePasswordType.NONE.name().equals(wssPasswordType) && WssePasswordType.match(wssPasswordType)) {
            try {
                // The whole body is read as UTF-8 text so the placeholder can be substituted. The
                // request then gets a new entity holding the rewritten text.
                String content = IOUtils.toString(httpEntity.getContent(), StandardCharsets.UTF_8);
                String soapSecurity = SoapAuthTokenBuilder.builderSecurity(username, password, WssePasswordType.valueOf(wssPasswordType).value());
                // String.replace substitutes every occurrence. If the body has no placeholder, its
                // text is sent unchanged.
                content = content.replace("${soapSecurity}", soapSecurity);
                requestBuilder.setEntity(new StringEntity(content, StandardCharsets.UTF_8));
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("============>request body: [{}].", content);
                }
            } catch (IOException ex) {
                // A read failure is only logged. The method carries on, so the Basic header and
                // the credential are still applied and the body stays as it was.
                LOGGER.error("request body with error: ", ex);
            }
        }
        // Runs after the body step on every path, including the path where the IOException was
        // caught.
        super.fulfillCredential(basicToken);
    }

    @Override
    public String authType() {
        return AuthType.SOAP.name();
    }

    /**
     * The decryption service comes from the application context because this method is static, so
     * the Spring context must be ready before the first call. Each auth type comparison ignores
     * case.
     */
    public static String generateSecurity(HttpAuthorization httpAuthorization, ObjectMapper objectMapper) {
        //解密
        httpAuthorization = ApplicationContextHelper.getContext().getBean(HttpAuthEncryptService.class).decryptAuthorization(httpAuthorization);
        // SOAP_SECURITY builds the fragment from tag names and a namespace held in the auth map,
        // not from a WSSE password type.
        if (AuthType.SOAP_SECURITY.name().equalsIgnoreCase(httpAuthorization.getAuthType())) {
            return generateSecurity(httpAuthorization.getAuthJsonMap(objectMapper));
        } else if (AuthType.SOAP.name().equalsIgnoreCase(httpAuthorization.getAuthType())) {
            Map<String, String> authMap = httpAuthorization.getAuthJsonMap(objectMapper);
            String username = authMap.get("username");
            String password = authMap.get("password");
            String wssPasswordType = authMap.get("wssPasswordType");
            // With NONE, in any letter case, or an unrecognised type, the SOAP branch returns an
            // empty string, meaning no security fragment.
            if (!WssePasswordType.NONE.name().equalsIgnoreCase(wssPasswordType) && WssePasswordType.match(wssPasswordType)) {
                return SoapAuthTokenBuilder.builderSecurity(username, password, WssePasswordType.valueOf(wssPasswordType).value());
            } else {
                return "";
            }
        } else if (!RequestAuthContainer.contains(httpAuthorization.getAuthType())) {
            if (Strings.nullToEmpty(httpAuthorization.getAuthType()).toUpperCase().startsWith(AuthType.SOAP_GROOVY.name())) {
                Map<String, String> authMap = httpAuthorization.getAuthJsonMap(objectMapper);
                // The template is chosen by groovyTemplateCode. A missing code makes
                // findCommonTemplate throw CommonException.
                CommonTemplateVO commonTemplateVO = CommonTemplateUtils.findCommonTemplate(authMap.get("groovyTemplateCode"));
                // The script must define generateSecurity taking the auth map. Its result is cast
                // to String, so a non-null, non-string result fails with ClassCastException.
                Object result = GroovyHelper.invoke("generateSecurity", commonTemplateVO.getTemplateContent(), authMap);
                // 结果含有认证信息，不输出其内容
                LOGGER.info("groovy script auth invoke result is {}", result == null ? "null" : "[PROTECTED]");
                return result == null ? "" : (String) result;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Puts the username and password elements into one map keyed by their tag names. If
     * usernameTag equals passwordTag, the password entry overwrites the username.
     */
    private static String generateSecurity(Map<String, String> authMap) {
        String securityTag = authMap.get("securityTag");
        String securityNamespacePrefix = authMap.get("securityNamespacePrefix");
        String securityNamespace = authMap.get("securityNamespace");
        String usernameTag = authMap.get("usernameTag");
        String username = authMap.get("username");
        String passwordTag = authMap.get("passwordTag");
        String password = authMap.get("password");
        String parentTag = authMap.get("usernameAndPasswordParentTag");
        Map<String, String> usernameAndPasswordMap = new HashMap<>(4);
        usernameAndPasswordMap.put(usernameTag, username);
        usernameAndPasswordMap.put(passwordTag, password);
        String childrenXml = XmlFragmentUtil.buildXmlFragmentFromMap(usernameAndPasswordMap);
        // With parentTag UsernameToken, the child elements become <UsernameToken> followed by a
        // newline, the children and </UsernameToken>. An empty or null parentTag leaves them
        // unwrapped.
        if (!Strings.isNullOrEmpty(parentTag)) {
            childrenXml = "<" + parentTag + ">\n" + childrenXml + "</" + parentTag + ">";
        }
        return XmlFragmentUtil.buildXmlFragment(securityTag, securityNamespacePrefix, securityNamespace, childrenXml, 1);
    }
}
