/*
 * Builds ResponseEntity values with fixed statuses for controllers.
 */
package org.torraro.core.util;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * 接口响应构建
 */
public final class Results {

    private Results() {
    }

    /**
     * 200，响应体为 data
     */
    public static <T> ResponseEntity<T> success(T data) {
        return ResponseEntity.ok(data);
    }

    /**
     * 200，无响应体
     */
    public static <T> ResponseEntity<T> success() {
        // The type parameter lets a body-less response fit any declared ResponseEntity type.
        return ResponseEntity.ok().build();
    }

    /**
     * 201，响应体为 data
     */
    public static <T> ResponseEntity<T> created(T data) {
        return ResponseEntity.status(HttpStatus.CREATED).body(data);
    }

    /**
     * 400，响应体为 data
     */
    public static <T> ResponseEntity<T> invalid(T data) {
        return ResponseEntity.badRequest().body(data);
    }

    /**
     * 400，无响应体
     */
    public static <T> ResponseEntity<T> invalid() {
        return ResponseEntity.badRequest().build();
    }

    /**
     * 500，响应体为 data
     */
    public static <T> ResponseEntity<T> error(T data) {
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(data);
    }
}
