/*
 * Subclasses implement only ascComparator; compare either calls it directly or calls it with the
 * arguments swapped, based on the direction given to the package-private constructor. The OrderBy
 * and Order enums resolve lowercase request strings into a sort field and a direction.
 * nameOfParameter converts snake_case parameter names into OrderBy strings, so a request value
 * passes through nameOfParameter and getOrderBy before the factory builds the comparator.
 */
package com.huawei.bigdata.om.web.comparator.servicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APIService;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Orders services by a chosen field, ascending or descending.
 */
public abstract class ServiceComparator implements Comparator<APIService>, Serializable {

    public enum OrderBy{
        NAME("name"),
        COMPONENT_NAME("componentName"),
        DISPLAY_NAME("displayName"),
        RUNNING_STATUS("runningStatus"),
        CONFIG_STATUS("configStatus");

        private String name;

        OrderBy(String name) {
            this.name = name;
        }

        /**
         * Compares against the camelCase names, case-sensitively; returns null when nothing
         * matches, including for a null argument.
         */
        public static OrderBy getOrderBy(String serviceName) {
            OrderBy[] orderBys = OrderBy.values();
            for (OrderBy type : orderBys) {
                if (StringUtils.equals(type.getName(), serviceName)) {
                    return type;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }
    }

    public enum Order {
        DESC("desc"), ASC("asc");

        private String name;

        Order(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Only the exact strings asc and desc resolve; anything else, uppercase included, gives
         * null.
         */
        public static Order getOrder(String name) {
            Order[] types = Order.values();
            for (Order type : types) {
                if (StringUtils.equals(type.getName(), name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private Order order;
    ServiceComparator(Order order) {
        this.order = order;
    }

    @Override
    public int compare(APIService o1, APIService o2) {
        // The order must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (this.order) {
            case ASC:
                return ascComparator(o1, o2);
            case DESC:
                return descComparator(o1, o2);
            default:
                return ascComparator(o1, o2);
        }
    }

    public abstract int ascComparator(APIService o1, APIService o2);

    /**
     * Swapping the arguments moves nulls to the end and avoids negating a result that could
     * overflow.
     */
    private int descComparator(APIService o1, APIService o2) {
        return ascComparator(o2, o1);
    }

    /**
     * Treats null as smaller than any string and two nulls as equal, otherwise uses case-sensitive
     * String.compareTo; for example ("b", null) gives 1, so a null sorts first ascending.
     */
    int compareToString(String s1, String s2) {
        if (s1 == null) {
            return (s2 == null) ? 0 : (-1);
        }
        if (s2 == null) {
            return 1;
        }
        return s1.compareTo(s2);
    }

    /**
     * Maps a snake_case parameter to an OrderBy name, for example running_status becomes
     * runningStatus, which getOrderBy resolves to RUNNING_STATUS; unknown or null input gives
     * null.
     */
    public static String nameOfParameter(String param) {
        if (StringUtils.equals("component", param)) {
            return OrderBy.COMPONENT_NAME.getName();
        } else if (StringUtils.equals("service_name", param)) {
            return OrderBy.NAME.getName();
        } else if (StringUtils.equals("display_name", param)) {
            return OrderBy.DISPLAY_NAME.getName();
        } else if (StringUtils.equals("running_status", param)) {
            return OrderBy.RUNNING_STATUS.getName();
        } else if (StringUtils.equals("config_status", param)) {
            return OrderBy.CONFIG_STATUS.getName();
        }
        return null;
    }
}
