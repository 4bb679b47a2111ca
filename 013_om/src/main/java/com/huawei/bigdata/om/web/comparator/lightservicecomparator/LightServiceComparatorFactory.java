/*
 * Builds the comparator for a sort field and direction, creating a new instance on each call so
 * every comparator carries its own order. The private constructor and getInstance expose one
 * shared factory object, but getComparator is static and can be called without it.
 */
package com.huawei.bigdata.om.web.comparator.lightservicecomparator;

public class LightServiceComparatorFactory {
    private static LightServiceComparatorFactory comparatorFactory = new LightServiceComparatorFactory();

    private LightServiceComparatorFactory() {
    }

    public static LightServiceComparatorFactory getInstance() {
        if (comparatorFactory == null) {
            comparatorFactory = new LightServiceComparatorFactory();
        }
        return comparatorFactory;
    }

    public static LightServiceComparator getComparator(LightServiceComparator.OrderBy orderBy, LightServiceComparator.Order order) {
        // orderBy must be non-null, since a switch on a null enum throws; order is passed through
        // unchecked, so a null order only fails later, inside compare.
        switch (orderBy) {
            case NAME:
                return new NameComparatorLight(order);
            case COMPONENT_NAME:
                return new ComponentNameComparatorLight(order);
            case DISPLAY_NAME:
                return new DisplayNameComparatorLight(order);
            case RUNNING_STATUS:
                return new RunningStatusComparatorLight(order);
            case CONFIG_STATUS:
                return new ConfigStatusComparatorLight(order);
            default:
                return new NameComparatorLight(order);
        }
    }
}
