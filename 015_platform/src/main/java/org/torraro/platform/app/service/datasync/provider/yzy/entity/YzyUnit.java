/*
 * A mutable holder for one unit record with ten nullable fields and a getter and setter for each.
 * Equality and hashing are value-based over all ten fields, and canEqual keeps equals symmetric
 * when a subclass is involved.
 */
package org.torraro.platform.app.service.datasync.provider.yzy.entity;

public class YzyUnit {
    private String unitid;
    private String unitname;
    private String parentunitid;
    /**
     * The numeric fields are boxed Integer values, so a value that was never set stays null
     * instead of 0, and equals and hashCode treat null as a value of its own.
     */
    private Integer order;
    private Integer unittype;
    private Integer isvirtual;
    /**
     * Unlike the two full-path fields, unitpath is held as an Integer, not a String.
     */
    private Integer unitpath;
    private String unitfullpath;
    private String unitidfullpath;
    private Integer status;

    public String getUnitid() {
        return this.unitid;
    }

    public String getUnitname() {
        return this.unitname;
    }

    public String getParentunitid() {
        return this.parentunitid;
    }

    public Integer getOrder() {
        return this.order;
    }

    public Integer getUnittype() {
        return this.unittype;
    }

    public Integer getIsvirtual() {
        return this.isvirtual;
    }

    public Integer getUnitpath() {
        return this.unitpath;
    }

    public String getUnitfullpath() {
        return this.unitfullpath;
    }

