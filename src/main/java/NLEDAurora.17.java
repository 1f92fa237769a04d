import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

public class NLEDAurora extends PApplet {
final int cBorderColor = color(190);

final int cWorkspaceFont = color(255);
float previewScale;

int pointerX, pointerY;

int useAltType;
int[][] paletteColors;
int frameViewStart;

int activeSeqIndex;  //The currently selected Sequence
int colorSourceMode;
int colorTarget;
int pixelType;
float frameR;
float frameG;
float frameB;
float frameW;

String patchFilePath;
int errorCode;
int altPixelType;

int[] ledX;
int[] ledY;
int selectedLed;
int activeGroup;
byte LEDSize = 0;
int ledTypeIndex;

int handleLeft;
int handleTop;
int handleRight;
int handleBottom;

PImage gradientImg;
PGraphics GraphicLayoutBuffer;

DeviceObj device;
UserSequenceObj[] UserSequences;

ColorRect[] GradientRects;
Button[] FrameButtons;
Button GroupIDDecf;
Button GroupIDIncf;
Button AddFrame;
Button RemoveFrame;
Button IncFrameBar;
Button DecFrameBar;
Button ColorSelectorApply;
Button ColorSelectorCancel;
Button GraphicFuncPaintButton;
Button ImageHandleTR;
Button ImageHandleTL;
Button ImageHandleBR;
Button ImageHandleBL;
Button ImageHandleCenter;
SliderBar[] ColorSelectorSliders;
CheckBox[] SoftwareCheckBox;
TextField[] TextFields;

public void DisplayFrameButtons() {
  stroke(0);
  strokeWeight(2);
  fill(cBorderColor);
  rect(130,545,560,50,15);
  line(600,545,600,595);
  noStroke();

  GroupIDDecf.display();
  GroupIDIncf.display();
  textAlign(CENTER);
  textSize(18);
  text(activeGroup + 1, 750, 585);
  textSize(14);
  text("Group View:", 750, 555);

  //Draw Frame Buttons
  textAlign(LEFT);
  // The gradient strip is rebuilt only in mode 3, and only when the number of rectangles differs
  // from the frame count. SeqFrameAmount is the last frame index, so a sequence holds
  // SeqFrameAmount + 1 frames.
  if (((UserSequences[activeSeqIndex].SeqFrameAmount + 1) != GradientRects.length) && (UserSequences[activeSeqIndex].SeqMode == 3) ) {
    BuildGradientMenu();
  }
  // At most 12 frames are drawn, starting at frameViewStart and spaced 35 px apart. The break at
  // frameViewStart + 11 puts the twelfth one at x = 175 + 11*35 = 560.
  for(int ii = frameViewStart; ii != UserSequences[activeSeqIndex].SeqFrameAmount + 1; ii++) {
    if (UserSequences[activeSeqIndex].SeqMode == 3) {
      GradientRects[ii].xpos = 175 + ((ii-frameViewStart) * 35);
      GradientRects[ii].display();
    } else {
      FrameButtons[ii].xpos = 175 + ((ii-frameViewStart) * 35);
      FrameButtons[ii].display();
    }
    if (ii == frameViewStart + 11) {
      break;
    }
  }
  
  AddFrame.display();
  RemoveFrame.display();
  IncFrameBar.display();
  DecFrameBar.display();
}

public void BuildGradientMenu() {
  AppendLogFile("BuildGradientMenu()");
  // Frames run from 0 to SeqFrameAmount inclusive. Each rectangle's label is its 1-based frame
  // number.
  GradientRects = new ColorRect[UserSequences[activeSeqIndex].SeqFrameAmount + 1];
  for(int i = 0; i != UserSequences[activeSeqIndex].SeqFrameAmount + 1; i++) {
    frameR = UserSequences[activeSeqIndex].DataFrames[i][0];
    frameG = UserSequences[activeSeqIndex].DataFrames[i][1];
    frameB = UserSequences[activeSeqIndex].DataFrames[i][2];
    frameW = UserSequences[activeSeqIndex].DataFrames[i][3];
    GradientRects[i] = new ColorRect(155 + (i * 35),555,30,30,(int) frameR,(int) frameG,(int) frameB,(int) frameW, i+1 + "");
  }
}

public void handlerDrawImageHandles() {
  ImageHandleTL.xpos = handleLeft;
  ImageHandleTL.ypos = handleTop;
  ImageHandleTR.xpos = handleRight - 10;
  ImageHandleTR.ypos = handleTop;
  ImageHandleBR.xpos = handleRight - 10;
  ImageHandleBR.ypos = handleBottom - 10;
  ImageHandleBL.xpos = handleLeft;
  ImageHandleBL.ypos = handleBottom - 10;
  // The centre handle is placed midway between the outer edges of the corner handles. For example,
  // left 100 and right 300 give TR at 290, so (290 - 100 + 10)/2 - 10 = 90 and the centre x is
  // 190.
  ImageHandleCenter.xpos = handleLeft + ((ImageHandleTR.xpos - ImageHandleTL.xpos + 10)/2) - 10;
  ImageHandleCenter.ypos = handleTop + ((ImageHandleBL.ypos - ImageHandleTR.ypos + 10)/2) - 10;
  ImageHandleCenter.displayGLBuf();
  //Draw Lines
  GraphicLayoutBuffer.stroke(255);
  GraphicLayoutBuffer.strokeWeight(2);
  GraphicLayoutBuffer.line(ImageHandleTL.xpos, ImageHandleTL.ypos, ImageHandleTR.xpos, ImageHandleTR.ypos);
  // Corner handles are 10 px squares anchored at their top-left. The +10 offsets make the frame
  // lines run along the outer edges.
  GraphicLayoutBuffer.line(ImageHandleTR.xpos + 10, ImageHandleTR.ypos, ImageHandleBR.xpos + 10, ImageHandleBR.ypos + 10);
  GraphicLayoutBuffer.line(ImageHandleBL.xpos, ImageHandleBL.ypos + 10, ImageHandleTL.xpos, ImageHandleTL.ypos + 10);
  GraphicLayoutBuffer.line(ImageHandleBR.xpos + 10, ImageHandleBR.ypos + 10, ImageHandleBL.xpos, ImageHandleBL.ypos + 10);
  // These are drawn after the lines so they sit on top of them.
  ImageHandleTL.displayGLBuf();
  ImageHandleBR.displayGLBuf();
}

//Sets the LED size from the selected size check box
public void UpdateLEDSize() {
  // The first selected box wins. If none is selected, LEDSize and ledTypeIndex keep their previous
  // values.
  if (SoftwareCheckBox[0].Selected){
    LEDSize = 10;
    ledTypeIndex = 0;
  }
  else if (SoftwareCheckBox[1].Selected) {
    LEDSize = 16;
    ledTypeIndex = 1;
  }
  else if (SoftwareCheckBox[2].Selected) {
    LEDSize = 20;
    ledTypeIndex = 2;
  }
}

public void ImportCustomPatch() {
  AppendLogFile("ImportCustomPatch()");
  // Line 0 holds the pixel count in its first tab field. Every later line holds "x<TAB>y".
  String[] lines = loadStrings(patchFilePath);
  String[] WorkString = new String[3]; //Define WorkString
  WorkString = split(lines[0], '\t');
  int MaxPixels = PApplet.parseInt(WorkString[0]);
  int MinX = 1000;
  int MinY = 1000;
  int MaxX = 0;
  int MaxY = 0;
  int countvar = 0;
  try {
    for (int i = 1; i != lines.length; i++) {
      WorkString = split(lines[i], '\t');
      if (PApplet.parseInt(WorkString[0]) > MaxX) {
        MaxX = PApplet.parseInt(WorkString[0]);
      }
      if (PApplet.parseInt(WorkString[0]) < MinX) {
        MinX = PApplet.parseInt(WorkString[0]);
      }
      if (PApplet.parseInt(WorkString[1]) > MaxY) {
        MaxY = PApplet.parseInt(WorkString[1]);
      }
      if (PApplet.parseInt(WorkString[1]) < MinY) {
        MinY = PApplet.parseInt(WorkString[1]);
      }
      countvar++;
    }
  } catch (Exception e) { //problem with the patch file
    AppendLogFile("Coordinates missing or other error with patch file, found " + countvar + " coordinates");
    errorCode = 17;
    MaxPixels = countvar;
  }
  int Xdifference = MaxX-MinX; //how wide the screen should be
  int Ydifference = MaxY-MinY; //How heigh the screen should be
  AppendLogFile(Xdifference + " : " + Ydifference);
  int tempSz = 0;
  if (Xdifference >= Ydifference) { //Base on available screen in X axis
    // The layout is scaled to fit a 650x480 area along the longer axis. The +1 keeps a single row
    // or column from dividing by zero. For example, x from 0 to 12 gives 650/13 = 50.
    tempSz = 650 / (Xdifference+1);
  }
  else { //Base on available screen in Y axis
    tempSz = 480 / (Ydifference+1);
  }
  // With LEDSize 16, a size of 50 becomes 37.
  if (tempSz > LEDSize) { //If larger than native size, use 75%
    tempSz = PApplet.parseInt(tempSz * 0.75F);
  }
  int[] PatchCoordX = new int[MaxPixels];
  int[] PatchCoordY = new int[MaxPixels];
  for (int i = 0; i != MaxPixels; i++) {
    // Line 0 is the header, so coordinate i is read from line i+1.
    WorkString = split(lines[i+1], '\t');
    PatchCoordX[i] = PApplet.parseInt(WorkString[0]) - MinX;
    PatchCoordY[i] = PApplet.parseInt(WorkString[1]) - MinY;
  }
  // This centres the layout. For example, (650 - 37*12)/2 = 103.
  int offsetX = (650 - (tempSz * Xdifference)) / 2;
  int offsetY = (480 - (tempSz * Ydifference)) / 2;
  ledX = new int[MaxPixels];
  ledY = new int[MaxPixels];
  for (int i = 0; i != MaxPixels; i++) {
    ledX[i] = offsetX + (PatchCoordX[i] * tempSz);
    ledY[i] = offsetY + (PatchCoordY[i] * tempSz);
  }
}

class ColorRect { //Class that displays a simple colored rectangle
  int xpos;
  int ypos;
  int bWidth;
  int bHeight;
  int Red;
  int Green;
  int Blue;
  int White;
  String Label;

