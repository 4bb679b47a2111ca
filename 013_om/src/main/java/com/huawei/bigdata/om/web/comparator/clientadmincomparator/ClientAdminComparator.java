/*
 * Serves as the base for the client-list comparators: each subclass supplies only the ascending
 * comparison. compare picks ascending or descending from the Order fixed at construction, and gets
 * descending by swapping the arguments. compareToString gives every subclass the same null-first
 * string ordering. The nested enums turn request strings such as "install_time" or "desc" into the
 * constants the factory takes.
 */
package com.huawei.bigdata.om.web.comparator.clientadmincomparator;

import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Client管理的比较器，进行排序功能时调用的抽象类，根据ASC、DESC进行分类（大同小异），每种比较器需实现的方法相同，简化了比较器的实现。
 */
public abstract class ClientAdminComparator implements Comparator<APIClusterClientInfo>, Serializable {
    private Order order;

    /**
     * 构造函数
     *
     * @param order the order type
     */
    ClientAdminComparator(Order order) {
        this.order = order;
    }

    @Override
    public int compare(APIClusterClientInfo left, APIClusterClientInfo right) {
        // The direction is chosen on every comparison. order is set once in the constructor and
        // never changed afterwards.
        switch (order) {
            case DESC:
                return descComparator(left, right);
            case ASC:
                return ascComparator(left, right);
            default:
                return ascComparator(left, right);
        }
    }

    /**
     * 升序比较器，如果 o1 < o2 返回 -1；
     * 如果 o1 > o2 返回 1；
     * 如果 o1 = o2 返回 0；
     *
     * @param left 比较项1
     * @param right 比较项2
     * @return 排序后序
     */
    public abstract int ascComparator(APIClusterClientInfo left, APIClusterClientInfo right);

    /**
     * 降序比较器，如果 o1 < o2 返回 1；
     * 如果 o1 > o2 返回 -1；
     * 如果 o1 = o2 返回 0；
     *
     * @param left 比较项1
     * @param right 比较项2
     * @return 排序后序
     */
    private int descComparator(APIClusterClientInfo left, APIClusterClientInfo right) {
        // Swapping the arguments reverses the whole ascending order, nulls included. Because
        // compareToString puts null first, descending sorts put null values last.
        return ascComparator(right, left);
    }

    /**
     * Helper for subclasses: null sorts first and two nulls tie. Otherwise it returns
     * String.compareTo, whose result matters only by its sign.
     */
    int compareToString(String leftClientInfo, String rightClientInfo) {
        if (leftClientInfo == null && rightClientInfo == null) {
            return 0;
        } else if (leftClientInfo == null) {
            return -1;
        } else if (rightClientInfo == null) {
            return 1;
        }

        return leftClientInfo.compareTo(rightClientInfo);
    }

    public enum OrderBy {
        CLIENT_ADDR("client_addr"),
        CLIENT_PATH("client_path"),
        COMPONENT_LIST("component_list"),
        INSTALL_TIME("install_time");

        /**
         * Matching is exact and case-sensitive against the stored lowercase name. "CLIENT_ADDR" or
         * null returns null, so callers must handle an unknown sort column.
         */
        public static OrderBy getOrderBy(String clientInfoname) {
            for (OrderBy type : OrderBy.values()) {
                if (StringUtils.equals(type.getName(), clientInfoname)) {
                    return type;
                }
            }
            return null;
        }

        private String name;

        public String getName() {
            return name;
        }

        OrderBy(String name) {
            this.name = name;
        }
    }

    // 排序类型， asc代表升序排序; desc代表降序排序
    public enum Order {
        DESC("desc"),
        ASC("asc");

        private String name;

        public String getName() {
            return name;
        }

        Order(String name) {
            this.name = name;
        }

        /**
         * Direction uses the same lookup: only "asc" and "desc" match, so "ASC" returns null.
         */
        public static Order getOrder(String clientInfoName) {
            for (Order type : Order.values()) {
                if (StringUtils.equals(type.getName(), clientInfoName)) {
                    return type;
                }
            }
            return null;
        }
    }
}
