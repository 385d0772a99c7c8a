/*
 * Wires the seed-data feature into Spring and binds SeedDataProperties. It is active unless
 * torraro.seeddata.enabled is set to something other than true, and it scans its own package. The
 * Snowflake ID service and the PostgreSQL parameter converter are created only when their
 * libraries are on the classpath, and the processor accepts either being absent. The service
 * combines any registered SeedDataLoader beans, the processor and an optional DataSource, and the
 * endpoint exposes that service over HTTP.
 */
package org.torraro.boot.admin.seeddata;

import java.util.List;

import javax.sql.DataSource;

import org.torraro.boot.admin.seeddata.api.controller.v1.SeedDataEndpoint;
import org.torraro.boot.admin.seeddata.config.SeedDataProperties;
import org.torraro.boot.admin.seeddata.service.PGConvertParameterService;
import org.torraro.boot.admin.seeddata.service.SeedDataLoader;
import org.torraro.boot.admin.seeddata.service.SeedDataProcessor;
import org.torraro.boot.admin.seeddata.service.SeedDataService;
import org.torraro.boot.admin.seeddata.service.SnowflakeService;
import org.torraro.boot.admin.seeddata.service.impl.PGConvertParameterServiceImpl;
import org.torraro.boot.admin.seeddata.service.impl.SeedDataProcessorImpl;
import org.torraro.boot.admin.seeddata.service.impl.SeedDataServiceImpl;
import org.torraro.boot.admin.seeddata.service.impl.SnowflakeServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
@EnableConfigurationProperties(SeedDataProperties.class)

@ConditionalOnProperty(prefix = "torraro.seeddata", name = "enabled", havingValue = "true", matchIfMissing = true)
public class SeedDataAutoConfiguration {
    @Bean
    @ConditionalOnClass(name = "io.pelnetro.mybatis.helper.snowflake.SnowflakeHelper")
    public SnowflakeService snowflakeService() {
        return new SnowflakeServiceImpl();
    }

    @Bean
    @ConditionalOnClass(name = "org.postgresql.util.PGobject")
    public PGConvertParameterService pGConvertParameterService() {
        return new PGConvertParameterServiceImpl();
    }

    /**
     * With required = false, null is passed for either argument whose conditional bean above was
     * not created.
     */
    @Bean
    public SeedDataProcessor seedDataProcessor(@Autowired(required = false) SnowflakeService snowflakeService,
                                               @Autowired(required = false) PGConvertParameterService pGConvertParameterService) {
        return new SeedDataProcessorImpl(snowflakeService, pGConvertParameterService);
    }

    /**
     * With required = false, having no SeedDataLoader beans or no DataSource bean makes Spring
     * pass null rather than fail at startup.
     */
    @Bean
    public SeedDataService seedDataService(@Autowired(required = false) List<SeedDataLoader> loaders,
                                           SeedDataProcessor seedDataProcessor, @Autowired(required = false) DataSource dataSource) {
        return new SeedDataServiceImpl(loaders, seedDataProcessor, dataSource);
    }

    @Bean
    public SeedDataEndpoint seedDataEndpoint(SeedDataService seedDataService) {
        return new SeedDataEndpoint(seedDataService);
    }
}
