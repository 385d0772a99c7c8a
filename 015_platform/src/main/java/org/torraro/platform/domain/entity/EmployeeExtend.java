/*
 * Holds one employee's extended record as a mutable bean mapped to the ibda_employee_extend table.
 * The record covers identity links, status flags, salary figures and, for each of nine
 * contribution schemes, a payment base plus a company ratio and an employee ratio. The class
 * carries no logic: each field is read and written through a plain getter and setter, and the
 * FIELD_ constants give the property names as strings for code that refers to properties by name.
 * Data enters through setters or through code that builds the object with the no-argument
 * constructor, and leaves through getters or JSON serialization, where null properties are
 * dropped. Apart from delFlag, which starts as "0", every instance field starts as null.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 员工扩展实体类
 */
@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "ibda_employee_extend")
public class EmployeeExtend extends AuditDomain {

    /**
     * Java serialization checks this value when reading a stored instance back, so changing it
     * makes instances serialized before the change unreadable by the new class.
     */
    private static final long serialVersionUID = -45581122993654560L;

    /**
     * Each constant's value is spelled exactly like the Java field it is named after, for example
     * FIELD_TENANT_ID is "tenantId". Renaming a field without editing its constant leaves the
     * constant naming a property that no longer exists, and nothing in this class would report it.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_REMARKS = "remarks";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_EMPLOYEE_ID = "employeeId";
    public static final String FIELD_JOB_GRADE = "jobGrade";
    public static final String FIELD_FILE_UUID = "fileUuid";
    public static final String FIELD_ASSET_MANAGE_FLAG = "assetManageFlag";
    public static final String FIELD_ENTRUST_FLAG = "entrustFlag";
    public static final String FIELD_ENTRUSTED_FLAG = "entrustedFlag";
    public static final String FIELD_SORT = "sort";
    public static final String FIELD_CONFIRM_FLAG = "confirmFlag";
    public static final String FIELD_UNIT_ID = "unitId";
    public static final String FIELD_CARD_TYPE = "cardType";
    public static final String FIELD_CARD_CODE = "cardCode";
    public static final String FIELD_DIMISSION_DATE = "dimissionDate";
    public static final String FIELD_POST_RANK = "postRank";
    public static final String FIELD_RANK = "rank";
    public static final String FIELD_WORK_AGE = "workAge";
    public static final String FIELD_BASIC_SALARY = "basicSalary";
    public static final String FIELD_DUTY_SALARY = "dutySalary";
    public static final String FIELD_HOUSE_SUBSIDY = "houseSubsidy";
    public static final String FIELD_SALARY_CARD_CODE = "salaryCardCode";
    public static final String FIELD_EDUCATION = "education";
    public static final String FIELD_EXTRA_WORK_BASIC_FEE = "extraWorkBasicFee";
    public static final String FIELD_SALARY_PAYMENT_UNIT = "salaryPaymentUnit";
    public static final String FIELD_YANGLAO_PAYMENT_BASE = "yanglaoPaymentBase";
    public static final String FIELD_YANGLAO_COMPANY_RATIO = "yanglaoCompanyRatio";
    public static final String FIELD_YANGLAO_EMPLOYEE_RATIO = "yanglaoEmployeeRatio";
    public static final String FIELD_YILIAO_PAYMENT_BASE = "yiliaoPaymentBase";
    public static final String FIELD_YILIAO_COMPANY_RATIO = "yiliaoCompanyRatio";
    public static final String FIELD_YILIAO_EMPLOYEE_RATIO = "yiliaoEmployeeRatio";
    public static final String FIELD_SHENGYU_PAYMENT_BASE = "shengyuPaymentBase";
    public static final String FIELD_SHENGYU_COMPANY_RATIO = "shengyuCompanyRatio";
    public static final String FIELD_SHENGYU_EMPLOYEE_RATIO = "shengyuEmployeeRatio";
    public static final String FIELD_GONGSHANG_PAYMENT_BASE = "gongshangPaymentBase";
    public static final String FIELD_GONGSHANG_COMPANY_RATIO = "gongshangCompanyRatio";
    public static final String FIELD_GONGSHANG_EMPLOYEE_RATIO = "gongshangEmployeeRatio";
    public static final String FIELD_SHIYE_PAYMENT_BASE = "shiyePaymentBase";
    public static final String FIELD_SHIYE_COMPANY_RATIO = "shiyeCompanyRatio";
    public static final String FIELD_SHIYE_EMPLOYEE_RATIO = "shiyeEmployeeRatio";
    public static final String FIELD_GONGJIJIN_PAYMENT_BASE = "gongjijinPaymentBase";
    public static final String FIELD_GONGJIJIN_COMPANY_RATIO = "gongjijinCompanyRatio";
    public static final String FIELD_GONGJIJIN_EMPLOYEE_RATIO = "gongjijinEmployeeRatio";
    public static final String FIELD_GONGWUYUANBUZHU_PAYMENT_BASE = "gongwuyuanbuzhuPaymentBase";
    public static final String FIELD_GONGWUYUANBUZHU_COMPANY_RATIO = "gongwuyuanbuzhuCompanyRatio";
    public static final String FIELD_GONGWUYUANBUZHU_EMPLOYEE_RATIO = "gongwuyuanbuzhuEmployeeRatio";
    /**
     * The value is one unbroken string equal to the field name; it is wrapped only for line width,
     * like the two constants that follow.
     */
    public static final String FIELD_JIGUANSHIYEDANWEIZHIYENIANJIN_PAYMENT_BASE =
            "jiguanshiyedanweizhiyenianjinPaymentBase";
    public static final String FIELD_JIGUANSHIYEDANWEIZHIYENIANJIN_COMPANY_RATIO =
            "jiguanshiyedanweizhiyenianjinCompanyRatio";
    public static final String FIELD_JIGUANSHIYEDANWEIZHIYENIANJIN_EMPLOYEE_RATIO =
            "jiguanshiyedanweizhiyenianjinEmployeeRatio";
    public static final String FIELD_DABINGBUCHONGYILIAO_PAYMENT_BASE = "dabingbuchongyiliaoPaymentBase";
    public static final String FIELD_DABINGBUCHONGYILIAO_COMPANY_RATIO = "dabingbuchongyiliaoCompanyRatio";
    public static final String FIELD_DABINGBUCHONGYILIAO_EMPLOYEE_RATIO = "dabingbuchongyiliaoEmployeeRatio";
    public static final String FIELD_ADDITIONAL_PROPERTY = "additionalProperty";
    public static final String FIELD_IS_USED_FLAG = "isUsedFlag";
    public static final String FIELD_EMPLOYEE_TYPE = "employeeType";
    public static final String FIELD_RS_EMPLOYEE_MD5 = "rsEmployeeMd5";

