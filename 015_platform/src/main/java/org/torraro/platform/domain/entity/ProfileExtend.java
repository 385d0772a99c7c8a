package org.torraro.platform.domain.entity;

/**
 * 类描述： 扩展Profile
 */
public class ProfileExtend extends Profile {

}
