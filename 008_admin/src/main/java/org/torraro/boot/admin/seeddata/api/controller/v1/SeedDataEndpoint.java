/*
 * Exposes seed data over HTTP under /pelnetro/seeddata. GET returns the service's current
 * SeedData. POST hands a list of records to the service and returns the processed list as a JSON
 * string. Both handlers turn any exception into an empty 500 response after printing the stack
 * trace.
 */
package org.torraro.boot.admin.seeddata.api.controller.v1;

import io.pelnetro.swagger.annotation.Permission;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.torraro.boot.admin.seeddata.api.vo.RecordData;
import org.torraro.boot.admin.seeddata.service.SeedDataService;
import org.torraro.core.util.JsonUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 种子数据处理
 *
 */
@RequestMapping("/pelnetro/seeddata")
public class SeedDataEndpoint {

    private final SeedDataService seedDataService;

    public SeedDataEndpoint(SeedDataService seedDataService) {
        this.seedDataService = seedDataService;
    }


    /**
     * Sets both permissionPublic and permissionWithin, while the POST handler sets only
     * permissionWithin.
     */
    @GetMapping
    @Permission(permissionPublic = true, permissionWithin = true)
    public ResponseEntity<?> querySeedData() {
        try {
            return ResponseEntity.ok(seedDataService.querySeedData());
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    @PostMapping
    @Permission(permissionWithin = true)
    public ResponseEntity<String> processRecords(@RequestBody List<RecordData> records) {
        try {
            List<RecordData> recordData = seedDataService.processRecords(records);
            // Serialised by JsonUtils rather than by the message converter, so the body is the
            // JSON text of the returned records.
            return ResponseEntity.ok(JsonUtils.toJson(recordData));
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Renders a throwable's full stack trace into a string through a StringWriter.
     */
    public static String getStackTrace(final Throwable aThrowable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }
}
