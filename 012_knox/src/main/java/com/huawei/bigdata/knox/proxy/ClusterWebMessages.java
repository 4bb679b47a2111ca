/*
 * Declares log messages for Knox's i18n message framework. Each method logs its text at WARN,
 * filling {0} and {1} from its arguments, and @StackTrace adds the exception's stack trace only at
 * DEBUG.
 */
package com.huawei.bigdata.knox.proxy;

import org.apache.knox.gateway.i18n.messages.Message;
import org.apache.knox.gateway.i18n.messages.MessageLevel;
import org.apache.knox.gateway.i18n.messages.Messages;
import org.apache.knox.gateway.i18n.messages.StackTrace;

/**
 * Messages of the cluster web dispatches that Knox's own message interface lacks.
 */
@Messages(logger = "org.apache.knox.gateway")
public interface ClusterWebMessages {
  @Message( level = MessageLevel.WARN, text = "Failed to decode request parameter {0}: {1}")
  void unsupportedDecodeParameter(String name, @StackTrace( level = MessageLevel.DEBUG ) Exception e);

  @Message( level = MessageLevel.WARN, text = "Failed to encode request parameter {0}: {1}")
  void unsupportedEncodeParameter(String value, @StackTrace( level = MessageLevel.DEBUG ) Exception e);
}
