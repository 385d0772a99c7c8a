/*
 * Matches only when the model-source property equals model, ignoring case.
 */
package org.torraro.boot.customize.autoconfigure;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 业务模型取自模型设计服务：torraro.customize.model-source=model
 */
public class ConditionModelService implements Condition {

    /**
     * Key shared with ConditionLocalService; with both conditions in use, exactly one of them
     * matches for any value.
     */
    public static final String PROPERTY = "torraro.customize.model-source";
    public static final String MODEL = "model";

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Comparing from the constant side handles a missing property, which gives null and
        // therefore false; Model or MODEL also match.
        return MODEL.equalsIgnoreCase(context.getEnvironment().getProperty(PROPERTY));
    }
}
