/*
 * Hands out increasing long IDs from an atomic counter, so concurrent callers each get a distinct
 * value; setLargestSeenId reseeds it so the next ID follows the given one.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.command.intf.UniqueIdGenerator;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Simple thread-safe ID generator class that uses Atomic long.
 */
@Component
public class SimpleUniqueLongIdGenerator implements UniqueIdGenerator<Long>
{

  AtomicLong currValue = new AtomicLong();

  @Override
  public Long next()
  {
    // The counter starts at zero, so the first ID is 1.
    return currValue.incrementAndGet();
  }

  @Override
  public void setLargestSeenId(Long largestSeenTillNow)
  {
    currValue.set(largestSeenTillNow);
  }

}
