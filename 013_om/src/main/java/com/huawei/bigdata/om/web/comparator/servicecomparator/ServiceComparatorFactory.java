/*
 * Builds a new service comparator for each requested field and direction. The private constructor
 * and getInstance expose a single factory object, but getComparator is static and can be called
 * without it.
 */
package com.huawei.bigdata.om.web.comparator.servicecomparator;

public class ServiceComparatorFactory {
    private static ServiceComparatorFactory comparatorFactory = new ServiceComparatorFactory();

    private ServiceComparatorFactory() {
    }

    public static ServiceComparatorFactory getInstance() {
        if (comparatorFactory == null) {
            comparatorFactory = new ServiceComparatorFactory();
        }
        return comparatorFactory;
    }

    public static ServiceComparator getComparator(ServiceComparator.OrderBy orderBy, ServiceComparator.Order order) {
        // orderBy must be non-null, since a switch on a null enum throws; order is not checked
        // here and only matters when compare runs.
        switch (orderBy) {
            case NAME:
                return new NameComparator(order);
            case COMPONENT_NAME:
                return new ComponentNameComparator(order);
            case DISPLAY_NAME:
                return new DisplayNameComparator(order);
            case RUNNING_STATUS:
                return new RunningStatusComparator(order);
            case CONFIG_STATUS:
                return new ConfigStatusComparator(order);
            default:
                return new NameComparator(order);
        }
    }

}
