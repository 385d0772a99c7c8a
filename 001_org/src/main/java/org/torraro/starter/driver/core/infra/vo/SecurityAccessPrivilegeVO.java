/*
 * Bundles four SchemaDatasourceVO groups, allow, forbid and their exclusion counterparts, with a
 * handler-derived type and a PrivilegeMap. Instances are read from JSON through readValue and
 * merged group by group with add, each group passing its entries through SchemaDatasourceVO.add
 * and its effectiveness filter. initPrivilegeMap separately records which kind of ValidateHandler
 * is in use and takes that handler's PrivilegeMap. Null fields are dropped from Jackson output.
 */
package org.torraro.starter.driver.core.infra.vo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.exception.CommonException;

import java.io.IOException;

import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.security.ValidateHandler;
import org.torraro.starter.driver.core.security.impl.AllNoHandler;
import org.torraro.starter.driver.core.security.impl.OnlyForbidHandler;
import org.springframework.util.Assert;

/**
 * 数据代理权限
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SecurityAccessPrivilegeVO {

    /**
     * Each group starts as an empty SchemaDatasourceVO so add can merge into it directly.
     */
    private SchemaDatasourceVO allow = new SchemaDatasourceVO();

    private SchemaDatasourceVO forbid = new SchemaDatasourceVO();

    private SchemaDatasourceVO allowExclude = new SchemaDatasourceVO();

    private SchemaDatasourceVO forbidExclude = new SchemaDatasourceVO();

    /**
     * Set by initPrivilegeMap to FORBID, ALL_NO or ALLOW; it can also be filled from JSON through
     * setType.
     */
    private String type;

    private PrivilegeMap privilegeMap;

    /**
     * Checks handler classes in this order and takes the first match, falling back to ALLOW for
     * any other handler. A null handler fails the Spring assertion with IllegalArgumentException
     * before any field changes.
     */
    public void initPrivilegeMap(ValidateHandler validateHandler) {
        Assert.notNull(validateHandler, "ValidateHandler is not allowed to be null!");
        if (validateHandler instanceof OnlyForbidHandler) {
            this.type = "FORBID";
        } else if (validateHandler instanceof AllNoHandler) {
            this.type = "ALL_NO";
        } else {
            this.type = "ALLOW";
        }
        // Stored as returned by the handler; this method makes no copy.
        this.privilegeMap = validateHandler.getPrivilegeMap();
    }

    /**
     * Deserializes a JSON string with the caller's ObjectMapper; an IOException, such as from
     * malformed JSON, is printed and rethrown as CommonException carrying only its message.
     */
    public static SecurityAccessPrivilegeVO readValue(ObjectMapper objectMapper, String value) {
        try {
            return objectMapper.readValue(value, SecurityAccessPrivilegeVO.class);
        } catch (IOException e) {
            e.printStackTrace();
            throw new CommonException(e.getMessage());
        }
    }


    /**
     * Merges each of the other object's four groups into the matching group here, allow into allow
     * and so on; type and privilegeMap are left untouched. Entries move by reference, so privilege
     * defaults written during the merge also show on the source's entries.
     */
    public void add(SecurityAccessPrivilegeVO privilege) {
        allow.add(privilege.allow);
        forbid.add(privilege.forbid);
        allowExclude.add(privilege.allowExclude);
        forbidExclude.add(privilege.forbidExclude);
    }

    public void getAllowTable() {

    }

    public SchemaDatasourceVO getAllow() {
        return this.allow;
    }

    public SchemaDatasourceVO getForbid() {
        return this.forbid;
    }

    public SchemaDatasourceVO getAllowExclude() {
        return this.allowExclude;
    }

    public SchemaDatasourceVO getForbidExclude() {
        return this.forbidExclude;
    }

    public String getType() {
        return this.type;
    }

    public PrivilegeMap getPrivilegeMap() {
        return this.privilegeMap;
    }

    public void setAllow(final SchemaDatasourceVO allow) {
        this.allow = allow;
    }

    public void setForbid(final SchemaDatasourceVO forbid) {
        this.forbid = forbid;
    }

    public void setAllowExclude(final SchemaDatasourceVO allowExclude) {
        this.allowExclude = allowExclude;
    }

    public void setForbidExclude(final SchemaDatasourceVO forbidExclude) {
        this.forbidExclude = forbidExclude;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setPrivilegeMap(final PrivilegeMap privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    /**
     * Compares all six fields, the groups through SchemaDatasourceVO.equals and privilegeMap
     * through its own equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SecurityAccessPrivilegeVO)) return false;
        final SecurityAccessPrivilegeVO other = (SecurityAccessPrivilegeVO) o;
        if (!other.canEqual(this)) return false;
        final Object this$allow = this.getAllow();
        final Object other$allow = other.getAllow();
        if (this$allow == null ? other$allow != null : !this$allow.equals(other$allow)) return false;
        final Object this$forbid = this.getForbid();
        final Object other$forbid = other.getForbid();
        if (this$forbid == null ? other$forbid != null : !this$forbid.equals(other$forbid)) return false;
        final Object this$allowExclude = this.getAllowExclude();
        final Object other$allowExclude = other.getAllowExclude();
        if (this$allowExclude == null ? other$allowExclude != null : !this$allowExclude.equals(other$allowExclude))
            return false;
        final Object this$forbidExclude = this.getForbidExclude();
        final Object other$forbidExclude = other.getForbidExclude();
        if (this$forbidExclude == null ? other$forbidExclude != null : !this$forbidExclude.equals(other$forbidExclude))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$privilegeMap = this.getPrivilegeMap();
        final Object other$privilegeMap = other.getPrivilegeMap();
        if (this$privilegeMap == null ? other$privilegeMap != null : !this$privilegeMap.equals(other$privilegeMap))
            return false;
        return true;
    }

    /**
     * Called by equals on the other object, so both sides must accept the comparison; a subclass
     * overriding this can refuse equality with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SecurityAccessPrivilegeVO;
    }

    /**
     * Same multiplier 59 and null value 43 as SchemaDatasourceVO, over the fields in equals order.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $allow = this.getAllow();
        result = result * PRIME + ($allow == null ? 43 : $allow.hashCode());
        final Object $forbid = this.getForbid();
        result = result * PRIME + ($forbid == null ? 43 : $forbid.hashCode());
        final Object $allowExclude = this.getAllowExclude();
        result = result * PRIME + ($allowExclude == null ? 43 : $allowExclude.hashCode());
        final Object $forbidExclude = this.getForbidExclude();
        result = result * PRIME + ($forbidExclude == null ? 43 : $forbidExclude.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $privilegeMap = this.getPrivilegeMap();
        result = result * PRIME + ($privilegeMap == null ? 43 : $privilegeMap.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SecurityAccessPrivilegeVO(allow=" + this.getAllow() + ", forbid=" + this.getForbid() + ", allowExclude=" + this.getAllowExclude() + ", forbidExclude=" + this.getForbidExclude() + ", type=" + this.getType() + ", privilegeMap=" + this.getPrivilegeMap() + ")";
    }
}
