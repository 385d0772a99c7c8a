package org.torraro.starter.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from the torraro.file properties. previewType defaults to an empty string, so it is never
 * null unless set to null.
 */
@ConfigurationProperties(prefix = "torraro.file")
@Component
public class FilePreviewConfig {
    private String previewType="";

    public String getPreviewType() {
        return previewType;
    }

    public FilePreviewConfig setPreviewType(String previewType) {
        this.previewType = previewType;
        return this;
    }
}
