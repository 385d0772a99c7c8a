/*
 * Registers the data audit beans only when torraro.audit.data.enable is "true". Two converter
 * handlers are built first, a column remark handler and a record remark handler. The
 * AuditDataChangeHandler then receives both, together with Redis access, the audit log producer
 * and the application name. Spring creates the two handlers before the change handler because they
 * are its parameters. A static block adds the audit message bundle base name when the class is
 * initialized.
 */
package org.torraro.boot.monitor.audit.data.autoconfigure;

import org.torraro.boot.monitor.audit.data.handler.AuditDataChangeHandler;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkConverterHandler;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartColumnDisplayConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartColumnWhoConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueDateConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueEnableConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueFormatConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueLovConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartCurrentValueStringConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueDateConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueEnableConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueFormatConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueLovConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkPartPreviousValueStringConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.model.ColumnRemarkPartColumnTableModelConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.model.RecodeRemarkPartTableModelConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkConverterHandler;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkMergeResourceConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkPartActionResourceConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkPartTableApiModelConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkPartTableDisplayConverter;
import org.torraro.boot.monitor.audit.data.handler.converter.recode.RecodeRemarkPartUserDetailsHelperConverter;
import org.torraro.boot.monitor.audit.transfer.mq.AuditLogProducer;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.core.message.MessageAccessor;
import org.torraro.core.redis.RedisHelper;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * 数据审计配置: torraro.audit.data.enable=true 时, 数据变更交由数据审计处理器
 */
@Configuration
@ConditionalOnProperty(prefix = "torraro.audit.data", name = "enable", havingValue = "true")
public class DataAuditConfiguration {

    static {
        // Runs once, when the class is initialized, and adds the audit messages to the base names
        // that MessageAccessor resolves.
        MessageAccessor.addBasenames("classpath:messages/messages_audit");
    }

    @Bean
    public ColumnRemarkConverterHandler columnRemarkConverterHandler(RedisHelper redisHelper, ObjectProvider<LovAdapter> lovAdapter) {
        ColumnRemarkConverterHandler handler = new ColumnRemarkConverterHandler();
        handler.registerConverter(new ColumnRemarkPartColumnDisplayConverter());
        // The only column converter that needs Redis access.
        handler.registerConverter(new ColumnRemarkPartColumnTableModelConverter(redisHelper));
        handler.registerConverter(new ColumnRemarkPartColumnWhoConverter());
        // The current-value converters come in the same four kinds, format, enable, date and
        // string, as the previous-value converters registered after them.
        handler.registerConverter(new ColumnRemarkPartCurrentValueFormatConverter());
        handler.registerConverter(new ColumnRemarkPartCurrentValueEnableConverter());
        handler.registerConverter(new ColumnRemarkPartCurrentValueDateConverter());
        handler.registerConverter(new ColumnRemarkPartCurrentValueStringConverter());
        handler.registerConverter(new ColumnRemarkPartPreviousValueFormatConverter());
        handler.registerConverter(new ColumnRemarkPartPreviousValueEnableConverter());
        handler.registerConverter(new ColumnRemarkPartPreviousValueDateConverter());
        handler.registerConverter(new ColumnRemarkPartPreviousValueStringConverter());
        // When no LovAdapter bean exists, both LOV converters are left out and the handler is
        // still returned.
        lovAdapter.ifAvailable(adapter -> {
            handler.registerConverter(new ColumnRemarkPartCurrentValueLovConverter(adapter));
            handler.registerConverter(new ColumnRemarkPartPreviousValueLovConverter(adapter));
        });
        return handler;
    }

    /**
     * 记录注释的转换器登记在处理器共享的静态队列中, 先移除同类再登记, 避免重复
     */
    @Bean
    public RecodeRemarkConverterHandler recodeRemarkConverterHandler(RedisHelper redisHelper) {
        RecodeRemarkConverterHandler handler = new RecodeRemarkConverterHandler();
        // All six converter classes are removed before any is added, so a second build in the same
        // JVM ends with one instance of each rather than two.
        handler.unregisterConverter(RecodeRemarkPartTableDisplayConverter.class);
        handler.unregisterConverter(RecodeRemarkPartTableModelConverter.class);
        handler.unregisterConverter(RecodeRemarkPartTableApiModelConverter.class);
        handler.unregisterConverter(RecodeRemarkPartUserDetailsHelperConverter.class);
        handler.unregisterConverter(RecodeRemarkPartActionResourceConverter.class);
        handler.unregisterConverter(RecodeRemarkMergeResourceConverter.class);
        handler.registerConverter(new RecodeRemarkPartTableDisplayConverter());
        // As on the column side, only the model converter gets Redis access.
        handler.registerConverter(new RecodeRemarkPartTableModelConverter(redisHelper));
        handler.registerConverter(new RecodeRemarkPartTableApiModelConverter());
        handler.registerConverter(new RecodeRemarkPartUserDetailsHelperConverter());
        handler.registerConverter(new RecodeRemarkPartActionResourceConverter());
        handler.registerConverter(new RecodeRemarkMergeResourceConverter());
        return handler;
    }

    /**
     * Depends on both handler beans above, so it is created after them.
     */
    @Bean
    public AuditDataChangeHandler auditDataChangeHandler(RedisHelper redisHelper, AuditLogProducer auditLogProducer,
                                                         ColumnRemarkConverterHandler columnRemarkConverterHandler,
                                                         RecodeRemarkConverterHandler recodeRemarkConverterHandler,
                                                         Environment environment) {
        return new AuditDataChangeHandler(redisHelper, auditLogProducer, columnRemarkConverterHandler,
                recodeRemarkConverterHandler, environment.getProperty("spring.application.name", ""));
    }
}
