/*
 * Drives the graphic layout controls of a sketch loaded with device 160 and one RGB sequence. The
 * helpers pick a shape from Software Config's list, drag with the mouse and click icons. They turn
 * canvas coordinates into window coordinates by adding offsets, 130 across and 35 down for icons.
 * The first test is ordered first because it depends on the icon amount field still holding its
 * start value. The other tests each pick their own shape and rely on home leaving advanced mode
 * off.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** Graphic layout: shapes, icon size and amount, manual icons, groups, patch import, background image. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LayoutTest {
  static NLEDAurora s;

  @BeforeAll
  static void start() throws Exception {
    s = Sketch.start(Sketch.INI);
    Sketch.loadDevice(s, 160); // 60 channels: the new sequence is RGB, 20 icons
    Sketch.newSequence(s);
    Sketch.settle(s);
  }

  @BeforeEach
  void home() throws Exception {
    Sketch.settle(s);
    Sketch.key(s, (char) PApplet.ESC, PApplet.ESC);
    Sketch.tab(s, 3);
    if (s.IconLayoutAdvancedMode.Selected) Sketch.press(s, s.IconLayoutAdvancedMode);
  }

  /** Software Config: opens the shape list and picks entry k (Round, Square, Spiral, Line, Patch, Manual). */
  static void shape(int k) throws Exception {
    Sketch.tab(s, 3);
    Sketch.press(s, s.ShapeOptionsDD);
    // Rows are 25 px apart below y 425, so entry k's centre is 425 + 25 * (k + 1) + 12, for
    // example 462 for Round.
    Sketch.click(s, 340, 425 + 25 * (k + 1) + 12);
  }

  static void drag(int x, int y, int dx, int dy) throws Exception {
    Sketch.mouse(s, MouseEvent.PRESS, x, y, PApplet.LEFT);
    // Two frames after each event let the sketch handle press, drag and release as separate steps.
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.DRAG, x + dx, y + dy, PApplet.LEFT);
    Sketch.frames(s, 2);
    Sketch.mouse(s, MouseEvent.RELEASE, x + dx, y + dy, PApplet.LEFT);
    Sketch.frames(s, 2);
  }

  /** Clicks an icon of the layout canvas, right of its centre. */
  static void clickIcon(int i) throws Exception {
    // Adds the canvas offsets 130 and 35, then moves to just inside the icon's right edge.
    Sketch.click(s, s.PixelIcon[i].xpos + 130 + s.PixelIcon[i].bSize / 2 - 2, s.PixelIcon[i].ypos + 35);
  }

  static String icon(int i) {
    return s.PixelIcon[i].xpos + "," + s.PixelIcon[i].ypos;
  }

  @Test
  @Order(1) // the amount field as the program starts
  void shapeSizeAndAmountLayTheIcons() throws Exception {
    shape(1);
    assertEquals(2, s.graphicLayoutType);
    assertEquals(20, s.definedPixelUsage);
    // Square lays the bottom side first and then the right side, starting at icon 5.
    assertEquals(467, s.PixelIcon[0].ypos, "Square: bottom side first");
    assertEquals(547, s.PixelIcon[5].xpos, "then the right side");
    shape(2);
    assertTrue(PApplet.dist(s.PixelIcon[0].xpos, s.PixelIcon[0].ypos, 335, 255) < 30, "Spiral starts at the centre");
    shape(3);
    for (int i = 0; i < 20; i++) assertEquals(255, s.PixelIcon[i].ypos, "Line");
    assertEquals("639,255", icon(0));
    shape(4);
    assertEquals(5, s.graphicLayoutType);
    // Patch shows no icons until a patch file is loaded.
    assertEquals(0, s.definedPixelUsage, "Patch before any patch file: no icons");
    shape(5);
    assertEquals(6, s.graphicLayoutType);
    shape(0);
    assertEquals("335,25", icon(0));
    assertEquals("565,255", icon(5));
    int[] sizes = { 10, 16, 20 };
    for (int i = 0; i < 3; i++) {
      Sketch.press(s, s.SoftwareCheckBox[i]);
      assertEquals(i, s.ledTypeIndex);
      // The three size boxes set ledTypeIndex 0 to 2 and give icon sizes 10, 16 and 20.
      assertEquals(sizes[i], s.PixelIcon[19].bSize);
    }

    Sketch.press(s, s.ObjButtonPlus[2]); // Pixel Icon Amount
    assertEquals("2", s.ObjTextField[2].Label);
    Sketch.press(s, s.ObjButtonMinus[2]);
    Sketch.press(s, s.ObjButtonMinus[2]);
    // Plus takes the amount from 1 to 2; two minus presses stop at 1.
    assertEquals("1", s.ObjTextField[2].Label, "the amount stays at 1 or more");
    Sketch.press(s, s.ObjTextField[2]);
    Sketch.type(s, "7");
    Sketch.key(s, '\n', 10);
    assertEquals(7, s.pixelIconAmount);
  }

  @Test
  void manualIconsArePlacedRemovedAndReset() throws Exception {
    shape(5);
    Sketch.tab(s, 0);
    Sketch.press(s, s.ToolTabs[3]);
    Sketch.press(s, s.MouseIconReset);
    assertEquals(0, s.definedPixelUsage);
    Sketch.press(s, s.MouseIconPlace);
    assertTrue(s.MouseIconPlace.Selected);
    for (int x = 300; x <= 500; x += 100) Sketch.click(s, x, 200);
    assertEquals(3, s.definedPixelUsage);
    // The click at 400,200 minus the offsets 130 and 35 gives 270,165.
    assertEquals("270,165", icon(1), "placed at the click, relative to the canvas");

    Sketch.press(s, s.MouseIconRemove);
    assertFalse(s.MouseIconPlace.Selected);
    clickIcon(1);
    // GroupID 100 marks a removed icon.
    assertEquals(100, s.PixelIcon[1].GroupID, "removed");
    Sketch.tab(s, 1);
    Sketch.tab(s, 0);
    assertEquals(100, s.PixelIcon[1].GroupID, "a redraw keeps it removed");
    Sketch.press(s, s.MouseIconPlace);
    Sketch.click(s, 450, 300);
    // 450,300 minus the offsets gives 320,265; placing reuses removed slot 1, resets its group to
    // 0 and keeps the count at 3.
    assertEquals("320,265", icon(1), "the removed slot is used again");
    assertEquals(0, s.PixelIcon[1].GroupID);
    assertEquals(3, s.definedPixelUsage);

    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[14]); // Reset LED Icons
    assertEquals(0, s.definedPixelUsage);
    // Reset clears the icon entries to null.
    assertNull(s.PixelIcon[0]);
  }

  @Test
  void advancedLayoutGroups() throws Exception {
    shape(0);
    Sketch.press(s, s.IconLayoutAdvancedMode);
    // Advanced mode starts empty; Add Layout To Group (box 13) appends the current shape's icons
    // to the current group.
    assertEquals(0, s.definedPixelUsage);
    Sketch.press(s, s.ObjTextField[2]);
    Sketch.type(s, "8");
    Sketch.key(s, '\n', 10);
    Sketch.press(s, s.SoftwareButtons[15]);
    assertEquals(13, s.confirmBoxId);
    Sketch.press(s, s.ConfirmButtonYes);
    assertEquals(8, s.definedPixelUsage, "Add Layout To Group");
    Sketch.press(s, s.LayoutGroupInc);
    Sketch.press(s, s.LayoutGroupDec);
    Sketch.press(s, s.LayoutGroupInc);
    // Inc, Dec, Inc leaves group 1.
    assertEquals(1, s.FunctionGroupIDNum);
    shape(3);
    Sketch.press(s, s.SoftwareButtons[15]);
    Sketch.press(s, s.ConfirmButtonYes);
    // The second add appends 8 line icons in group 1 after the 8 round ones in group 0.
    assertEquals(16, s.definedPixelUsage);
    assertEquals(0, s.PixelIcon[7].GroupID);
    assertEquals(1, s.PixelIcon[8].GroupID);
    assertEquals("615,255", icon(8), "the line follows the round layout");

    Sketch.tab(s, 0);
    Sketch.press(s, s.GroupIDDecf);
    // Decreasing from 0 wraps to 7, and two increases from 7 wrap round to 1.
    assertEquals(7, s.viewGroupId, "the group view wraps");
    Sketch.press(s, s.GroupIDIncf);
    Sketch.press(s, s.GroupIDIncf);
    assertEquals(1, s.viewGroupId);
    Sketch.press(s, s.ToolTabs[3]);
    Sketch.press(s, s.EnableGroupMode);
    Sketch.press(s, s.IconToolGroupIDInc);
    Sketch.press(s, s.IconToolGroupIDInc);
    clickIcon(9);
    // After two increases the tool's group is 3, and clicking icon 9, which is in the viewed group
    // 1, assigns it.
    assertEquals(3, s.PixelIcon[9].GroupID, "group assignment");
    clickIcon(1); // group 0 is not in view
    assertEquals(0, s.PixelIcon[1].GroupID);

    Sketch.tab(s, 3);
    Sketch.press(s, s.SoftwareButtons[17]);
    assertEquals(15, s.confirmBoxId);
    Sketch.press(s, s.ConfirmButtonYes);
    // Clear Group (box 15) marks icon 9 as removed; Merge Groups (box 14) then puts all 16 icons
    // in group 3.
    assertEquals(100, s.PixelIcon[9].GroupID, "Clear Group");
    Sketch.press(s, s.SoftwareButtons[16]);
    assertEquals(14, s.confirmBoxId);
    Sketch.press(s, s.ConfirmButtonYes);
    for (int i = 0; i < 16; i++) assertEquals(3, s.PixelIcon[i].GroupID, "Merge Groups");
    Sketch.tab(s, 0);
    Sketch.press(s, s.EnableGroupMode);
  }

  @Test
  void patchFileLaysTheIcons() throws Exception {
    shape(4);
    Sketch.press(s, s.SoftwareButtons[3]);
    // The first line is the point count; each later line holds an x and a y.
    Sketch.choose(s, Sketch.file("patch.txt", "4\n0\t0\n2\t0\n2\t1\n0\t1\n"));
    Sketch.tab(s, 0);
    assertEquals(4, s.definedPixelUsage);
    // The 2 by 1 grid spans 324 by 162 pixels, centred on the canvas.
    assertEquals("163,159 487,159 487,321 163,321", icon(0) + " " + icon(1) + " " + icon(2) + " " + icon(3),
        "scaled to the canvas and centred");
    shape(5); // Manual goes on from the patch
    Sketch.tab(s, 0);
    Sketch.press(s, s.ToolTabs[3]);
    if (!s.MouseIconPlace.Selected) Sketch.press(s, s.MouseIconPlace);
    Sketch.click(s, 230, 435);
    assertEquals(5, s.definedPixelUsage);
    // 230,435 minus the offsets 130 and 35 gives 100,400.
    assertEquals("100,400", icon(4));

    shape(4);
    Sketch.press(s, s.SoftwareButtons[3]);
    // The empty line where the third point should be stops the import with status 17, keeping the
    // two points read before it.
    Sketch.choose(s, Sketch.file("patch.txt", "4\n0\t0\n2\t0\n\n0\t1\n"));
    assertEquals(17, s.statusCode);
    assertEquals("Coordinates Missing, Check Patch", s.cNotificationText[s.statusCode]);
    Sketch.settle(s);
    Sketch.tab(s, 0);
    assertEquals(2, s.definedPixelUsage, "the points before the gap");
  }

  @Test
  void backgroundImagePlacedResizedMovedResetRemoved() throws Exception {
    BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) red.setRGB(x, y, Color.RED.getRGB());
    File f = Files.createTempDirectory("img").resolve("red.png").toFile();
    ImageIO.write(red, "png", f);
    Sketch.press(s, s.ImagePlaceButton);
    Sketch.choose(s, f);
    assertEquals(0, s.menuTabIndex, "the layout is shown");
    assertTrue(s.hasBackgroundImage && s.showImageHandles);
    assertEquals(f.getPath(), s.graphicImgFilePath);
    // Canvas point 50,80 lies inside the 200 by 100 image, so it reads red.
    assertEquals(0xFFFF0000, s.GraphicLayoutBuffer.get(50, 80), "drawn on the canvas");

    // The handle is clicked through the offsets 140 and 45, and the image moves by the drag,
    // 20,10.
    drag(s.ImageHandleCenter.xpos + 140, s.ImageHandleCenter.ypos + 45, 20, 10);
    assertEquals("20,10", s.imageX + "," + s.imageY, "centre handle moves the image");
    drag(s.ImageHandleBR.xpos + 135, s.ImageHandleBR.ypos + 40, 50, 30);
    assertEquals("270,140", s.imageWidth + "," + s.imageHeight, "corner handle moves the far edges");
    Sketch.key(s, '\n', 10);
    assertFalse(s.showImageHandles, "Enter ends resizing");

    Sketch.tab(s, 3);
    Sketch.press(s, s.ImageResizeButton);
    assertTrue(s.showImageHandles);
    assertEquals(0, s.menuTabIndex);
    Sketch.key(s, '\n', 10);
    Sketch.tab(s, 3);
    Sketch.press(s, s.ImageResetButton);
    // Reset puts the image back at 0,0 with its own 200x100 size.
    assertEquals("0,0 200x100", s.imageX + "," + s.imageY + " " + s.imageWidth + "x" + s.imageHeight);
    Sketch.press(s, s.ImageRemoveButton);
    assertFalse(s.hasBackgroundImage);
    Sketch.tab(s, 0);
    // With the image removed, the same point no longer reads red.
    assertNotEquals(0xFFFF0000, s.GraphicLayoutBuffer.get(50, 80));
  }
}
