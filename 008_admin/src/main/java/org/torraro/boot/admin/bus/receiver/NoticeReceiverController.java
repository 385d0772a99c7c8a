/*
 * Exposes POST /inner/bus/notice/receive as an HTTP entry into the same receiver service the
 * channel listener uses. The batch number arrives as a request parameter and the notice as a raw
 * JSON body, which is parsed into a Notice before the service is called.
 */
package org.torraro.boot.admin.bus.receiver;

import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.ParameterValueConverter;
import org.torraro.boot.admin.bus.receiver.service.NoticeReceiverService;
import org.torraro.core.util.Results;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("noticeController.v1")
@RequestMapping("/inner/bus/notice")
public class NoticeReceiverController {

    private final NoticeReceiverService noticeReceiverService;

    public NoticeReceiverController(NoticeReceiverService noticeReceiverService) {
        this.noticeReceiverService = noticeReceiverService;
    }

    @PostMapping("/receive")
    public ResponseEntity<Void> receive(@RequestParam String batchNumber,
                                        @RequestBody String notice) {
        // readJson runs on this thread, so a parse error surfaces in this request; if Spring
        // proxies the @Async service method, success returns before any listener runs.
        noticeReceiverService.receive(batchNumber, ParameterValueConverter.readJson(notice, Notice.class));
        return Results.success();
    }
}
