package org.torraro.boot.autoconfig;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Scans org.torraro.boot.docauth and its subpackages, which picks up DocAuthConfiguration.
 */
@Configuration
@ComponentScan(value = {"org.torraro.boot.docauth"})
public class BootDocAuthAutoConfiguration {
}
