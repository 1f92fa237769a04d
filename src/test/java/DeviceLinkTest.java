/*
 * Drives the NLEDAurora sketch through its UI against a Python device process that serves a free
 * TCP port and records each command it gets in a properties file. The tests read that file with
 * state, get and count, and wait on it with until and command, which step sketch frames while
 * polling. The tests share one sketch, one device process and one state file. The first test is
 * ordered to run first because it sees the sketch's start state and kills and restarts the device.
 * tcp and load reconnect and reload only when needed, so the remaining tests do not depend on each
 * other's order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;

/** The device link over TCP against the stand-in (stubs/device.py) playing hardware 160. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceLinkTest {
  /**
   * The sketch shared by every test; home returns it to its main screen before each one.
   */
  static NLEDAurora s;
  /**
   * The current device process; the first test replaces it after killing it, so stop destroys
   * whichever process is current.
   */
  static Process dev;
  /**
   * Properties file where the device writes its counters, last command and received images; get
   * reads it again on every call.
   */
  static Path state;
  /**
   * Free port chosen in start and used both by the device and by the sketch's ini.
   */
  static int port;

  /** Two Fade RGB sequences of 2 pixels and 2 frames; the second has a bad start value; index 1, 2. */
  static final String FILE = ("|1|9|12/16/2024|160|6|60|1|1|2|2|imagelayouts/default.png|dummy|false|false|0|0|0|0|84\n"
      + "|Red Blue|42|6|1|1|10|1|1|2|100\n|255|0|0|0|0|255\n|0|0|0|0|0|0\n|0|0|0|0|0|0\n|10|10\n|255|0|0|0|0|255\n|0|0|255|255|0|0\n"
      + "|Bad Start|42|6|1|1|10|1|1|2|100\n|255|128|0|0|0|255\n|0|0|0|0|0|0\n|0|0|0|0|0|0\n|10|10\n|255|0|0|0|0|255\n|0|0|255|255|0|0\n"
      + "|1|2" + "|255".repeat(30) + "\n|0|0|0|0|0|0\n").replace('|', '\t');

  /**
   * Reserves a port, starts the device on it, then starts the sketch with an ini that names that
   * TCP port.
   */
  @BeforeAll
  static void start() throws Exception {
    // Binding port 0 lets the OS pick a free port; closing the socket releases the number so the
    // device can bind it.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    state = Files.createTempFile("device", ".properties");
    // One --tcp link, so device waits for a single ready line.
    dev = device(state, "160", "1", "1", "0", "--tcp", "" + port);
    // a port that no machine lists: nothing opens at start
    s = Sketch.start(Sketch.INI.replace("None", "/dev/ttyNLED").replace("5023", "" + port));
  }

  @AfterAll
  static void stop() {
    // Kills the process that is current at the end, which may be the restarted one.
    dev.destroy();
  }

  /**
   * Lets pending frames finish, sends Escape to close any open box or menu, then settles so the
   * key takes effect before the test.
   */
  @BeforeEach
  void home() throws Exception {
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.settle(s);
  }

  /** Starts the stand-in with the given arguments and waits for a ready line per link. */
  static Process device(Path state, String... args) throws Exception {
    // The state path always comes first; the caller's arguments follow it.
    List<String> cmd = new ArrayList<>(List.of("python3", "stubs/device.py", "--state", state.toString()));
    cmd.addAll(List.of(args));
    Path log = Files.createTempFile("device", ".log");
    // stderr is merged into the log, so the alive check below also reports Python tracebacks.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    // One ready line is expected per link flag, so a process given both --tcp and --serial must
    // print two.
    long links = cmd.stream().filter(a -> a.equals("--tcp") || a.equals("--serial")).count();
    // Polls the log every 50 ms for at most 200 tries, about 10 s; a timeout does not fail here
    // but falls through to the alive check.
    for (int i = 0; i < 200 && Files.readAllLines(log).stream().filter(l -> l.startsWith("ready")).count() < links; i++)
      Thread.sleep(50);
    // Only a process that has exited fails, with the whole log as the message; a live one that
    // never printed ready is still returned.
    assertTrue(p.isAlive(), Files.readString(log));
    return p;
  }

  /**
   * Loads the file fresh on each call; a missing or partly written file throws, which get turns
   * into an empty string.
   */
  static Properties state(Path state) throws Exception {
    Properties p = new Properties();
    try (Reader r = Files.newBufferedReader(state)) {
      p.load(r);
    }
    return p;
  }

  /** Waits (at most 15 s of frames) until c holds. */
  static void until(NLEDAurora s, BooleanSupplier c, String what) throws Exception {
    // Steps one frame after each false check so the sketch keeps running while it waits; the 15 s
    // limit is wall-clock time.
    for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean(); Sketch.frames(s, 1))
      if (System.currentTimeMillis() > end) fail("never: " + what);
  }

  /** Waits until the stand-in has seen command code n times, and returns its state. */
  static Properties command(NLEDAurora s, Path state, int code, int n) throws Exception {
    // Compares as strings, so this waits for exactly n sends; a count already past n never matches
    // and the wait times out.
    until(s, () -> get(state, "cmd.count." + code).equals("" + n), "command " + code + " x" + n);
    return state(state);
  }

  static int count(Path state, String key) {
    // Prefixing 0 turns a missing key into 0 and "3" into "03", which parses as 3.
    return Integer.parseInt("0" + get(state, key));
  }

  static String get(Path state, String key) {
    // Any read or parse error becomes an empty string, so pollers keep waiting while the device
    // rewrites the file.
    try {
      return state(state).getProperty(key, "");
    } catch (Exception e) {
      return "";
    }
  }

  /** Opens a drop down and picks an entry. */
  static void pick(NLEDAurora s, NLEDAurora.DropDown d, int entry) throws Exception {
    Sketch.press(s, d);
    // Clicks the centre of the entry's row: rows sit one button height apart below the closed box,
    // so entry 2 with bHeight 25 is at ypos + 87.
    Sketch.click(s, d.xpos + d.bWidth / 2, d.ypos + d.bHeight * (entry + 1) + d.bHeight / 2);
    // SelStr holds the picked index, which shows the click landed on the intended row.
    assertEquals(entry, d.SelStr);
  }

  static void typeIn(NLEDAurora s, Object field, String text) throws Exception {
    // The press gives the field focus, then the typed text and Enter commit it.
    Sketch.press(s, field);
    Sketch.type(s, text);
    Sketch.key(s, '\n', 10);
  }

  /** Presses a button that asks a confirm box, then Yes. */
  static void confirm(NLEDAurora s, Object button, int box) throws Exception {
    Sketch.press(s, button);
    // Checks the box id before pressing Yes, so a wrong box fails here instead of confirming some
    // other action.
    assertEquals(box, s.confirmBoxId);
    Sketch.press(s, s.ConfirmButtonYes);
  }

  static void tcp() throws Exception {
    // Returns at once when already connected over TCP (connectionMode 1), so any test can call it
    // whatever ran before.
    if (s.connectionMode == 1 && "Connected".equals(s.statusText)) return;
    Sketch.tab(s, 4);
    Sketch.press(s, s.OpenTCPButton);
    until(s, () -> "Connected".equals(s.statusText) && s.connectionMode == 1, "TCP connected");
    // A few more frames after Connected before the caller acts on the link.
    Sketch.frames(s, 3);
  }

  /**
   * Connects, loads FILE with Software Config's load button, and ends on tab 2, where
   * ConnectionButtons and the preview icon are.
   */
  static void load() throws Exception {
    tcp();
    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[1]);
    Sketch.choose(s, Sketch.file("two.txt", FILE));
    Sketch.tab(s, 2);
  }

  @Test
  @Order(1)
  void tcpIdentifiesAndOpensAgainAfterTimeoutAndFailure() throws Exception {
    // Ordered first so the sketch's untouched start state can be seen before any test connects.
    assertEquals("Unconnected", s.statusText, "the unknown port of software.ini opened nothing");
    tcp();
    // The first command after connecting is the identity request, code 4, with all four fields
    // zero.
    assertEquals("4,0,0,0,0", get(state, "cmd.last"));
    assertEquals("Test Controller 160", s.device.Name);
    assertTrue(s.InputModule[19].Enabled && s.InputModule[3].Enabled && !s.InputModule[16].Enabled);

    dev.destroy();
    // Waiting for the exit makes sure the sketch's next command gets no answer.
    dev.waitFor();
    // Key M sends command 123 (see bootloaderAndKeyM); with nobody answering it ends in status 6.
    Sketch.key(s, 'm', 'M');
    until(s, () -> s.statusCode == 6, "Device Timeout");
    assertEquals("Unconnected", s.statusText);
    assertEquals(0, s.connectionMode);
    // Settling lets the timeout clear; the open then fails because nothing listens on the port.
    Sketch.settle(s);
    Sketch.press(s, s.OpenTCPButton);
    until(s, () -> "TCP Failed".equals(s.statusText), "a failed try");

    // The new process reuses the state file, and the count check below expects its identity count
    // to start again at 1.
    dev = device(state, "160", "1", "1", "0", "--tcp", "" + port);
    tcp();
    assertEquals("1", get(state, "cmd.count.4"), "opened again after the failure");
  }

  @Test
  void indexAddReplaceRemoveAndReset() throws Exception {
    tcp();
    while (s.UserSequences.length < 4) Sketch.newSequence(s);
    Sketch.tab(s, 2);
    Sketch.press(s, s.ConnectionButtons[2]); // start empty
    Sketch.press(s, s.ConfirmButtonYes);
    for (int i = 1; i <= 2; i++) { // the add box sits below the last entry
      // Index rows are 80 px apart from y 75, and the add box sits just below the last entry, so
      // the first add is at 75 and the second at 155.
      Sketch.click(s, 711, 75 + 80 * (i - 1));
      // selectPurpose 4 means the picker adds to the index; a click on an existing row gives 5,
      // which replaces it.
      assertEquals(4, s.selectPurpose);
      Sketch.press(s, s.UserSequences[i]);
    }
    // indexPointer is the last used slot, so two entries give 1.
    assertEquals(1, s.indexPointer);
    assertEquals(s.UserSequences[1].Length + s.UserSequences[2].Length, s.totalLength, "memory use");
    Sketch.click(s, 711, 75); // replace slot 0
    assertEquals(5, s.selectPurpose);
    Sketch.press(s, s.UserSequences[3]);
    // 255 marks an unused slot; the index now reads sequence 3, then 2.
    assertArrayEquals(new int[] { 3, 2, 255 }, java.util.Arrays.copyOf(s.indexMap, 3));
    // Row 3 at y 315 lies past the add box at y 235 (75 + 80 * 2), so nothing opens.
    Sketch.click(s, 711, 315); // below the add box
    assertEquals(0, s.activeMenu, "no slot past the index end");
    // A right click removes the row and the later entries move up.
    Sketch.click(s, 711, 75, PApplet.RIGHT);
    assertArrayEquals(new int[] { 2, 255 }, java.util.Arrays.copyOf(s.indexMap, 2));
    assertEquals(0, s.indexPointer);

    Sketch.click(s, 711, 155);
    Sketch.press(s, s.UserSequences[2]); // sequence 2 twice, then delete it
    Sketch.tab(s, 3);
    // Deletes sequence 2 on Software Config; every index entry naming it must go, which empties
    // the index.
    Sketch.press(s, s.SoftwareButtons[5]);
    Sketch.press(s, s.UserSequences[2]);
    Sketch.press(s, s.ConfirmButtonYes);
    assertEquals(-1, s.indexPointer, "both entries leave the index");
    assertEquals(255, s.indexMap[0]);

    Sketch.tab(s, 2);
    Sketch.click(s, 711, 75);
    Sketch.press(s, s.UserSequences[1]);
    // Box 4 resets the index; it is tested on a one-entry index so the change is visible.
    confirm(s, s.ConnectionButtons[2], 4); // Reset Index
    assertEquals(-1, s.indexPointer);
    confirm(s, s.ConnectionButtons[0], 1);
    // Upload (box 1) on an empty index sends nothing.
    assertEquals(15, s.statusCode, "an empty index uploads nothing");
  }

  @Test
  void fullUploadWithAcksAfterBadStartValues() throws Exception {
    load();
    // Takes counts before acting, because earlier tests on the same device may already have
    // uploaded.
    int uploads = count(state, "cmd.count.100"), acks = count(state, "acks");
    Sketch.settle(s);
    confirm(s, s.ConnectionButtons[0], 1);
    assertEquals(7, s.confirmBoxId, "sequence 2 has a bad start value");
    // No cancels the upload and opens the sequence with the bad start value for editing.
    Sketch.press(s, s.ConfirmButtonNo);
    assertEquals(2, s.selectedSequence, "No opens the sequence");
    Sketch.tab(s, 2);
    confirm(s, s.ConnectionButtons[0], 1);
    // The second try answers Yes to both boxes, sending the file as it is.
    Sketch.press(s, s.ConfirmButtonYes); // box 7: send anyway
    Properties p = command(s, state, 100, uploads + 1);
    assertEquals("100,0,2,1,0", p.getProperty("cmd.last"), "2 blocks, index pointer 1");
    until(s, () -> get(state, "upload.complete").equals("true"), "upload");
    p = state(state);
    String img = p.getProperty("upload.bytes");
    // upload.bytes is hex, two characters per byte, so the image is 512 bytes, two 256-byte
    // blocks.
    assertEquals(512, img.length() / 2);
    assertEquals(acks + 2, count(state, "acks"), "an ack per block");
    // Offsets are in hex characters: the first 384 cover bytes 0 to 191.
    assertEquals("000000002a000000" + "00".repeat(120) + "33".repeat(64), img.substring(0, 384), "index, filler");
    assertEquals("0000000a000601010101ff00000000ff", img.substring(384, 416), "sequence 1 header and start");
    assertEquals("ff80000000ff", img.substring(488, 500), "sequence 2 start values");
    assertTrue(img.endsWith("21".repeat(236)));
    assertFalse(s.TransmissionInProgress);
  }

  @Test
  void cancelDuringUploadThenWaitsForAcksAgain() throws Exception {
    load();
    // SIGUSR1 toggles acking in the device; it is sent again at the end to turn acking back on.
    new ProcessBuilder("kill", "-USR1", "" + dev.pid()).start().waitFor(); // the device stops acking
    for (int i = 0; i < 2; i++) {
      Sketch.settle(s);
      confirm(s, s.ConnectionButtons[0], 1);
      Sketch.press(s, s.ConfirmButtonYes);
      // Waiting means at most the first 256-byte block has gone out and the sketch holds the rest
      // until an ack arrives.
      BooleanSupplier waiting = () -> s.TransmissionInProgress && s.totalSentCount > 0 && s.totalSentCount <= 256;
      until(s, waiting, "the first block");
      // Five frames with no ack must not move the upload on.
      Sketch.frames(s, 5);
      assertTrue(waiting.getAsBoolean(), "waits for the block ack");
      Sketch.press(s, s.UploadProgressCancel);
      // Cancel gives status 21 and ends the transmission; the second pass shows that after a
      // cancel the next upload still stops at the first block for its ack.
      assertEquals(21, s.statusCode);
      assertFalse(s.TransmissionInProgress);
    }
    new ProcessBuilder("kill", "-USR1", "" + dev.pid()).start().waitFor();
  }

  @Test
  void hardwarePreview() throws Exception {
    load();
    int acks = count(state, "acks"), n = count(state, "cmd.count.75");
    Sketch.press(s, s.HardwarePrevIcon);
    // The preview icon opens the sequence picker with purpose 3.
    assertEquals(3, s.selectPurpose);
    Sketch.press(s, s.UserSequences[1]);
    Properties p = command(s, state, 75, n + 1);
    assertEquals("75,0,1,0,0", p.getProperty("cmd.last"));
    until(s, () -> get(state, "preview.complete").equals("true"), "preview");
    String img = get(state, "preview.bytes");
    // The preview starts like sequence 1's block in the upload and is filled to 256 bytes, with 42
    // bytes before the filler.
    assertTrue(img.startsWith("0000000a000601010101ff00000000ff") && img.endsWith("21".repeat(256 - 42)), img);
    // A single block, so a single ack.
    assertEquals(acks + 1, count(state, "acks"));
  }

  @Test
  void liveControl() throws Exception {
    tcp();
    int n = s.userChannelCount, on = count(state, "cmd.count.60");
    Sketch.tab(s, 2);
    Sketch.press(s, s.ConnectionButtons[3]);
    // The start command carries the channel count as high and low bytes, so 300 channels would
    // give 1 and 44.
    assertEquals("60,1,0," + (n >> 8) + "," + (n & 255), command(s, state, 60, on + 1).getProperty("cmd.last"));
    Sketch.press(s, s.LiveControlCheckBox[1]); // RGB: one square per 3 sliders
    command(s, state, 60, on + 2);
    // Each RGB square drives three channels, so 60 channels give 20 squares.
    assertEquals(n / 3, s.controlRectCount);
    Sketch.press(s, s.ControlRects[0]);
    Sketch.click(s, s.ColorSelector.xpos + 100, s.ColorSelector.ypos + 100); // white
    Sketch.press(s, s.ColorSelectorApply);
    Sketch.press(s, s.ColorSelectorCancel);
    until(s, () -> get(state, "live.last").startsWith("ffffff00"), "a live frame");
    // The live frame is hex with one byte per channel, so half its length equals the channel
    // count.
    assertEquals(n, get(state, "live.last").length() / 2);

    Sketch.press(s, s.LiveControlToggle); // the sliders page
    command(s, state, 60, on + 3);
    assertEquals(2, s.activeMenu);
    // Field 4 picks the channel and field 5 shows its current value, 255 from the white square.
    typeIn(s, s.TextFields[4], "2");
    assertEquals("2", s.TextFields[4].Label);
    assertEquals("255", s.TextFields[5].Label, "the channel's value");
    typeIn(s, s.TextFields[5], "77");
    // 77 is 4d in hex and lands in the second byte, while the white channels around it stay ff.
    until(s, () -> get(state, "live.last").startsWith("ff4dff00"), "the typed value streams");
    Sketch.press(s, s.LiveControlClose);
    // Closing sends command 60 with all fields zero and the device records live control as off.
    assertEquals("60,0,0,0,0", command(s, state, 60, on + 4).getProperty("cmd.last"));
    assertEquals("false", get(state, "live.on"));
  }

  @Test
  void standAloneButtonsSendTheirValues() throws Exception {
    tcp();
    Sketch.tab(s, 2);
    Sketch.press(s, s.ConnectionButtons[4]);
    pick(s, s.StandAloneDD, 3);
    typeIn(s, s.TextFields[7], "5");
    Sketch.press(s, s.StandaloneCheckBox[1]); // Start Stalled
    typeIn(s, s.TextFields[8], "1000");
    typeIn(s, s.TextFields[9], "300");
    // The command each button at the same index must send; 1000 typed in field 8 appears as 3,232
    // (3 * 256 + 232), and 300 as 1,44.
    String[] sent = { "99,3,0,0,0", "80,5,0,1,0", "70,3,232,0,0", "82,1,0,0,0", "82,0,0,0,0", "85,1,44,0,0",
        "91,1,0,0,0", "90,0,0,0,0", "62,0,0,0,0" };
    for (int i = 0; i < sent.length; i++) {
      int code = Integer.parseInt(sent[i].split(",")[0]);
      // Reads the count for each code just before its press, so the two 82 sends are awaited one
      // at a time.
      int before = count(state, "cmd.count." + code);
      Sketch.press(s, s.StandaloneButtons[i]);
      assertEquals(sent[i], command(s, state, code, before + 1).getProperty("cmd.last"), "button " + i);
    }
    Sketch.press(s, s.StandAloneClose);
  }

  @Test
  void bootloaderAndKeyM() throws Exception {
    tcp();
    Sketch.tab(s, 4);
    // Box 9 confirms; the device records bootloader mode and command 140.
    confirm(s, s.EnterBootloaderButton, 9);
    until(s, () -> get(state, "bootloader").equals("true"), "bootloader");
    assertEquals("140,0,0,0,0", get(state, "cmd.last"));
    int m = count(state, "cmd.count.123");
    Sketch.key(s, 'm', 'M');
    // Key M still sends command 123 while the device is in the bootloader.
    assertEquals("123,0,0,0,0", command(s, state, 123, m + 1).getProperty("cmd.last"));
  }

  @Test
  void tileSettingsTakeValuesAndUpload() throws Exception {
    tcp();
    Sketch.tab(s, 4);
    pick(s, s.BaudRateDD, 2);
    Sketch.press(s, s.HardwareCheckBox[0]);
    pick(s, s.HardwareColSwapDD, 4);
    pick(s, s.PixelChipsetDD, 1);
    // Choosing a chipset rewrites tile 3's colour-order label to the order recommended for that
    // chipset.
    assertTrue(s.InputModule[3].Label.endsWith("B>G>R"), "recommended colour of APA102");
    pick(s, s.PixelChipsetDD, 2);
    assertTrue(s.InputModule[3].Label.endsWith("G>R>B>W"), "recommended colour of SK6812");
    pick(s, s.AccMeterAutoModeDD, 2);
    Sketch.press(s, s.HardwareButtons[4]);
    pick(s, s.AccMeterTapDD, 3);
    pick(s, s.DMXModesDD, 1);
    typeIn(s, s.TextFields[2], "300");
    pick(s, s.MasterModeDD, 2);
    pick(s, s.LEDModeDD, 1);
    pick(s, s.DisplayModeDD, 3);
    pick(s, s.AutoDetectDD, 2);
    typeIn(s, s.TextFields[15], "5");
    typeIn(s, s.TextFields[16], "200");
    Sketch.press(s, s.HardwareCheckBox[1]);
    assertTrue(s.HardwareCheckBox[0].Selected && s.HardwareButtons[4].Selected && s.HardwareCheckBox[1].Selected);

    int n = count(state, "cmd.count.1");
    // Box 12 confirms; command 1 starts the transfer and the device then stores the configuration
    // bytes it received.
    confirm(s, s.HardwareTabUploadConfigurations, 12);
    assertEquals("1,0,0,0,0", command(s, state, 1, n + 1).getProperty("cmd.last"));
    // tiles 2, 3 (chipset ID 12), 5 (300), 6, 7, 8 (+16-bit box), 9, 10, 11, 13 (10 s = 32), 14, 15, 17, 18, 19
    until(s, () -> get(state, "config.bytes").equals("040c012c0102020101030220010305c801"), "configuration");
  }
}
