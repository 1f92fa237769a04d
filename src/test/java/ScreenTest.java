/*
 * Drives one running NLEDAurora sketch through the Sketch helpers with clicks, key presses, wheel
 * turns and window resizes, then reads the sketch's public fields. The checks cover tabs, the
 * sequence chooser, the colour picker, confirm boxes, notifications, drop-downs, sliders, text
 * fields and window sizing. The sketch in s is built once and shared by every test, so state
 * carries over between them. The per-test reset closes overlays and returns to tab 0. Tests that
 * need many sequences top the list up with a while loop rather than assume a count, since JUnit
 * fixes no order among tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** The screen answers the user: tabs, overlays, picker, boxes, fields, keys, wheel, window size. */
class ScreenTest {
  /**
   * One sketch serves the whole class, so each test should leave no overlay open and no dialog
   * pending for the next one.
   */
  static NLEDAurora s;

  @BeforeAll
  static void start() throws Exception {
    s = Sketch.start(Sketch.INI);
    Sketch.loadDevice(s, 160);
    // Two new sequences give the chooser and the time line something to show before any test runs.
    for (int i = 0; i < 2; i++) Sketch.newSequence(s);
    Sketch.settle(s);
  }

  @BeforeEach
  void home() throws Exception {
    // Settling first lets anything the previous test left running finish, since an active
    // notification blocks clicks and would swallow the ESC and the tab switch.
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.tab(s, 0);
  }

  @Test
  void menuAndToolTabsSwitch() throws Exception {
    // Walking from tab 4 down to 0 ends on tab 0, and the inner loop checks that exactly one of
    // the five tabs is marked Selected each time.
    for (int i = 4; i >= 0; i--) {
      Sketch.tab(s, i);
      assertEquals(i, s.menuTabIndex);
      for (int t = 0; t < 5; t++) assertEquals(t == i, s.MenuTabs[t].Selected);
    }
    Sketch.press(s, s.AddFrame); // tab 0: the time line waits for its tab
    assertTrue(s.MenuTabs[1].ReqRefresh);
    Sketch.tab(s, 1);
    assertFalse(s.MenuTabs[1].ReqRefresh);
    // The time line draws one button per frame index from 0 to SeqFrameAmount, so a SeqFrameAmount
    // of 2 gives 3 buttons.
    assertEquals(s.UserSequences[s.selectedSequence].SeqFrameAmount + 1, s.TimeLineFrameButtons.length,
        "the Timeline tab draws the time line");
    // Removing the added frame returns the shared sequence to its earlier length for later tests.
    Sketch.press(s, s.RemoveFrame);
    for (int i = 3; i >= 0; i--) {
      Sketch.press(s, s.ToolTabs[i]);
      assertEquals(i, s.toolTabIndex);
    }
  }

  @Test
  void overlaysOpenAndClose() throws Exception {
    // The point (735, 17) opens the sequence chooser, which the sketch reports as activeMenu 4;
    // the other chooser tests click the same point.
    Sketch.click(s, 735, 17);
    assertEquals(4, s.activeMenu);
    assertEquals("Select a Sequence to Edit:", s.sequenceSelectTitle);
    Sketch.press(s, s.SequenceSelectClose);
    assertEquals(0, s.activeMenu);
    Sketch.click(s, 735, 17);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    assertEquals(0, s.activeMenu);

    Sketch.tab(s, 2);
    Sketch.press(s, s.ConnectionButtons[3]);
    assertEquals(1, s.activeMenu, "USB Live Control opens");
    // The third live-control box selects data type 2, which also sets the slider group size to 4.
    Sketch.press(s, s.LiveControlCheckBox[2]);
    assertEquals(2, s.liveDataType);
    assertEquals(4, s.sliderGroupSize);
    Sketch.press(s, s.LiveControlClose);
    assertEquals(0, s.activeMenu);
    Sketch.settle(s);

    Sketch.press(s, s.ConnectionButtons[4]);
    assertEquals(3, s.activeMenu, "Stand-Alone Control opens");
    Sketch.press(s, s.StandaloneCheckBox[1]);
    assertTrue(s.StandaloneCheckBox[1].Selected);
    Sketch.press(s, s.StandAloneClose);
    assertEquals(0, s.activeMenu);
    Sketch.settle(s);
  }

