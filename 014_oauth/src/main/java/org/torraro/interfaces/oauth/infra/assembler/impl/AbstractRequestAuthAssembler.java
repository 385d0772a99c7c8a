/*
 * Holds the Basic token helper and a per-thread credential slot for the auth assemblers that
 * extend it. A subclass stores what it sent through fulfillCredential, a caller on the same thread
 * reads it with getCredential, and clearCredentialContext must follow on pooled threads or the
 * next task sees the old value.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthAssembler;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthPublisher;

/**
 * 认证抽象实现，填充基本凭据到上下文
 *
 */
public abstract class AbstractRequestAuthAssembler implements IRequestAuthAssembler, IRequestAuthPublisher {

    private static final String BASIC_TOKEN = "Basic %s";

    /**
     * Static, so one slot per thread is shared by every subclass; the last assembler to run on a
     * thread wins.
     */
    private static final ThreadLocal<String> CREDENTIAL_TL = new ThreadLocal<>();

    protected String generateBasicToken(String username, String password) {
        String raw = username + ":" + password;
        String basicBase64 = new String(Base64.encodeBase64(raw.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        return String.format(BASIC_TOKEN, basicBase64);
    }

    @Override
    public void fulfillCredential(String credential) {
        CREDENTIAL_TL.set(credential);
    }

    @Override
    public void clearCredentialContext() {
        CREDENTIAL_TL.remove();
    }

    @Override
    public String getCredential() {
        return CREDENTIAL_TL.get();
    }
}
