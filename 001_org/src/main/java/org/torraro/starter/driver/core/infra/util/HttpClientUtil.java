/*
 * Wraps one pooled Apache HttpClient so callers can send GET and POST requests and get the
 * response body back as a UTF-8 string. Each instance builds its own connection manager. It then
 * uses either fixed default timeouts or a caller-supplied RequestConfig plus credentials provider.
 * Both doPost variants and doGet copy headers onto the request, parse the URI and hand off to
 * execute. execute rejects any non-2xx status, and every failure reaches the caller wrapped in
 * CommonException. Connections stay open until close() is called, which try-with-resources does
 * automatically.
 */
package org.torraro.starter.driver.core.infra.util;

import io.pelnetro.core.exception.CommonException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil implements AutoCloseable {
    /**
     * Milliseconds: how long to wait for a free pooled connection, to establish the TCP
     * connection, and between data packets while reading.
     */
    private static final int CONNECTION_REQUEST_TIMEOUT = 1000;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 10000;

    private static final RequestConfig DEFAULT_REQUEST_CONFIG = RequestConfig.custom()
            .setSocketTimeout(SOCKET_TIMEOUT)
            .setConnectTimeout(CONNECT_TIMEOUT)
            .setConnectionRequestTimeout(CONNECTION_REQUEST_TIMEOUT).build();

    private static final int DEFAULT_POOL_SIZE = 5;

    private final CloseableHttpClient httpClient;

    public HttpClientUtil() {
        // Because a connection manager is supplied, HttpClientBuilder ignores setMaxConnTotal and
        // setMaxConnPerRoute, so the effective limits are those set in connectionManager(): 8 in
        // total and 2 per route.
        httpClient = HttpClientBuilder.create()
                .setMaxConnTotal(DEFAULT_POOL_SIZE)
                .setMaxConnPerRoute(DEFAULT_POOL_SIZE)
                .setDefaultRequestConfig(DEFAULT_REQUEST_CONFIG)
                .setConnectionManager(connectionManager()).build();
    }

    public HttpClientUtil(RequestConfig requestConfig,
                                 CredentialsProvider provider
    ) {
        // Same pool as the default constructor, but requestConfig replaces the fixed timeouts and
        // provider answers authentication challenges.
        httpClient = HttpClientBuilder.create()
                .setMaxConnTotal(DEFAULT_POOL_SIZE)
                .setMaxConnPerRoute(DEFAULT_POOL_SIZE)
                .setDefaultRequestConfig(requestConfig)
                .setDefaultCredentialsProvider(provider)
                .setConnectionManager(connectionManager()).build();
    }

    /**
     * Registers plain sockets for http and the default SSL context with hostname verification for
     * https; each call creates a separate pool.
     */
    private PoolingHttpClientConnectionManager connectionManager() {
        String maxTotal = "8";
        String maxPerRoute = "2";
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", SSLConnectionSocketFactory.getSocketFactory())
                .build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
        connectionManager.setMaxTotal(Integer.parseInt(maxTotal));
        connectionManager.setDefaultMaxPerRoute(Integer.parseInt(maxPerRoute));
        return connectionManager;
    }


    public String doPost(String uri, Map<String, String> headers, Map<String, Object> params) {
        return this.doPost(uri, headers, buildRequestEntity(headers, params));
    }

    private HttpEntity buildRequestEntity(Map<String, String> headers, Map<String, Object> params) {
        try {
            // Form encoding is used only when the Content-Type header equals the bare MIME type
            // exactly; a value such as "application/x-www-form-urlencoded; charset=UTF-8", or no
            // header at all, falls through to a JSON body.
            if (MapUtils.isNotEmpty(headers) && ContentType.APPLICATION_FORM_URLENCODED.getMimeType().equals(headers.get("Content-Type"))) {
                List<NameValuePair> paramList = new ArrayList<>();
                params.forEach((k, v) -> {
                    // Values are flattened with toString, so nested objects become their toString
                    // text rather than structured fields.
                    paramList.add(new BasicNameValuePair(k, v.toString()));
                });
                return new UrlEncodedFormEntity(paramList, "UTF-8");
            }
            return new StringEntity(JsonUtil.toJson(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CommonException("build request entity error", e);
        }
    }

    public String doPost(String uri, Map<String, String> headers, HttpEntity body) {
        HttpPost httpPost = new HttpPost();
        if (MapUtils.isNotEmpty(headers)) {
            headers.forEach(httpPost::addHeader);
        }
        if (body != null) {
            httpPost.setEntity(body);
        }

        try {
            // Parsing through URL first rejects strings without a known protocol, then toURI
            // checks URI syntax; these errors and any failure inside execute are rewrapped in a
            // new CommonException.
            URL rUrl = new URL(uri);
            httpPost.setURI(rUrl.toURI());
            return execute(httpPost);
        } catch (Exception e) {
            throw new CommonException("http client do post error", e);
        }
    }

    public String doGet(String uri, Map<String, String> headers) {
        HttpGet httpGet = new HttpGet();
        if (MapUtils.isNotEmpty(headers)) {
            headers.forEach(httpGet::addHeader);
        }

        try {
            URL rUrl = new URL(uri);
            httpGet.setURI(rUrl.toURI());
            return execute(httpGet);
        } catch (Exception e) {
            throw new CommonException("http client do post error", e);
        }
    }

    public String execute(HttpUriRequest request) throws IOException {
        HttpResponse response = httpClient.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity responseEntity = response.getEntity();
        // is2xxSuccessful returns true when the status is NOT 2xx
        if (is2xxSuccessful(statusCode)) {
            // Draining the body before throwing returns the connection to the pool; otherwise it
            // would stay leased and, with only 2 per route, later requests could block until the
            // connection request timeout.
            EntityUtils.consume(responseEntity);
            throw new CommonException(String.format("http client do get failed, status:%s, reason: %s", statusCode, response.getStatusLine().getReasonPhrase()));
        }

        // The body is decoded with the charset named in the response Content-Type, or UTF-8 when
        // none is given.
        return EntityUtils.toString(responseEntity, Consts.UTF_8);
    }

    private boolean is2xxSuccessful(int statusCode) {
        // Integer division keeps the hundreds digit: 204 / 100 = 2 gives false, while 404 / 100 =
        // 4 and 302 / 100 = 3 give true.
        statusCode /= 100;
        return statusCode != 2;
    }

    @Override
    public void close() {
        // Closing the client also shuts down its connection manager; an IOException here is
        // swallowed, so callers need not handle it.
        if (httpClient != null) {
            try {
                httpClient.close();
            } catch (IOException e ) {
                // no-op
            }
        }
    }
}
