/*
 * Blocks Spring MVC handler calls whose Permission needs a login. It finds the annotation on the
 * method, or else on its class. The call goes on when no annotation applies, when no login is
 * needed or when DetailsHelper yields a user. Otherwise it answers 401 with a JSON
 * ExceptionResponse and stops the chain.
 */
package io.pelnetro.swagger.interceptor;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import io.pelnetro.core.exception.ExceptionResponse;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.swagger.annotation.Permission;
import org.torraro.core.message.MessageAccessor;

/**
 * 网关登录校验的替身：带 {@link Permission} 的接口（公开与内部接口除外）要求请求头中有登录用户，否则 401
 */
public class PermissionInterceptor implements HandlerInterceptor {

    /**
     * MessageAccessor resolves this message code for the 401 body; it is the same code that
     * NotLoginException holds.
     */
    public static final String ERROR_NOT_LOGIN = "error.permission.not.login";

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Handlers that are not controller methods are never checked.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        Permission permission = ((HandlerMethod) handler).getMethodAnnotation(Permission.class);
        // A method annotation replaces the class one entirely, and the two are never merged.
        if (permission == null) {
            permission = ((HandlerMethod) handler).getBeanType().getAnnotation(Permission.class);
        }
        if (permission == null || permission.permissionPublic() || permission.permissionWithin()
                || DetailsHelper.getUserDetails() != null) {
            return true;
        }
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // The encoding is set before getWriter is called, because the servlet writer takes its
        // charset when it is obtained.
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        objectMapper.writeValue(response.getWriter(), new ExceptionResponse(MessageAccessor.getMessage(ERROR_NOT_LOGIN)));
        // Returning false keeps the controller from running, since the response is already
        // written.
        return false;
    }
}
