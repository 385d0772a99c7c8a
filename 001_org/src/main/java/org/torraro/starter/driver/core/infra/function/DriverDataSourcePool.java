package org.torraro.starter.driver.core.infra.function;

import java.util.Properties;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;

/**
 * 数据源连接池创建
 */
public interface DriverDataSourcePool {

    /**
     * 创建数据源
     *
     * @param pluginDatasourceVO 数据源信息
     * @param consumer           补充连接配置
     * @return 数据源
     */
    DataSource create(PluginDatasourceVO pluginDatasourceVO, Consumer<Properties> consumer);

    /**
     * 补充连接池配置
     */
    void richProperties(Properties properties);
}
