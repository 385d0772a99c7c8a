/*
 * Fetches organisation units, child units and users from an external gateway, one time-windowed
 * page per call, and parses the JSON reply into a YzyResult. Each public method reads the gateway
 * URL and a configured creation time from ProfileClient under the default tenant, and uses that
 * creation time as the start when no start date is given. It builds a JSON body through getParams,
 * signed over appid, secret and current time, and headers through getHeaderParams, signed over
 * timestamp, token and nonce. Nothing is cached, so configuration changes apply on the next call.
 * Blank configuration, a non-OK status and any exception all end in new YzyResult<>(false).
 */
package org.torraro.platform.app.service.datasync.provider.yzy;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.TypeReference;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.base.BaseConstants;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyResult;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyUnit;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyUser;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.utils.HmacSHA256Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * yzy 客户端
 */
@Component
public class YzyClient {
    private static final Logger log = LoggerFactory.getLogger(YzyClient.class);

    //单位同步接口，根据单位编码获取其子单位
    private static final String GET_UNITS_BY_UNITID_UPDATETIME = "/ebus/applicationsyn/getunitsbyuintidandupdatetime";
    //获取应用平台单位同步
    private static final String GET_APP_UNITS_BY_UPDATETIME = "/ebus/applicationsyn/getappunitsbyupdatetime";
    //获取应用平台用户同步
    private static final String GET_APP_USERS_BY_UPDATE_TIME = "/ebus/applicationsyn/getappusersbyupdatetime";

    /**
     * Supplies every gateway setting (URL, creation time, token, paas id, agent id, secret), each
     * read again on every request.
     */
    @Autowired
    private ProfileClient profileClient;

    /**
     * 签名生成实现方法
     * @param appid 应用唯一标识
     * @param secret 应用密钥
     * @param curtime 请求发起的当前系统时间
     * @return signature值
     */
    private String getSignature(String appid, String secret, String curtime) {
        // The parts are joined with no separator: appid A, secret S and curtime T give the string
        // "AST", which toSHA256 hashes and the result is upper-cased.
        String sign_date = String.format("%s%s%s", appid, secret, curtime);
        return HmacSHA256Utils.toSHA256(sign_date).toUpperCase();
    }

