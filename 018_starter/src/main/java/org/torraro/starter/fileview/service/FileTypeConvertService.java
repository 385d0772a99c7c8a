package org.torraro.starter.fileview.service;

import java.io.InputStream;

public interface FileTypeConvertService {
    /**
     * 返回服务类型
     *
     * @return
     */
    String type();

    /**
     * 转换文件格式
     *
     * @param fileUrl      文件URL
     * @param fileFullName 原文件全名
     * @param targetSuffix 目标文件后缀
     * @return 转换成功返回目标文件中转的输入流，转换失败，返回null
     */
    InputStream convertFile(String fileUrl, String fileFullName, String targetSuffix, String atoken);
}
