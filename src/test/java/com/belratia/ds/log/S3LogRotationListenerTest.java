/*
 * Exercises the listener end to end against an S3 emulator from the s3proxy library, started once
 * for the class. Each start call creates a fresh bucket directory under target/s3, parses the
 * listener's arguments through ExampleServer and initializes the listener. The tests then hand it
 * rotated files and check the uploaded bytes in that directory and the attributes of the single
 * registered monitor.
 */
package com.belratia.ds.log;

import com.amazonaws.SdkClientException;
import com.unboundid.directory.sdk.common.api.MonitorProvider;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.util.args.ArgumentException;
import org.gaul.s3proxy.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class S3LogRotationListenerTest {

  static final String ACCESS = "--access-key=local-access-key";
  static final String SECRET = "--secret-key=local-secret-key";

  @TempDir
  Path dir;
  /**
   * Set by each start call; assertUploaded reads the bucket of the most recent start.
   */
  Path bucket;

  /**
   * The emulator's settings come from the properties file, and nothing here stops it after the
   * tests.
   */
  @BeforeAll
  static void startS3() throws Exception {
    Main.main(new String[]{"--properties", "stubs/s3proxy.conf"});
  }

  ExampleServer start(String configObjectName, String... args) throws Exception {
    // A random bucket name per start keeps the objects of one server apart from another's.
    bucket = Files.createDirectories(Paths.get("target/s3", "bucket-" + UUID.randomUUID()));
    String[] all = new String[args.length + 1];
    all[0] = "--bucket-name=" + bucket.getFileName();
    System.arraycopy(args, 0, all, 1, args.length);
    ExampleServer server = new ExampleServer(configObjectName, all);
    server.listener.initializeLogFileRotationListener(server.serverContext, server.config, server.parser);
    return server;
  }

  File rotated(String name) throws Exception {
    // The content is the file name plus ' content', so a check needs only the key: access.1 holds
    // 'access.1 content'.
    return Files.write(dir.resolve(name), (name + " content").getBytes(StandardCharsets.UTF_8)).toFile();
  }

  static MonitorProvider monitor(ExampleServer server) {
    assertEquals(1, server.registered.size());
    return server.registered.get(0).getMonitorProvider();
  }

  static String count(ExampleServer server) {
    // The upload count is read as the first monitor attribute.
    return monitor(server).getMonitorAttributes().get(0).getValue();
  }

  void assertUploaded(String key) throws Exception {
    // For archive/ds1/access.6 the name is access.6, so the object under that key path must read
    // 'access.6 content'.
    String name = Paths.get(key).getFileName().toString();
    assertEquals(name + " content", new String(Files.readAllBytes(bucket.resolve(key)), StandardCharsets.UTF_8));
  }

  @Test
  void rotatedFilesAreUploadedAndCounted() throws Exception {
    ExampleServer server = start("s3", ACCESS, SECRET);
    server.listener.doPostRotationProcessing(rotated("access.1"));
    server.listener.doPostRotationProcessing(rotated("errors.1"));
    assertUploaded("access.1");
    assertUploaded("errors.1");
    assertEquals(Collections.singletonList(new Attribute("rotated-file-count", "2")),
            monitor(server).getMonitorAttributes());
  }

  @Test
  void bucketPath() throws Exception {
    start("s3", ACCESS, SECRET, "--bucket-path=archive/ds1").listener.doPostRotationProcessing(rotated("access.6"));
    assertUploaded("archive/ds1/access.6");
    // A trailing slash on the bucket path gives the same key layout as no slash.
    start("s3", ACCESS, SECRET, "--bucket-path=archive/ds2/").listener.doPostRotationProcessing(rotated("access.7"));
    assertUploaded("archive/ds2/access.7");
  }

  @Test
  void credentials() throws Exception {
    File properties = Files.write(dir.resolve("aws.properties"),
            "accessKey=local-access-key\nsecretKey=local-secret-key\n".getBytes(StandardCharsets.UTF_8)).toFile();
    start("s3", "--properties-file=" + properties).listener.doPostRotationProcessing(rotated("access.2"));
    assertUploaded("access.2");

    start("s3", ACCESS, SECRET, "--session-token=token").listener.doPostRotationProcessing(rotated("access.3"));
    assertUploaded("access.3");

    ExampleServer wrong = start("s3", ACCESS, "--secret-key=wrong");
    // The client error propagates out of doPostRotationProcessing, nothing is stored and the count
    // stays 0, so failed uploads are not counted.
    assertThrows(SdkClientException.class, () -> wrong.listener.doPostRotationProcessing(rotated("access.4")));
    assertFalse(Files.exists(bucket.resolve("access.4")));
    assertEquals("0", count(wrong));
  }

  @Test
  void region() throws Exception {
    ExampleServer server = start("s3", ACCESS, SECRET, "--region=eu-west-1");
    // The client is a field reachable from this package, so the configured region can be read
    // directly.
    assertEquals("eu-west-1", server.listener.s3Client.getRegionName());
    server.listener.doPostRotationProcessing(rotated("access.5"));
    assertUploaded("access.5");

    // An unknown region is rejected during initialization with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> start("s3", ACCESS, SECRET, "--region=nowhere"));
  }

  @Test
  void argumentRules() {
    // Without a bucket name, construction fails; each later combination is likewise rejected with
    // ArgumentException.
    assertThrows(ArgumentException.class, () -> new ExampleServer("s3", ACCESS, SECRET));
    assertThrows(ArgumentException.class, () -> start("s3", SECRET));
    assertThrows(ArgumentException.class, () -> start("s3", "--session-token=token"));
    assertThrows(ArgumentException.class, () -> start("s3", ACCESS, "--properties-file=pom.xml"));
    assertThrows(ArgumentException.class, () -> start("s3", "--properties-file=missing.properties"));
  }

  @Test
  void monitor() throws Exception {
    ExampleServer server = start("s3", ACCESS, SECRET);
    assertEquals("s3-monitor", monitor(server).getMonitorInstanceName());
    // The instance name is the configuration object name plus -monitor, or a default built from
    // the class name when that name is null.
    assertEquals("default-S3LogRotationListener-monitor",
            monitor(start(null, ACCESS, SECRET)).getMonitorInstanceName());

    MonitorProvider first = monitor(server);
    // Reapplying the configuration leaves exactly one registration, but it holds a new provider.
    server.listener.applyConfiguration(server.config, server.parser, null, null);
    assertNotSame(first, monitor(server));
    server.listener.finalizeLogFileRotationListener();
    // Finalizing deregisters the monitor.
    assertTrue(server.registered.isEmpty());
  }
}