  @Test
  void chooserScrollsWithBarAndWheel() throws Exception {
    while (s.UserSequences.length < 31) Sketch.newSequence(s);
    Sketch.click(s, 735, 17);
    // With 31 sequences the chooser has one extra row, so the bar's Maximum is 1. One wheel notch
    // moves one row and the first shown index goes from 1 to 6, so a row holds five tiles.
    assertEquals(1, s.SequenceSelectScrollBar.Maximum);
    Sketch.wheel(s, 400, 300, 1);
    assertEquals(1, s.SequenceSelectScrollBar.Value);
    assertEquals(6, s.SequenceScrollVar, "the icons move one row");
    Sketch.wheel(s, 400, 300, -1);
    assertEquals(1, s.SequenceScrollVar);
    int[] bar = Sketch.center(s.SequenceSelectScrollBar);
    // Pressing 225 pixels below the bar's centre, in its track, puts the value back at its maximum
    // of 1 after the wheel returned it to the top.
    Sketch.mouse(s, MouseEvent.PRESS, bar[0], bar[1] + 225, PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.RELEASE, bar[0], bar[1] + 225, PApplet.LEFT);
    Sketch.frames(s, 2);
    assertEquals(1, s.SequenceSelectScrollBar.Value, "dragging the bar scrolls");
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
  }

  @Test
  void chooserPicksTheTileDrawnAfterScrolling() throws Exception {
    while (s.UserSequences.length < 32) Sketch.newSequence(s);
    Sketch.click(s, 735, 17);
    Sketch.wheel(s, 400, 300, 1);
    // After one notch the first row starts at index 6, so pressing that tile must select sequence
    // 6, not the tile that sat there before scrolling.
    Sketch.press(s, s.UserSequences[6]); // first tile of the first row shown
    assertEquals(6, s.selectedSequence);
  }

  @Test
  void colorPickerPicksAppliesAndCloses() throws Exception {
    Sketch.tab(s, 1);
    int fx = 170 + s.frameWidth / 2; // frame 0, clear of the start-value triangles
    Sketch.click(s, fx, 80); // pixel 0 of the time line
    assertTrue(s.colorSelectorOpen);
    assertEquals(0, s.colorTarget);
    // The gradient is addressed from the picker's top-left corner because the picker does not
    // always open in the same place, as the outside click below shows.
    int x = s.ColorSelector.xpos, y = s.ColorSelector.ypos;
    Sketch.click(s, x + 100, y + 100); // the gradient: the placeholder is white
    assertEquals(255, s.ColorSelector.slGreen);
    // Text field 10 edits red: 77 plus Enter sets slRed while green and blue stay 255, so Apply
    // writes 77, 255, 255 into channels 0 to 2 of frame 0.
    Sketch.press(s, s.TextFields[10]);
    Sketch.type(s, "77");
    Sketch.key(s, '\n', 10);
    assertEquals(77, s.ColorSelector.slRed, "the value field sets the colour");
    Sketch.press(s, s.ColorSelectorApply);
    int[] frame = s.UserSequences[s.selectedSequence].DataFrames[0];
    assertArrayEquals(new int[] { 77, 255, 255 }, new int[] { frame[0], frame[1], frame[2] });
    Sketch.press(s, s.ColorSelectorCancel);
    assertFalse(s.colorSelectorOpen);

    // Time-line rows are 30 pixels apart, so y 110 hits pixel 1, whose red is channel 3 of the
    // three-channel frame.
    Sketch.click(s, fx, 110); // pixel 1
    Sketch.click(s, s.ColorSelector.xpos + 100, s.ColorSelector.ypos + 100);
    Sketch.key(s, '\n', 10);
    assertEquals(255, s.UserSequences[s.selectedSequence].DataFrames[0][3], "Enter applies");
    Sketch.click(s, fx, 110, PApplet.RIGHT);
    assertFalse(s.colorSelectorOpen, "right click closes");
    Sketch.click(s, fx, 110);
    // The outside click lands on the side of the window the picker is not on: x 140 when the
    // picker sits right of 300, x 700 otherwise.
    Sketch.click(s, s.ColorSelector.xpos > 300 ? 140 : 700, 520);
    assertFalse(s.colorSelectorOpen, "a click outside closes");
    Sketch.click(s, fx, 110);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    assertFalse(s.colorSelectorOpen, "ESC closes");
  }

