/*
 * Enumerates the configuration codes read by employee sync, each paired with a readable
 * description.
 */
package org.torraro.platform.infra.common;

public enum EmployeeSyncConfigCodeEnum {
    PARENTUNITCODE("HFPM.RS.PARENT.UNIT.CODE","父级组织编码"),
    POSITIONCODE("HFPM.RS.POSITION.CODE","岗位编码"),
    PASSWORD("HFPM.RS.PASSWORD","密码"),
    ROLECODE("HFPM.RS.ROLE.CODE","角色编码"),
    ISGENERATEDUSER("HFPM.RS.IS.GENERATED.USER","是否生成子账号 0:否,1:是"),
    SERVERCODE("HFPM.RS.SERVER.CODE","服务编码"),
    EXECUTEINTERFACECODE("HFPM.RS.EXECUTE.INTERFACE.CODE","接口编码");

    private String configCode;

    private String configDescription;

    /**
     * Each constant keeps the code string it was declared with and its description.
     */
    EmployeeSyncConfigCodeEnum(String configCode,String configDescription) {
        this.configCode = configCode;
        this.configDescription = configDescription;
    }

    public String getConfigCode() {
        return configCode;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the code for every user
     * of the constant in the JVM.
     */
    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getConfigDescription() {
        return configDescription;
    }

    /**
     * Same JVM-wide effect as setConfigCode, applied to the description.
     */
    public void setConfigDescription(String configDescription) {
        this.configDescription = configDescription;
    }
}
