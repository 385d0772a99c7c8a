/*
 * Holds one person record as read from the HR system: seven string fields that Jackson binds from
 * either their lowercase names or the uppercase aliases. The FIELD_ constants repeat the lowercase
 * property names for code that refers to them as strings, and toString renders the record as
 * JSON-like text with uppercase keys.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

/**
 * 人事系统获取的数据
 */
@ApiModel(value = "人事系统获取的数据")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeExecuteRSSyncDTO {
	public static final String FIELD_ZGH ="zgh";
	public static final String FIELD_XM = "xm";
	public static final String FIELD_SFBMFZR ="sfbmfzr";
	public static final String FIELD_BMMC ="bmmc";
	public static final String FIELD_JGDM ="jgdm";
	public static final String FIELD_LXDH ="lxdh";
	public static final String FIELD_DZYX ="dzyx";

	@Override
	public String toString() {
		// Built by plain concatenation, so a null xm prints as "XM":"null", a quoted string rather
		// than a JSON null.
		return "{  \"XM\":\"" + xm + '"' +
			", \"BMMC\":\"" + bmmc + '"' +
			", \"JGDM\":\"" + jgdm + '"' +
			", \"LXDH\":\"" + lxdh + '"' +
			", \"DZYX\":\"" + dzyx + '"' +
			", \"ZGH\":\"" + zgh + '"' +
			", \"SFBMFZR\":\"" + sfbmfzr + '"' +
			'}';
	}

	@JsonAlias(value = "ZGH")
	private String zgh;
	@JsonAlias(value = "XM")
	private String xm;
	@JsonAlias(value = "BMMC")
	private String bmmc;
	@JsonAlias(value = "JGDM")
	private String jgdm;
	@JsonAlias(value = "LXDH")
	private String lxdh;
	@JsonAlias(value = "DZYX")
	private String dzyx;
	@JsonAlias(value = "SFBMFZR")
	private String sfbmfzr;

	//
	// getter/setter
	// ------------------------------------------------------------------------------

	public String getZgh() {
		return zgh;
	}

	public void setZgh(String zgh) {
		this.zgh = zgh;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getJgdm() {
		return jgdm;
	}

	public void setJgdm(String jgdm) {
		this.jgdm = jgdm;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getDzyx() {
		return dzyx;
	}

	public void setDzyx(String dzyx) {
		this.dzyx = dzyx;
	}

	public String getSfbmfzr() {
		return sfbmfzr;
	}

	public void setSfbmfzr(String sfbmfzr) {
		this.sfbmfzr = sfbmfzr;
	}
}
