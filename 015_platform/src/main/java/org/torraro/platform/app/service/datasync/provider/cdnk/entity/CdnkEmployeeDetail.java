/*
 * Holds one person's employment record from the cdnk source as a mutable bean. The record covers a
 * string id, an identity card number, entry and dismissal dates, and several codes that are kept
 * as strings. Values go in only through the setters and come out through the getters. equals,
 * hashCode and toString also read every field through those getters, so all eight fields take part
 * in equality and hashing. The class implements Serializable, and String and Date, its only field
 * types, are serializable too.
 */
package org.torraro.platform.app.service.datasync.provider.cdnk.entity;

import java.io.Serializable;
import java.util.Date;

public class CdnkEmployeeDetail implements Serializable {

    /** 员工Id **/
    private String outUserId;
    /** 人员类型id **/
    private String staffingType;
    /** 此人的身份证号 **/
    private String cardCode;
    /** 入驻日期 **/
    private Date entryDate;
    /** 户籍类型	0：农业 1：非农业 **/
    private String personType;
    /** 离职标志	0：否 1：是 **/
    private String isQuit;
    /** 离职日期 **/
    private Date dismissalDate;
    /** 受教育程度	0：研究生 1：大学 2：大专 3：中专 4：高中 5：初中 6：小学 7：其他 **/
    private String education;

    public String getOutUserId() {
        return outUserId;
    }

    public String getStaffingType() {
        return staffingType;
    }

    public String getCardCode() {
        return cardCode;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it also changes
     * this record's equals and hashCode results.
     */
    public Date getEntryDate() {
        return entryDate;
    }

    public String getPersonType() {
        return personType;
    }

    public String getIsQuit() {
        return isQuit;
    }

    public Date getDismissalDate() {
        return dismissalDate;
    }

    public String getEducation() {
        return education;
    }

    public void setOutUserId(final String outUserId) {
        this.outUserId = outUserId;
    }

    public void setStaffingType(final String staffingType) {
        this.staffingType = staffingType;
    }

    public void setCardCode(final String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * Stores the caller's Date reference, so later changes the caller makes to that Date show up
     * here.
     */
    public void setEntryDate(final Date entryDate) {
        this.entryDate = entryDate;
    }

    public void setPersonType(final String personType) {
        this.personType = personType;
    }

    public void setIsQuit(final String isQuit) {
        this.isQuit = isQuit;
    }

    public void setDismissalDate(final Date dismissalDate) {
        this.dismissalDate = dismissalDate;
    }

    public void setEducation(final String education) {
        this.education = education;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut; the instanceof test that follows also rejects null, because null is
        // never an instance.
        if (o == this) return true;
        if (!(o instanceof CdnkEmployeeDetail)) return false;
        final CdnkEmployeeDetail other = (CdnkEmployeeDetail) o;
        // Asks the other object whether it accepts this one; a subclass that overrides canEqual to
        // require its own type makes mixed comparisons return false in both directions, keeping
        // equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$outUserId = this.getOutUserId();
        final Object other$outUserId = other.getOutUserId();
        // Null-safe comparison: two nulls count as equal, and null against a value does not.
        // Fields are checked in declaration order, and the first mismatch returns false.
        if (this$outUserId == null ? other$outUserId != null : !this$outUserId.equals(other$outUserId)) return false;
        final Object this$staffingType = this.getStaffingType();
        final Object other$staffingType = other.getStaffingType();
        if (this$staffingType == null ? other$staffingType != null : !this$staffingType.equals(other$staffingType))
            return false;
        final Object this$cardCode = this.getCardCode();
        final Object other$cardCode = other.getCardCode();
        if (this$cardCode == null ? other$cardCode != null : !this$cardCode.equals(other$cardCode)) return false;
        final Object this$entryDate = this.getEntryDate();
        final Object other$entryDate = other.getEntryDate();
        // Date.equals compares millisecond time values, so two distinct Date objects for the same
        // instant are equal.
        if (this$entryDate == null ? other$entryDate != null : !this$entryDate.equals(other$entryDate)) return false;
        final Object this$personType = this.getPersonType();
        final Object other$personType = other.getPersonType();
        if (this$personType == null ? other$personType != null : !this$personType.equals(other$personType))
            return false;
        final Object this$isQuit = this.getIsQuit();
        final Object other$isQuit = other.getIsQuit();
        if (this$isQuit == null ? other$isQuit != null : !this$isQuit.equals(other$isQuit)) return false;
        final Object this$dismissalDate = this.getDismissalDate();
        final Object other$dismissalDate = other.getDismissalDate();
        if (this$dismissalDate == null ? other$dismissalDate != null : !this$dismissalDate.equals(other$dismissalDate))
            return false;
        final Object this$education = this.getEducation();
        final Object other$education = other.getEducation();
        if (this$education == null ? other$education != null : !this$education.equals(other$education)) return false;
        return true;
    }

    /**
     * The hook called by equals on the other object; subclasses that add state override it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CdnkEmployeeDetail;
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals uses, so equal records always hash alike. Each
        // step computes result * 59 + fieldHash, with 43 standing in for a null field. With every
        // field null, the first step gives 1 * 59 + 43 = 102 and the second gives 102 * 59 + 43 =
        // 6061; int overflow in later steps wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $outUserId = this.getOutUserId();
        result = result * PRIME + ($outUserId == null ? 43 : $outUserId.hashCode());
        final Object $staffingType = this.getStaffingType();
        result = result * PRIME + ($staffingType == null ? 43 : $staffingType.hashCode());
        final Object $cardCode = this.getCardCode();
        result = result * PRIME + ($cardCode == null ? 43 : $cardCode.hashCode());
        final Object $entryDate = this.getEntryDate();
        result = result * PRIME + ($entryDate == null ? 43 : $entryDate.hashCode());
        final Object $personType = this.getPersonType();
        result = result * PRIME + ($personType == null ? 43 : $personType.hashCode());
        final Object $isQuit = this.getIsQuit();
        result = result * PRIME + ($isQuit == null ? 43 : $isQuit.hashCode());
        final Object $dismissalDate = this.getDismissalDate();
        result = result * PRIME + ($dismissalDate == null ? 43 : $dismissalDate.hashCode());
        final Object $education = this.getEducation();
        result = result * PRIME + ($education == null ? 43 : $education.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null" and dates print through Date.toString; the text includes
        // every field, identity card number included.
        return "CdnkEmployeeDetail(outUserId=" + this.getOutUserId() + ", staffingType=" + this.getStaffingType() + ", cardCode=" + this.getCardCode() + ", entryDate=" + this.getEntryDate() + ", personType=" + this.getPersonType() + ", isQuit=" + this.getIsQuit() + ", dismissalDate=" + this.getDismissalDate() + ", education=" + this.getEducation() + ")";
    }

}
