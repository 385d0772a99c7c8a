/*
 * Holds message keys, not message text, as string constants for failures in preview, unsupported
 * formats, onlyOffice conversion and HTML generation, editing, downloading and file updates.
 */
package org.torraro.starter.fileview.constant;

public class FileViewMessageConstants {
    /**
     * 预览失败
     */
    public static final String ERROR_PREVIEW = "hfle.error.preview";
    /**
     * 文件类型不支持预览
     */
    public static final String ERROR_FILE_FORMAT = "hfle.error.file_format_not_site";
    /**
     * onlyOffice 转换异常
     */
    public static final String ONLY_OFFICE_COVERT = "hfle.error.onlyOffice.conversion";
    /**
     * onlyOffice 生成html页面失败
     */
    public static final String ERROR_GENERATE_HTML = "hfle.error.onlyOffice.generateHtml";

    /**
     * 该文件类型不支持编辑
     */
    public static final String ERROR_FILE_EDIT_UNSUPPORTED = "hfle.error.file_edit_unsupported";

    /**
     * 该文件下载失败
     */
    public static final String ERROR_DOWNLOAD = "hfle.error.download.file";

    /**
     * 未提供实现文件更新的业务服务
     */
    public static final String ERROR_UPDATE_SERVICE_NOT_FOUND = "hflr.error.update_service_not_found";

    /**
     * 重复提供更新文件的业务服务
     */
    public static final String ERROR_REDUNDANT_UPDATE_SERVICE = "hflr.error.redundant_update_service";

    /**
     * Unlike the other keys, this one has no description; its value places it among the onlyOffice
     * keys, beside conversion and HTML generation.
     */
    public static final String UPDATE_FILE = "hfle.error.onlyOffice.updateFile";
}
