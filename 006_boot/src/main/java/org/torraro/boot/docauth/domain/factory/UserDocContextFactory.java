package org.torraro.boot.docauth.domain.factory;

/**
 * 用户单据上下文工厂
 */
public interface UserDocContextFactory {
}
