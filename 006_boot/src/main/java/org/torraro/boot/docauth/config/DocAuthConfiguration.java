/*
 * Registers default beans for document-authority calculation, each only when the application has
 * not defined its own bean of that type. The repository and the calculation service are built as
 * plain implementations and optionally wrapped in cache-backed decorators, chosen by flags in
 * DocAuthProperties. The calculation service receives whichever repository bean results, so
 * enabling the repository cache also affects calculation. DocAuthServiceImpl then receives the
 * calculation service through its autowired setter.
 */
package org.torraro.boot.docauth.config;

import org.apache.commons.lang3.BooleanUtils;
import org.torraro.boot.docauth.app.service.DocAuthService;
import org.torraro.boot.docauth.app.service.impl.DocAuthServiceImpl;
import org.torraro.boot.docauth.domain.factory.UserDocContextFactory;
import org.torraro.boot.docauth.domain.factory.impl.DefaultUserDocContextFactory;
import org.torraro.boot.docauth.domain.repository.DocAuthRepository;
import org.torraro.boot.docauth.domain.service.DocAuthCalcService;
import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.boot.docauth.domain.service.impl.CacheDocAuthCalcServiceImpl;
import org.torraro.boot.docauth.domain.service.impl.DocAuthCalcServiceImpl;
import org.torraro.boot.docauth.domain.service.impl.RedisDocAuthCheckServiceImpl;
import org.torraro.boot.docauth.infra.repository.impl.CacheDocAuthRepositoryImpl;
import org.torraro.boot.docauth.infra.repository.impl.DocAuthRepositoryImpl;
import org.torraro.core.redis.RedisHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(DocAuthProperties.class)
public class DocAuthConfiguration {

    private DocAuthProperties docAuthProperties;

    @Autowired
    public void setDocAuthProperties(DocAuthProperties docAuthProperties) {
        this.docAuthProperties = docAuthProperties;
    }

    @Bean
    @ConditionalOnMissingBean(DocAuthRepository.class)
    public DocAuthRepository docAuthRepository(RedisHelper redisHelper) {
        DocAuthRepository docAuthRepository = new DocAuthRepositoryImpl(redisHelper);
        DocAuthProperties.Cache.Repository repository = docAuthProperties.getCache().getRepository();
        if (BooleanUtils.isTrue(repository.getEnabled())) {
            docAuthRepository = new CacheDocAuthRepositoryImpl(docAuthRepository, repository);
        }
        return docAuthRepository;
    }

    @Bean
    @ConditionalOnMissingBean(DocAuthCheckService.class)
    public DocAuthCheckService docAuthCheckService() {
        return new RedisDocAuthCheckServiceImpl();
    }

    @Bean
    @ConditionalOnMissingBean(DocAuthCalcService.class)
    public DocAuthCalcService docAuthCalcService(DocAuthRepository docAuthRepository, DocAuthCheckService docAuthCheckService) {
        DocAuthCalcService docAuthCalcService = new DocAuthCalcServiceImpl(docAuthRepository, docAuthCheckService);
        DocAuthProperties.Cache.Calculate calculate = docAuthProperties.getCache().getCalculate();
        if (BooleanUtils.isTrue(calculate.getEnabled())) {
            docAuthCalcService = new CacheDocAuthCalcServiceImpl(docAuthCalcService, calculate);
        }
        return docAuthCalcService;
    }

    @Bean
    @ConditionalOnMissingBean(DocAuthService.class)
    public DocAuthService docAuthService() {
        return new DocAuthServiceImpl();
    }

    @Bean
    @ConditionalOnMissingBean(UserDocContextFactory.class)
    public UserDocContextFactory userDocContextFactory() {
        return new DefaultUserDocContextFactory();
    }

}
