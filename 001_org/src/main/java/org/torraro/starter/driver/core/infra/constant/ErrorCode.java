/*
 * Error-code strings for the driver; each constant is only a key, so changing its text changes the
 * code that callers, and anything keyed on it, see.
 */
package org.torraro.starter.driver.core.infra.constant;

public final class ErrorCode {

    public static final String ACCESS_DENIED = "diver.access_denied";

    public static final String OPERATE_DENIED = "diver.operate_denied";

    public static final String ENTITY_TYPE_ERROR = "diver.entity_type_error";

    /**
     * Keys from here on share the "driver." prefix.
     */
    public static final String NO_PERMISSION = "driver.no_permission";

    public static final String JSON_FAILED = "driver.json_failed";

    public static final String NO_ACCESS_COLUMN = "driver.no_access_column";


    public static final String NO_IMPLEMENT = "driver.no_implement";

    public static final String NO_IMPLEMENT_INDEX = "driver.no_implement_index";
    /**
     * 必传参数
     */
    public static final String SCHEMA_MUST_NOT_NULL = "driver.schema_must_not_null";

    /**
     * Raised when a feature depends on a database version the driver does not handle.
     */
    public static final String VERSION_NOT_SUPPORT = "driver.version_not_support";

    /**
     * Used when a row-level permission has no value to apply.
     */
    public static final String ROW_PERMISSION_NO_VALUE ="driver.row_permission_no_value";
    /**
     * 缺少参数
     */
    public static final String PARAM_REQUIRED = "driver.param_required";

}
