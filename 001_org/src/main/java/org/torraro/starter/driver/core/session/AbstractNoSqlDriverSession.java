/*
 * Base for non-SQL sessions. It keeps the datasource info passed to setPluginDatasourceVO, so
 * getPluginDatasourceVO returns it instead of throwing. It also gives subclasses a check of the
 * current web request's noCount flag.
 */
package org.torraro.starter.driver.core.session;

import javax.servlet.http.HttpServletRequest;

import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class AbstractNoSqlDriverSession implements DriverSession {

    protected PluginDatasourceVO pluginDatasourceVO;

    @Override
    public void setPluginDatasourceVO(final PluginDatasourceVO pluginDatasourceVO) {
        this.pluginDatasourceVO = pluginDatasourceVO;
    }

    @Override
    public PluginDatasourceVO getPluginDatasourceVO() {
        return this.pluginDatasourceVO;
    }

    /**
     * Reads the noCount parameter of the request bound to the current thread; with no request
     * bound, or with the parameter absent, the result is false.
     */
    protected boolean noCount(){
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes();
        if (requestAttributes != null) {
            HttpServletRequest request = requestAttributes.getRequest();
            return ServletRequestUtils.getBooleanParameter(request, "noCount", false);
        } else {
            return false;
        }
    }
}
