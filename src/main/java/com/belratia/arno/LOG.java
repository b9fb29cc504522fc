/*
 * Formats a message as extension name, config object name and text joined by " - ", then writes it
 * both to the server log at NOTICE severity and to standard output.
 */
package com.belratia.arno;

import com.unboundid.directory.sdk.common.config.GenericConfig;
import com.unboundid.directory.sdk.common.internal.UnboundIDExtension;
import com.unboundid.directory.sdk.common.types.LogSeverity;
import com.unboundid.directory.sdk.sync.types.SyncServerContext;

public class LOG {
  public static void out(String text, UnboundIDExtension ext, GenericConfig config, SyncServerContext serverContext){
    String message=ext.getExtensionName()+" - "+config.getConfigObjectName()+" - "+text;
    serverContext.logMessage(LogSeverity.NOTICE,message);
    System.out.println(message);
  }
}
