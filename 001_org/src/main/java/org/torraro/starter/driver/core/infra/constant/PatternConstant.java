/*
 * Precompiled regexes for recognizing select and select-count statements. Both are case-sensitive
 * and need a literal space around "from", so "SELECT a FROM t" does not match.
 */
package org.torraro.starter.driver.core.infra.constant;

import java.util.regex.Pattern;

/**
 * 常量池
 */
public class PatternConstant {

    private PatternConstant() {
    }

    /**
     * select ... from ... 句型
     */
    public static final Pattern SELECT_STATEMENT_PATTERN = Pattern.compile("^select .+ from .+");

    /**
     * select count(...) from ... 句型
     */
    public static final Pattern SELECT_COUNT_PATTERN = Pattern.compile("^select[\\s]*count\\(.+ from .+");
}
