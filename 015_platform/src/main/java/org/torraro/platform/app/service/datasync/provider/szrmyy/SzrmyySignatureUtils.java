/*
 * Signs a parameter map with a shared key. The keys are sorted, null or empty values and the
 * "sign" entry are dropped, and the rest are joined as k=v with "&". Then "&key=" plus the key is
 * appended, and the result is the uppercase MD5 hex of that text.
 */
package org.torraro.platform.app.service.datasync.provider.szrmyy;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.crypto.digest.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类，支持基础签名和URL编码
 */
public class SzrmyySignatureUtils {

    private final String appKey;

    /**
     * 构造函数，初始化密钥
     * @param appKey 签名密钥
     */
    public SzrmyySignatureUtils(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 格式化参数列表
     * @param paraMap 参数Map
     * @param urlencode 是否进行URL编码
     * @return 格式化后的字符串
     */
    private String formatBizQueryParaMap(Map<String, String> paraMap, boolean urlencode) {
        // Sorting the keys in natural String order makes the result independent of map iteration
        // order; for example, {randcode=5, appid=a} gives "appid=a&randcode=5".
        List<String> sortedKeys = new ArrayList<>(paraMap.keySet());
        Collections.sort(sortedKeys);

        List<String> buff = new ArrayList<>();

        for (String k : sortedKeys) {
            String v = paraMap.get(k);
            // An empty value and a missing one sign the same, and an existing sign entry is never
            // signed over.
            if (v == null || v.isEmpty() ||"sign".equals(k)) {
                continue;
            }

            // getSign passes false, so values are signed without URL encoding.
            if (urlencode) {
                try {
                    v = URLEncoder.encode(v, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("URL编码失败", e);
                }
            }
            buff.add(k + "=" + v);
        }

        return String.join("&", buff);
    }

    /**
     * 生成签名
     * @param obj 参数Map
     * @return 生成的签名
     */
    public String getSign(Map<String, String> obj) {
        // 参数排序后拼接成字符串
        String baseString = formatBizQueryParaMap(obj, false);

        // Continuing the example, with key K this becomes "appid=a&randcode=5&key=K".
        String stringWithKey = baseString + "&key=" + appKey;

        String md5String;
        try {
            MD5 md5 = MD5.create();
            md5String = md5.digestHex(stringWithKey, CharsetUtil.CHARSET_UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("MD5算法异常", e);
        }

        // The result is 32 uppercase hex characters.
        return md5String.toUpperCase();
    }

    public static void main(String[] args) {

    }
}
