/*
 * Sets up Digest authentication on the client rather than on the request: the map's username and
 * password are registered for any host, port, realm and scheme, and HttpClient answers the
 * server's challenge with them. The request builder is left as is and nothing is stored as a
 * thread credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAuthAssembler;
import org.springframework.stereotype.Component;

/**
 * Digest 授权封装器
 *
 */
@Component
public class DigestAuthAssembler implements IRequestAuthAssembler {

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME),
                new UsernamePasswordCredentials(authMap.get("username"), authMap.get("password")));
        // Replaces any credentials provider set earlier on this client builder.
        actualRequestClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
    }

    @Override
    public String authType() {
        return AuthType.DIGEST.name();
    }
}
