/*
 * Builds an audit remark by running the registered converters in ascending getOrder. Part
 * converters fill a per-call map keyed by part name, and the first non-null value for each name
 * wins. A merge or complete converter then produces the final string, and the first non-null one
 * stops the loop. The part map is published through a thread-local only while remark runs. The
 * converter queue is static, so it is shared by every handler instance.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;
import org.torraro.core.algorithm.structure.LinkedQueue;
import org.springframework.core.Ordered;

/**
 * <p>
 * 注释处理器
 * </p>
 *
 */
public class RecodeRemarkConverterHandler {


    /**
     * Set at the start of remark and cleared in its finally block; it is null on this thread
     * outside a call.
     */
    private static final ThreadLocal<Map<String, String>> partRemarkCache = new ThreadLocal<>();
    /**
     * The comparator orders converters by getOrder, lowest first.
     */
    private static final LinkedQueue<RecodeRemarkConverter> converters = new LinkedQueue<>(Comparator.comparingInt(Ordered::getOrder));


    public static Map<String, String> getPartRemark(){
        return partRemarkCache.get();
    }

    public void registerConverter(RecodeRemarkConverter converter){
        converters.add(converter);
    }

    /**
     * Matches the exact runtime class only, so subclasses of the given class stay registered.
     */
    public void unregisterConverter(Class<? extends RecodeRemarkConverter> unregisterConverterClass){
        converters.removeIf(item-> Objects.equals(unregisterConverterClass, item.getClass()));
    }

    public static LinkedQueue<RecodeRemarkConverter> getConverters() {
        return converters;
    }

    public String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        Map<String, String> partRemark = new HashMap<>();
        partRemarkCache.set(partRemark);
        String remark = null;
        try {
            for (RecodeRemarkConverter converter : converters) {
                // With a null config, support is skipped and every converter runs, because the
                // default support dereferences the config.
                if (auditDataConfig != null && !converter.support(auditDataConfig, changeData)) {
                    continue;
                }
                if (converter instanceof RecodeRemarkPartConverter) {
                    // An earlier, lower-order converter already filled this part. For example, the
                    // display converter at -200 wins over the ApiModel one at 0.
                    if (partRemark.containsKey(((RecodeRemarkPartConverter) converter).partName())) {
                        continue;
                    }
                    String part = converter.remark(auditDataConfig, changeData);
                    // A null result leaves the slot open for the next converter of the same part.
                    if (part != null) {
                        partRemark.put(((RecodeRemarkPartConverter) converter).partName(), part);
                    }
                } else if (converter instanceof RecodeRemarkMergeConverter) {
                    remark = converter.remark(auditDataConfig, changeData);
                } else if (converter instanceof RecodeRemarkCompleteConverter) {
                    remark = converter.remark(auditDataConfig, changeData);
                }
                // Part converters never set remark, so the loop continues past them; a merge
                // converter that returns null also lets the loop continue.
                if (remark != null) {
                    break;
                }
            }
        } finally {
            // Runs even when a converter throws, so a stale map never leaks to the thread's next
            // call.
            partRemarkCache.remove();
        }
        return remark;
    }
}
