package org.torraro.boot.customize.dto;

/**
 * 组织与角色下缓存的个性化配置
 */
public class CustomizeConfig {
}
