/*
 * Exposes the listener's upload count through the server's monitoring interface. Its instance name
 * is taken from the listener's configuration, and the count is read from the listener on each
 * request.
 */
package com.belratia.ds.log;

import com.unboundid.directory.sdk.common.api.MonitorProvider;
import com.unboundid.ldap.sdk.Attribute;

import java.util.ArrayList;
import java.util.List;

public class S3LogRotationListenerMonitorProvider
        extends MonitorProvider
{
 
  private final S3LogRotationListener parent;

  S3LogRotationListenerMonitorProvider(S3LogRotationListener parent)
  {
    this.parent = parent;
  }


    @Override
    public String getExtensionName() {
      return "S3LogRotationListenerMonitorProvider";
    }

    @Override
    public String[] getExtensionDescription() {
      return new String[]
      { "Monitor provider for the S3 Log Rotation Listener" };
    }

    /**
     * {@inheritDoc}
     */
    @Override()
    public String getMonitorInstanceName()
    {
      final String suffix = "-monitor";

      final String name;
      // Falls back to a fixed name when the parent or its configuration is not yet set; for
      // example, a config named "s3-logs" yields "s3-logs-monitor", and otherwise the result is
      // "default-S3LogRotationListener-monitor".
      if ((parent != null) &&
              (parent.config != null) &&
              (parent.config.getConfigObjectName() != null))
      {
        name =  parent.config.getConfigObjectName();
      }
      else
      {
        name = "default-S3LogRotationListener";
      }

      return name + suffix;
    }

  @Override
  public List<Attribute> getMonitorAttributes() {
    List<Attribute> result = new ArrayList<>();
    // Reads the counter at call time, so each monitor request reports the current upload total as
    // a string.
    result.add(new Attribute("rotated-file-count", parent.rotatedFileCount.toString()));
    return result;
  }
}
