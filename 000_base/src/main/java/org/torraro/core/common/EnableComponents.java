/*
 * Imports classes named by string only when they are on the classpath. ComponentsSelector reads
 * the type attribute of the annotated class and returns the names that ClassUtils can load.
 */
package org.torraro.core.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Map;

import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

/**
 * 按类名启用组件：类路径中存在的类注册为 Bean，不存在的忽略
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(EnableComponents.ComponentsSelector.class)
public @interface EnableComponents {

    /**
     * @return 组件类的全限定名
     */
    String[] type() default {};

    /**
     * 选出类路径中存在的组件类
     */
    class ComponentsSelector implements ImportSelector {

        @Override
        public String[] selectImports(AnnotationMetadata metadata) {
            Map<String, Object> attributes = metadata.getAnnotationAttributes(EnableComponents.class.getName());
            // When the importing class has no EnableComponents attributes, nothing is imported.
            if (attributes == null) {
                return new String[0];
            }
            ClassLoader classLoader = ClassUtils.getDefaultClassLoader();
            // For type {a.B, x.Missing}, only a.B is returned when x.Missing is absent, so the
            // missing class is dropped rather than failing the import.
            return Arrays.stream((String[]) attributes.get("type"))
                    .filter(type -> ClassUtils.isPresent(type, classLoader))
                    .toArray(String[]::new);
        }
    }
}
