/*
 * Parses a JSON-string body into a JSON object for the front end, returning the input unchanged
 * when it is not a string or cannot be parsed.
 */
package org.torraro.starter.driver.core.infra.util;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * body 工具类
 *
 */
public final class BodyUtil {
	private static final Logger log = LoggerFactory.getLogger(BodyUtil.class);

    /**
	 * 返回前端 JSON
	 * @param body 原始
     * @return JSON
	 */
    public static <T> T toJsonObject(T body) {
    	try {
    		return (T) JSON.parseObject((String) body);
		} catch (Exception e) {
    		log.warn("parse to json error", e);
    		return body;
		}
	}
    
    private BodyUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
