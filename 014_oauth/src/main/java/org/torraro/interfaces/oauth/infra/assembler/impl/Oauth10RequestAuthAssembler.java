/*
 * Signs each outgoing request with OAuth 1.0 and sets the result as the Authorization header. The
 * signature base string joins the HTTP method, the query-free URL and a sorted parameter string
 * that merges the oauth_* fields, the URL's own query pairs and the parameters already on the
 * request builder. consumerSecret&tokenSecret keys an HMAC chosen through SIGNATURE_METHOD_MAP,
 * and the header repeats the timestamp and nonce that were signed.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * OAuth 1.0组装器
 */
@Component
public class Oauth10RequestAuthAssembler extends AbstractRequestAuthAssembler {

    /**
     * Maps the signatureMethod names accepted in authMap to JCA Mac algorithm names; any other
     * name fails the Assert in generateOauthSignature with an IllegalArgumentException.
     */
    private static final Map<String, String> SIGNATURE_METHOD_MAP = new HashMap<>(2);
    private static final String OAUTH_VERSION = "oauth_version";
    private static final String OAUTH_SIGNATURE_METHOD = "oauth_signature_method";
    private static final String OAUTH_TIMESTAMP = "oauth_timestamp";
    private static final String OAUTH_NONCE = "oauth_nonce";
    private static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key";
    private static final String OAUTH_TOKEN = "oauth_token";
    /**
     * Values are inserted as given, without percent encoding; placeholder order must match the
     * String.format arguments in generateOauthString, and the signature slot receives an already
     * URL-encoded value.
     */
    private static final String AUTHORIZATION_TEMPLATE = "OAuth realm=\"%s\"," + OAUTH_CONSUMER_KEY + "=\"%s\"," + OAUTH_TOKEN + "=\"%s\"," + OAUTH_SIGNATURE_METHOD + "=\"%s\"," + OAUTH_TIMESTAMP + "=\"%s\"," + OAUTH_NONCE + "=\"%s\"," + OAUTH_VERSION + "=\"1.0\"," + "oauth_signature=\"%s\"";

