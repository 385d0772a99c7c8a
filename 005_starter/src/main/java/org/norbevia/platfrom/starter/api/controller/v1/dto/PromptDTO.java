/*
 * Pairs a component code with its occurrence count in a plain mutable bean; times stays null, not
 * zero, until it is set.
 */
package org.norbevia.platfrom.starter.api.controller.v1.dto;

public class PromptDTO {
    /**
     * 组件编码
     */
    private String compCode;

    /**
     * 出现的次数
     */
    private Integer times;

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

}
