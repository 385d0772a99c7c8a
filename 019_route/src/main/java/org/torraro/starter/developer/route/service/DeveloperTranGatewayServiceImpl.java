/*
 * Decides when a service call should be redirected through the gateway, and whether a gateway
 * request carries a fresh developer token. transform merges the route table read from Redis with
 * routes from properties, then builds the gateway prefix for the service. It also attaches an
 * AES-encrypted header holding the service id and its creation time. processorJudge, used by the
 * gateway filters, reads that header back and decrypts it with the same secret key. It accepts the
 * header while its timestamp is at most 30 minutes old.
 */
package org.torraro.starter.developer.route.service;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;
import org.torraro.core.util.EncryptionUtils;
import org.torraro.starter.developer.route.DeveloperRouteProperties;
import org.torraro.starter.developer.route.service.vo.TranslatorInput;
import org.torraro.starter.developer.route.service.vo.TranslatorOutput;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

public class DeveloperTranGatewayServiceImpl implements DeveloperTranGatewayService {

    private static final String HEADER = "H-Developer-Tran-Options";

    private static final String ROUTE_KEY = "hadm:routes";

    private static final int THREE = 3;

    private static final int MAX_INTERVAL = 30;

    private DeveloperRouteProperties developerRouteProperties;

    private RedisHelper redisHelper;

    public DeveloperTranGatewayServiceImpl(DeveloperRouteProperties developerRouteProperties,
                                           RedisHelper redisHelper) {
        this.developerRouteProperties = developerRouteProperties;
        this.redisHelper = redisHelper;
    }

    @Override
    public TranslatorOutput transform(TranslatorInput translatorInput) {

        if (Objects.isNull(translatorInput)) {
            return null;
        }

        // BooleanUtils.isFalse is true only for Boolean.FALSE, so an unset (null) property leaves
        // the feature on.
        if (BooleanUtils.isFalse(developerRouteProperties.getRequestTransformToGateway())) {
            return null;
        }

        if (StringUtils.isEmpty(developerRouteProperties.getGatewayUrl())) {
            return null;
        }

        Map<String, String> allServiceRoute = getAllServiceRoute();
        String route = allServiceRoute.get(translatorInput.getServiceId());
        // Services with no route in either Redis or properties keep their original target, because
        // callers treat null as no change.
        if (StringUtils.isEmpty(route)) {
            return null;
        }
        // For example, gatewayUrl G and route order give the prefix G/order.
        String targetPrefix = developerRouteProperties.getGatewayUrl() + "/" + route;
        String encrypt = getEncryptionHeader(translatorInput.getServiceId().toLowerCase());
        Map<String, String> headers = new HashMap<>();
        // The returned header uses the same name that getDeveloperHeader reads on the gateway
        // side.
        headers.put(HEADER, encrypt);
        return new TranslatorOutput().setTargetPrefix(targetPrefix).setHeaders(headers);
    }

    @Override
    public boolean processorJudge(ServerWebExchange exchange) {

        String encryptHeader = getDeveloperHeader(exchange);
        if (StringUtils.isEmpty(encryptHeader)) {
            return false;
        }

        String header = getDecryptedHeader(encryptHeader);
        return isTimeRange(header);
    }


    private Map<String, String> getAllServiceRoute() {
        // redis stores route -> service, invert it to service -> route
        Map<String, String> map = SafeRedisHelper.execute(TorraRoService.Admin.REDIS_DB, redisHelper, () -> {
            Map<String, String> serviceRouteMap = redisHelper.hshGetAll(ROUTE_KEY);
            if (MapUtils.isEmpty(serviceRouteMap)) {
                return new HashMap<>();
            }
            Map<String, String> routeServiceMap = new HashMap<>(16);
            for (Map.Entry<String, String> entry : serviceRouteMap.entrySet()) {
                // If two routes map to the same service, the one iterated last wins.
                routeServiceMap.put(entry.getValue(), entry.getKey());
            }
            return routeServiceMap;
        });

        Map<String, String> serviceRouteMap = developerRouteProperties.getServiceRoute();
        // putAll runs after the Redis map is built, so a service listed in properties overrides
        // its route from Redis.
        if (MapUtils.isNotEmpty(serviceRouteMap)) {
            map.putAll(serviceRouteMap);
        }

        return map;
    }

    private String getEncryptionHeader(String serviceId) {
        // The plaintext has three #-separated parts (service id, a number and the current local
        // time in ISO format), which is the layout isTimeRange expects.
        String value = serviceId + "#" + new Random(2L).nextInt() + "#" + LocalDateTime.now().toString();
        return EncryptionUtils.AES.encrypt(value, developerRouteProperties.getSecretKey());
    }

    private String getDecryptedHeader(String encryptionHeader) {
        return EncryptionUtils.AES.decrypt(encryptionHeader, developerRouteProperties.getSecretKey());
    }

    private boolean isTimeRange(String header) {
        String[] split = header.split("#");
        // A value that does not split into exactly three parts is rejected.
        if (split.length == THREE) {
            String dataStr = split[2];
            // MINUTES.between counts whole minutes and truncates: 30 minutes 59 seconds gives 30
            // and passes, while 31 minutes gives 31 and fails.
            long minute = ChronoUnit.MINUTES.between(LocalDateTime.parse(dataStr), LocalDateTime.now());
            if (minute > MAX_INTERVAL) {
                return false;
            }
            return true;
        }
        return false;
    }

    private String getDeveloperHeader(ServerWebExchange exchange) {
        HttpHeaders headers = exchange.getRequest().getHeaders();
        List<String> list = headers.get(HEADER);
        // Only a single header value is accepted; none or several make processorJudge return
        // false.
        if (!CollectionUtils.isEmpty(list) && list.size() <= 1) {
            return list.get(0);
        }

        return null;
    }
}
