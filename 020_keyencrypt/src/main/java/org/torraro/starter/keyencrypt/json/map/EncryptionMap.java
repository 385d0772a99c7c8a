package org.torraro.starter.keyencrypt.json.map;

import org.torraro.starter.keyencrypt.json.context.EncryptionContext;

/**
 * 基于加密上下文EncryptionContext对一些Map特性进行包装
 *
 * @param <K> Key泛型
 * @param <V> Value泛型
 */
public interface EncryptionMap<K, V, M extends EncryptionContext> extends EncryptAbleMap<K, V> {

}
