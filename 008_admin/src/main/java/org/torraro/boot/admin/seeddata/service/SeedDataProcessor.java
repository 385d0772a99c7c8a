/*
 * Processes a batch of records against the given DataSource and returns the resulting records.
 */
package org.torraro.boot.admin.seeddata.service;

import java.util.List;

import javax.sql.DataSource;

import org.torraro.boot.admin.seeddata.api.vo.RecordData;

/**
 * 种子数据内容处理
 *
 */
public interface SeedDataProcessor {

    List<RecordData> processRecords(List<RecordData> records, DataSource dataSource);
}
