import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

/**
 * Main sketch class. Processing calls setup once at start. The widget-building part of setup is
 * also written to rerun: state kept in plain fields is reapplied, and the one-time work sits
 * behind the initialized flag.
 */
public class NLEDAurora extends PApplet {
 Insets insets;

/****************************************************************************************
 * Software Colors *  
 ****************************************************************************************/
final  int cColButtonsBG = color(43,55,144);
final  int cColButtonsHL = color(204,0,0);
final  int cColButtonsOut= color(255);
final  int cBackgroundColor=color(65);
final  int cBorderColor=color(190);
final  int cStrokeColor=color(200);
final  int cMenuColor=color(120);
final  int cScrollBoxColor=color(100);
final  int cPurpleColor = color(90,0,255);
/****************************************************************************************
 * Software Strings *  
 ****************************************************************************************/
final  String [] cNoneStr= {"None"};
/**
 * Has 8 entries. StandAloneDD passes the count as the literal 8 instead of reading length, so
 * adding or removing an entry here means updating that call too.
 */
final  String [] cColorSwapStr= {"None","B>R>G","G>B>R","R>B>G","B>G>R","G>R>B","Increase","Decrease"};
final  String [] cGlobalColSwapStr= {"R>G>B(>W)","B>R>G","G>B>R","R>B>G","B>G>R","G>R>B","G>R>B>W"};
final  String [] cDDBaudstring ={"9600","19200","38400","57600","115200","230400","250000","460800","500000","1Mbit"};
final  String [] cDDLEDMstring ={"RX","Stand-Alone","Both","Disabled"};
final  String [] cDDPOVModeString ={"Normal Mode","Mode 1","Mode 2","Mode 3","Mode 4","Mode 5","Mode 6","Mode 8","Mode 16"};
final  String [] cRevisionIDstr;
final  String [] cDDAutoDetectModesT1;
final  String [] cDDMasterModes8Bit;
final  String [] cDDDisplayModes;
final  String [] cDDShapeOptions;
final  String [] cDDAccMeterShutOff;
final  String [] cDDPowerTimeOut;
final  String [] cDDAccMeterTapMode;
final  String [] cDDSequenceMode;
final  String [] cDDPacketClone;
final  String [] cDDFrameTools;
final  String [] cDDPWMFreqA;
final  String [] cDDStandAloneA;
final  String [] cDDSeqTransistion;
final  String [] cDDSeqPlayMode;

int windowHeight, windowWidth;
/**
 * toolTabIndex indexes the four ToolTabs, so it has to stay within 0..3.
 */
int toolTabIndex;
/**
 * povOptionIndex indexes the four POVOptionButtons, so it has to stay within 0..3.
 */
int povOptionIndex;
/**
 * setup walks and zeroes this array, so it has to be allocated before setup runs or the loop
 * throws NullPointerException.
 */
int [][] paletteColors;
/****************************************************************************************
 * Initialization variables *
 ****************************************************************************************/
boolean initialized;
/**
 * selectedFrame has to stay within 0..255 and selectedMenuTab within 0..4, because setup indexes
 * FrameButtons and MenuTabs with them directly.
 */
int selectedFrame, selectedMenuTab, timelineScale;
/**
 * seqCheckBoxIndex indexes SeqCheckBoxes and has to stay within 0..2. frameToolsIndex is forced
 * back to 0 each time setup runs.
 */
int frameToolsIndex, seqCheckBoxIndex;
String logFileName;
/**
 * Becomes the start value of MenuSliders[0], whose range is 1 to 32.
 */
int LEDsPerChan;
/****************************************************************************************
 * Fonts *  
 ****************************************************************************************/
PFont fNormal;
PFont fDigital;
/****************************************************************************************
 * PImages *  
 ****************************************************************************************/
PImage[] povButtonsImgs;
PImage sequencesImg;
PImage fullNameImg;
PImage gradientImg;
PImage auroraLogoImg;
PImage fullNameRGB;
PImage POVImg;
PImage graphicImg;
/****************************************************************************************
 * Sequence and Graphic Layout Buffers *  
 ****************************************************************************************/
PGraphics ConnectionScrollBuffer;
PGraphics GraphicLayoutBuffer;
PGraphics LinkedScrollBuffer;
PGraphics SeqIconBuffer;
PGraphics POVBuffer;
/****************************************************************************************
 * Other Objects *  
 ****************************************************************************************/
DeviceObj device;
SpecHWModules[] InputModule;
ColorPickerObj ColorSelector;
/****************************************************************************************
 * Dropdowns *  
 ****************************************************************************************/
DropDown FrameColorSwapDD;
DropDown DMXModesDD;
DropDown PixelChipsetDD;
DropDown BaudRateDD;
DropDown LEDModeDD;
DropDown DropDownPointer;
DropDown POVModeDD;
DropDown StandAloneDD;
DropDown DisplayModeDD;
DropDown ShapeOptionsDD;
DropDown AutoDetectDD;
DropDown MasterModeDD;
DropDown HardwareColSwapDD;
DropDown AccMeterAutoModeDD;
DropDown AccMeterTapDD;
DropDown PowerDownTimeOutDD;
DropDown SequenceModeDD;
DropDown PacketCloneDD;
DropDown FrameToolsDD;
DropDown StandAloneADD;
DropDown PWMFreqADD;
DropDown SeqTransistionDD;
DropDown PlayModeDD;
/****************************************************************************************
 * Buttons *  
 ****************************************************************************************/
TabButton[] MenuTabs;
TabButton[] ToolTabs;
ColorRect[] GradientRects;
ColorRect[] PaintRects;
Button[] FrameButtons;
Button[] HardwareButtons;
Button[] SoftwareButtons;
Button[] ConnectionButtons;
Button[] StandaloneButtons;
Button[] POVOptionButtons;
Button LiveControlClose;
Button LiveControlToggle;
Button HardwarePrevIcon;
Button DMXSequenceIcon;
Button SerialSequenceIcon;
Button IdleSequenceIcon;
Button StartValReset;
Button DeviceConnect;
Button ConfirmButtonYes;
Button ConfirmButtonNo;
Button StandAloneClose;
Button GroupIDDecf;
Button GroupIDIncf;
Button AddFrame;
Button RemoveFrame;
Button IncFrameBar;
Button DecFrameBar;
Button SequenceMenuButton;
Button SequenceSelectAdd;
Button ColorSelectorApply;
Button ColorSelectorCancel;
Button MainToolsAllSame;
Button DeviceWebpage;
Button GradientGenerate;

/****************************************************************************************
 * Load Menus *  
 ****************************************************************************************/
 public  void setup()
{
  // Image, font, window and scroll-buffer setup runs only on the first call. Everything after this
  // block runs on every call and replaces each widget with a new object.
  if (!initialized)
  {
    
    // Written only inside the first-run block, so setup records the starting window size and never
    // updates it after a resize.
    windowHeight=height;
    windowWidth=width;
    insets = frame.getInsets();
    
    sequencesImg = loadImage("sequences.png");
    fullNameImg=loadImage("logo.png");
    fullNameRGB=loadImage("NLED-full-rainbow-1.png");
    gradientImg =loadImage("gradient-1.png");
    auroraLogoImg=loadImage("aurora-logo.png");
    final PImage  titlebaricon = loadImage("favicon.gif");
    surface.setIcon(titlebaricon);
    surface.setTitle("NLED Aurora Control Software - 1"+ cRevisionIDstr[9] + " - Sample Devices Co.");
    // When true, the window can be resized by dragging the edges
    surface.setResizable( true );
    // At 20 frames per second, draw runs about once every 50 ms.
    frameRate(20);
    // Allow the window to be resized as small as 480x360
    frame.setMinimumSize( new Dimension(480,360) );
    fNormal = loadFont("SansSerif.bold-48.vlw");
    fDigital= loadFont("IrisUPCBold-48.vlw");
    // Size 48 matches the size the .vlw bitmap fonts were built at, so text drawn at 48 is not
    // rescaled.
    textFont(fNormal,48);
    
    // Set only on the first run. Later runs keep the current scale, which sets the
    // TimeLineScrollBar maximum further down.
    timelineScale=1;
    
    // These three buffers are created once at fixed pixel sizes and are kept when the widgets are
    // rebuilt.
    ConnectionScrollBuffer=createGraphics(180,800);
    LinkedScrollBuffer=createGraphics(545,470);
    SeqIconBuffer=createGraphics(140,580);
  }
  
  /****************************************************************************************
   * Frame Buttons *
   ****************************************************************************************/

  FrameButtons = new  Button[256];
  for (int i=0; i!=FrameButtons.length; i++)
  {
    // Labels are one-based and x steps by 35 for a 30-wide button, leaving a 5 px gap. Button 1
    // sits at x 155, button 2 at 190, and button 256 at 9080, far beyond the window width.
    FrameButtons[i] = new Button(""+(i+1), 155+(i*35), 555, 30, 30, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  }
  // Reapplies the kept frame selection to the new buttons. selectedFrame outside 0..255 throws
  // here.
  FrameButtons[selectedFrame].Selected=true;  
  
  /****************************************************************************************
   * Main Menu Tabs *
   ****************************************************************************************/
  MenuTabs = new TabButton[5];
  MenuTabs[0] = new TabButton("Graphic Layout", 130, 10, 90, 20, cBorderColor, color(255), color(0), false, true);
  MenuTabs[1] = new TabButton("Timeline", 230, 10, 90, 20, cBorderColor, color(255), color(0), false, true);
  MenuTabs[2] = new TabButton("Connection", 330, 10, 90, 20, cStrokeColor, color(255), color(0), false, true);
  MenuTabs[3] = new TabButton("Software Config", 430, 10, 100, 20, cBorderColor, color(255), color(0), false, true);
  MenuTabs[4] = new TabButton("Hardware Config", 540, 10, 100, 20, cBorderColor, color(255), color(0), false, true);
  // Reapplies the kept menu tab. It is valid only for 0..4.
  MenuTabs[selectedMenuTab].Selected=true;
  
  /****************************************************************************************
   * Tool Tabs *
   ****************************************************************************************/
  ToolTabs = new TabButton[4];
  ToolTabs[0] = new TabButton("Sequ.", 0, 115, 60, 25, cMenuColor, cBackgroundColor, color(255), false, true);
  ToolTabs[1] = new TabButton("Tools", 65, 115, 60, 25, cMenuColor, cBackgroundColor, color(255), false, true);
  ToolTabs[2] = new TabButton("Frame", 65, 85, 60, 25, cMenuColor, cBackgroundColor, color(255), false, true);
  ToolTabs[3] = new TabButton("Icons", 0, 85, 60, 25, cMenuColor, cBackgroundColor, color(255), false, true);
  // Reapplies the kept tool tab. It is valid only for 0..3.
  ToolTabs[toolTabIndex].Selected=true;

/****************************************************************************************
 * Check Boxes *
 ****************************************************************************************/
  
  SeqCheckBoxes = new CheckBox[3];
  SeqCheckBoxes[0] = new CheckBox(15,235,15,15,color(255),color(0),color(0),false);
  SeqCheckBoxes[1] = new CheckBox(55,235,15,15,color(255),color(0),color(0),false);
  SeqCheckBoxes[2] = new CheckBox(95,235,15,15,color(255),color(0),color(0),false);
  // Reapplies the kept sequence check box. It is valid only for 0..2.
  SeqCheckBoxes[seqCheckBoxIndex].Selected=true;
  
  FrameCheckBoxes = new CheckBox[3];
  FrameCheckBoxes[0] = new CheckBox(10,570,15,15,color(255),color(0),color(0),false);
  FrameCheckBoxes[1] = new CheckBox(50,570,15,15,color(255),color(0),color(0),false);
  FrameCheckBoxes[2] = new CheckBox(90,570,15,15,color(255),color(0),color(0),false);
  // Unlike the other selections, the frame-tools state is not restored. The slide handler is
  // called with 0, and the index is then reset to 0.
  HandleFrameToolsSlide(0);
  frameToolsIndex=0;
  
  SoftwareCheckBox = new CheckBox[3];
  SoftwareCheckBox[0] = new CheckBox(760,435,20,20,color(255),color(0),color(0),false);
  SoftwareCheckBox[2] = new CheckBox(760,491,20,20,color(255),color(0),color(0),true);
  SoftwareCheckBox[1] = new CheckBox(760,463,20,20,color(255),color(0),color(0),false);
  
  /****************************************************************************************
  * Menu Sliders *
  ****************************************************************************************/
  MenuSliders = new SliderBar[1];
  // Starts at the current LEDsPerChan, so a rebuild keeps the chosen value. The slider allows 1 to
  // 32.
  MenuSliders[0] = new SliderBar(90, 475, 120, 14, LEDsPerChan, 1, 32, color(255), color(0), cBorderColor, color(0), true, false, 3);
  
  SoftwareButtons = new Button [18];
  
  SoftwareButtons[0] = new Button("Save Sequence File", 620, 40, 160, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[1] = new Button("Load Sequence File", 620, 75, 160, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[2] = new Button("Manual", 390, 95, 70, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[3] = new Button("Load File", 405, 425, 80, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[4] = new Button("Edit User ID Text", 620, 325, 150, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[5] = new Button("Delete Sequence", 620, 290, 150, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[6] = new Button("Website", 300, 95, 70, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[7] = new Button("Duplicate Sequence", 620, 255, 150, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[8] = new Button("Load Device File", 635, 110, 130, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[9] = new Button("Clear All Sequences", 620, 160, 150, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[10] = new Button("Apply", 410, 365, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[11] = new Button("800 x 600", 10, 115, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[12] = new Button("1024 x 768", 10, 180, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[13] = new Button("1280 x 960", 10, 215, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[14] = new Button("Reset LED Icons", 550, 425, 130, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[15] = new Button("Add Layout To Group", 290, 485, 160, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[16] = new Button("Merge Groups", 290, 520, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SoftwareButtons[17] = new Button("Clear Group", 290, 550, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  // These three group buttons, like several dropdowns, text fields and icons below, are given
  // Status 1 right after construction.
  SoftwareButtons[17].Status=1;
  SoftwareButtons[16].Status=1;
  SoftwareButtons[15].Status=1;
  HardwareButtons = new Button[6];
  HardwareButtons[0] = new Button("Enabled", 125, 470, 80, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  HardwareButtons[1] = new Button("Enabled", 300, 470, 80, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  HardwareButtons[2] = new Button("Enabled", 300, 470, 80, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  HardwareButtons[3] = new Button("Dot Correction", 255, 330, 130, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  HardwareButtons[4] = new Button("Enabled", 300, 470, 80, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  
  HardwareCheckBox = new CheckBox[2];
  HardwareCheckBox[0] = new CheckBox(255,285,20,20,color(255),color(0),color(0),false);
  HardwareCheckBox[1] = new CheckBox(255,285,20,20,color(255),color(0),color(0),false);
  
  /****************************************************************************************
   * Connection Area Buttons *
   ****************************************************************************************/
  
  ConnectionButtons= new Button[5];
  ConnectionButtons[0] = new Button("Upload Sequences & Index", 360, 560, 200, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ConnectionButtons[1] = new Button("Upload Configurations", 360, 515, 200, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ConnectionButtons[2] = new Button("Reset Index", 475, 90, 110, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ConnectionButtons[3] = new Button("USB Live Control", 420, 40, 160, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ConnectionButtons[4] = new Button("Stand-Alone Control", 250, 40, 160, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  /****************************************************************************************
   * POV Option Buttons *
   ****************************************************************************************/
  POVOptionButtons = new  Button[4];
  // Filled from the last index down. Index 0 is the leftmost at x 560, then 620, 680 and 740, each
  // 50 wide with a 10 px gap.
  POVOptionButtons[3] = new  Button("", 740, 85, 50, 50, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  POVOptionButtons[2] = new  Button("", 680, 85, 50, 50, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  POVOptionButtons[1] = new  Button("", 620, 85, 50, 50, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  POVOptionButtons[0] = new  Button("", 560, 85, 50, 50, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  // Reapplies the kept POV option. It is valid only for 0..3.
  POVOptionButtons[povOptionIndex]. Selected=true;
  
  // One image for each of the four POV option slots. Both arrays hold 4.
  povButtonsImgs= new PImage[4];
  povButtonsImgs[0] = loadImage("pov-button-graphic-1.png");
  povButtonsImgs[1] = loadImage("pov-button-graphic-2.png");
  povButtonsImgs[2] = loadImage("pov-button-graphic-3.png");
  povButtonsImgs[3] = loadImage("pov-button-graphic-4.png");
  
  POVModeDD = new DropDown(cDDPOVModeString, cDDPOVModeString.length, 0, 140, 110, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);

  /****************************************************************************************
   * Color Picker Ojbect *
   ****************************************************************************************/
  ColorSelectorSliders = new SliderBar[4];
  // Four channel sliders, each with range 0 to 255. The track colours are red, green, blue and
  // grey, in that order.
  ColorSelectorSliders[0] = new SliderBar(160, 325, 120, 10, 0, 0, 255, color(255), color(0), color(255,0,0), color(0),true,false,1);
  ColorSelectorSliders[1] = new SliderBar(160, 345, 120, 10, 0, 0, 255, color(255), color(0), color(0,255,0), color(0),true,false,1);
  ColorSelectorSliders[2] = new SliderBar(160, 365, 120, 10, 0, 0, 255, color(255), color(0), color(0,0,255), color(0),true,false,1);
  ColorSelectorSliders[3] = new SliderBar(160, 385, 120, 10, 0, 0, 255, color(255), color(0), color(128), color(0),true,false,1);
  ColorSelectorApply= new Button("Apply", 5, 5, 40, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ColorSelectorCancel= new Button("Cancel", 5, 5, 45, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  /****************************************************************************************
   * Frame Tools *
   ****************************************************************************************/
  //Pixel/Graphic layout functions
  GraphicFuncPaintButton = new Button("Paint Tool", 10, 210, 100, 25, cPurpleColor, cColButtonsHL, cColButtonsOut, true, false);
  MainToolsAllSame = new Button("Color All", 10, 250, 100, 25, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  MainToolsColorGroup = new Button("Color Group", 10, 280, 100, 25, cPurpleColor, cColButtonsHL, cColButtonsOut, true, false);
  GradientDrawSlider = new SliderBar(5, 485, 115, 16, 100, 0, 500, color(255), color(0), cBorderColor, color(0), true, false, 12);
  GradientDrawRadialButton = new Button("Radial Tool", 10, 405, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  GradientDrawLinearButton = new Button("Linear Tool", 10, 435, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  StartValReset = new Button("Reset Values", 5, 360, 110, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut,false, false);
  GradientGenerate = new Button("Generate", 5, 565, 60, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  GradientForward = new Button(">", 95, 565, 20, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, true);
  GradientReverse = new Button("<", 70, 565, 20, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  // The step count runs from 0 to 1024 and starts at 0.
  GradientStepsSlider = new SliderBar(5, 540, 115, 16,0, 0, 1024, color(255), color(0), color(200), color(0), true, false, 2);
  //Paint Frame Tools
  
  PaintRects=new ColorRect[4];
  // Swatches A to D step 30 px for a 25 px width. All start with zero for every colour value.
  PaintRects[0]= new ColorRect(5, 180, 25, 25, 0, 0, 0, 0, "A");
  PaintRects[1]= new ColorRect(35, 180, 25, 25, 0, 0, 0, 0, "B");
  PaintRects[2]= new ColorRect(65, 180, 25, 25, 0, 0, 0, 0, "C");
  PaintRects[3]= new ColorRect(95, 180, 25, 25, 0, 0, 0, 0, "D");
  
  FrameColorSwapDD = new DropDown(cColorSwapStr, cColorSwapStr.length, 0, 5, 310, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  FrameToolsDD= new DropDown(cDDFrameTools, cDDFrameTools.length, 0, 5, 365, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  FrameToolsDD.Status=1;
  
  CopyFrameButton = new Button("Copy", 5, 200, 50, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  PasteFrameButton= new Button("Paste", 65, 200, 50, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  //Graphic Layout Menu: Color Group Tool
  EnableGroupMode = new Button("Enable", 10, 270, 100, 25, cPurpleColor, cColButtonsHL, cColButtonsOut, true, false);
  
  MouseIconPlace= new Button("Place Icons", 5, 495, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  MouseIconRemove= new Button("Remove Icons", 5, 530, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);
  MouseIconReset= new Button("Reset Icons", 5, 565, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  IconToolGroupIDDec= new Button("<", 15, 360, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  IconToolGroupIDInc= new Button(">", 80, 360, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  // All five image handles start at the same point. The centre handle is 20 px square and the
  // corner handles are 10 px.
  ImageHandleTR=new Button("",10,335,10,10,color(255), cColButtonsHL, cColButtonsOut,false,false);
  ImageHandleTL=new Button("",10,335,10,10,color(255), cColButtonsHL, cColButtonsOut,false,false);
  ImageHandleBR=new Button("",10,335,10,10,color(255), cColButtonsHL, cColButtonsOut,false,false);
  ImageHandleBL=new Button("",10,335,10,10,color(255), cColButtonsHL, cColButtonsOut,false,false);
  ImageHandleCenter=new Button("",10,335,20,20,color(255), cColButtonsHL, cColButtonsOut,false,false);
  
  /****************************************************************************************
  * Text Fields *
  ****************************************************************************************/
  ObjButtonPlus= new Button [4];
  ObjButtonMinus= new Button [4];    
  ObjTextField= new TextField[4];
  // Each of these accepts 1 to 65535, the largest unsigned 16-bit value.
  SequenceSpeedObject= new TextFieldObject(0,5,275,25,1,65535);
  SequenceChannelObject= new TextFieldObject(1,5,380,25,1,65535);
  PixelAmountObject= new TextFieldObject(2,505,485,25,1,65535);
  
  LObjButtonPlus= new Button [5];
  LObjButtonMinus= new Button [5];    
  LObjTextField= new TextField[5];  
  LinkedTextFieldObject= new TextFieldObjectL[5];
  for (int i=0; i!=LinkedTextFieldObject.length; i++)
  {
    // Fields stack 95 px apart, at y 95, 190, 285, 380 and 475. Each allows 1 to 256.
    LinkedTextFieldObject[i]= new TextFieldObjectL(i,340,(i+1)*95,25,1,256);
  }
  TextFields = new TextField[17];
  TextFields[0]= new TextField("Enter#", 35, 510, 50, 25, color(255), color(200,40,40), 1, 0, 255, true, false,"txtHandleSlideValue");
  TextFields[0].Status=1;
  TextFields[1]= new TextField("Enter#", 225, 470, 50, 20, color(255), color(200,40,40), 1, 0, 100, true, false,"txtHandleGenericNumber");
  // Address-style fields here and at index 4 allow 1 to 512. Byte-style fields such as index 5
  // allow 0 to 255.
  TextFields[2]= new TextField("1", 120, 195, 80, 20, color(255), color(200,40,40), 1, 1, 512, true, false,"txtHandleGenericNumber");
  TextFields[3]= new TextField("Enter Text ID", 630, 360,130,25, color(255), color(200,40,40), 0, 0, 30, true, false,"txtHandleUserIDField"); 
  TextFields[4]= new TextField("1", 155, 50,50,25, color(255), color(200,40,40), 1, 1, 512, true, false,"txtHandleLiveControlAddress");
  TextFields[5]= new TextField("0", 290, 50,70,25, color(255), color(200,40,40), 1, 0, 255, true, false,"txtHandleLiveControlValue");
  TextFields[6]= new TextField("1", 35, 420,50,25, color(255), color(200,40,40), 1, 1, 255, true, false,"txtHandleFrameSpeed");//Frame Speed
  TextFields[6].Status=1;
  TextFields[7]= new TextField("Enter#", 265, 145, 60, 25, color(255), color(200,40,40), 1, 0, 32, true, false,"txtHandleGenericNumber");
  TextFields[8]= new TextField("1", 270, 200, 80, 25, color(255), color(200,40,40), 1, 0, 65535, true, false,"txtHandleGenericNumber");
  TextFields[9]= new TextField("1", 305, 350, 50, 25, color(255), color(200,40,40), 1, 0, 65535, true, false,"txtHandleGenericNumber");
  TextFields[10]= new TextField("", 0, 0,50, 20, color(255), color(200,40,40), 1, 0, 255, true, false,"txtHandleColorPickerFields");//Color Picker Text Fields
  TextFields[11]= new TextField("Enter#", 340, 365, 60, 25, color(255), color(200,40,40), 1, 0, 512, true, false,"txtHandleeRpUGTn");
  TextFields[13]= new TextField("1", 20, 265, 25, 25, color(255), color(200,40,40), 1, 1, 32, true, false,"txtHandleGenericNumber");
  TextFields[14]= new TextField("100", 235, 520, 50, 25, color(255), color(200,40,40), 2, 0, 100, true, false,"txtHandleGenericNumber");
  TextFields[15]= new TextField("0", 0, 0, 50, 25, color(255), color(200,40,40), 1, 0, 8, true, false,"txtHandleGenericNumber");
  TextFields[16]= new TextField("0", 0, 0, 50, 25, color(255), color(200,40,40), 1, 0, 255, true, false,"txtHandleGenericNumber");

  TXTFSeqIntensity= new TextField("100", 70, 315, 50, 25, color(255), color(200,40,40), 2, 1, 100, true, false,"txtHandleSequenceIntensity");
  // Points textFieldPtr at a real field, so it is never null once setup has run.
  textFieldPtr=TXTFSeqIntensity;
/****************************************************************************************
   * Overlay Menus *
   ****************************************************************************************/
  OverlayMenus = new OverlayMenu[6];
  // Entry 0 is zero-sized. In each entry the first argument equals the slot index.
  OverlayMenus[0]= new OverlayMenu(0, 0, 0, 0, 0);
  OverlayMenus[1]= new OverlayMenu(1, 10, 40, 780, 550);
  OverlayMenus[2]= new OverlayMenu(2, 10, 40, 780, 550);
  OverlayMenus[3]= new OverlayMenu(3, 10, 40, 780, 550);
  OverlayMenus[4]= new OverlayMenu(4, 70, 40, 660, 550);
  OverlayMenus[5]= new OverlayMenu(5, 10, 40, 780, 550);
  
  /****************************************************************************************
   * Live Control Options *
   ****************************************************************************************/
  LiveControlCheckBox = new CheckBox[4];
  LiveControlCheckBox[0] = new CheckBox(60, 20, 20, 20, color(255), color(0), color(0), false);
  LiveControlCheckBox[1] = new CheckBox(100, 20, 20, 20, color(255), color(0), color(0), true);
  LiveControlCheckBox[2] = new CheckBox(140, 20, 20, 20, color(255), color(0), color(0), false);
  LiveControlCheckBox[3] = new CheckBox(280, 20, 20, 20, color(255), color(0), color(0), false);
  // Reads xpos and Width of overlay menu 3, so OverlayMenus must be built before this line. If the
  // menu keeps its constructor values of 10 and 780, the button x is 690.
  StandAloneClose = new Button("Close", (OverlayMenus[3].xpos + OverlayMenus[3].Width) - 100, 60, 80, 25, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  LiveControlClose = new Button("Close", (0 + 700), 60, 80, 25, cColButtonsHL, cPurpleColor, cColButtonsOut, false, false);
  LiveControlToggle = new Button("Sliders/Color", 200, 60, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  SequenceSelectClose= new Button("Close", (0 + 700), 40, 50, 25, cColButtonsHL, cPurpleColor, cColButtonsOut, false, false);
  SequenceSelectAdd= new Button("New Sequence", (0 + 700), 40, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  StandaloneSliders = new SliderBar[3];
  StandaloneSliders[0] = new SliderBar(95, 230, 260, 16, 0, 1, 65535, color(255), color(0), cBorderColor, color(0), true, false, 9);
  StandaloneSliders[1] = new SliderBar(175, 350, 120, 16, 0, 0, 1023, color(255), color(0), cBorderColor, color(0), true, false, 9);
  StandaloneSliders[2] = new SliderBar(175, 380, 120, 16, 1, 1, 64, color(255), color(0), cBorderColor, color(0), true, false, 9);
  StandaloneButtons= new Button[9];
  StandaloneButtons[0]= new  Button("Send", 370, 55, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[1]= new  Button("Send", 370, 130, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[2]= new  Button("Send", 370, 210, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[3]= new  Button("Step Up", 160, 285, 90, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[4]= new  Button("Step Down", 260, 285, 90, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[5]= new  Button("Send", 370, 350, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[6]= new  Button("Sequence Up", 480, 125, 140, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[7]= new  Button("Sequence Down", 480, 165, 140, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  StandaloneButtons[8]= new  Button("Play/Pause", 480, 205, 140, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
 
  StandaloneCheckBox = new CheckBox[2];
  StandaloneCheckBox[0] = new CheckBox(190, 135, 20, 20, color(255), color(0), color(0), false);
  StandaloneCheckBox[1] = new CheckBox(190, 150, 20, 20, color(255), color(0), color(0), false);
  
  // The literal 8 equals the current length of cColorSwapStr, and the two have to change together.
  StandAloneDD= new DropDown(cColorSwapStr, 8, 0, 215, 60, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  
  /****************************************************************************************
   * Option Checkboxes *
   ****************************************************************************************/
  IntensityOverrideCheckBox = new CheckBox(235, 560, 20, 20, color(255), color(0), color(0), false);
  IconLayoutAdvancedMode= new CheckBox(290, 460, 20, 20, color(255), color(0), color(0), false);
  
  /****************************************************************************************
   * Drop downs *
   ****************************************************************************************/
  AccMeterAutoModeDD= new DropDown(cDDAccMeterShutOff, cDDAccMeterShutOff.length, 0, 420, 180, 100, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  AccMeterTapDD= new DropDown(cDDAccMeterTapMode, cDDAccMeterTapMode.length, 0, 420, 180, 100, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  LEDModeDD= new DropDown(cDDLEDMstring, cDDLEDMstring.length, 0, 420, 180, 100, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  // Holds only "None". InputModule[6] reads this dropdown's SelStr, so it has to be built before
  // that module.
  DMXModesDD = new DropDown(cNoneStr, 1, 0, 85, 280, 150, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  BaudRateDD = new DropDown(cDDBaudstring, cDDBaudstring.length, 0, 260, 215, 100, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  DisplayModeDD = new DropDown(cDDDisplayModes, cDDDisplayModes.length, 0, 415, 240, 120, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  DisplayModeDD = new DropDown(cDDDisplayModes, cDDDisplayModes.length, 0, 415, 240, 120, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  MasterModeDD= new DropDown(cDDMasterModes8Bit, cDDMasterModes8Bit.length, 0, 90, 340, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  AutoDetectDD= new DropDown(cDDAutoDetectModesT1, cDDAutoDetectModesT1.length, 0, 405, 300, 120, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  HardwareColSwapDD= new DropDown(cGlobalColSwapStr, cGlobalColSwapStr.length, 0, 480, 470, 100, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  PixelChipsetDD= new DropDown(cNoneStr, cNoneStr.length, 0, 350, 470, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  ShapeOptionsDD= new DropDown(cDDShapeOptions, cDDShapeOptions.length, 0, 290, 425, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  PowerDownTimeOutDD=new DropDown(cDDPowerTimeOut, cDDPowerTimeOut.length, 0, 405, 300, 120, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  SequenceModeDD= new DropDown(cDDSequenceMode, cDDSequenceMode.length, 0, 5, 185, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  PacketCloneDD= new  DropDown(cDDPacketClone, cDDPacketClone.length, 0, 5, 415, 115, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  PWMFreqADD= new DropDown(cDDPWMFreqA, cDDPWMFreqA.length, 0, 5, 160, 100, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  StandAloneADD= new DropDown(cDDStandAloneA, cDDStandAloneA.length, 0, 5, 160, 110, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  SeqTransistionDD= new DropDown(cDDSeqTransistion, cDDSeqTransistion.length, 0, 5, 520, 110, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  PlayModeDD= new DropDown(cDDSeqPlayMode, cDDSeqPlayMode.length, 0, 5, 570, 110, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  SeqTransistionDD.Status=1;
  PlayModeDD.Status=1;
  // A one-entry dropdown, so DropDownPointer is non-null after setup.
  DropDownPointer=new DropDown(cNoneStr, 1, 0, 405, 360, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false);
  
  HardwarePrevIcon= new Button("Click to\nSelect a Sequence\nPreview it on\nthe Device", 350, 220, 110, 70, cScrollBoxColor, cColButtonsHL, color(255), false, false);
  IdleSequenceIcon= new Button("Click to\nSelect Idle\nSequence", 170, 220, 110, 70, cScrollBoxColor, cColButtonsHL, color(255), false, false);
  DMXSequenceIcon = new Button("DMX Reception\n\nClick to Select", 300, 200, 110, 70, cBorderColor, cColButtonsHL, color(0), false, false);
  SerialSequenceIcon = new Button("Serial Reception\n\nClick to Select", 300, 280, 110, 70, cBorderColor, cColButtonsHL, color(0), false, false);
  DeviceConnect = new Button("Connect", 60, 40, 60, 20, cColButtonsHL, color(0,155,0), cColButtonsOut, true, false);
  POVModeButton = new Button("Load Image File", 330, 40, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  ConfirmButtonYes= new Button("Yes", 325, 325, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ConfirmButtonNo= new Button("No", 415, 325, 60, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  DeviceWebpage= new Button("Open Device Webpage", 630, 40, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  RequestConfigurations= new Button("Request Configurations", 630, 160, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  HardwareTabUploadConfigurations = new Button("Upload Configurations", 480, 160, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  EnterBootloaderButton = new Button("Enter Bootloader Mode", 630, 70, 140, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  OpenTCPButton= new Button("Open TCP", 30, 110, 70, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);  
  GroupIDDecf= new Button("<", 710, 565, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  GroupIDIncf= new Button(">", 765, 565, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  
  AddFrame= new Button("+", 650, 555, 30, 30, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  RemoveFrame= new Button("-", 610, 555, 30, 30, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  IncFrameBar= new Button(">", 560, 555, 30, 30, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  DecFrameBar= new Button("<", 140, 555, 30, 30, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  SequenceMenuButton=new  Button("Sequences", 670, 0, 130, 35, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  LayoutGroupInc=new  Button(">", 580, 545, 30, 30, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  LayoutGroupDec=new  Button("<", 510, 545, 30, 30, cPurpleColor, cColButtonsHL, cColButtonsOut, false, false);
  ImagePlaceButton=new  Button("Place Image", 140, 460, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ImageRemoveButton=new Button("Remove Image", 140, 495, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ImageResizeButton=new Button("Resize Image", 140, 530, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  ImageResetButton=new Button("Reset Position", 140, 565, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  UploadProgressCancel=new Button("Cancel", 340, 340, 120, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
  // The maximum is timelineScale times 30. On the first run that is 1 × 30 = 30. On a rebuild it
  // follows the current scale.
  TimeLineScrollBar=new SliderBar(776,65,24,475,0,0,(timelineScale*30),color(255),cColButtonsHL,color(255),color(0),true,true,0);
  IndexScrollBar=new SliderBar(776,35,24,560,0,0,2,color(255),cColButtonsHL,color(255),color(0),false,true,5);
  LinkedScrollBar=new SliderBar(776,65,24,475,0,0,1,color(255),cColButtonsHL,color(255),color(0),false,true,6);
  // Height comes from overlay menu 4. At that menu's constructor height of 550, the bar is 480
  // tall.
  SequenceSelectScrollBar=new SliderBar(776,65,24,(OverlayMenus[4].Height-70),0,0,10,color(255),cColButtonsHL,color(255),color(0),false,true,13);
  // Zero size and a range of 0 to 0, so SliderPointer is non-null after setup.
  SliderPointer = new SliderBar(0,0,0,0,0,0,0,color(255),cColButtonsHL,color(255),color(0),false,false,255);
  UserChannelsSlider = new SliderBar(140,375,180,14,0,1,256,color(255),color(0),color(200),color(0),true,false,11);

/****************************************************************************************
   * Other Objects with One Instance *
   ****************************************************************************************/
  device = new DeviceObj(0, "No Device", 0, 0, 0, 0, 0, 0, 0, 0, false, false,false, cRevisionIDstr);
  GradientRects=new ColorRect[1];
  ColorSelector = new ColorPickerObj(100, 100, 270, 290, 0, 0, 0, 0, 0, 0);
  
  // 22 modules, each created with an id equal to its index.
  InputModule= new SpecHWModules[22];
  InputModule[0] = new SpecHWModules(0,"Serial RS-485 Enable:\n(Disable for TTL Serial)",0,0,140,90);
  InputModule[1] = new SpecHWModules(1,"16-Bit DMX Master:\n(Disabled is Standard 8-bit)",0,0,130,90);
  InputModule[2] = new SpecHWModules(2,"Select Correct Color Order For Chipset:",0,0,120,90);
  InputModule[3] = new SpecHWModules(3,"Select The Pixel Chipset:\n\n\nRecommended Color: varies / R>G>B",0,0,160,90);
  InputModule[4] = new SpecHWModules(4,"Enable Serial Reception Instead of DMX reception. Auto-Detect is disabled during serial reception.",0,0,200,90);
  InputModule[5] = new SpecHWModules(5,"DMX Address:\n(Enter Number)\n\n\n(1-512)",0,0,120,90);
  // Concatenation copies SelStr into the label once. Later changes to the dropdown selection do
  // not update this text. The same applies to the baud rate module below.
  InputModule[6] = new SpecHWModules(6,"DMX Reception\nMode - ID Number: "+DMXModesDD.SelStr,0,0,170,90);
  InputModule[7] = new SpecHWModules(7,"DMX Master Mode:",0,0,160,90);
  InputModule[8] = new SpecHWModules(8,"Serial Baud Rate:\nID Number: "+BaudRateDD.SelStr,0,0,120,90);
  InputModule[9] = new SpecHWModules(9,"Indicator\nLED Mode:",0,0,120,90);
  InputModule[10] = new SpecHWModules(10,"External\nLED Display Mode:",0,0,140,90);
  InputModule[11] = new SpecHWModules(11,"Auto-Detect Option:",0,0,140,90);
  InputModule[12] = new SpecHWModules(12,"Open Current\nCorrection:",0,0,140,90);
  InputModule[13] = new SpecHWModules(13,"Automatic Shut Off/Resume\n & Time Out Value",0,0,120,90);
  InputModule[14] = new SpecHWModules(14,"Enable Accelerometer Speed Adjustment",0,0,140,90);
  InputModule[15] = new SpecHWModules(15,"Enable Accelerometer Double Tap Button Press",0,0,140,90);
  InputModule[16]= new SpecHWModules(16,"Power Down\nTime Out",0,0,140,90);
  InputModule[17]= new SpecHWModules(17,"Pixel Data Packet Cloning:\n(0 is Disabled)",0,0,120,90);
  InputModule[18]= new SpecHWModules(18,"Sequence Fade Transition:\n(0 is Disabled)",0,0,120,90);
  InputModule[19]= new SpecHWModules(19,"Dual Communication Mode (WiFi/Bluetooth)",0,0,120,90);
  InputModule[20]= new SpecHWModules(20,"PWM Frequency:",0,0,120,90);
  InputModule[21]= new SpecHWModules(21,"Stand-Alone Mode\n& Signal Loss Mode:",0,0,160,90);
  
 // Every palette entry is zeroed on each run of setup, so palette colours do not survive a
 // rebuild.
 for (int i=0; i!=paletteColors.length; i++)
  { 
    for (int z=0; z!=paletteColors[i].length; z++)
    {
       paletteColors[i][z]=0; 
    }
  }
  
  device.WebpageURL="www.lightstore.example";
  // Recomputed on every run of setup with values that are not zero-padded. For example, 9:05 gives
  // "log-9-5-…". A rebuild in a later minute therefore writes to a new log file.
  logFileName="log-"+hour()+"-"+minute()+"-"+day()+"-"+month()+"-"+year()+".txt";
  // Recreated on every run and cleared to fully transparent, since the fourth argument is alpha 0.
  POVBuffer= createGraphics((560),(360));
  POVBuffer.beginDraw();
  POVBuffer.background(0,0,0,0);
  POVBuffer.endDraw();
  
  // A 1×1 graphics object. PGraphics extends PImage, so POVImg holds a real image before any file
  // is loaded.
  POVImg = createGraphics(1,1);
  // File.separator keeps the subfolder path correct on every platform.
  graphicImg=loadImage("imagelayouts"+File.separator+"default.png");
  
  // All 512 entries start as null until something fills them.
  PixelIcon= new LEDgraphic[512];
  GraphicLayoutBuffer= createGraphics((670),(500));
  // Must come before initialized is set true, so the empty sequence set is created only on the
  // first run. A rebuild keeps existing sequences.
  if (!initialized){InitNoSequences();}
  
  initialized = true;
  // Needs logFileName, which is set above.
  AppendLogFile("====Starting Software Version 1 Revision 9====");
  // Processing's thread() runs the method with this exact name on a new thread, in parallel with
  // the rest of setup and with draw. It is started again on every run of setup.
  thread("CheckForUpdate");
  
  PacketCloneDD.Status=1;
  IdleSequenceIcon.Status=1;
  // Runs last, after every widget above exists. Nothing later in setup overwrites the values it
  // applies.
  InitCOMButtons();
  LoadConfigFile();
}

}
