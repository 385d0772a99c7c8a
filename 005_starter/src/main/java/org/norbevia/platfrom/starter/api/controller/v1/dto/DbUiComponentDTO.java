/*
 * Carries one UI component description between HTTP clients and the starter services. The
 * controllers bind it from JSON request bodies, and the batch prompt check also returns a list of
 * these objects. It is a plain mutable bean with a private field and a public getter and setter
 * for each property, and it has no constructor logic, validation, equals or hashCode. Every field
 * is a boxed type, so a property that is absent stays null rather than zero, and callers must
 * null-check before unboxing.
 */
package org.norbevia.platfrom.starter.api.controller.v1.dto;

public class DbUiComponentDTO {


    private Long versionId;

    private String uiRoute;

    private String compCode;

    private Long scannerId;
    private String description;

    private String remark;

    private String compType;

    /**
     * Kept as an Integer, so null, 0 and any other number are distinct states; unboxing an unset
     * value throws NullPointerException.
     */
    private Integer enabledFlag;

    private String fdLevel;

    /**
     * This is independent of the organizationId in the request path, and nothing in this class
     * ties the two together, so they can hold different values.
     */
    private Long tenantId;

    private String method;

    private String promptKey;

    private String menuCode;

    private Long menuId;

    private Long psId;

    private String lovCode;

    private String serviceName;

    /**
     * Like existsFlag below, this is a nullable Integer rather than a boolean, so a comparison
     * such as getRepetitiveFlag() == 1 throws NullPointerException when the flag was never set.
     */
    private Integer repetitiveFlag;

    private Integer existsFlag;

    private String defaultPsCode;

    private String menuName;

    public Integer getExistsFlag() {
        return existsFlag;
    }

    public void setExistsFlag(Integer existsFlag) {
        this.existsFlag = existsFlag;
    }

    public Integer getRepetitiveFlag() {
        return repetitiveFlag;
    }

    public void setRepetitiveFlag(Integer repetitiveFlag) {
        this.repetitiveFlag = repetitiveFlag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getLovCode() {
        return lovCode;
    }

    public void setLovCode(String lovCode) {
        this.lovCode = lovCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getDefaultPsCode() {
        return defaultPsCode;
    }

    public void setDefaultPsCode(String defaultPsCode) {
        this.defaultPsCode = defaultPsCode;
    }

    public Long getPsId() {
        return psId;
    }

    public void setPsId(Long psId) {
        this.psId = psId;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getPromptKey() {
        return promptKey;
    }

    public void setPromptKey(String promptKey) {
        this.promptKey = promptKey;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Declared among the accessors instead of with the other fields, but it behaves the same: it
     * defaults to null and is read and written only through the last getter and setter pair.
     */
    private Long objectVersionNumber;

    public Long getScannerId() {
        return scannerId;
    }

    public void setScannerId(Long scannerId) {
        this.scannerId = scannerId;
    }

    public String getUiRoute() {
        return uiRoute;
    }

    public void setUiRoute(String uiRoute) {
        this.uiRoute = uiRoute;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public String getCompType() {
        return compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFdLevel() {
        return fdLevel;
    }

    public void setFdLevel(String fdLevel) {
        this.fdLevel = fdLevel;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setObjectVersionNumber(Long objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }
}
