/*
 * Sends the token request described by an auth map and returns the raw response body. invoke
 * chooses a request assembler by the map's mimeType, defaulting to form-urlencoded, and lets it
 * build the request. It builds a client from the caller's builder or from a plain default one, and
 * logs the method, URL, query, headers and string body at debug level. It then executes the
 * request and reads the body. The client and the response are closed in finally, and an
 * IOException is rethrown as CommonException. The one-argument overload delegates without a
 * builder.
 */
package org.torraro.interfaces.oauth.infra.template.impl;

import ch.qos.logback.core.util.CloseUtil;

import io.pelnetro.core.exception.CommonException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.torraro.core.message.MessageAccessor;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAssembler;
import org.torraro.interfaces.oauth.infra.assembler.RequestAssembleContainer;
import org.torraro.interfaces.oauth.infra.template.InterfaceOauthTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * <p>
 * 默认接口授权实现
 * <p>
 * 使用的httpclient
 *
 */
@Component
public class DefaultInterfaceOauthTemplate implements InterfaceOauthTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultInterfaceOauthTemplate.class);

    @Override
    public String invoke(Map<String, String> authMap) {
        // A null builder makes the two-argument overload use HttpClients.custom(), so the client
        // has no proxy or other settings from the caller.
        return invoke(null, authMap);
    }

    @Override
    public String invoke(HttpClientBuilder clientBuilder, Map<String, String> authMap) {
        // 根据mimeType选择请求组装器并构建请求
        String mimeType = authMap.get("mimeType") == null ? ContentType.APPLICATION_FORM_URLENCODED.getMimeType() : authMap.get("mimeType");
        // An unsupported mimeType leaves the assembler null, and Assert.notNull then throws
        // IllegalArgumentException with the localised error message.
        IRequestAssembler requestAssembler = RequestAssembleContainer.getRequestAssembler(mimeType);
        Assert.notNull(requestAssembler, MessageAccessor.getMessage("error.mime_type_not_support", new String[]{mimeType}).getDesc());

        HttpUriRequest httpUriRequest = requestAssembler.buildHttpRequest(authMap);
        // A builder supplied by the caller is used as it is, so a proxy or timeouts configured on
        // it apply to this request.
        HttpClientBuilder dummyHttpClientBuilder = Optional.ofNullable(clientBuilder).orElse(HttpClients.custom());

        // A new client is built on every call and closed in finally, so clients are never reused
        // across calls.
        CloseableHttpClient closeableHttpClient = dummyHttpClientBuilder.build();
        CloseableHttpResponse closeableHttpResponse = null;
        try {
            // 打印请求信息
            if (LOGGER.isDebugEnabled()) {
                // HttpPost and HttpPut both implement HttpEntityEnclosingRequest. The last branch
                // therefore covers the other body-carrying methods, such as PATCH.
                HttpEntity httpEntity = null;
                if (httpUriRequest instanceof HttpPost) {
                    httpEntity = ((HttpPost) httpUriRequest).getEntity();
                } else if (httpUriRequest instanceof HttpPut) {
                    httpEntity = ((HttpPut) httpUriRequest).getEntity();
                } else if (httpUriRequest instanceof HttpEntityEnclosingRequest) {
                    httpEntity = ((HttpEntityEnclosingRequest) httpUriRequest).getEntity();
                }
                URI uri = httpUriRequest.getURI();
                String urlStr = uri.toString();
                String queryStr = uri.getQuery();
                // Only StringEntity bodies are logged. They are repeatable, so reading them for
                // the log still leaves the content for execute. Other entity types log an empty
                // body.
                final String bodyStr = httpEntity instanceof StringEntity ?
                        httpEntity.getContentLength() <= Integer.MAX_VALUE ? EntityUtils.toString(httpEntity) : "" : "";
                Header[] headers = httpUriRequest.getAllHeaders();
                String headerStr = "";
                // Each header is formatted as "name: <tab>value", and the headers are joined by
                // newline-tab to line up under the [header] label.
                if (ArrayUtils.isNotEmpty(headers)) {
                    headerStr = Arrays.stream(headers)
                            .map(header -> String.format("%s: \t%s", header.getName(), header.getValue()))
                            .collect(Collectors.joining("\n\t"));
                }
                LOGGER.debug("============>token request params: \n\t[url]\n\t{} {}\n\t-----\n\t" +
                                "[query]\n\t{}\n\t-------\n\t" +
                                "[header]\n\t{}\n\t------\n\t" +
                                "[body]\n\t{}\n\t------\n\t",
                        httpUriRequest.getMethod(), urlStr, StringUtils.defaultString(queryStr), headerStr, bodyStr);
            }
            closeableHttpResponse = closeableHttpClient.execute(httpUriRequest);
            // 此处读取响应
            HttpEntity httpEntity = closeableHttpResponse.getEntity() == null ? new StringEntity("", StandardCharsets.UTF_8) : closeableHttpResponse.getEntity();
            // EntityUtils applies UTF-8 only when the response declares no charset. A response
            // with no entity reads as an empty string because of the substitute entity.
            String responseContent = EntityUtils.toString(httpEntity, StandardCharsets.UTF_8);
            LOGGER.debug("============> response content: [{}].", responseContent);
            return responseContent;
        } catch (IOException e) {
            // Only I/O errors are wrapped here. Runtime exceptions from the assembler or the
            // client propagate unchanged.
            throw new CommonException(e);
        } finally {
            // 关闭资源
            CloseUtil.closeQuietly(closeableHttpClient);
            // closeQuietly returns on a null argument and swallows close errors. The response is
            // therefore still null-tolerant when execute threw before assigning it.
            CloseUtil.closeQuietly(closeableHttpResponse);
        }
    }


}
