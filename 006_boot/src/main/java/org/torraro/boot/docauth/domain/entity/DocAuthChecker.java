/*
 * Holds one authorization question (tenant, organization, document type, scope, dimension, and the
 * caller's user, roles, security groups and menu) and answers eleven yes/no checks against a
 * DocAuthCheckService. Each check is evaluated on its first call and its result kept in a Boolean
 * field. The branching in the document-type classes can therefore test a flag repeatedly while the
 * service is queried once per flag for this instance. Instances are built through the static of
 * factory.
 */
package org.torraro.boot.docauth.domain.entity;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.boot.docauth.infra.constant.AuthorityScope;

public class DocAuthChecker {

    private final DocAuthCheckService docAuthCheckService;
    private final Long tenantId;
    private final Long organizationId;
    private final Long docTypeId;
    /**
     * Stored as the scope's code string; the check service calls receive this code rather than the
     * enum.
     */
    private final String authorityScope;
    private final String dimensionCode;
    private final Long userId;
    private final Collection<Long> roleIds;
    private final Collection<Long> secGrpIds;
    private final Long menuId;

    /**
     * Memoized check results: null means not yet queried; after the first call of the matching
     * is-method, the field holds the service's answer.
     */
    private Boolean userAuthHeader;
    private Boolean userAuthLine;
    private Boolean userAuth;
    private Boolean userAuthMenu;
    private Boolean userAuthRole;
    private Boolean roleAuthHeader;
    private Boolean roleAuthLine;
    private Boolean roleAuthMenu;
    private Boolean sgAuthHeader;
    private Boolean sgAuthLine;
    private Boolean sgAuthMenu;

    private DocAuthChecker(DocAuthCheckService docAuthCheckService,
                           Long tenantId,
                           Long organizationId,
                           Long docTypeId,
                           AuthorityScope authorityScope,
                           String dimensionCode,
                           Long userId,
                           Collection<Long> roleIds,
                           Collection<Long> secGrpIds,
                           Long menuId) {
        this.docAuthCheckService = docAuthCheckService;
        this.tenantId = tenantId;
        this.organizationId = organizationId;
        this.docTypeId = docTypeId;
        // The enum is converted once here, so a null authorityScope throws at construction.
        this.authorityScope = authorityScope.getCode();
        this.dimensionCode = dimensionCode;
        this.userId = userId;
        this.roleIds = roleIds;
        this.secGrpIds = secGrpIds;
        this.menuId = menuId;
    }

    public static DocAuthChecker of(DocAuthCheckService docAuthCheckService,
                                    Long tenantId,
                                    Long organizationId,
                                    Long docTypeId,
                                    AuthorityScope authorityScope,
                                    String dimensionCode,
                                    Long userId,
                                    Collection<Long> roleIds,
                                    Collection<Long> secGrpIds,
                                    Long menuId) {
        return new DocAuthChecker(
                docAuthCheckService,
                tenantId,
                organizationId,
                docTypeId,
                authorityScope,
                dimensionCode,
                userId,
                roleIds,
                secGrpIds,
                menuId);
    }

    /**
     * Returns the cached flag if present, otherwise evaluates the supplier; the supplier, and so
     * the service call, runs only when flag is null.
     */
    private static Boolean ifNull(Boolean flag, Supplier<Boolean> get) {
        return Objects.isNull(flag) ? get.get() : flag;
    }

    /**
     * Assigns and returns in one expression: the first call stores the service result and later
     * calls return the stored value, e.g. calling isUserAuthHeader twice queries
     * checkUserAuthHeader once. Header checks are keyed by tenant, organization, document type,
     * scope and user, but not by dimension.
     */
    public boolean isUserAuthHeader() {
        return userAuthHeader = ifNull(userAuthHeader, () ->
                docAuthCheckService.checkUserAuthHeader(
                        tenantId,
                        organizationId,
                        docTypeId,
                        authorityScope,
                        userId));
    }

    public boolean isUserAuthLine() {
        return userAuthLine = ifNull(userAuthLine, () ->
                docAuthCheckService.checkUserAuthLine(
                        tenantId,
                        organizationId,
                        docTypeId,
                        authorityScope,
                        dimensionCode,
                        userId));
    }

    /**
     * Unlike the header and line checks, the plain user, menu and role checks pass neither
     * document type nor scope, only tenant, dimension and the caller identifiers.
     */
    public boolean isUserAuth() {
        return userAuth = ifNull(userAuth, () ->
                docAuthCheckService.checkUserAuth(
                        tenantId,
                        dimensionCode,
                        userId));
    }

    public boolean isUserAuthMenu() {
        return userAuthMenu = ifNull(userAuthMenu, () ->
                docAuthCheckService.checkUserAuthMenu(
                        tenantId,
                        dimensionCode,
                        userId,
                        menuId));
    }

    public boolean isUserAuthRole() {
        return userAuthRole = ifNull(userAuthRole, () ->
                docAuthCheckService.checkUserAuthRole(
                        tenantId,
                        dimensionCode,
                        userId,
                        roleIds));
    }

    /**
     * Role and security-group header and line checks pass neither tenant nor organization, only
     * document type, scope, dimension where relevant, and the role or group IDs.
     */
    public boolean isRoleAuthHeader() {
        return roleAuthHeader = ifNull(roleAuthHeader, () ->
                docAuthCheckService.checkRoleAuthHeader(
                        docTypeId,
                        authorityScope,
                        roleIds));
    }

    public boolean isRoleAuthLine() {
        return roleAuthLine = ifNull(roleAuthLine, () ->
                docAuthCheckService.checkRoleAuthLine(
                        docTypeId,
                        authorityScope,
                        dimensionCode,
                        roleIds));
    }

    /**
     * Menu checks for roles and groups are keyed by tenant, dimension, the ID collection and menu,
     * without document type.
     */
    public boolean isRoleAuthMenu() {
        return roleAuthMenu = ifNull(roleAuthMenu, () ->
                docAuthCheckService.checkRoleAuthMenu(
                        tenantId,
                        dimensionCode,
                        roleIds,
                        menuId));
    }

    public boolean isSgAuthHeader() {
        return sgAuthHeader = ifNull(sgAuthHeader, () ->
                docAuthCheckService.checkSecGrpAuthHeader(
                        docTypeId,
                        authorityScope,
                        secGrpIds));
    }

    public boolean isSgAuthLine() {
        return sgAuthLine = ifNull(sgAuthLine, () ->
                docAuthCheckService.checkSecGrpAuthLine(
                        docTypeId,
                        authorityScope,
                        dimensionCode,
                        secGrpIds));
    }

    public boolean isSgAuthMenu() {
        return sgAuthMenu = ifNull(sgAuthMenu, () ->
                docAuthCheckService.checkSecGrpAuthMenu(
                        tenantId,
                        dimensionCode,
                        secGrpIds,
                        menuId));
    }

    /**
     * Exposed so the document-type classes can put this ID into the tokens they build.
     */
    public Long getDocTypeId() {
        return docTypeId;
    }

}
