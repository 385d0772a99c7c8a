/*
 * Represents one organisation or department node from the cdnk source. Each node links to its
 * parent through parentUnitId, carries a sort value among siblings and two path strings, and keeps
 * create, update and last-sync timestamps plus a sync flag. It is a mutable bean whose equals and
 * hashCode cover all twelve fields, timestamps included. So two copies of the same unit that
 * differ only in syncTime or updateTime are not equal and usually hash differently. Unlike
 * CdnkEmployeeDetail, this class does not implement Serializable.
 */
package org.torraro.platform.app.service.datasync.provider.cdnk.entity;

import java.util.Date;

/**
 * 机构/部门
 */
public class CdnkUnit {
    /** ID **/
    private String unitId;
    /** 虚拟机构标记	0：否 1：是 **/
    private String isVirtualFlag;
    /** 父级机构ID **/
    private String parentUnitId;
    /** 同级机构排序 **/
    private Integer sort;
    /** 单位全路径 **/
    private String unitFullPath;
    /** 单位路径ID **/
    private String unitIdFullPath;
    /** 单位名称 **/
    private String unitName;
    /** 机构类型 **/
    private String unitType;
    /** 插入时间 **/
    private Date createTime;
    /** 更新时间 **/
    private Date updateTime;
    /** 最后同步时间 **/
    private Date syncTime;
    /** 同步标识 **/
    private String syncFlag;

    public String getUnitId() {
        return unitId;
    }

    public String getIsVirtualFlag() {
        return isVirtualFlag;
    }

    public String getParentUnitId() {
        return parentUnitId;
    }

    /**
     * May return null. Unboxing into an int throws NullPointerException, and comparing two Integer
     * values with == tests references, so compare with equals or compareTo.
     */
    public Integer getSort() {
        return sort;
    }

    public String getUnitFullPath() {
        return unitFullPath;
    }

