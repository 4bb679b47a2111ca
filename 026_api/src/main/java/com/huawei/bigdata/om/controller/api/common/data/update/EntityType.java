/*
 * Kinds of entity an operation can target. Each has a fixed integer code, from 1 for HOST up to 5
 * for CLUSTER.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

public enum EntityType {
    /**
     * ノードエンティティ。
     */
    HOST(1),

    /**
     * インスタンスエンティティ。
     *
     */
    INSTANCE(2),

    /**
     * ロールエンティティ。
     *
     */
    ROLE(3),

    /**
     * サービスエンティティ。
     *
     */
    SERVICE(4),

    /**
     * クラスターエンティティ。
     *
     */
    CLUSTER(5);

    private int type;

    private EntityType(int type) {
        this.type = type;
    }

    /**
     * Returns that code; for example, ROLE gives 3, while its ordinal is 2.
     */
    public int getType() {
        return type;
    }
}
