package org.torraro.starter.keyencrypt.json.context;

/**
 * 不匹配任何的 key
 */
public class NoneMatchValueContext implements EncryptionContext {
}
