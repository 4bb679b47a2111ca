/*
 * Declares Knox i18n log messages under the gateway logger; Knox's MessagesFactory supplies an
 * implementation that fills each {n} placeholder from the method arguments, as
 * ReplaceFunctionProcessor does for its debug line.
 */
package com.huawei.mrs.knox.message;

import org.apache.knox.gateway.i18n.messages.Message;
import org.apache.knox.gateway.i18n.messages.MessageLevel;
import org.apache.knox.gateway.i18n.messages.Messages;

@Messages(logger = "org.apache.knox.gateway")
public interface MrsGatewayMessage {
  @Message( level = MessageLevel.INFO, text = "Contribute custom rewrite servlet filter: {0}")
  void contributeCustomFilter(String filter);

  @Message( level = MessageLevel.DEBUG, text = "After replace function: resource {0} is resolved to {1}")
  void resolveReplaceFunction(String original, String resolve);
}