    public String getUnitidfullpath() {
        return this.unitidfullpath;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setUnitid(final String unitid) {
        this.unitid = unitid;
    }

    public void setUnitname(final String unitname) {
        this.unitname = unitname;
    }

    public void setParentunitid(final String parentunitid) {
        this.parentunitid = parentunitid;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    public void setUnittype(final Integer unittype) {
        this.unittype = unittype;
    }

    public void setIsvirtual(final Integer isvirtual) {
        this.isvirtual = isvirtual;
    }

    public void setUnitpath(final Integer unitpath) {
        this.unitpath = unitpath;
    }

    public void setUnitfullpath(final String unitfullpath) {
        this.unitfullpath = unitfullpath;
    }

    public void setUnitidfullpath(final String unitidfullpath) {
        this.unitidfullpath = unitidfullpath;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    /**
     * Compares fields through their getters: first the five Integer fields, then the five String
     * fields. It returns false at the first field that differs, so every field must match for a
     * true result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof YzyUnit)) {
            return false;
        }
        final YzyUnit other = (YzyUnit) o;
        // Asking the other object, not this one, lets a subclass that overrides canEqual refuse to
        // equal a plain YzyUnit, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$order = this.getOrder();
        final Object other$order = other.getOrder();
        // Each labeled block breaks out when the two values match, and falls through to return
        // false when they differ. Example: both orders null breaks out; this order null and the
        // other 5 returns false; 5 and 5 breaks out through Integer.equals.
        checkOrder:
        {
            if (this$order == null) {
                if (other$order == null) {
                    break checkOrder;
                }
            } else if (this$order.equals(other$order)) {
                break checkOrder;
            }
            return false;
        }
        final Object this$unittype = this.getUnittype();
        final Object other$unittype = other.getUnittype();
        checkUnittype:
        {
            if (this$unittype == null) {
                if (other$unittype == null) {
                    break checkUnittype;
                }
            } else if (this$unittype.equals(other$unittype)) {
                break checkUnittype;
            }
            return false;
        }
        final Object this$isvirtual = this.getIsvirtual();
        final Object other$isvirtual = other.getIsvirtual();
        checkIsvirtual:
        {
            if (this$isvirtual == null) {
                if (other$isvirtual == null) {
                    break checkIsvirtual;
                }
            } else if (this$isvirtual.equals(other$isvirtual)) {
                break checkIsvirtual;
            }
            return false;
        }
        final Object this$unitpath = this.getUnitpath();
        final Object other$unitpath = other.getUnitpath();
        checkUnitpath:
        {
            if (this$unitpath == null) {
                if (other$unitpath == null) {
                    break checkUnitpath;
                }
            } else if (this$unitpath.equals(other$unitpath)) {
                break checkUnitpath;
            }
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        checkStatus:
        {
            if (this$status == null) {
                if (other$status == null) {
                    break checkStatus;
                }
            } else if (this$status.equals(other$status)) {
                break checkStatus;
            }
            return false;
        }
        // The same null-safe pattern, except that the two values are read inside the block.
        checkUnitid:
        {
            final Object this$unitid = this.getUnitid();
            final Object other$unitid = other.getUnitid();
            if (this$unitid == null) {
                if (other$unitid == null) {
                    break checkUnitid;
                }
            } else if (this$unitid.equals(other$unitid)) {
                break checkUnitid;
            }
            return false;
        }
        final Object this$unitname = this.getUnitname();
        final Object other$unitname = other.getUnitname();
        checkUnitname:
        {
            if (this$unitname == null) {
                if (other$unitname == null) {
                    break checkUnitname;
                }
            } else if (this$unitname.equals(other$unitname)) {
                break checkUnitname;
            }
            return false;
        }
        final Object this$parentunitid = this.getParentunitid();
        final Object other$parentunitid = other.getParentunitid();
        checkParentunitid:
        {
            if (this$parentunitid == null) {
                if (other$parentunitid == null) {
                    break checkParentunitid;
                }
            } else if (this$parentunitid.equals(other$parentunitid)) {
                break checkParentunitid;
            }
            return false;
        }
        final Object this$unitfullpath = this.getUnitfullpath();
        final Object other$unitfullpath = other.getUnitfullpath();
        checkUnitfullpath:
        {
            if (this$unitfullpath == null) {
                if (other$unitfullpath == null) {
                    break checkUnitfullpath;
                }
            } else if (this$unitfullpath.equals(other$unitfullpath)) {
                break checkUnitfullpath;
            }
            return false;
        }
        final Object this$unitidfullpath = this.getUnitidfullpath();
        final Object other$unitidfullpath = other.getUnitidfullpath();
        // The last field decides the result directly, so no labeled block is needed.
        if (this$unitidfullpath == null) {
            if (other$unitidfullpath == null) {
                return true;
            }
        } else if (this$unitidfullpath.equals(other$unitidfullpath)) {
            return true;
        }
        return false;
    }

    /**
     * Any YzyUnit or subclass instance passes; a subclass that narrows this is excluded from
     * equality with the base type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof YzyUnit;
    }

    /**
     * Folds the same ten fields in the same order as equals, so equal objects get equal hashes. A
     * null field adds 43. Example with all fields null: 1*59+43=102, then 102*59+43=6061, and so
     * on. Int overflow wraps silently, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $order = this.getOrder();
        result = result * 59 + (($order == null) ? 43 : $order.hashCode());
        final Object $unittype = this.getUnittype();
        result = result * 59 + (($unittype == null) ? 43 : $unittype.hashCode());
        final Object $isvirtual = this.getIsvirtual();
        result = result * 59 + (($isvirtual == null) ? 43 : $isvirtual.hashCode());
        final Object $unitpath = this.getUnitpath();
        result = result * 59 + (($unitpath == null) ? 43 : $unitpath.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + (($status == null) ? 43 : $status.hashCode());
        final Object $unitid = this.getUnitid();
        result = result * 59 + (($unitid == null) ? 43 : $unitid.hashCode());
        final Object $unitname = this.getUnitname();
        result = result * 59 + (($unitname == null) ? 43 : $unitname.hashCode());
        final Object $parentunitid = this.getParentunitid();
        result = result * 59 + (($parentunitid == null) ? 43 : $parentunitid.hashCode());
        final Object $unitfullpath = this.getUnitfullpath();
        result = result * 59 + (($unitfullpath == null) ? 43 : $unitfullpath.hashCode());
        final Object $unitidfullpath = this.getUnitidfullpath();
        result = result * 59 + (($unitidfullpath == null) ? 43 : $unitidfullpath.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and a null field prints as the text null.
        return "YzyUnit(unitid=" + this.getUnitid() + ", unitname=" + this.getUnitname() + ", parentunitid=" + this.getParentunitid() + ", order=" + this.getOrder() + ", unittype=" + this.getUnittype() + ", isvirtual=" + this.getIsvirtual() + ", unitpath=" + this.getUnitpath() + ", unitfullpath=" + this.getUnitfullpath() + ", unitidfullpath=" + this.getUnitidfullpath() + ", status=" + this.getStatus() + ")";
    }
}
