package org.torraro.autoconfigure.platform;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用平台框架：通用 Mapper 扫描（注解所在类的包下继承 BaseMapper 的接口）、分页与审计拦截、
 * 分页参数解析、登录校验、异常响应、值集与配置维护
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import({PlatformConfiguration.class, PlatformMapperScannerRegistrar.class})
public @interface EnableTorraRoPlatform {
}
