package com.huawei.bigdata.executor.service.beans;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The users the manager lists.
 */
@Data
public class QueryUserResponse {
    private List<ManagerUser> users = new ArrayList<>();
}
