/*
 * Resolves, for one tenant, the document types that apply under each dimension code, reading the
 * permission configuration from Redis. effects runs every dimension through a parallel stream and
 * a helper created for that call. The helper scans an index set for members of the default tenant
 * and of the given tenant, and reads the dimension's authority scope code. It then loads the JSON
 * of each referenced doc type and converts it into a DocType subclass chosen by scope and control
 * type. Loaded doc types are memoized only for the length of one effects call and are shared
 * across all of that call's dimensions.
 */
package org.torraro.boot.docauth.infra.repository.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.docauth.domain.entity.BaDocType;
import org.torraro.boot.docauth.domain.entity.BoDocType;
import org.torraro.boot.docauth.domain.entity.DocType;
import org.torraro.boot.docauth.domain.entity.UaDocType;
import org.torraro.boot.docauth.domain.entity.UoDocType;
import org.torraro.boot.docauth.domain.repository.DocAuthRepository;
import org.torraro.boot.docauth.infra.constant.AuthorityScope;
import org.torraro.common.TorraRoService;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.torraro.core.util.JsonUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 文档权限存储实现
 *
 */
public class DocAuthRepositoryImpl implements DocAuthRepository {

    /**
     * Redis 查询助手
     */
    private final RedisHelper redisHelper;

    @Autowired
    public DocAuthRepositoryImpl(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
    }

    @Override
    public Map<String, List<DocType>> effects(Long tenantId,
                                              Set<String> dimensionCodes) {

        // Null or empty dimension codes yield an empty map without touching Redis.
        if (CollectionUtils.isEmpty(dimensionCodes)) {
            return Collections.emptyMap();
        }

        // One helper per call means its doc-type cache serves every dimension of this request and
        // is then discarded, so a later call reads Redis afresh.
        final DocTypeVoHelper docTypeVoHelper = new DocTypeVoHelper(redisHelper);
        // 根据租户层级获取文档类型
        return dimensionCodes.parallelStream()
                .collect(Collectors.toMap(
                        Function.identity(),
                        dimensionCode -> SafeRedisHelper.execute(TorraRoService.Iam.REDIS_DB, redisHelper, () -> {
                            final List<DocTypeDimension> docTypeDimensions = docTypeVoHelper.getDocTypeDimensions(tenantId, dimensionCode);
                            return docTypeDimensions.stream()
                                    // 传入权限范围
                                    .map(DocTypeDimension::toDocType)
                                    .collect(Collectors.toList());
                        })
                ));
    }

    /**
     * 文档权限查询助手
     *
     */
    private static class DocTypeVoHelper {

        /**
         * 文档权限配置- Redis key前缀
         */
        private static final String DOC_AUTH_PREFIX = "hiam:doc-auth:";
        /**
         * 文档权限配置 - 索引 Redis Key
         */
        private static final String DOC_AUTH_INDEX_KEY = DOC_AUTH_PREFIX + "index";
        /**
         * 文档权限配置 - 索引 Redis Set 成员格式
         */
        private static final String DOC_AUTH_INDEX_VALUE_PATTERN_FORMAT = "%s:*:%s";
        /**
         * 文档权限配置 - 文档类型 Redis Key
         */
        private static final String DOC_AUTH_DOC_FORMAT = DOC_AUTH_PREFIX + "doc:%s";
        /**
         * 文档权限配置 - 文档类型作用层级 Redis Key
         */
        private static final String DOC_AUTH_DIMENSION_FORMAT = DOC_AUTH_PREFIX + "dimension:%s";
        /**
         * 文档权限配置 - 在doc-auth:index中的docTypeId的索引（第2个冒号分隔）
         */
        private static final int DOC_AUTH_DOC_ID_INDEX = 1;

        private final RedisHelper redisHelper;

        // 并行流中共享访问, 需同步
        private final Map<String, DocTypeVO> cache;

        public DocTypeVoHelper(RedisHelper redisHelper) {
            this.redisHelper = redisHelper;
            // Synchronized because the parallel streams in effects and getDocTypeDimensions call
            // getDocTypeVo from several threads at once. Each lookup is still a separate get and
            // put, so two threads may load the same doc type.
            this.cache = Collections.synchronizedMap(new HashMap<>(16));
        }

        /**
         * Builds the SSCAN match pattern: tenant 5 and dimension SALES give 5:*:SALES, which
         * matches index members shaped as tenant:docTypeId:dimension.
         */
        private static String docAuthIndexValuePatternKey(Long tenantId,
                                                          String dimensionCode) {
            return String.format(
                    DOC_AUTH_INDEX_VALUE_PATTERN_FORMAT,
                    tenantId,
                    dimensionCode
            );
        }

        /**
         * Returns the members of the index set that match the pattern for this tenant and
         * dimension.
         */
        private Set<String> getIndexKeys(Long tenantId,
                                         String dimensionCode) {
            return redisHelper.sScan(
                    DOC_AUTH_INDEX_KEY,
                    docAuthIndexValuePatternKey(tenantId, dimensionCode),
                    Integer.MAX_VALUE
            );
        }

