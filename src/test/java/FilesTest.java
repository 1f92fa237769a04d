/*
 * Checks the sketch's file handling using the default ini: saving and reloading a sequences file,
 * the box shown for a corrupt file, quick save, the device file, the manual and web buttons, and
 * the log. saved renders each field a sequences file is expected to keep as one string, so a save,
 * a clear and a reload can be compared with a single assertEquals. The tests share one sketch and
 * run in no fixed order; home closes any box before each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;

/** Sequence files, device file, manual and web pages, log file. */
class FilesTest {
  static NLEDAurora s;

  @BeforeAll
  static void start() throws Exception {
    s = Sketch.start(Sketch.INI);
  }

  @BeforeEach
  void home() throws Exception {
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
  }

  static String log() throws Exception {
    // Reads this run's log from the logs folder inside the sketch folder.
    return Files.readString(Sketch.folder(s).toPath().resolve("logs").resolve(s.logFileName));
  }

  /** What a sequences file holds: the sequences, the index, the layout with its groups, the image settings. */
  static String saved() {
    StringBuilder b = new StringBuilder();
    // User sequences start at index 1.
    for (int i = 1; i < s.UserSequences.length; i++) {
      NLEDAurora.UserSequenceObj q = s.UserSequences[i];
      // Arrays are cut to DataSize, so spare capacity past the used channels does not affect the
      // comparison.
      int n = q.DataSize;
      b.append("\n" + String.join(" ", q.UserID, "" + q.Length, "" + n, "" + q.SeqFrameAmount, "" + q.DataFrameAmount,
          "" + q.Speed, "" + q.SeqMode, "" + q.DataType, "" + q.gradientSteps, "" + q.SequenceIntensity)
          + Arrays.toString(Arrays.copyOf(q.StartValues, n)) + Arrays.toString(Arrays.copyOf(q.SpecialFrameVar, n))
          + Arrays.toString(Arrays.copyOf(q.DataFrameVar, n)));
      // Frames run from 0 to SeqFrameAmount inclusive.
      for (int f = 0; f <= q.SeqFrameAmount; f++)
        b.append("\n" + q.FrameSpecial[f] + " " + q.SlideValues[f] + " " + Arrays.toString(Arrays.copyOf(q.DataFrames[f], n)));
    }
    b.append("\nindex " + s.indexPointer + Arrays.toString(s.indexMap) + "\nlayout " + s.graphicLayoutType + " "
        + s.ShapeOptionsDD.SelStr + " " + s.ledTypeIndex + " " + s.userChannelCount + " " + s.IconLayoutAdvancedMode.Selected
        + " " + s.definedPixelUsage + ":");
    for (int i = 0; i < s.definedPixelUsage; i++)
      b.append(" " + s.PixelIcon[i].xpos + "," + s.PixelIcon[i].ypos + "," + s.PixelIcon[i].bSize + " g" + s.PixelIcon[i].GroupID);
    return b + "\nimage " + s.graphicImgFilePath + " " + s.hasBackgroundImage + " " + s.imageX + "," + s.imageY + " "
        + s.imageWidth + "," + s.imageHeight;
  }

