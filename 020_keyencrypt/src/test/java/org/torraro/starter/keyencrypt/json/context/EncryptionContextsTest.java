package org.torraro.starter.keyencrypt.json.context;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.torraro.starter.keyencrypt.util.Lazy;

/**
 * Which keys and values the built-in matchers select for encryption.
 */
class EncryptionContextsTest {

    private static Lazy<Object[]> keys(Object... keys) {
        return Lazy.of(() -> keys);
    }

    @Test
    void defaultPatternMatchesIdPathsOnly() {
        EncryptionContext context = EncryptionContexts.ofStKeyMatchPattern();
        assertThat(context.match(keys("id"), "1")).isNotNull();
        assertThat(context.match(keys("user", "unitIds"), "1")).isNotNull();
        assertThat(context.match(keys("identity"), "1")).isNull();
        assertThat(EncryptionContexts.ofStKeyMatchPattern("name").match(keys("name"), "x")).isNotNull();
    }

    @Test
    void keySetConditionAndFixedContextsMatchAsDeclared() {
        EncryptionContext byKeys = EncryptionContexts.ofStKeyMatchKeys(Collections.singleton("a.0.b"));
        assertThat(byKeys.match(keys("a", 0, "b"), "1")).isNotNull();
        assertThat(byKeys.match(keys("a", "b"), "1")).isNull();

        EncryptionContext byValue = EncryptionContexts.ofConditional((k, value) -> value.startsWith("9"));
        assertThat(byValue.match(keys("x"), "91")).isNotNull();
        assertThat(byValue.match(keys("x"), "19")).isNull();
        assertThat(EncryptionContexts.ofConditional().match(keys("id"), "1")).isNull();

        assertThat(EncryptionContexts.of().match(keys("id"), "1")).isNull();
        assertThat(EncryptionContexts.ofMatchAllValue().match(keys("anything"), "1")).isNotNull();
        assertThat(EncryptionContexts.ofForClass(MatchAllValueContext.class)).isSameAs(EncryptionContexts.ofMatchAllValue());
        assertThat(EncryptionContexts.ofForClass(String.class)).isSameAs(EncryptionContexts.ofNone());
    }
}
