/*
 * Represents one node in a tree of countries and regions: children nests further nodes of the same
 * class, and type, which starts as "REGION", marks whether a node is a country or a region.
 * generateIds gives a node a string id built from type and either countryId or regionId, and
 * records the parent's id, so a tree that mixes both kinds of node can be linked by these strings.
 * getKey builds the same string on demand without storing it. Null fields are left out of JSON,
 * and the show order, kept as text, is read back as a number for sorting.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.keyencrypt.core.Encrypt;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegionExtendDTO {

    /**
     * Starts at 0, so a node counts as not a leaf until a caller sets it otherwise. It is separate
     * from hasNextFlag, and nothing here keeps the two in step.
     */
    @ApiModelProperty("是否叶子节点-HPFM.FLAG，默认为否")
    private Integer leafNode = 0;
    @Encrypt
    @ApiModelProperty("地区id")
    private Long regionId;
    @Encrypt
    @ApiModelProperty("国家id")
    private Long countryId;
    @ApiModelProperty("国家编码")
    private String countryCode;
    @ApiModelProperty("国家名称")
    private String countryName;
    @ApiModelProperty("地区编码")
    private String regionCode;
    @ApiModelProperty("地区名称")
    private String regionName;

    @Encrypt
    @ApiModelProperty("父地区id")
    private Long parentRegionId;
    @ApiModelProperty("启用状态-HPFM.FLAG")
    private Integer enabledFlag;
    @ApiModelProperty("层级路径")
    private String levelPath;
    @ApiModelProperty("地区层级数")
    private Integer levelNumber;
    /**
     * Has no description and no annotation, and is passed through unchanged by its getter and
     * setter.
     */
    private Long objectVersionNumber;
    /**
     * Holds nested nodes of the same class, so the tree can be any depth. A null list is left out
     * of JSON, while an empty list is written as [].
     */
    @ApiModelProperty("子集")
    private List<RegionExtendDTO> children;

    @ApiModelProperty("快速索引")
    private String quickIndex;

    @ApiModelProperty("是否存在下一级")
    private Integer hasNextFlag;

    @ApiModelProperty("拓展字段 attribute15 展示顺序，从小到大排序")
    private String showOrder;

    /**
     * Defaults to "REGION". Only the exact, case-sensitive string "COUNTRY" switches generateIds
     * and getKey to use countryId instead of regionId.
     */
    @ApiModelProperty("国家或地区")
    private String type = "REGION";

    @ApiModelProperty("唯一IDtype_regionId")
    private String id;

    @ApiModelProperty("父节点ID（指向父节点的id字段）")
    private String parentId;

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getCountryId() {
        return countryId;
    }

    /**
     * Unlike the other setters, the three country setters return this so calls can be chained, for
     * example new RegionExtendDTO().setCountryId(1L).setCountryCode(code).
     */
    public RegionExtendDTO setCountryId(Long countryId) {
        this.countryId = countryId;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public RegionExtendDTO setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getCountryName() {
        return countryName;
    }

    public RegionExtendDTO setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Long getParentRegionId() {
        return parentRegionId;
    }

    public void setParentRegionId(Long parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getLevelPath() {
        return levelPath;
    }

    public void setLevelPath(String levelPath) {
        this.levelPath = levelPath;
    }

    public Integer getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(Integer levelNumber) {
        this.levelNumber = levelNumber;
    }

    public Long getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setObjectVersionNumber(Long objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public List<RegionExtendDTO> getChildren() {
        return children;
    }

    public void setChildren(List<RegionExtendDTO> children) {
        this.children = children;
    }

    public String getQuickIndex() {
        return quickIndex;
    }

    public void setQuickIndex(String quickIndex) {
        this.quickIndex = quickIndex;
    }

    public Integer getHasNextFlag() {
        return hasNextFlag;
    }

    public void setHasNextFlag(Integer hasNextFlag) {
        this.hasNextFlag = hasNextFlag;
    }

    public Integer getLeafNode() {
        return leafNode;
    }

    public void setLeafNode(Integer leafNode) {
        this.leafNode = leafNode;
    }

    /**
     * @return 展示顺序
     */
    public Long getShowOrder() {
        // Stored as text but returned as a number, so "12" sorts after "9" because 12 > 9, while
        // as text it would sort first. A missing or blank value counts as 0, and other non-numeric
        // text makes Long.valueOf throw NumberFormatException.
        if (StringUtils.isBlank(showOrder)) {
            return 0L;
        }
        return Long.valueOf(showOrder);
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Call this after type and the matching numeric id are set, because the id is built from their
     * values at call time. With type "COUNTRY" and countryId 86 the id becomes "COUNTRY_86", and
     * with the default type and regionId 5 it becomes "REGION_5". A null numeric id is joined in
     * as the text "null". The parentId argument is stored unchanged.
     */
    public void generateIds(String parentId){
        // 国家节点使用 type_countryId，其它节点使用 type_regionId
        if ("COUNTRY".equals(type)) {
            this.id = type + "_" + countryId;
        } else {
            this.id = type + "_" + regionId;
        }
        this.parentId = parentId;
    }

    /**
     * 区分区域的国家和地区节点，根据type来显示。
     * @return 节点键 type_id
     */
    public String getKey() {
        // Applies the same rule as generateIds but recomputes on every call from the current
        // fields, so it can differ from id if type or the numeric ids change after generateIds
        // ran. As a public getter, Jackson writes it out as a key property, and it is never null.
        if ("COUNTRY".equals(type)) {
            return type + "_" + countryId;
        }
        return type + "_" + regionId;
    }

}