  @Test
  void sequencesFileSavesAndLoadsBack() throws Exception {
    Sketch.loadDevice(s, 160);
    Sketch.settle(s);
    Sketch.press(s, s.SoftwareButtons[9]); // Clear All Sequences
    Sketch.press(s, s.ConfirmButtonYes);
    Sketch.newSequence(s);
    Sketch.newSequence(s);
    Sketch.settle(s);
    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.SequenceModeDD);
    // Drop-down rows are 25 px apart from y 185, so entry 2's centre is at 247.
    Sketch.click(s, 60, 185 + 25 * 2 + 12); // Instant
    Sketch.press(s, s.SeqCheckBoxes[0]); // single colour
    Sketch.press(s, s.AddFrame);
    Sketch.press(s, s.TXTFSeqIntensity);
    Sketch.type(s, "55");
    Sketch.key(s, '\n', 10);
    for (int i = 1; i <= 2; i++)
      for (int f = 0; f <= s.UserSequences[i].SeqFrameAmount; f++)
        for (int c = 0; c < 60; c++) s.UserSequences[i].DataFrames[f][c] = (i * 50 + f * 20 + c) % 256;
    s.UserSequences[1].StartValues[4] = 9;
    // Sets the index directly: two entries, with the pointer on the last used slot.
    s.indexMap[0] = 2; // the index: sequence 2, then 1
    s.indexMap[1] = 1;
    s.indexPointer = 1;

    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareCheckBox[1]); // medium icons
    Sketch.press(s, s.IconLayoutAdvancedMode);
    Sketch.press(s, s.ObjTextField[2]);
    Sketch.type(s, "8");
    Sketch.key(s, '\n', 10);
    Sketch.press(s, s.SoftwareButtons[15]); // Add Layout To Group: 8 round icons
    Sketch.press(s, s.ConfirmButtonYes);
    Sketch.tab(s, 0);
    Sketch.press(s, s.ToolTabs[3]);
    Sketch.press(s, s.EnableGroupMode);
    Sketch.press(s, s.IconToolGroupIDInc);
    Sketch.click(s, s.PixelIcon[2].xpos + 130, s.PixelIcon[2].ypos + 35);
    Sketch.press(s, s.EnableGroupMode);
    assertEquals(1, s.PixelIcon[2].GroupID);
    Sketch.tab(s, 3);
    Sketch.press(s, s.ImagePlaceButton);
    Sketch.choose(s, new File("data/logo.png").getAbsoluteFile());
    Sketch.key(s, '\n', 10);
    s.imageX = 20; // as a drag leaves it
    s.imageY = 10;

    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[0]);
    Path dir = Files.createTempDirectory("my.dir");
    // Picks show.seq in a folder whose name contains a dot; the save writes show.txt.
    Sketch.choose(s, dir.resolve("show.seq").toFile());
    File file = dir.resolve("show.txt").toFile();
    assertTrue(file.exists(), "the extension is replaced, not the folder's dot");
    // Snapshot taken after the save, compared with the state after clearing and loading the file
    // back.
    String before = saved();

    // Changes what the file must restore: clears the sequences, leaves advanced mode, picks
    // another icon size and removes the image.
    Sketch.press(s, s.SoftwareButtons[9]);
    Sketch.press(s, s.ConfirmButtonYes);
    Sketch.press(s, s.IconLayoutAdvancedMode);
    Sketch.press(s, s.SoftwareCheckBox[2]);
    Sketch.press(s, s.ImageRemoveButton);
    Sketch.press(s, s.SoftwareButtons[1]);
    Sketch.choose(s, file);
    // A file that loads correctly opens no box.
    assertEquals(0, s.confirmBoxId);
    Sketch.tab(s, 0);
    assertEquals(before, saved());
    // After loading, sequence 1 is selected.
    assertEquals(1, s.selectedSequence);
  }

  @Test
  void corruptSequencesFileShowsItsBox() throws Exception {
    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[1]);
    // A lone header line with no sequences after it counts as corrupt.
    Sketch.choose(s, Sketch.file("cut.txt", "\t1\t9\t1/1/2026\t160\t60\t60\t1\t1\t2\t2\n"));
    assertEquals(6, s.confirmBoxId);
    assertTrue(s.cConfirmBoxText[6].startsWith("The selected Sequences file is corrupt"));
    Sketch.press(s, s.ConfirmButtonNo);
    assertEquals(0, s.confirmBoxId);
  }

  @Test
  void keySQuickSavesIntoSaves() throws Exception {
    Sketch.key(s, 's', 'S');
    assertEquals(3, s.statusCode);
    assertEquals("QuickSave Successful", s.cNotificationText[3]);
    File[] saves = new File(Sketch.folder(s), "saves").listFiles((d, n) -> n.startsWith("quicksave-") && n.endsWith(".txt"));
    // This is the only test in the class that quick-saves, so exactly one file exists.
    assertEquals(1, saves.length);
    // The second tab-separated field of the first line is 1.
    assertEquals("1", PApplet.split(Files.readAllLines(saves[0].toPath()).get(0), '\t')[1]);
  }

  @Test
  void deviceFileFillsTheDeviceAndLimitsChannels() throws Exception {
    Sketch.loadDevice(s, 160);
    Sketch.settle(s);
    assertEquals("Test Controller 160", s.device.Name);
    assertTrue(s.InputModule[19].Enabled, "hardware 160 shows the dual communication module");
    assertFalse(s.InputModule[4].Enabled);
    // Device 160's file caps the channel slider at 60.
    assertEquals(60, s.UserChannelsSlider.Maximum);
  }

  @Test
  void manualAndWebButtonsKeepTheProgramRunning() throws Exception {
    // Copies README.TXT into the sketch folder so the Manual button has a file to open.
    Files.copy(Path.of("README.TXT"), Sketch.folder(s).toPath().resolve("README.TXT"));
    Sketch.loadDevice(s, 160);
    Sketch.settle(s);
    Sketch.press(s, s.SoftwareButtons[2]); // Manual
    Sketch.press(s, s.SoftwareButtons[6]); // Website
    Sketch.tab(s, 4);
    Sketch.press(s, s.DeviceWebpage);
    Sketch.frames(s, 3);
    assertEquals(4, s.menuTabIndex);
    String log = log();
    // The log must show the failure only when no opener command is on PATH; with one present,
    // opening may succeed.
    boolean opener = Stream.of("xdg-open", "gnome-open", "kde-open").anyMatch(n -> Stream
        .of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, n).canExecute()));
    assertTrue(opener || log.contains("Unable to open " + new File(Sketch.folder(s), "README.TXT")), log);
    // Without desktop browse support, the web buttons log their failure, including the address
    // from the device file.
    if (!Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      assertTrue(log.contains("Unable to open http://vendor.example"));
      assertTrue(log.contains("Unable to open http://localhost/"), "the device file's address");
    }
  }

  @Test
  void logFileHoldsTheRunFromSetupOn() throws Exception {
    List<String> logs = Arrays.asList(new File(Sketch.folder(s), "logs").list());
    // A single log file exists for the run, and its first line comes from setup.
    assertEquals(List.of(s.logFileName), logs);
    List<String> lines = Files.readAllLines(Sketch.folder(s).toPath().resolve("logs").resolve(s.logFileName));
    assertEquals("HandleFrameToolsSlide() with 0", lines.get(0), "setup's first line");
    assertTrue(lines.contains("====Starting Software Version 1 Revision 9===="));
  }
}
