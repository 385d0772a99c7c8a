package org.torraro.plugin.platform.customize.modeler;

import org.torraro.boot.customize.modeler.CustomizeModelAdapter;

/**
 * 个性化通用服务：按配置取本库或模型设计服务的业务模型
 */
public interface CustomizeCurrencyService extends CustomizeModelAdapter {
}
