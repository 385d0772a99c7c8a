/*
 * Mutable data holders for a user list reply: Response pairs a status, return code and message
 * with a list of User records made only of string fields, all given Lombok getters, setters,
 * equality and toString.
 */
package org.torraro.platform.app.service.datasync.provider.szrmyy.entity;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class UserParser {

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Response {
        private int status;
        private String return_code;
        private String return_msg;
        /**
         * Null until set, like every String field here; status defaults to zero.
         */
        private List<User> userlist;
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class User {
        private String login_id;
        private String dept_name;
        private String of_id;
        private String usr_name;
        private String usr_id;
        private String job_name;
    }
}
