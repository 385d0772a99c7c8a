package org.torraro.plugin.platform.customize;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.torraro.autoconfigure.platform.EnableTorraRoPlatform;

/**
 * Test service: the platform framework plus the plug-in as its spring.factories joins it
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableTorraRoPlatform
public class CustomizeTestApplication {
}