  @Test
  void confirmBoxAnswersAndNotificationClears() throws Exception {
    int sequences = s.UserSequences.length;
    Sketch.tab(s, 3);
    // Software button 9 asks to clear all sequences. Confirm box 3 then takes every click, so
    // pressing button 0 leaves it open.
    Sketch.press(s, s.SoftwareButtons[9]);
    assertEquals(3, s.confirmBoxId);
    Sketch.press(s, s.SoftwareButtons[0]);
    assertEquals(3, s.confirmBoxId, "the box takes every click");
    Sketch.press(s, s.ConfirmButtonNo);
    assertEquals(0, s.confirmBoxId);
    assertEquals(sequences, s.UserSequences.length, "No changes nothing");

    Sketch.tab(s, 4);
    Sketch.press(s, s.RequestConfigurations);
    assertEquals(9, s.statusCode);
    assertEquals("Not Yet Added", s.cNotificationText[s.statusCode]);
    // While notification 9 is up the tab click is ignored; 31 frames later the status is back to
    // 0.
    Sketch.tab(s, 0);
    assertEquals(4, s.menuTabIndex, "a notification blocks clicks");
    Sketch.frames(s, 31);
    assertEquals(0, s.statusCode, "it clears after its frames");
  }

  @Test
  void dropdownSliderAndTextField() throws Exception {
    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.SequenceModeDD);
    assertTrue(s.SequenceModeDD.Selected && s.dropDownOpen);
    // Entry i of a list is centred bHeight*(i+1) + bHeight/2 below the header's top, and
    // SequenceOption uses the same rule. With the header's y at 185 and 25-pixel rows, entry 1 is
    // at 185 + 50 + 12 = 247.
    Sketch.click(s, 60, 185 + 25 * 2 + 12); // second entry: Instant
    assertEquals(1, s.SequenceModeDD.SelStr);
    assertFalse(s.SequenceModeDD.Selected || s.dropDownOpen);
    Sketch.press(s, s.SequenceModeDD);
    Sketch.click(s, 400, 300);
    assertFalse(s.SequenceModeDD.Selected || s.dropDownOpen, "a click outside closes");
    Sketch.tab(s, 4);
    // The open colour-swap list loses the click on the check box, and that click closes it; the
    // next header press opens it again.
    Sketch.press(s, s.HardwareColSwapDD);
    Sketch.press(s, s.HardwareCheckBox[1]); // a control clear of the open list takes the click
    assertFalse(s.HardwareColSwapDD.Selected);
    Sketch.press(s, s.HardwareColSwapDD);
    assertTrue(s.HardwareColSwapDD.Selected, "the next header click opens the list");
    Sketch.press(s, s.HardwareCheckBox[1]);
    Sketch.tab(s, 0);

