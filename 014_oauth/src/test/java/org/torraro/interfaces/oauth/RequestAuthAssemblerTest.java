/*
 * Exercises each registered auth type end to end: send looks the assembler up in
 * RequestAuthContainer, lets it decorate a fresh client builder and request, sends the request to
 * the local server and returns what arrived. credential reads what the assembler published for the
 * current thread, so it reflects the latest send on that thread. Some types first call the
 * server's token, template or script endpoints, which lastTo picks out by path. Expected
 * signatures are recomputed in the test from the parameters the server actually received.
 */
package org.torraro.interfaces.oauth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.torraro.interfaces.oauth.app.service.HttpAuthEncryptService;
import org.torraro.interfaces.oauth.domain.entity.HttpAuthorization;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthAssembler;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthPublisher;
import org.torraro.interfaces.oauth.infra.assembler.RequestAuthContainer;
import org.torraro.interfaces.oauth.infra.assembler.impl.SoapRequestAuthAssembler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Each auth type's assembler, found by the container, decorates a request that is then sent to the
 * local server, which checks what arrived.
 */
class RequestAuthAssemblerTest extends OauthTestBase {

    @Autowired
    private HttpAuthEncryptService encryptService;
    @Autowired
    private ObjectMapper objectMapper;

    @AfterEach
    void clearUser() {
        // The JavaScript test installs a signed-in user through the request context; resetting
        // keeps it out of other tests, such as the Groovy one that expects no user.
        RequestContextHolder.resetRequestAttributes();
    }

    /** Assembles the auth type onto the request, sends it and gives what the server saw at the path. */
    private static Seen send(String authType, RequestBuilder request, Map<String, String> authMap) throws Exception {
        HttpClientBuilder clientBuilder = HttpClients.custom();
        IRequestAuthAssembler assembler = RequestAuthContainer.getRequestAuthAssembler(authType);
        // A HashMap copy is passed because the tests build their maps with Map.of, which is
        // immutable; refresh is false.
        assembler.assembleAuthorization(clientBuilder, request, new HashMap<>(authMap), false);
        assertThat(execute(clientBuilder, request)).isEqualTo(200);
        // Looking up by the request's own path skips any token, template or script calls made
        // while assembling.
        return lastTo(request.getUri().getPath());
    }

    private static String credential(String authType) {
        // The credential is kept per thread, so this read must run on the same thread as send.
        return ((IRequestAuthPublisher) RequestAuthContainer.getRequestAuthAssembler(authType)).getCredential();
    }

    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void headerAndQueryCredentialsOfBasicSapBearerAndApiKey() throws Exception {
        Map<String, String> userPass = Map.of("username", "u", "password", "p");
        assertThat(send("BASIC", RequestBuilder.get(url("/api/basic")), userPass).header("Authorization")).isEqualTo(basic("u", "p"));
        assertThat(credential("BASIC")).isEqualTo(basic("u", "p"));
        // SAP sends the same Basic header as BASIC.
        assertThat(send("SAP", RequestBuilder.get(url("/api/sap")), userPass).header("Authorization")).isEqualTo(basic("u", "p"));
        assertThat(send("BEARER_TOKEN", RequestBuilder.get(url("/api/bearer")), Map.of("token", "t1")).header("Authorization"))
                .isEqualTo("Bearer t1");
        // With position HEADER, key names the header and value fills it.
        assertThat(send("API_KEY", RequestBuilder.get(url("/api/key")), Map.of("key", "X-Key", "value", "v1", "position", "HEADER"))
                .header("X-Key")).isEqualTo("v1");
        // With position QUERY the pair is appended after the query the URI already had.
        assertThat(send("API_KEY", RequestBuilder.get(url("/api/key?a=1")), Map.of("key", "k", "value", "v2", "position", "QUERY"))
                .uri().getQuery()).isEqualTo("a=1&k=v2");
        // The published credential is the value, and the latest send replaced v1 with v2.
        assertThat(credential("API_KEY")).isEqualTo("v2");
    }

    @Test
    void digestAnswersTheServerChallenge() throws Exception {
        // The first attempt gets a 401 Digest challenge; the client answers it, and the last
        // request seen carries the realm and nonce from that challenge.
        Seen seen = send("DIGEST", RequestBuilder.get(url("/digest/x")), Map.of("username", "du", "password", "dp"));
        assertThat(seen.header("Authorization")).startsWith("Digest ").contains("username=\"du\"", "realm=\"api\"", "nonce=\"n0nce\"");
    }

