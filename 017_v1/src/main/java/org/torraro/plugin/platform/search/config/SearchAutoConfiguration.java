package org.torraro.plugin.platform.search.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import io.pelnetro.mybatis.common.BaseMapper;
import tk.mybatis.spring.annotation.MapperScan;

/**
 * 高级检索自动装配：控制器、服务、资源库与通用 Mapper
 */
@Configuration
@ComponentScan(basePackages = "org.torraro.plugin.platform.search")
@MapperScan(basePackages = "org.torraro.plugin.platform.search.infra.mapper", markerInterface = BaseMapper.class,
        properties = {"mappers=tk.mybatis.mapper.common.Mapper", "resolveClass=io.pelnetro.mybatis.common.PlatformEntityResolve", "notEmpty=false"})
public class SearchAutoConfiguration {
}
