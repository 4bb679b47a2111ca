/*
 * Collects per-node outcomes of a task as pairs of a node and an integer, kept in separate success
 * and failure lists. Both lists default to CopyOnWriteArrayList, so concurrent callers can add
 * without locking and readers iterate over a snapshot.
 */
package com.huawei.bigdata.om.controller.operation.entity;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.util.Pair;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CallableData {
    private List<Pair<Node, Integer>> successNodes = new CopyOnWriteArrayList<>();
    private List<Pair<Node, Integer>> failureNodes = new CopyOnWriteArrayList<>();

    public CallableData() {}

    /**
     * Keeps the given list itself as successNodes, while failureNodes keeps its fresh default.
     */
    public CallableData(List<Pair<Node, Integer>> successNodes) {
        this.successNodes = successNodes;
    }

    public void addSuccessNode(Node node, Integer reason) {
        successNodes.add(new Pair<>(node, reason));
    }

    public List<Pair<Node, Integer>> getSuccessNodes() {
        return successNodes;
    }

    public void addFailureNode(Node node, Integer reason) {
        failureNodes.add(new Pair<>(node, reason));
    }

    public List<Pair<Node, Integer>> getFailureNodes() {
        return failureNodes;
    }

    /**
     * With these initialized builder fields, build() supplies new empty lists when none is set,
     * instead of nulls.
     */
    public static class CallableDataBuilder {
        private List<Pair<Node, Integer>> successNodes = new CopyOnWriteArrayList<>();
        private List<Pair<Node, Integer>> failureNodes = new CopyOnWriteArrayList<>();
    }
}
