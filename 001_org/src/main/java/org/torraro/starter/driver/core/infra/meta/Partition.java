/*
 * Holds one partition's descriptive record as a mutable bean of 24 nullable fields: table
 * coordinates, partition identity, timestamps and storage settings kept as text, counts as
 * Integer, and two open-ended Map fields. A record is made in one of three ways: the no-argument
 * constructor followed by setters, the all-arguments constructor, or the nested builder, whose
 * build call passes its own copy of every field to that constructor. equals and hashCode cover
 * every field, so two records match only when all 24 values match, with null matching null. No
 * field is validated or parsed anywhere here, so what a caller sets is exactly what the getters,
 * toString, equals and hashCode see.
 */
package org.torraro.starter.driver.core.infra.meta;

import java.util.Map;

/**
 * 虫洞数据库表分区
 **/
public class Partition {
    /**
     * tableCat, tableSchema, tableName and columnName are plain strings with no defaults; a record
     * built without them leaves them null, and toString then prints the word null for each.
     */
    private String tableCat;
    private String tableSchema;
    private String tableName;
    private String columnName;
    /**
     * partitionId is a boxed Integer, so it may be null; equals compares it with Integer.equals
     * rather than ==, which matters because boxed values outside the small cached range are
     * distinct objects even when numerically equal.
     */
    private Integer partitionId;
    private String partitionName;
    /**
     * Time values are stored as strings exactly as given; nothing here parses them, so ordering
     * them is left to callers, and two records whose times differ only in formatting are not
     * equal.
     */
    private String createTime;
    private String updateTime;
    /**
     * conditions and attributes keep whatever Map reference is passed in, so later changes to that
     * map show through the getter, toString, equals and hashCode of this record.
     */
    private Map<String, Object> conditions;
    private Map<String, Object> attributes;
    /**
     * visibleVersion, buckets and replicationNum are nullable Integers with no range checks, so
     * zero or negative values are accepted as set.
     */
    private Integer visibleVersion;
    private Integer buckets;
    private Integer replicationNum;
    /**
     * visibleVersionHash is a separate string, not derived from visibleVersion; nothing keeps the
     * two consistent, so setting one leaves the other unchanged.
     */
    private String visibleVersionHash;
    private String visibleVersionTime;
    private String state;
    /**
     * range and distributionKey are opaque strings here; no code in this class splits, parses or
     * validates them.
     */
    private String range;
    private String distributionKey;
    private String storageMedium;
    private String cooldownTime;
    private String lastConsistencyCheckTime;
    /**
     * dataSize and isInMemory are held as text rather than as a number or boolean, so any string,
     * including an empty one, is accepted and compared by exact String equality.
     */
    private String dataSize;
    private String isInMemory;


    /**
     * replicaAllocation is the last field, and it is also the last one checked by equals, hashed
     * by hashCode and printed by toString.
     */
    private String replicaAllocation;


    /**
     * Returns a new, empty builder on each call, which is the only way code outside this package
     * can get one, because the builder's constructor is package-private.
     */
    public static PartitionBuilder builder() {
        return new PartitionBuilder();
    }

    public String getTableCat() {
        return tableCat;
    }

