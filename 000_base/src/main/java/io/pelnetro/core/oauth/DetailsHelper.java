/*
 * Reads the current user from a request header as JSON through Jackson and caches the parsed
 * object as a request attribute, so later calls in the same request skip parsing. Outside a
 * servlet request, without the header, or on JSON that cannot be parsed, it yields null.
 * getUserDetailsElseAnonymous turns that null into a new anonymous user.
 */
package io.pelnetro.core.oauth;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.torraro.core.base.BaseConstants;

/**
 * 读取当前请求的登录用户：请求头 X-Torraro-User 中的 JSON（也可为其 URL 编码形式）
 */
public final class DetailsHelper {

    public static final String USER_HEADER = "X-Torraro-User";

    /**
     * One shared ObjectMapper is reused for every parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ATTRIBUTE = DetailsHelper.class.getName() + ".USER";

    private DetailsHelper() {
    }

    /**
     * 当前登录用户，未登录（无请求或无请求头）时为 null
     */
    public static CustomUserDetails getUserDetails() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // With no servlet request bound to the thread, as on a background thread, there is no
        // user.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        Object cached = attributes.getAttribute(ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (cached instanceof CustomUserDetails) {
            return (CustomUserDetails) cached;
        }
        CustomUserDetails details = parse(((ServletRequestAttributes) attributes).getRequest());
        // Only a successful parse is cached, so a missing or bad header is read again on each
        // call.
        if (details != null) {
            attributes.setAttribute(ATTRIBUTE, details, RequestAttributes.SCOPE_REQUEST);
        }
        return details;
    }

    /**
     * 当前登录用户，未登录时为匿名用户（租户 0，语言 zh_CN）
     */
    public static CustomUserDetails getUserDetailsElseAnonymous() {
        CustomUserDetails details = getUserDetails();
        if (details == null) {
            // A new anonymous object is built on each call and never cached, so changes made to it
            // do not carry into later calls.
            details = new CustomUserDetails();
            details.setUsername("ANONYMOUS");
            details.setTenantId(BaseConstants.DEFAULT_TENANT_ID);
            details.setOrganizationId(0L);
            details.setLanguage("zh_CN");
        }
        return details;
    }

    private static CustomUserDetails parse(HttpServletRequest request) {
        String header = request.getHeader(USER_HEADER);
        if (header == null || header.trim().isEmpty()) {
            return null;
        }
        String json = header.trim();
        // A header that does not start with a brace is URL-decoded as UTF-8 first.
        if (!json.startsWith("{")) {
            json = URLDecoder.decode(json, StandardCharsets.UTF_8);
        }
        try {
            return MAPPER.readValue(json, CustomUserDetails.class);
        } catch (JsonProcessingException e) {
            return null;
        }
    }
}
