/*
 * Service behind the HTTP endpoint: returns the current seed data and processes submitted records,
 * returning the resulting list.
 */
package org.torraro.boot.admin.seeddata.service;

import java.util.List;

import org.torraro.boot.admin.seeddata.api.vo.RecordData;
import org.torraro.boot.admin.seeddata.api.vo.SeedData;

/**
 * 种子数据处理
 *
 */
public interface SeedDataService {

    SeedData querySeedData();

    List<RecordData> processRecords(List<RecordData> records);
}