    public String getUnitIdFullPath() {
        return unitIdFullPath;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitType() {
        return unitType;
    }

    /**
     * Returns the stored Date object itself; mutating it changes this unit's equality and hash.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the live Date reference, not a copy.
     */
    public Date getSyncTime() {
        return syncTime;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setUnitId(final String unitId) {
        this.unitId = unitId;
    }

    public void setIsVirtualFlag(final String isVirtualFlag) {
        this.isVirtualFlag = isVirtualFlag;
    }

    public void setParentUnitId(final String parentUnitId) {
        this.parentUnitId = parentUnitId;
    }

    /**
     * Accepts null; equals and hashCode treat a null sort as its own value, hashed as 43.
     */
    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setUnitFullPath(final String unitFullPath) {
        this.unitFullPath = unitFullPath;
    }

    public void setUnitIdFullPath(final String unitIdFullPath) {
        this.unitIdFullPath = unitIdFullPath;
    }

    public void setUnitName(final String unitName) {
        this.unitName = unitName;
    }

    public void setUnitType(final String unitType) {
        this.unitType = unitType;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * syncTime is part of equals and hashCode. Setting it on an object already held in a HashSet,
     * or used as a HashMap key, changes its hash, and lookups then miss it.
     */
    public void setSyncTime(final Date syncTime) {
        this.syncTime = syncTime;
    }

    public void setSyncFlag(final String syncFlag) {
        this.syncFlag = syncFlag;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut; the instanceof test below also rejects null and objects of other
        // types.
        if (o == this) return true;
        if (!(o instanceof CdnkUnit)) return false;
        final CdnkUnit other = (CdnkUnit) o;
        // Lets a subclass that overrides canEqual refuse the comparison, so equality stays
        // symmetric across the type hierarchy.
        if (!other.canEqual(this)) return false;
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        // Sort is checked first here, ahead of declaration order. Integer.equals compares numeric
        // values, so two boxed 3s are equal even when they are distinct objects, but an Integer
        // never equals a Long.
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
        final Object this$unitId = this.getUnitId();
        final Object other$unitId = other.getUnitId();
        // Each field check treats two nulls as equal and returns false at the first mismatch, so
        // the order of checks affects only speed, not the result.
        if (this$unitId == null ? other$unitId != null : !this$unitId.equals(other$unitId)) return false;
        final Object this$isVirtualFlag = this.getIsVirtualFlag();
        final Object other$isVirtualFlag = other.getIsVirtualFlag();
        if (this$isVirtualFlag == null ? other$isVirtualFlag != null : !this$isVirtualFlag.equals(other$isVirtualFlag))
            return false;
        final Object this$parentUnitId = this.getParentUnitId();
        final Object other$parentUnitId = other.getParentUnitId();
        if (this$parentUnitId == null ? other$parentUnitId != null : !this$parentUnitId.equals(other$parentUnitId))
            return false;
        final Object this$unitFullPath = this.getUnitFullPath();
        final Object other$unitFullPath = other.getUnitFullPath();
        if (this$unitFullPath == null ? other$unitFullPath != null : !this$unitFullPath.equals(other$unitFullPath))
            return false;
        final Object this$unitIdFullPath = this.getUnitIdFullPath();
        final Object other$unitIdFullPath = other.getUnitIdFullPath();
        if (this$unitIdFullPath == null ? other$unitIdFullPath != null : !this$unitIdFullPath.equals(other$unitIdFullPath))
            return false;
        final Object this$unitName = this.getUnitName();
        final Object other$unitName = other.getUnitName();
        if (this$unitName == null ? other$unitName != null : !this$unitName.equals(other$unitName)) return false;
        final Object this$unitType = this.getUnitType();
        final Object other$unitType = other.getUnitType();
        if (this$unitType == null ? other$unitType != null : !this$unitType.equals(other$unitType)) return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        // Date.equals compares millisecond time values, so timestamps that differ by even one
        // millisecond make the units unequal.
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$syncTime = this.getSyncTime();
        final Object other$syncTime = other.getSyncTime();
        if (this$syncTime == null ? other$syncTime != null : !this$syncTime.equals(other$syncTime)) return false;
        final Object this$syncFlag = this.getSyncFlag();
        final Object other$syncFlag = other.getSyncFlag();
        if (this$syncFlag == null ? other$syncFlag != null : !this$syncFlag.equals(other$syncFlag)) return false;
        return true;
    }

    /**
     * Called by equals on the other object; subclasses that add fields override it to require
     * their own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CdnkUnit;
    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields in the same order as equals: result * 59 + fieldHash at each
        // step, with 43 for null. Integer.hashCode is the value itself, so with sort = 5 the first
        // step gives 1 * 59 + 5 = 64. A null unitId then gives 64 * 59 + 43 = 3819, and later
        // steps wrap on int overflow without error.
        final int PRIME = 59;
        int result = 1;
        final Object $sort = this.getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        final Object $unitId = this.getUnitId();
        result = result * PRIME + ($unitId == null ? 43 : $unitId.hashCode());
        final Object $isVirtualFlag = this.getIsVirtualFlag();
        result = result * PRIME + ($isVirtualFlag == null ? 43 : $isVirtualFlag.hashCode());
        final Object $parentUnitId = this.getParentUnitId();
        result = result * PRIME + ($parentUnitId == null ? 43 : $parentUnitId.hashCode());
        final Object $unitFullPath = this.getUnitFullPath();
        result = result * PRIME + ($unitFullPath == null ? 43 : $unitFullPath.hashCode());
        final Object $unitIdFullPath = this.getUnitIdFullPath();
        result = result * PRIME + ($unitIdFullPath == null ? 43 : $unitIdFullPath.hashCode());
        final Object $unitName = this.getUnitName();
        result = result * PRIME + ($unitName == null ? 43 : $unitName.hashCode());
        final Object $unitType = this.getUnitType();
        result = result * PRIME + ($unitType == null ? 43 : $unitType.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $syncTime = this.getSyncTime();
        result = result * PRIME + ($syncTime == null ? 43 : $syncTime.hashCode());
        final Object $syncFlag = this.getSyncFlag();
        result = result * PRIME + ($syncFlag == null ? 43 : $syncFlag.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, not in the order equals checks them; nulls appear as
        // "null" and dates through Date.toString.
        return "CdnkUnit(unitId=" + this.getUnitId() + ", isVirtualFlag=" + this.getIsVirtualFlag() + ", parentUnitId=" + this.getParentUnitId() + ", sort=" + this.getSort() + ", unitFullPath=" + this.getUnitFullPath() + ", unitIdFullPath=" + this.getUnitIdFullPath() + ", unitName=" + this.getUnitName() + ", unitType=" + this.getUnitType() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", syncTime=" + this.getSyncTime() + ", syncFlag=" + this.getSyncFlag() + ")";
    }

}
