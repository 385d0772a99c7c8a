/*
 * Describes the result for one document type on one dimension: a pass, a denial, or a token still
 * to be verified against the user, roles, security groups or menu it carries. The constructor is
 * private, so tokens are made only through the static factories. Each factory fixes the type and
 * fills only the fields that type uses, leaving the others null, so the type tells a reader which
 * getters hold values. Lombok supplies the getters, a toString, and equality over all seven
 * fields.
 */
package org.torraro.boot.docauth.domain.vo;

import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 单据类型在某维度上的权限令牌: 通过、不通过, 或待校验(TBV)及校验所用的用户/角色/安全组/菜单
 */
@Getter
@ToString
@EqualsAndHashCode
public class DimensionToken {

    /**
     * 令牌类型, 待校验类型名中 U 用户, R 角色, S 安全组, M 菜单
     */
    public enum Type {
        /**
         * The factories for these two types pass null for the user, role, security group and menu
         * fields.
         */
        PASS, NOT_PASS,
        TBV_BIZ_U, TBV_BIZ_UM, TBV_BIZ_UR, TBV_BIZ_URM,
        TBV_BIZ_R, TBV_BIZ_RM, TBV_BIZ_S, TBV_BIZ_SM,
        /**
         * RM_S, R_SM and RM_SM carry the same three fields, roles, security groups and menu, so
         * only the type tells them apart.
         */
        TBV_BIZ_RS, TBV_BIZ_RM_S, TBV_BIZ_R_SM, TBV_BIZ_RM_SM,
        /**
         * Carries only userId; the test expects this type for USER-scope dimensions that have a
         * configured user or role line.
         */
        TBV_USER
    }

    private final Long docTypeId;
    private final String dimensionCode;
    /**
     * Decides which of userId, roleIds, secGrpIds and menuId are set; the others stay null.
     */
    private final Type type;
    private final Long userId;
    /**
     * The collection is stored as passed, without a copy, so later changes the caller makes to it
     * show through this token; the same holds for secGrpIds.
     */
    private final Collection<Long> roleIds;
    private final Collection<Long> secGrpIds;
    private final Long menuId;

    /**
     * Reached only through the factories below, which keep each type paired with its matching set
     * of non-null fields.
     */
    private DimensionToken(Long docTypeId, String dimensionCode, Type type, Long userId,
                           Collection<Long> roleIds, Collection<Long> secGrpIds, Long menuId) {
        this.docTypeId = docTypeId;
        this.dimensionCode = dimensionCode;
        this.type = type;
        this.userId = userId;
        this.roleIds = roleIds;
        this.secGrpIds = secGrpIds;
        this.menuId = menuId;
    }

    public static DimensionToken pass(Long docTypeId, String dimensionCode) {
        return new DimensionToken(docTypeId, dimensionCode, Type.PASS, null, null, null, null);
    }

    public static DimensionToken notPass(Long docTypeId, String dimensionCode) {
        return new DimensionToken(docTypeId, dimensionCode, Type.NOT_PASS, null, null, null, null);
    }

    /**
     * The U variants set userId and, according to their letters, roleIds and menuId; secGrpIds
     * stays null.
     */
    public static DimensionToken tbvBizU(Long docTypeId, String dimensionCode, Long userId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_U, userId, null, null, null);
    }

    public static DimensionToken tbvBizUm(Long docTypeId, String dimensionCode, Long userId, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_UM, userId, null, null, menuId);
    }

    public static DimensionToken tbvBizUr(Long docTypeId, String dimensionCode, Long userId, Collection<Long> roleIds) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_UR, userId, roleIds, null, null);
    }

    public static DimensionToken tbvBizUrm(Long docTypeId, String dimensionCode, Long userId, Collection<Long> roleIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_URM, userId, roleIds, null, menuId);
    }

    public static DimensionToken tbvBizR(Long docTypeId, String dimensionCode, Collection<Long> roleIds) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_R, null, roleIds, null, null);
    }

    public static DimensionToken tbvBizRm(Long docTypeId, String dimensionCode, Collection<Long> roleIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_RM, null, roleIds, null, menuId);
    }

    public static DimensionToken tbvBizS(Long docTypeId, String dimensionCode, Collection<Long> secGrpIds) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_S, null, null, secGrpIds, null);
    }

    public static DimensionToken tbvBizSm(Long docTypeId, String dimensionCode, Collection<Long> secGrpIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_SM, null, null, secGrpIds, menuId);
    }

    public static DimensionToken tbvBizRS(Long docTypeId, String dimensionCode, Collection<Long> roleIds, Collection<Long> secGrpIds) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_RS, null, roleIds, secGrpIds, null);
    }

    /**
     * Takes the same arguments as tbvBizRSm and tbvBizRmSm; only the type stored differs.
     */
    public static DimensionToken tbvBizRmS(Long docTypeId, String dimensionCode, Collection<Long> roleIds, Collection<Long> secGrpIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_RM_S, null, roleIds, secGrpIds, menuId);
    }

    public static DimensionToken tbvBizRSm(Long docTypeId, String dimensionCode, Collection<Long> roleIds, Collection<Long> secGrpIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_R_SM, null, roleIds, secGrpIds, menuId);
    }

    public static DimensionToken tbvBizRmSm(Long docTypeId, String dimensionCode, Collection<Long> roleIds, Collection<Long> secGrpIds, Long menuId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_BIZ_RM_SM, null, roleIds, secGrpIds, menuId);
    }

    /**
     * Shares its fields with tbvBizU: only userId is set, and the type alone separates the
     * user-scope check from the business one.
     */
    public static DimensionToken tbvUser(Long docTypeId, String dimensionCode, Long userId) {
        return new DimensionToken(docTypeId, dimensionCode, Type.TBV_USER, userId, null, null, null);
    }
}
