/*
 * Checks the typed getters IMapAdditionInfo provides over the map from getAdditionInfo. String
 * values are converted to int, long and boolean. A blank string or a missing key yields the given
 * default, and a list is read with its element type.
 */
package org.torraro.core.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AdditionInfoTest {

    static class Info implements IMapAdditionInfo<String, Object> {
        private final Map<String, Object> map = new HashMap<>();

        @Override
        public Map<String, Object> getAdditionInfo() {
            return map;
        }
    }

    @Test
    void typedGettersConvertAndFallBackToDefaults() {
        Info info = new Info();
        info.addAdditionInfo("count", "42");
        info.addAdditionInfo("flag", "true");
        info.addAdditionInfo("blank", " ");
        info.addAdditionInfo("type", "java.lang.String");
        info.addAdditionInfo("list", Arrays.asList(1, 2));
        assertThat(info.getIntAdditionInfo("count")).isEqualTo(42);
        assertThat(info.getLongAdditionInfo("count")).isEqualTo(42L);
        assertThat(info.getBooleanValueAdditionInfo("flag")).isTrue();
        assertThat(info.getBooleanValueAdditionInfo("missing", true)).isTrue();
        assertThat(info.getStringAdditionInfo("blank", "dflt")).isEqualTo("dflt");
        // A class-name string is not turned into a Class here; the getter returns null.
        assertThat(info.getClassAdditionInfo("type")).isNull();
        assertThat(info.getListAdditionInfo("list", Integer.class)).containsExactly(1, 2);
        assertThat(info.getAdditionInfo("missing", "dflt")).isEqualTo("dflt");
    }
}
