/*
 * Carries interface-platform context for one call: identifying codes, a free-form extra map, the
 * publish URL, the tenant and two call durations in milliseconds. Instances are assembled with the
 * nested Builder, whose build() copies every collected value into a fresh object. After that, only
 * the two duration fields can be changed, through their setters. For JSON, null fields are left
 * out of the output, and publishUrl, tenantId and both durations are accepted when reading JSON
 * but are never written when serializing.
 */
package org.torraro.interfaces.oauth.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * 接口平台上下文，用户透传信息
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InterfaceContextDTO{

    /**
     * Raw Map with no key or value types. The Builder assigns the caller's map itself, not a copy,
     * so later changes to that map show through this DTO.
     */
    private Map extraContext;
    private String namespace;
    private String serverCode;
    private String interfaceCode;
    /**
     * WRITE_ONLY means Jackson fills this from incoming JSON but omits it from serialized output;
     * toString still prints it.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String publishUrl;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Long tenantId;
    /**
     * 三方接口调用时长。单位MillSecond
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Long thirdPartyInvokeDuration;

    /**
     * 平台接口调用时长。单位MillSecond
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Long platformInvokeDuration;

    /**
     * The public no-arg constructor lets Jackson and the Builder create an empty instance whose
     * fields all start as null.
     */
    public InterfaceContextDTO() {
    }

    @Override
    public String toString() {
        // Prints every field, including the ones hidden from JSON output, and renders extraContext
        // through the map's own toString.
        return "InterfaceContextDTO{" +
                "extraContext=" + extraContext +
                ", namespace='" + namespace + '\'' +
                ", serverCode='" + serverCode + '\'' +
                ", interfaceCode='" + interfaceCode + '\'' +
                ", publishUrl='" + publishUrl + '\'' +
                ", tenantId=" + tenantId +
                ", thirdPartyInvokeDuration=" + thirdPartyInvokeDuration +
                ", platformInvokeDuration=" + platformInvokeDuration +
                '}';
    }

    public Map getExtraContext() {
        return extraContext;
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

    public String getPublishUrl() {
        return publishUrl;
    }

    public Long getTenantId() {
        return tenantId;
    }


    public Long getThirdPartyInvokeDuration() {
        return thirdPartyInvokeDuration;
    }

    /**
     * Unlike the other fields, the durations have setters, so they can be recorded after the
     * context has been built.
     */
    public void setThirdPartyInvokeDuration(Long thirdPartyInvokeDuration) {
        this.thirdPartyInvokeDuration = thirdPartyInvokeDuration;
    }

    public Long getPlatformInvokeDuration() {
        return platformInvokeDuration;
    }

    public void setPlatformInvokeDuration(Long platformInvokeDuration) {
        this.platformInvokeDuration = platformInvokeDuration;
    }

    /**
     * Fluent builder: each method stores one value and returns this, so calls chain in any order.
     * A field that is never set stays null, and a later call for the same field overwrites an
     * earlier one.
     */
    public static final class Builder{
        private Map extraContext;
        private String namespace;
        private String serverCode;
        private String interfaceCode;
        private String publishUrl;
        private Long tenantId;

        /**
         * 三方接口调用时长。单位MillSecond
         */
        private Long thirdPartyInvokeDuration;

        /**
         * 平台接口调用时长。单位MillSecond
         */
        private Long platformInvokeDuration;

        /**
         * The private constructor makes the static builder() the only way to obtain a Builder.
         */
        private Builder(){}

        public static Builder builder(){
            return new Builder();
        }

        public Builder extraContext(Map extraContext){
            this.extraContext = extraContext;
            return this;
        }

        public Builder namespace(String namespace){
            this.namespace = namespace;
            return this;
        }

        public Builder serverCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public Builder interfaceCode(String interfaceCode){
            this.interfaceCode = interfaceCode;
            return this;
        }

        public Builder publishUrl(String publishUrl){
            this.publishUrl = publishUrl;
            return this;
        }

        public Builder tenantId(Long tenantId){
            this.tenantId = tenantId;
            return this;
        }

        public Builder thirdPartyInvokeDuration(Long thirdPartyInvokeDuration){
            this.thirdPartyInvokeDuration = thirdPartyInvokeDuration;
            return this;
        }

        public Builder platformInvokeDuration(Long platformInvokeDuration){
            this.platformInvokeDuration = platformInvokeDuration;
            return this;
        }

        /**
         * Each call creates a new DTO from the builder's current values, so one builder can
         * produce several instances; the extraContext map is shared by reference with all of them.
         */
        public InterfaceContextDTO build(){
            InterfaceContextDTO interfaceContextDTO = new InterfaceContextDTO();
            interfaceContextDTO.extraContext = this.extraContext;
            interfaceContextDTO.publishUrl = this.publishUrl;
            interfaceContextDTO.serverCode = this.serverCode;
            interfaceContextDTO.namespace = this.namespace;
            interfaceContextDTO.interfaceCode = this.interfaceCode;
            interfaceContextDTO.tenantId = this.tenantId;
            interfaceContextDTO.thirdPartyInvokeDuration = this.thirdPartyInvokeDuration;
            interfaceContextDTO.platformInvokeDuration = this.platformInvokeDuration;
            return interfaceContextDTO;
        }

    }
}
