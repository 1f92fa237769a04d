import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The update check of each start, against the update host's stand-in in stubs/. */
class UpdateTest {
  static {
    // This test's JVM only: the URL's host is this machine (the URL names port 80).
    System.setProperty("jdk.net.hosts.file", "stubs/hosts");
  }

  static Path log(NLEDAurora s) {
    return Sketch.folder(s).toPath().resolve("logs").resolve(s.logFileName);
  }

  @Test
  void newerVersionNotifiesUnreachableHostOnlyLogs() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/", x -> { // serves stubs/update/ as python3 -m http.server does
      byte[] b = Files.readAllBytes(Path.of("stubs/update" + x.getRequestURI().getPath()));
      x.sendResponseHeaders(200, b.length);
      x.getResponseBody().write(b);
      x.close();
    });
    server.start();
    NLEDAurora s = Sketch.start(Sketch.INI);
    for (int i = 0; i < 200 && s.statusCode != 23; i++) Sketch.frames(s, 1);
    server.stop(0);
    assertEquals("Software Update Available", s.cNotificationText[s.statusCode]);
    assertTrue(Files.readAllLines(log(s)).contains("Software out of date"));

    NLEDAurora again = Sketch.start(Sketch.INI); // a second start: the host no longer answers
    String line = "Unable to Check for Software Updates";
    for (int i = 0; i < 200 && !Files.readAllLines(log(again)).contains(line); i++) {
      assertNotEquals(23, again.statusCode, "only a log line");
      Sketch.frames(again, 1);
    }
    assertTrue(Files.readAllLines(log(again)).contains(line));
  }
}
