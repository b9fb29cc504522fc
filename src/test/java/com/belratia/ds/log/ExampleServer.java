package com.belratia.ds.log;

import com.unboundid.directory.sdk.common.api.MonitorProvider;
import com.unboundid.directory.sdk.common.config.LogFileRotationListenerConfig;
import com.unboundid.directory.sdk.common.types.RegisteredMonitorProvider;
import com.unboundid.directory.sdk.common.types.ServerContext;
import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.ArgumentParser;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the PingDirectory server, which loads S3LogRotationListener: it defines and parses the
 * listener's configuration arguments, hands it a configuration and a server context, initializes it,
 * calls it after the rotation of each file given as a trailing argument, prints its monitor entry and
 * finalizes it. Nothing else of the server is here.
 *
 * Usage: ExampleServer --bucket-name {bucket} [other listener arguments] {rotated-file} ...
 */
public class ExampleServer {

  final List<RegisteredMonitorProvider> registered = new ArrayList<>();

  final ServerContext serverContext = proxy(ServerContext.class, (proxy, method, args) -> {
    switch (method.getName()) {
      case "registerMonitorProvider":
        // Each registration proxy answers every method with the provider passed to
        // registerMonitorProvider, so getMonitorProvider returns it.
        RegisteredMonitorProvider registration = proxy(RegisteredMonitorProvider.class, (p, m, a) -> args[0]);
        registered.add(registration);
        return registration;
      case "deregisterMonitorProvider":
        // Removal compares by identity, so only the exact registration object handed out earlier
        // is dropped.
        registered.removeIf(earlier -> earlier == args[0]);
        return null;
      case "logMessage":
        System.out.println(args[0] + " " + args[1]);
        return null;
      default:
        // Any other server call throws, so a listener that relies on an unsupported method fails
        // loudly.
        throw new UnsupportedOperationException(method.getName());
    }
  });

  final S3LogRotationListener listener = new S3LogRotationListener();
  /**
   * A negative trailing-argument limit allows any number of rotated files.
   */
  final ArgumentParser parser = new ArgumentParser("example-server",
          "Stands in for the PingDirectory server", -1, "{rotated-file}");
  final LogFileRotationListenerConfig config;

  ExampleServer(String configObjectName, String... args) throws ArgumentException {
    listener.defineConfigArguments(parser);
    parser.parse(args);
    config = proxy(LogFileRotationListenerConfig.class, (proxy, method, a) -> {
      switch (method.getName()) {
        case "getConfigObjectName":
          return configObjectName;
        case "getServerContext":
          return serverContext;
        default:
          throw new UnsupportedOperationException(method.getName());
      }
    });
  }

  /**
   * Every call on the returned object goes to the handler; type must be an interface for Proxy to
   * accept it.
   */
  @SuppressWarnings("unchecked")
  public static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return (T) Proxy.newProxyInstance(ExampleServer.class.getClassLoader(), new Class<?>[]{type}, handler);
  }

  public static void main(String[] args) throws Exception {
    ExampleServer server = new ExampleServer("S3 Log Rotation Listener", args);
    server.listener.initializeLogFileRotationListener(server.serverContext, server.config, server.parser);
    for (String rotatedFile : server.parser.getTrailingArguments()) {
      server.listener.doPostRotationProcessing(new File(rotatedFile));
    }
    for (RegisteredMonitorProvider registration : server.registered) {
      MonitorProvider provider = registration.getMonitorProvider();
      System.out.println(provider.getMonitorInstanceName() + " " + provider.getMonitorAttributes());
    }
    server.listener.finalizeLogFileRotationListener();
  }
}
