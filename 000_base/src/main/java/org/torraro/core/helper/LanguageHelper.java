/*
 * Returns the logged-in user's language from DetailsHelper, or zh_CN when there is no user or the
 * user has none; MessageAccessor reads the same field for its locale.
 */
package org.torraro.core.helper;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

/**
 * 当前语言
 */
public final class LanguageHelper {

    /**
     * 未登录或用户未设语言时的语言
     */
    public static final String DEFAULT_LANGUAGE = "zh_CN";

    private LanguageHelper() {
    }

    /**
     * 当前用户的语言，如 zh_CN
     */
    public static String language() {
        CustomUserDetails details = DetailsHelper.getUserDetails();
        return details == null || details.getLanguage() == null ? DEFAULT_LANGUAGE : details.getLanguage();
    }
}
