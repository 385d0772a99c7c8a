package org.torraro.interfaces.oauth.infra.assembler;

/**
 * 认证凭据发布，凭据存放于当前线程
 */
public interface IRequestAuthPublisher {

    /**
     * 填充凭据
     *
     * @param credential 凭据
     */
    void fulfillCredential(String credential);

    /**
     * 清除当前线程的凭据
     */
    void clearCredentialContext();

    /**
     * @return 当前线程的凭据
     */
    String getCredential();
}
