/*
 * Mutable data holders for a department list reply: Response pairs a status, return code and
 * message with a list of Department records, and Lombok supplies getters, setters, equals,
 * hashCode and toString for both.
 */
package org.torraro.platform.app.service.datasync.provider.szrmyy.entity;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class DepartmentParser {

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Response {
        private int status;
        private String return_msg;
        private String return_code;
        /**
         * Null until set, so callers must check it before iterating; the int fields status, sort
         * and pk default to zero instead.
         */
        private List<Department> deptlist;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Department {
        private String deptid;
        private int sort;
        private String code;
        private String parent_cname;
        private String p_id;
        private String cname;
        private int pk;
    }
}
