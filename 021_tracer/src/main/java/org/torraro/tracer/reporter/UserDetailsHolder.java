/*
 * Holds the current user details and token in per-thread slots. UserDetailsTransferFilter fills
 * them, and defaultCondition reads them as a fallback and clears both after each check.
 */
package org.torraro.tracer.reporter;

import io.pelnetro.core.oauth.CustomUserDetails;

/**
 * user details持有类
 */
public class UserDetailsHolder {
    private static final ThreadLocal<CustomUserDetails> THREAD_LOCAL_USER = new ThreadLocal<>();
    private static final ThreadLocal<String> THREAD_LOCAL_TOKEN = new ThreadLocal<>();

    public static void setUser(CustomUserDetails customUserDetails) {
        THREAD_LOCAL_USER.set(customUserDetails);
    }

    public static CustomUserDetails getUser() {
        return THREAD_LOCAL_USER.get();
    }

    public static void setToken(String token) {
        THREAD_LOCAL_TOKEN.set(token);
    }

    public static String getToken() {
        return THREAD_LOCAL_TOKEN.get();
    }

    public static void clear() {
        THREAD_LOCAL_USER.remove();
        THREAD_LOCAL_TOKEN.remove();
    }
}
