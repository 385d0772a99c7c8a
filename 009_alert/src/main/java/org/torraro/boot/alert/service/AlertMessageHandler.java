/*
 * Defines the two alert operations the rest of the module calls: sending an inbound message, and
 * looking up alert configurations by code for an organization.
 */
package org.torraro.boot.alert.service;

import java.util.List;

import org.torraro.boot.alert.vo.AlertDetail;
import org.torraro.boot.alert.vo.InboundMessage;

public interface AlertMessageHandler {
    /**
     * 发送消息
     */
    Boolean sendMessage(InboundMessage messageData);

    List<AlertDetail> selectAlertByCode(Long organizationId, List<String> alertCodes);
}