    static {
        SIGNATURE_METHOD_MAP.put("HMAC-SHA1", "HmacSHA1");
        SIGNATURE_METHOD_MAP.put("HMAC-SHA256", "HmacSHA256");
    }

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // Signing reads the URI, method and parameters already on requestBuilder, so this must run
        // after they are set; parameters added later are not covered by the signature.
        String oauthString = generateOauthString(requestBuilder.getUri(), requestBuilder.getMethod(), requestBuilder.getParameters(), authMap);
        requestBuilder.setHeader("Authorization", oauthString);
        super.fulfillCredential(oauthString);
    }

    @Override
    public String authType() {
        return AuthType.OAUTH1.name();
    }

    private String generateOauthString(URI uri, String httpMethod, List<NameValuePair> queryParams, Map<String, String> authMap) {
        String consumerKey = authMap.get("consumerKey");
        String consumerSecret = authMap.get("consumerSecret");
        String accessToken = authMap.get("accessToken");
        String tokenSecret = authMap.get("tokenSecret");
        String signatureMethod = authMap.get("signatureMethod");
        String realm = authMap.get("realm");
        try {
            String encodeUrl = URLEncoder.encode(getClearUrl(uri.toString()), StandardCharsets.UTF_8.name());
            // 时间戳
            String oauthTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // 随机串
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // 组装待计算OAuth参数
            String param = new StringBuilder().append(OAUTH_CONSUMER_KEY).append("=").append(percentEncode(consumerKey)).append("&").append(OAUTH_NONCE).append("=").append(nonce).append("&").append(OAUTH_SIGNATURE_METHOD).append("=").append(percentEncode(signatureMethod)).append("&").append(OAUTH_TIMESTAMP).append("=").append(oauthTimestamp).append("&").append(OAUTH_TOKEN).append("=").append(percentEncode(accessToken)).append("&").append(OAUTH_VERSION).append("=1.0").toString();
            // 将以上收集以及处理过的参数排序、编码后组装，得到规范化请求参数字符串
            String paramEncode = percentEncode(generateSortedParameterString(uri, queryParams, param));
            // 构造HTTP请求的签名基础字符串
            String sourceEncode = httpMethod + "&" + encodeUrl + "&" + paramEncode;
            // 拼接密钥
            String signingKey = consumerSecret + "&" + tokenSecret;

            String oauthSignature = generateOauthSignature(sourceEncode, signingKey, authMap.get("signatureMethod"));
            // The header carries the same timestamp and nonce that went into the signature.
            return String.format(AUTHORIZATION_TEMPLATE, realm, consumerKey, accessToken, signatureMethod, oauthTimestamp, nonce, oauthSignature);
        } catch (UnsupportedEncodingException e) {
            throw new InterfaceOauthException(e.getMessage());
        }
    }

    /**
     * URLEncoder gives form encoding, and the replacements turn it into RFC 3986 style, so a b*~
     * becomes a+b*%7E and then a%20b%2A~. A null value is encoded as the text null.
     */
    private String percentEncode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private String getClearUrl(String url) {
        int i = url.indexOf('?');
        if (i < 0) {
            return url;
        }
        return url.substring(0, i);
    }

    private String generateSortedParameterString(URI uri, List<NameValuePair> queryParams, String param) {
        // Pairs are sorted by key, and equal keys are ordered by value; e.g. b=1,
        // a=2, a=1 become a=1&a=2&b=1.
        String[] oauthParams = param.split("&");
        // Copied into an ArrayList because Arrays.asList is fixed-size and more pairs are appended
        // below.
        List<String> paramPairList = new ArrayList<>(Arrays.asList(oauthParams));
        // 处理基础URL上的参数，并按照key排序，组装
        String query = uri.getRawQuery();
        // getRawQuery keeps the pairs encoded, so an encoded "&" or "=" stays inside its value.
        if (query != null) {
            for (String pair : query.split("&")) {
                // Limit 2 keeps any further = inside the value, and a pair without = gets an empty
                // value. Decoding then re-encoding gives URL pairs the same encoding as builder
                // parameters, so q=a+b becomes q=a%20b.
                String[] kv = pair.split("=", 2);
                paramPairList.add(percentEncode(URLDecoder.decode(kv[0], StandardCharsets.UTF_8)) + "="
                        + percentEncode(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : ""));
            }
        }
        // 处理query参数
        if (CollectionUtils.isNotEmpty(queryParams)) {
            for (NameValuePair queryParam : queryParams) {
                paramPairList.add(percentEncode(queryParam.getName()) + "=" + percentEncode(queryParam.getValue()));
            }
        }

        // Every entry was built with an =, so indexOf never returns -1 here; comparison runs on
        // the encoded text.
        Collections.sort(paramPairList, Comparator.comparing((String p) -> p.substring(0, p.indexOf('='))).thenComparing(p -> p.substring(p.indexOf('=') + 1)));
        return String.join("&", paramPairList);
    }


    private String generateOauthSignature(String sourceEncode, String signingKey, String signatureMethod) throws UnsupportedEncodingException {
        try {
            // 获取签名算法
            String method = SIGNATURE_METHOD_MAP.get(signatureMethod);
            // Unsupported methods, including a missing signatureMethod, stop here before any key
            // is built.
            Assert.notNull(method, String.format("%s signature method not found in java", signatureMethod));
            // 选择哈希函数，对目标字符串进行哈希运算，
            SecretKeySpec secretKeySpec = new SecretKeySpec(signingKey.getBytes(), method);
            // 生成签名
            Mac mac = Mac.getInstance(method);
            mac.init(secretKeySpec);
            byte[] rawHmac = mac.doFinal(sourceEncode.getBytes());
            String rawSignature = new String(Base64.encodeBase64(rawHmac));
            // Base64 output may contain +, / and =, which are URL-encoded before the value goes
            // into the quoted header field, so a trailing = becomes %3D.
            return URLEncoder.encode(rawSignature, StandardCharsets.UTF_8.name());
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new InterfaceOauthException(e.getMessage());
        }
    }
}
