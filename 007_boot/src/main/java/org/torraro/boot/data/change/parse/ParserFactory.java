/*
 * Singleton lookup that maps a SqlCommandType name to one parser instance, registered when the
 * class loads and reused for every call. There is one parser each for UPDATE, INSERT and DELETE;
 * creator returns null for any other command type, such as SELECT.
 */
package org.torraro.boot.data.change.parse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.mapping.SqlCommandType;

/**
 * 解析器获取工厂
 */
public class ParserFactory {

    private ParserFactory() {
    }

    private static ParserFactory factory = new ParserFactory();

    private static Map<String, DataParser> parseMap = new ConcurrentHashMap<>();

    static {
        parseMap.put(SqlCommandType.UPDATE.name(), new UpdateDataParser());
        parseMap.put(SqlCommandType.INSERT.name(), new InsertDataParser());
        parseMap.put(SqlCommandType.DELETE.name(), new DeleteDataParser());
    }

    public static ParserFactory getInstance() {
        return factory;
    }

    public DataParser creator(SqlCommandType sqlCommandType) {
        return parseMap.get(sqlCommandType.name());
    }
}