  ColorRect(int ixpos, int iypos, int ibWidth, int ibHeight, int iRed, int iGreen, int iBlue, int iWhite, String iLabel) {
    xpos = ixpos;
    ypos = iypos;
    bWidth = ibWidth;
    bHeight = ibHeight;
    Red = iRed;
    Green = iGreen;
    Blue = iBlue;
    White = iWhite;
    Label = iLabel;
  }

  public void display() {
    strokeWeight(1);
    stroke(cWorkspaceFont);

    // On 16-bit devices channels hold 0-65535. Shifting right by 8 maps them to 0-255 for drawing.
    if (device.Bit16Capable) {
      fill(Red>>8, Green>>8, Blue>>8);
    } else {
      fill(Red, Green, Blue);
    }

    // Pixel type 0 is white only, 1 is RGB, and 2 is RGB with a white strip.
    int holdPixelType = pixelType;
    if  ((colorSourceMode == 2) && (useAltType == 1)) { //Use the alternate pixel type
      holdPixelType = altPixelType;
    }
    switch(holdPixelType) {
    case 0: //W
      if (device.Bit16Capable) {
        fill(White>>8);
      } 
      else {
        fill(White);
      }
      rect(xpos, ypos, bWidth, bHeight);
      break;
    case 1: //Regular RGB
      rect(xpos, ypos, bWidth, bHeight);
      break;
    case 2: //RGBW
      rect(xpos, ypos, bWidth, bHeight);
      if (device.Bit16Capable) {
        fill(White>>8);
      } 
      else {
        fill(White);
      }
      // The white strip covers the bottom third. For example, with bHeight 30 it is drawn at
      // ypos+20 with height 10.
      rect(xpos, ypos+(bHeight/3.0F*2.0F), bWidth, bHeight/3.0F);
      break;
    }

    // An empty label draws no text.
    if (Label.equals("")) {
    }
    else {
      textAlign(CENTER);
      textSize(bHeight/1.75F);
      fill(255);
      if(device.Bit16Capable) {
        // The text uses the inverted fill colour so it stays readable on any fill.
        fill(255 - (Red>>8), 255 - (Green>>8), 255 - (Blue>>8) );
      } 
      else {
        fill(255 - Red, 255 - Green, 255 - Blue);
      }
      text(Label, xpos + (bWidth / 2), ypos + (bHeight/1.35F));
    }
    noStroke();
  }

