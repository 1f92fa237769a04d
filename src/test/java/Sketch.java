import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** Starts the real sketch in a temporary sketch folder and drives it with Processing's own events. */
class Sketch {
  static final String INI = "ScreenW\t800\nScreenH\t600\nCOMPort\tNone\nBaud\t115200\nIP\t127.0.0.1\nPort\t5023\n";

  static NLEDAurora start(String ini) throws Exception {
    Path dir = Files.createTempDirectory("sketch");
    Path data = Path.of("data");
    try (Stream<Path> files = Files.walk(data)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        Path to = dir.resolve(p.toString());
        if (Files.isDirectory(p)) Files.createDirectories(to);
        else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Files.writeString(dir.resolve("software.ini"), ini);
    NLEDAurora s = new NLEDAurora();
    PApplet.runSketch(new String[] { "--sketch-path=" + dir, "NLEDAurora" }, s);
    frames(s, 5);
    return s;
  }

  static File folder(NLEDAurora s) {
    return new File(s.sketchPath());
  }

  /** Waits until the sketch has drawn n more frames. */
  static void frames(NLEDAurora s, int n) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    // the sketch declares a frameCount of its own: read PApplet's
    PApplet p = s;
    int target = p.frameCount + n;
    while (p.frameCount < target) {
      if (System.currentTimeMillis() > end) throw new AssertionError("sketch stopped drawing");
      Thread.sleep(5);
    }
  }

  /** Presses and releases a mouse button at a point of the 800x600 layout. */
  static void click(NLEDAurora s, int x, int y, int button) throws InterruptedException {
    mouse(s, MouseEvent.PRESS, x, y, button);
    mouse(s, MouseEvent.RELEASE, x, y, button);
    frames(s, 2);
  }

  static void click(NLEDAurora s, int x, int y) throws InterruptedException {
    click(s, x, y, PApplet.LEFT);
  }

  static void mouse(NLEDAurora s, int action, int x, int y, int button) {
    int px = Math.round(x * s.scaleFactor), py = Math.round(y * s.scaleFactor);
    s.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, px, py, button, 1));
  }

  static void wheel(NLEDAurora s, int x, int y, int count) throws InterruptedException {
    int px = Math.round(x * s.scaleFactor), py = Math.round(y * s.scaleFactor);
    s.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.WHEEL, 0, px, py, 0, count));
    frames(s, 2);
  }

  /** Types one key: key char and key code as Processing reports them. */
  static void key(NLEDAurora s, char key, int code) throws InterruptedException {
    long t = System.currentTimeMillis();
    s.postEvent(new KeyEvent(null, t, KeyEvent.PRESS, 0, key, code));
    s.postEvent(new KeyEvent(null, t, KeyEvent.RELEASE, 0, key, code));
    frames(s, 2);
  }

  static void type(NLEDAurora s, String text) throws InterruptedException {
    for (char c : text.toCharArray()) key(s, c, Character.toUpperCase(c));
  }
}
