package org.torraro.boot.modeler.infra.feign.vo;

import java.util.List;

import lombok.Data;

/**
 * 脚本执行结果
 */
@Data
public class ScriptExecutionResult {

    /**
     * 脚本返回值
     */
    private Object result;
    /**
     * 脚本的控制台输出
     */
    private List<String> consoleLog;
}
