/*
 * Carries a table's partition metadata: the partition key definitions together with the existing
 * partitions, built through the Lombok builder or the constructors.
 */
package org.torraro.starter.driver.core.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.torraro.starter.driver.core.infra.meta.Partition;
import org.torraro.starter.driver.core.infra.meta.PartitionKey;

/**
 * <p>
 * 分区信息
 * </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PartitionInfoDTO {


    private List<PartitionKey> partitionKeys;

    private List<Partition> partitions;
}
