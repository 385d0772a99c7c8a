/*
 * Declares access rules on a controller method or class. PermissionInterceptor reads the method's
 * annotation before the class's, and lets a request through without a logged-in user when
 * permissionPublic or permissionWithin is true.
 */
package io.pelnetro.swagger.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.pelnetro.core.iam.ResourceLevel;

/**
 * 接口权限声明。permissionPublic 与 permissionWithin 的接口无需登录，其余接口需要登录用户
 */
@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {

    ResourceLevel level() default ResourceLevel.PROJECT;

    String[] roles() default {};

    boolean permissionLogin() default false;

    boolean permissionPublic() default false;

    boolean permissionWithin() default false;
}