        /**
         * 获取文档类型作用层级
         *
         * @param tenantId 租户id
         * @return 文档类型作用层级
         */
        public List<DocTypeDimension> getDocTypeDimensions(Long tenantId,
                                                           String dimensionCode) {

            return SafeRedisHelper.execute(TorraRoService.Iam.REDIS_DB, redisHelper, () -> {
                // Default-tenant entries are always included, and the result is copied into a
                // HashSet so the tenant's own entries can be added to it. tenantId is unboxed for
                // the comparison, so it must not be null, and a tenant id of 0 gets no second
                // scan.
                final Set<String> keys = new HashSet<>(getIndexKeys(BaseConstants.DEFAULT_TENANT_ID, dimensionCode));
                if (tenantId != 0L) {
                    keys.addAll(getIndexKeys(tenantId, dimensionCode));
                }
                if (CollectionUtils.isEmpty(keys)) {
                    return Collections.emptyList();
                }

                // One stored authority scope code applies to every doc type found for this
                // dimension. Without that key there is nothing to convert, so an empty list is
                // returned.
                final String dimensionKey = String.format(DOC_AUTH_DIMENSION_FORMAT, dimensionCode);
                final String authScopeCode = redisHelper.strGet(dimensionKey);
                if (authScopeCode == null) {
                    return Collections.emptyList();
                }
                // The member 5:12:SALES yields doc type id 12. distinct drops an id that both the
                // default tenant and the tenant index, and ids whose lookup returns null are
                // filtered out.
                return keys.parallelStream()
                        .map(key -> key.split(":")[DOC_AUTH_DOC_ID_INDEX])
                        .distinct()
                        .map(docTypeId -> Optional.ofNullable(getDocTypeVo(docTypeId))
                                .map(docTypeVO -> new DocTypeDimension(docTypeVO, authScopeCode)))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList());
            });

        }

        private DocTypeVO getDocTypeVo(String docTypeId) {
            return SafeRedisHelper.execute(TorraRoService.Iam.REDIS_DB, redisHelper, () -> {
                // Looks in the per-call cache first, then falls back to the Redis key
                // hiam:doc-auth:doc:<id> and deserializes its JSON. A null result is stored too,
                // but the null check makes it be fetched again on the next lookup.
                DocTypeVO docTypeVO = this.cache.get(docTypeId);
                if (Objects.isNull(docTypeVO)) {
                    final String docTypeKey = String.format(DOC_AUTH_DOC_FORMAT, docTypeId);
                    final String docTypeVoString = redisHelper.strGet(docTypeKey);
                    docTypeVO = JsonUtils.fromJson(docTypeVoString, DocTypeVO.class);
                    this.cache.put(docTypeId, docTypeVO);
                }
                return docTypeVO;
            });

        }
    }

    /**
     * {@link DocType} 值对象
     *
     */
    @SuppressWarnings("AlibabaClassNamingShouldBeCamel")
    public static class DocTypeVO implements Serializable {

        private static final long serialVersionUID = -8616289902761165253L;

        private static final String ALL_USER = "ALL_USER";
        private static final String ONLY_CONFIG = "ONLY_CONFIG";

        private final Long docTypeId;
        private final String authControlType;

        /**
         * Jackson builds instances from the docTypeId and authControlType fields of the JSON
         * stored in Redis.
         */
        @JsonCreator
        public DocTypeVO(@JsonProperty("docTypeId") Long docTypeId,
                         @JsonProperty("authControlType") String authControlType) {
            this.docTypeId = docTypeId;
            this.authControlType = authControlType;
        }

        /**
         * Maps scope and control type to one of four DocType subclasses. BIZ with ALL_USER gives
         * BaDocType, BIZ with ONLY_CONFIG gives BoDocType, USER with ALL_USER gives UaDocType, and
         * USER with ONLY_CONFIG gives UoDocType. Any other control type or scope constant returns
         * null.
         */
        public DocType toDocType(String authorityScope) {
            // Enum valueOf throws for a null code or a name not in AuthorityScope. A dimension
            // without a scope key is therefore skipped before it gets here.
            switch (AuthorityScope.valueOf(authorityScope)) {
                case BIZ: {
                    // A null authControlType makes this string switch throw a
                    // NullPointerException.
                    switch (authControlType) {
                        case ALL_USER:
                            return new BaDocType(this.docTypeId);
                        case ONLY_CONFIG:
                            return new BoDocType(this.docTypeId);
                        default:
                            return null;
                    }
                }
                case USER: {
                    switch (authControlType) {
                        case ALL_USER:
                            return new UaDocType(this.docTypeId);
                        case ONLY_CONFIG:
                            return new UoDocType(this.docTypeId);
                        default:
                            return null;
                    }
                }
                default:
                    return null;
            }
        }

        @Override
        public String toString() {
            return "DocTypeVO{" +
                    "docTypeId=" + docTypeId +
                    ", authControlType='" + authControlType + '\'' +
                    '}';
        }
    }

    /**
     * Pairs a loaded doc type with its dimension's authority scope code, so the conversion to
     * DocType can run later in the stream inside effects.
     */
    public static class DocTypeDimension {

        private final DocTypeVO docTypeVO;

        private final String authScopeCode;

        public DocTypeDimension(DocTypeVO docTypeVO, String authScopeCode) {
            this.docTypeVO = docTypeVO;
            this.authScopeCode = authScopeCode;
        }

        public DocTypeVO getDocTypeVO() {
            return docTypeVO;
        }

        public String getAuthScopeCode() {
            return authScopeCode;
        }

        public DocType toDocType() {
            return this.docTypeVO.toDocType(this.authScopeCode);
        }
    }
}
