/*
 * Groups per-service constants in nested holder classes that cannot be instantiated. Each holds a
 * REDIS_DB number: 1 for Platform, 3 for Iam and 4 for Admin.
 */
package org.torraro.common;

/**
 * 平台各服务的公共定义
 */
public class TorraRoService {

    private TorraRoService() {
    }

    /**
     * 平台服务
     */
    public static class Platform {
        public static final int REDIS_DB = 1;

        private Platform() {
        }
    }

    /**
     * 认证授权服务
     */
    public static class Iam {
        public static final int REDIS_DB = 3;

        private Iam() {
        }
    }

    /**
     * 管理服务
     */
    public static class Admin {
        public static final int REDIS_DB = 4;

        private Admin() {
        }
    }
}
