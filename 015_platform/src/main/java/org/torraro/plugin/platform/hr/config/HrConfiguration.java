package org.torraro.plugin.platform.hr.config;

import io.pelnetro.mybatis.common.BaseMapper;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * 组织人员插件：服务、资源库与通用 Mapper 扫描（与平台的 Mapper 扫描同样的 tk.mybatis 设置）
 */
@Configuration
@ComponentScan({"org.torraro.plugin.platform.hr.app", "org.torraro.plugin.platform.hr.infra.repository"})
@MapperScan(basePackages = "org.torraro.plugin.platform.hr.infra.mapper", markerInterface = BaseMapper.class,
        properties = {"mappers=tk.mybatis.mapper.common.Mapper",
                "resolveClass=io.pelnetro.mybatis.common.PlatformEntityResolve", "notEmpty=false"})
public class HrConfiguration {
}
