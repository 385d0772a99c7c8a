/*
 * Describes how a SOAP call is formed: version, operation, SOAPAction, namespace, element prefix,
 * data node, body namespace flag and template. Values are set on the Builder and copied in by the
 * private constructor; newBuilder(copy) copies them back out. A new field must therefore be added
 * to the builder, the constructor and the copy method, or it is lost on a round trip.
 */
package org.torraro.interfaces.oauth.domain;

import javax.xml.bind.annotation.XmlRootElement;

import org.torraro.interfaces.oauth.constant.SoapVersion;

/**
 * soap 数据结构
 *
 */
@XmlRootElement
public class SoapData {
	private SoapVersion soapVersion;
	/**
	 * soap的操作
	 */
	private String soapOperation;
	/**
	 * soapAction
	 */
	private String soapAction;
	/**
	 * 命名空间
	 */
	private String soapNamespace;
	/**
	 * 前缀
	 */
	private String soapElementPrefix;
	/**
	 * Soap数据体节点
	 */
	private String soapDataNode;
	/**
	 * soap数据的命名空间标识
	 */
	private Integer bodyNamespaceFlag;
	/**
	 * 模板
	 */
	private String soapTemplate;

	/**
	 * Takes the builder's values as they are at build time. Null stays null, including
	 * bodyNamespaceFlag, which is a boxed Integer.
	 */
	private SoapData(Builder builder) {
		this.soapVersion = builder.soapVersion;
		this.soapOperation = builder.soapOperation;
		this.soapAction = builder.soapAction;
		this.soapNamespace = builder.soapNamespace;
		this.soapElementPrefix = builder.soapElementPrefix;
		this.soapDataNode = builder.soapDataNode;
		this.soapTemplate = builder.soapTemplate;
		this.bodyNamespaceFlag = builder.bodyNamespaceFlag;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Copies all eight values from copy. For example, newBuilder(data).soapAction(x).build() gives
	 * a SoapData that matches data in every field but soapAction. copy must not be null.
	 */
	public static Builder newBuilder(SoapData copy) {
		Builder builder = new Builder();
		builder.soapVersion = copy.getSoapVersion();
		builder.soapOperation = copy.getSoapOperation();
		builder.soapAction = copy.getSoapAction();
		builder.soapNamespace = copy.getSoapNamespace();
		builder.soapElementPrefix = copy.getSoapElementPrefix();
		builder.soapDataNode = copy.getSoapDataNode();
		builder.soapTemplate = copy.getSoapTemplate();
		builder.bodyNamespaceFlag = copy.getBodyNamespaceFlag();
		return builder;
	}

	public String getSoapTemplate() {
		return soapTemplate;
	}

	/**
	 * Returns a boxed Integer, so callers must allow for null when the flag was never set.
	 */
	public Integer getBodyNamespaceFlag() {
		return bodyNamespaceFlag;
	}

	public String getSoapDataNode() {
		return soapDataNode;
	}

	public SoapVersion getSoapVersion() {
		return soapVersion;
	}

	public String getSoapOperation() {
		return soapOperation;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public String getSoapNamespace() {
		return soapNamespace;
	}

	public String getSoapElementPrefix() {
		return soapElementPrefix;
	}

	public static final class Builder {
		private SoapVersion soapVersion;
		private String soapOperation;
		private String soapAction;
		private String soapNamespace;
		private String soapElementPrefix;
		private String soapDataNode;
		private String soapTemplate;
		private Integer bodyNamespaceFlag;

		private Builder() {
		}

		/**
		 * The parameter is named templateCode, but its value is stored unchanged as soapTemplate.
		 */
		public Builder soapTemplate(String templateCode){
			this.soapTemplate =  templateCode;
			return this;
		}

		public Builder bodyNamespaceFlag(Integer bodyNamespaceFlag){
			this.bodyNamespaceFlag = bodyNamespaceFlag;
			return this;
		}

		public Builder soapDataNode(String soapDataNode) {
			this.soapDataNode = soapDataNode;
			return this;
		}

		public Builder soapVersion(SoapVersion soapVersion) {
			this.soapVersion = soapVersion;
			return this;
		}

		public Builder soapOperation(String soapOperation) {
			this.soapOperation = soapOperation;
			return this;
		}

		public Builder soapAction(String soapAction) {
			this.soapAction = soapAction;
			return this;
		}

		public Builder soapNamespace(String soapNamespace) {
			this.soapNamespace = soapNamespace;
			return this;
		}

		public Builder soapElementPrefix(String soapElementPrefix) {
			this.soapElementPrefix = soapElementPrefix;
			return this;
		}

		/**
		 * Each call makes a new SoapData from the builder's current values, so one builder can be
		 * reused.
		 */
		public SoapData build() {
			return new SoapData(this);
		}
	}
}
