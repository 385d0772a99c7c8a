package org.torraro.starter.driver.core;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * The starter as an application joins it: auto-configuration only.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class DriverTestApplication {
}
