/*
 * Creates the comparator for a requested sort column and direction. It returns a new
 * ClientAddrComparator, ClientPathComparator, ComponentListComparator or InstallTimeComparator
 * carrying the given Order. getComparator is static, so it works without the single instance that
 * getInstance hands out.
 */
package com.huawei.bigdata.om.web.comparator.clientadmincomparator;

/**
 * Client管理的比较器的工厂类
 */
public class ClientAdminComparatorFactory {

    private static ClientAdminComparatorFactory comparatorFactory = new ClientAdminComparatorFactory();

    private ClientAdminComparatorFactory() {
    }

    /**
     * getInstance
     *
     * @return ClientAdminComparatorFactory
     */
    public static ClientAdminComparatorFactory getInstance() {
        if (comparatorFactory == null) {
            comparatorFactory = new ClientAdminComparatorFactory();
        }
        return comparatorFactory;
    }

    /**
     * 创建比较器
     *
     * @param orderType 排序类型
     * @param orderName 排序顺序
     * @return ClientAdminComparator
     */
    public static ClientAdminComparator getComparator(ClientAdminComparator.OrderBy orderType, ClientAdminComparator.Order orderName) {
        // Each call builds a new comparator. The Order is passed on unchanged and decides the
        // direction only when compare runs.
        switch (orderType) {
            case CLIENT_ADDR:
                return new ClientAddrComparator(orderName);
            case CLIENT_PATH:
                return new ClientPathComparator(orderName);
            case COMPONENT_LIST:
                return new ComponentListComparator(orderName);
            case INSTALL_TIME:
                return new InstallTimeComparator(orderName);
            default:
                return new ClientAddrComparator(orderName);
        }
    }
}
