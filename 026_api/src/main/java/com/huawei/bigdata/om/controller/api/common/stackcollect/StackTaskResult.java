/*
 * Holds the progress and outcome of an asynchronous stack collection task, with JAXB field mapping
 * and Lombok accessors; updateProgress turns the instance counters and task state into a
 * percentage.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 栈采集异步任务结果
 *
 */
@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stackTaskResult")
public class StackTaskResult
{
    /**
     * A new result counts as in progress until its state is changed.
     */
    private StackTaskState taskState = StackTaskState.INPROGRESS;

    // 采集进度
    private int progress;

    // 总的实例数量
    private int totalInstanceNum;

    // 已经操作成功的实例数量
    private int successInstanceNum;

    // 已经操作失败的实例数量
    private int failedInstanceNum;

    // 操作失败实例列表
    private List<StackInstance> failedInstances = new ArrayList<StackInstance>();

    // 错误码
    private String errorCode;

    /**
     * 更新进度
     */
    public void updateProgress()
    {
        // Any finished state reports 100 whatever the counters say.
        if (taskState != StackTaskState.INPROGRESS)
        {
            progress = 100;
            return;
        }

        // 一个实例都没有的话，进度设置为0
        if (totalInstanceNum == 0)
        {
            // Guards the division below against a zero total.
            progress = 0;
            return;
        }

        // Integer division truncates: 3 succeeded plus 1 failed out of 7 gives 400 / 7 = 57.
        progress = (successInstanceNum + failedInstanceNum) * 100 / totalInstanceNum;
    }
}
