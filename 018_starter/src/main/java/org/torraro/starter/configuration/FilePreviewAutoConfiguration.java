package org.torraro.starter.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Scans org.torraro.starter.fileview so its components, such as FileInit, get registered.
 */
@Configuration
@ComponentScan(basePackages = "org.torraro.starter.fileview")
public class FilePreviewAutoConfiguration {
}
