/*
 * Settings for a clustered ClickHouse deployment: whether clustering is on, the cluster name, the
 * ZooKeeper path prefix and the replica name. Lombok supplies the constructors, builder and
 * remaining accessors, while the hand-written getters enforce one rule: when clustering is
 * enabled, each of the three string settings is checked by AssertUtils.notNull on read. When
 * clustering is disabled, the getters return whatever is stored, including null.
 */
package org.torraro.starter.driver.core.cluster.properties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;
import org.apache.commons.lang3.StringUtils;
import org.torraro.core.util.AssertUtils;

/**
 * <p>
 * 集群属性，用于创建、连接集群clickhouse.
 * </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ClickhouseClusterProperties {

    /**
     * 用于添加到分布式表后的连接集群的分布式表名，如果增加后缀修改 test_table -> test_table_dist
     */
    public static final String DIST_SUFFIX = "_dist";


    /**
     * 是否开启集群，默认关闭
     */
    @Getter
    @Setter
    @Builder.Default
    Boolean clusterEnabled = false;

    /**
     * 集群名称(datasource)
     *
     */
    @Setter
    String clusterName;

    /**
     * 存zookeeper的目录
     */
    @Setter
    String zooPathPrefix;

    /**
     * 用于设置zk后面副本的名字
     */
    @Setter
    String replicaName;


    public String getClusterName() {
        if (this.isEnabled()) {
            AssertUtils.notNull(this.clusterName, "clusterName must not null");
        }
        return clusterName;
    }

    public String getZooPathPrefix() {
        if (this.isEnabled()) {
            AssertUtils.notNull(this.zooPathPrefix, "zooPathPrefix must not null");
        }
        // Normalises the prefix in place so a path segment can be appended directly, e.g.
        // "/clickhouse/tables" becomes "/clickhouse/tables/". A second call finds the slash
        // already present and does not add another; empty or null values are left unchanged.
        if (StringUtils.isNotEmpty(this.zooPathPrefix) && !zooPathPrefix.endsWith("/")) {
            this.zooPathPrefix = this.zooPathPrefix + "/";
        }
        return zooPathPrefix;
    }

    public String getReplicaName() {
        if (this.isEnabled()) {
            AssertUtils.notNull(replicaName, "replicaName must not null");
        }
        return replicaName;
    }

    /**
     * 是否启动cluster(集群)
     *
     * @return 启动 true， 否则 false
     */
    public boolean isEnabled() {
        // A null clusterEnabled counts as disabled, so the getters never assert on an unset flag.
        return Boolean.TRUE.equals(this.getClusterEnabled());
    }


}
