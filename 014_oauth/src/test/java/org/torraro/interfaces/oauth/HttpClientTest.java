/*
 * Checks proxy routing through HttpClientProxyService and the SSL modes of
 * HttpClientUtils.buildHttpClientBuilder. Proxy traffic goes to the shared HTTP server, which acts
 * as a forward proxy whenever a request line carries an absolute URI. SSL clients talk to a
 * second, HTTPS server started once for the class; it records in CLIENTS the subject of the
 * certificate each client presented, so the order of requests maps one-to-one onto the expected
 * list.
 */
package org.torraro.interfaces.oauth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.methods.RequestBuilder;
import org.apache.ws.security.WSConstants;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.torraro.interfaces.oauth.api.dto.ServiceProxyDTO;
import org.torraro.interfaces.oauth.app.service.HttpClientProxyService;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.torraro.interfaces.oauth.infra.utils.HttpClientUtils;
import org.torraro.interfaces.oauth.infra.utils.SoapAuthTokenBuilder;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Clients routed through a proxy, and one-way / two-way SSL clients against a local HTTPS server whose
 * self-signed certificate (CN=localhost, IP 127.0.0.1) is in ssl/local.p12 (password changeit).
 */
class HttpClientTest extends OauthTestBase {

    private static final String PASSWORD = "changeit";
    /**
     * Started in startHttps and stopped in stopHttps; shared by every test in this class.
     */
    private static HttpsServer https;
    /** Client certificate subject of each HTTPS request, or "none". */
    private static final List<String> CLIENTS = new CopyOnWriteArrayList<>();

    @Autowired
    private HttpClientProxyService proxyService;

    private static InputStream resource(String name) {
        return HttpClientTest.class.getResourceAsStream("/ssl/" + name);
    }

    @BeforeAll
    static void startHttps() throws Exception {
        // The same PKCS12 store serves as the server's key material and its trust store, so a
        // client presenting that key is accepted as a verified peer.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(resource("local.p12"), PASSWORD.toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, PASSWORD.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509");
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Port 0 asks the system for a free port, which httpsUrl reads back.
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                // Client certificates are requested but not required, so one-way clients still
                // complete the handshake and are recorded as none.
                params.setWantClientAuth(true);
            }
        });
        https.createContext("/", exchange -> {
            String client;
            try {
                client = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName();
            } catch (SSLPeerUnverifiedException e) {
                // The client presented no certificate.
                client = "none";
            }
            CLIENTS.add(client);
            // Length -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
    }

    @AfterAll
    static void stopHttps() {
        https.stop(0);
    }

    private static String httpsUrl() {
        // The host is the IP address the server certificate names, so hostname checks pass.
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/x";
    }

    @Test
    void proxySettingRoutesThroughTheProxyWithItsCredentials() throws Exception {
        ServiceProxyDTO proxy = new ServiceProxyDTO();
        proxy.setEnabledFlag(true);
        proxy.setProxyHost("127.0.0.1");
        // The proxy is the shared local server; target.invalid is never resolved because the
        // client hands the absolute URI to the proxy.
        proxy.setProxyPort(port());
        proxy.setProxyProtocolType("http");
        proxy.setProxyUsername("pu");
        proxy.setProxyPassword("pp");
        HttpClientBuilder builder = HttpClients.custom();
        proxyService.setHttpClientProxy(proxy, builder);

        // The server first answers 407 with a Basic challenge; the client retries with the
        // configured credentials and gets 200.
        assertThat(execute(builder, RequestBuilder.get("http://target.invalid/api/p"))).isEqualTo(200);
        // The last request seen is that retry, carrying the absolute target URI and the
        // Proxy-Authorization header.
        Seen seen = SEEN.get(SEEN.size() - 1);
        assertThat(seen.uri().toString()).isEqualTo("http://target.invalid/api/p");
        assertThat(seen.header("Proxy-Authorization")).isEqualTo("Basic " + Base64.getEncoder().encodeToString("pu:pp".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void oneWayAndTwoWaySslClientsTrustTheGivenCertificateAndPresentTheClientKey() throws Exception {
        // CLIENTS is static, so entries from earlier runs are cleared before counting.
        CLIENTS.clear();
        // building a WS-Security header first must leave the JCE providers that read PKCS12 keys alone
        SoapAuthTokenBuilder.builderSecurity("u", "p", WSConstants.PASSWORD_TEXT);
        // Order matters for the assertion below: ONE_WAY_AUTH trusts local.crt and presents no key
        // (none), TWO_WAY_AUTH_SIMPLE presents local.p12 only and TWO_WAY_AUTH uses both, the last
        // two recorded as CN=localhost.
        execute(HttpClientUtils.buildHttpClientBuilder(true, resource("local.crt"), httpsUrl(), "ONE_WAY_AUTH", null, null, null),
                RequestBuilder.get(httpsUrl()));
        execute(HttpClientUtils.buildHttpClientBuilder(true, null, httpsUrl(), "TWO_WAY_AUTH_SIMPLE", resource("local.p12"), PASSWORD, null),
                RequestBuilder.get(httpsUrl()));
        execute(HttpClientUtils.buildHttpClientBuilder(true, resource("local.crt"), httpsUrl(), "TWO_WAY_AUTH", resource("local.p12"), PASSWORD, null),
                RequestBuilder.get(httpsUrl()));
        // without the https flag the client skips certificate checks
        execute(HttpClientUtils.buildHttpClientBuilder(false, null, httpsUrl(), null, null, null, null), RequestBuilder.get(httpsUrl()));
        assertThat(CLIENTS).containsExactly("none", "CN=localhost", "CN=localhost", "none");

        // An unrecognised SSL mode such as PLAIN fails with InterfaceOauthException naming the
        // mode.
        assertThatThrownBy(() -> HttpClientUtils.buildHttpClientBuilder(true, null, httpsUrl(), "PLAIN", null, null))
                .isInstanceOf(InterfaceOauthException.class).hasMessageContaining("PLAIN");
    }
}
