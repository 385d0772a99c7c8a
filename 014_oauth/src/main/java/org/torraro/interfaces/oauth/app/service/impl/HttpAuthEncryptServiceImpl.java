/*
 * Encrypts, decrypts or blanks the PASSWORD-type fields inside an authorization's authJson, a flat
 * JSON object of string values. Which keys are passwords comes from form-line definitions looked
 * up by auth type and tenant, falling back to the default tenant. A value is encrypted in
 * fixed-size pieces through EncryptClient and stored as a JSON array of ciphertexts. Decryption
 * reads that array, or, for older data, colon-separated pieces. Encryption and decryption return a
 * modified copy, while desensitizing changes the given object.
 */
package org.torraro.interfaces.oauth.app.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.platform.encrypt.EncryptClient;
import org.torraro.boot.platform.form.FormClient;
import org.torraro.boot.platform.form.domain.vo.FormLineVO;
import org.torraro.core.base.BaseConstants;
import org.torraro.interfaces.oauth.app.service.HttpAuthEncryptService;
import org.torraro.interfaces.oauth.domain.entity.HttpAuthorization;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HttpAuthEncryptServiceImpl implements HttpAuthEncryptService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpAuthEncryptServiceImpl.class);
    // 分段加密时每段的字符数
    private static final Integer ENCRYPT_SIZE = 53;

    @Autowired
    private EncryptClient encryptClient;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private FormClient formClient;

    /**
     * 对{@link  HttpAuthorization} 持久化前对其中相 {@code PASSWORD}类型的字段进行加密
     * 注意
     * 此方法base64特性,
     * 多次实用base64算法会使其长度逐次增大,到该方法多次调用,需要进行增量持久化
     * 而不该是全量持久化
     *
     * @param httpAuthorization 认证
     * @return 加密后的结果
     */
    @Override
    public HttpAuthorization encryptAuthorization(HttpAuthorization httpAuthorization) {
        // Null or illegal input is returned as is, without encryption.
        if (httpAuthorization == null || httpAuthorization.illegal()) {
            return httpAuthorization;
        }
        // Works on a shallow copy, so the caller's object keeps its plaintext authJson.
        HttpAuthorization dup = duplicate(httpAuthorization);
        List<FormLineVO> formLineVOS = queryFormLines(dup);
        Map<String, String> formDataMap = authJson2Map(dup.getAuthJson());

        for (FormLineVO formLineVO : formLineVOS) {
            if ("PASSWORD".equals(formLineVO.getItemTypeCode())) {
                // A PASSWORD item missing from authJson yields null here, which blockEncryption
                // returns unchanged, so the key is written back with a JSON null value.
                String encryption = blockEncryption(formDataMap.get(formLineVO.getItemCode()));
                formDataMap.put(formLineVO.getItemCode(), encryption);
            }
        }
        dup.setAuthJson(authMap2Json(formDataMap));
        return dup;
    }

    /**
     * 对{@link  HttpAuthorization} 获取前输出数据前对其中相 {@code PASSWORD}类型的字段进行解密
     *
     * @param httpAuthorization 认证
     * @return 解密后的结果
     */
    @Override
    public HttpAuthorization decryptAuthorization(HttpAuthorization httpAuthorization) {
        if (httpAuthorization == null || httpAuthorization.illegal()) {
            // Unlike encryptAuthorization, null or illegal input yields null rather than the
            // input.
            return null;
        }
        HttpAuthorization dup = duplicate(httpAuthorization);
        List<FormLineVO> formLineVOS = queryFormLines(dup);
        Map<String, String> formDataMap = authJson2Map(dup.getAuthJson());

        for (FormLineVO formLineVO : formLineVOS) {
            if ("PASSWORD".equals(formLineVO.getItemTypeCode())) {
                String decrypt = blockDecryption(formDataMap.get(formLineVO.getItemCode()));
                formDataMap.put(formLineVO.getItemCode(), decrypt);
            }
        }
        dup.setAuthJson(authMap2Json(formDataMap));
        return dup;
    }

    /**
     * 对输出数据前对其中相 {@code PASSWORD}类型的字段进行脱敏处理,留出修改的余地
     *
     * @param httpAuthorization 认证
     */
    @Override
    public void desensitizeAuthorization(HttpAuthorization httpAuthorization) {
        if (httpAuthorization == null || httpAuthorization.illegal()) {
            return;
        }
        // Changes the given object in place; no copy is made.
        List<FormLineVO> formLineVOS = queryFormLines(httpAuthorization);
        Map<String, String> formDataMap = authJson2Map(httpAuthorization.getAuthJson());
        for (FormLineVO formLineVO : formLineVOS) {
            if ("PASSWORD".equals(formLineVO.getItemTypeCode())) {
                // Every PASSWORD item is set to an empty string, and is added if it was absent, so
                // no stored value for it remains in authJson.
                formDataMap.put(formLineVO.getItemCode(), "");
            }
        }
        httpAuthorization.setAuthJson(authMap2Json(formDataMap));
    }

    private HttpAuthorization duplicate(HttpAuthorization httpAuthorization) {
        HttpAuthorization c = new HttpAuthorization();
        // Spring BeanUtils copies properties that have a matching getter and setter;
        // reference-typed values are shared, not cloned.
        BeanUtils.copyProperties(httpAuthorization, c);
        return c;
    }

    @Override
    public String encryptAuthJsonOptional(String authJson, String... properties) {
        // authJson must be a JSON object whose values read as strings; otherwise
        // InterfaceOauthException is thrown.
        Map<String, String> authMap = authJson2Map(authJson);
        for (String property : properties) {
            String value = authMap.get(property);
            // Missing, empty or whitespace-only properties are left as they are, and names absent
            // from authJson are not added.
            if (StringUtils.isNotBlank(value)) {
                authMap.put(property, blockEncryption(value));
            }
        }
        return authMap2Json(authMap);
    }


    @Override
    public String decryptAuthJsonOptional(String authJson, String... properties) {
        Map<String, String> authMap = authJson2Map(authJson);
        for (String property : properties) {
            String value = authMap.get(property);
            if (StringUtils.isNotBlank(value)) {
                // Same rule as encryption: only non-blank values are passed to blockDecryption.
                authMap.put(property, blockDecryption(value));
            }
        }
        return authMap2Json(authMap);
    }


    @Override
    public List<FormLineVO> queryFormLines(HttpAuthorization httpAuthorization) {
        if (httpAuthorization == null || httpAuthorization.illegal()) {
            return new ArrayList<>();
        }
        // Form lines for the authorization's own tenant are tried first, then those of the default
        // tenant. An empty list, never null, is returned when both lookups find nothing.
        List<FormLineVO> formLineVOS = formClient.getAllFormLineCache(httpAuthorization.getAuthType(), httpAuthorization.getTenantId());
        if (CollectionUtils.isEmpty(formLineVOS)) {
            formLineVOS = formClient.getAllFormLineCache(httpAuthorization.getAuthType(), BaseConstants.DEFAULT_TENANT_ID);
        }
        return CollectionUtils.isEmpty(formLineVOS) ? new ArrayList<>() : formLineVOS;
    }

    private Map<String, String> authJson2Map(String authJson) {
        try {
            return objectMapper.readValue(authJson, new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {

            // IO failures, including malformed JSON, are rethrown as InterfaceOauthException
            // carrying the cause.
            throw new InterfaceOauthException(e.getMessage(), e);
        }
    }

    private String authMap2Json(Map<String, String> authMap) {
        try {
            return objectMapper.writeValueAsString(authMap);
        } catch (IOException e) {

            throw new InterfaceOauthException(e.getMessage(), e);
        }
    }

    /**
     * Splits the value into ENCRYPT_SIZE-character pieces, encrypts each with EncryptClient and
     * stores the ciphertexts as a JSON array string. For example, a 120-character value gives
     * pieces 0–53, 53–106 and 106–120, so the array has three entries. Blank input is returned as
     * is.
     */
    private String blockEncryption(String data) {
        if (StringUtils.isBlank(data)) {
            return data;
        }
        List<String> encryptList = new ArrayList<>();
        for (int i = 0; i < data.length(); i += ENCRYPT_SIZE) {
            int endIndex = Math.min(i + ENCRYPT_SIZE, data.length());
            String sub = data.substring(i, endIndex);
            String encrypt = encryptClient.encrypt(sub);
            encryptList.add(encrypt);
        }
        try {
            return objectMapper.writeValueAsString(encryptList);
        } catch (JsonProcessingException e) {

            throw new CommonException(e);
        }
    }

    /**
     * Reverses blockEncryption: each ciphertext in the JSON array is decrypted and the results are
     * joined. Blank input, and an empty array, come back unchanged.
     */
    private String blockDecryption(String data) {
        if (StringUtils.isBlank(data)) {
            return data;
        }
        try {
            List<String> segments = objectMapper.readValue(data, new TypeReference<List<String>>() {
            });
            if (CollectionUtils.isEmpty(segments)) {
                return data;
            } else {
                return doDecryption(segments);
            }
        } catch (IOException ignore) {
            // Input that does not parse as a JSON string array is logged and handled by the
            // colon-separated path below.
            LOGGER.warn("Try Deserialize The Json Segment From Storage, Failed, Fallback to Old Process Logic.");
        }
        // 兼容下旧数据
        String[] split = data.split(":");
        return doDecryption(Arrays.asList(split));
    }

    /**
     * Decrypts the pieces in list order and appends each result, so the plaintext is rebuilt in
     * its original order; a null or empty list gives an empty string.
     */
    private String doDecryption(List<String> segments) {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(segments)) {
            for (String segment : segments) {
                String decrypt = encryptClient.decrypt(segment);
                sb.append(decrypt);
            }
        }
        return sb.toString();
    }
}
