package org.torraro.starter.fileview.service;

import org.torraro.starter.fileview.dto.PermissionDTO;

public interface FileEditService {

    /**
     * 返回服务类型
     *
     * @return
     */
    String type();

    /**
     * 传递文件url进行编辑
     *
     * @param tenantId
     * @param fileName
     * @param fileUrl
     * @param fileKey
     * @param tokenUrl
     * @param permission
     * @return
     */
    String editFileByUrl(Long tenantId, String fileName, String fileUrl, String fileKey, String tokenUrl, PermissionDTO permission);

    /**
     * 使用文件在对象服务中的存储键进行编辑
     *
     * @param tenantId
     * @param fileKey
     * @param fileName
     * @return
     */
    String editFileByKey(Long tenantId, String fileKey, String fileName, PermissionDTO permission);

}
