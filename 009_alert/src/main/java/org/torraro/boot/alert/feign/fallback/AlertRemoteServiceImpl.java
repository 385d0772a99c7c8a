/*
 * Supplies the Feign fallback for AlertRemoteService: every method ignores its arguments and
 * returns Results.invalid(), so a failed remote call reaches callers as a ResponseEntity rather
 * than an exception. Only selectAlertByCode and messageAccept also log an error, so failures of
 * the other calls leave no log line here. Being a Spring component lets Feign find it as a bean.
 */
package org.torraro.boot.alert.feign.fallback;

import java.util.List;

import org.torraro.boot.alert.feign.AlertRemoteService;
import org.torraro.boot.alert.vo.AlertAddon;
import org.torraro.boot.alert.vo.AlertCreateParam;
import org.torraro.boot.alert.vo.AlertDetail;
import org.torraro.boot.alert.vo.AlertSource;
import org.torraro.boot.alert.vo.AlertTarget;
import org.torraro.boot.alert.vo.InboundMessage;
import org.torraro.core.util.Results;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class AlertRemoteServiceImpl implements AlertRemoteService {
    /**
     * Shared by all methods, though only the two logging methods use it.
     */
    private static final Logger logger = LoggerFactory.getLogger(AlertRemoteServiceImpl.class);

    @Override
    public ResponseEntity<List<AlertDetail>> selectAlertByCode(Long organizationId, List<String> alertCodes) {
        // Logs a fixed text at error level without the organization or the codes, so the log does
        // not show which lookup failed.
        logger.error("##############获取预警配置信息失败###############");
        return Results.invalid();
    }

    @Override
    public ResponseEntity<Boolean> messageAccept(InboundMessage message) {
        logger.error("##############Api发送消息报文失败###############");
        return Results.invalid();
    }

    /**
     * From here on, the fallbacks return without writing any log entry.
     */
    @Override
    public ResponseEntity<AlertSource> getAlertSourceById(Long tenantId, Long alertSourceId) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<List<AlertAddon>> getAlertAddon(Long tenantId, Long alertSourceId) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<AlertDetail> createAlert(Long tenantId, AlertDetail alert) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<AlertCreateParam> createAlertAll(Long tenantId, AlertCreateParam alertCreateParam) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<AlertSource> createOrUpdateAlertSource(Long tenantId, AlertSource alertSource) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<AlertTarget> createOrUpdateAlertTarget(Long tenantId, AlertTarget alertTarget) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity batchRemoveAlert(Long tenantId, List<AlertDetail> alerts) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity batchRemoveAlertByCodes(Long tenantId, List<String> alerts) {
        return Results.invalid();
    }

    @Override
    public ResponseEntity<AlertDetail> updateAlert(Long tenantId, AlertDetail alert) {
        return Results.invalid();
    }
}
