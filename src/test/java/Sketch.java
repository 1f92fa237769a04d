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

  /** Clicks the middle of a widget (any class with xpos, ypos and a width and height). */
  static void press(NLEDAurora s, Object w) throws Exception {
    int[] c = center(w);
    click(s, c[0], c[1]);
  }

  static int[] center(Object w) throws Exception {
    return new int[] { field(w, "xpos") + field(w, "bWidth", "slWidth", "Width") / 2,
        field(w, "ypos") + field(w, "bHeight", "slHeight", "Height") / 2 };
  }

  static int field(Object w, String... names) throws Exception {
    for (String n : names) {
      try {
        java.lang.reflect.Field f = w.getClass().getDeclaredField(n);
        f.setAccessible(true);
        return ((Number) f.get(w)).intValue();
      } catch (NoSuchFieldException e) {
      }
    }
    throw new NoSuchFieldException(names[0]);
  }

  static void tab(NLEDAurora s, int i) throws Exception {
    press(s, s.MenuTabs[i]);
  }

  /** Plays a file dialog's part: the button opened it, the user picks f. */
  static void choose(NLEDAurora s, File f) throws Exception {
    s.fileSelected(f);
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof java.awt.Dialog) w.dispose();
    frames(s, 2);
  }

  static File file(String name, String text) throws Exception {
    Path p = Files.createTempDirectory("in").resolve(name);
    Files.writeString(p, text);
    return p.toFile();
  }

  /** Software Config, Load Device File, and a file that names the hardware ID. */
  static void loadDevice(NLEDAurora s, int id) throws Exception {
    tab(s, 3);
    press(s, s.SoftwareButtons[8]);
    choose(s, file("device.txt", "Emulate\t" + id + "\n"));
  }

  /** Opens the sequence chooser and presses New Sequence. */
  static void newSequence(NLEDAurora s) throws Exception {
    if (s.menuTabIndex > 1) tab(s, 0);
    click(s, 735, 17);
    press(s, s.SequenceSelectAdd);
  }

  /** Waits out a pending command and a notification, so that clicks reach the screen again. */
  static void settle(NLEDAurora s) throws InterruptedException {
    while (s.statusCode > 0 || (s.waitingForCommandReply && s.commandTimeout > 0)) frames(s, 1);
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
    mouse(s, MouseEvent.MOVE, x, y, 0); // a wheel event carries no position of its own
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
