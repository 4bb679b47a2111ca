/*
 * Builds comparators for sorting alarm definitions. The static getComparator picks the subclass
 * from the OrderBy key and creates a new instance on each call, passing the requested Order
 * through, so no factory instance is needed to use it.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

/**
 * 告警比较器生成工厂
 *
 */
public class AlarmComparatorFactory {
    /**
     * AlarmComparatorFactory 工厂唯一实例
     */
    private static AlarmComparatorFactory comparatorFactory = new AlarmComparatorFactory();

    private AlarmComparatorFactory() {

    }

    /**
     * 获取唯一实例
     * @return 工厂唯一实例
     */
    public static AlarmComparatorFactory getInstance() {
        if (comparatorFactory == null) {
            comparatorFactory = new AlarmComparatorFactory();
        }
        return comparatorFactory;
    }

    public static AlarmComparator getComparator(AlarmComparator.OrderBy orderType, AlarmComparator.Order order) {
        // Switching on a null orderType throws NullPointerException.
        switch (orderType) {
            case ID:
                return new AlarmIdComparator(order);
            case NAME:
                return new AlarmNameComparator(order);
            case LEVEL:
                return new AlarmLevelComparator(order);
            case SHIELD_STATUS:
                return new AlarmShieldStatusComparator(order);
            // Any OrderBy constant not listed above goes to the ID comparator, still with the
            // caller's Order.
            default:
                 /*
                 * 默认ID升序排序
                 */
                break;
        }
        return new AlarmIdComparator(order);
    }
}
