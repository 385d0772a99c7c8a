/*
 * Shared constants for the data-sync code: flag values, separators, sync-comparison and deletion
 * status codes, organisation unit type codes, and enums for employee statuses, sync providers,
 * per-provider configuration keys and SQL logging keys. Each enum pairs a machine value, code or
 * config key with a Chinese description. The lookup helpers scan values() linearly and differ on a
 * miss: EmployeeStatus.getByDesc falls back to OTHER, while the other two return null.
 */
package org.torraro.platform.infra.custom;

public interface Constants {
    /**
     * 逻辑值为 "要" 的通用代表
     */
    Long YES = 1L;

    /**
     * 逻辑值为 "不要" 的通用代表
     */
    Long NO = 0L;

    /**
     * Integer twins of YES and NO. A Long and an Integer never compare equal with equals, so use
     * the constant that matches the field's type.
     */
    Integer YES_ENABLED = 1;
    Integer NO_ENABLED = 0;
    
    String SEMICOLON = ":";
    String COMMA = ",";

    String EMPLOYEE_SYNC_PROVIDER = "EMPLOYEE_SYNC_PROVIDER";

    /**
     * 同步时候,判断持久化同步数据的状态
     */
    interface SynStatus {
        /**
         * 相同
         */
        String SAME = "0";
        /**
         * 不一致
         */
        String DIFF = "1";
        /**
         * 新增
         */
        String ADD = "2";
        /**
         * 异常数据
         */
        String ERROR = "3";
    }

    /**
     * Deletion flags are stored as strings: "0" marks a live record and "1" a logically deleted
     * one.
     */
    interface DelFlagValue {
        String NORMAL = "0";
        String DELETE = "1";
    }

    /**
     * Unit type codes are single upper-case letters compared as strings, so "g" does not match
     * GROUP.
     */
    interface UnitTypeCode {
        /**
         * 集团
         */
        String GROUP = "G";
        /**
         * 公司
         */
        String COMPANY = "C";
        /**
         * 部门
         */
        String DEPARTMENT = "D";
    }

    /**
     * Each member's value repeats its constant name, so name() and getValue() give the same string
     * for every status.
     */
    enum EmployeeStatus {
        ON("ON", "在职"),
        LEAVE("LEAVE", "离职"),
        TRIAL("TRIAL", "试用"),
        INTERNSHIP("INTERNSHIP", "实习"),
        OTHER("OTHER", "其他");

        private String value;
        private String desc;

        EmployeeStatus(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Matches on the Chinese description, not the value. An unmatched description, including
         * null, falls back to OTHER rather than null, because desc is never null and each equals
         * call simply returns false.
         */
        public static EmployeeStatus getByDesc(String desc) {
            for (EmployeeStatus status : EmployeeStatus.values()) {
                if (status.desc.equals(desc)) {
                    return status;
                }
            }
            return OTHER;
        }
    }

    /**
     * Sync source systems, each pairing a lower-case code (value) with a display name (desc).
     */
    enum DataSyncProvider {
        YZY("yzy", "粤政易"),
        JSNM("jsnm", "北辰学院"),
        CDNK("cdnk", "南岭研究所"),
        JXCJ("jxcj", "东篱大学"),
        SZRMYY("szrmyy", "西岸诊疗中心");

        private String value;
        private String desc;

        DataSyncProvider(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the display name for a provider code, or null when the code is unknown or null.
         * Matching is case-sensitive, so "yzy" is found but "YZY" is not.
         */
        public static String getDescByValue(String value) {
            for (DataSyncProvider dataSyncProvider : values()) {
                if (dataSyncProvider.getValue().equals(value)) {
                    return dataSyncProvider.getDesc();
                }
            }
            return null;
        }
    }

