package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.command.intf.UniqueIdGenerator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple ID generator class that uses Atomic Integer. This class meets the request of
 * being thread-safe.
 * 
 */
public class SimpleUniqueIdGenerator implements UniqueIdGenerator<Integer>
{

  AtomicInteger currValue = new AtomicInteger();

  @Override
  public Integer next()
  {
    // Starts at 0, so the first id is 1. After setLargestSeenId(n), the next id is n + 1.
    return currValue.incrementAndGet();
  }

  @Override
  public void setLargestSeenId(Integer largestSeenTillNow)
  {
    // The argument is unboxed, so null throws NullPointerException.
    currValue.set(largestSeenTillNow);
  }

}
