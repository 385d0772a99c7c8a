/*
 * Gives controllers validObject and validList, which call each other. Collections, including
 * nested ones, are checked element by element, and the first violation is thrown as
 * CommonException.
 */
package org.torraro.core.base;

import java.util.Collection;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;

import io.pelnetro.core.exception.CommonException;

/**
 * 控制器基类：参数校验
 */
public abstract class BaseController {

    @Autowired(required = false)
    private Validator validator;

    /**
     * 按 javax.validation 注解校验对象（集合逐个校验其元素），不通过时抛出 CommonException（第一条违规信息）
     */
    protected void validObject(Object object, Class<?>... groups) {
        // Null objects and null elements are skipped, and nothing is checked when no Validator
        // bean is present.
        if (validator == null || object == null) {
            return;
        }
        if (object instanceof Collection) {
            validList((Collection<?>) object, groups);
            return;
        }
        Set<ConstraintViolation<Object>> violations = validator.validate(object, groups);
        if (!violations.isEmpty()) {
            ConstraintViolation<Object> violation = violations.iterator().next();
            // The text is the property path then the message, such as name must not be null; when
            // there are several violations, the Set decides which one is used.
            throw new CommonException(violation.getPropertyPath() + " " + violation.getMessage());
        }
    }

    /**
     * 逐个校验集合中的对象
     */
    protected void validList(Collection<?> objects, Class<?>... groups) {
        if (objects != null) {
            objects.forEach(object -> validObject(object, groups));
        }
    }
}
