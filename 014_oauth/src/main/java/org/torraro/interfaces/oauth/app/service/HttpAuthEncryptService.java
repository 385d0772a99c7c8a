package org.torraro.interfaces.oauth.app.service;

import java.util.List;

import org.torraro.boot.platform.form.domain.vo.FormLineVO;
import org.torraro.interfaces.oauth.domain.entity.HttpAuthorization;

/**
 * 基础认证加密服务
 *
 */
public interface HttpAuthEncryptService {

    /**
     * <p>
     *  对{@link  HttpAuthorization} 持久化前对其中相 {@code PASSWORD}类型的字段进行加密
     *  注意
     *  此方法base64特性,
     *  多次实用base64算法会使其长度逐次增大,到该方法多次调用,需要进行增量持久化,而不该是全量持久化
     * </p>
     *
     * @param httpAuthorization 认证
     * @return 加密后的结果
     */
    HttpAuthorization encryptAuthorization(HttpAuthorization httpAuthorization);

    /**
     * <p>
     *  对{@link  HttpAuthorization} 获取前输出数据前对其中相 {@code PASSWORD}类型的字段进行解密
     *
     * </p>
     *
     * @param httpAuthorization 认证
     * @return 解密后的结果
     */
    HttpAuthorization decryptAuthorization(HttpAuthorization httpAuthorization);

    /**
     *  <p>
     *      对输出数据前对其中相 {@code PASSWORD}类型的字段进行脱敏处理,留出修改的余地
     *  </p>
     *
     * @param httpAuthorization 认证
     */
    void desensitizeAuthorization(HttpAuthorization httpAuthorization);


    /**
     * <p>
     *  加密 authJson 的 propertyArray 属性
     *  不递归处理
     * </p>
     *
     * @param authJson JSON字符串
     * @param propertyArray 待加密的属性数组
     * @return {@link  String} 加密后的authJson
     */
    String encryptAuthJsonOptional(String authJson,String... propertyArray);


    /**
     * <p>
     *  解密 authJson 的 propertyArray 属性
     *  不递归处理
     * </p>
     *
     * @param authJson JSON字符串
     * @param propertyArray 待解密的属性数组
     * @return {@link  String} 解密后的authJson
     */
    String decryptAuthJsonOptional(String authJson,String... propertyArray);

    /**
     * 查询 协议下的所有场景
     * @param httpAuthorization 协议
     * @return 场景
     */
    List<FormLineVO> queryFormLines(HttpAuthorization httpAuthorization);
}
