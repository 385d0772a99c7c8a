/*
 * Starts the platform service as a Spring Boot application, with annotations enabling discovery
 * registration, Feign clients, async execution, trace IDs and the EnableTorraRoPlatform setup.
 */
package org.torraro.platform;

import com.rendato.tracer.annotation.EnabledTraceId;

import org.torraro.autoconfigure.platform.EnableTorraRoPlatform;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 平台服务启动类
 *
 */
@EnableTorraRoPlatform
@EnableDiscoveryClient
@SpringBootApplication
@EnableFeignClients
@EnabledTraceId
@EnableAsync
public class IcsplatformsaasApplication {

	/**
	 * Passes the command-line arguments to Spring, which builds the context from this class's
	 * annotations.
	 */
	public static void main(String[] args) {
		SpringApplication.run(IcsplatformsaasApplication.class, args);
	}
}
