/*
 * Reads organisational units and employees from an external database whose connection and
 * SQL-logging settings come from profile values of the default tenant. getDb builds a Hutool data
 * source on first use and keeps it in a field, and both query methods go through it. Each query
 * returns one page of rows that are not yet synced and were updated after a given time. When no
 * time is given, a configured start time is used instead. Any failure is logged and returned as an
 * empty list, which the paging caller reads as the end of the data.
 */
package org.torraro.platform.app.service.datasync.provider.cdnk;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.PropDesc;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.Db;
import cn.hutool.db.Entity;
import cn.hutool.db.ds.DSFactory;
import cn.hutool.db.handler.BeanListHandler;
import cn.hutool.setting.Setting;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.base.BaseConstants;
import org.torraro.platform.app.service.datasync.provider.cdnk.entity.CdnkEmployee;
import org.torraro.platform.app.service.datasync.provider.cdnk.entity.CdnkEmployeeDetail;
import org.torraro.platform.app.service.datasync.provider.cdnk.entity.CdnkUnit;
import org.torraro.platform.infra.custom.Constants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CdnkClient {
    private static final Logger log = LoggerFactory.getLogger(CdnkClient.class);

    @Autowired
    private ProfileClient profileClient;

    /**
     * Created by getDb on first use and reused afterwards; it stays null until one of the query
     * methods runs.
     */
    @SuppressWarnings({"AlibabaRemoveCommentedCode", "AlibabaUndefineMagicConstant", "AlibabaLowerCamelCaseVariableNaming", "AlibabaAvoidManuallyCreateThread", "AlibabaUndefineMagicConstant", "AlibabaUndefineMagicConstant"})
    private DataSource source;

    @SuppressWarnings({"AlibabaRemoveCommentedCode", "AlibabaLowerCamelCaseVariableNaming", "AlibabaAvoidManuallyCreateThread", "AlibabaUndefineMagicConstant", "AlibabaLowerCamelCaseVariableNaming"})
    private Db getDb(){
        // Only the first call builds the data source; once it exists the profile values below are
        // not read again.
        if(Objects.isNull(source)) {
            Setting setting = new Setting();

            String show_sql = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.JDBCConfig.SHOW_SQL.getCode());
            String format_sql = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.JDBCConfig.FORMAT_SQL.getCode());
            String show_params = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.JDBCConfig.SHOW_PARAMS.getCode());
            String sql_level = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.JDBCConfig.SQL_LEVEL.getCode());

            // The logging options are set without a group, while the connection values below go in
            // the group named by the provider value.
            setting.set("showSql", show_sql);
            setting.set("formatSql", format_sql);
            setting.set("showParams", show_params);
            setting.set("sqlLevel", sql_level);

            String driver = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.DRIVER.getCode());
            String url = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.URL.getCode());
            String user = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.USER.getCode());
            String pass = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.PASSWORD.getCode());

            // Each connection key uses the first alias Hutool accepts for it; the group name must
            // match the one passed to getDataSource below, or the connection settings would not be
            // found.
            setting.setByGroup(DSFactory.KEY_ALIAS_DRIVER[0], Constants.DataSyncProvider.CDNK.getValue(), driver);
            setting.setByGroup(DSFactory.KEY_ALIAS_URL[0], Constants.DataSyncProvider.CDNK.getValue(), url);
            setting.setByGroup(DSFactory.KEY_ALIAS_USER[0], Constants.DataSyncProvider.CDNK.getValue(), user);
            setting.setByGroup(DSFactory.KEY_ALIAS_PASSWORD[0], Constants.DataSyncProvider.CDNK.getValue(), pass);

            source = DSFactory.create(setting).getDataSource(Constants.DataSyncProvider.CDNK.getValue());
        }

        // A new Db wrapper is returned on each call, all over the same shared data source.
        return Db.use(source);
    }

    /**
     * Returns one page of units updated after lastSyncTime; when lastSyncTime is null the
     * configured start time is parsed and used instead.
     */
    public List<CdnkUnit> getUnitList(Date lastSyncTime, Integer pageno, Integer pagesize){
        try {
            if (Objects.isNull(lastSyncTime)) {
                String startTimeStr = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.START_TIME.getCode());
                lastSyncTime = DateUtil.parse(startTimeStr);
            }

            // The update_time value starts with '>', so Hutool reads it as a greater-than
            // condition rather than equality; the time is formatted to whole seconds.
            return getDb().page(
                    Entity.create("hpfm_outer_unit")
                            .set("update_time", String.format("> %s", DateUtil.format(lastSyncTime, "yyyy-MM-dd HH:mm:ss")))
                            .set("sync_flag", BaseConstants.Flag.NO.toString()),
                    pageno,
                    pagesize,
                    new BeanListHandler<CdnkUnit>(CdnkUnit.class));
        }catch (Exception e){
            // Any failure, such as an unparsable start time or a connection error, is logged and
            // turned into an empty page, which ends paging in the caller.
            log.error("getUnitList error", e);
            return Collections.emptyList();
        }
    }


    /**
     * Returns one page of unsynced employees updated after lastSyncTime, each with the detail row
     * found by a left join; a null time falls back to the configured start time, as in
     * getUnitList.
     */
    public List<CdnkEmployee> getUserList(Date lastSyncTime, Integer pageno, Integer pagesize){
        try {
            if (Objects.isNull(lastSyncTime)) {
                String startTimeStr = profileClient.getProfileValueByOptions(BaseConstants.DEFAULT_TENANT_ID, null, null, Constants.CdnkConfig.START_TIME.getCode());
                lastSyncTime = DateUtil.parse(startTimeStr);
            }

            // The property maps ignore case, so a column name turned into camel case finds its
            // setter whatever its letter case.
            Map<String, PropDesc> propMap = BeanUtil.getBeanDesc(CdnkEmployee.class).getPropMap(true);
            Map<String, PropDesc> detailPropMap = BeanUtil.getBeanDesc(CdnkEmployeeDetail.class).getPropMap(true);

            // Detail columns get a 'detail.' alias prefix so the mapping below can tell them from
            // employee columns; the offset is pagesize times pageno, so pageno 2 with pagesize 500
            // reads rows 1000 to 1499, and pageno 0 starts at the first row.
            List<Entity> entityList = getDb().query("select oe.*," +
                    "oed.out_user_id AS 'detail.outUserId'," +
                    "oed.staffing_type AS 'detail.staffingType'," +
                    "oed.card_code AS 'detail.cardCode'," +
                    "oed.entry_date AS 'detail.entryDate'," +
                    "oed.person_type AS 'detail.personType'," +
                    "oed.is_qui AS 'detail.isQuit'," +
                    "oed.dimission_date AS 'detail.dismissalDate'," +
                    "oed.education AS 'detail.education' " +
                    "from hpfm_outer_employee oe left join " +
                    "hpfm_outer_employee_detail oed on oe.out_user_id = oed.out_user_id " +
                    "where sync_flag = '0' and update_time > ? limit ?,?", lastSyncTime, pagesize * pageno, pagesize);

            return entityList
                    .stream()
                    .map(e -> {
                        CdnkEmployee cdnkEmployee = ReflectUtil.newInstanceIfPossible(CdnkEmployee.class);
                        CdnkEmployeeDetail detail = ReflectUtil.newInstanceIfPossible(CdnkEmployeeDetail.class);

                        // Null values are skipped, so the target field keeps its default; keys
                        // with no matching property are ignored.
                        for (String key : e.keySet()) {
                            Object value = e.get(key);
                            if (Objects.isNull(value)) {
                                continue;
                            }

                            // columns aliased "detail.xxx" belong to the employee detail
                            int index = key.indexOf("detail.");
                            if (index > -1) {
                                // Seven is the length of 'detail.', so 'detail.cardCode' yields
                                // 'cardCode', which the camel-case step leaves as it is.
                                String fieldName = StrUtil.toCamelCase(key.substring(index + 7));
                                PropDesc propDesc = detailPropMap.get(fieldName);
                                if (Objects.isNull(propDesc)) {
                                    continue;
                                }

                                // A setter call that fails here is caught below, and then the
                                // whole page comes back empty.
                                ReflectUtil.invokeWithCheck(detail, propDesc.getSetter(), value);
                            } else {
                                // Employee columns come from oe.* in snake case, for example
                                // out_user_id, which becomes outUserId.
                                PropDesc propDesc = propMap.get(StrUtil.toCamelCase(key));
                                if (Objects.isNull(propDesc)) {
                                    continue;
                                }

                                ReflectUtil.invokeWithCheck(cdnkEmployee, propDesc.getSetter(), value);
                            }
                        }

                        // A detail object is attached even when the join found no detail row; its
                        // fields then stay at their defaults.
                        cdnkEmployee.setDetail(detail);
                        return cdnkEmployee;
                    })
                    .collect(Collectors.toList());
        }catch (Exception e){
            log.error("getUserList error", e);
            return Collections.emptyList();
        }
    }

}
