/*
 * Groups string constants for employee record types and employment states.
 */
package org.torraro.platform.infra.common;

public class Constants {

    /**
     * Distinguishes whether a record is a unit or a user.
     */
    public interface employeeType{
        /**
         * 组织
         */
        public static final String UNIT = "unit";

        /**
         * 人员
         */
        public static final String USER = "user";
    }

    /**
     * Employment-state values, stored as upper-case strings.
     */
    public interface employeeStatus {
        /**
         * 在职
         */
        public static final String ON = "ON";

        /**
         * 试用期
         */
        public static final String TRIAL = "TRIAL";

        /**
         * 实习
         */
        public static final String INTERNSHIP = "INTERNSHIP";

        /**
         * 离职
         */
        public static final String LEAVE = "LEAVE";
    }

}
