/*
 * Carries the outcome of an authentication: a credential string and the raw result fields as a
 * string map. The entity has no setters, so it is filled only through the nested Builder.
 */
package org.torraro.interfaces.oauth.domain;

import java.util.Map;

/**
 * 密钥获取实体类
 *
 */
public class AuthenticationResultEntity {
	/**
	 * credential
	 */
	private String credential;
	/**
	 * 原生认证数据
	 */
	private Map<String, String> originAuthenticatedResults;

	public String getCredential() {
		return credential;
	}

	public Map<String, String> getOriginAuthenticatedResults() {
		return originAuthenticatedResults;
	}

	public static final class Builder {
		private String credential;
		private Map<String, String> originAuthenticatedResults;

		private Builder() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public Builder credential(String credential) {
			this.credential = credential;
			return this;
		}

		public Builder originAuthenticatedResults(
				Map<String, String> originAuthenticatedResults) {
			this.originAuthenticatedResults = originAuthenticatedResults;
			return this;
		}

		/**
		 * Copies the builder's current values into a new entity. The map reference is shared, not
		 * copied, so later changes to that map show in every entity built from it. Fields never
		 * set stay null.
		 */
		public AuthenticationResultEntity build() {
			AuthenticationResultEntity authenticationResultEntity = new AuthenticationResultEntity();
			authenticationResultEntity.credential = this.credential;
			authenticationResultEntity.originAuthenticatedResults = this.originAuthenticatedResults;
			return authenticationResultEntity;
		}
	}
}
