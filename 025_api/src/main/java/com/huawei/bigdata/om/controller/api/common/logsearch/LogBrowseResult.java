/*
 * Carries the result of browsing a log: the start and end line numbers of the excerpt, plus its
 * lines as LogContent entries. It maps to XML through field access and can also travel in Hadoop's
 * binary Writable form.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * 
 * Description: 数据模型类：日志浏览的返回结果
 * 
 */
@XmlRootElement(name = "logBrowseResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class LogBrowseResult implements Writable
{
  // 日志截取开始行号，默认为0
  private int startLineNo;
  
  // 日志截取结束行号，默认为0
  private int endLineNo;
  
  private List<LogContent> contentList = new ArrayList<LogContent>();
  
  @Override
  public void readFields(DataInput in)
      throws IOException
  {
    // Reads the two line numbers in the same order that write emits them. The binary form carries
    // only these two numbers, so contentList keeps whatever it already holds.
    this.startLineNo = WritableUtils.readVInt(in);
    this.endLineNo = WritableUtils.readVInt(in);
  }
  
  @Override
  public void write(DataOutput out)
      throws IOException
  {
    WritableUtils.writeVInt(out, this.startLineNo);
    WritableUtils.writeVInt(out, this.endLineNo);
  }
  
  @Override
  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("startLineNo: [").append(this.startLineNo).append("], ")
        .append("endLineNo: [")
        .append(this.endLineNo)
        .append("]. ");
    return buff.toString();
  }
}
