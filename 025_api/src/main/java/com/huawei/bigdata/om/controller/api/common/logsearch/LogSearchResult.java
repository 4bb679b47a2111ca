/*
 * Holds what one node's log search returns for a request: the node, the request ID, whether the
 * search on that node has completed, and the matched items. It travels in Hadoop's Writable binary
 * form, and readFields must read the fields in exactly the order that write emits them.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import com.huawei.bigdata.om.controller.api.common.node.NodeID;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;
import org.apache.hadoop.util.ReflectionUtils;

/**
 * 从节点日志搜索服务中返回的中间数据结构
 * 
 */
public class LogSearchResult implements Writable
{
  private NodeID nodeId;
  
  private String requestId;
  
  private boolean completed;
  
  private List<LogSearchResultItem> items = new ArrayList<LogSearchResultItem>();
  
  @Override
  public void readFields(DataInput in)
      throws IOException
  {
    // A fresh NodeID is created before reading, so any previous nodeId is replaced rather than
    // reused.
    this.nodeId = (NodeID)ReflectionUtils.newInstance(NodeID.class, null);
    this.nodeId.readFields(in);
    this.requestId = WritableUtils.readString(in);
    this.completed = in.readBoolean();
    // The count is a fixed four-byte int written by write. Items read here are appended to the
    // existing list.
    int size = in.readInt();
    for (int i = 0; i < size; i++) {
      LogSearchResultItem item = (LogSearchResultItem) ReflectionUtils.newInstance(LogSearchResultItem.class,
          null);
      item.readFields(in);
      this.items.add(item);
    }
  }
  
  @Override
  public void write(DataOutput out)
      throws IOException
  {
    // nodeId must be set before writing, since it is written first with no null check.
    this.nodeId.write(out);
    WritableUtils.writeString(out, this.requestId);
    out.writeBoolean(this.completed);
    int size = items.size();
    out.writeInt(size);
    for (LogSearchResultItem item : items) {
      item.write(out);
    }
  }
  
  public String getRequestId()
  {
    return requestId;
  }
  
  public void setRequestId(String requestId)
  {
    this.requestId = requestId;
  }
  
  public List<LogSearchResultItem> getItems()
  {
    return items;
  }
  
  public void setItems(List<LogSearchResultItem> items)
  {
    this.items = items;
  }
  
  @Override
  public String toString()
  {
    // Concatenates the items' strings with no separator, so an empty list gives an empty string.
    StringBuffer buff = new StringBuffer();
    for (LogSearchResultItem logSearchResultItem : this.items) {
      buff.append(logSearchResultItem.toString());
    }
    return buff.toString();
  }
  
  public boolean isCompleted()
  {
    return completed;
  }
  
  public void setCompleted(boolean completed)
  {
    this.completed = completed;
  }
  
  public NodeID getNodeId()
  {
    return nodeId;
  }
  
  public void setNodeId(NodeID nodeId)
  {
    this.nodeId = nodeId;
  }
}
