/*
 * Holds one user record as a Lombok @Data bean, which generates getters, setters, equals, hashCode
 * and toString from the private fields below. Each public constant's value is the exact name of a
 * field, so callers can name a field or record key through a constant instead of a literal. The
 * fields are independent of one another, with no shared state and no required call order, and each
 * starts as null until it is set.
 */
package org.torraro.platform.app.service.datasync.provider.jxcj.entity;

import lombok.Data;

@Data
public class JxcjUser {

    /**
     * Each constant's value is its own name without the FIELD_ prefix, for example FIELD_ROW_ID
     * holds "ROW_ID".
     */
    public static final String FIELD_SFJZGBSF="SFJZGBSF";
    public static final String FIELD_SFYXTF="SFYXTF";
    public static final String FIELD_GDXGWSF="GDXGWSF";
    public static final String FIELD_JKZK="JKZK";
    public static final String FIELD_JRDWSJSPTG="JRDWSJSPTG";
    public static final String FIELD_SFSDSF="SFSDSF";
    public static final String FIELD_DZYX="DZYX";
    public static final String FIELD_XZZW="XZZW";
    public static final String FIELD_CYM="CYM";
    public static final String FIELD_RDTSJ="RDTSJ";
    public static final String FIELD_ZJHM="ZJHM";
    public static final String FIELD_HYZK="HYZK";
    public static final String FIELD_YXZJLB="YXZJLB";
    public static final String FIELD_MZ="MZ";
    public static final String FIELD_ROW_ID="ROW_ID";
    public static final String FIELD_ZJ="ZJ";
    public static final String FIELD_CSRQ="CSRQ";
    public static final String FIELD_CSZY="CSZY";
    public static final String FIELD_SFSJTSF="SFSJTSF";
    public static final String FIELD_SFDLSF="SFDLSF";
    public static final String FIELD_SFZGSF="SFZGSF";
    public static final String FIELD_SFJXQSF="SFJXQSF";
    public static final String FIELD_XGWDJ="XGWDJ";
    public static final String FIELD_JG="JG";
    public static final String FIELD_BMMC="BMMC";
    public static final String FIELD_ZY="ZY";
    public static final String FIELD_ZZ="ZZ";
    public static final String FIELD_SFTSSF="SFTSSF";
    public static final String FIELD_JTDZ="JTDZ";
    public static final String FIELD_DQZTM="DQZTM";
    public static final String FIELD_ZGXW="ZGXW";
    public static final String FIELD_ZGXL="ZGXL";
    public static final String FIELD_ZZMM="ZZMM";
    public static final String FIELD_GRJJ="GRJJ";
    public static final String FIELD_SHBZBH="SHBZBH";
    public static final String FIELD_BMBH="BMBH";
    public static final String FIELD_LXGL="LXGL";
    public static final String FIELD_CSD="CSD";
    public static final String FIELD_JRDWFSZD="JRDWFSZD";
    public static final String FIELD_BZ="BZ";
    public static final String FIELD_XGWOID="XGWOID";
    public static final String FIELD_RYXM="RYXM";
    public static final String FIELD_GATQS="GATQS";
    public static final String FIELD_GWLX="GWLX";
    public static final String FIELD_BYZD="BYZD";
    public static final String FIELD_GRSF="GRSF";
    public static final String FIELD_KJGLNY="KJGLNY";
    public static final String FIELD_HJSZD="HJSZD";
    public static final String FIELD_GJ="GJ";
    public static final String FIELD_YDDH="YDDH";
    public static final String FIELD_SFTYJRSF="SFTYJRSF";
    public static final String FIELD_XGWNAME="XGWNAME";
    public static final String FIELD_DYXL="DYXL";
    public static final String FIELD_XB="XB";
    public static final String FIELD_RYBH="RYBH";

    /**
     * Most fields are Strings. SFJZGBSF, GDXGWSF, SFSJTSF, SFJXQSF and SFTSSF are boxed Long, so
     * an unset value is null, not zero.
     */
    private Long SFJZGBSF;
    private String SFYXTF;
    private Long GDXGWSF;
    private String JKZK;
    private String JRDWSJSPTG;
    private String SFSDSF;
    private String DZYX;
    private String XZZW;
    private String CYM;
    private String RDTSJ;
    private String ZJHM;
    private String HYZK;
    private String YXZJLB;
    private String MZ;
    /**
     * ROW_ID is a Float, which holds whole numbers exactly only up to 16,777,216. A value of
     * 16,777,217 rounds to 16,777,216 and reads back unchanged as that number.
     */
    private Float ROW_ID;
    private String ZJ;
    private String CSRQ;
    private String CSZY;
    private Long SFSJTSF;
    private String SFDLSF;
    private String SFZGSF;
    private Long SFJXQSF;
    private String XGWDJ;
    private String JG;
    private String BMMC;
    private String ZY;
    private String ZZ;
    private Long SFTSSF;
    private String JTDZ;
    private String DQZTM;
    private String ZGXW;
    private String ZGXL;
    private String ZZMM;
    private String GRJJ;
    private String SHBZBH;
    private String BMBH;
    private String LXGL;
    private String CSD;
    private String JRDWFSZD;
    private String BZ;
    private String XGWOID;
    private String RYXM;
    private String GATQS;
    private String GWLX;
    private String BYZD;
    private String GRSF;
    private String KJGLNY;
    private String HJSZD;
    private String GJ;
    private String YDDH;
    private String SFTYJRSF;
    private String XGWNAME;
    private String DYXL;
    private String XB;
    private String RYBH;
    /**
     * ZZDH, XGWPYOID, GRAH, DYXW and DQZTMC have no FIELD_ constant and are reached only through
     * their generated accessors.
     */
    private String ZZDH;
    private String XGWPYOID;
    private String GRAH;
    private String DYXW;
    private String DQZTMC;

    /**
     * CJGZSJ also has no constant, but like every field it takes part in the generated equals,
     * hashCode and toString.
     */
    private String CJGZSJ;


}
