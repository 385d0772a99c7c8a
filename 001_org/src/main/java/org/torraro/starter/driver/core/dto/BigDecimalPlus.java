/*
 * BigDecimal whose toString uses plain notation, so a value like 1E-7 prints as "0.0000001"
 * instead of in scientific form.
 */
package org.torraro.starter.driver.core.dto;

import java.math.BigDecimal;

/**
 * <p>
 * 重写tostring方法返回非科学计数法
 * </p>
 */
public class BigDecimalPlus extends BigDecimal {

    public BigDecimalPlus(BigDecimal bigDecimal){
        super(bigDecimal.toPlainString());
    }

    public static BigDecimalPlus from(BigDecimal bigDecimal){
        return new BigDecimalPlus(bigDecimal);
    }

    @Override
    public String toString(){
        return super.toPlainString();
    }
}
