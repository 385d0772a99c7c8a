package io.pelnetro.mybatis.helper;

/**
 * 通用Mapper模板
 */
public abstract class MapperTemplate {

    /**
     * 由 MappedStatement id 取 Mapper 接口全名, 如 a.b.FooMapper.insert 得 a.b.FooMapper
     *
     * @param msId MappedStatement id
     * @return Mapper 接口全名
     */
    public static String getMapperClassName(String msId) {
        if (msId.indexOf('.') == -1) {
            throw new io.pelnetro.mybatis.MapperException("当前MappedStatement的id=" + msId + ",不符合MappedStatement的规则!");
        }
        return msId.substring(0, msId.lastIndexOf('.'));
    }
}
