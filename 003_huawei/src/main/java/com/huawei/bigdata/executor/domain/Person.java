package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * A person of the sample person service.
 */
@Data
public class Person {
}
