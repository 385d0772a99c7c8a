/*
 * Splits a bus channel message into a batch number and a JSON notice at the first "@", parses the
 * notice, and passes both to the receiver service; a message with no "@" is dropped.
 */
package org.torraro.boot.admin.bus.receiver;

import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.ParameterValueConverter;
import org.torraro.boot.admin.bus.receiver.service.NoticeReceiverService;

public class NoticeChannelListener {

    public static final String BUS_CHANNEL = "torraro-admin-bus";
    public static final String SPLICING = "@";

    private final NoticeReceiverService noticeReceiverService;

    public NoticeChannelListener(NoticeReceiverService noticeReceiverService) {
        this.noticeReceiverService = noticeReceiverService;
    }

    public void processMessage(String batchNotice) {
        // indexOf finds only the first "@", so "b1@{\"a\":\"x@y\"}" gives batch "b1" and keeps the
        // later "@" in the JSON.
        int index = batchNotice.indexOf(SPLICING);
        if (index < 0) {
            return;
        }
        String batchNumber = batchNotice.substring(0, index);
        String notice = batchNotice.substring(index + 1);
        noticeReceiverService.receive(batchNumber, ParameterValueConverter.readJson(notice, Notice.class));
    }
}
