/*
 * Unchecked exception that EntityHelper and MapperTemplate throw when a mapper or its entity type
 * cannot be resolved.
 */
package io.pelnetro.mybatis;

/**
 * 通用Mapper异常
 */
public class MapperException extends RuntimeException {

    public MapperException(String message) {
        super(message);
    }

    public MapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
