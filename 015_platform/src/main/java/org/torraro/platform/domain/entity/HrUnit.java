/*
 * Node of a tree built in memory. Each node keeps a list of its children and a link back to its
 * parent, and null fields are left out of the JSON.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 部门选择树的节点：部门（type 为 unit）或员工（type 为 user，unitId 存员工ID）
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HrUnit {

    private Long unitId;
    private String unitCode;
    private String unitName;
    private Long parentUnitId;
    private Integer orderSeq;
    private String levelPath;
    /**
     * 所有上级部门名称，以 / 分隔
     */
    private String allParentUnitName;
    /**
     * 节点类型：unit 部门，user 员工
     */
    private String type;
    /**
     * 节点ID：部门为 unit+部门ID，员工为员工ID
     */
    private String idStr;
    /**
     * 员工状态
     */
    private String status;
    private List<HrUnit> children;
    /**
     * Ignored in JSON because serializing the parent from a child would loop through its children
     * back to the same child.
     */
    @JsonIgnore
    private HrUnit parentHrUnit;
}
