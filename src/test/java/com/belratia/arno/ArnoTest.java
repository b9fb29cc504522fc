/*
 * Checks the argument factories in the args package, and LOG.out, by parsing each argument alone
 * in a fresh ArgumentParser and asserting on its value, its description or the ArgumentException
 * that parsing throws. The logging test replaces the server context and the configuration with
 * dynamic proxies from ExampleServer and captures System.out, so both the server log call and the
 * console line can be compared with one expected string.
 */
package com.belratia.arno;

import com.belratia.arno.args.DNArg;
import com.belratia.arno.args.FileArg;
import com.belratia.arno.args.IntegerArg;
import com.belratia.arno.args.StringArg;
import com.belratia.ds.log.ExampleServer;
import com.belratia.ds.log.S3LogRotationListener;
import com.unboundid.directory.sdk.common.config.GenericConfig;
import com.unboundid.directory.sdk.common.types.LogSeverity;
import com.unboundid.directory.sdk.sync.types.SyncServerContext;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.util.args.Argument;
import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.ArgumentParser;
import com.unboundid.util.args.IntegerArgument;
import com.unboundid.util.args.StringArgument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ArnoTest {

  /**
   * Builds a parser that knows only the given argument, so a parse failure can come only from that
   * argument's own rules; the parser is returned so a test can look the argument up again by name.
   */
  static ArgumentParser parse(Argument argument, String... args) throws ArgumentException {
    ArgumentParser parser = new ArgumentParser("test", "test");
    parser.addArgument(argument);
    parser.parse(args);
    return parser;
  }

  @Test
  void stringArg() throws Exception {
    StringArgument withDefault = StringArg.getOptionalSingleWithDefault("name", "The name", "x");
    // Parsing with no arguments leaves the default in place: getValue gives x, and the description
    // gets the default appended in brackets.
    parse(withDefault);
    assertEquals("{name}", withDefault.getValuePlaceholder());
    assertEquals("The name (default value is [x])", withDefault.getDescription());
    assertEquals("x", withDefault.getValue());

    // A required argument that is left out fails during parsing, not when it is built.
    assertThrows(ArgumentException.class, () -> parse(StringArg.getRequiredSingle("name", "The name")));

    StringArgument unbounded = StringArg.getOptionalUnbounded("name", "The names");
    // Repeated occurrences are kept in the order given.
    parse(unbounded, "--name", "a", "--name", "b");
    assertEquals(Arrays.asList("a", "b"), unbounded.getValues());
  }

  @Test
  void integerArg() throws Exception {
    IntegerArgument count = IntegerArg.getOptionalSingle("count", "The count");
    parse(count, "--count", "5");
    assertEquals(Integer.valueOf(5), count.getValue());
    // A single-valued argument given twice is rejected.
    assertThrows(ArgumentException.class,
            () -> parse(IntegerArg.getOptionalSingle("count", "The count"), "--count", "5", "--count", "6"));
  }

  @Test
  void dnArg() throws Exception {
    assertEquals(new DN("dc=example,dc=com"),
            parse(DNArg.getRequiredSingle("base", "The base", null), "--base", "dc=example,dc=com")
                    .getDNArgument("base").getValue());
    // Text that does not parse as a DN is rejected while parsing, so callers never receive an
    // invalid value.
    assertThrows(ArgumentException.class,
            () -> parse(DNArg.getRequiredSingle("base", "The base", null), "--base", "not a dn"));
  }

  @Test
  void fileArg(@TempDir Path dir) throws Exception {
    File missing = dir.resolve("missing").toFile();
    // Existence is checked when the path is parsed, so a missing file fails before any use.
    assertThrows(ArgumentException.class, () -> parse(
            FileArg.getOptionalSingleFileThatExists("file", "The file"), "--file", missing.getPath()));
    File plain = dir.resolve("plain").toFile();
    assertTrue(plain.createNewFile());
    // A regular file given where a directory is required is rejected.
    assertThrows(ArgumentException.class, () -> parse(
            FileArg.getRequiredSingleDir("dir", "The dir"), "--dir", plain.getPath()));
  }

  @Test
  void logOut() {
    List<String> logged = new ArrayList<>();
    // The context proxy fails the test if anything but logMessage is called, and it records each
    // message sent at NOTICE severity.
    SyncServerContext context = ExampleServer.proxy(SyncServerContext.class, (proxy, method, args) -> {
      assertEquals("logMessage", method.getName());
      assertEquals(LogSeverity.NOTICE, args[0]);
      logged.add((String) args[1]);
      return null;
    });
    // Every method of this configuration proxy returns s3-config, which becomes the middle field
    // of the message.
    GenericConfig config = ExampleServer.proxy(GenericConfig.class, (proxy, method, args) -> "s3-config");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer at once. The finally block restores the real
    // stream even if LOG.out throws, so later tests still print normally.
    System.setOut(new PrintStream(printed, true));
    try {
      LOG.out("uploaded", new S3LogRotationListener(), config, context);
    } finally {
      System.setOut(out);
    }
    // The expected form is the listener's simple class name, the configuration value and the text,
    // joined by ' - '. The same text must reach the server log once and the console once, ending
    // in the platform line separator.
    String message = "S3LogRotationListener - s3-config - uploaded";
    assertEquals(Arrays.asList(message), logged);
    assertEquals(message + System.lineSeparator(), printed.toString());
  }
}
