/*
 * A servlet filter mapped to every URL that runs the request through the chain and then clears
 * each thread-bound holder that the security and query code fills during that request. These are
 * the SQL structures, the privileges, the validation handler cache, the query parameters, the
 * security helper's thread local, the cache interceptor state and the data security flag.
 */
package org.torraro.starter.driver.core.security.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

import org.torraro.mybatis.helper.DataSecurityHelper;
import org.torraro.starter.driver.core.infra.context.QueryParamHolder;
import org.torraro.starter.driver.core.infra.context.SqlStructureHolder;
import org.torraro.starter.driver.core.mybatis.interceptor.CacheInterceptor;
import org.torraro.starter.driver.core.security.SecurityHelper;
import org.torraro.starter.driver.core.security.ValidateHandlerFactory;
import org.torraro.starter.driver.core.security.context.SecurityPrivilegeHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据安全api权限信息清理filter
 */
@WebFilter(urlPatterns = "/*")
@Component
public class SecurityCleanFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(SecurityCleanFilter.class);

    @Autowired
    private SecurityHelper securityHelper;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        log.info("init SecurityCleanFilter...");
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // Cleanup is in finally so that the SQL structure, privileges, query parameters, cache
        // state and data security flag of one request don't stay on the pooled thread, even when
        // the chain throws.
        try {
            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            // Runs only after the whole chain has returned, including any proxied query and
            // desensitization work, so nothing in this request still reads these holders.
            SqlStructureHolder.clean();
            SecurityPrivilegeHolder.clean();
            ValidateHandlerFactory.cleanCache();
            QueryParamHolder.clean();
            // The autowired field can be unset, so the helper's thread local is cleared only when
            // the field holds a value.
            if (securityHelper != null) {
                securityHelper.getSecurityThreadLocal().remove();
            }
            CacheInterceptor.clean();
            DataSecurityHelper.clean();
        }
    }

    @Override
    public void destroy() {
        log.info("destroy SecurityCleanFilter...");
    }
}
