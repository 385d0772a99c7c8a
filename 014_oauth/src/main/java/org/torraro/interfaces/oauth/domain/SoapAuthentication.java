/*
 * Holds a SOAP password type, a username and a password. The constructor is private and there are
 * no setters, so instances come only from the Builder.
 */
package org.torraro.interfaces.oauth.domain;

import org.torraro.interfaces.oauth.constant.WssePasswordType;

public class SoapAuthentication {

	private WssePasswordType soapWssePasswordType;

	private String soapUsername;

	private String soapPassword;

	private SoapAuthentication(Builder builder) {
		this.soapWssePasswordType = builder.soapWssePasswordType;
		this.soapUsername = builder.soapUsername;
		this.soapPassword = builder.soapPassword;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Starts a builder pre-filled with all three values of copy, so a variant can be made by
	 * overriding one of them, for example only the password. copy must not be null, since its
	 * getters are called directly.
	 */
	public static Builder newBuilder(SoapAuthentication copy) {
		Builder builder = new Builder();
		builder.soapWssePasswordType = copy.getSoapWssePasswordType();
		builder.soapUsername = copy.getSoapUsername();
		builder.soapPassword = copy.getSoapPassword();
		return builder;
	}

	public WssePasswordType getSoapWssePasswordType() {
		return soapWssePasswordType;
	}

	public String getSoapUsername() {
		return soapUsername;
	}

	public String getSoapPassword() {
		return soapPassword;
	}

	public static final class Builder {
		private WssePasswordType soapWssePasswordType;
		private String soapUsername;
		private String soapPassword;

		private Builder() {
		}

		public Builder soapWssePasswordType(WssePasswordType soapWssePasswordType) {
			this.soapWssePasswordType = soapWssePasswordType;
			return this;
		}

		public Builder soapUsername(String soapUsername) {
			this.soapUsername = soapUsername;
			return this;
		}

		public Builder soapPassword(String soapPassword) {
			this.soapPassword = soapPassword;
			return this;
		}

		/**
		 * Fields left unset are null; nothing is checked.
		 */
		public SoapAuthentication build() {
			return new SoapAuthentication(this);
		}
	}
}
