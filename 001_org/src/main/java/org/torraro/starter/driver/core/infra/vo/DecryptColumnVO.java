/*
 * Grant that lets the listed columns be shown decrypted within a date range.
 */
package org.torraro.starter.driver.core.infra.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.torraro.starter.driver.core.infra.util.DateUtil;

/**
 * 解密授权：有效期内可查看明文的字段
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DecryptColumnVO {

    /**
     * schema.表名.字段名 -> 字段名
     */
    private Map<String, String> columnDecryptMap;

    /**
     * Both dates are read from and written to JSON as yyyy-MM-dd, with no time part.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date startDate;

    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date endDate;

    /**
     * Validity is decided entirely by DateUtil.isEffectiveDate over the two dates.
     */
    public boolean isEffective() {
        return DateUtil.isEffectiveDate(startDate, endDate);
    }
}
