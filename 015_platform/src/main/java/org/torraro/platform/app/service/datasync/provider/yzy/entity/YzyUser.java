/*
 * Holds one yzy user record. status takes the integer codes of the nested Status interface: 1 for
 * normal and 2 for deleted.
 */
package org.torraro.platform.app.service.datasync.provider.yzy.entity;

import lombok.Data;

/**
 * yzy 用户
 */
@Data
public class YzyUser {
    private String userid;
    private String username;
    private String unitid;
    private String position;
    private String mobile;
    /** 状态，见 {@link Status} **/
    private Integer status;

    /**
     * 用户状态
     */
    public interface Status {
        Integer NORMAL = 1;

        Integer DELETED = 2;
    }
}
