/*
 * Marks an object that carries a _token bound to an entity class, by default its own runtime
 * class, and that class's primary key.
 */
package org.torraro.mybatis.domian;

/**
 * 数据安全令牌：查询返回的数据带 _token（由实体类与主键生成），修改时据此校验主键未被篡改
 */
public interface SecurityToken {

    String FIELD_TOKEN = "_token";

    String get_token();

    void set_token(String token);

    /**
     * 令牌对应的实体类，默认为自身类型
     */
    default Class<? extends SecurityToken> associateEntityClass() {
        return getClass();
    }
}
