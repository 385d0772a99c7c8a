/*
 * Gives application services validList, which checks each element with the injected Bean
 * Validation validator and throws CommonException at the first invalid one.
 */
package org.torraro.core.base;

import java.util.Collection;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;

import io.pelnetro.core.exception.CommonException;

/**
 * 应用服务基类：参数校验
 */
public abstract class BaseAppService {

    /**
     * The injection is optional; without a Validator bean, validList does nothing.
     */
    @Autowired(required = false)
    private Validator validator;

    /**
     * 逐个按 javax.validation 注解校验集合中的对象，不通过时抛出 CommonException（第一条违规信息）
     */
    protected void validList(Collection<?> objects, Class<?>... groups) {
        if (validator == null || objects == null) {
            return;
        }
        for (Object object : objects) {
            Set<ConstraintViolation<Object>> violations = validator.validate(object, groups);
            if (!violations.isEmpty()) {
                // Violations come as a Set, so which one is reported depends on its iteration
                // order; the text is the property path then the message, like name must not be
                // null.
                ConstraintViolation<Object> violation = violations.iterator().next();
                throw new CommonException(violation.getPropertyPath() + " " + violation.getMessage());
            }
        }
    }
}
