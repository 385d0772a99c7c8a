/*
 * Starts a non-web Spring Boot application before each test, with logger group sql made of
 * com.demo.mapper and com.demo.dao at INFO, and closes it after. The tests check IcsLog's level
 * setters and DynamicLevelLog against that group, so each starts from INFO.
 */
package com.rendato.logger;

import static org.assertj.core.api.Assertions.assertThat;

import com.rendato.logger.ibatis.DynamicLevelLog;
import com.rendato.logger.utils.IcsLog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.logging.LogLevel;
import org.springframework.context.ConfigurableApplicationContext;

class DynamicLogLevelTest {

    @SpringBootApplication
    static class App {
    }

    private ConfigurableApplicationContext context;

    @BeforeEach
    void start() {
        context = SpringApplication.run(App.class, "--logging.group.sql=com.demo.mapper,com.demo.dao",
                "--logging.level.sql=INFO", "--spring.main.web-application-type=none");
    }

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void setLevelChangesGroupMembersAndReturnsEffectiveLevel() {
        // The setter returns the level now in effect, DEBUG here.
        assertThat(IcsLog.setDebug("sql")).isEqualTo(LogLevel.DEBUG);
        // Without arguments the logger is expected to be named after the calling class.
        assertThat(IcsLog.getLogger().getName()).isEqualTo(DynamicLogLevelTest.class.getName());
        // Setting the group changes its members, as com.demo.dao shows.
        assertThat(org.slf4j.LoggerFactory.getLogger("com.demo.dao").isDebugEnabled()).isTrue();
        assertThat(IcsLog.setInfo(DynamicLogLevelTest.class)).isEqualTo(LogLevel.INFO);
    }

    @Test
    void dynamicLevelLogFollowsSqlLevelButNotForMybatisOwnLoggers() {
        // This name is outside the sql group, yet it is expected to follow the group's level.
        DynamicLevelLog mapperLog = new DynamicLevelLog("com.other.UserMapper.select");
        DynamicLevelLog mybatisLog = new DynamicLevelLog("org.apache.ibatis.Some");
        assertThat(mapperLog.isDebugEnabled()).isFalse();
        IcsLog.setLevel("sql", LogLevel.TRACE);
        assertThat(mapperLog.isTraceEnabled()).isTrue();
        // MyBatis's own loggers stay off even with sql at TRACE.
        assertThat(mybatisLog.isDebugEnabled()).isFalse();
        IcsLog.setLevel("sql", LogLevel.INFO);
        assertThat(mapperLog.isDebugEnabled()).isFalse();
    }
}
