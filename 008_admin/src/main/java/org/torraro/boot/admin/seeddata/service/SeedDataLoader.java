/*
 * Supplies SeedData lists; each registered bean goes to SeedDataService.
 */
package org.torraro.boot.admin.seeddata.service;

import java.util.List;

import org.torraro.boot.admin.seeddata.api.vo.SeedData;

/**
 * 种子数据加载
 *
 */
public interface SeedDataLoader {
    List<SeedData> load();
}
