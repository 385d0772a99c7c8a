package org.norbevia.platfrom.starter.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * 菜单/权限集/多语言检查的自动配置：扫描本包的控制器、服务、仓库与 Mapper
 */
@Configuration(proxyBeanMethods = false)
@ComponentScan(basePackages = "org.norbevia.platfrom.starter",
        excludeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = StarterAutoConfiguration.class))
@MapperScan("org.norbevia.platfrom.starter.infra.mapper")
public class StarterAutoConfiguration {
}
