/*
 * Holds one column of a seed-data record: its name, a value or a ref, an optional language, flags
 * for unique, primary and insert-only, and a type. The static builders cover the common shapes,
 * and every setter returns this so calls can be chained. equals and hashCode compare all fields
 * except type, so two fields differing only in type are equal and hash alike, though toString
 * still prints type.
 */
package org.torraro.boot.admin.seeddata.api.vo;

import java.util.Objects;

import org.springframework.lang.Nullable;

/**
 * 字段信息
 *
 */
public class FieldData {

    private String name;
    private String value;
    private String ref;
    private String language;
    /**
     * Boolean wrappers, so each flag may be null (unset) as well as true or false; each builder
     * sets only the flag it is named for.
     */
    private Boolean unique;
    private Boolean primary;
    private Boolean insertOnly;
    private String type;

    /**
     * Primary-key field with no value, the same as buildForPrimary(name, null).
     */
    public static FieldData buildForPrimary(String name) {
        return buildForPrimary(name, null);
    }

    /**
     * value may be null; primary is set to true, but unique is left untouched.
     */
    public static FieldData buildForPrimary(String name, @Nullable String value) {
        FieldData field = new FieldData();
        field.setName(name);
        field.setPrimary(true);
        field.setValue(value);
        return field;
    }

    public static FieldData buildForUnique(String name, String value) {
        FieldData field = new FieldData();
        field.setName(name);
        field.setValue(value);
        field.setUnique(true);
        return field;
    }

    /**
     * Unique field identified by ref instead of a value; value stays null.
     */
    public static FieldData buildForUniqueRef(String name, String ref) {
        FieldData field = new FieldData();
        field.setName(name);
        field.setRef(ref);
        field.setUnique(true);
        return field;
    }

    /**
     * Plain field: every flag and ref, language and type are left null.
     */
    public static FieldData build(String name, String value) {
        FieldData field = new FieldData();
        field.setName(name);
        field.setValue(value);
        return field;
    }

    /**
     * Field carrying a value for one language; every flag stays null.
     */
    public static FieldData buildForLanguage(String name, String value, String language) {
        FieldData field = new FieldData();
        field.setName(name);
        field.setValue(value);
        field.setLanguage(language);
        return field;
    }

    public String getName() {
        return name;
    }

    public FieldData setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public FieldData setValue(String value) {
        this.value = value;
        return this;
    }

    public String getRef() {
        return ref;
    }

    public FieldData setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public Boolean getUnique() {
        return unique;
    }

    public FieldData setUnique(Boolean unique) {
        this.unique = unique;
        return this;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public FieldData setPrimary(Boolean primary) {
        this.primary = primary;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public FieldData setLanguage(String language) {
        this.language = language;
        return this;
    }

    public Boolean getInsertOnly() {
        return insertOnly;
    }

    public FieldData setInsertOnly(Boolean insertOnly) {
        this.insertOnly = insertOnly;
        return this;
    }

    public String getType() {
        return type;
    }

    public FieldData setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Compares name, value, ref, language and the three flags but not type; keep it in step with
     * hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FieldData fieldData = (FieldData) o;
        return Objects.equals(name, fieldData.name) &&
                Objects.equals(value, fieldData.value) &&
                Objects.equals(ref, fieldData.ref) &&
                Objects.equals(language, fieldData.language) &&
                Objects.equals(unique, fieldData.unique) &&
                Objects.equals(primary, fieldData.primary) &&
                Objects.equals(insertOnly, fieldData.insertOnly);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so equal objects hash alike.
        return Objects.hash(name, value, ref, language, unique, primary, insertOnly);
    }

    @Override
    public String toString() {
        return "FieldData{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", ref='" + ref + '\'' +
                ", language='" + language + '\'' +
                ", unique=" + unique +
                ", primary=" + primary +
                ", insertOnly=" + insertOnly +
                ", type='" + type + '\'' +
                '}';
    }
}
