/*
 * Builds Apache HttpClient builders and clients for outbound interface calls. When the HTTPS flag
 * is on, the builder gets an SSL context from the chosen authentication mode: it trusts a supplied
 * server certificate, presents a PKCS12 client key, or does both. Otherwise it uses a pooled
 * connection manager, created once at class load, that accepts any server certificate and host
 * name. Class loading needs the Spring context to be ready, because the static block reads
 * connection properties from it. The HTTPS branch also needs interfaceSSLProperties to be set
 * before it runs. encryptPassword hashes or encodes a password by a named type.
 */
package org.torraro.interfaces.oauth.infra.utils;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.torraro.core.message.MessageAccessor;
import org.torraro.interfaces.oauth.api.dto.ServiceProxyDTO;
import org.torraro.interfaces.oauth.constant.PasswordEncryptType;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.torraro.interfaces.oauth.infra.properties.InterfaceHttpConnectionProperties;
import org.torraro.interfaces.oauth.infra.properties.InterfaceSSLProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * http请求的工具类
 */
public class HttpClientUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientUtils.class);

    /**
     * Every member is static, so the constructor throws to make any instantiation, including
     * through reflection, fail.
     */
    private HttpClientUtils() throws IllegalAccessException {
        throw new IllegalAccessException("Cannot Be Accessed!");
    }

    /**
     * Used only by the non-HTTPS branch of buildHttpClientBuilder. Every builder from that branch
     * shares this one pool.
     */
    private static final PoolingHttpClientConnectionManager SSL_IGNORE_CONNECTION_MANAGER;
    private static final SSLContext IGNORE_VERIFY_SSL_CONTEXT;
    private static final InterfaceHttpConnectionProperties HTTP_CONNECTION_PROPERTIES;
    /**
     * Not final, because it is filled in after static initialization. Only the HTTPS branch reads
     * it.
     */
    private static InterfaceSSLProperties interfaceSSLProperties;

    static {
        // 通过异步的方式处理InterfaceSSLProperties的注入
        ApplicationContextHelper.asyncStaticSetter(InterfaceSSLProperties.class, HttpClientUtils.class, "interfaceSSLProperties");
        // This call is outside the try, so a missing bean or context fails class initialization
        // directly, without the InterfaceOauthException wrapper.
        HTTP_CONNECTION_PROPERTIES = ApplicationContextHelper.getContext().getBean(InterfaceHttpConnectionProperties.class);
        try {
            IGNORE_VERIFY_SSL_CONTEXT = createIgnoreVerifySsl();
            final PlainConnectionSocketFactory socketFactory = PlainConnectionSocketFactory.getSocketFactory();
            // Maps scheme names to socket factories. Pooled https connections go through
            // sslIgnoreConnectionSocketFactory, which accepts any chain and skips host name
            // matching.
            final Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", socketFactory).register("https", sslIgnoreConnectionSocketFactory()).build();
            // The null arguments select the library's default connection factory, port resolver
            // and DNS resolver. The keep-alive value is the pooled connections' time to live in
            // seconds, so 60 retires each connection 60 seconds after it is created.
            SSL_IGNORE_CONNECTION_MANAGER = new PoolingHttpClientConnectionManager(registry, null, null, null,
                    HTTP_CONNECTION_PROPERTIES.getKeepAlive(), TimeUnit.SECONDS);
            // These cap the pool: the first value limits all connections, and
            // setDefaultMaxPerRoute limits each target host.
            SSL_IGNORE_CONNECTION_MANAGER.setMaxTotal(HTTP_CONNECTION_PROPERTIES.getMaxTotalConnection());
            SSL_IGNORE_CONNECTION_MANAGER.setDefaultMaxPerRoute(HTTP_CONNECTION_PROPERTIES.getMaxPerRoute());
        } catch (Exception e) {
            // Any failure here escapes the static initializer, which leaves the class unusable for
            // the rest of the JVM's life.
            throw new InterfaceOauthException("create httpClient Error", e);
        }
    }

    /**
     * The trust strategy returns true, so every server chain is accepted, and the null keystore
     * adds no trust anchors. Host name checking is not part of the SSL context, so each caller
     * supplies its own verifier.
     */
    public static SSLContext createIgnoreVerifySsl()
            throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        return new SSLContextBuilder().loadTrustMaterial(null, (chain, authType) -> true).build();
    }

    /**
     * Unlike createIgnoreVerifySsl, this builds a raw SSLContext from a no-op X509TrustManager and
     * pairs it with NoopHostnameVerifier. Only the static pool registry uses it.
     */
    public static SSLConnectionSocketFactory sslIgnoreConnectionSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException {
        // 创建空的trustManager类
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                //do nothing
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                //do nothing
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty issuer list sends the peer no list of acceptable certificate
                // authorities.
                return new X509Certificate[0];
            }
        }};
        // 创建ssl上下文
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // With null key managers, no client certificate is presented.
        sslContext.init(null, trustAllCerts, new SecureRandom());
        return new SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier.INSTANCE);
    }

    /**
     * 创建忽略证书校验的httpClient
     */
    public static CloseableHttpClient buildSslCloseableHttpClient() {
        try {
            // Each call creates a new trust-all context and a host name verifier that always
            // returns true. The client gets its own connection manager from the builder, not the
            // shared pool.
            SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(createIgnoreVerifySsl(), null, null, (hostname, session) -> true);
            return HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory).build();
        } catch (Exception e) {
            throw new InterfaceOauthException("create httpClient Error", e);
        }
    }

    /**
     * 创建httpClientBuilder
     */
    public static HttpClientBuilder buildHttpClientBuilder(final Boolean httpsFlag,
                                                           final InputStream certificateStream,
                                                           final String url,
                                                           final String httpsAuthType,
                                                           final InputStream clientCertificateStream,
                                                           final String clientCertificatePassword) {
        HttpClientBuilder httpClientBuilder;
        // A null flag counts as false and goes to the trust-all pooled branch.
        if (httpsFlag != null && httpsFlag) {
            httpClientBuilder = HttpClients.custom();
            // A shared connection manager means closing the built client does not shut the manager
            // down.
            httpClientBuilder.setConnectionManagerShared(true);
            // This check runs before the try, so a null auth type surfaces as a plain
            // IllegalArgumentException. The message lookup runs even when the value is present.
            Assert.notNull(httpsAuthType, MessageAccessor.getMessage("error.hitf.https.auth_type.not_empty").desc());
            SSLContext sslContext = null;
            try {
                // The checks inside the cases, and the default case, throw
                // IllegalArgumentException. The catch below turns these into
                // InterfaceOauthException and keeps the same message.
                switch (httpsAuthType) {
                    // One-way: the server must present a chain that validates against the single
                    // supplied certificate, and no client key is sent.
                    case "ONE_WAY_AUTH":
                        Assert.notNull(certificateStream, "trust store certificate can be null for https invoke");
                        sslContext = createOneWaySsl(certificateStream, url);
                        break;
                    // Simple two-way: the client key comes from the PKCS12 stream, and any server
                    // certificate is accepted.
                    case "TWO_WAY_AUTH_SIMPLE":
                        Assert.notNull(clientCertificateStream, "key store certificate can be null for https invoke");
                        sslContext = createTwoWaySimpleSsl(clientCertificateStream, clientCertificatePassword);
                        break;
                    // Full two-way: both streams are required, for the client key and for the
                    // single trusted server certificate.
                    case "TWO_WAY_AUTH":
                        Assert.isTrue(Objects.nonNull(certificateStream) && Objects.nonNull(clientCertificateStream), "trust store"
                                + " or key store certificate can be null for https invoke");
                        sslContext = createTwoWaySsl(certificateStream, url, clientCertificateStream, clientCertificatePassword);
                        break;
                    default:
                        throw new IllegalArgumentException(String.format("unsupported https authentication type: [{%s}]", httpsAuthType));
                }
            } catch (Exception e) {
                throw new InterfaceOauthException(e.getMessage(), e);
            }
            // Protocols are limited to the configured list, null keeps the default cipher suites,
            // and the default host name verifier requires the server name to match its
            // certificate. This is the only branch that checks host names.
            SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext,
                    interfaceSSLProperties.getSupportedProtocols().toArray(new String[0]), null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            httpClientBuilder.setSSLSocketFactory(sslConnectionSocketFactory);
            return httpClientBuilder;
        } else {
            try {
                SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(IGNORE_VERIFY_SSL_CONTEXT, null, null, (hostname, session) -> true);
                // The user agent comes from the connection properties, and the static pool is
                // attached with the shared flag. Closing one client therefore leaves the pool
                // working for the others.
                return HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory)
                        .setUserAgent(HTTP_CONNECTION_PROPERTIES.getUserAgent())
                        .setConnectionManagerShared(true)
                        .setConnectionManager(SSL_IGNORE_CONNECTION_MANAGER);
            } catch (Exception e) {
                throw new InterfaceOauthException("create httpClient Error", e);
            }
        }
    }

    /**
     * Parses one X.509 certificate from the stream and stores it in an empty in-memory JKS under
     * the url as alias. It then builds a context that trusts only that certificate. The stream is
     * not closed here.
     */
    private static SSLContext createOneWaySsl(InputStream certificateStream, String url) throws Exception {
        // 密钥格式
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate certificate = certificateFactory.generateCertificate(certificateStream);

        // 加载密钥
        KeyStore keystore = KeyStore.getInstance("JKS");
        // Loading with null initializes an empty keystore, which must be done before
        // setCertificateEntry can be called.
        keystore.load(null, null);
        keystore.setCertificateEntry(url, certificate);

        // 获取SSLContext
        SSLContextBuilder sslcontextBuilder = SSLContexts.custom();
        return sslcontextBuilder.loadTrustMaterial(keystore, null).build();
    }

    /**
     * The same password opens the PKCS12 store and unlocks its private key, so both must match. A
     * null password throws at toCharArray, and the caller wraps the exception.
     */
    private static SSLContext createTwoWaySimpleSsl(InputStream certificateStream, String clientCertificatePassword) throws Exception {
        // 获取密钥
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(certificateStream, clientCertificatePassword.toCharArray());

        // 通过密钥获取SSLContext
        return SSLContexts.custom().loadKeyMaterial(keyStore, clientCertificatePassword.toCharArray())
                .loadTrustMaterial((chain, authType) -> true).build();
    }

    /**
     * Key managers come from the PKCS12 client store, and trust managers from a JKS holding the
     * single server certificate under the url alias. Both factories use the SunX509 algorithm.
     */
    private static SSLContext createTwoWaySsl(InputStream certificateStream, String url, InputStream clientCertificateStream, String clientCertificatePassword) throws Exception {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(clientCertificateStream, clientCertificatePassword.toCharArray());
        keyManagerFactory.init(keyStore, clientCertificatePassword.toCharArray());
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
        // 密钥格式
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate certificate = certificateFactory.generateCertificate(certificateStream);

        // 加载密钥
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null, null);
        trustStore.setCertificateEntry(url, certificate);
        trustManagerFactory.init(trustStore);

        SSLContext sslContext = SSLContexts.custom().build();
        // Installs the client key managers and the single-certificate trust managers with a fresh
        // SecureRandom.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    /**
     * 构建httpClient
     */
    public static CloseableHttpClient buildHttpClient(HttpClientBuilder clientBuilder) {
        return clientBuilder.build();
    }

    /**
     * Returns the password unchanged when the type is blank. A non-blank type must match a
     * PasswordEncryptType constant exactly, or valueOf throws IllegalArgumentException. MD5 gives
     * lowercase hex, so "abc" becomes "900150983cd24fb0d6963f7d28e17f72". BASE64 encodes the UTF-8
     * bytes, so "abc" becomes "YWJj".
     */
    public static String encryptPassword(final String passWord, final String passwordEncodeType) {
        if (StringUtils.isBlank(passwordEncodeType)) {
            return passWord;
        }
        PasswordEncryptType passwordEncryptType = PasswordEncryptType.valueOf(passwordEncodeType);
        String encryptPwd = null;
        switch (passwordEncryptType) {
            case MD5:
                encryptPwd = DigestUtils.md5Hex(passWord);
                break;
            case BASE64:
                encryptPwd = Base64.getEncoder().encodeToString(passWord.getBytes(StandardCharsets.UTF_8));
                break;
            case SHA256:
                encryptPwd = DigestUtils.sha256Hex(passWord);
                break;
            case SHA512:
                encryptPwd = DigestUtils.sha512Hex(passWord);
                break;
            // Any other enum constant leaves encryptPwd null, so the plain password is returned
            // below.
            default:
                break;
        }
        return encryptPwd == null ? passWord : encryptPwd;
    }

    /**
     * 创建httpClientBuilder
     */
    public static HttpClientBuilder buildHttpClientBuilder(final Boolean httpsFlag,
                                                           final InputStream certificateStream,
                                                           final String url,
                                                           final String httpsAuthType,
                                                           final InputStream clientCertificateStream,
                                                           final String clientCertificatePassword,
                                                           final ServiceProxyDTO serviceProxyDTO) {
        // Builds the client exactly as the six-argument overload does, then lets
        // HttpClientProxyUtils apply the proxy settings from serviceProxyDTO.
        HttpClientBuilder clientBuilder = buildHttpClientBuilder(httpsFlag, certificateStream, url, httpsAuthType,
                clientCertificateStream, clientCertificatePassword);
        // 设置代理
        HttpClientProxyUtils.setHttpClientProxy(serviceProxyDTO, clientBuilder);
        return clientBuilder;
    }
}
