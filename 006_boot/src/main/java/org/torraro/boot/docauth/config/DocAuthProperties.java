/*
 * Binds torraro.doc-auth settings for two caches, one for stored document types and one for
 * calculated permission results. Each section has an enabled switch that stays null when unset, an
 * expiry after write in seconds, and an initial capacity. CacheDocAuthCalcServiceImpl reads the
 * time and capacity of the calculate section.
 */
package org.torraro.boot.docauth.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 文档权限配置
 */
@Data
@ConfigurationProperties(prefix = DocAuthProperties.PREFIX)
public class DocAuthProperties {

    /**
     * For example, torraro.doc-auth.cache.calculate.time sets the expiry of the calculation cache.
     */
    public static final String PREFIX = "torraro.doc-auth";

    private Cache cache = new Cache();

    /**
     * 缓存配置
     */
    @Data
    public static class Cache {

        private Repository repository = new Repository();

        private Calculate calculate = new Calculate();

        /**
         * 文档类型存储缓存
         */
        @Data
        public static class Repository {
            /**
             * 是否启用, 未设置时不启用
             */
            private Boolean enabled;
            /**
             * 写入后的缓存时间(秒)
             */
            private long time = 60;
            /**
             * 初始容量
             */
            private int capacity = 16;
        }

        /**
         * 权限计算结果缓存
         */
        @Data
        public static class Calculate {
            /**
             * 是否启用, 未设置时不启用
             */
            private Boolean enabled;
            /**
             * 写入后的缓存时间(秒)
             */
            private long time = 60;
            /**
             * 初始容量
             */
            private int capacity = 16;
        }
    }
}
