package com.huawei.bigdata.executor.service;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where a command line runs: the user, host, password and SSH port. An empty host means this
 * node.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Destination {
    private String userName;

    private String host;

    private String passW;

    private int port;
}
