/*
 * Turns a data source's JSON settingInfo into Properties for the connection code.
 */
package org.torraro.starter.driver.core.infra.util;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;

/**
 * 驱动工具
 */
public final class DriverUtil {

    private DriverUtil() {
    }

    /**
     * 数据源配置（settingInfo，JSON 对象）转为 Properties，空值跳过
     */
    public static Properties parseDatasourceSettingInfo(PluginDatasourceVO pluginDatasourceVO) {
        Properties properties = new Properties();
        String settingInfo = pluginDatasourceVO.getSettingInfo();
        // Null or blank settingInfo gives empty Properties; malformed JSON throws
        // driver.json_failed from JsonUtil.
        if (StringUtils.isNotBlank(settingInfo)) {
            Map<String, Object> map = JsonUtil.toObj(settingInfo, new TypeReference<Map<String, Object>>() {
            });
            // Null entries are skipped, since Properties cannot hold null. Other values become
            // strings, so true becomes "true" and a nested object becomes its Map toString form.
            map.forEach((k, v) -> {
                if (v != null) {
                    properties.setProperty(k, String.valueOf(v));
                }
            });
        }
        return properties;
    }
}
