/*
 * Declares the HTTP calls this module makes to the remote alert service, so Spring Cloud OpenFeign
 * can generate a client bean for it. Every call except messageAccept puts the organization ID in
 * the path. Each call returns a ResponseEntity, and callers such as DefaultAlertMessageHandler
 * unwrap its body. The annotations on each method decide whether the payload travels as query
 * parameters or as a JSON body.
 */
package org.torraro.boot.alert.feign;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.torraro.boot.alert.feign.fallback.AlertRemoteServiceImpl;
import org.torraro.boot.alert.vo.AlertAddon;
import org.torraro.boot.alert.vo.AlertCreateParam;
import org.torraro.boot.alert.vo.AlertDetail;
import org.torraro.boot.alert.vo.AlertSource;
import org.torraro.boot.alert.vo.AlertTarget;
import org.torraro.boot.alert.vo.InboundMessage;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Service name comes from property torraro.service.halt.name, falling back to torraro-alert, and every
 * path below is prefixed with /v1. When the fallback is taken, AlertRemoteServiceImpl answers with
 * Results.invalid() instead of throwing.
 */
@FeignClient(value = "${torraro.service.halt.name:torraro-alert}", path = "/v1", fallback = AlertRemoteServiceImpl.class)
public interface AlertRemoteService {

    /**
     * Looks up alert configurations for several codes at once. The codes go in the query string
     * under alertCodes rather than in a body, and the result is a list of AlertDetail.
     */
    @GetMapping({"/{organizationId}/alerts/alert-code"})
    ResponseEntity<List<AlertDetail>> selectAlertByCode(@PathVariable("organizationId") Long organizationId, @RequestParam("alertCodes") List<String> alertCodes);

    @ApiOperation("租户层-告警配置-创建告警配置")
    @PostMapping({"/{organizationId}/alerts"})
    ResponseEntity<AlertDetail> createAlert(@PathVariable("organizationId") Long organizationId, @RequestBody AlertDetail alert);

    /**
     * Sends an AlertCreateParam, which bundles the alert with its AlertSource and AlertTarget, so
     * one request carries all three; the response uses the same type.
     */
    @ApiOperation("租户层-告警配置-创建告警配置")
    @PostMapping({"/{organizationId}/alerts/all"})
    ResponseEntity<AlertCreateParam> createAlertAll(@PathVariable("organizationId") Long organizationId, @RequestBody AlertCreateParam alert);

    @ApiOperation("租户层-告警配置-更新告警配置")
    @PutMapping({"/{organizationId}/alerts"})
    ResponseEntity<AlertDetail> updateAlert(@PathVariable("organizationId") Long organizationId, @RequestBody AlertDetail alert);

    @ApiOperation("租户层-告警来源配置-创建或者更新告警来源")
    @PostMapping({"/{organizationId}/alert-sources"})
    ResponseEntity<AlertSource> createOrUpdateAlertSource(@PathVariable("organizationId") Long organizationId, @RequestBody AlertSource alertSource);

    @ApiOperation("租户层-告警目标配置-创建或者新增告警目标")
    @PostMapping({"/{organizationId}/alert-targets"})
    ResponseEntity<AlertTarget> createOrUpdateAlertTarget(@PathVariable("organizationId") Long organizationId, @RequestBody AlertTarget alertTarget);

    /**
     * The alerts to remove travel in the body of the DELETE request, and the raw ResponseEntity
     * leaves the response body untyped.
     */
    @ApiOperation("租户层-告警配置-批量删除告警配置")
    @DeleteMapping({"/{organizationId}/alerts"})
    ResponseEntity batchRemoveAlert(@PathVariable("organizationId") Long organizationId, @RequestBody List<AlertDetail> alerts);

    /**
     * Does the same removal as batchRemoveAlert, but names the alerts only by code; the codes go
     * in the DELETE body as a JSON array.
     */
    @ApiOperation("租户层-告警配置-批量删除告警配置")
    @DeleteMapping({"/{organizationId}/alerts/codes"})
    ResponseEntity batchRemoveAlertByCodes(@PathVariable("organizationId") Long organizationId, @RequestBody List<String> alertCodes);

    /**
     * The only call with no organization path segment: only the message is posted, and
     * DefaultAlertMessageHandler.sendMessage returns the Boolean body of this response.
     */
    @PostMapping("/alert-messages/api")
    ResponseEntity<Boolean> messageAccept(@RequestBody InboundMessage message);

    @GetMapping({"/{organizationId}/alert-sources/detail/{alertSourceId}"})
    ResponseEntity<AlertSource> getAlertSourceById(@PathVariable("organizationId") Long organizationId, @PathVariable("alertSourceId") Long alertSourceId);

    /**
     * Fetches the addon key/value records attached to one alert source, addressed by organization
     * and source ID in the path.
     */
    @GetMapping({"/{organizationId}/alert-sources/addon/{alertSourceId}"})
    ResponseEntity<List<AlertAddon>> getAlertAddon(@PathVariable("organizationId") Long organizationId, @PathVariable("alertSourceId") Long alertSourceId);
}
