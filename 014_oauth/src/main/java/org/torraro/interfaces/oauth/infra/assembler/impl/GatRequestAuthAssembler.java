/*
 * Adds a signed set of common parameters to the authorization map before the inherited OAuth 2.0
 * flow fetches a token. pretreatmentParameters collects appid, appsecret, an optional grant_type,
 * a seconds timestamp and a fixed version, hashes them with SignHelper, and writes all of them
 * plus sign back into the same map.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GatRequestAuthAssembler extends Oauth20RequestAuthAssembler {

    private static final Logger LOGGER = LoggerFactory.getLogger(GatRequestAuthAssembler.class);

    @Override
    protected void pretreatmentParameters(Map<String, String> authMap) {
        Map<String, String> commonParams = new HashMap<>(4);
        commonParams.put("appid", authMap.get("appid"));
        commonParams.put("appsecret", authMap.get("appsecret"));
        // A blank or missing grant_type is left out of the signature and is not written back.
        String grantType = authMap.get("grant_type");
        if (StringUtils.isNotBlank(grantType)) {
            commonParams.put("grant_type", grantType);
        }
        // Seconds since the epoch, recomputed on every call, so each token request gets a fresh
        // timestamp and sign.
        commonParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        commonParams.put("version", "1.0.0");
        // The hash is taken before sign is added, so sign never covers itself.
        String sign = SignHelper.sign(commonParams);
        commonParams.put("sign", sign);
        // Overwrites same-named entries in the caller's map, which the parent then hands to the
        // token service.
        authMap.putAll(commonParams);
    }

    @Override
    public String authType() {
        return "OAUTH2_GAT";
    }

    public static class SignHelper {

        /**
         * params go in first and commonParams overwrite equal keys; TreeMap sorts by key, and the
         * k=v& text is hashed to lowercase SHA-1 hex. For appid=a, appsecret=s, timestamp=100,
         * version=1.0.0 the hashed text is appid=a&appsecret=s&timestamp=100&version=1.0.0.
         */
        public static String sign(Map<String, String> commonParams, Map<String, String> params) {
            // 按照key排序
            TreeMap<String, String> toSignMaps = new TreeMap<>(params);
            // 所有参数和headers
            toSignMaps.putAll(commonParams);
            // 去掉sign
            toSignMaps.remove("sign");
            StringBuilder stringBuilder = new StringBuilder();
            // 按照 k=v&k=v 拼接成字符串
            for (Map.Entry<String, String> entry : toSignMaps.entrySet()) {
                String textKey = entry.getKey();
                String textValue = entry.getValue();
                // Keys and values are trimmed, and a null value contributes an empty string.
                stringBuilder.append(Optional.ofNullable(textKey).map(String::trim).orElse(""));
                stringBuilder.append("=");
                stringBuilder.append(Optional.ofNullable(textValue).map(String::trim).orElse(""));
                stringBuilder.append("&");
            }
            // 删除最后一个&
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // 计算sha1
            return DigestUtils.sha1Hex(stringBuilder.toString());
        }

        public static String sign(Map<String, String> commonParams) {
            return sign(commonParams, Maps.newHashMap());
        }
    }
}
