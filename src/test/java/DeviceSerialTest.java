/*
 * Runs the sketch against the Python device process as the basic hardware 44, serving both a free
 * TCP port and a not-yet-existing /dev/ttyUSB path, which the sketch's ini names as its start
 * port. The tests run in a fixed order. The first one covers the port opening at start and
 * switching between TCP and serial. Later tests reconnect through serial and check the type-2
 * configuration answer, a timeout, and legacy upload images, which they read from the device's
 * state file using DeviceLinkTest's helpers. sequences writes a sequences file with a chosen
 * index, and upload loads it, sends it and returns the new image.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.serial.Serial;

/** The basic device 44 (legacy uploads, type-2 configuration) on a serial port, and on TCP. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceSerialTest {
  static NLEDAurora s;
  static Process dev;
  static Path state;
  /**
   * link is the unused serial path chosen in start; port is the TCP port as text.
   */
  static String link, port;

  @BeforeAll
  static void start() throws Exception {
    try (ServerSocket free = new ServerSocket(0)) {
      port = "" + free.getLocalPort();
    }
    // Starts at 50 + pid % 900 (50 to 949), so separate runs tend to pick different numbers, and
    // takes the first /dev/ttyUSB path that does not exist.
    for (int n = (int) (ProcessHandle.current().pid() % 900) + 50; link == null; n++)
      if (!new File("/dev/ttyUSB" + n).exists()) link = "/dev/ttyUSB" + n;
    state = Files.createTempFile("device", ".properties");
    dev = device();
    s = Sketch.start(Sketch.INI.replace("None", link).replace("5023", port)); // opens the port at start
  }

  @AfterAll
  static void stop() {
    dev.destroy();
  }

  @BeforeEach
  void home() throws Exception {
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
  }

  static Process device() throws Exception {
    // Two link flags, so device waits for two ready lines.
    return DeviceLinkTest.device(state, "44", "1", "1", "0", "--tcp", port, "--serial", link);
  }

  static String get(String key) {
    return DeviceLinkTest.get(state, key);
  }

  /** Presses the stand-in's port button on Hardware Config. */
  static void pressPort() throws Exception {
    Sketch.tab(s, 4);
    Sketch.frames(s, 2); // the buttons follow the port list
    // COMButtons follow the order of Serial.list(), so the link's position in that list picks its
    // button.
    Sketch.press(s, s.COMButtons[Arrays.asList(Serial.list()).indexOf(link)]);
  }

  static void serial() throws Exception {
    // connectionMode 0 is serial here, while DeviceLinkTest uses 1 for TCP.
    if (s.connectionMode == 0 && "Connected".equals(s.statusText)) return;
    Sketch.tab(s, 4);
    Sketch.frames(s, 2); // a port that comes back is opened again
    // Presses only when the button is not selected, because pressing a selected port closes it, as
    // the end of the first test shows.
    if (!s.COMButtons[Arrays.asList(Serial.list()).indexOf(link)].Selected) pressPort();
    DeviceLinkTest.until(s, () -> "Connected".equals(s.statusText), "serial connected");
    Sketch.frames(s, 3);
  }

  @Test
  @Order(1)
  void serialOpensAtStartAfterTcpAndByItsButton() throws Exception {
    DeviceLinkTest.until(s, () -> "Connected".equals(s.statusText), "the port of software.ini");
    // cmd.link names the link that carried the last command.
    assertEquals("serial", get("cmd.link"));
    assertEquals("115200", get("serial.baud"), "the baud rate of software.ini");
    assertEquals("Test Basic 44", s.device.Name);
    for (int t : new int[] { 0, 4, 16, 19, 20, 21 }) assertTrue(s.InputModule[t].Enabled, "tile " + t);
    NLEDAurora.Button button = s.COMButtons[Arrays.asList(Serial.list()).indexOf(link)];
    assertTrue(button.Selected);
    // The label is the last 8 characters of the path, such as ttyUSB57 from /dev/ttyUSB57.
    assertEquals(link.substring(link.length() - 8), button.Label, "the port is listed");

    Sketch.tab(s, 4);
    Sketch.press(s, s.OpenTCPButton);
    // The identity count goes to 2 when TCP opens, to 3 on the port button and to 4 on Device
    // Connect, each over its own link.
    DeviceLinkTest.command(s, state, 4, 2);
    assertEquals("tcp", get("cmd.link"));
    Sketch.frames(s, 3);
    pressPort();
    DeviceLinkTest.command(s, state, 4, 3);
    assertEquals("serial", get("cmd.link"), "a serial port opened after TCP");
    Sketch.frames(s, 3);
    Sketch.press(s, s.DeviceConnect); // asks again
    DeviceLinkTest.command(s, state, 4, 4);
    assertEquals("serial", get("cmd.link"));
    Sketch.frames(s, 3);
    pressPort(); // closes it
    assertEquals("Unconnected", s.statusText);
    assertFalse(s.COMButtons[Arrays.asList(Serial.list()).indexOf(link)].Selected);
  }

  @Test
  @Order(2)
  void type2ConfigurationAnswersCommandSuccessful() throws Exception {
    serial();
    DeviceLinkTest.pick(s, s.PowerDownTimeOutDD, 2);
    Sketch.tab(s, 2);
    DeviceLinkTest.confirm(s, s.ConnectionButtons[1], 12);
    // Status 1 is the Command Successful answer that this type-2 configuration gets.
    DeviceLinkTest.until(s, () -> s.statusCode == 1, "Command Successful");
    assertEquals("1,2,0,0,0", get("cmd.last"), "P0: power-down choice");
  }

  @Test
  @Order(3)
  void timeoutThenLegacyUpload() throws Exception {
    serial();
    dev.destroy();
    dev.waitFor();
    Sketch.tab(s, 2);
    DeviceLinkTest.confirm(s, s.ConnectionButtons[1], 12); // to a device that no longer answers
    DeviceLinkTest.until(s, () -> s.statusCode == 6, "Device Timeout");
    assertEquals("Unconnected", s.statusText);
    Sketch.settle(s);

    // After the restart, twenty frames must pass without status 7, so no timeout left over from
    // the dead device shows up later.
    dev = device();
    serial();
    for (int i = 0; i < 20; i++, Sketch.frames(s, 1)) assertNotEquals(7, s.statusCode, "no stale Command Timeout");
    while (s.UserSequences.length < 3) Sketch.newSequence(s);
    Sketch.tab(s, 2);
    for (int i = 1; i <= 2; i++) {
      // Same index row layout as in DeviceLinkTest: rows 80 px apart from y 75.
      Sketch.click(s, 711, 75 + 80 * (i - 1));
      Sketch.press(s, s.UserSequences[i]);
    }
    DeviceLinkTest.confirm(s, s.ConnectionButtons[0], 1);
    DeviceLinkTest.until(s, () -> !get("legacy.size").isEmpty(), "legacy image");
    assertFalse(s.TransmissionInProgress);
    int size = Integer.parseInt(get("legacy.size")), frames = 0;
    // Twelve values per frame, with frames counted 0 to SeqFrameAmount.
    for (int i = 1; i <= 2; i++) frames += (s.UserSequences[i].SeqFrameAmount + 1) * 12;
    // 64 slides, 4 x 32 slot bytes, 2 x 32 x 12 values, 768 data bytes, then the tail
    assertEquals(1728 + 64 - (960 + frames) % 64, size);
    // The device acks each full 64 bytes, so integer division gives the ack count, 27 for 1768.
    assertEquals(size / 64, DeviceLinkTest.count(state, "acks"), "an ack per 64 bytes");
    String img = get("legacy.bytes");
    assertEquals("7f".repeat(64), img.substring(0, 128), "slides");
    // Offsets are hex characters, so 2 * 128 is byte 128.
    assertEquals("0101", img.substring(2 * 128, 2 * 130), "modes of slots 0 and 1");
  }

  /** RGB Fade sequences of 2 and 3 frames, sequence 3 links them; the index holds the given slots. */
  static File sequences(int... index) throws Exception {
    StringBuilder b = new StringBuilder("|1|9|12/16/2026|44|12|12|1|1|2|3|imagelayouts/default.png\n");
    // Sequence n gets three rows of twelve zeros, n + 1 values of 10 and n + 1 frame rows, so S1
    // has 2 frames and S2 has 3.
    for (int n = 1; n <= 2; n++)
      b.append("|S" + n + "|0|12|" + n + "|" + n + "|10|1|1|2|100\n" + "|0".repeat(12).concat("\n").repeat(3)
          + "|10".repeat(n + 1) + "\n" + "|0".repeat(12).concat("\n").repeat(n + 1));
    b.append("|L|0|12|2|2|10|5|1|2|100\n|1|2\n|1|1\n|0|0\n");
    // The index line always has 32 slots; slots not given are 255.
    for (int i = 0; i < 32; i++) b.append("|" + (i < index.length ? index[i] : 255));
    // '|' is written in place of the tab separator and swapped for tabs at the end.
    return Sketch.file("legacy.txt", (b + "\n").replace('|', '\t'));
  }

  /** Loads the sequences, uploads them and returns the legacy image in hex. */
  static String upload(File file) throws Exception {
    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[1]);
    Sketch.choose(s, file);
    Sketch.tab(s, 2);
    // Keeps the previous image so the wait ends only once the stored image changes.
    String before = get("legacy.bytes");
    DeviceLinkTest.confirm(s, s.ConnectionButtons[0], 1);
    DeviceLinkTest.until(s, () -> !get("legacy.bytes").equals(before), "legacy image");
    assertFalse(s.TransmissionInProgress);
    return get("legacy.bytes");
  }

  @Test
  @Order(4)
  void linkedSequenceInSlot0TakesNoFrames() throws Exception {
    serial();
    String img = upload(sequences(3));
    // Positions are byte offsets doubled, because the image is hex.
    assertEquals("020102", img.substring(2 * 96, 2 * 99), "frame counts: the linked sequence, then the two it links");
    assertEquals("000002", img.substring(2 * 160, 2 * 163), "map starts: the first linked sequence starts at frame 0");
  }

  @Test
  @Order(5)
  void eightSlotImageMapsEachSlotToItsFrames() throws Exception {
    serial();
    Path file = Sketch.folder(s).toPath().resolve("data/devices/44-1-0-nled-contr.txt");
    // Edits the sketch folder's copy of device 44's file to turn off linked support; the edit
    // stays for the rest of this class.
    Files.writeString(file, Files.readString(file).replace("LinkedSupport\ttrue", "LinkedSupport\tfalse"));
    int n = DeviceLinkTest.count(state, "cmd.count.4");
    Sketch.press(s, s.DeviceConnect); // the identity reads the device file again
    DeviceLinkTest.command(s, state, 4, n + 1);
    DeviceLinkTest.until(s, () -> !s.device.LinkedSupport, "the device file");
    Sketch.frames(s, 3);
    String img = upload(sequences(2, 1));
    assertEquals(1056, img.length() / 2);
    // slot 0 holds 3 frames, every other slot (empty ones read sequence 1) 2 frames
    assertEquals("00030507090b0d0f", img.substring(2 * 88, 2 * 96), "map starts");
  }

  @Test
  @Order(6)
  void cancelEndsALegacyUploadThatWaitsForItsAck() throws Exception {
    serial();
    // Size of the last legacy image; this upload sends the same sequences again.
    int size = Integer.parseInt(get("legacy.size"));
    new ProcessBuilder("kill", "-USR1", "" + dev.pid()).start().waitFor(); // the device stops acking
    Sketch.tab(s, 2);
    DeviceLinkTest.confirm(s, s.ConnectionButtons[0], 1);
    // With acks off, the upload stops after the first 64 bytes.
    DeviceLinkTest.until(s, () -> s.TransmissionInProgress && s.totalSentCount == 64, "the first block");
    Sketch.frames(s, 5);
    Sketch.press(s, s.UploadProgressCancel);
    // After Cancel the thread stops waiting for acks and sends the rest, so the count reaches the
    // full image size.
    DeviceLinkTest.until(s, () -> s.totalSentCount > 64, "the upload stops waiting");
    DeviceLinkTest.until(s, () -> s.totalSentCount == size, "the upload thread ends");
    new ProcessBuilder("kill", "-USR1", "" + dev.pid()).start().waitFor();
  }
}
