/*
 * Runtime-retained parameter annotation whose required ParamType value marks the argument as a
 * request parameter or as the request body.
 */
package org.torraro.starter.driver.core.infra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.torraro.starter.driver.core.infra.constant.ParamType;

/**
 * 标识此参数为 RequestParam 还是 RequestBody
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryParam {

    ParamType type();
}
