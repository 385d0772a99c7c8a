/*
 * Spring Boot runs this once after startup: it logs and then asks the file cache to delete every
 * entry in its directory, so files left from an earlier run are not served as cached values.
 */
package org.torraro.starter.driver.core.infra.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 启动时清理缓存
 * </p>
 *
 */
@Component
public class FileCacheCleanRunner implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(FileCacheCleanRunner.class);

    private final FileCacheHelper fileCacheHelper;

    public FileCacheCleanRunner(FileCacheHelper fileCacheHelper) {
        this.fileCacheHelper = fileCacheHelper;
    }

    @Override
    public void run(String... args) throws Exception {
        log.info("===> clean all file cache...");
        fileCacheHelper.cleanAllFileCache();
    }
}
