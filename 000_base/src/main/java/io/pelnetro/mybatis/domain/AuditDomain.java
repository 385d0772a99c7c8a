/*
 * Base class for audited entities. It holds the optimistic-lock version, the creator and
 * last-update fields, and two transient fields for batch status and the security token.
 * AuditInterceptor fills the version and audit values on insert and update.
 */
package io.pelnetro.mybatis.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Transient;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import tk.mybatis.mapper.annotation.Version;

import org.torraro.mybatis.domian.SecurityToken;
import org.torraro.mybatis.helper.SecurityTokenHelper;

/**
 * 审计字段基类：版本号、创建人/时间、最后更新人/时间，以及数据安全令牌 _token
 */
@Getter
@Setter
public abstract class AuditDomain implements SecurityToken, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FIELD_OBJECT_VERSION_NUMBER = "objectVersionNumber";
    public static final String FIELD_CREATION_DATE = "creationDate";
    public static final String FIELD_CREATED_BY = "createdBy";
    public static final String FIELD_LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String FIELD_LAST_UPDATED_BY = "lastUpdatedBy";

    /**
     * tk.mybatis uses this value for optimistic locking. AuditInterceptor sets it to 1 on insert
     * and adds 1 after a successful primary-key update.
     */
    @Version
    private Long objectVersionNumber;
    /**
     * updatable = false keeps the creation values out of UPDATE statements, so an update cannot
     * overwrite them.
     */
    @Column(updatable = false)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date creationDate;
    @Column(updatable = false)
    private Long createdBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date lastUpdateDate;
    private Long lastUpdatedBy;

    /**
     * 批量保存（batchSave）时本条的操作：新建、更新或删除
     */
    @Transient
    private RecordStatus _status;

    /**
     * Lombok accessors are turned off because get_token and set_token below are written by hand
     * and carry the JSON name.
     */
    @Transient
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private String _token;

    /**
     * 请求带来的令牌；未带时按实体类与主键生成（主键为空时为 null）
     */
    @Override
    @JsonProperty(FIELD_TOKEN)
    public String get_token() {
        // The fallback token is generated by SecurityTokenHelper each time it is read and is never
        // stored.
        return _token != null ? _token : SecurityTokenHelper.generateToken(this);
    }

    @Override
    @JsonProperty(FIELD_TOKEN)
    public void set_token(String token) {
        this._token = token;
    }

    /**
     * 请求中带来的令牌原值
     */
    public String requestToken() {
        // Unlike get_token, this never generates a token, so null means the request carried none.
        return _token;
    }

    /**
     * 记录状态
     */
    public enum RecordStatus {
        create, update, delete
    }
}
