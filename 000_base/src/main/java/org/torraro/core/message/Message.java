/*
 * Message text holder built by MessageAccessor; Lombok adds the accessors, and desc() returns the
 * same value as getDesc().
 */
package org.torraro.core.message;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 多语言消息：编码、描述与类型
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Message {

    private String code;
    private String desc;
    private String type;

    public String desc() {
        return desc;
    }
}
