/*
 * Provides the shared base for ordering light services by one field in either direction. A
 * subclass supplies only the ascending comparison, and compare either calls it or calls it with
 * the arguments swapped, depending on the order fixed at construction. Two nested enums map
 * lowercase request strings to sort fields and directions. nameOfParameter turns snake_case
 * parameter names into OrderBy strings, so a caller can chain nameOfParameter, OrderBy.getOrderBy
 * and the factory.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

import com.huawei.bigdata.om.web.api.model.service.APILightService;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public abstract class LightServiceComparator implements Comparator<APILightService>, Serializable {

    public enum OrderBy{
        NAME("name"), COMPONENT_NAME("componentName"), DISPLAY_NAME("displayName"), RUNNING_STATUS("runningStatus"),CONFIG_STATUS("configStatus");

        private String name;

        OrderBy(String name) {
            this.name = name;
        }

        /**
         * Matches the exact camelCase name, case-sensitively; returns null when nothing matches,
         * including for a null argument.
         */
        public static OrderBy getOrderBy(String lightServiceName) {
            OrderBy[] orderBys = OrderBy.values();
            for (OrderBy type : orderBys) {
                if (StringUtils.equals(type.getName(), lightServiceName)) {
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

        /**
         * Accepts only the exact strings asc and desc; anything else, uppercase included, gives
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

        public String getName() {
            return name;
        }
    }

    private Order order;
    LightServiceComparator(Order order) {
        this.order = order;
    }

    @Override
    public int compare(APILightService o1, APILightService o2) {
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

    public abstract int ascComparator(APILightService o1, APILightService o2);

    /**
     * Swaps the arguments instead of negating the result, so nulls move to the end and no negation
     * can overflow.
     */
    private int descComparator(APILightService o1, APILightService o2) {
        return ascComparator(o2, o1);
    }

    /**
     * Treats null as smaller than any string and two nulls as equal, otherwise uses case-sensitive
     * String.compareTo; for example (null, "a") gives -1, so nulls lead in ascending order and
     * trail in descending order.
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
     * Translates a snake_case request parameter into an OrderBy name, for example service_name
     * becomes name, which getOrderBy resolves to NAME; unknown or null input gives null.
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
