/*
 * Relays websocket messages through SocketSendHelper, addressed by session, by user or by client
 * id, with each endpoint marked permissionWithin. Every call passes a key and a message string
 * straight to the helper and answers with an empty success response.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.websocket.helper.SocketSendHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Websocket控制器
 */
@Api(tags = "Websocket控制器")
@RestController("WebsocketController.v1")
@RequestMapping("/v1/websocket")
public class WebsocketController extends BaseController {

    @Autowired
    private SocketSendHelper socketSendHelper;


    @PutMapping(value = "/send-by-session")
    @ApiOperation(value = "指定session发送消息")
    @Permission(permissionWithin = true)
    public ResponseEntity<?> sendBySession(@RequestParam String sessionId, @RequestParam String key,@RequestParam String message){
        // Session, key and message are all required request parameters; what happens for an
        // unknown session is left to the helper.
        socketSendHelper.sendBySession(sessionId,key,message);
        return Results.success();
    }


    @PutMapping(value = "/send-by-user")
    @ApiOperation(value = "指定用户发送消息")
    @Permission(permissionWithin = true)
    public ResponseEntity<?> sendByUser(@RequestParam(required = false) String service,@RequestParam(required = false) Long targetTenantId, @RequestParam Long userId, @RequestParam String key,@RequestParam String message){
        // A non-null service selects the helper overload that also takes the service name;
        // otherwise the shorter overload is used. targetTenantId is optional and is forwarded even
        // when null.
        if (service!=null) {
            socketSendHelper.sendByUserId(service,targetTenantId,userId,key,message);
        }else {
            socketSendHelper.sendByUserId(targetTenantId,userId,key,message);
        }
        return Results.success();
    }


    @PutMapping(value = "/send-by-client")
    @ApiOperation(value = "指定客户端发送消息")
    @Permission(permissionWithin = true)
    public ResponseEntity<?> sendByClient(@RequestParam(required = false) String service, @RequestParam String clientId, @RequestParam String key, @RequestParam String message){
        // Same choice as for users: a given service name picks the overload that includes it.
        if (service!=null) {
            socketSendHelper.sendByClientId(service,clientId,key,message);
        }else {
            socketSendHelper.sendByClientId(clientId,key,message);
        }
        return Results.success();
    }
}
