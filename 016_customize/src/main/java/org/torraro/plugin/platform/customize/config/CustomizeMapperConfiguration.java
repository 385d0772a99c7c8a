package org.torraro.plugin.platform.customize.config;

import io.pelnetro.mybatis.common.BaseMapper;

import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * 个性化插件的通用 Mapper 扫描（与平台的 Mapper 扫描同样的 tk.mybatis 设置）
 */
@Configuration
@MapperScan(basePackages = "org.torraro.plugin.platform.customize", markerInterface = BaseMapper.class,
        properties = {"mappers=tk.mybatis.mapper.common.Mapper",
                "resolveClass=io.pelnetro.mybatis.common.PlatformEntityResolve", "notEmpty=false"})
public class CustomizeMapperConfiguration {
}
