/*
 * Exercises sequence editing on one shared NLEDAurora sketch, pressing widgets through the Sketch
 * helpers and checking the selected sequence's frames, start values, modes and the sketch's status
 * fields. Before each test a new sequence is added and selected, so seq() names that test's own
 * sequence while earlier tests' sequences pile up in the shared list. Small static helpers wrap
 * repeated gestures: opening a drop-down entry, dragging a widget, and applying white through the
 * picker. The gradient tests start from a two-frame RGBW sequence that one helper builds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** Sequence editing: sequences, frames, colours, gradients, start values, linked and POV sequences. */
class SequenceTest {
  static NLEDAurora s;

  @BeforeAll
  static void start() throws Exception {
    s = Sketch.start(Sketch.INI);
    Sketch.loadDevice(s, 160);
  }

  /** Each test edits a fresh RGB sequence of its own. */
  @BeforeEach
  void fresh() throws Exception {
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    // Channel indexes in these tests count three to a pixel on the new sequence, so LED 5 starts
    // at channel 15 and LED 7 at 21.
    Sketch.newSequence(s);
    Sketch.tab(s, 0);
  }

  NLEDAurora.UserSequenceObj seq() {
    // Read fresh at each call, so it follows the selection when a test creates or picks another
    // sequence.
    return s.UserSequences[s.selectedSequence];
  }

  static void chooserPick(int i) throws Exception {
    // The chooser must already be open, either from the click at (735, 17) or from a software
    // button that asks for a sequence.
    Sketch.press(s, s.UserSequences[i]);
  }

  static void yes() throws Exception {
    Sketch.press(s, s.ConfirmButtonYes);
    // Two frames after Yes let the confirmed action finish before the next assertion.
    Sketch.frames(s, 2);
  }

  static void option(NLEDAurora.DropDown dd, int i) throws Exception {
    Sketch.press(s, dd);
    // The click aims 10 pixels inside the list's right edge, on the middle of entry i, which sits
    // bHeight*(i+1) below the header's top. For i 3 and bHeight 25 that is ypos + 112.
    Sketch.click(s, dd.xpos + dd.bWidth - 10, dd.ypos + dd.bHeight * (i + 1) + dd.bHeight / 2);
  }

  static void drag(Object w, int toX, int toY) throws Exception {
    // The press lands on the widget's centre, and two frames follow each event so the sketch
    // handles it before the next one arrives.
    int[] c = Sketch.center(w);
    Sketch.mouse(s, MouseEvent.PRESS, c[0], c[1], PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.DRAG, toX, toY, PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.RELEASE, toX, toY, PApplet.LEFT);
    Sketch.frames(s, 2);
  }

  static void pickWhite() throws Exception {
    // Clicking 100 pixels into the gradient picks white, as ScreenTest's reading of 255 green
    // there shows. Apply writes it to the current target, and Cancel closes the picker.
    Sketch.click(s, s.ColorSelector.xpos + 100, s.ColorSelector.ypos + 100);
    Sketch.press(s, s.ColorSelectorApply);
    Sketch.press(s, s.ColorSelectorCancel);
  }

