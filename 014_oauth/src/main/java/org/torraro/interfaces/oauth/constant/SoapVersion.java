package org.torraro.interfaces.oauth.constant;

/**
 * soap版本
 */
public enum SoapVersion {
    /**
     * SOAP 1.1
     */
    SOAP11,
    /**
     * SOAP 1.2
     */
    SOAP12
}
