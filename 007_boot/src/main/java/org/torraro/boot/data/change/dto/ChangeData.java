/*
 * Describes one captured row change: the table and entity class, the key field and its value, the
 * MyBatis command type, the row before and after as maps keyed by attribute name, and the list of
 * attributes the statement changed. It is a plain mutable bean in which every field starts null
 * and each setter stores the reference it is given.
 */
package org.torraro.boot.data.change.dto;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.SqlCommandType;

public class ChangeData {
    //需要变更的字段列表（仅update、insert有）
    private List<String> changedAttributeList;
    //变更前的实体（select、update、delete有）
    private Map<String, Object> beforeEntityMap;
    //变更后的实体（insert、update有）
    private Map<String, Object> afterEntityMap;
    //变更的表名
    private String tableName;
    //关键（主）字段
    private String keyField;
    /**
     * Value of keyField for this row, held as Object so that a key column of any type fits.
     */
    private Object keyFieldValue;
    //是否是tl表
    private Boolean tlFlag;

    //实体类
    private Class<?> entityClass;

    //操作方式
    private SqlCommandType action;


    public List<String> getChangedAttributeList() {
        return changedAttributeList;
    }

    public void setChangedAttributeList(List<String> changedAttributeList) {
        this.changedAttributeList = changedAttributeList;
    }

    public Map<String, Object> getBeforeEntityMap() {
        return beforeEntityMap;
    }

    public void setBeforeEntityMap(Map<String, Object> beforeEntityMap) {
        this.beforeEntityMap = beforeEntityMap;
    }

    public Map<String, Object> getAfterEntityMap() {
        return afterEntityMap;
    }

    public void setAfterEntityMap(Map<String, Object> afterEntityMap) {
        this.afterEntityMap = afterEntityMap;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns a boxed Boolean that stays null until it is set, so unboxing it straight into a
     * boolean throws NullPointerException.
     */
    public Boolean getTlFlag() {
        return tlFlag;
    }

    public void setTlFlag(Boolean tlFlag) {
        this.tlFlag = tlFlag;
    }


    public SqlCommandType getAction() {
        return action;
    }

    public void setAction(SqlCommandType action) {
        this.action = action;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public String getKeyField() {
        return keyField;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public Object getKeyFieldValue() {
        return keyFieldValue;
    }

    public void setKeyFieldValue(Object keyFieldValue) {
        this.keyFieldValue = keyFieldValue;
    }
}