    @Test
    void oauth2FetchesTheTokenAndReplaysItAsBearerHeaderAndParameter() throws Exception {
        // With no replay settings the fetched token is sent both as a Bearer Authorization header
        // and as an access_token query parameter.
        Seen seen = send("OAUTH2", RequestBuilder.get(url("/api/o2")), Map.of("accessTokenUrl", url("/oauth/token"),
                "grant_type", "password", "username", "o2user", "password", "o2pass"));
        String token = credential("OAUTH2");
        assertThat(token).startsWith("tok-");
        assertThat(seen.header("Authorization")).isEqualTo("Bearer " + token);
        assertThat(seen.uri().getQuery()).isEqualTo("access_token=" + token);

        // replayAccessTokenPosition HEADER with a wrap key moves the Bearer value into X-Token and
        // leaves Authorization unset.
        seen = send("OAUTH2", RequestBuilder.get(url("/api/o2h")), Map.of("accessTokenUrl", url("/oauth/token"),
                "grant_type", "password", "username", "o2user", "password", "o2pass",
                "replayAccessTokenPosition", "HEADER", "replayAccessTokenWrapKey", "X-Token"));
        assertThat(seen.header("X-Token")).isEqualTo("Bearer " + credential("OAUTH2"));
        assertThat(seen.header("Authorization")).isNull();
    }

