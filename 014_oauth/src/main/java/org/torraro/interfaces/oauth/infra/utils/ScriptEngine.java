/*
 * Runs a stored script by its code through the remote ScriptExecutorClient under the current
 * user's tenant. It returns the script's result and writes each captured console line to the
 * logger the caller passes in. The enum holder creates one instance on the first getInstance call,
 * so the Spring context must be ready by then.
 */
package org.torraro.interfaces.oauth.infra.utils;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.torraro.boot.modeler.client.ScriptExecutorClient;
import org.torraro.boot.modeler.infra.feign.vo.ScriptExecutionResult;
import org.slf4j.Logger;

/**
 * 脚本执行引擎
 *
 */
public class ScriptEngine {
    private final ScriptExecutorClient scriptExecutorClient;

    private ScriptEngine() {
        scriptExecutorClient = ApplicationContextHelper.getContext().getBean(ScriptExecutorClient.class);
    }

    /**
     * The JVM initializes the enum holder once, when it is first used, so the constructor runs
     * once and lazily.
     */
    private enum Singleton {
        INSTANCE;
        private final ScriptEngine scriptEngine = new ScriptEngine();

        public ScriptEngine getInstance() {
            return scriptEngine;
        }
    }

    public static ScriptEngine getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * 通过code执行脚本
     *
     * @param scriptCode 脚本code
     * @param params     参数
     * @return 脚本处理结果
     */
    public Object executeByCode(String scriptCode, Map<String, Object> params, Logger logger) {
        // The tenant comes from the current user's details, so this must run where such details
        // are available.
        ScriptExecutionResult scriptResult =
                scriptExecutorClient.scriptExecuteByCode(DetailsHelper.getUserDetails().getTenantId(), scriptCode, params);
        return handleResult(scriptResult, logger);
    }

    /**
     * 处理脚本执行结果
     *
     * @param scriptResult 结果
     * @param logger       日志
     */
    private Object handleResult(ScriptExecutionResult scriptResult, Logger logger) {
        // A null result from the executor returns null and logs nothing.
        if (scriptResult == null) {
            return null;
        }
        consoleLog(scriptResult.getConsoleLog(), logger);
        return scriptResult.getResult();
    }

    /**
     * console 打印日志
     *
     * @param consoleLog 动态脚本执行结果
     * @param logger     slf4j
     */
    private void consoleLog(List<String> consoleLog, Logger logger) {
        // Each console line becomes one info entry, in list order. A null list is skipped.
        Optional.ofNullable(consoleLog)
                .ifPresent(consoleLogs -> consoleLogs.forEach(logger::info));
    }
}
