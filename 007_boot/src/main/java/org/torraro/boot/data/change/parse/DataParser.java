package org.torraro.boot.data.change.parse;

import java.util.List;
import java.util.Map;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.dto.MybatisInvocation;

/**
 * 数据 数据解析器
 */
public interface DataParser {

    /**
     * sql 执行之前获取对自定数据操作
     *
     * @param mybatisInvocation 执行 sql 相应的信息
     * @return 执行之前相关的数据集合
     */
    List<Map<String, Object>> parseBefore(MybatisInvocation mybatisInvocation) throws Throwable;

    /**
     * sql 执行之后获取对应数据的操作
     *
     * @param mybatisInvocation
     * @param beforeData        必需参数 应用适应于删除与更新
     * @return 执行之后相关的数据集合
     */
    List<Map<String, Object>> parseAfter(MybatisInvocation mybatisInvocation, List<Map<String, Object>> beforeData) throws Throwable;

    /**
     * 构建数据改变的变量
     * @param beforeAffectedDatas before 数据集合
     * @param afterAffectedDatas after  数据集合
     * @param mybatisInvocation mybatis 作用
     * @return 更新的数据体集合
     */
    List<ChangeData> buildChangeData(List<Map<String, Object>> beforeAffectedDatas, List<Map<String, Object>> afterAffectedDatas,
                                    MybatisInvocation mybatisInvocation);
}
