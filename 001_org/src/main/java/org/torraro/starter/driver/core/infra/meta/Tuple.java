package org.torraro.starter.driver.core.infra.meta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 二元组
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Tuple<F, S> {
    private F first;
    private S second;

    /**
     * Raw builder, so the built tuple takes the element types of the variable it is assigned to.
     */
    @SuppressWarnings("rawtypes")
    public static TupleBuilder builder() {
        return new TupleBuilder<>();
    }

    public static class TupleBuilder<F, S> {
        private F first;
        private S second;

        public TupleBuilder<F, S> first(F first) {
            this.first = first;
            return this;
        }

        public TupleBuilder<F, S> second(S second) {
            this.second = second;
            return this;
        }

        public Tuple<F, S> build() {
            return new Tuple<>(first, second);
        }
    }
}
