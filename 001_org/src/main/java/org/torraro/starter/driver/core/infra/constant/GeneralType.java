/*
 * Three coarse type names, NUMBER, STRING and DATE, as string constants; the private constructor
 * throws, so the class is never instantiated.
 */
package org.torraro.starter.driver.core.infra.constant;

/**
 * @ClassName: GeneralType
 */
public final class GeneralType {

    public static final String NUMBER = "NUMBER";

    public static final String STRING = "STRING";

    public static final String DATE = "DATE";


    private GeneralType() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
