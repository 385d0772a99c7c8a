/*
 * Carries a file reference as a URL, a storage key and a token URL, with getters and setters that
 * return this so calls can be chained.
 */
package org.torraro.starter.fileview.dto;

public class FileDTO {
    private String fileUrl;
    private String fileKey;

    public String getFileUrl() {
        return fileUrl;
    }

    public FileDTO setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public String getFileKey() {
        return fileKey;
    }

    public FileDTO setFileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public FileDTO setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
        return this;
    }

    /**
     * Declared after its accessors, but it is read and written like the other two fields.
     */
    private String tokenUrl;
}
