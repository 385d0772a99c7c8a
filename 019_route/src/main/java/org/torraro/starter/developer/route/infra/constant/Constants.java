/*
 * Holds service priority numbers, from SELF_DEVELOPER at 1000 up to OTHER_DEVELOPER at 20000, and
 * two developer metadata key names.
 */
package org.torraro.starter.developer.route.infra.constant;

public interface Constants {

    interface ServicePriority {

        int SELF_DEVELOPER = 1000;

        int ONLINE = 2000;

        int DEFAULT = 10000;

        int OTHER_DEVELOPER = 20000;
    }

    interface Policy {

        String METADATA_DEVELOPER = "developer";

        String METADATA_DEVELOPER_ROUTE_TAG = "DEVELOPER_ROUTE_TAG";
    }
}
