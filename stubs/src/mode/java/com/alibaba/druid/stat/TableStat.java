package com.alibaba.druid.stat;

/**
 * Outer class only to nest {@link Mode}; its compiled form is dropped from the build output so the
 * library's own TableStat is used.
 */
public class TableStat {

    /**
     * Statement modes: the library's constants in their order and marks, then the modes the
     * driver starter tells apart (create, insert-select, index changes through alter, show index,
     * show create).
     */
    public enum Mode {
        Insert(1),
        Update(2),
        Delete(4),
        Select(8),
        Merge(16),
        Truncate(32),
        Alter(64),
        Drop(128),
        DropIndex(256),
        CreateIndex(512),
        Replace(1024),
        DESC(2048),
        Create(4096),
        InsertSelect(8192),
        AlterDropIndex(16384),
        AlterCreateIndex(32768),
        ShowIndex(65536),
        ShowCreate(131072);

        public final int mark;

        Mode(int mark) {
            this.mark = mark;
        }
    }
}
