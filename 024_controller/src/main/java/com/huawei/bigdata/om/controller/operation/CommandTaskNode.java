/*
 * Doubly linked list node holding a task and its id; next and pre are package-visible so code in
 * this package can relink nodes.
 */
package com.huawei.bigdata.om.controller.operation;

public class CommandTaskNode {
    long id;
    CommandTask commandTask;
    CommandTaskNode next;
    CommandTaskNode pre;

    public CommandTaskNode(long id, CommandTask commandTask) {
        this.id = id;
        this.commandTask = commandTask;
    }

    public long getId() {
        return id;
    }

    public CommandTaskNode getPre() {
        return pre;
    }
}
