package com.huawei.bigdata.executor.domain;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An event the executor raises about a job: its name, where it comes from and when.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class Alarm {
    private String name;

    private String source;

    private Date occurTime;
}
