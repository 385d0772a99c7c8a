/*
 * Drives AuthenticationService.getToken against the shared local server's /oauth/token and
 * /oauth/denied endpoints and checks the request each call produced. TOKENS counts every token the
 * server issues across all tests, so each test reads it first and asserts token numbers relative
 * to that value. Caching is checked by repeating a call with an equal map and seeing the counter
 * stay put, while refresh=true forces a new fetch.
 */
package org.torraro.interfaces.oauth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.pelnetro.core.exception.CommonException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.torraro.interfaces.oauth.app.service.AuthenticationService;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Token fetch through the template: request shapes per mime type and parameter position, the token
 * field lookup, the cache, and the error paths.
 */
class AuthenticationServiceTest extends OauthTestBase {

    @Autowired
    private AuthenticationService authenticationService;

    @Test
    void clientGrantInFormBodyWithBasicClientAuthIsFetchedOnceThenCachedUntilRefresh() {
        // Wrapped in a HashMap so the map is mutable; client_secret reaches the server only in the
        // Basic header, because includeKeys limits the body to grant_type and client_id, which the
        // expected body lists in key order.
        Map<String, String> authMap = new HashMap<>(Map.of("accessTokenUrl", url("/oauth/token"), "grant_type", "client_credentials",
                "client_id", "cid", "client_secret", "sec", "clientAuthentication", "Send as Basic Auth header",
                "paramPosition", "BODY", "h0_includeKeys_h0", "grant_type,client_id"));
        int before = TOKENS.get();

        String token = authenticationService.getToken(authMap, false);
        assertThat(token).isEqualTo("tok-" + (before + 1));
        Seen seen = lastTo("/oauth/token");
        assertThat(seen.method()).isEqualTo("POST");
        assertThat(seen.header("Authorization"))
                .isEqualTo("Basic " + Base64.getEncoder().encodeToString("cid:sec".getBytes(StandardCharsets.UTF_8)));
        assertThat(seen.header("Content-Type")).startsWith("application/x-www-form-urlencoded");
        assertThat(seen.body()).isEqualTo("client_id=cid&grant_type=client_credentials");

        // An equal but distinct map still hits the cache, so the cache key is the map's content,
        // not its identity; the counter shows no second fetch.
        assertThat(authenticationService.getToken(new HashMap<>(authMap), false)).isEqualTo(token);
        assertThat(TOKENS.get()).isEqualTo(before + 1);
        // refresh=true skips the cache, so the server issues the next number, before + 2.
        assertThat(authenticationService.getToken(authMap, true)).isEqualTo("tok-" + (before + 2));
    }

    @Test
    void shortClientGrantIsCachedUnderTheMapAsLookedUp() {
        // The nanoTime suffix makes this map unlike any cached one, so the first call must really
        // fetch; grant_type uses the short form client.
        Map<String, String> authMap = Map.of("accessTokenUrl", url("/oauth/token"), "grant_type", "client", "client_id", "c" + System.nanoTime());
        int before = TOKENS.get();
        String token = authenticationService.getToken(new HashMap<>(authMap), false);
        assertThat(lastTo("/oauth/token").body()).contains("grant_type=client_credentials");
        // The second lookup with the short form still hits the cache although the request carried
        // client_credentials, so the token is stored under the map as passed in, not as expanded.
        assertThat(authenticationService.getToken(new HashMap<>(authMap), false)).isEqualTo(token);
        assertThat(TOKENS.get()).isEqualTo(before + 1);
    }

    @Test
    void excludeKeysAloneLeaveTheOtherParametersInTheBody() {
        Map<String, String> authMap = new HashMap<>(Map.of("accessTokenUrl", url("/oauth/token"), "grant_type", "client_credentials",
                "client_id", "cid", "client_secret", "sec", "paramPosition", "BODY", "h0_excludeKeys_h0", "client_secret"));

        // refresh=true forces a request even if an equal map was cached earlier, so lastTo sees
        // this call's body.
        authenticationService.getToken(authMap, true);
        assertThat(lastTo("/oauth/token").body()).contains("client_id=cid", "grant_type=client_credentials").doesNotContain("client_secret=sec");
    }

    @Test
    void passwordGrantAsMultipartWithQueryParamsReadsTokenByJsonPath() {
        // accessTokenField is a JSON path, so the token is read from data.token (deep-n) and not
        // from access_token (tok-n).
        Map<String, String> authMap = new HashMap<>(Map.of("accessTokenUrl", url("/oauth/token"), "grant_type", "client",
                "username", "u1", "password", "p1", "mimeType", "multipart/form-data", "paramPosition", "QUERY",
                "accessTokenField", "$.data.token", "h0_includeKeys_h0", "grant_type,username,password"));

        assertThat(authenticationService.getToken(authMap, false)).startsWith("deep-");
        Seen seen = lastTo("/oauth/token");
        // the short grant type is sent as the protocol's value, in the query and in the multipart body
        assertThat(seen.uri().getQuery()).isEqualTo("grant_type=client_credentials&password=p1&username=u1");
        // Multipart requests carry a generated boundary in the Content-Type, so only the prefix is
        // compared.
        assertThat(seen.header("Content-Type")).startsWith("multipart/form-data; boundary=");
        assertThat(seen.body()).contains("name=\"username\"", "u1", "name=\"grant_type\"", "client_credentials");
    }

    @Test
    void unknownMimeTypeMissingUrlAndResponseWithoutTheFieldAreRejected() {
        // An unsupported mime type is rejected with a message naming it in brackets, not with an
        // error code.
        assertThatThrownBy(() -> authenticationService.getToken(new HashMap<>(Map.of("accessTokenUrl", url("/oauth/token"),
                "mimeType", "text/csv")), false))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("[text/csv]").hasMessageNotContaining("error.");
        // Without accessTokenUrl the message is exactly the error.data_invalid code.
        assertThatThrownBy(() -> authenticationService.getToken(new HashMap<>(Map.of("grant_type", "password")), false))
                .isInstanceOf(IllegalArgumentException.class).hasMessage("error.data_invalid");
        // /oauth/denied answers 200 without access_token; the CommonException then carries that
        // raw body in its message instead of the generic token-failure code.
        assertThatThrownBy(() -> authenticationService.getToken(new HashMap<>(Map.of("accessTokenUrl", url("/oauth/denied"))), false))
                .isInstanceOf(CommonException.class).hasMessageContaining("{\"error\":\"denied\"}").hasMessageNotContaining("error.access_token_failed");
    }
}