    /**
     * These are configuration key names only, each prefixed "YZY." so they cannot clash with other
     * providers' keys; the enum holds no setting values.
     */
    enum YzyConfig {
        CORPID("YZY.CORPID", "粤政易 corpid"),
        SECRET("YZY.SECRET", "粤政易 secret"),
        AGENTID("YZY.AGENTID", "粤政易 agentid"),
        TOKEN("YZY.TOKEN", "粤政易 token"),
        PAASID("YZY.PAASID", "粤政易 passid"),
        URL("YZY.URL", "粤政易接口地址"),
        CREATE_TIME("YZY.CREATE_TIME", "粤政易应用创建时间");

        private String code;
        private String desc;

        YzyConfig(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    enum JsnmConfig {
        UNIT_URL("JSNM.UNIT_URL", "北辰学院组织机构接口地址"),
        USER_URL("JSNM.USER_URL", "北辰学院人员接口地址"),
        APPLY_ID("JSNM.APPLY_ID", "北辰学院 applyId"),
        SECRET_KEY("JSNM.SECRET_KEY", "北辰学院 secretKey");

        private String code;
        private String desc;

        JsnmConfig(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Keys for reading one provider's personnel data straight from a database: driver class, URL,
     * user, password and a start time.
     */
    enum CdnkConfig {
        DRIVER("CDNK.DRIVER", "南岭研究所人员数据库驱动"),
        URL("CDNK.URL", "南岭研究所人员数据库地址"),
        USER("CDNK.USER", "南岭研究所人员数据库用户"),
        PASSWORD("CDNK.PASSWORD", "南岭研究所人员数据库密码"),
        START_TIME("CDNK.START_TIME", "南岭研究所人员数据库开始时间");

        private String code;
        private String desc;

        CdnkConfig(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Keys controlling SQL logging. The debug default named in SQL_LEVEL's description is not
     * applied anywhere in this enum.
     */
    enum JDBCConfig {
        SHOW_SQL("JDBC.SHOW_SQL", "是否在日志中显示执行的SQL"),
        FORMAT_SQL("JDBC.FORMAT_SQL", "是否格式化显示的SQL"),
        SHOW_PARAMS("JDBC.SHOW_PARAMS", "是否显示SQL参数"),
        SQL_LEVEL("JDBC.SQL_LEVEL", "打印SQL的日志等级，默认debug");

        private String code;
        private String desc;

        JDBCConfig(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 东篱大学人员状态
     */
    enum JxcjEmployeeStatus {
        /**
         * Codes are two-digit strings with a gap: "10" has no member and OTHER uses "99".
         */
        RETIRED("01", "退休"),
        RETIRED_ON_HONOR("02", "离休"),
        DECEASED("03", "死亡"),
        REHIRED("04", "返聘"),
        TRANSFERRED_OUT("05", "调出"),
        RESIGNED("06", "辞职"),
        LEFT("07", "离职"),
        DISMISSED("08", "开除"),
        MISSING("09", "下落不明"),
        EMPLOYED("11", "在职"),
        EXTENDED_CONTRACT("12", "延聘"),
        PENDING_RETIREMENT("13", "待退休"),
        LONG_TERM_SICK_LEAVE("14", "长病假"),
        ON_OFFICIAL_OVERSEAS_ASSIGNMENT("15", "因公出国"),
        LEAVE_WITHOUT_PAY("16", "停薪留职"),
        ON_STANDBY("17", "待岗"),
        REPORTING("18", "报到中"),
        FAIL_TO_REPORT("19", "不报到"),
        OTHER("99", "其他");

        private final String code;
        private final String description;

        JxcjEmployeeStatus(String code, String description){
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Exact string match, so "1" does not find RETIRED ("01"). Unknown or null codes return
         * null, unlike EmployeeStatus.getByDesc, which falls back to OTHER.
         */
        public static JxcjEmployeeStatus getByCode(String code){
            for (JxcjEmployeeStatus status : JxcjEmployeeStatus.values()){
                if (status.code.equals(code)){
                    return status;
                }
            }
            return null;
        }
    }
}
