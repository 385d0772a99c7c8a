/*
 * Runs HttpAuthEncryptService against the local server, whose encrypt endpoint reverses and
 * Base64-encodes the content and whose form-lines endpoint marks password as the PASSWORD item for
 * tenant 0. Authorizations built by the helper are BASIC for tenant 7, so the service has to fall
 * back to tenant 0's lines to know which fields to encrypt.
 */
package org.torraro.interfaces.oauth;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.torraro.interfaces.oauth.app.service.HttpAuthEncryptService;
import org.torraro.interfaces.oauth.domain.entity.HttpAuthorization;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Password fields named by the platform form are encrypted, decrypted and blanked through the encrypt
 * and form clients.
 */
class HttpAuthEncryptServiceTest extends OauthTestBase {

    /**
     * 60 characters; the expected result splits it into blocks of 53 and 7 characters, each
     * encrypted on its own.
     */
    private static final String LONG_PASSWORD = "p".repeat(50) + "0123456789";

    @Autowired
    private HttpAuthEncryptService encryptService;
    @Autowired
    private ObjectMapper objectMapper;

    private HttpAuthorization authorization(String authJson) {
        HttpAuthorization authorization = new HttpAuthorization();
        authorization.setAuthType("BASIC");
        authorization.setTenantId(7L);
        authorization.setAuthJson(authJson);
        return authorization;
    }

    /**
     * Mirrors the server's encrypt endpoint, so expected ciphertexts can be computed in the test.
     */
    private static String cipher(String plain) {
        return Base64.getEncoder().encodeToString(new StringBuilder(plain).reverse().toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void passwordFieldsAreEncryptedInBlocksDecryptedAndBlanked() throws Exception {
        HttpAuthorization plain = authorization("{\"username\":\"u\",\"password\":\"" + LONG_PASSWORD + "\"}");

        HttpAuthorization encrypted = encryptService.encryptAuthorization(plain);
        // tenant 7 has no form lines, so the default tenant's BASIC lines apply
        assertThat(lastTo("/v1/0/form-lines/BASIC")).isNotNull();
        Map<String, String> json = objectMapper.readValue(encrypted.getAuthJson(), new TypeReference<Map<String, String>>() {
        });
        assertThat(json.get("username")).isEqualTo("u");
        // The stored password becomes a JSON array string of block ciphertexts, parsed here as a
        // List.
        assertThat(objectMapper.readValue(json.get("password"), new TypeReference<List<String>>() {
        })).containsExactly(cipher(LONG_PASSWORD.substring(0, 53)), cipher(LONG_PASSWORD.substring(53)));
        // Encryption returns a new authorization and leaves the input's JSON in plain text.
        assertThat(plain.getAuthJson()).contains(LONG_PASSWORD);

        assertThat(encryptService.decryptAuthorization(encrypted).getAuthJson()).isEqualTo(plain.getAuthJson());

        encryptService.desensitizeAuthorization(encrypted);
        // Desensitizing changes the object in place, emptying the password field and keeping the
        // others.
        assertThat(encrypted.getAuthJson()).isEqualTo("{\"username\":\"u\",\"password\":\"\"}");
    }

    @Test
    void oldColonJoinedCiphertextAndOptionalPropertiesAreHandled() {
        // A colon-joined pair of ciphertexts is also accepted; decrypting concatenates the blocks,
        // ab plus cd giving abcd.
        String old = "{\"password\":\"" + cipher("ab") + ":" + cipher("cd") + "\"}";
        assertThat(encryptService.decryptAuthorization(authorization(old)).getAuthJson()).isEqualTo("{\"password\":\"abcd\"}");

        // Only the named keys are encrypted; a blank value stays blank and a missing key is not
        // added.
        String optional = encryptService.encryptAuthJsonOptional("{\"token\":\"t\",\"blank\":\"\"}", "token", "blank", "absent");
        assertThat(optional).isEqualTo("{\"token\":\"[\\\"" + cipher("t") + "\\\"]\",\"blank\":\"\"}");
        assertThat(encryptService.decryptAuthJsonOptional(optional, "token")).isEqualTo("{\"token\":\"t\",\"blank\":\"\"}");
        // An authorization with no type or tenant yields no form lines.
        assertThat(encryptService.queryFormLines(new HttpAuthorization())).isEmpty();
    }
}
