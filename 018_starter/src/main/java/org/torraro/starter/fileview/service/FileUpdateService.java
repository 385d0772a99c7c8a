package org.torraro.starter.fileview.service;

import java.util.Date;

import org.torraro.core.base.BaseConstants;

public interface FileUpdateService {
    /**
     * 通过fileKey更新文件
     *
     * @param tenantId
     * @param fileKey
     * @param bytes
     * @return
     */
    Long updateByKey(Long tenantId, String fileKey, byte[] bytes);

    /**
     * 通过 fileUrl 更新文件
     * @param tenantId
     * @param fileUrl
     * @param fileName
     * @param tokenUrl
     * @param bytes
     * @return
     */
    Long updateByUrl(Long tenantId, String fileUrl, String fileName, String tokenUrl, byte[] bytes);

    /**
     * 通过文件Id读取租户Id
     *
     * @return 租户Id
     */
    default Long getFileTenantId(Long fileId) {
        // Returns the default tenant for every fileId. Implementations serving other tenants must
        // override this.
        return BaseConstants.DEFAULT_TENANT_ID;
    }

    /**
     * 记录文件编辑日志
     *  @param fileId
     * @param tenantId
     * @param userId
     * @param editType
     * @param editDate
     */
    default void recordEditLog(Long fileId, Long tenantId, Long userId, String editType, Date editDate) {
        // empty default implement

    }
}
