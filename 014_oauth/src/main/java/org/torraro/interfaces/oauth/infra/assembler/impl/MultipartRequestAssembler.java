/*
 * Builds a multipart/form-data body from the filtered auth map for the parent request assembler,
 * with one text part for each entry whose value is not null.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.springframework.stereotype.Component;

/**
 * multipart组装器
 */
@Component
public class MultipartRequestAssembler extends AbstractRequestAssembler {
    @Override
    protected HttpEntity buildRequestEntity(Map<String, String> originalAuthMap, Map<String, String> filterAuthMap) {
        // A null or empty filtered map returns no entity instead of an empty multipart body.
        if (MapUtils.isEmpty(filterAuthMap)) {
            return null;
        }
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532);
        // The charset comes from the unfiltered map's charset entry and defaults to UTF-8; an
        // unknown name makes Charset.forName throw.
        Charset charset = Optional.ofNullable(originalAuthMap.get("charset")).map(Charset::forName).orElse(StandardCharsets.UTF_8);
        // Every part carries this type and charset, so charset=GBK gives
        // application/x-www-form-urlencoded; charset=GBK on each part.
        ContentType contentType = ContentType.create("application/x-www-form-urlencoded", charset);
        for (Map.Entry<String, String> entry : filterAuthMap.entrySet()) {
            // Entries with null values produce no part at all, not an empty one.
            if (entry.getValue() == null) {
                continue;
            }
            multipartEntityBuilder.addTextBody(entry.getKey(), ObjectUtils.defaultIfNull(entry.getValue(), ""), contentType);
        }

        return multipartEntityBuilder.build();
    }

    @Override
    public String mimeType() {
        return ContentType.MULTIPART_FORM_DATA.getMimeType();
    }
}