    @ApiModelProperty(value = "主键ID")
    @Id
    @GeneratedValue
    private Long id;

    /**
     * The class-level JsonInclude NON_NULL rule applies to this and every other field. While a
     * field is null, Jackson leaves its key out of the JSON entirely rather than writing null, so
     * readers of the JSON must treat a missing key as unset.
     */
    @ApiModelProperty(value = "租户id")
    private Long tenantId;

    @ApiModelProperty(value = "备注")
    private String remarks;

    /**
     * This is the only field with an initializer, so a freshly constructed object already carries
     * "0" here and serializes the key even when nothing else is set. Calling the setter with null
     * removes both the value and the key from JSON output.
     */
    @ApiModelProperty(value = "删除标记", required = true)
    private String delFlag = "0";

    /**
     * Holds the id of the employee this extension row belongs to, per its annotation; nothing in
     * this class checks that such an employee exists.
     */
    @ApiModelProperty(value = "员工id")
    private Long employeeId;

    @ApiModelProperty(value = "职级")
    private String jobGrade;

    @ApiModelProperty(value = "附件电子签名uuid")
    private String fileUuid;

    /**
     * The flag fields are plain Strings whose allowed values come from the value set named in the
     * annotation. This class accepts any string, including null or empty, so any check against the
     * value set must happen outside it.
     */
    @ApiModelProperty(value = "是否资产管理员 值集:HPFM.FLAG")
    private String assetManageFlag;

    @ApiModelProperty(value = "是否授权人 值集:HPFM.FLAG")
    private String entrustFlag;

    @ApiModelProperty(value = "是否被授权人 值集:HPFM.FLAG")
    private String entrustedFlag;

    /**
     * A Long wrapper, so a caller that unboxes it into a primitive long gets a
     * NullPointerException whenever no sort number was set.
     */
    @ApiModelProperty(value = "序号")
    private Long sort;

