/*
 * Doubly linked list node wrapping one CommandHandler, with next and pre links for walking
 * handlers forward or backward.
 */
package com.huawei.bigdata.om.controller.operation;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
@Builder
@Data
public class CommandHandlerNode {
    CommandHandler commandHandler;
    CommandHandlerNode next;
    CommandHandlerNode pre;

    public CommandHandlerNode(CommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }
}
