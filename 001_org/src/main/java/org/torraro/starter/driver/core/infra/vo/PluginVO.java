/*
 * Plain data holder for one plugin's metadata. Lombok generates accessors, equals/hashCode,
 * toString, a no-argument constructor, an all-argument constructor and a builder.
 */
package org.torraro.starter.driver.core.infra.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *   获取到的插件信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PluginVO {
	private Long pluginId;
	private String pluginCode;
	private String description;
	private String pluginVersion;
	private String pluginPurpose;
	private String pluginType;
	private String pluginPath;
	private String pluginName;
	private String pluginFingerprint;
	private Integer enabledFlag;
	private Long tenantId;
}
