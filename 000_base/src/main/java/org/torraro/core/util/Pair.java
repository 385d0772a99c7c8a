/*
 * Generic mutable holder for two values. Lombok generates accessors, equals and hashCode from both
 * fields.
 */
package org.torraro.core.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 二元组
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Pair<F, S> {

    private F first;
    private S second;
}
