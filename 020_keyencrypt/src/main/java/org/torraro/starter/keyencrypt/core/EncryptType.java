/*
 * Declares three handling modes as plain constants, with no fields or logic attached.
 */
package org.torraro.starter.keyencrypt.core;

public enum EncryptType {
    TO_STRING,
    ENCRYPT,
    DO_NOTHING;
}
