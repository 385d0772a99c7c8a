/*
 * Holds the settings for one interface call: namespace, server and interface codes, request and
 * response content types, and a mapping class name. Values are gathered in the mutable Builder,
 * then fixed in final fields by the constructor. Nothing is validated, so any field left unset is
 * null.
 */
package org.torraro.interfaces.oauth.domain;

import org.apache.http.entity.ContentType;

/**
 * 接口调用参数实体
 *
 */
public class InvokeConfiguration {
	/**
	 * 空间编码
	 */
	private final String namespace;
	/**
	 * 服务编码
	 */
	private final String serverCode;
	/**
	 * 接口编码
	 */
	private final String interfaceCode;
	/**
	 * 请求的数据格式
	 */
	private final ContentType requestContentType;
	/**
	 * 返回的数据格式
	 */
	private final ContentType responseContentType;
	/**
	 * 映射类
	 */
	private final String mappingClass;

	/**
	 * Public, so an instance can also be made directly from a Builder without build(). It reads
	 * the builder's fields at that moment, so later builder calls do not change this object.
	 */
	public InvokeConfiguration(final Builder builder) {
		namespace = builder.namespace;
		serverCode = builder.serverCode;
		interfaceCode = builder.interfaceCode;
		requestContentType = builder.requestContentType;
		responseContentType = builder.responseContentType;
		mappingClass = builder.mappingClass;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getServerCode() {
		return serverCode;
	}

	public String getInterfaceCode() {
		return interfaceCode;
	}

	public ContentType getRequestContentType() {
		return requestContentType;
	}

	public ContentType getResponseContentType() {
		return responseContentType;
	}

	public String getMappingClass() {
		return mappingClass;
	}

	/**
	 * Each call returns a fresh Builder with every field null.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String namespace;
		private String serverCode;
		private String interfaceCode;
		private ContentType requestContentType;
		private ContentType responseContentType;
		private String mappingClass;

		private Builder() {
		}

		public Builder namespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder serverCode(String serverCode) {
			this.serverCode = serverCode;
			return this;
		}

		public Builder interfaceCode(String interfaceCode) {
			this.interfaceCode = interfaceCode;
			return this;
		}

		public Builder requestContentType(ContentType requestContentType) {
			this.requestContentType = requestContentType;
			return this;
		}

		public Builder responseContentType(ContentType responseContentType) {
			this.responseContentType = responseContentType;
			return this;
		}

		public Builder mappingClass(String mappingClass) {
			this.mappingClass = mappingClass;
			return this;
		}

		/**
		 * Can be called more than once. Each call snapshots the current values, so one builder can
		 * produce several configurations that differ in only a few fields.
		 */
		public InvokeConfiguration build() {
			return new InvokeConfiguration(this);
		}
	}
}
