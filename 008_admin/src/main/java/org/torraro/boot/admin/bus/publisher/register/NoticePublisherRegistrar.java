/*
 * Runs when a configuration class with `@EnableNoticePublisher` is imported, and turns each
 * `@NoticePublisher` interface into a NoticePublisherFactoryBean bean definition. The annotation's
 * `publishers` and `publisherPackages` attributes pick explicit interfaces and packages to scan.
 * When both are empty, the package of the importing class is scanned instead. Both registration
 * paths check that the type is an interface carrying the annotation and set the "type" property.
 * Each registers the definition under the binary class name, with the qualifier as an alias.
 * Spring injects the Environment and ResourceLoader through the Aware setters before
 * `registerBeanDefinitions` is called.
 */
package org.torraro.boot.admin.bus.publisher.register;

import java.util.Arrays;
import java.util.Map;

import org.torraro.boot.admin.bus.publisher.annotation.EnableNoticePublisher;
import org.torraro.boot.admin.bus.publisher.annotation.NoticePublisher;
import org.torraro.boot.admin.bus.util.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.StringUtils;

/**
 * 通知消息发布者自动注册，动态代理id生成规则为 {@link NoticePublisher#qualifier()}，如果该值为空，接口类如果比只有简单名，像{@code AnnoyNoticePublisher}
 * 的匿名接口，就必须在{@link NoticePublisher#qualifier()}中显示指定值，否则将抛出异常
 */
public class NoticePublisherRegistrar implements ImportBeanDefinitionRegistrar, ResourceLoaderAware, EnvironmentAware {
    private static final Logger logger = LoggerFactory.getLogger(NoticePublisherRegistrar.class);
    private static final String PUBLISHER_CLASSES_ATTRIBUTE_NAME = "publishers";
    private static final String PUBLISHER_PACKAGES_ATTRIBUTE_NAME = "publisherPackages";
    private ResourceLoader resourceLoader;
    private Environment environment;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        Map<String, Object> attributes = importingClassMetadata.getAnnotationAttributes(EnableNoticePublisher.class.getName());

        // attributes is null when the importing class has no @EnableNoticePublisher. Setting
        // torraro.admin.bus.enable to false (default true) skips all registration.
        if (attributes == null || !environment.getProperty("torraro.admin.bus.enable", Boolean.class, true)) {
            return;
        }

        // 注册上下文指定的发布者及其所在的包，或者注册上下文包下全部发布者 (context-package 包含所以子包)
        Class<?>[] publisherClasses = (Class<?>[]) attributes.get(PUBLISHER_CLASSES_ATTRIBUTE_NAME);
        String[] publisherPackages = (String[]) attributes.get(PUBLISHER_PACKAGES_ATTRIBUTE_NAME);