    /**
     * 获取接口签名headerParams
     */
    private Map<String, String> getHeaderParams() {
        // The token is only an input to the signature and is never sent; the paas id travels in a
        // header.
        String token = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.TOKEN.getCode());
        String paasId = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.PAASID.getCode());
        // Seconds, not milliseconds: 12345678 ms becomes "12345" by integer division.
        String timestamp = Long.toString(System.currentTimeMillis()/1000);
        // A random UUID with its hyphens removed leaves 32 hex characters, so each request gets a
        // new nonce.
        String nonce = UUID.randomUUID().toString().replaceAll("-","");
        // The signature covers this timestamp and nonce, so the header map must be built fresh for
        // every request rather than reused.
        String signature = calcRequestSign(timestamp, nonce, token);

        Map<String, String> headerParams = Maps.newHashMap();
        headerParams.put("x-tif-paasid", paasId);
        headerParams.put("x-tif-signature", signature);
        headerParams.put("x-tif-timestamp", timestamp);
        headerParams.put("x-tif-nonce", nonce);
        headerParams.put("Content-Type", "application/json");
        return headerParams;
    }

    /**
     * 计算签名
     */
    private String calcRequestSign(String timestamp, String nonce, String paaSToken){
        // The timestamp appears twice, before the token and after the nonce: timestamp T, token K
        // and nonce N give "TKNT".
        String sign_date = String.format("%s%s%s%s", timestamp, paaSToken, nonce, timestamp);
        return HmacSHA256Utils.toSHA256(sign_date).toUpperCase();
    }

    /**
     *  获取接口参数
     *  @param startDate 查询开始日期
     *  @param endDate 查询结束日期
     *  @param pageno 第几页
     *  @param pagesize 每页数量
     *  @return 请求参数
     */
    private Map<String, String> getParams(Date startDate, Date endDate, Integer pageno, Integer pagesize) {
        String agentId = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.AGENTID.getCode());
        String secret = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.SECRET.getCode());
        // Current time at second precision; it is both sent as curtime and signed, so the two
        // always match.
        String curtime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        String starttime = DateUtil.format(startDate, "yyyy-MM-dd HH:mm:ss");
        String endtime = DateUtil.format(endDate, "yyyy-MM-dd HH:mm:ss");
        // The signature covers only appid, secret and curtime, not the time window or the page
        // values.
        String signature = getSignature(agentId, secret, curtime);
        Map<String, String> params = new HashMap<>();
        params.put("appid", agentId);
        params.put("curtime", curtime);
        params.put("signature", signature);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        // A null pageno or pagesize throws NullPointerException here; inside the public methods
        // that is caught and turned into a failed result.
        params.put("pageno", pageno.toString());
        params.put("pagesize", pagesize.toString());

        return params;
    }

    /**
     * 获取单位历史数据
     */
    public YzyResult<List<YzyUnit>> getUnitList(Date startDate, Date endDate, Integer pageno, Integer pagesize){
        // The try also covers the profile lookups, so an error while reading configuration becomes
        // a failed result too.
        try {
            String gatewayUrl = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.URL.getCode());
            String createTime = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.CREATE_TIME.getCode());
            if (StrUtil.isBlank(gatewayUrl)) {
                log.warn("getUnitList gatewayUrl is empty");
                return new YzyResult<>(false);
            }
            // The creation time is required even when the caller passes a start date.
            if (StrUtil.isBlank(createTime)) {
                log.warn("getUnitList createTime is empty");
                return new YzyResult<>(false);
            }
            // 设置历史数据开始时间
            if (Objects.isNull(startDate)){
                // The configured value is parsed as a date-time; a value that cannot be parsed
                // throws and ends in the catch below.
                startDate = DateUtil.parseDateTime(createTime);
            }

            // The endpoint path is appended to the configured URL exactly as it stands.
            HttpRequest httpRequest = HttpUtil.createPost(gatewayUrl + GET_APP_UNITS_BY_UPDATETIME);
            // 获取表单参数
            Map<String, String> params = getParams(startDate, endDate, pageno, pagesize);
            // The parameters are sent as a JSON body, not as form fields.
            httpRequest.body(JSONUtil.toJsonStr(params));
            // 获取请求头签名
            httpRequest.headerMap(getHeaderParams(), true);
            log.info("getUnitList httpRequest:{}", httpRequest);
            HttpResponse httpResponse = httpRequest.execute();
            log.info("getUnitList httpResponse:{}", httpResponse);
            // Only a 2xx status is parsed; any other status falls through to the failed result.
            if (httpResponse.isOk()){
                // The anonymous TypeReference keeps the generic list type for conversion, and true
                // makes the conversion ignore field errors instead of throwing.
                return JSONUtil.toBean(
                        httpResponse.body(), new TypeReference<YzyResult<List<YzyUnit>>>() {}, true);
            }
        }catch (Exception e){
            log.error("getUnitList error", e);
        }
        // Reached after a non-OK status or a caught exception.
        return new YzyResult<>(false);
    }

    /**
     * 获取下级单位历史数据
     * @param parentId 上级单位id
     */
    public YzyResult<List<YzyUnit>> getUnitChildList(String parentId, Date startDate, Date endDate, Integer pageno, Integer pagesize){
        try {
            String gatewayUrl = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.URL.getCode());
            String createTime = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.CREATE_TIME.getCode());
            if (StrUtil.isBlank(gatewayUrl)) {
                log.warn("getUnitChildList gatewayUrl is empty");
                return new YzyResult<>(false);
            }
            if (StrUtil.isBlank(createTime)) {
                log.warn("getUnitChildList createTime is empty");
                return new YzyResult<>(false);
            }
            // 设置历史数据开始时间
            if (Objects.isNull(startDate)){
                startDate = DateUtil.parseDateTime(createTime);
            }

            HttpRequest httpRequest = HttpUtil.createPost(gatewayUrl + GET_UNITS_BY_UNITID_UPDATETIME);
            // 获取表单参数
            Map<String, String> params = getParams(startDate, endDate, pageno, pagesize);
            // The unit id is added after getParams has signed, so it is sent but not covered by
            // the signature.
            params.put("unitid", parentId);
            httpRequest.body(JSONUtil.toJsonStr(params));
            // 获取请求头签名
            httpRequest.headerMap(getHeaderParams(), true);
            log.info("getUnitChildList httpRequest:{}", httpRequest);
            HttpResponse httpResponse = httpRequest.execute();
            log.info("getUnitChildList httpResponse:{}", httpResponse);
            if (httpResponse.isOk()){
                return JSONUtil.toBean(
                        httpResponse.body(), new TypeReference<YzyResult<List<YzyUnit>>>() {}, true);
            }
        }catch (Exception e){
            log.error("getUnitChildList error", e);
        }
        return new YzyResult<>(false);
    }

    /**
     * 获取人员历史数据
     */
    public YzyResult<List<YzyUser>> getUserList(Date startDate, Date endDate, Integer pageno, Integer pagesize){
        try {
            String gatewayUrl = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.URL.getCode());
            String createTime = this.profileClient.getProfileValueByOptions(
                    BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.YzyConfig.CREATE_TIME.getCode());
            if (StrUtil.isBlank(gatewayUrl)) {
                log.warn("getUnitList gatewayUrl is empty");
                return new YzyResult<>(false);
            }
            if (StrUtil.isBlank(createTime)) {
                log.warn("getUnitList createTime is empty");
                return new YzyResult<>(false);
            }
            // 设置历史数据开始时间
            if (Objects.isNull(startDate)){
                startDate = DateUtil.parseDateTime(createTime);
            }

            // Same flow as getUnitList, sent to the user-sync endpoint.
            HttpRequest httpRequest = HttpUtil.createPost(gatewayUrl + GET_APP_USERS_BY_UPDATE_TIME);
            // 获取表单参数
            Map<String, String> params = getParams(startDate, endDate, pageno, pagesize);
            httpRequest.body(JSONUtil.toJsonStr(params));
            // 获取请求头签名
            httpRequest.headerMap(getHeaderParams(), true);
            log.info("getUserList httpRequest:{}", httpRequest);
            HttpResponse httpResponse = httpRequest.execute();
            log.info("getUserList httpResponse:{}", httpResponse);
            if (httpResponse.isOk()){
                // Converted to YzyUser entries; the success flag and data come from the response
                // body, not from the HTTP status.
                return JSONUtil.toBean(
                        httpResponse.body(), new TypeReference<YzyResult<List<YzyUser>>>() {}, true);
            }
        }catch (Exception e){
            log.error("getUserList error", e);
        }
        return new YzyResult<>(false);
    }



}
