/*
 * Insert kinds that SqlParserInfo tells apart; only SINGLE and BATCH_BY_VALUES get a row count
 * there.
 */
package org.torraro.boot.data.change.dto;

public enum InsertType {
    SINGLE, BATCH_BY_VALUES, BATCH_BY_SELECT
}
