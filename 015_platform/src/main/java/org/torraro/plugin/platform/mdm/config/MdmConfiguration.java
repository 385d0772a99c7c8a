package org.torraro.plugin.platform.mdm.config;

import io.pelnetro.mybatis.common.BaseMapper;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * 主数据（币种）插件：服务与通用 Mapper 扫描（与平台的 Mapper 扫描同样的 tk.mybatis 设置）
 */
@Configuration
@ComponentScan("org.torraro.plugin.platform.mdm.app")
@MapperScan(basePackages = "org.torraro.plugin.platform.mdm.infra.mapper", markerInterface = BaseMapper.class,
        properties = {"mappers=tk.mybatis.mapper.common.Mapper",
                "resolveClass=io.pelnetro.mybatis.common.PlatformEntityResolve", "notEmpty=false"})
public class MdmConfiguration {
}