    /**
     * The annotation says "0" means unconfirmed, but unlike delFlag this field has no initializer.
     * A fresh object holds null here, not "0", so callers that test for "0" will not match an
     * object that was never set.
     */
    @ApiModelProperty(value = "是否确认 0：未确认, CONFIRM_STATE")
    private String confirmFlag;

    @ApiModelProperty(value = "单位id")
    private Long unitId;

    /**
     * The annotation names the ISAL.CARD.TYPE value set for this code; as with the flags, nothing
     * here validates it.
     */
    @ApiModelProperty(value = "证件类型 ISAL.CARD.TYPE")
    private String cardType;

    /**
     * A String keeps leading zeros and letters exactly as given, which a numeric type would not.
     */
    @ApiModelProperty(value = "证件号")
    private String cardCode;

    /**
     * Typed as Object, so any value can be stored. The getter hands back whatever runtime type was
     * set, and Jackson serializes that value according to its actual type, so callers must check
     * or cast it themselves.
     */
    @ApiModelProperty(value = "离职时间")
    private Object dimissionDate;

    @ApiModelProperty(value = "岗位级别(ISAL.POST.RANK)")
    private String postRank;

    @ApiModelProperty(value = "职称(IBEC.RANK)")
    private String rank;

    /**
     * Another Long wrapper: null means the value was never set and is distinct from zero.
     */
    @ApiModelProperty(value = "工龄")
    private Long workAge;

    /**
     * Money amounts use BigDecimal so decimal values are held exactly. BigDecimal.equals also
     * compares scale, so 3000.0 and 3000.00 are not equal under equals while compareTo returns 0;
     * compare these fields with compareTo.
     */
    @ApiModelProperty(value = "基本工资")
    private BigDecimal basicSalary;

    @ApiModelProperty(value = "职务工资")
    private BigDecimal dutySalary;

    @ApiModelProperty(value = "住房补贴")
    private BigDecimal houseSubsidy;

    /**
     * Kept as a String for the same reason as cardCode: digits are stored exactly as entered.
     */
    @ApiModelProperty(value = "工资卡号")
    private String salaryCardCode;

    @ApiModelProperty(value = "学历（ISAL.EDUCATION）")
    private String education;

    @ApiModelProperty(value = "加班费基数")
    private BigDecimal extraWorkBasicFee;

    /**
     * Unlike unitId, which is a Long id, this payment unit is held as free text.
     */
    @ApiModelProperty(value = "工资发放单位")
    private String salaryPaymentUnit;

    /**
     * Each of the nine schemes from here down is stored as three BigDecimals: a payment base, a
     * company ratio and an employee ratio. Nothing here multiplies, sums or range-checks them, and
     * whether a rate is written as 0.08 or as 8 is fixed only by whoever sets it. Any of the three
     * may be null independently of the others.
     */
    @ApiModelProperty(value = "养老金信息-缴费基数")
    private BigDecimal yanglaoPaymentBase;

    @ApiModelProperty(value = "养老金信息-单位缴纳比例")
    private BigDecimal yanglaoCompanyRatio;

    @ApiModelProperty(value = "养老金信息-个人缴纳比例")
    private BigDecimal yanglaoEmployeeRatio;

    @ApiModelProperty(value = "医疗缴费-缴费基数")
    private BigDecimal yiliaoPaymentBase;

    @ApiModelProperty(value = "医疗缴费-单位缴纳比例")
    private BigDecimal yiliaoCompanyRatio;

    @ApiModelProperty(value = "医疗缴费-个人缴纳比例")
    private BigDecimal yiliaoEmployeeRatio;

    @ApiModelProperty(value = "生育缴费-缴费基数")
    private BigDecimal shengyuPaymentBase;

    @ApiModelProperty(value = "生育缴费-单位缴纳比例")
    private BigDecimal shengyuCompanyRatio;

    @ApiModelProperty(value = "生育缴费-个人缴纳比例")
    private BigDecimal shengyuEmployeeRatio;

    @ApiModelProperty(value = "工伤缴费-缴费基数")
    private BigDecimal gongshangPaymentBase;

    @ApiModelProperty(value = "工伤缴费-单位缴纳比例")
    private BigDecimal gongshangCompanyRatio;