        // Classes and packages are handled independently, so both can be given in the same
        // annotation.
        if (publisherClasses.length > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("[NOTICE] Register the specified NoticePublisher class : {}", Arrays.toString(publisherClasses));
            }
            registerPublisherWithClasses(publisherClasses, registry);
        }

        if (publisherPackages.length > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("[NOTICE] Register the NoticePublisher under the specified package : {}", Arrays.toString(publisherPackages));
            }
            registerPublisherWithPackages(publisherPackages, registry);
        }

        // Default scan root, e.g. an importing class `com.example.App` yields `com.example`, whose
        // subpackages are included too.
        if (publisherClasses.length == 0 && publisherPackages.length == 0) {
            String basePackage = getBasePackage(importingClassMetadata);
            logger.debug("[NOTICE] Register the NoticePublisher under the default package : {}", basePackage);
            registerPublisherWithPackage(basePackage, registry);
        }
    }

    private void registerPublisherWithClasses(Class<?>[] publisherClasses, BeanDefinitionRegistry registry) {
        for (Class<?> publisherClass : publisherClasses) {
            registerPublisherWithClass(publisherClass, registry);
        }
    }

    private void registerPublisherWithClass(Class<?> publisherClass, BeanDefinitionRegistry registry) {
        // Interface check runs before the annotation lookup, so a class fails with the interface
        // message even if annotated.
        Assert.isTrue(publisherClass.isInterface(), "[NOTICE] @NoticePublisher can only be specified on an interface : %s", publisherClass);
        NoticePublisher publisherClassAnnotation = publisherClass.getAnnotation(NoticePublisher.class);
        Assert.notNull(publisherClassAnnotation, "[NOTICE] The @NoticePublisher annotation is missing for class %s", publisherClass);

        AbstractBeanDefinition beanDefinition = BeanDefinitionBuilder
                .genericBeanDefinition(NoticePublisherFactoryBean.class)
                .getBeanDefinition();
        // The class name is passed as a string, and Spring converts it to the Class for `setType`
        // when creating the factory bean.
        beanDefinition.getPropertyValues()
                .add("type", publisherClass.getCanonicalName());
        // Properties not set explicitly on the factory bean are autowired by type.
        beanDefinition.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_TYPE);
        // `@Primary` on the interface makes the proxy the preferred bean when several beans match
        // the interface type.
        beanDefinition.setPrimary(publisherClass.isAnnotationPresent(Primary.class));

        // Example: `com.x.OrderNoticePublisher` with an empty qualifier is registered as
        // `com.x.OrderNoticePublisher` with alias `notice-publisher:orderNoticePublisher`.
        BeanDefinitionReaderUtils.registerBeanDefinition(
                new BeanDefinitionHolder(beanDefinition, publisherClass.getName(), new String[]{getQualifier(publisherClassAnnotation, publisherClass)}), registry);
    }

    private void registerPublisherWithPackages(String[] publisherPackages, BeanDefinitionRegistry registry) {
        // One scanner is built and reused for every listed package; the include filter limits
        // candidates to types annotated with `@NoticePublisher`.
        ClassPathScanningCandidateComponentProvider scanner = getScanner();
        scanner.setResourceLoader(resourceLoader);
        scanner.addIncludeFilter(new AnnotationTypeFilter(NoticePublisher.class));
        for (String publisherPackage : publisherPackages) {
            registerPublisherWithPackage(scanner, publisherPackage, registry);
        }
    }

    private void registerPublisherWithPackage(String basePackage, BeanDefinitionRegistry registry) {
        ClassPathScanningCandidateComponentProvider scanner = getScanner();
        scanner.setResourceLoader(resourceLoader);
        scanner.addIncludeFilter(new AnnotationTypeFilter(NoticePublisher.class));
        registerPublisherWithPackage(scanner, basePackage, registry);
    }

    private void registerPublisherWithPackage(ClassPathScanningCandidateComponentProvider scanner, String basePackage, BeanDefinitionRegistry registry) {
        // Candidates that are not AnnotatedBeanDefinition are skipped, since registration needs
        // their annotation metadata.
        scanner.findCandidateComponents(basePackage).forEach(beanDefinition -> {
            if (beanDefinition instanceof AnnotatedBeanDefinition) {
                registerPublisherWithBeanDefinition((AnnotatedBeanDefinition) beanDefinition, registry);
            }
        });
    }

    private void registerPublisherWithBeanDefinition(AnnotatedBeanDefinition definition, BeanDefinitionRegistry registry) {
        AnnotationMetadata annotationMetadata = definition.getMetadata();
        String className = annotationMetadata.getClassName();
        // The scanner's candidate rule lets interfaces through, so this assertion is what rejects
        // annotated classes found by scanning.
        Assert.isTrue(annotationMetadata.isInterface(), "[NOTICE] @NoticePublisher can only be specified on an interface : %s", annotationMetadata.getClassName());
        // Works from class metadata read by the scanner, so the annotation values arrive as a
        // name-to-value map, not as an annotation instance.
        Map<String, Object> attributes = annotationMetadata.getAnnotationAttributes(NoticePublisher.class.getCanonicalName());
        Assert.notNull(attributes, "[NOTICE] The @NoticePublisher annotation is missing for class %s", annotationMetadata.getClassName());

        AbstractBeanDefinition beanDefinition = BeanDefinitionBuilder
                .genericBeanDefinition(NoticePublisherFactoryBean.class)
                .getBeanDefinition();
        beanDefinition.getPropertyValues()
                .add("type", className);
        beanDefinition.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_TYPE);
        // `@Primary` is detected from metadata, with the same effect as the class-based path.
        beanDefinition.setPrimary(annotationMetadata.getAnnotationAttributes(Primary.class.getCanonicalName()) != null);

        BeanDefinitionReaderUtils.registerBeanDefinition(
                new BeanDefinitionHolder(beanDefinition, annotationMetadata.getClassName(), new String[]{getQualifier(attributes, className)}), registry);
    }

    /**
     * An explicit qualifier wins. Otherwise the simple name with a lower-cased first character is
     * prefixed with `notice-publisher:`. An anonymous class has an empty simple name, so it must
     * set the qualifier or the assertion fails.
     */
    private String getQualifier(NoticePublisher publisherClassAnnotation, Class<?> publisherClass) {
        if (StringUtils.hasText(publisherClassAnnotation.qualifier())) {
            return publisherClassAnnotation.qualifier();
        }
        String simpleName = publisherClass.getSimpleName();
        Assert.isTrue(StringUtils.hasText(simpleName), "[NOTICE] The anonymous class must specify the qualifier in the @NoticePublisher annotation : %s", publisherClass);
        char[] chars = simpleName.toCharArray();
        chars[0] = Character.toLowerCase(chars[0]);
        return "notice-publisher:" + new String(chars);
    }

    private String getQualifier(Map<String, Object> attributes, String className) {
        // Reads the qualifier from the attribute map; the rest mirrors the class-based variant.
        String qualifier = String.valueOf(attributes.get("qualifier"));
        if (StringUtils.hasText(qualifier)) {
            return qualifier;
        }
        // The simple name is the text after the last dot, e.g. `com.x.AlertPublisher` gives
        // `AlertPublisher`, and then `notice-publisher:alertPublisher`.
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        Assert.isTrue(StringUtils.hasText(simpleName), "[NOTICE] The anonymous class must specify the qualifier in the @NoticePublisher annotation : %s", className);
        char[] chars = simpleName.toCharArray();
        chars[0] = Character.toLowerCase(chars[0]);
        return "notice-publisher:" + new String(chars);
    }

    private String getBasePackage(AnnotationMetadata importingClassMetadata) {
        String className = importingClassMetadata.getClassName();
        // The importing class must be in a named package; with no dot, `lastIndexOf` returns -1
        // and `substring(0, -1)` throws.
        return className.substring(0, className.lastIndexOf('.'));
    }

    protected ClassPathScanningCandidateComponentProvider getScanner() {

        // Passing false turns off the default component filters, so only the include filters added
        // by callers select candidates.
        return new ClassPathScanningCandidateComponentProvider(false, this.environment) {

            // Independent means a top-level or static nested type, so nested interfaces qualify,
            // while annotation types are excluded.
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                // 允许内部接口被扫描
                return (beanDefinition.getMetadata().isIndependent()) && !beanDefinition.getMetadata().isAnnotation();
            }
        };
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Used for the enable-property check and handed to every scanner; it must be set before
        // `registerBeanDefinitions`.
        this.environment = environment;
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        // Applied to each scanner so classpath resources resolve through the context's loader.
        this.resourceLoader = resourceLoader;
    }
}
