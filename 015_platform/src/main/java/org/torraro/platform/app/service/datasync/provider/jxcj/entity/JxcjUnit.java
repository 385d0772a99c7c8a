/*
 * Holds one flat record of eight values, seven strings and one Integer, with a public getter and
 * setter for each and no checks on what is stored. Equality and hashing both use all eight values,
 * so two instances with the same contents are equal and hash alike. The string constants repeat
 * the field names for code that refers to fields by name.
 */
package org.torraro.platform.app.service.datasync.provider.jxcj.entity;

public class JxcjUnit {
    /**
     * Each constant spells its field's name exactly, upper case included, so a renamed field needs
     * its constant changed to match.
     */
    public static final String FIELD_CJSJ = "CJSJ";
    public static final String FIELD_BMLX = "BMLX";
    public static final String FIELD_BMZT = "BMZT";
    public static final String FIELD_FBMBH = "FBMBH";
    public static final String FIELD_FBMMC = "FBMMC";
    public static final String FIELD_BMBH = "BMBH";
    public static final String FIELD_BMMC = "BMMC";
    public static final String FIELD_ROW_ID = "ROW_ID";

    /** 更新日期 */
    private String CJSJ;
    /** 部门类型 */
    private String BMLX;
    /** 部门状态 */
    private String BMZT;
    /** 父部门编码 */
    private String FBMBH;
    /** 父部门名称 */
    private String FBMMC;
    /** 部门编码 */
    private String BMBH;
    /** 部门名称 */
    private String BMMC;
    /** 行号 */
    private Integer ROW_ID;

    public String getCJSJ() {
        return CJSJ;
    }

    public String getBMLX() {
        return BMLX;
    }

    public String getBMZT() {
        return BMZT;
    }

    public String getFBMBH() {
        return FBMBH;
    }

    public String getFBMMC() {
        return FBMMC;
    }

    public String getBMBH() {
        return BMBH;
    }

    public String getBMMC() {
        return BMMC;
    }

    public Integer getROW_ID() {
        return ROW_ID;
    }

    public void setCJSJ(final String CJSJ) {
        this.CJSJ = CJSJ;
    }

    public void setBMLX(final String BMLX) {
        this.BMLX = BMLX;
    }

    public void setBMZT(final String BMZT) {
        this.BMZT = BMZT;
    }

    public void setFBMBH(final String FBMBH) {
        this.FBMBH = FBMBH;
    }

    public void setFBMMC(final String FBMMC) {
        this.FBMMC = FBMMC;
    }

    public void setBMBH(final String BMBH) {
        this.BMBH = BMBH;
    }

    public void setBMMC(final String BMMC) {
        this.BMMC = BMMC;
    }

    public void setROW_ID(final Integer ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JxcjUnit)) {
            return false;
        }
        final JxcjUnit other = (JxcjUnit) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse to
        // equal a plain JxcjUnit, which keeps equals symmetric in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        // ROW_ID is compared first and the strings after it; the order changes how soon a mismatch
        // returns, never the result.
        final Object this$ROW_ID = this.getROW_ID();
        final Object other$ROW_ID = other.getROW_ID();
        if (this$ROW_ID == null ? other$ROW_ID != null : !this$ROW_ID.equals(other$ROW_ID)) {
            return false;
        }
        final Object this$CJSJ = this.getCJSJ();
        final Object other$CJSJ = other.getCJSJ();
        if (this$CJSJ == null ? other$CJSJ != null : !this$CJSJ.equals(other$CJSJ)) {
            return false;
        }
        final Object this$BMLX = this.getBMLX();
        final Object other$BMLX = other.getBMLX();
        if (this$BMLX == null ? other$BMLX != null : !this$BMLX.equals(other$BMLX)) {
            return false;
        }
        final Object this$BMZT = this.getBMZT();
        final Object other$BMZT = other.getBMZT();
        if (this$BMZT == null ? other$BMZT != null : !this$BMZT.equals(other$BMZT)) {
            return false;
        }
        final Object this$FBMBH = this.getFBMBH();
        final Object other$FBMBH = other.getFBMBH();
        if (this$FBMBH == null ? other$FBMBH != null : !this$FBMBH.equals(other$FBMBH)) {
            return false;
        }
        final Object this$FBMMC = this.getFBMMC();
        final Object other$FBMMC = other.getFBMMC();
        if (this$FBMMC == null ? other$FBMMC != null : !this$FBMMC.equals(other$FBMMC)) {
            return false;
        }
        final Object this$BMBH = this.getBMBH();
        final Object other$BMBH = other.getBMBH();
        if (this$BMBH == null ? other$BMBH != null : !this$BMBH.equals(other$BMBH)) {
            return false;
        }
        final Object this$BMMC = this.getBMMC();
        final Object other$BMMC = other.getBMMC();
        if (this$BMMC == null ? other$BMMC != null : !this$BMMC.equals(other$BMMC)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses that add state can override this so their instances are never equal to a plain
     * JxcjUnit.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof JxcjUnit;
    }

    @Override
    public int hashCode() {
        // Folds the same eight values that equals compares, so equal objects always hash alike; a
        // null adds 43, so with every value null the first two steps give 1*59+43=102 and
        // 102*59+43=6061, and int overflow simply wraps.
        final int PRIME = 59;
        int result = 1;
        final Object $ROW_ID = this.getROW_ID();
        result = result * PRIME + ($ROW_ID == null ? 43 : $ROW_ID.hashCode());
        final Object $CJSJ = this.getCJSJ();
        result = result * PRIME + ($CJSJ == null ? 43 : $CJSJ.hashCode());
        final Object $BMLX = this.getBMLX();
        result = result * PRIME + ($BMLX == null ? 43 : $BMLX.hashCode());
        final Object $BMZT = this.getBMZT();
        result = result * PRIME + ($BMZT == null ? 43 : $BMZT.hashCode());
        final Object $FBMBH = this.getFBMBH();
        result = result * PRIME + ($FBMBH == null ? 43 : $FBMBH.hashCode());
        final Object $FBMMC = this.getFBMMC();
        result = result * PRIME + ($FBMMC == null ? 43 : $FBMMC.hashCode());
        final Object $BMBH = this.getBMBH();
        result = result * PRIME + ($BMBH == null ? 43 : $BMBH.hashCode());
        final Object $BMMC = this.getBMMC();
        result = result * PRIME + ($BMMC == null ? 43 : $BMMC.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the values in declaration order, with a null value shown as the text "null".
        return "JxcjUnit(CJSJ=" + this.getCJSJ() + ", BMLX=" + this.getBMLX() + ", BMZT=" + this.getBMZT()
                + ", FBMBH=" + this.getFBMBH() + ", FBMMC=" + this.getFBMMC() + ", BMBH=" + this.getBMBH()
                + ", BMMC=" + this.getBMMC() + ", ROW_ID=" + this.getROW_ID() + ")";
    }
}
