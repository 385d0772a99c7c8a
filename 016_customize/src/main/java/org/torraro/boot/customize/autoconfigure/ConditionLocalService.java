/*
 * Matches unless the model-source property equals model, ignoring case, so it is the exact
 * complement of ConditionModelService.
 */
package org.torraro.boot.customize.autoconfigure;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 业务模型取自本库（未设 torraro.customize.model-source=model 时）
 */
public class ConditionLocalService implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // When the property is unset, getProperty returns null, equalsIgnoreCase gives false, and
        // this condition matches.
        return !ConditionModelService.MODEL.equalsIgnoreCase(context.getEnvironment().getProperty(ConditionModelService.PROPERTY));
    }
}
