/*
 * Generic wrapper for a yzy call result that holds a success flag and a typed data payload.
 */
package org.torraro.platform.app.service.datasync.provider.yzy.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * yzy 接口返回结果
 */
@Data
@NoArgsConstructor
public class YzyResult<T> {
    /** 是否成功 **/
    private Boolean success;
    /** 数据 **/
    private T data;

    /**
     * Sets only success and leaves data null, for results that carry no payload.
     */
    public YzyResult(Boolean success) {
        this.success = success;
    }
}
