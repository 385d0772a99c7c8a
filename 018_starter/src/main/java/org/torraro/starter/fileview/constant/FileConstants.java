/*
 * Groups string constants in nested holder classes: two single-letter codes under FileIdType and
 * four preview type names under PreviewType.
 */
package org.torraro.starter.fileview.constant;

public class FileConstants {
    public static class FileIdType {
        public static final String URL = "U";
        public static final String KEY = "K";

        /**
         * A private constructor keeps this holder from being instantiated.
         */
        private FileIdType() {
        }
    }

    /**
     * 预览类型
     */
    public static final class PreviewType {
        public static final String AS = "aspose";
        public static final String KK = "kkFileView";
        public static final String ON = "onlyOffice";
        public static final String HO = "hoffice";

        private PreviewType() {
            // empty constructor
        }
    }
}