  @Test
  void sequencesAreAddedSelectedDuplicatedRenamedAndDeleted() throws Exception {
    int first = s.selectedSequence;
    Sketch.newSequence(s);
    int second = s.selectedSequence;
    // The new sequence is appended and selected: its index is one above the previous one, and the
    // list length is one above that.
    assertEquals(first + 1, second);
    assertEquals(second + 1, s.UserSequences.length);
    Sketch.press(s, s.AddFrame);
    Sketch.click(s, 735, 17);
    chooserPick(first);
    assertEquals(first, s.selectedSequence);
    assertTrue(seq().Highlighted && !s.UserSequences[second].Highlighted);
    // Switching away stores the outgoing sequence's Length, so the second sequence, one frame
    // longer, measures longer than the first.
    assertTrue(s.UserSequences[second].Length > s.UserSequences[first].Length, "SaveSequence measures the outgoing sequence");

    Sketch.tab(s, 3);
    s.UserSequences[second].SequenceIntensity = 40;
    // Software button 7 duplicates the sequence picked next. The copy is appended with status 18,
    // keeps the frame count (2 after the AddFrame) and keeps the intensity 40.
    Sketch.press(s, s.SoftwareButtons[7]);
    chooserPick(second);
    NLEDAurora.UserSequenceObj copy = s.UserSequences[s.UserSequences.length - 1];
    assertEquals(18, s.statusCode);
    assertEquals(2, copy.SeqFrameAmount);
    assertEquals(40, copy.SequenceIntensity);
    assertEquals(s.UserSequences.length - 1, copy.IndexNum, "the copy draws its own icon");
    Sketch.settle(s);

    // Software button 4 renames. The field opens with the current UserID and is cleared before
    // typing, so Enter stores exactly "Ramp".
    Sketch.press(s, s.SoftwareButtons[4]);
    chooserPick(second);
    assertEquals(s.UserSequences[second].UserID, s.TextFields[3].Label);
    s.TextFields[3].Label = "";
    Sketch.type(s, "Ramp");
    Sketch.key(s, '\n', 10);
    assertEquals("Ramp", s.UserSequences[second].UserID);
    Sketch.settle(s);

    int before = s.UserSequences.length;
    // Software button 5 deletes after confirm box 2. The next sequence then moves into the freed
    // index, so the name there is no longer "Ramp".
    Sketch.press(s, s.SoftwareButtons[5]);
    chooserPick(second);
    assertEquals(2, s.confirmBoxId);
    yes();
    assertEquals(before - 1, s.UserSequences.length);
    assertNotEquals("Ramp", s.UserSequences[second].UserID);

    // Software button 9, Clear All, leaves a single entry after Yes.
    Sketch.press(s, s.SoftwareButtons[9]);
    yes();
    assertEquals(1, s.UserSequences.length, "Clear All");
  }

