/*
 * Generates and checks tokens that bind an object's primary key to its associated entity class.
 * generateToken finds the @Id field on that class, reads the field of the same name from the
 * object, and MD5-hashes class name, key and salt. valid recomputes the hash for each object,
 * including each element of a collection, and compares it with the token the object carries.
 */
package org.torraro.mybatis.helper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Objects;

import javax.persistence.Id;

import org.springframework.util.DigestUtils;
import org.springframework.util.ReflectionUtils;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.domain.AuditDomain;
import org.torraro.mybatis.domian.SecurityToken;

/**
 * 数据安全令牌的生成与校验：令牌 = MD5(实体类名 + 主键 + 密钥)，主键取关联实体中 @Id 字段的同名属性
 */
public final class SecurityTokenHelper {

    public static final String ERROR_TOKEN_INVALID = "error.token.invalid";

    private static final String SALT = System.getProperty("torraro.security-token.salt", "torraro-security-token");

    private SecurityTokenHelper() {
    }

    /**
     * 生成令牌，主键为空时返回 null
     */
    public static String generateToken(SecurityToken object) {
        Class<? extends SecurityToken> entityClass = object.associateEntityClass();
        Object id = primaryKey(object, entityClass);
        if (id == null) {
            return null;
        }
        // For example, entity class com.x.User with id 42 hashes the UTF-8 bytes of com.x.User:42:
        // followed by the salt.
        String source = entityClass.getName() + ":" + id + ":" + SALT;
        return DigestUtils.md5DigestAsHex(source.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 校验对象（或集合中每个对象）的令牌，不符时抛出 error.token.invalid
     */
    public static void validToken(Object object) {
        valid(object, false);
    }

    /**
     * 同 validToken，但主键为空（新增）的对象不校验
     */
    public static void validTokenIgnoreInsert(Object object) {
        valid(object, true);
    }

    private static void valid(Object object, boolean ignoreInsert) {
        if (object instanceof Collection) {
            ((Collection<?>) object).forEach(item -> valid(item, ignoreInsert));
            return;
        }
        // Objects that are neither collections nor SecurityToken pass without any check.
        if (!(object instanceof SecurityToken)) {
            return;
        }
        SecurityToken token = (SecurityToken) object;
        String expected = generateToken(token);
        // With ignoreInsert a missing key means a new record, which has no token yet; without
        // ignoreInsert a missing key always fails.
        if (expected == null && ignoreInsert) {
            return;
        }
        // AuditDomain objects supply the token through requestToken instead of get_token.
        String actual = token instanceof AuditDomain ? ((AuditDomain) token).requestToken() : token.get_token();
        if (expected == null || !Objects.equals(expected, actual)) {
            throw new CommonException(ERROR_TOKEN_INVALID);
        }
    }

    private static Object primaryKey(Object object, Class<?> entityClass) {
        // Only the first @Id field found is used, searching from the entity class up through its
        // superclasses.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class)) {
                    // The field is looked up on the object's own class, which can differ from the
                    // associated entity class; if that class has no field of this name, the key
                    // counts as missing.
                    Field target = ReflectionUtils.findField(object.getClass(), field.getName());
                    if (target == null) {
                        return null;
                    }
                    ReflectionUtils.makeAccessible(target);
                    return ReflectionUtils.getField(target, object);
                }
            }
        }
        return null;
    }
}
