/*
 * Implements AlertMessageHandler by forwarding each call to the AlertRemoteService Feign client
 * and returning the response body, so callers get the remote answer or the fallback's answer
 * unchanged.
 */
package org.torraro.boot.alert.service.impl;

import java.util.List;

import org.torraro.boot.alert.feign.AlertRemoteService;
import org.torraro.boot.alert.service.AlertMessageHandler;
import org.torraro.boot.alert.vo.AlertDetail;
import org.torraro.boot.alert.vo.InboundMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class DefaultAlertMessageHandler implements AlertMessageHandler {
    @Autowired
    private AlertRemoteService alertRemoteService;

    @Override
    public Boolean sendMessage(InboundMessage messageData) {
        // The status code is not checked; whatever body the response carries, including one from
        // the fallback, is returned as is.
        ResponseEntity<Boolean> responseEntity = alertRemoteService.messageAccept(messageData);
        return responseEntity.getBody();
    }

    @Override
    public List<AlertDetail> selectAlertByCode(Long organizationId, List<String> alertCodes) {
        return alertRemoteService.selectAlertByCode(organizationId, alertCodes).getBody();
    }
}
