package org.norbevia.platfrom.starter;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.torraro.autoconfigure.platform.EnableTorraRoPlatform;

/**
 * Test application: the part's auto-configuration plus the platform framework the program enables
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableTorraRoPlatform
public class StarterTestApplication {
}
