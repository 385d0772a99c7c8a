/*
 * Answers seed-data queries by joining the records from every SeedDataLoader, in list order, into
 * one SeedData. Records to write are passed to SeedDataProcessor together with the DataSource
 * given at construction. It keeps no state beyond these three collaborators.
 */
package org.torraro.boot.admin.seeddata.service.impl;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.torraro.boot.admin.seeddata.api.vo.RecordData;
import org.torraro.boot.admin.seeddata.api.vo.SeedData;
import org.torraro.boot.admin.seeddata.service.SeedDataLoader;
import org.torraro.boot.admin.seeddata.service.SeedDataProcessor;
import org.torraro.boot.admin.seeddata.service.SeedDataService;

/**
 * 种子数据处理：查询合并全部加载器的数据，记录交给处理器写入数据源
 */
public class SeedDataServiceImpl implements SeedDataService {

    private final List<SeedDataLoader> loaders;
    private final SeedDataProcessor seedDataProcessor;
    private final DataSource dataSource;

    public SeedDataServiceImpl(List<SeedDataLoader> loaders, SeedDataProcessor seedDataProcessor, DataSource dataSource) {
        this.loaders = loaders;
        this.seedDataProcessor = seedDataProcessor;
        this.dataSource = dataSource;
    }

    @Override
    public SeedData querySeedData() {
        List<RecordData> records = new ArrayList<>();
        // A null loader list or a SeedData without records adds nothing, so the result always has
        // a non-null list that may be empty; duplicates across loaders are kept.
        if (loaders != null) {
            for (SeedDataLoader loader : loaders) {
                for (SeedData seedData : loader.load()) {
                    if (seedData.getRecords() != null) {
                        records.addAll(seedData.getRecords());
                    }
                }
            }
        }
        return new SeedData().setRecords(records);
    }

    @Override
    public List<RecordData> processRecords(List<RecordData> records) {
        // What comes back is decided entirely by the processor.
        return seedDataProcessor.processRecords(records, dataSource);
    }
}