    Sketch.press(s, s.ToolTabs[1]);
    // Dragging the knob to the slider's right end gives 1024. One coded LEFT key then steps it to
    // 1023, and the value is copied into the sequence's gradientSteps.
    int[] c = Sketch.center(s.GradientStepsSlider);
    Sketch.mouse(s, MouseEvent.PRESS, c[0], c[1], PApplet.LEFT);
    Sketch.frames(s, 2);
    assertTrue(s.sliderSelected);
    Sketch.mouse(s, MouseEvent.DRAG, s.GradientStepsSlider.xpos + s.GradientStepsSlider.slWidth, c[1], PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.RELEASE, s.GradientStepsSlider.xpos + s.GradientStepsSlider.slWidth, c[1], PApplet.LEFT);
    Sketch.frames(s, 2);
    assertFalse(s.sliderSelected);
    assertEquals(1024, s.GradientStepsSlider.Value);
    Sketch.key(s, (char) PApplet.CODED, PApplet.LEFT);
    assertEquals(1023, s.GradientStepsSlider.Value, "arrow keys move the slider");
    assertEquals(1023, s.UserSequences[s.selectedSequence].gradientSteps);

    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.TXTFSeqIntensity);
    // The x is dropped, Backspace removes the 0, and the second 5 follows, leaving "55".
    Sketch.type(s, "5x0");
    Sketch.key(s, (char) 8, 8);
    Sketch.type(s, "5");
    assertEquals("55", s.TXTFSeqIntensity.Label, "digits only, Backspace deletes");
    Sketch.key(s, '\n', 10);
    assertEquals(55, s.UserSequences[s.selectedSequence].SequenceIntensity, "Enter runs the handler");
    // An edit typed but not confirmed is discarded when the click at (60, 480) leaves the field,
    // and later typing no longer reaches it.
    Sketch.press(s, s.TXTFSeqIntensity);
    Sketch.type(s, "9");
    Sketch.click(s, 60, 480);
    assertEquals("55", s.TXTFSeqIntensity.Label, "a click elsewhere restores the label");
    Sketch.type(s, "1");
    assertEquals("55", s.TXTFSeqIntensity.Label);
  }

  @Test
  void escNeverQuits() throws Exception {
    // ESC is sent while a text field is open, again after Enter, and the sketch must still not be
    // finished three frames later.
    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.TXTFSeqIntensity);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.key(s, '\n', 10);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.frames(s, 3);
    assertFalse(s.finished);
  }

  @Test
  void wheelScrollsTimeLineAndIndex() throws Exception {
    Sketch.tab(s, 1);
    assertTrue(s.TimeLineScrollBar.Maximum > 0);
    // One wheel notch moves the time line by 60 and the index bar by 1; the messages print each
    // bar's Maximum when an assert fails.
    Sketch.wheel(s, 400, 300, 1);
    assertEquals(60, s.timeLineValue, "max " + s.TimeLineScrollBar.Maximum);
    Sketch.wheel(s, 400, 300, -1);
    assertEquals(0, s.timeLineValue);
    Sketch.tab(s, 2);
    Sketch.wheel(s, 700, 300, 1);
    assertEquals(1, s.IndexScrollBar.Value, "max " + s.IndexScrollBar.Maximum);
    Sketch.wheel(s, 700, 300, -1);
    assertEquals(0, s.IndexScrollBar.Value);
  }

  @Test
  void windowSizeButtonsAndEdgeRescaleAndSave() throws Exception {
    Sketch.tab(s, 3);
    // Button 12 picks 1024 x 768, giving a scale factor of 1024 / 800 = 1.28. The size is written
    // as the first two tab-separated lines of software.ini in the sketch's folder.
    Sketch.press(s, s.SoftwareButtons[12]);
    Sketch.frames(s, 3);
    assertEquals(1024, s.width);
    assertEquals(768, s.height);
    assertEquals(1.28f, s.scaleFactor, 0.001);
    List<String> ini = Files.readAllLines(Sketch.folder(s).toPath().resolve("software.ini"));
    assertEquals("ScreenW\t1024", ini.get(0));
    assertEquals("ScreenH\t768", ini.get(1));
    // After a free resize to 900 x 500, the height follows the width at 3:4, so 900 * 0.75 = 675
    // rather than 500. Button 11 then returns to 800 wide at scale 1.
    s.getSurface().setSize(900, 500); // the user drags the window edge
    Sketch.frames(s, 3);
    assertEquals(900, s.width);
    assertEquals(675, s.height);
    Sketch.press(s, s.SoftwareButtons[11]);
    Sketch.frames(s, 3);
    assertEquals(800, s.width);
    assertEquals(1f, s.scaleFactor, 0.001);
  }
}
