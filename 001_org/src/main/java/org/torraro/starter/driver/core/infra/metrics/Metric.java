package org.torraro.starter.driver.core.infra.metrics;

import lombok.Data;

/**
 * 数据源的一项指标
 */
@Data
public class Metric {
}
