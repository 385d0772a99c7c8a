/*
 * Per-thread cache of parsed SQL structures keyed by the MD5 of schema concatenated with sql. The
 * map sits behind a SoftReference, so under memory pressure the whole map can be cleared and
 * getSqlStructure then returns null, which callers must treat as a miss.
 */
package org.torraro.starter.driver.core.infra.context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.torraro.core.util.EncryptionUtils;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按线程缓存 SQL 结构解析结果，键为 schema + sql 的 MD5
 *
 */
public final class SqlStructureHolder {

    private SqlStructureHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    private static final Logger log = LoggerFactory.getLogger(SqlStructureHolder.class);

    private static final ThreadLocal<SoftReference<Map<String, List<SqlStructure>>>> CONTEXT = new ThreadLocal<>();

    public static void setSqlStructure(String schema, String sql, List<SqlStructure> sqlStructures) {
        SoftReference<Map<String, List<SqlStructure>>> softReference = CONTEXT.get();
        // If the soft referent was collected, a new map replaces it and earlier entries are gone.
        Map<String, List<SqlStructure>> map = softReference == null ? null : softReference.get();
        if (map == null) {
            map = new HashMap<>();
            CONTEXT.set(new SoftReference<>(map));
        }
        // Plain concatenation means ("ab","c") and ("a","bc") share a key, and a null schema
        // contributes the text "null".
        String key = EncryptionUtils.MD5.encrypt(schema + sql);
        map.put(key, sqlStructures);
        log.debug("set sql structure into ThreadLocal");
    }

    public static List<SqlStructure> getSqlStructure(String schema, String sql) {
        String key = EncryptionUtils.MD5.encrypt(schema + sql);
        // Each Optional step yields empty when the ThreadLocal is unset, the referent is cleared
        // or the key is absent, so all three end as null.
        List<SqlStructure> structures = Optional.ofNullable(CONTEXT.get())
                .map(SoftReference::get)
                .map(map -> map.get(key)).orElse(null);
        if (structures != null) {
            log.debug("get sql structure from ThreadLocal");
        }
        return structures;
    }

    public static void clean() {
        // Drops this thread's whole map so stale results do not carry over on pooled threads.
        CONTEXT.remove();
    }

}
