/*
 * Signs an outgoing request for an RSA query-signature scheme by rewriting its URI. signUrl builds
 * the text to sign from developerId, rtick, a fixed signType and every query and builder parameter
 * sorted by name, followed by the request path and the MD5 hex of the body. rsa signs that text
 * with SHA1withRSA and a Base64 PKCS#8 key, and the URL-encoded signature is appended to the URI
 * with the fixed fields. Nothing is published to a credential slot, and any failure surfaces as
 * InterfaceOauthException.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthAssembler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BestSignRequestAuthAssembler implements IRequestAuthAssembler {

    private static final Logger LOGGER = LoggerFactory.getLogger(BestSignRequestAuthAssembler.class);

    private static final String DEVELOPER_ID = "developerId";
    private static final String RTICK = "rtick";
    private static final String PRIVATE_KEY = "privateKey";
    private static final String SIGN_TYPE = "signType";

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // Must run after the URI, parameters and entity are final, because all of them go into the
        // signature.
        try {
            String signUrl = signUrl(authMap, requestBuilder);
            LOGGER.info("======================sign url: {}", signUrl);
            requestBuilder.setUri(signUrl);
        } catch (Exception e) {
            // Only the message is kept; the cause and its stack trace are not passed on.
            throw new InterfaceOauthException(e.getMessage());
        }
    }

    private String signUrl(Map<String, String> authMap, RequestBuilder requestBuilder) throws Exception {
        String developerId = authMap.get(DEVELOPER_ID);
        String rtick = authMap.get(RTICK);
        String privateKey = authMap.get(PRIVATE_KEY);

        // Parameters are joined URL-encoded; build() adds them itself unless it makes a form body.
        // The query the URI already has is signed with them.
        String urlParams = generateParameterString(requestBuilder.getParameters());
        // With no query and no parameters the string is just "&", which sortParameter splits into
        // nothing, leaving only the three fixed fields.
        StringBuilder stringBuilder = sortParameter(developerId, rtick, StringUtils.defaultString(requestBuilder.getUri().getRawQuery()) + "&" + urlParams);

        String requestPath = requestBuilder.getUri().getPath();
        // The path follows the sorted pairs with no separator, and the body hash follows the path
        // the same way.
        stringBuilder.append(requestPath);
        String requestBody = Objects.isNull(requestBuilder.getEntity()) ? null : IOUtils.toString(requestBuilder.getEntity().getContent(), StandardCharsets.UTF_8);
        String md5RequestBody = md5RequestBody(requestBody);
        stringBuilder.append(md5RequestBody);

        String rsaString = rsa(stringBuilder.toString(), privateKey);
        String encodeStr = encode(rsaString);

        // With no entity on a POST or PUT, build() moves the builder parameters into a form body,
        // so the same encoded pairs are also added to the URL here; otherwise build() puts them on
        // the URI itself and none are added.
        boolean formBody = Objects.isNull(requestBuilder.getEntity()) && ("POST".equalsIgnoreCase(requestBuilder.getMethod()) || "PUT".equalsIgnoreCase(requestBuilder.getMethod()));
        return generateFullUrl(requestBuilder.getUri().toString(), developerId, rtick, encodeStr, formBody ? urlParams : "");
    }

    /*
     * 将 developerId rtick signType 以及请求的 url 携带的参数按照参数名升序排序，并拼接为 key1=val1key2=val2...keyn=valn
     */
    private StringBuilder sortParameter(String developerId, String rtick, String urlParams) {
        // 必传
        Map<String, Object> signedUrlParams = new TreeMap<>();
        // TreeMap sorts keys in case-sensitive string order: with query "b=2&a=1", developerId "D"
        // and rtick "R" the text is "a=1b=2developerId=Drtick=RsignType=rsa".
        signedUrlParams.put(DEVELOPER_ID, developerId);
        signedUrlParams.put(RTICK, rtick);
        signedUrlParams.put(SIGN_TYPE, "rsa");

        if (StringUtils.isNotBlank(urlParams)) {
            // A URL parameter named developerId, rtick or signType overrides the fixed value in
            // the signed text. Keys and values are decoded before signing.
            String[] params = urlParams.split("&");
            for (String p1 : params) {
                if (StringUtils.isNotEmpty(p1)) {
                    // Splitting on the first "=" keeps later ones in the value, e.g. "k=a=b" signs
                    // k with "a=b"; a bare "k" signs with an empty value.
                    String[] p2 = p1.split("=", 2);
                    String key = URLDecoder.decode(p2[0], StandardCharsets.UTF_8);
                    String value = "";
                    if (p2.length == 2) {
                        value = URLDecoder.decode(p2[1], StandardCharsets.UTF_8);
                    }
                    signedUrlParams.put(key, value);
                }
            }
        }
        StringBuilder signStringBuilder = new StringBuilder();
        for (String name : signedUrlParams.keySet()) {
            // developerId and rtick must be present, since a null value here throws
            // NullPointerException.
            final String value = signedUrlParams.get(name).toString();
            signStringBuilder.append(name).append("=").append(value);
        }
        return signStringBuilder;
    }

    private String md5RequestBody(String requestBody) {
        // A null or whitespace-only body adds nothing, so it signs the same as no body.
        if (StringUtils.isBlank(requestBody)) {
            return "";
        }
        String newRequestBody = new String(requestBody.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        return DigestUtils.md5Hex(newRequestBody);
    }

    private String rsa(String signString, String privateKey) {
        byte[] data = signString.getBytes(StandardCharsets.UTF_8);

        Base64.Decoder decoder = Base64.getDecoder();
        // The key must be plain Base64 of PKCS#8 DER; the basic decoder rejects PEM header lines
        // and line breaks with IllegalArgumentException.
        byte[] privateKeyBytes = decoder.decode(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            // Each checked exception is rethrown unchecked with its cause, and
            // assembleAuthorization then turns it into InterfaceOauthException.
            throw new RuntimeException(e.getMessage(), e);
        }
        PrivateKey priKey;
        try {
            priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        Signature signature;
        try {
            signature = Signature.getInstance("SHA1withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        try {
            signature.initSign(priKey);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        byte[] rsaData;
        try {
            signature.update(data);
            rsaData = signature.sign();
        } catch (SignatureException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return Base64.getEncoder().encodeToString(rsaData);
    }

    private String encode(String rsaString) {
        String rsaSignString = "";
        try {
            // URLEncoder turns the Base64 characters "+", "/" and "=" into %2B, %2F and %3D; UTF-8
            // is always available, so the null branch is not reached.
            rsaSignString = URLEncoder.encode(rsaString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            rsaSignString = null;
        }
        return rsaSignString;
    }

    /**
     * Fixed fields and the signature follow the query the URI already has, if any, and come before
     * the original parameters in their original order.
     */
    private static String generateFullUrl(String url, String developerId, String rtick, String encodeRsaString, String urlParams) {
        // developerId and rtick are inserted as given, without URL encoding, while the signature
        // is already encoded.
        String fullUrl = url + (url.contains("?") ? "&" : "?") + String.format("developerId=%s&rtick=%s&signType=%s&sign=%s", developerId, rtick, "rsa", encodeRsaString);
        if (StringUtils.isNotBlank(urlParams)) {
            fullUrl = fullUrl + "&" + urlParams;
        }
        return fullUrl;
    }

    private String generateParameterString(List<NameValuePair> queryParams) {
        List<String> paramPairList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(queryParams)) {
            for (NameValuePair queryParam : queryParams) {
                // String.valueOf turns a null value into "null", so such a parameter is signed as
                // "name=null".
                paramPairList.add(encode(queryParam.getName()) + "=" + encode(String.valueOf(queryParam.getValue())));
            }
        }
        return String.join("&", paramPairList);
    }

    @Override
    public String authType() {
        return AuthType.BEST_SIGN.name();
    }
}
