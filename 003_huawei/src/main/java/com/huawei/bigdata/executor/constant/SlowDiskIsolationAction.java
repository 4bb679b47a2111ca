/*
 * Lists the disk isolation actions a request may name. Each constant carries the lowercase wire
 * value that isValidAction compares against incoming action strings.
 */
package com.huawei.bigdata.executor.constant;

public enum SlowDiskIsolationAction {
    // 卸载硬盘
    DETACH("detach"),
    // 挂载硬盘
    ATTACH("attach"),
    //智能隔离的开关
    START("start");
    private String name;

    SlowDiskIsolationAction(String name) {
        this.name = name;
    }

    public static boolean isValidAction(String name) {
        final SlowDiskIsolationAction[] actions = SlowDiskIsolationAction.values();
        for (SlowDiskIsolationAction action : actions) {
            // The match is exact and case-sensitive, so "Detach" fails, and a null name returns
            // false because equals on a non-null value never matches null.
            if (action.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }
}