    @ApiModelProperty(value = "工伤缴费-个人缴纳比例")
    private BigDecimal gongshangEmployeeRatio;

    @ApiModelProperty(value = "失业缴费-缴费基数")
    private BigDecimal shiyePaymentBase;

    @ApiModelProperty(value = "失业缴费-单位缴纳比例")
    private BigDecimal shiyeCompanyRatio;

    @ApiModelProperty(value = "失业缴费-个人缴纳比例")
    private BigDecimal shiyeEmployeeRatio;

    @ApiModelProperty(value = "公积金缴费-缴费基数")
    private BigDecimal gongjijinPaymentBase;

    @ApiModelProperty(value = "公积金缴费-单位缴纳比例")
    private BigDecimal gongjijinCompanyRatio;

    @ApiModelProperty(value = "公积金缴费-个人缴纳比例")
    private BigDecimal gongjijinEmployeeRatio;

    @ApiModelProperty(value = "公务员医疗补助缴费-缴费基数")
    private BigDecimal gongwuyuanbuzhuPaymentBase;

    @ApiModelProperty(value = "公务员医疗补助缴费-单位缴纳比例")
    private BigDecimal gongwuyuanbuzhuCompanyRatio;

    @ApiModelProperty(value = "公务员医疗补助缴费-个人缴纳比例")
    private BigDecimal gongwuyuanbuzhuEmployeeRatio;

    @ApiModelProperty(value = "机关事业单位职业年金-缴费基数")
    private BigDecimal jiguanshiyedanweizhiyenianjinPaymentBase;

    @ApiModelProperty(value = "机关事业单位职业年金-单位缴纳比例")
    private BigDecimal jiguanshiyedanweizhiyenianjinCompanyRatio;

    @ApiModelProperty(value = "机关事业单位职业年金-个人缴纳比例")
    private BigDecimal jiguanshiyedanweizhiyenianjinEmployeeRatio;

    @ApiModelProperty(value = "大病补贴保险-缴费基数")
    private BigDecimal dabingbuchongyiliaoPaymentBase;

    @ApiModelProperty(value = "大病补贴保险-单位缴纳比例")
    private BigDecimal dabingbuchongyiliaoCompanyRatio;

    @ApiModelProperty(value = "大病补贴保险-个人缴纳比例")
    private BigDecimal dabingbuchongyiliaoEmployeeRatio;

    /**
     * Stored as an opaque String; this class neither parses nor checks its content.
     */
    @ApiModelProperty(value = "附加属性")
    private String additionalProperty;

    /**
     * The annotation names the ISAL.IS_USED_FLAG value set; as with the other flags, nothing here
     * enforces it.
     */
    @ApiModelProperty(value = "是否使用 ISAL.IS_USED_FLAG")
    private String isUsedFlag;

    @ApiModelProperty(value = "人员类型(ISAL.EMPLOYEE.TYPE)")
    private String employeeType;

    /**
     * Holds digest text exactly as supplied; nothing in this class computes or compares it.
     */
    @ApiModelProperty(value = "人事系统对接获取数据MD5值")
    private String rsEmployeeMd5;

    /**
     * Another value-set flag with no default, so a fresh object holds null here.
     */
    @ApiModelProperty(value = "学生/校外人员 值集:HPFM.FLAG")
    private String studentFlag;

    /**
     * Declared explicitly so a no-argument constructor stays available even if other constructors
     * are added. Code that builds instances by reflection, such as Jackson with default settings,
     * needs one.
     */
    public EmployeeExtend() {};

    /**
     * Every getter returns the stored reference directly and may return null, since no field
     * except delFlag has a default.
     */
    public Long getId() {
        return id;
    }

    /**
     * Because id is the primary key, changing it on an object that is later used for an update
     * points that update at a different row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDelFlag() {
        return delFlag;
    }

    /**
     * Accepts any value including null, which replaces the "0" set at construction.
     */
    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Returns the linked employee id as stored; it may be null.
     */
    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getJobGrade() {
        return jobGrade;
    }