    public String getTableSchema() {
        return tableSchema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Returns the boxed value, so unboxing it into an int at the call site throws
     * NullPointerException when the id was never set.
     */
    public Integer getPartitionId() {
        return partitionId;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the stored map itself, so a caller that mutates it changes this record's state; if
     * the record is a key in a hash-based collection, such a change alters its hashCode and can
     * leave it unreachable under its old bucket.
     */
    public Map<String, Object> getConditions() {
        return conditions;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Integer getVisibleVersion() {
        return visibleVersion;
    }

    public Integer getBuckets() {
        return buckets;
    }

    public Integer getReplicationNum() {
        return replicationNum;
    }

    public String getVisibleVersionHash() {
        return visibleVersionHash;
    }

    public String getVisibleVersionTime() {
        return visibleVersionTime;
    }

    public String getState() {
        return state;
    }

    public String getRange() {
        return range;
    }

    public String getDistributionKey() {
        return distributionKey;
    }

    public String getStorageMedium() {
        return storageMedium;
    }

    public String getCooldownTime() {
        return cooldownTime;
    }

    public String getLastConsistencyCheckTime() {
        return lastConsistencyCheckTime;
    }

    public String getDataSize() {
        return dataSize;
    }

    public String getIsInMemory() {
        return isInMemory;
    }

    public String getReplicaAllocation() {
        return replicaAllocation;
    }

    /**
     * Setters apply at once with no validation, so a record shared between callers reflects
     * whichever setter ran last.
     */
    public void setTableCat(final String tableCat) {
        this.tableCat = tableCat;
    }

    public void setTableSchema(final String tableSchema) {
        this.tableSchema = tableSchema;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setColumnName(final String columnName) {
        this.columnName = columnName;
    }

    public void setPartitionId(final Integer partitionId) {
        this.partitionId = partitionId;
    }

    public void setPartitionName(final String partitionName) {
        this.partitionName = partitionName;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the given reference as is; passing null clears the field, and equals then treats this
     * record as different from any record whose conditions map is non-null, even an empty one.
     */
    public void setConditions(final Map<String, Object> conditions) {
        this.conditions = conditions;
    }

    public void setAttributes(final Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setVisibleVersion(final Integer visibleVersion) {
        this.visibleVersion = visibleVersion;
    }

    public void setBuckets(final Integer buckets) {
        this.buckets = buckets;
    }

    public void setReplicationNum(final Integer replicationNum) {
        this.replicationNum = replicationNum;
    }

    public void setVisibleVersionHash(final String visibleVersionHash) {
        this.visibleVersionHash = visibleVersionHash;
    }

    public void setVisibleVersionTime(final String visibleVersionTime) {
        this.visibleVersionTime = visibleVersionTime;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setRange(final String range) {
        this.range = range;
    }

    public void setDistributionKey(final String distributionKey) {
        this.distributionKey = distributionKey;
    }

    public void setStorageMedium(final String storageMedium) {
        this.storageMedium = storageMedium;
    }

    public void setCooldownTime(final String cooldownTime) {
        this.cooldownTime = cooldownTime;
    }

    public void setLastConsistencyCheckTime(final String lastConsistencyCheckTime) {
        this.lastConsistencyCheckTime = lastConsistencyCheckTime;
    }

    public void setDataSize(final String dataSize) {
        this.dataSize = dataSize;
    }

    public void setIsInMemory(final String isInMemory) {
        this.isInMemory = isInMemory;
    }

    public void setReplicaAllocation(final String replicaAllocation) {
        this.replicaAllocation = replicaAllocation;
    }

    @Override
    public String toString() {
        // Builds the text through the getters in field-declaration order; null fields print as
        // null and the maps print through their own toString, so a large attributes map makes this
        // string long.
        return "Partition(tableCat=" + this.getTableCat() + ", tableSchema=" + this.getTableSchema() + ", tableName=" + this.getTableName() + ", columnName=" + this.getColumnName() + ", partitionId=" + this.getPartitionId() + ", partitionName=" + this.getPartitionName() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", conditions=" + this.getConditions() + ", attributes=" + this.getAttributes() + ", visibleVersion=" + this.getVisibleVersion() + ", buckets=" + this.getBuckets() + ", replicationNum=" + this.getReplicationNum() + ", visibleVersionHash=" + this.getVisibleVersionHash() + ", visibleVersionTime=" + this.getVisibleVersionTime() + ", state=" + this.getState() + ", range=" + this.getRange() + ", distributionKey=" + this.getDistributionKey() + ", storageMedium=" + this.getStorageMedium() + ", cooldownTime=" + this.getCooldownTime() + ", lastConsistencyCheckTime=" + this.getLastConsistencyCheckTime() + ", dataSize=" + this.getDataSize() + ", isInMemory=" + this.getIsInMemory() + ", replicaAllocation=" + this.getReplicaAllocation() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        // A reference to this same object returns true before any field is read.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without a separate null
        // check, and objects of unrelated types are rejected the same way.
        if (!(o instanceof Partition)) return false;
        final Partition other = (Partition) o;
        // Asks the other object whether it accepts this one as a peer, so a subclass that
        // overrides canEqual to demand its own type makes equality fail in both directions rather
        // than only one, keeping equals symmetric.
        if (!other.canEqual(this)) return false;
        // The four Integer fields are checked first, then the String and Map fields in declaration
        // order. Each check is null-safe: both null counts as equal, exactly one null as unequal,
        // otherwise the values' own equals decides. The first mismatch returns false, so the order
        // affects only speed, not the result.
        final Object this$partitionId = this.getPartitionId();
        final Object other$partitionId = other.getPartitionId();
        if (this$partitionId == null ? other$partitionId != null : !this$partitionId.equals(other$partitionId))
            return false;
        final Object this$visibleVersion = this.getVisibleVersion();
        final Object other$visibleVersion = other.getVisibleVersion();
        if (this$visibleVersion == null ? other$visibleVersion != null : !this$visibleVersion.equals(other$visibleVersion))
            return false;
        final Object this$buckets = this.getBuckets();
        final Object other$buckets = other.getBuckets();
        if (this$buckets == null ? other$buckets != null : !this$buckets.equals(other$buckets))
            return false;
        final Object this$replicationNum = this.getReplicationNum();
        final Object other$replicationNum = other.getReplicationNum();
        if (this$replicationNum == null ? other$replicationNum != null : !this$replicationNum.equals(other$replicationNum))
            return false;
        final Object this$tableCat = this.getTableCat();
        final Object other$tableCat = other.getTableCat();
        if (this$tableCat == null ? other$tableCat != null : !this$tableCat.equals(other$tableCat))
            return false;
        final Object this$tableSchema = this.getTableSchema();
        final Object other$tableSchema = other.getTableSchema();
        if (this$tableSchema == null ? other$tableSchema != null : !this$tableSchema.equals(other$tableSchema))
            return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName))
            return false;
        final Object this$columnName = this.getColumnName();
        final Object other$columnName = other.getColumnName();
        if (this$columnName == null ? other$columnName != null : !this$columnName.equals(other$columnName))
            return false;
        final Object this$partitionName = this.getPartitionName();
        final Object other$partitionName = other.getPartitionName();
        if (this$partitionName == null ? other$partitionName != null : !this$partitionName.equals(other$partitionName))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$conditions = this.getConditions();
        final Object other$conditions = other.getConditions();
        // Map equality compares entries, not identity or map class, so a HashMap and a TreeMap
        // holding the same key-value pairs count as equal here; an empty map and null do not.
        if (this$conditions == null ? other$conditions != null : !this$conditions.equals(other$conditions))
            return false;
        final Object this$attributes = this.getAttributes();
        final Object other$attributes = other.getAttributes();
        if (this$attributes == null ? other$attributes != null : !this$attributes.equals(other$attributes))
            return false;
        final Object this$visibleVersionHash = this.getVisibleVersionHash();
        final Object other$visibleVersionHash = other.getVisibleVersionHash();
        if (this$visibleVersionHash == null ? other$visibleVersionHash != null : !this$visibleVersionHash.equals(other$visibleVersionHash))
            return false;
        final Object this$visibleVersionTime = this.getVisibleVersionTime();
        final Object other$visibleVersionTime = other.getVisibleVersionTime();
        if (this$visibleVersionTime == null ? other$visibleVersionTime != null : !this$visibleVersionTime.equals(other$visibleVersionTime))
            return false;
        final Object this$state = this.getState();
        final Object other$state = other.getState();
        if (this$state == null ? other$state != null : !this$state.equals(other$state))
            return false;
        final Object this$range = this.getRange();
        final Object other$range = other.getRange();
        if (this$range == null ? other$range != null : !this$range.equals(other$range))
            return false;
        final Object this$distributionKey = this.getDistributionKey();
        final Object other$distributionKey = other.getDistributionKey();
        if (this$distributionKey == null ? other$distributionKey != null : !this$distributionKey.equals(other$distributionKey))
            return false;
        final Object this$storageMedium = this.getStorageMedium();
        final Object other$storageMedium = other.getStorageMedium();
        if (this$storageMedium == null ? other$storageMedium != null : !this$storageMedium.equals(other$storageMedium))
            return false;
        final Object this$cooldownTime = this.getCooldownTime();
        final Object other$cooldownTime = other.getCooldownTime();
        if (this$cooldownTime == null ? other$cooldownTime != null : !this$cooldownTime.equals(other$cooldownTime))
            return false;
        final Object this$lastConsistencyCheckTime = this.getLastConsistencyCheckTime();
        final Object other$lastConsistencyCheckTime = other.getLastConsistencyCheckTime();
        if (this$lastConsistencyCheckTime == null ? other$lastConsistencyCheckTime != null : !this$lastConsistencyCheckTime.equals(other$lastConsistencyCheckTime))
            return false;
        final Object this$dataSize = this.getDataSize();
        final Object other$dataSize = other.getDataSize();
        if (this$dataSize == null ? other$dataSize != null : !this$dataSize.equals(other$dataSize))
            return false;
        final Object this$isInMemory = this.getIsInMemory();
        final Object other$isInMemory = other.getIsInMemory();
        if (this$isInMemory == null ? other$isInMemory != null : !this$isInMemory.equals(other$isInMemory))
            return false;
        final Object this$replicaAllocation = this.getReplicaAllocation();
        final Object other$replicaAllocation = other.getReplicaAllocation();
        if (this$replicaAllocation == null ? other$replicaAllocation != null : !this$replicaAllocation.equals(other$replicaAllocation))
            return false;
        // Reached only when all 24 fields matched.
        return true;
    }

    /**
     * Returns true for Partition and any subclass; a subclass that adds its own state should
     * override this so that equals stays symmetric with plain Partition instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Partition;
    }

    @Override
    public int hashCode() {
        // Folds every field that equals checks into one int, in the same field order as equals, so
        // equal records always give equal hashes. Each step multiplies the running value by 59 and
        // adds the field's hash, or 43 when the field is null.
        final int PRIME = 59;
        int result = 1;
        final Object $partitionId = this.getPartitionId();
        // Example with partitionId 7 and visibleVersion null: result starts at 1, becomes 1*59+7 =
        // 66, then 66*59+43 = 3937, and so on for the remaining 22 fields.
        result = result * PRIME + ($partitionId == null ? 43 : $partitionId.hashCode());
        final Object $visibleVersion = this.getVisibleVersion();
        result = result * PRIME + ($visibleVersion == null ? 43 : $visibleVersion.hashCode());
        final Object $buckets = this.getBuckets();
        result = result * PRIME + ($buckets == null ? 43 : $buckets.hashCode());
        final Object $replicationNum = this.getReplicationNum();
        result = result * PRIME + ($replicationNum == null ? 43 : $replicationNum.hashCode());
        final Object $tableCat = this.getTableCat();
        // After a few steps the multiplication exceeds the int range and wraps around under Java
        // arithmetic; the wrapped value is still the same for the same inputs, which is all that
        // consistency with equals requires.
        result = result * PRIME + ($tableCat == null ? 43 : $tableCat.hashCode());
        final Object $tableSchema = this.getTableSchema();
        result = result * PRIME + ($tableSchema == null ? 43 : $tableSchema.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        final Object $columnName = this.getColumnName();
        result = result * PRIME + ($columnName == null ? 43 : $columnName.hashCode());
        final Object $partitionName = this.getPartitionName();
        result = result * PRIME + ($partitionName == null ? 43 : $partitionName.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $conditions = this.getConditions();
        result = result * PRIME + ($conditions == null ? 43 : $conditions.hashCode());
        final Object $attributes = this.getAttributes();
        result = result * PRIME + ($attributes == null ? 43 : $attributes.hashCode());
        final Object $visibleVersionHash = this.getVisibleVersionHash();
        result = result * PRIME + ($visibleVersionHash == null ? 43 : $visibleVersionHash.hashCode());
        final Object $visibleVersionTime = this.getVisibleVersionTime();
        result = result * PRIME + ($visibleVersionTime == null ? 43 : $visibleVersionTime.hashCode());
        final Object $state = this.getState();
        result = result * PRIME + ($state == null ? 43 : $state.hashCode());
        final Object $range = this.getRange();
        result = result * PRIME + ($range == null ? 43 : $range.hashCode());
        final Object $distributionKey = this.getDistributionKey();
        result = result * PRIME + ($distributionKey == null ? 43 : $distributionKey.hashCode());
        final Object $storageMedium = this.getStorageMedium();
        result = result * PRIME + ($storageMedium == null ? 43 : $storageMedium.hashCode());
        final Object $cooldownTime = this.getCooldownTime();
        result = result * PRIME + ($cooldownTime == null ? 43 : $cooldownTime.hashCode());
        final Object $lastConsistencyCheckTime = this.getLastConsistencyCheckTime();
        result = result * PRIME + ($lastConsistencyCheckTime == null ? 43 : $lastConsistencyCheckTime.hashCode());
        final Object $dataSize = this.getDataSize();
        result = result * PRIME + ($dataSize == null ? 43 : $dataSize.hashCode());
        final Object $isInMemory = this.getIsInMemory();
        result = result * PRIME + ($isInMemory == null ? 43 : $isInMemory.hashCode());
        final Object $replicaAllocation = this.getReplicaAllocation();
        result = result * PRIME + ($replicaAllocation == null ? 43 : $replicaAllocation.hashCode());
        // Nothing is cached, so the hash is recomputed on every call and follows any change to a
        // field or to the contents of either map.
        return result;
    }

    /**
     * Leaves all 24 fields null; callers then fill them through setters.
     */
    public Partition() {
    }

    /**
     * Assigns every argument by position in declaration order; since most parameters are Strings,
     * swapping two of them still compiles, so callers, including build, must keep this exact
     * order.
     */
    public Partition(final String tableCat, final String tableSchema, final String tableName, final String columnName, final Integer partitionId, final String partitionName, final String createTime, final String updateTime, final Map<String, Object> conditions, final Map<String, Object> attributes, final Integer visibleVersion, final Integer buckets, final Integer replicationNum, final String visibleVersionHash, final String visibleVersionTime, final String state, final String range, final String distributionKey, final String storageMedium, final String cooldownTime, final String lastConsistencyCheckTime, final String dataSize, final String isInMemory, final String replicaAllocation) {
        this.tableCat = tableCat;
        this.tableSchema = tableSchema;
        this.tableName = tableName;
        this.columnName = columnName;
        this.partitionId = partitionId;
        this.partitionName = partitionName;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.conditions = conditions;
        this.attributes = attributes;
        this.visibleVersion = visibleVersion;
        this.buckets = buckets;
        this.replicationNum = replicationNum;
        this.visibleVersionHash = visibleVersionHash;
        this.visibleVersionTime = visibleVersionTime;
        this.state = state;
        this.range = range;
        this.distributionKey = distributionKey;
        this.storageMedium = storageMedium;
        this.cooldownTime = cooldownTime;
        this.lastConsistencyCheckTime = lastConsistencyCheckTime;
        this.dataSize = dataSize;
        this.isInMemory = isInMemory;
        this.replicaAllocation = replicaAllocation;
    }

    /**
     * Collects values field by field through chained calls, each setter returning the same
     * builder; build checks nothing, so fields that were never set arrive in the record as null.
     */
    public static class PartitionBuilder {
        private String tableCat;
        private String tableSchema;
        private String tableName;
        private String columnName;
        private Integer partitionId;
        private String partitionName;
        private String createTime;
        private String updateTime;
        private Map<String, Object> conditions;
        private Map<String, Object> attributes;
        private Integer visibleVersion;
        private Integer buckets;
        private Integer replicationNum;
        private String visibleVersionHash;
        private String visibleVersionTime;
        private String state;
        private String range;
        private String distributionKey;
        private String storageMedium;
        private String cooldownTime;
        private String lastConsistencyCheckTime;
        private String dataSize;
        private String isInMemory;
        private String replicaAllocation;

        /**
         * Package-private, so outside code reaches a builder only through Partition.builder().
         */
        PartitionBuilder() {
        }

        /**
         * Each of these setters overwrites the previous value; calling one twice keeps the last
         * value, and passing null resets the field to null.
         */
        public PartitionBuilder tableCat(final String tableCat) {
            this.tableCat = tableCat;
            return this;
        }

        public PartitionBuilder tableSchema(final String tableSchema) {
            this.tableSchema = tableSchema;
            return this;
        }

        public PartitionBuilder tableName(final String tableName) {
            this.tableName = tableName;
            return this;
        }

        public PartitionBuilder columnName(final String columnName) {
            this.columnName = columnName;
            return this;
        }

        public PartitionBuilder partitionId(final Integer partitionId) {
            this.partitionId = partitionId;
            return this;
        }

        public PartitionBuilder partitionName(final String partitionName) {
            this.partitionName = partitionName;
            return this;
        }

        public PartitionBuilder createTime(final String createTime) {
            this.createTime = createTime;
            return this;
        }

        public PartitionBuilder updateTime(final String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        /**
         * Stores the map reference, which build then hands to the record as is, so several records
         * built from one builder share the same map object.
         */
        public PartitionBuilder conditions(final Map<String, Object> conditions) {
            this.conditions = conditions;
            return this;
        }

        public PartitionBuilder attributes(final Map<String, Object> attributes) {
            this.attributes = attributes;
            return this;
        }

        public PartitionBuilder visibleVersion(final Integer visibleVersion) {
            this.visibleVersion = visibleVersion;
            return this;
        }

        public PartitionBuilder buckets(final Integer buckets) {
            this.buckets = buckets;
            return this;
        }

        public PartitionBuilder replicationNum(final Integer replicationNum) {
            this.replicationNum = replicationNum;
            return this;
        }

        public PartitionBuilder visibleVersionHash(final String visibleVersionHash) {
            this.visibleVersionHash = visibleVersionHash;
            return this;
        }

        public PartitionBuilder visibleVersionTime(final String visibleVersionTime) {
            this.visibleVersionTime = visibleVersionTime;
            return this;
        }

        public PartitionBuilder state(final String state) {
            this.state = state;
            return this;
        }

        public PartitionBuilder range(final String range) {
            this.range = range;
            return this;
        }

        public PartitionBuilder distributionKey(final String distributionKey) {
            this.distributionKey = distributionKey;
            return this;
        }

        public PartitionBuilder storageMedium(final String storageMedium) {
            this.storageMedium = storageMedium;
            return this;
        }

        public PartitionBuilder cooldownTime(final String cooldownTime) {
            this.cooldownTime = cooldownTime;
            return this;
        }

        public PartitionBuilder lastConsistencyCheckTime(final String lastConsistencyCheckTime) {
            this.lastConsistencyCheckTime = lastConsistencyCheckTime;
            return this;
        }

        public PartitionBuilder dataSize(final String dataSize) {
            this.dataSize = dataSize;
            return this;
        }

        public PartitionBuilder isInMemory(final String isInMemory) {
            this.isInMemory = isInMemory;
            return this;
        }

        public PartitionBuilder replicaAllocation(final String replicaAllocation) {
            this.replicaAllocation = replicaAllocation;
            return this;
        }

        /**
         * Creates a new Partition on every call from the builder's current values; the builder
         * keeps its state, so it can be changed and built again, and later builder changes do not
         * reach earlier results except through shared map references.
         */
        public Partition build() {
            return new Partition(this.tableCat, this.tableSchema, this.tableName, this.columnName, this.partitionId, this.partitionName, this.createTime, this.updateTime, this.conditions, this.attributes, this.visibleVersion, this.buckets, this.replicationNum, this.visibleVersionHash, this.visibleVersionTime, this.state, this.range, this.distributionKey, this.storageMedium, this.cooldownTime, this.lastConsistencyCheckTime, this.dataSize, this.isInMemory, this.replicaAllocation);
        }

        @Override
        public String toString() {
            // Reads the fields directly instead of through getters, showing the values a build
            // call would use at this moment.
            return "Partition.PartitionBuilder(tableCat=" + this.tableCat + ", tableSchema=" + this.tableSchema + ", tableName=" + this.tableName + ", columnName=" + this.columnName + ", partitionId=" + this.partitionId + ", partitionName=" + this.partitionName + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + ", conditions=" + this.conditions + ", attributes=" + this.attributes + ", visibleVersion=" + this.visibleVersion + ", buckets=" + this.buckets + ", replicationNum=" + this.replicationNum + ", visibleVersionHash=" + this.visibleVersionHash + ", visibleVersionTime=" + this.visibleVersionTime + ", state=" + this.state + ", range=" + this.range + ", distributionKey=" + this.distributionKey + ", storageMedium=" + this.storageMedium + ", cooldownTime=" + this.cooldownTime + ", lastConsistencyCheckTime=" + this.lastConsistencyCheckTime + ", dataSize=" + this.dataSize + ", isInMemory=" + this.isInMemory + ", replicaAllocation=" + this.replicaAllocation + ")";
        }
    }
}