    @Test
    void gatSignsTheTokenRequestParametersWithSha1() throws Exception {
        send("OAUTH2_GAT", RequestBuilder.get(url("/api/gat")), Map.of("accessTokenUrl", url("/oauth/token"),
                "appid", "a1", "appsecret", "s1", "grant_type", "client_credentials", "paramPosition", "BODY"));
        // The token request's form body is parsed into a TreeMap, decoding keys and values.
        Map<String, String> form = new TreeMap<>();
        for (String pair : lastTo("/oauth/token").body().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // The expected sign is the SHA-1 hex of appid, appsecret, grant_type, timestamp and
        // version as key=value pairs in that order joined by &; timestamp and version are added by
        // the assembler, and sign is not part of its own input.
        String signed = List.of("appid", "appsecret", "grant_type", "timestamp", "version").stream()
                .map(k -> k + "=" + form.get(k)).collect(Collectors.joining("&"));
        assertThat(form.get("version")).isEqualTo("1.0.0");
        assertThat(form.get("sign")).isEqualTo(DigestUtils.sha1Hex(signed));
    }

    @Test
    void oauth1HeaderCarriesAnHmacSignatureOverMethodUrlAndSortedParameters() throws Exception {
        // The request mixes b=2 in the URI with a=1 added through the builder; both must enter the
        // signature.
        Seen seen = send("OAUTH1", RequestBuilder.get(url("/api/o1?b=2")).addParameter("a", "1"), Map.of("consumerKey", "ck",
                "consumerSecret", "cs", "accessToken", "at", "tokenSecret", "ts", "signatureMethod", "HMAC-SHA1", "realm", "r"));
        String header = seen.header("Authorization");
        assertThat(header).startsWith("OAuth realm=\"r\",");
        Map<String, String> oauth = new LinkedHashMap<>();
        // Collects every key="value" pair of the header, realm included.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            oauth.put(m.group(1), m.group(2));
        }
        // The signed parameters are the request's a and b, oauth_version and the oauth_ fields
        // taken from the header; realm and oauth_signature are left out, and the list is sorted
        // before joining.
        List<String> pairs = new ArrayList<>(List.of("a=1", "b=2", "oauth_version=1.0"));
        for (String k : List.of("oauth_consumer_key", "oauth_nonce", "oauth_signature_method", "oauth_timestamp", "oauth_token")) {
            pairs.add(k + "=" + oauth.get(k));
        }
        pairs.sort(null);
        // Base string: the method, the encoded URL without its query, and the encoded sorted
        // parameter string, joined by &.
        String base = "GET&" + URLEncoder.encode(url("/api/o1"), StandardCharsets.UTF_8) + "&"
                + URLEncoder.encode(String.join("&", pairs), StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is consumerSecret&tokenSecret, here cs&ts.
        mac.init(new SecretKeySpec("cs&ts".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        // The signature is percent-encoded inside the header, so it is decoded before comparing.
        assertThat(URLDecoder.decode(oauth.get("oauth_signature"), StandardCharsets.UTF_8)).isEqualTo(expected);
        assertThat(oauth).containsEntry("oauth_consumer_key", "ck").containsEntry("oauth_token", "at");
    }

    @Test
    void bestSignPutsAnRsaSignatureOfParametersPathAndBodyDigestInTheQuery() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        String body = "{\"contract\":7}";
        // The private key travels Base64-encoded in the PKCS#8 form getEncoded returns for an RSA
        // key; the public half stays in the test to verify the signature.
        Seen seen = send("BEST_SIGN", RequestBuilder.post(url("/api/bs")).setEntity(new StringEntity(body, StandardCharsets.UTF_8)),
                Map.of("developerId", "dev", "rtick", "123", "privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded())));
        // The body reaches the server unchanged.
        assertThat(seen.body()).isEqualTo(body);
        Map<String, String> query = new HashMap<>();
        for (String pair : seen.uri().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        assertThat(query).containsEntry("developerId", "dev").containsEntry("rtick", "123").containsEntry("signType", "rsa");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keyPair.getPublic());
        // The signed text is the sorted query pairs run together with no separator, then the path,
        // then the MD5 hex of the body: developerId=devrtick=123signType=rsa/api/bs followed by
        // the body digest.
        verifier.update(("developerId=devrtick=123signType=rsa/api/bs" + DigestUtils.md5Hex(body)).getBytes(StandardCharsets.UTF_8));
        assertThat(verifier.verify(Base64.getDecoder().decode(query.get("sign")))).isTrue();
    }

    @Test
    void bestSignSendsBuilderParametersOnceBesideTheSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        Seen seen = send("BEST_SIGN", RequestBuilder.get(url("/api/bs")).addParameter("contractId", "7"),
                Map.of("developerId", "dev", "rtick", "123", "privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded())));
        // The builder parameter must appear exactly once, not once from the builder and again
        // beside the signed parameters.
        assertThat(seen.uri().getRawQuery().split("&")).filteredOn(pair -> pair.startsWith("contractId=")).containsExactly("contractId=7");
        // The signing parameters come first in this order, with the builder parameter after them.
        assertThat(seen.uri().getRawQuery()).startsWith("developerId=dev&rtick=123&signType=rsa&sign=");
    }

    @Test
    void bestSignKeepsAndSignsTheQueryTheUriAlreadyHas() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        Seen seen = send("BEST_SIGN", RequestBuilder.get(url("/api/bs?contractId=7")),
                Map.of("developerId", "dev", "rtick", "123", "privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded())));
        Map<String, String> query = new HashMap<>();
        for (String pair : seen.uri().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        assertThat(query).containsEntry("contractId", "7").containsEntry("developerId", "dev");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keyPair.getPublic());
        // The query already in the URI is kept and sorted into the signed text ahead of
        // developerId; a GET has no body, so no digest follows the path.
        verifier.update("contractId=7developerId=devrtick=123signType=rsa/api/bs".getBytes(StandardCharsets.UTF_8));
        assertThat(verifier.verify(Base64.getDecoder().decode(query.get("sign")))).isTrue();
    }

    @Test
    void soapPutsAWsSecurityUsernameTokenIntoTheEnvelope() throws Exception {
        // ${soapSecurity} in the SOAP header marks where the security block goes.
        String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>${soapSecurity}"
                + "</soap:Header><soap:Body/></soap:Envelope>";
        Seen seen = send("SOAP", RequestBuilder.post(url("/api/soap")).setEntity(new StringEntity(envelope, StandardCharsets.UTF_8)),
                Map.of("username", "su", "password", "sp", "wssPasswordType", "PASSWORD_TEXT"));
        // SOAP also sends the credentials as a Basic header.
        assertThat(seen.header("Authorization")).isEqualTo(basic("su", "sp"));
        // PASSWORD_TEXT puts the plain password into the UsernameToken, marked mustUnderstand,
        // with a nonce and a creation time.
        assertThat(seen.body()).doesNotContain("${soapSecurity}").contains("<wsse:Security", "<wsse:Username>su</wsse:Username>", "#PasswordText\">sp</wsse:Password>",
                "soap:mustUnderstand=\"1\"", "<wsse:Nonce", "<wsu:Created");

        seen = send("SOAP", RequestBuilder.post(url("/api/soap")).setEntity(new StringEntity(envelope, StandardCharsets.UTF_8)),
                Map.of("username", "su", "password", "sp", "wssPasswordType", "PASSWORD_DIGEST"));
        // PASSWORD_DIGEST sends a digest instead, so the plain password must not appear.
        assertThat(seen.body()).contains("#PasswordDigest\">").doesNotContain(">sp</wsse:Password>");
        // NONE leaves the placeholder as it is
        seen = send("SOAP", RequestBuilder.post(url("/api/soap")).setEntity(new StringEntity(envelope, StandardCharsets.UTF_8)),
                Map.of("username", "su", "password", "sp", "wssPasswordType", "NONE"));
        assertThat(seen.body()).isEqualTo(envelope);
    }

    @Test
    void soapSecurityOfAStoredAuthorizationCarriesTheDecryptedPassword() {
        HttpAuthorization soap = new HttpAuthorization();
        soap.setAuthType("SOAP");
        // Tenant 0 has form lines marking password as a PASSWORD item, so encryptAuthorization
        // really encrypts it and generateSecurity has to decrypt it to produce sp.
        soap.setTenantId(0L);
        soap.setAuthJson("{\"username\":\"su\",\"password\":\"sp\",\"wssPasswordType\":\"PASSWORD_TEXT\"}");
        assertThat(SoapRequestAuthAssembler.generateSecurity(encryptService.encryptAuthorization(soap), objectMapper))
                .contains("<wsse:Username>su</wsse:Username>", "#PasswordText\">sp</wsse:Password>");
        // SOAP_SECURITY builds plain elements from the tag names given in the JSON instead of a
        // WS-Security UsernameToken.
        soap.setAuthType("SOAP_SECURITY");
        soap.setAuthJson("{\"securityTag\":\"Auth\",\"usernameTag\":\"user\",\"username\":\"su\",\"passwordTag\":\"pass\",\"password\":\"sp\"}");
        assertThat(SoapRequestAuthAssembler.generateSecurity(encryptService.encryptAuthorization(soap), objectMapper))
                .contains("<user>su</user>", "<pass>sp</pass>");
    }

    @Test
    void groovyScriptFromTheUsersLanguageTemplateSignsTheRequest() throws Exception {
        // The template is looked up by groovyTemplateCode; its script sets X-Sign to the reversed
        // appKey, abc becoming cba.
        Seen seen = send("GROOVY_SCRIPT_AUTH", RequestBuilder.get(url("/api/groovy")), Map.of("groovyTemplateCode", "SIGN", "appKey", "abc"));
        assertThat(seen.header("X-Sign")).isEqualTo("cba");
        // no signed-in user: the anonymous user's zh_CN template is picked over the first (en_US) one
        assertThat(credential("GROOVY_SCRIPT_AUTH")).isEqualTo("groovy-abc");
        // The template query names the code that was asked for.
        assertThat(lastTo("/v1/common-templates/query").body()).contains("\"templateCode\":\"SIGN\"");
    }

    @Test
    void javaScriptResultFromTheModelerSetsHeadersAndTheToken() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The user header carries tenant 5, so the script runs through that tenant's path.
        request.addHeader("X-Torraro-User", "{\"userId\":1,\"username\":\"admin\",\"tenantId\":5,\"language\":\"zh_CN\"}");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));

        // The script result names HEADER and field X-Auth, so the token js-ju goes there with a
        // Bearer prefix, the result's extra headers are copied onto the request, and Authorization
        // stays unset.
        Seen seen = send("JAVA_SCRIPT_AUTH", RequestBuilder.get(url("/api/js")), Map.of("javaScriptCode", "JS_AUTH", "username", "ju"));
        assertThat(seen.header("X-Auth")).isEqualTo("Bearer js-ju");
        assertThat(seen.header("X-From")).isEqualTo("script");
        assertThat(seen.header("Authorization")).isNull();
        assertThat(credential("JAVA_SCRIPT_AUTH")).isEqualTo("js-ju");
        // The auth map, username included, is sent to the script endpoint, which echoes it into
        // the token.
        assertThat(lastTo("/v1/5/scripts/JS_AUTH/execute").body()).contains("\"username\":\"ju\"");
    }

    @Test
    void unknownAuthTypeIsRejected() {
        // NONE has no registered assembler.
        assertThat(RequestAuthContainer.contains("NONE")).isFalse();
        // Any unregistered type fails with a CommonException whose message is the error code
        // alone.
        assertThatThrownBy(() -> RequestAuthContainer.getRequestAuthAssembler("KERBEROS"))
                .isInstanceOf(CommonException.class).hasMessage("error.auth_type_not_support");
    }
}
