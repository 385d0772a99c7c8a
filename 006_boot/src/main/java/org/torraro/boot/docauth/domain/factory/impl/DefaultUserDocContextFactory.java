package org.torraro.boot.docauth.domain.factory.impl;

import org.torraro.boot.docauth.domain.factory.UserDocContextFactory;

/**
 * 默认用户单据上下文工厂
 */
public class DefaultUserDocContextFactory implements UserDocContextFactory {
}
