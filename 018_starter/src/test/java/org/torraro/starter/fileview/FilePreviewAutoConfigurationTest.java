/*
 * Boots a small application with preview type onlyOffice and no web server, whose App supplies one
 * FileUpdateService, and checks that the bound config reads onlyOffice and that FileRegistry holds
 * that same bean. A separate context with two update services then runs FileInit by hand and must
 * leave the registry as it was.
 */
package org.torraro.starter.fileview;

import static org.assertj.core.api.Assertions.assertThat;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import org.junit.jupiter.api.Test;
import org.torraro.starter.configuration.FilePreviewAutoConfiguration;
import org.torraro.starter.configuration.FilePreviewConfig;
import org.torraro.starter.fileview.init.FileInit;
import org.torraro.starter.fileview.registry.FileRegistry;
import org.torraro.starter.fileview.service.FileUpdateService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The file-view starter as a service joins it: settings bound and the one update service registered
 * at start.
 */
@SpringBootTest(classes = FilePreviewAutoConfigurationTest.App.class, properties = {
        "spring.main.web-application-type=none", "torraro.file.preview-type=onlyOffice"})
class FilePreviewAutoConfigurationTest {

    @Autowired
    private FilePreviewConfig filePreviewConfig;
    @Autowired
    private FileUpdateService fileUpdateService;

    @Test
    void singleUpdateServiceRegisteredAtStart() {
        assertThat(filePreviewConfig.getPreviewType()).isEqualTo("onlyOffice");
        // FileRegistry is read statically, so what this context registered stays visible across
        // the JVM.
        assertThat(FileRegistry.getFileUpdateService()).isSameAs(fileUpdateService);
    }

    @Test
    void redundantUpdateServicesAreNotRegistered() {
        // Captured first because the registry is shared; the check is that the two-service context
        // does not overwrite it.
        FileUpdateService registered = FileRegistry.getFileUpdateService();
        // Only the helper and the file-preview auto-configurations, plus two distinct stubs from
        // the same factory method.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ApplicationContextHelper.class, FilePreviewAutoConfiguration.class))
                .withBean("first", FileUpdateService.class, App::updateService)
                .withBean("second", FileUpdateService.class, App::updateService)
                .run(context -> {
                    // FileInit is run explicitly rather than relied on to run when the context
                    // starts.
                    context.getBean(FileInit.class).run();
                    assertThat(FileRegistry.getFileUpdateService()).isSameAs(registered);
                });
    }

    @Configuration
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    static class App {
        /**
         * Static so App::updateService works as a plain supplier above; each call returns a new
         * stub answering 1 to both updates.
         */
        @Bean
        static FileUpdateService updateService() {
            return new FileUpdateService() {
                @Override
                public Long updateByKey(Long tenantId, String fileKey, byte[] bytes) {
                    return 1L;
                }

                @Override
                public Long updateByUrl(Long tenantId, String fileUrl, String fileName, String tokenUrl, byte[] bytes) {
                    return 1L;
                }
            };
        }
    }
}