  @Test
  void limitsOfTheSequenceList() throws Exception {
    while (s.UserSequences.length < 33) Sketch.newSequence(s);
    // The list holds at most 33 entries: a 34th New is refused with status 20, and a duplicate
    // made at the limit is dropped too.
    Sketch.newSequence(s);
    assertEquals(33, s.UserSequences.length);
    assertEquals(20, s.statusCode, "no more sequences");
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[7]);
    // Scrolling the chooser to the top puts tile 2 on screen for the press.
    s.SequenceSelectScrollBar.setValue(0);
    chooserPick(2);
    assertEquals(33, s.UserSequences.length, "a duplicate obeys the limit");
    Sketch.settle(s);
    Sketch.press(s, s.SoftwareButtons[9]);
    yes();
    // After Clear All and one New, the list has two entries; deleting entry 1 is then refused and
    // the length stays 2.
    Sketch.newSequence(s);
    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[5]);
    chooserPick(1);
    yes();
    assertEquals(2, s.UserSequences.length, "the only sequence stays");
  }

  @Test
  void sequenceSettings() throws Exception {
    Sketch.press(s, s.ToolTabs[0]);
    int[] modes = { 1, 2, 3, 4, 5, 6 };
    // Entries 0 to 5 map to SeqMode 1 to 6, and walking down ends on mode 1. Frame tools are
    // enabled (Status 0) only for entries 1 and 3, Instant and Combo, and the frame speed field
    // only for Combo.
    for (int i = 5; i >= 0; i--) {
      option(s.SequenceModeDD, i);
      assertEquals(modes[i], seq().SeqMode);
      assertEquals(i == 1 || i == 3 ? 0 : 1, s.FrameToolsDD.Status, "frame tools for Instant and Combo");
      assertEquals(i == 3 ? 0 : 1, s.TextFields[6].Status, "frame speed for Combo");
    }
    // Box 0 sets data type 0 with 60 colour channels. Box 2 sets a stride of 4, leaving 60 / 4 =
    // 15 pixels.
    Sketch.press(s, s.SeqCheckBoxes[0]);
    assertEquals(0, seq().DataType);
    assertEquals(60, s.totalColorChannels);
    Sketch.press(s, s.SeqCheckBoxes[2]);
    assertEquals(4, s.channelStride);
    assertEquals(15, s.totalColorChannels);
    Sketch.click(s, 100, 287); // speed +
    Sketch.click(s, 100, 287);
    Sketch.click(s, 15, 287); // speed -
    assertEquals(2, seq().Speed);
    // Clicking the speed value at (60, 287) opens it for typing, and Enter replaces the stepped
    // value with 300.
    Sketch.click(s, 60, 287);
    Sketch.type(s, "300");
    Sketch.key(s, '\n', 10);
    assertEquals(300, seq().Speed);
  }

  @Test
  void framesAreAddedSelectedAndScrolled() throws Exception {
    // Thirteen adds to the fresh sequence give SeqFrameAmount 14, the index of the last frame,
    // which becomes current. The frame bar scrolls to offset 4 to show it, and each Dec or Inc
    // press moves the offset by one.
    for (int i = 0; i < 13; i++) Sketch.press(s, s.AddFrame);
    assertEquals(14, seq().SeqFrameAmount);
    assertEquals(14, s.currentFrameIndex);
    assertEquals(4, s.frameScrollOffset, "the newest frame is shown");
    Sketch.press(s, s.DecFrameBar);
    Sketch.press(s, s.DecFrameBar);
    assertEquals(2, s.frameScrollOffset);
    Sketch.press(s, s.IncFrameBar);
    assertEquals(3, s.frameScrollOffset);
    Sketch.press(s, s.FrameButtons[5]);
    assertEquals(5, s.currentFrameIndex);
    Sketch.press(s, s.RemoveFrame);
    assertEquals(13, seq().SeqFrameAmount);
    Sketch.newSequence(s);
    Sketch.press(s, s.FrameButtons[1]);
    assertEquals(1, s.currentFrameIndex, "another sequence starts its frame bar at frame 1");
  }

  @Test
  void frameTools() throws Exception {
    Sketch.press(s, s.ToolTabs[0]);
    // Combo is chosen first because only Instant and Combo enable the frame tools, as
    // sequenceSettings checks.
    option(s.SequenceModeDD, 3); // Combo
    Sketch.press(s, s.FrameButtons[1]);
    Sketch.press(s, s.ToolTabs[2]);
    // FrameSpecial holds a code per frame: Slide Down gives 30, frame box 2 raises it to 50, and
    // colour-swap entry 4 adds 4 for 54. Reselecting the frame reads the code back, so codes 50 to
    // 57 show Slide Down, and Instant stores 24.
    option(s.FrameToolsDD, 3); // Slide Down
    assertEquals(30, seq().FrameSpecial[1]);
    Sketch.press(s, s.FrameCheckBoxes[2]);
    assertEquals(50, seq().FrameSpecial[1]);
    option(s.FrameColorSwapDD, 4);
    assertEquals(54, seq().FrameSpecial[1]);
    Sketch.press(s, s.TextFields[0]);
    Sketch.type(s, "12");
    Sketch.key(s, '\n', 10);
    assertEquals(12, seq().SlideValues[1]);
    Sketch.press(s, s.FrameButtons[0]);
    Sketch.press(s, s.FrameButtons[1]);
    assertEquals(3, s.FrameToolsDD.SelStr, "codes 50-57 show Slide Down");
    assertEquals(3, s.frameToolsSlideId);
    option(s.FrameToolsDD, 1); // Instant
    assertEquals(24, seq().FrameSpecial[1]);
    Sketch.press(s, s.TextFields[6]);
    Sketch.type(s, "9");
    Sketch.key(s, '\n', 10);
    assertEquals(9, seq().SpeedValues[1], "frame speed in Combo mode");
  }

  /** The only test that copies: its first Paste comes before any Copy. */
  @Test
  void copyAndPaste() throws Exception {
    // Channel 59 is seeded so the first Paste, made before any Copy, visibly overwrites it.
    seq().DataFrames[0][59] = 99;
    Sketch.press(s, s.ToolTabs[2]);
    Sketch.press(s, s.PasteFrameButton); // nothing copied: the buffer's zeros
    assertEquals(0, seq().DataFrames[0][59]);
    Sketch.press(s, s.FrameButtons[1]);
    seq().DataFrames[1][0] = 99;
    Sketch.press(s, s.ToolTabs[2]);
    // Frame 1 holds 99 in channel 0 when copied, so pasting onto frame 0 must carry that value
    // over.
    Sketch.press(s, s.CopyFrameButton);
    Sketch.settle(s);
    Sketch.press(s, s.FrameButtons[0]);
    Sketch.press(s, s.ToolTabs[2]);
    Sketch.press(s, s.PasteFrameButton);
    assertEquals(99, seq().DataFrames[0][0]);
  }

  @Test
  void channelColoursFromEveryPicker() throws Exception {
    Sketch.tab(s, 1);
    Sketch.click(s, 150, 110); // the label of pixel 2
    // A label click targets SeqFrameAmount + 1, one past the last frame index, which is 2 on the
    // fresh sequence.
    assertEquals(seq().SeqFrameAmount + 1, s.colorTarget);
    pickWhite();
    assertEquals(255, seq().DataFrames[0][4]);
    boolean onPalette = false;
    // Any pure-white palette entry counts, since this test does not fix where Apply places the
    // colour.
    for (int[] c : s.paletteColors) onPalette |= c[0] == 255 && c[1] == 255 && c[2] == 255;
    assertTrue(onPalette, "Apply puts the colour on the palette");

    Sketch.tab(s, 0);
    NLEDAurora.LEDgraphic icon = s.PixelIcon[5];
    // An icon's hit point is offset by (130, 35) from its xpos and ypos, and bSize / 2 - 1 keeps
    // the click just inside it.
    Sketch.click(s, icon.xpos + 130 + icon.bSize / 2 - 1, icon.ypos + 35);
    assertEquals(5, s.selectedLed, "an LED icon opens the picker");
    pickWhite();
    assertEquals(255, seq().DataFrames[0][15]);

    Sketch.press(s, s.ToolTabs[1]);
    Sketch.press(s, s.MainToolsColorGroup);
    // Target 10001 colours the group in view and 10000 every channel. The AddFrame between them
    // gives Color All a frame of its own, and all 60 of its channels must read 255.
    assertEquals(10001, s.colorTarget);
    pickWhite();
    assertEquals(255, seq().DataFrames[0][59], "Color Group colours the viewed group");
    Sketch.press(s, s.AddFrame);
    Sketch.press(s, s.ToolTabs[1]);
    Sketch.press(s, s.MainToolsAllSame);
    assertEquals(10000, s.colorTarget);
    pickWhite();
    for (int v : java.util.Arrays.copyOf(seq().DataFrames[s.currentFrameIndex], 60)) assertEquals(255, v, "Color All");

    Sketch.press(s, s.PaintRects[1]);
    Sketch.press(s, s.PaintRects[1]); // a second press picks its colour
    // With paintPickMode on, Apply sets the swatch's colour instead of a channel.
    assertTrue(s.paintPickMode);
    Sketch.click(s, s.ColorSelector.xpos + 100, s.ColorSelector.ypos + 100);
    Sketch.press(s, s.ColorSelectorApply);
    assertEquals(255, s.PaintRects[1].Green);
    Sketch.press(s, s.FrameButtons[0]);
    Sketch.press(s, s.ToolTabs[1]);
    // The paint button puts swatch B's colour on LED 7, whose green is channel 22.
    Sketch.press(s, s.GraphicFuncPaintButton);
    icon = s.PixelIcon[7];
    Sketch.click(s, icon.xpos + 130, icon.ypos + 35);
    assertEquals(255, seq().DataFrames[0][22], "the paint tool paints swatch B");
  }

  /** Frame 0 black, frame 1 white, on an RGBW sequence. */
  static void blackToWhite() throws Exception {
    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.SeqCheckBoxes[2]);
    Sketch.press(s, s.FrameButtons[1]);
    Sketch.press(s, s.ToolTabs[1]);
    Sketch.press(s, s.MainToolsAllSame);
    Sketch.click(s, s.ColorSelector.xpos + 100, s.ColorSelector.ypos + 100);
    // The white channel is set on the picker directly before Apply so frame 1 is white in all four
    // channels.
    s.ColorSelector.slWhite = 255;
    Sketch.press(s, s.ColorSelectorApply);
    Sketch.press(s, s.ColorSelectorCancel);
  }

  @Test
  void offsetGradientForwardAndReverse() throws Exception {
    blackToWhite();
    Sketch.press(s, s.GradientGenerate);
    // The forward result is cloned because the next Generate overwrites StartValues.
    int[] forward = seq().StartValues.clone();
    assertEquals(0, forward[0]);
    assertTrue(forward[4] > 0 && forward[4] < 255, "pixel 2 blends frame 0 into frame 1");
    Sketch.press(s, s.GradientReverse);
    Sketch.press(s, s.GradientGenerate);
    // Reverse swaps whole RGBW pixels: channel i takes pixel 14 - i / 4 at the same colour i % 4.
    // For example, channel 5 (pixel 1, green) takes forward[53] (pixel 13, green).
    for (int i = 0; i < 60; i++)
      assertEquals(forward[(14 - i / 4) * 4 + i % 4], seq().StartValues[i], "reversed by whole RGBW pixels");

    Sketch.press(s, s.ToolTabs[0]);
    Sketch.press(s, s.SeqCheckBoxes[1]);
    for (int i = 0; i < 6; i++) Sketch.press(s, s.AddFrame); // 8 frames, alternately black and white
    for (int f = 0; f < 8; f++) java.util.Arrays.fill(seq().DataFrames[f], 0, 60, f % 2 * 255);
    Sketch.press(s, s.ToolTabs[1]);
    // Dragging the slider to x 0 sends it to its lowest value, and one RIGHT key makes that 2.
    drag(s.GradientStepsSlider, 0, 548);
    Sketch.key(s, (char) PApplet.CODED, PApplet.RIGHT);
    assertEquals(2, seq().gradientSteps);
    Sketch.press(s, s.GradientForward);
    Sketch.press(s, s.GradientGenerate);
    for (int i = 0; i < 60; i++) assertTrue(seq().StartValues[i] >= 0 && seq().StartValues[i] <= 255, "steps wrap into 0..255");
  }

  @Test
  void radialAndLinearGradientTools() throws Exception {
    blackToWhite();
    Sketch.press(s, s.GradientDrawRadialButton);
    assertEquals(1, s.gradientDrawMode);
    NLEDAurora.LEDgraphic a = s.PixelIcon[0], b = s.PixelIcon[10];
    // The first click on LED 0 sets where distances are measured from, and the second click, on
    // LED 10, ends the radial draw and clears GradientDrawInit.
    Sketch.click(s, a.xpos + 130, a.ypos + 35);
    Sketch.click(s, b.xpos + 130, b.ypos + 35);
    assertFalse(s.GradientDrawInit);
    // These are the green channels of LED 0 and LED 10, at 1 and 41 with four channels per pixel.
    int near = seq().StartValues[1], far = seq().StartValues[10 * 4 + 1];
    assertNotEquals(near, far, "values follow the distance from the first click");
    Sketch.press(s, s.GradientDrawLinearButton);
    assertEquals(2, s.gradientDrawMode);
    // Clearing start values first means any non-zero value afterwards came from the linear sweep.
    java.util.Arrays.fill(seq().StartValues, 0);
    Sketch.click(s, a.xpos + 130, a.ypos + 35);
    Sketch.mouse(s, MouseEvent.MOVE, b.xpos + 130, b.ypos + 35, 0); // the guide lines follow the mouse
    Sketch.frames(s, 2);
    Sketch.click(s, b.xpos + 130, b.ypos + 35);
    boolean changed = false;
    for (int i = 0; i < 60; i++) changed |= seq().StartValues[i] != 0;
    assertTrue(changed, "the linear sweep sets start values");
    // Two clicks on one spot away from the LEDs only have to run three frames without failing.
    Sketch.click(s, 400, 300);
    Sketch.click(s, 400, 300); // two clicks on one spot
    Sketch.frames(s, 3);
  }

  @Test
  void startValuesDragAndReset() throws Exception {
    Sketch.press(s, s.AddFrame);
    Sketch.tab(s, 1);
    NLEDAurora.TLTriangle t = s.TLStartIndicators[0];
    // The triangle's grab point is offset (135, 70) from its stored position. Releasing over the
    // middle of frame 1's column stores 1 in DataFrameVar[0].
    int x = t.xpos + 135, y = 65 + t.ypos + 5;
    Sketch.mouse(s, MouseEvent.PRESS, x, y, PApplet.LEFT);
    Sketch.frames(s, 2);
    assertTrue(s.DraggingIndicator);
    Sketch.mouse(s, MouseEvent.DRAG, 170 + s.frameWidth + s.frameWidth / 2, y, PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.RELEASE, 170 + s.frameWidth + s.frameWidth / 2, y, PApplet.LEFT);
    Sketch.frames(s, 2);
    assertEquals(1, seq().DataFrameVar[0], "pixel 1 starts in frame 2");
    Sketch.press(s, s.ToolTabs[1]);
    // StartValReset reports status 2 and returns DataFrameVar[0] to 0.
    Sketch.press(s, s.StartValReset);
    assertEquals(2, s.statusCode);
    assertEquals(0, seq().DataFrameVar[0]);
  }

  @Test
  void startIndicatorOffTheTimeLineMarksTheSequence() throws Exception {
    // totalColorChannels counts pixels here, 20 for three channels over 60, so last is (20 - 1) *
    // 3 = 57 and the loop sets channels 57 to 59.
    int last = (s.totalColorChannels - 1) * 3;
    for (int c = last; c < last + 3; c++) { // the last pixel starts where frame 2 has faded back to frame 1
      seq().DataFrames[0][c] = 0;
      seq().DataFrames[1][c] = 255;
      seq().StartValues[c] = 0;
      seq().SpecialFrameVar[c] = 1;
    }
    // Opening the time-line tab draws it, and that flags StartValError for this sequence.
    Sketch.tab(s, 1);
    assertTrue(seq().StartValError);
  }

  @Test
  void timeLineDrawsEveryRowAndScrolls() throws Exception {
    Sketch.press(s, s.AddFrame);
    Sketch.tab(s, 1);
    // Each of the 20 pixels gets a label and a 30-pixel row in the buffer, and each of frames 0 to
    // 2 gets a button.
    assertEquals(20, s.TimeLineLabelButtons.length);
    assertEquals(20 * 30, s.TimeLineBuffer.height);
    assertEquals(3, s.TimeLineFrameButtons.length);
    NLEDAurora.SliderBar bar = s.TimeLineScrollBar;
    // Dragging the knob to 2 pixels above the bar's bottom scrolls the time line to its Maximum.
    drag(bar, bar.xpos + 12, bar.ypos + bar.slHeight - 2);
    assertEquals(bar.Maximum, s.timeLineValue);
  }

  @Test
  void linkedSequences() throws Exception {
    int target = s.selectedSequence;
    Sketch.newSequence(s);
    Sketch.press(s, s.ToolTabs[0]);
    // Entry 4 is SeqMode 5, where each frame is a row. DataFrames[0][row] names another sequence,
    // SlideValues[row] holds its iterations and SpecialFrameVar[row] its transition.
    option(s.SequenceModeDD, 4);
    assertEquals(5, seq().SeqMode);
    for (int i = 0; i < 6; i++) Sketch.press(s, s.AddFrame);
    // Clicking a row's icon opens the chooser with selectPurpose 1; the ternary yields -1 when no
    // menu opened, so the assert then fails.
    Sketch.click(s, 250, 172); // row 2 icon
    assertEquals(1, s.activeMenu > 0 ? s.selectPurpose : -1);
    chooserPick(target);
    assertEquals(target, seq().DataFrames[0][1]);
    Sketch.click(s, 250, 110); // row 1 icon
    chooserPick(target);
    // The + and - for row 1's iterations sit at x 437 and 352, so two pluses and a minus leave 1.
    Sketch.click(s, 437, 107); // + iterations of row 1
    Sketch.click(s, 437, 107);
    assertEquals(2, seq().SlideValues[0]);
    Sketch.click(s, 352, 107); // -
    assertEquals(1, seq().SlideValues[0]);
    Sketch.press(s, s.LObjTextField[1]);
    Sketch.type(s, "7");
    Sketch.key(s, '\n', 10);
    assertEquals(7, seq().SlideValues[1]);
    // Boxes 2i and 2i+1 are row i's Instant and Fast Fade; checking one sets SpecialFrameVar[i] to
    // 0 or 1.
    Sketch.press(s, s.LinkedCheckBox[1]);
    assertEquals(1, seq().SpecialFrameVar[0]);
    Sketch.press(s, s.LinkedCheckBox[0]);
    assertEquals(0, seq().SpecialFrameVar[0]);
    Sketch.press(s, s.LinkedCheckBox[3]); // row 2: fast fade
    // AddFrame rebuilds the boxes, so the loop checks that they are recreated from the stored
    // transitions.
    Sketch.press(s, s.AddFrame); // + makes the boxes anew
    for (int i = 0; i < 5; i++) {
      assertEquals(seq().SpecialFrameVar[i] == 0, s.LinkedCheckBox[i * 2].Selected, "row " + (i + 1) + " Instant");
      assertEquals(seq().SpecialFrameVar[i] == 1, s.LinkedCheckBox[i * 2 + 1].Selected, "row " + (i + 1) + " Fast Fade");
    }
    Sketch.wheel(s, 400, 300, 1);
    assertEquals(1, s.LinkedScrollBar.Value);
    assertEquals(8, seq().SeqFrameAmount, "one row, then seven added");

    int linked = s.selectedSequence;
    Sketch.tab(s, 3);
    // Software buttons 0 and 1 save and load through a file dialog, which Sketch.choose answers
    // with the same temporary file. The reloaded sequence must keep its 8 rows and the targets,
    // iterations and transitions set above.
    Sketch.press(s, s.SoftwareButtons[0]);
    File file = File.createTempFile("linked", ".txt");
    Sketch.choose(s, file);
    Sketch.press(s, s.SoftwareButtons[1]);
    Sketch.choose(s, file);
    NLEDAurora.UserSequenceObj q = s.UserSequences[linked];
    assertArrayEquals(new int[] {8, target, target, 1, 7, 0, 1}, new int[] {q.SeqFrameAmount, q.DataFrames[0][0], q.DataFrames[0][1],
        q.SlideValues[0], q.SlideValues[1], q.SpecialFrameVar[0], q.SpecialFrameVar[1]}, "rows, sequences, iterations, transitions");
  }

  static File image(int w, int h) throws Exception {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    // Each pixel encodes its position: red is the column x, green the row y and blue 7, so a value
    // read back names its source pixel.
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, (x << 16) | (y << 8) | 7);
    File f = File.createTempFile("pov", ".png");
    ImageIO.write(img, "png", f);
    return f;
  }

  @Test
  void povSequences() throws Exception {
    Sketch.press(s, s.ToolTabs[0]);
    option(s.SequenceModeDD, 5);
    assertEquals(6, seq().SeqMode);
    Sketch.tab(s, 1);
    // The POV button opens the file dialog in mode 4, which Sketch.choose answers with the
    // generated image.
    Sketch.press(s, s.POVModeButton);
    assertEquals(4, s.fileDialogMode);
    Sketch.choose(s, image(20, 3));
    // Three image rows make frames 0 to 2. LED 0 reads the rightmost column, so frame 1 gets red
    // 19 from column 19 and green 1 from row 1.
    assertEquals(2, seq().SeqFrameAmount, "option 0: a frame per image row");
    assertEquals(19, seq().DataFrames[1][0], "the first LED reads the rightmost pixel");
    assertEquals(1, seq().DataFrames[1][1]);
    assertEquals(19, s.red(s.POVBuffer.get(22 + 19 * 31 + 15, 215)), "the POV preview shows the image");
    int icon = s.SeqIconPreview[seq().IndexNum].get(300, 0); // frame 2, LED 1 of the icon
    assertEquals(19, (icon >> 16) & 255);
    assertEquals(1, (icon >> 8) & 255);
    Sketch.press(s, s.POVOptionButtons[1]);
    assertEquals(1, seq().POVOptionIndex);
    // Option 1 makes a frame per column: 20 columns give frames 0 to 19, and frame 5's red is 5.
    assertEquals(19, seq().SeqFrameAmount, "option 1: a frame per image column");
    assertEquals(5, seq().DataFrames[5][0]);
    // A 300-wide image loaded straight into POVImg hits the cap with option 3: SeqFrameAmount 255,
    // so frames 0 to 255.
    s.POVImg = s.loadImage(image(300, 20).getPath());
    Sketch.press(s, s.POVOptionButtons[3]);
    assertEquals(255, seq().SeqFrameAmount, "wide images stop at 256 frames");
    option(s.POVModeDD, 2);
    assertEquals(2, seq().POVUsageMode);
  }

  @Test
  void channelAmount() throws Exception {
    Sketch.press(s, s.AddFrame);
    int frames = seq().SeqFrameAmount;
    Sketch.tab(s, 3);
    Sketch.press(s, s.TextFields[11]);
    Sketch.type(s, "30");
    Sketch.key(s, '\n', 10);
    // A typed channel count asks first through confirm box 5. Yes sets 30, while 100 is cut to 60.
    assertEquals(5, s.confirmBoxId);
    yes();
    assertEquals(30, s.userChannelCount);
    Sketch.press(s, s.TextFields[11]);
    Sketch.type(s, "100");
    Sketch.key(s, '\n', 10);
    yes();
    assertEquals(60, s.userChannelCount, "never above the device's channels");
    // After the change, every sequence past entry 0 still has 256 FrameSpecial slots and at least
    // 60 channels in frame 0, and the selected one keeps its frame count.
    for (int i = 1; i < s.UserSequences.length; i++) {
      assertEquals(256, s.UserSequences[i].FrameSpecial.length);
      assertTrue(s.UserSequences[i].DataFrames[0].length >= 60);
    }
    assertEquals(frames, seq().SeqFrameAmount);
    // Dragging the channels slider and pressing Apply (software button 10) asks through box 5 too,
    // and No keeps the field at "60".
    drag(s.UserChannelsSlider, 140 + 90, 382);
    Sketch.press(s, s.SoftwareButtons[10]);
    assertEquals(5, s.confirmBoxId, "slider and Apply ask too");
    Sketch.press(s, s.ConfirmButtonNo);
    assertEquals("60", s.TextFields[11].Label);
  }
}
