/*
 * Starts the sketch with a 1024x768 software.ini and checks the five menu tabs, the single
 * placeholder sequence and the resulting screen scale.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
  @Test
  void setupBuildsTheScreenFromSoftwareIni() throws Exception {
    // Only ScreenW and ScreenH contain "800" and "600" in the INI, so just those two values
    // change.
    NLEDAurora s = Sketch.start(Sketch.INI.replace("800", "1024").replace("600", "768"));
    Sketch.frames(s, 10);
    String[] labels = { "Graphic Layout", "Timeline", "Connection", "Software Config", "Hardware Config" };
    assertEquals(5, s.MenuTabs.length);
    for (int i = 0; i < 5; i++) {
      assertEquals(labels[i], s.MenuTabs[i].Label);
      assertEquals(i == 0, s.MenuTabs[i].Selected);
    }
    assertEquals(0, s.menuTabIndex);
    assertEquals(1, s.UserSequences.length);
    assertEquals("EMPTY", s.UserSequences[0].UserID);
    assertEquals(1024, s.width);
    assertEquals(768, s.height);
    // 1024 / 800 gives 1.28, the factor Sketch.mouse multiplies layout points by.
    assertEquals(1024 / 800f, s.scaleFactor, 0.001);
  }
}