    public void setJobGrade(String jobGrade) {
        this.jobGrade = jobGrade;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public String getAssetManageFlag() {
        return assetManageFlag;
    }

    public void setAssetManageFlag(String assetManageFlag) {
        this.assetManageFlag = assetManageFlag;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * Returns the stored Object unchanged; its runtime type is whatever the last setter call
     * supplied.
     */
    public Object getDimissionDate() {
        return dimissionDate;
    }

    /**
     * Accepts any object without conversion, so a value of any type passed in is returned as-is by
     * the getter and serialized as-is.
     */
    public void setDimissionDate(Object dimissionDate) {
        this.dimissionDate = dimissionDate;
    }

    public String getPostRank() {
        return postRank;
    }

    public void setPostRank(String postRank) {
        this.postRank = postRank;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Long getWorkAge() {
        return workAge;
    }

    public void setWorkAge(Long workAge) {
        this.workAge = workAge;
    }

    /**
     * BigDecimal instances are immutable, so handing out or storing the same reference lets no
     * later arithmetic elsewhere change these fields.
     */
    public BigDecimal getBasicSalary() {
        return basicSalary;
    }

    /**
     * Like every setter here, stores the argument without checking sign, scale or null.
     */
    public void setBasicSalary(BigDecimal basicSalary) {
        this.basicSalary = basicSalary;
    }

    public BigDecimal getDutySalary() {
        return dutySalary;
    }

    public void setDutySalary(BigDecimal dutySalary) {
        this.dutySalary = dutySalary;
    }

    public BigDecimal getHouseSubsidy() {
        return houseSubsidy;
    }

    public void setHouseSubsidy(BigDecimal houseSubsidy) {
        this.houseSubsidy = houseSubsidy;
    }

    public String getSalaryCardCode() {
        return salaryCardCode;
    }

    public void setSalaryCardCode(String salaryCardCode) {
        this.salaryCardCode = salaryCardCode;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public BigDecimal getExtraWorkBasicFee() {
        return extraWorkBasicFee;
    }

    public void setExtraWorkBasicFee(BigDecimal extraWorkBasicFee) {
        this.extraWorkBasicFee = extraWorkBasicFee;
    }

    public String getSalaryPaymentUnit() {
        return salaryPaymentUnit;
    }

    public void setSalaryPaymentUnit(String salaryPaymentUnit) {
        this.salaryPaymentUnit = salaryPaymentUnit;
    }

    /**
     * The scheme accessors from here to the dabingbuchongyiliao group each read or write one field
     * of a base-and-ratios triple; setting one leaves the other two untouched.
     */
    public BigDecimal getYanglaoPaymentBase() {
        return yanglaoPaymentBase;
    }

    public void setYanglaoPaymentBase(BigDecimal yanglaoPaymentBase) {
        this.yanglaoPaymentBase = yanglaoPaymentBase;
    }

    public BigDecimal getYanglaoCompanyRatio() {
        return yanglaoCompanyRatio;
    }

    public void setYanglaoCompanyRatio(BigDecimal yanglaoCompanyRatio) {
        this.yanglaoCompanyRatio = yanglaoCompanyRatio;
    }

    public BigDecimal getYanglaoEmployeeRatio() {
        return yanglaoEmployeeRatio;
    }

    public void setYanglaoEmployeeRatio(BigDecimal yanglaoEmployeeRatio) {
        this.yanglaoEmployeeRatio = yanglaoEmployeeRatio;
    }

    public BigDecimal getYiliaoPaymentBase() {
        return yiliaoPaymentBase;
    }

    public void setYiliaoPaymentBase(BigDecimal yiliaoPaymentBase) {
        this.yiliaoPaymentBase = yiliaoPaymentBase;
    }

    public BigDecimal getYiliaoCompanyRatio() {
        return yiliaoCompanyRatio;
    }

    public void setYiliaoCompanyRatio(BigDecimal yiliaoCompanyRatio) {
        this.yiliaoCompanyRatio = yiliaoCompanyRatio;
    }

    public BigDecimal getYiliaoEmployeeRatio() {
        return yiliaoEmployeeRatio;
    }

    public void setYiliaoEmployeeRatio(BigDecimal yiliaoEmployeeRatio) {
        this.yiliaoEmployeeRatio = yiliaoEmployeeRatio;
    }

    public BigDecimal getShengyuPaymentBase() {
        return shengyuPaymentBase;
    }

    public void setShengyuPaymentBase(BigDecimal shengyuPaymentBase) {
        this.shengyuPaymentBase = shengyuPaymentBase;
    }

    public BigDecimal getShengyuCompanyRatio() {
        return shengyuCompanyRatio;
    }

    public void setShengyuCompanyRatio(BigDecimal shengyuCompanyRatio) {
        this.shengyuCompanyRatio = shengyuCompanyRatio;
    }

    public BigDecimal getShengyuEmployeeRatio() {
        return shengyuEmployeeRatio;
    }

    public void setShengyuEmployeeRatio(BigDecimal shengyuEmployeeRatio) {
        this.shengyuEmployeeRatio = shengyuEmployeeRatio;
    }

    public BigDecimal getGongshangPaymentBase() {
        return gongshangPaymentBase;
    }

    public void setGongshangPaymentBase(BigDecimal gongshangPaymentBase) {
        this.gongshangPaymentBase = gongshangPaymentBase;
    }

    public BigDecimal getGongshangCompanyRatio() {
        return gongshangCompanyRatio;
    }

    public void setGongshangCompanyRatio(BigDecimal gongshangCompanyRatio) {
        this.gongshangCompanyRatio = gongshangCompanyRatio;
    }

    public BigDecimal getGongshangEmployeeRatio() {
        return gongshangEmployeeRatio;
    }

    public void setGongshangEmployeeRatio(BigDecimal gongshangEmployeeRatio) {
        this.gongshangEmployeeRatio = gongshangEmployeeRatio;
    }

    public BigDecimal getShiyePaymentBase() {
        return shiyePaymentBase;
    }

    public void setShiyePaymentBase(BigDecimal shiyePaymentBase) {
        this.shiyePaymentBase = shiyePaymentBase;
    }

    public BigDecimal getShiyeCompanyRatio() {
        return shiyeCompanyRatio;
    }

    public void setShiyeCompanyRatio(BigDecimal shiyeCompanyRatio) {
        this.shiyeCompanyRatio = shiyeCompanyRatio;
    }

    public BigDecimal getShiyeEmployeeRatio() {
        return shiyeEmployeeRatio;
    }

    public void setShiyeEmployeeRatio(BigDecimal shiyeEmployeeRatio) {
        this.shiyeEmployeeRatio = shiyeEmployeeRatio;
    }

    public BigDecimal getGongjijinPaymentBase() {
        return gongjijinPaymentBase;
    }

    public void setGongjijinPaymentBase(BigDecimal gongjijinPaymentBase) {
        this.gongjijinPaymentBase = gongjijinPaymentBase;
    }

    public BigDecimal getGongjijinCompanyRatio() {
        return gongjijinCompanyRatio;
    }

    public void setGongjijinCompanyRatio(BigDecimal gongjijinCompanyRatio) {
        this.gongjijinCompanyRatio = gongjijinCompanyRatio;
    }

    public BigDecimal getGongjijinEmployeeRatio() {
        return gongjijinEmployeeRatio;
    }

    public void setGongjijinEmployeeRatio(BigDecimal gongjijinEmployeeRatio) {
        this.gongjijinEmployeeRatio = gongjijinEmployeeRatio;
    }

    public BigDecimal getGongwuyuanbuzhuPaymentBase() {
        return gongwuyuanbuzhuPaymentBase;
    }

    public void setGongwuyuanbuzhuPaymentBase(BigDecimal gongwuyuanbuzhuPaymentBase) {
        this.gongwuyuanbuzhuPaymentBase = gongwuyuanbuzhuPaymentBase;
    }

    public BigDecimal getGongwuyuanbuzhuCompanyRatio() {
        return gongwuyuanbuzhuCompanyRatio;
    }

    public void setGongwuyuanbuzhuCompanyRatio(BigDecimal gongwuyuanbuzhuCompanyRatio) {
        this.gongwuyuanbuzhuCompanyRatio = gongwuyuanbuzhuCompanyRatio;
    }

    public BigDecimal getGongwuyuanbuzhuEmployeeRatio() {
        return gongwuyuanbuzhuEmployeeRatio;
    }

    public void setGongwuyuanbuzhuEmployeeRatio(BigDecimal getGongwuyuanbuzhuEmployeeRatio) {
        this.gongwuyuanbuzhuEmployeeRatio = getGongwuyuanbuzhuEmployeeRatio;
    }

    public BigDecimal getJiguanshiyedanweizhiyenianjinPaymentBase() {
        return jiguanshiyedanweizhiyenianjinPaymentBase;
    }

    /**
     * Getter and setter names repeat the full field name, so Jackson's bean naming exposes this
     * property under the same long key as FIELD_JIGUANSHIYEDANWEIZHIYENIANJIN_PAYMENT_BASE.
     */
    public void setJiguanshiyedanweizhiyenianjinPaymentBase(BigDecimal jiguanshiyedanweizhiyenianjinPaymentBase) {
        this.jiguanshiyedanweizhiyenianjinPaymentBase = jiguanshiyedanweizhiyenianjinPaymentBase;
    }

    public BigDecimal getJiguanshiyedanweizhiyenianjinCompanyRatio() {
        return jiguanshiyedanweizhiyenianjinCompanyRatio;
    }

    public void setJiguanshiyedanweizhiyenianjinCompanyRatio(BigDecimal jiguanshiyedanweizhiyenianjinCompanyRatio) {
        this.jiguanshiyedanweizhiyenianjinCompanyRatio = jiguanshiyedanweizhiyenianjinCompanyRatio;
    }

    public BigDecimal getJiguanshiyedanweizhiyenianjinEmployeeRatio() {
        return jiguanshiyedanweizhiyenianjinEmployeeRatio;
    }

    public void setJiguanshiyedanweizhiyenianjinEmployeeRatio(BigDecimal jiguanshiyedanweizhiyenianjinEmployeeRatio) {
        this.jiguanshiyedanweizhiyenianjinEmployeeRatio = jiguanshiyedanweizhiyenianjinEmployeeRatio;
    }

    public BigDecimal getDabingbuchongyiliaoPaymentBase() {
        return dabingbuchongyiliaoPaymentBase;
    }

    public void setDabingbuchongyiliaoPaymentBase(BigDecimal dabingbuchongyiliaoPaymentBase) {
        this.dabingbuchongyiliaoPaymentBase = dabingbuchongyiliaoPaymentBase;
    }

    public BigDecimal getDabingbuchongyiliaoCompanyRatio() {
        return dabingbuchongyiliaoCompanyRatio;
    }

    public void setDabingbuchongyiliaoCompanyRatio(BigDecimal dabingbuchongyiliaoCompanyRatio) {
        this.dabingbuchongyiliaoCompanyRatio = dabingbuchongyiliaoCompanyRatio;
    }

    public BigDecimal getDabingbuchongyiliaoEmployeeRatio() {
        return dabingbuchongyiliaoEmployeeRatio;
    }

    public void setDabingbuchongyiliaoEmployeeRatio(BigDecimal dabingbuchongyiliaoEmployeeRatio) {
        this.dabingbuchongyiliaoEmployeeRatio = dabingbuchongyiliaoEmployeeRatio;
    }

    /**
     * Returns the raw string; callers interpret any structure in it themselves.
     */
    public String getAdditionalProperty() {
        return additionalProperty;
    }

    public void setAdditionalProperty(String additionalProperty) {
        this.additionalProperty = additionalProperty;
    }

    /**
     * Jackson derives the property name by stripping "get" from this getter, so it serializes as
     * "isUsedFlag", matching the field and FIELD_IS_USED_FLAG.
     */
    public String getIsUsedFlag() {
        return isUsedFlag;
    }

    public void setIsUsedFlag(String isUsedFlag) {
        this.isUsedFlag = isUsedFlag;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    /**
     * Returns the stored digest string or null; no recomputation happens on read.
     */
    public String getRsEmployeeMd5() {
        return rsEmployeeMd5;
    }

    public void setRsEmployeeMd5(String rsEmployeeMd5) {
        this.rsEmployeeMd5 = rsEmployeeMd5;
    }

    /**
     * The two entrust flags are independent fields, and nothing here stops both from being set for
     * the same record.
     */
    public String getEntrustFlag() {
        return entrustFlag;
    }

    public void setEntrustFlag(String entrustFlag) {
        this.entrustFlag = entrustFlag;
    }

    public String getEntrustedFlag() {
        return entrustedFlag;
    }

    public void setEntrustedFlag(String entrustedFlag) {
        this.entrustedFlag = entrustedFlag;
    }

    /**
     * Returns the flag as stored; since it has no default, a record that never set it returns null
     * and omits the key from JSON.
     */
    public String getStudentFlag() {
        return studentFlag;
    }

    public void setStudentFlag(String studentFlag) {
        this.studentFlag = studentFlag;
    }

}
