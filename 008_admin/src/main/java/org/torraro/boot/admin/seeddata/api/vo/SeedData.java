/*
 * Holds a list of seed records; the list may be null, which SeedDataServiceImpl treats as no
 * records.
 */
package org.torraro.boot.admin.seeddata.api.vo;

import java.util.List;

/**
 * 种子数据
 */
public class SeedData {

    private List<RecordData> records;

    public List<RecordData> getRecords() {
        return records;
    }

    public SeedData setRecords(List<RecordData> records) {
        this.records = records;
        return this;
    }
}
