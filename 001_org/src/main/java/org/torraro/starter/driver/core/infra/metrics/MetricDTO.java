package org.torraro.starter.driver.core.infra.metrics;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import java.util.List;

/**
 * Metric dto of a datasource
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MetricDTO {

    /**
     * metric key
     */
    private String key;

    /**
     * instanceId
     */
    private String instance;

    /**
     * code of the bound datasource
     */
    private String datasourceCode;

    /**
     * tenantId
     */
    private Long tenantId;

    /**
     * metrics
     */
    private List<Metric> metrics;

}