  public boolean over() {
    // Edges count as inside.
    if (pointerX >= xpos && pointerX <= xpos+bWidth && 
      pointerY >= ypos && pointerY <= ypos+bHeight) {
      return true;
    } 
    else {
      return false;
    }
  }
}

class ColorPickerObj { //Item that controls color gradient, and sliders.
  int xpos;
  int ypos;
  int bWidth;
  int bHeight;

  int selPointX;
  int selPointY;

  int slRed;
  int slGreen;
  int slBlue;
  int slWhite;

  ColorPickerObj (int ixpos, int iypos, int ibWidth, int ibHeight, int iselPointX, int iselPointY, int islRed, int islGreen, int islBlue, int islWhite) {
    xpos = ixpos;
    ypos = iypos;
    bWidth = ibWidth;
    bHeight = ibHeight;
    selPointX = iselPointX;
    selPointY = iselPointY;
    slRed = islRed;
    slGreen = islGreen;
    slBlue = islBlue;
    slWhite = islWhite;
  }

  public void display() {
    image(gradientImg, xpos, ypos, bWidth, bHeight);
    int holdPixelType = pixelType;
    if ((colorSourceMode == 2) && (useAltType == 1)) { //Use the alternate pixel type
      holdPixelType = altPixelType;
    }
    // Slider values are overwritten from the sl fields on every draw. Channels the pixel type
    // lacks are forced to 0.
    switch(holdPixelType) {
    case 0: 
      ColorSelectorSliders[0].Value = 0;
      ColorSelectorSliders[1].Value = 0;
      ColorSelectorSliders[2].Value = 0;
      ColorSelectorSliders[3].Value = slWhite;
      break;
    case 1: 
      ColorSelectorSliders[0].Value = slRed;
      ColorSelectorSliders[1].Value = slGreen;
      ColorSelectorSliders[2].Value = slBlue;
      ColorSelectorSliders[3].Value = 0;
      break;
    case 2: 
      ColorSelectorSliders[0].Value = slRed;
      ColorSelectorSliders[1].Value = slGreen;
      ColorSelectorSliders[2].Value = slBlue;
      ColorSelectorSliders[3].Value = slWhite;
      break;
    }
  fill(255);
  textSize(12);
  textLeading(14);
  textAlign(RIGHT);
  text("Red:\nGreen:\nBlue:\nWhite:", xpos + 45, ypos + 215);
  text(slRed + "\n" + slGreen + "\n" + slBlue + "\n" + slWhite, xpos + 85, ypos + 215);
  
  textAlign(LEFT);
  // A colorTarget of 10000 means all LEDs. Values above 10000 name a group, numbered colorTarget -
  // 10000.
  if (colorTarget == 10000) {
    text("Coloring All", xpos + 10, ypos + 280);
  }  

  else if (colorTarget > 10000) {
    text("Color Group: " + (colorTarget-10000), xpos + 10, ypos + 280);
  } 
  else if (GraphicFuncPaintButton.Selected) {

    text("Paint Color", xpos + 10, ypos + 280);
  } 
  else {

    text("LED#: " + (selectedLed+1), xpos + 10, ypos + 280);
  }
  
  
    text("Recent\nPalette:", xpos + 20, ypos + 185);
  textSize(10);
  textAlign(CENTER);
  text("Selected", xpos+245, ypos+215);
  textAlign(LEFT);
  strokeWeight(1);
  stroke(0);
  for (int i = 0; i != paletteColors.length; i++) {
    fill(paletteColors[i][0], paletteColors[i][1], paletteColors[i][2]);
    rect(xpos+70+(i*30), ypos+175, 25, 25);
  }
  switch(holdPixelType) {
  case 0: 
    if (device.Bit16Capable) {
      fill(slWhite>>8);
    } 
    else {
      fill(slWhite);
    }
    rect(xpos+230, ypos+220, 30, 30);
    break;
  case 1: 
  // Type 1 shares the RGB swatch with type 2 and leaves here. Type 2 continues on to draw the
  // white bars.
  case 2: 
    if (device.Bit16Capable) {
      fill(slRed>>8, slGreen>>8, slBlue>>8);
    } 
    else {
      fill(slRed, slGreen, slBlue);
    }
    rect(xpos+230, ypos+220, 30, 30);

    if (holdPixelType ==1) {
      break;
    } 
    else {
      //Draw Display on picker
      if (device.Bit16Capable) {
        fill(slWhite>>8);
      } 
      else {
        fill(slWhite);
      }
      rect(xpos+230, ypos+240, 30, 10);
      //Draw Display on pallete
      for (int i = 0; i != paletteColors.length; i++) {
        fill(paletteColors[i][3]);
        rect(xpos+70+(i*30), ypos+190, 25, 10);
      }
      break;
    }
  }
  noStroke();
  switch(holdPixelType) {
  case 0:
    ColorSelectorSliders[3].display();
    break;
  case 1:
    ColorSelectorSliders[0].display();
    ColorSelectorSliders[1].display();
    ColorSelectorSliders[2].display();
    break;
  case 2:
    ColorSelectorSliders[0].display();
    ColorSelectorSliders[1].display();
    ColorSelectorSliders[2].display();
    ColorSelectorSliders[3].display();
    break;
  }
  ColorSelectorApply.display();
  ColorSelectorCancel.display();
  TextFields[10].display();
  //Draw Selector
  fill(0,0,0,0);
  stroke(255);
  // The marker is two 4 px squares, white and then black, offset by 1 px so it shows on any
  // background. selPoint is divided by previewScale to get screen coordinates.
  rect(round(selPointX / previewScale) - 2, round(selPointY / previewScale) - 2, 4, 4);
  stroke(0);
  rect(round(selPointX / previewScale) - 3, round(selPointY / previewScale) - 3, 4, 4);
  }
}

}
