package org.torraro.tracer.reporter;

import java.time.Duration;

import org.torraro.common.TorraRoService;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * redis reporter 配置。host 未设置或为 localhost 时使用应用自身的 Redis 连接
 */
@ConfigurationProperties(prefix = ReporterProperties.PREFIX)
public class ReporterProperties {

    public static final String PREFIX = "torraro.trace.redis-reporter";

    private String host;
    private int port = 6379;
    private int database;
    private String password;
    private Lettuce lettuce = new Lettuce();
    /**
     * 链路分组与上报数据所在的库
     */
    private int redisDatabase = TorraRoService.Admin.REDIS_DB;
    /**
     * 每个链路分组最多保留的上报条数
     */
    private int reportSizeLimit = 1000;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Lettuce getLettuce() {
        return lettuce;
    }

    public void setLettuce(Lettuce lettuce) {
        this.lettuce = lettuce;
    }

    public int getRedisDatabase() {
        return redisDatabase;
    }

    public void setRedisDatabase(int redisDatabase) {
        this.redisDatabase = redisDatabase;
    }

    public int getReportSizeLimit() {
        return reportSizeLimit;
    }

    public void setReportSizeLimit(int reportSizeLimit) {
        this.reportSizeLimit = reportSizeLimit;
    }

    public static class Lettuce {
        private Pool pool;

        public Pool getPool() {
            return pool;
        }

        public void setPool(Pool pool) {
            this.pool = pool;
        }
    }

    public static class Pool {
        private int maxIdle = 8;
        private int minIdle = 0;
        private int maxActive = 8;
        private Duration maxWait = Duration.ofMillis(-1);

        public int getMaxIdle() {
            return maxIdle;
        }

        public void setMaxIdle(int maxIdle) {
            this.maxIdle = maxIdle;
        }

        public int getMinIdle() {
            return minIdle;
        }

        public void setMinIdle(int minIdle) {
            this.minIdle = minIdle;
        }

        public int getMaxActive() {
            return maxActive;
        }

        public void setMaxActive(int maxActive) {
            this.maxActive = maxActive;
        }

        public Duration getMaxWait() {
            return maxWait;
        }

        public void setMaxWait(Duration maxWait) {
            this.maxWait = maxWait;
        }
    }
}
