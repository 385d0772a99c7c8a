/*
 * Static message lookup over one shared ReloadableResourceBundleMessageSource. The static block
 * configures it and addBasenames extends it. getMessage resolves a code in the user's locale and
 * wraps the text in a Message of type error.
 */
package org.torraro.core.message;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

/**
 * 多语言消息读取：从登记的资源包（classpath:messages/messages 及各模块 addBasenames 的）按当前用户语言取消息，
 * 找不到时以编码本身为描述
 */
public final class MessageAccessor {

    private static final ReloadableResourceBundleMessageSource SOURCE = new ReloadableResourceBundleMessageSource();

    static {
        SOURCE.setDefaultEncoding("UTF-8");
        SOURCE.setUseCodeAsDefaultMessage(true);
        // Without system-locale fallback, a missing locale file falls back to the base bundle, not
        // to the JVM locale's file.
        SOURCE.setFallbackToSystemLocale(false);
        SOURCE.addBasenames("classpath:messages/messages");
    }

    private MessageAccessor() {
    }

    public static void addBasenames(String... basenames) {
        SOURCE.addBasenames(basenames);
    }

    public static Message getMessage(String code) {
        return getMessage(code, null);
    }

    public static Message getMessage(String code, Object[] args) {
        return getMessage(code, args, currentLocale());
    }

    public static Message getMessage(String code, Object[] args, Locale locale) {
        // The code doubles as the default text, and a null code gives a Message with a null desc.
        String desc = code == null ? null : SOURCE.getMessage(code, args, code, locale);
        return new Message(code, desc, "error");
    }

    private static Locale currentLocale() {
        CustomUserDetails details = DetailsHelper.getUserDetails();
        if (details != null && details.getLanguage() != null) {
            // User languages use underscores, as in zh_CN, but forLanguageTag needs zh-CN.
            return Locale.forLanguageTag(details.getLanguage().replace('_', '-'));
        }
        return LocaleContextHolder.getLocale();
    }
}
