/*
 * Registers one tk.mybatis MapperScannerConfigurer bean definition when EnableTorraRoPlatform
 * imports this class, so mapper interfaces in the annotated class's package become MyBatis mapper
 * beans.
 */
package org.torraro.autoconfigure.platform;

import java.util.Properties;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

import io.pelnetro.mybatis.common.BaseMapper;
import io.pelnetro.mybatis.common.PlatformEntityResolve;

/**
 * 注册 tk.mybatis 的 Mapper 扫描：带 {@link EnableTorraRoPlatform} 的类所在包下继承 {@link BaseMapper} 的接口
 */
public class PlatformMapperScannerRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Properties properties = new Properties();
        // Generic CRUD methods come from tk.mybatis's Mapper, and PlatformEntityResolve resolves
        // the entity metadata.
        properties.setProperty("mappers", tk.mybatis.mapper.common.Mapper.class.getName());
        properties.setProperty("resolveClass", PlatformEntityResolve.class.getName());
        properties.setProperty("notEmpty", "false");
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(tk.mybatis.spring.mapper.MapperScannerConfigurer.class);
        // This is the package of the annotated class, so com.acme.App gives com.acme; subpackages
        // are scanned too.
        builder.addPropertyValue("basePackage", ClassUtils.getPackageName(metadata.getClassName()));
        // Only interfaces assignable to BaseMapper are picked up, and other interfaces in the
        // package are ignored.
        builder.addPropertyValue("markerInterface", BaseMapper.class);
        // The factory is referenced by name, so a SqlSessionFactory bean called sqlSessionFactory
        // must exist.
        builder.addPropertyValue("sqlSessionFactoryBeanName", "sqlSessionFactory");
        builder.addPropertyValue("properties", properties);
        registry.registerBeanDefinition(PlatformMapperScannerRegistrar.class.getName(), builder.getBeanDefinition());
    }
}
