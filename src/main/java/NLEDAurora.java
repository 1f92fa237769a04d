import java.awt.Dimension;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.net.Client;
import processing.serial.Serial;

public class NLEDAurora extends PApplet {

	int temp;
	Insets insets;

	/**
	 * Instance field initializers in this file have already run when this body starts, so the
	 * buffer-size constants and colors are usable here.
	 */
	public NLEDAurora() {
		// Initial values for fields declared in other parts of the class
		selectedIndex = 0;
		hoverIndex = 0;
		currentMode = 0;
		holdHardwareID = 1000;
		graphicImgFilePath = "";
		CopyBuffer = new int[10];
		TextFieldLinkedFlag = false;
		GradientDrawInit = false;
		WaitForAckFlag = false;
		TransmissionInProgress = false;
		prevSliderSetNum = 1000;
		PixelChipsetID = new int[2];
		SequenceScrollVar = 0;
		tempCounter = 0;
		PassedSequenceID = 0;
		DraggingIndicator = false;
		DraggedIndicatorID = 0;
		PaintRectID = 0;
		paintPickMode = false;
		TerminateUpload = false;
		LEDsPerChan = 1;
		povButtonsImgs = new PImage[4];
		PreviewBuffer = new PGraphics[bufferSize512];
		// One more slot than indexSize32, so indexes 0 through 32 are valid (33 entries), the same
		// count as indexMap.
		SeqIconPreview = new PGraphics[indexSize32 + 1];
		HoldChanSz = new int[bufferSize512];
		HoldFullSz = new int[bufferSize256];
		// 256 rows of 512 ints each is 131072 ints (about 512 KB), allocated up front for every
		// instance.
		HoldDataFrames = new int[bufferSize256][bufferSize512];
		temp = 0;
	}

	BufferedWriter bw = null;

	/**
	 * Packed color ints computed once at construction, so changing one here changes every place
	 * that reads it.
	 */
	final int cColorNLEDBlue = color(42, 172, 227);
	final int cColButtonsBG = color(43, 55, 144);
	final int cColButtonsHL = color(204, 0, 0);
	final int cColButtonsOut = color(255);

	final int cBackgroundColor = color(65);
	final int cBorderColor = color(190);
	final int cStrokeColor = color(200);
	final int cMenuColor = color(120);
	final int cScrollBoxColor = color(100);
	final int cWorkspaceFontColor = color(255);
	final int cOverlayFontColor = color(0);
	final int cButtonBG2 = color(0, 104, 55);
	final int cWorkspaceFont = color(255);
	final int cPurpleColor = color(90, 0, 255);

	/**
	 * cPixelChipsetStrings and cPixelChipsetColorID are parallel, with 13 entries each, so a
	 * chipset and its color order share one index.
	 */
	final String cPixelChipsetStrings[] = { "DEFAULT", "WS2801", "WS2811", "WS2812", "WS2812B", "LPD1886", "LPD6803",
			"LPD8806", "TM1803", "TM1814", "APA102", "APA104", "SK6812" };
	final String cPixelChipsetColorID[] = { "varies / unknown", "varies / R>G>B", "varies", "G>R>B", "G>R>B", "TEST",
			"TEST", "TEST", "varies / G>B>R", "TEST", "B>G>R", "TEST", "G>R>B>W" };
	/**
	 * Label order only partly follows the mode codes below: "Stall" through "DMX" sit at indexes 0
	 * to 7 and match their codes, but modeSerial is 0x0A (10) while "Serial" sits at index 8.
	 */
	final String cModeString[] = { "Stall", "Fade", "Instant", "Gradient", "Combo", "Linked", "POV", "DMX", "Serial",
			"USB" };
	/**
	 * Indexed by DataType, so DataType must be 0 to 2. cModeString is indexed by SeqMode, which must
	 * be 0 to 9.
	 */
	final String cPixelIDStr[] = { "Single", "RGB", "RGBW" };
	final String cNoneStr[] = { "None" };
	/**
	 * Entry 0 is "None" here, while the global list below starts at "R>G>B(>W)" and has 7 entries
	 * instead of 8, so the same index differs between the two.
	 */
	final String cColorSwapStr[] = { "None", "B>R>G", "G>B>R", "R>B>G", "B>G>R", "G>R>B", "Increase", "Decrease" };
	final String cGlobalColSwapStr[] = { "R>G>B(>W)", "B>R>G", "G>B>R", "R>B>G", "B>G>R", "G>R>B", "G>R>B>W" };
	final String cDDBaudstring[] = { "9600", "19200", "38400", "57600", "115200", "230400", "250000", "460800", "500000",
			"1Mbit" };
	final String cDDLEDMstring[] = { "RX", "Stand-Alone", "Both", "Disabled" };
	final String cDDPOVModeString[] = { "Normal Mode", "Mode 1", "Mode 2", "Mode 3", "Mode 4", "Mode 5", "Mode 6",
			"Mode 8", "Mode 16" };
	/**
	 * Parallel to cDDPOVModeString; the two arrays must keep the same length and order. From index
	 * 7 on, the value is not the index: index 7 gives 8 and index 8 gives 16.
	 */
	final int cDDPOVModeValues[] = { 0, 1, 2, 3, 4, 5, 6, 8, 16 };
	final String cRevisionIDstr[] = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p",
			"q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

	final String cDDAutoDetectModesT1[] = { "None/Disabled", "Auto-Detect DMX", "Auto-Detect Serial" };
	final String cDDAutoDetectModesT2[] = { "None/Disabled", "Auto-Detect DMX" };
	final String cDDAutoDetectModesT3[] = { "None/Disabled", "Auto-Detect" };
	final String cDDMasterModes8Bit[] = { "None/Slave", "Master Full Pkts", "Master Partial Pkts" };
	final String cDDMasterModesMultiBit[] = { "None/Slave", "Master Full Pkts 8-Bit", "Master Full Pkts 16-Bit",
			"Master Partial Pkts 8-Bit", "Master Partial Pkts 16-Bit" };
	final String cDDDisplayModes[] = { "Always On", "Countdown", "Dim", "Countdown+Dim" };
	final String cDDShapeOptions[] = { "Round", "Square", "Spiral", "Line", "Patch", "Manual" };
	final String cDDAccMeterShutOff[] = { "Disabled", "5 Sec.", "10 Sec.", "20 Sec.", "30 Sec", "40 Sec.", "60 Sec.",
			"80 Sec." };
	/**
	 * Parallel to cDDAccMeterShutOff by index; both hold 8 entries and must change together.
	 */
	final int cAccMeterShutOffVals[] = { 16, 16, 32, 64, 96, 128, 192, 250 };
	final String cDDPowerTimeOut[] = { "Disabled", "5 Min.", "10 Min.", "15 Min." };
	final String cDDAccMeterTapMode[] = { "Disabled", "Sensitive", "Normal", "Strong" };
	/**
	 * Entry i names mode code i + 1, because the list starts at "Fade", which is modeFade (1), and
	 * ends at "POV", which is modePov (6).
	 */
	final String cDDSequenceMode[] = { "Fade", "Instant", "Gradient", "Combo", "Linked", "POV" };
	/**
	 * The two reduced lists keep all six positions, with "-----" fillers, so a dropdown index
	 * means the same mode in every variant.
	 */
	final String cDDSequenceModeBasic1[] = { "Fade", "Instant", "Gradient", "-----", "-----", "-----" };
	final String cDDSequenceModeBasic2[] = { "Fade", "Instant", "Gradient", "-----", "Linked", "-----" };
	final String cDDPacketClone[] = { "Disabled", "x1", "x2", "x3", "x4", "x5", "x6", "x7", "x8" };
	final String cDDGroupSelect[] = { "1", "2", "3", "4", "5", "6", "7", "8" };
	final String cDDFrameTools[] = { "Fade", "Instant", "Slide Up", "Slide Down" };
	final String cDDPWMFreqA[] = { "31 KHz", "7.8 KHz", "1.95 KHz", "488 Hz" };
	final String cDDStandAloneA[] = { "Hold", "Blank", "Fade Out", "Stand-Alone" };
	final String cDDSeqTransistion[] = { "Instant", "Fade In" };
	final String cDDSeqPlayMode[] = { "Loop", "Single Play", "One-Shot End", "One-Shot Start", "One-Shot Blank" };
	final String cConfirmBoxText[] = { "Null-Bad ID Number",
			"Confirm Full Upload to connected device. Device sequence data will be erased and new data uploaded",
			"Are you sure you would like to delete ", "Are you sure you want to delete all sequences?",
			"Are you sure you would like to reset the index and clear it?",
			"Would you like to update the utilized Channel amount? Doing so may make some sequences not work til updated.",
			"The selected Sequences file is corrupt or errored. Either load a different file, contact support for help recovering the file. Or try restarting the software.",
			"Bad Start Values have been detected, various issues can occur, recommend fixing them. Ignore and Send Anyway?",
			"This device has a firmware update available, see the included 'Update' folder for details",
			"This will enter the device into bootloader mode, you wil need to close the software and open the bootloader software.",
			"Loaded save file specifies a different device than connected. Errors may occur",
			"Device has responded with unverified firmware, functions disabled. Contact Support.",
			"Are you sure you would like to upload the configuration settings currently shown the the hardware tab?",
			"Are you sure you would like to add this layout to the current group ID? This cannot be undone",
			"Are you sure you would like to merge all groups to current ID? This cannot be undone",
			"Are you sure you would like to clear all icons from the current group ID? This cannot be undone" };
	final String cNotificationText[] = { "none", "Command Successful", "Start Values Reset", "QuickSave Successful",
			"Not Enough Memory", "Sequence to Large to Preview", "Device Timeout", "Command Timeout", "Port Not Open",
			"Not Yet Added", "Frame Data Copied", "No Painting Gradients", "Disable Paint Before Closing",
			"Can Not Change Channel Amount", "Reached Maximum Linked Sequences",
			"Cannot Send With 0 Sequences On Index", "Bad ID's, Attempt Reconnect", "Coordinates Missing, Check Patch",
			"Sequence Duplicated", "Sequence User ID Changed", "No More Sequences Can Be Added", "Upload Canceled",
			"Serial Port In Use", "Software Update Available" };
	final String cPOVDescriptions[] = { "First Pixel Is On The Left. Rows Are Displayed Top To Bottom.",
			"First Pixel Is Bottom Left. Columns Are Displayed Left To Right.",
			"First Pixel Is On The Right. Rows Are Displayed Top To Bottom.",
			"First Pixel Is Top Left. Columns Are Displayed Left To Right." };
	/**
	 * Parallel to cPOVDescriptions; each index gives the second line of the same description.
	 */
	final String cPOVDescriptionsSecond[] = { "Width Is Amount Of Pixels, Height Is Frames.",
			"Height is Amount Of Pixels, Width is Frames", "Width Is Amount Of Pixels, Height Is Frames.",
			"Height is Amount Of Pixels, Width is Frames" };

	/**
	 * Codes 0x08 and 0x09 have no named constant here.
	 */
	final int modeStall = 0x00, modeFade = 0x01, modeInstant = 0x02, modeGradient = 0x03, modeCombo = 0x04,
			modeLinked = 0x05, modePov = 0x06, modeDmx = 0x07, modeSerial = 0x0A, modeUsb = 0x0B, modeAux12 = 0x0C;
	final int packetStartCode = 70, packetEndCode = 99;
	final int commandBaseA = 80, commandBaseB = 82, commandCfgRead = 85, commandSeqWrite = 91, commandSeqRead = 90;
	final int statusCodeA = 62;

	final int bufferSize256 = 256, bufferSize512 = 512, indexSize32 = 32, flagOne = 1, fieldIdNine = 9,
			defaultDelay20 = 20, maxPercent = 100, asciiA = 65, limitA135 = 135, limitB475 = 475, timeoutSec30 = 30,
			pollIntervalMs20 = 20, delayMs500 = 500, widthLimit670 = 670, heightLimit130 = 130, widthTotal665 = 665,
			heightPx400 = 400, hitLimit150 = 150, sizeLimit130 = 130, sizeMin125 = 125, spacing35 = 35, offsetA95 = 95,
			zero = 0, one = 1;

	/**
	 * Eight colors, one for each label in cDDGroupSelect, so group index 0 to 7 selects its color
	 * here.
	 */
	final int[] IconGroupColors = { color(255, 0, 0), color(0, 255, 0), color(0, 0, 255), color(255, 0, 255),
			color(255, 255, 0), color(0, 255, 255), color(255, 255, 255), color(0, 0, 0) };

	// Handler method names, looked up by name
	final String cTextFieldMethods[] = { "txtHandleSeqSpeed", "txtHandleChannels", "txtHandlePixelIcon",
			"txtHandleGenericNumber", "txtHandleGenericNumber", "txtHandleGenericNumber", "txtHandleGenericNumber" };

	/**
	 * Copied once when the object is built, before any window size is set, so this never follows
	 * later changes to the sketch's width.
	 */
	int screenHeight = this.height;
	int screenWidth = this.width;

	float scaleFactor = 1;

	int selectedIndexA = 0;

	int counterA = 0;
	int counterB = 0;

	int channelCount = 3, stateA = 0, stateB = 0, stateC = 0;
	boolean isConnectedFlag = false, flagB = false, flagC = false, flagD = false, flagE = false;
	int modeIndex = 0;
	boolean flagF = false;
	int countA = 0, countB = 0, countC = 0;

	String portNameText = "", hostText = "";

	int indexA = 0;

	int zoomLevel = 1, zoomStep = 1;

	int sequenceCount = 1;

	String connectionType = "None";
	String statusText = "Unconnected";
	String ipAddress = "192.168.4.1";
	int portNumber = 23;
	int[] selectedRgbw = new int[4];
	int[][] paletteColors = new int[6][4];
	int cursorX = 0, cursorY = 0, dragStartX = 0, dragStartY = 0;
	int timerA = 0;
	boolean autoSaveFlag = false;
	int fadeAmountA = 0, fadeAmountB = 0, repeatCount = 1, offsetX = 0, offsetY = 0, lengthA = 0, lengthB = 0;
	int pixelIndex = 0, colorIndexA = 0, bitsPerPixel = 3, dimMode = 1, fillColorA = color(0);
	float brightnessA = 0, brightnessB = 0, brightnessC = 0, brightnessD = 0;
	String labelA = "", labelB = "", labelC = "";
	int indexB = 0;
	int[] indexMap = new int[33];

	/**
	 * -1 lies below every valid array index, so nothing counts as selected until a real index is
	 * stored.
	 */
	int indexPointer = -1;
	int seqValueA = 0, seqValueB = 0, seqValueC = 0, selectedIndexB = -1, seqValueD = 0, seqValueE = 0,
			seqValueF = 0, seqValueG = 0, seqValueH = 0, seqValueI = 0;

	byte[] packetBuffer = new byte[64];
	int dataOffset = 0;
	boolean stateFlagA = false, stateFlagB = false, stateFlagC = false, stateFlagD = false, stateFlagE = false,
			stateFlagF = false, stateFlagG = false;
	int valueA = 0, valueB = 0, valueC = 0, valueD = 0, valueE = 0, valueF = 0, valueG = 0, valueH = 0;
	int channelsPerGroup = 4;
	int[] groupSizes = new int[4];
	int settingA = 0, settingB = 3, settingC = 1;
	byte[] rawBytes;
	int[] frameSizes = new int[10];
	int[] frameOffsets = new int[10];
	int frameCount = 0, currentFrameIndex = 0, frameIndexB = 0, minOffset = -1000;
	byte FunctionGroupIDNum = 0;
	int groupIdCounter = 0;
	/**
	 * A byte field holds only -128 to 127, so larger sizes would wrap.
	 */
	byte LEDSize = 20;
	int layoutA = 2, layoutB = 0, layoutC = 0, layoutD = 0, layoutE = 0, layoutF = 0, layoutG = 0;
	int[] layoutValues = new int[10];
	boolean layoutFlagA = false, layoutFlagB = false;
	int layoutH = 0, layoutI = 0, layoutJ = 0, layoutK = 0, layoutL = 0, layoutM = 0, layoutN = 0;
	int levelMax = 255;
	float layoutRatio = 0;
	int rowHeight = 90, panelWidth = 380;

/**
 * Sketch class whose fields hold all state shared between frames, so values persist across every
 * call Processing makes into it.
 */

	/**
	 * Fields without an initializer start at 0, false or null. Arrays and objects below must
	 * therefore be assigned before they are indexed or dereferenced.
	 */
	int selectedIndex;
	int hoverIndex;

	int currentMode;
	int holdHardwareID;
	String graphicImgFilePath;
	int[] CopyBuffer;
	boolean GradientDrawInit;
	volatile boolean WaitForAckFlag;
	boolean TransmissionInProgress;
	int prevSliderSetNum;
	int X1, X2, Y1, Y2;
	int X3, Y3, X4, Y4;
	int[] PixelChipsetID;
	int SequenceScrollVar;
	int tempCounter;
	int PassedSequenceID;
	boolean DraggingIndicator;
	int DraggedIndicatorID;
	int PaintRectID;
	boolean paintPickMode;

	volatile boolean TerminateUpload;

	int LEDsPerChan;

	PFont fNormal;
	PFont fDigital;

	PImage[] povButtonsImgs;
	PImage sequencesImg, fullNameImg, gradientImg, auroraLogoImg, fullNameRGB, POVImg, graphicImg, TempImgTimeLine,
			TempImgIndex;

	PGraphics TimeLineBuffer, ConnectionScrollBuffer, GraphicLayoutBuffer, LinkedScrollBuffer, SeqIconBuffer, POVBuffer;

	PGraphics[] PreviewBuffer, SeqIconPreview;

	PGraphics POVGraphicBuffer;

	/**
	 * Both connections stay null until opened, so any send path has to check the one it uses.
	 */
	Client TCPClient;
	Serial myPort;

	DeviceObj device;

	UserSequenceObj[] UserSequences;
	SpecHWModules[] InputModule;

	ColorPickerObj ColorSelector;
	DropDown FrameColorSwapDD, DMXModesDD, PixelChipsetDD, BaudRateDD, LEDModeDD, DropDownPointer, POVModeDD,
			StandAloneDD, DisplayModeDD, ShapeOptionsDD, AutoDetectDD, MasterModeDD, HardwareColSwapDD,
			AccMeterAutoModeDD, AccMeterTapDD, PowerDownTimeOutDD, SequenceModeDD, PacketCloneDD, FrameToolsDD,
			StandAloneADD, PWMFreqADD, SeqTransistionDD, PlayModeDD;

	TabButton[] MenuTabs; // Pointer to window choice
	TabButton[] ToolTabs;
	TLButton[] TimeLineLabelButtons;
	TLTriangle[] TLStartIndicators;
	ColorRect[] GradientRects;
	ColorRect[] ControlRects;
	ColorRect[] PaintRects;
	Button[] COMButtons;
	Button[] FrameButtons;
	Button[] CommonButtons;
	Button[] FrameOptionsButtons;
	Button[] HardwareButtons;
	Button[] SoftwareButtons;
	Button[] ConnectionButtons;
	Button[] LiveControlRects;
	Button[] StandaloneButtons;
	Button[] POVOptionButtons;
	Button[] TimeLineFrameButtons;
	Button LiveControlClose, LiveControlToggle, HardwarePrevIcon, DMXSequenceIcon, SerialSequenceIcon, IdleSequenceIcon,
			StartValReset, DeviceConnect, POVModeAccMeter, ConfirmButtonYes, ConfirmButtonNo, StandAloneClose,
			GraphicLayoutExpandOpt, GroupIDDecf, GroupIDIncf, AddFrame, RemoveFrame, IncFrameBar, DecFrameBar,
			SequenceMenuButton, SequenceSelectAdd, ColorSelectorApply, ColorSelectorCancel, MainToolsAllSame,
			DeviceWebpage, GradientGenerate, GradientForward, GradientReverse, POVModeButton, GraphicFuncPaintButton,
			EnableGroupMode, RequestConfigurations, CopyFrameButton, PasteFrameButton, EnterBootloaderButton,
			SequenceSelectClose, GradientDrawRadialButton, GradientDrawLinearButton, OpenTCPButton,
			HardwareTabUploadConfigurations, ImageRemoveButton, ImagePlaceButton, ImageResizeButton, ImageResetButton,
			ImageHandleTR, ImageHandleTL, ImageHandleBR, ImageHandleBL, ImageHandleCenter, MouseIconPlace,
			MouseIconReset, MouseIconRemove, IconToolGroupIDDec, IconToolGroupIDInc, LayoutGroupInc, LayoutGroupDec,
			MainToolsColorGroup, UploadProgressCancel;
	SliderBar TimeLineScrollBar, IndexScrollBar, LinkedScrollBar, SequenceSelectScrollBar, GradientStepsSlider,
			GradientDrawSlider;
	SliderBar[] ColorSelectorSliders, MenuSliders, ControlSliders, StandaloneSliders;
	SliderBar SliderPointer, UserChannelsSlider;
	CheckBox[] SeqCheckBoxes, FrameCheckBoxes, HardwareCheckBox, SoftwareCheckBox, LiveControlCheckBox,
			StandaloneCheckBox, LinkedCheckBox;
	CheckBox IntensityOverrideCheckBox, IconLayoutAdvancedMode;
	TextField[] TextFields;
	TextField TXTFSeqIntensity, textFieldPtr;
	OverlayMenu[] OverlayMenus;
	LEDgraphic[] PixelIcon;
	TextFieldObject SequenceChannelObject, SequenceSpeedObject, PixelAmountObject;
	Button[] ObjButtonPlus, ObjButtonMinus;
	TextField[] ObjTextField;
	TextFieldObjectL[] LinkedTextFieldObject;
	Button[] LObjButtonPlus, LObjButtonMinus;
	TextField[] LObjTextField;
	/**
	 * The C-style brackets declare the same type as int[].
	 */
	int HoldChanSz[];
	int HoldFullSz[];
	/**
	 * Each row is a separate array, so rows may differ in length and each must be allocated on its
	 * own.
	 */
	int HoldDataFrames[][];

	/**
	 * Processing requires size() to be called from settings() rather than setup() when the sketch
	 * runs outside its editor. The window is fixed at 800 by 600 pixels.
	 */
	public void settings() {
		size(800, 600);
	}

/**
 * Main sketch class. Processing calls setup once at start. The widget-building part of setup is
 * also written to rerun: state kept in plain fields is reapplied, and the one-time work sits
 * behind the initialized flag.
 */


/****************************************************************************************
 * Software Colors *  
 ****************************************************************************************/
/****************************************************************************************
 * Software Strings *  
 ****************************************************************************************/
/**
 * Has 8 entries. StandAloneDD passes the count as the literal 8 instead of reading length, so
 * adding or removing an entry here means updating that call too.
 */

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
/****************************************************************************************
 * Initialization variables *
 ****************************************************************************************/
boolean initialized;
/**
 * currentFrameIndex has to stay within 0..255 and menuTabIndex within 0..4, because setup indexes
 * FrameButtons and MenuTabs with them directly.
 */
int menuTabIndex, timelineScale;
/**
 * colorMode indexes SeqCheckBoxes and has to stay within 0..2. frameToolsIndex is forced
 * back to 0 each time setup runs.
 */
int frameToolsIndex, colorMode;
String logFileName;
/**
 * Becomes the start value of MenuSliders[0], whose range is 1 to 32.
 */
/****************************************************************************************
 * Fonts *  
 ****************************************************************************************/
/****************************************************************************************
 * PImages *  
 ****************************************************************************************/
/****************************************************************************************
 * Sequence and Graphic Layout Buffers *  
 ****************************************************************************************/
/****************************************************************************************
 * Other Objects *  
 ****************************************************************************************/
/****************************************************************************************
 * Dropdowns *  
 ****************************************************************************************/
/****************************************************************************************
 * Buttons *  
 ****************************************************************************************/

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
  
  // Recomputed on every run of setup with values that are not zero-padded. For example, 9:05 gives
  // "log-9-5-…". A rebuild in a later minute therefore writes to a new log file.
  logFileName="log-"+hour()+"-"+minute()+"-"+day()+"-"+month()+"-"+year()+".txt";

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
  // Reapplies the kept frame selection to the new buttons. currentFrameIndex outside 0..255 throws
  // here.
  FrameButtons[currentFrameIndex].Selected=true;  
  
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
  MenuTabs[menuTabIndex].Selected=true;
  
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
  SeqCheckBoxes[colorMode].Selected=true;
  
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
  TextFields[11]= new TextField("Enter#", 340, 365, 60, 25, color(255), color(200,40,40), 1, 0, 512, true, false,"txtHandleChannelAmount");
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

/**
 * Main sketch holding the editor state for sequences, frames and the serial device.
 */


int userChannelCount;                             
/**
 * pendingSequenceId is the sequence DuplicateSequence copies from.
 */
int pendingSequenceId, selectedSequence;  
int totalColorChannels, channelStride;
int statusCode;











/**
 * Placeholder arrays handed to sequence constructors; each new sequence replaces them with its own
 * arrays.
 */


public void CheckForUpdate(){
  try{                                   //Try to load a text file
    String [] VersionCheckFile = loadStrings("http://updates.example/aurora/auroraversion.txt");
    String [] WorkString = new String[3];
    WorkString = split(VersionCheckFile[0],'\t');
    // The first line is split on tabs and fields 1 and 2 are compared; a missing field, no network
    // or a failed load throws and is only logged below.
    if(PApplet.parseInt(WorkString[1]) > 1 || PApplet.parseInt(WorkString[2]) > 9){
      AppendLogFile("Software out of date");
      statusCode = 23;
    } else {
      AppendLogFile("Software up to date"); //If the version matches, proceed       
    }
  }catch(Exception e){                    //if the version file cannot be loaded or read
    AppendLogFile("Unable to Check for Software Updates");
  }
}

public void InitCOMButtons(){   
  AppendLogFile("InitCOMButtons()");
  try{
    COMButtons = new Button[Serial.list().length];        //Init Button objects to COM port amount
    String [] COMPortNames = new String[Serial.list().length];
    
    int varStart = 0;              //Shorten variables
    int varEnd = 0;
    for(int i = 0; i != Serial.list().length; i++){         //Go through all comports to pull out displayed names
      // Button labels keep the last 8 characters of the port name, so "/dev/ttyUSB0" shows as
      // "/ttyUSB0" and "COM3" shows whole.
      if(Serial.list()[i].length() > 8){
        varStart = Serial.list()[i].length() - 8;
        varEnd = Serial.list()[i].length();
      } else {
        varStart = 0;
        varEnd = Serial.list()[i].length();
      }     
      COMPortNames[i] = Serial.list()[i].substring(varStart, varEnd);    //Get Substring
      // Buttons stack downward 30 pixels apart from y = 190.
      COMButtons[i] = new Button(COMPortNames[i],30,190 + i * 30,70,25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);        //Initialize button
    }

    for(int x = 0; x != Serial.list().length; x++){        //Go through all available COM ports, opening port that matches saved
      // A null connectionType throws here and ends in the catch below with only a log entry.
      if(connectionType.equals(Serial.list()[x])){
        AppendLogFile("This ran, but shouldn't during setup()");
        OpenCOMPort(connectionType);
      }
    }
  }catch(Exception e){
    AppendLogFile("Exception in InitCOMButtons()");
  }
}

public void SetcurrentFrameIndex(int passedID){
  /** Select Programmed Frame Button **/
  try{ TimeLineFrameButtons[currentFrameIndex].Selected = false; } catch(Exception e){ }
  // The old button is cleared before currentFrameIndex moves, otherwise it would stay selected.
  FrameButtons[currentFrameIndex].Selected = false;
  
  currentFrameIndex = passedID;
  
  try{ TimeLineFrameButtons[currentFrameIndex].Selected = true; } catch(Exception e){ }
  FrameButtons[currentFrameIndex].Selected = true;
}





public void CheckStartVals(int passedSequence){
  int tempFrameVar = 0;
  int RStart = 0;
  int GStart = 0;
  int BStart = 0;
  int WStart = 0;
  int CurrentStartR = 0;
  int CurrentStartG = 0;
  int CurrentStartB = 0;
  int CurrentStartW = 0;
  int CurrentEndR = 0;
  int CurrentEndG = 0;
  int CurrentEndB = 0;
  int CurrentEndW = 0;
  // Colour mode, stride and pixel count of the checked sequence, as UpdateSequence sets them
  int colorMode = UserSequences[passedSequence].DataType;
  int channelStride = 1;
  if (colorMode == 1) {
    channelStride = 3;
  }
  else if (colorMode == 2) {
    channelStride = 4;
  }
  int totalColorChannels = UserSequences[passedSequence].DataSize / channelStride;
  
  // Each unit starts at i * channelStride; with channelStride 4, unit 2 starts at 8 and its W
  // value sits at 11. Mode 0 reads one value, mode 1 reads R, G, B, mode 2 adds W at offset 3.
  for(int i = 0; i != totalColorChannels; i++){                   
    if(UserSequences[passedSequence].SeqMode != modeInstant){         //Skip sequences in mode 2
      switch(colorMode){                                        //Store all values for Start Position
        case 0: WStart = UserSequences[passedSequence].StartValues[i*channelStride];
        break;
        case 1: RStart = UserSequences[passedSequence].StartValues[i*channelStride];
                GStart = UserSequences[passedSequence].StartValues[(i*channelStride)+1];
                BStart = UserSequences[passedSequence].StartValues[(i*channelStride)+2];
        break;
        case 2: WStart = UserSequences[passedSequence].StartValues[(i*channelStride)+3];
                RStart = UserSequences[passedSequence].StartValues[i*channelStride];
                GStart = UserSequences[passedSequence].StartValues[(i*channelStride)+1];
                BStart = UserSequences[passedSequence].StartValues[(i*channelStride)+2];
        break;
      }
      
      tempFrameVar = UserSequences[passedSequence].SpecialFrameVar[i*channelStride];      //Store value of start position
      switch(colorMode){
        case 0: CurrentStartW = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
        break;
        case 1: CurrentStartR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
                CurrentStartG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+1];
                CurrentStartB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+2];
        break;
        case 2: CurrentStartW = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+3];
                CurrentStartR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
                CurrentStartG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+1];
                CurrentStartB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+2];
        break;
      }
      
      
      // Frames run 0 to SeqFrameAmount inclusive, so the next frame after the last one wraps to 0;
      // with SeqFrameAmount 3, frame 3 is followed by frame 0.
      if(tempFrameVar < UserSequences[passedSequence].SeqFrameAmount) { tempFrameVar++; }          //Store next frame position, hit last valid frame, wrap back to first frame
      else { tempFrameVar = 0; }
      
      switch(colorMode){                                          //Store current end frame position
        case 0: CurrentEndW = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
        break;
        case 1: CurrentEndR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
                CurrentEndG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+1];
                CurrentEndB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+2];
        break;
        case 2: CurrentEndW = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+3];
                CurrentEndR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*channelStride];
                CurrentEndG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+1];
                CurrentEndB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*channelStride)+2];
        break;
      }
      
      // StartValError is only ever set here, never cleared, so one failing channel marks the whole
      // sequence. Any colorMode other than 0 to 2 checks nothing.
      tempFrameVar = UserSequences[passedSequence].SpecialFrameVar[i*channelStride];        //Restore temp frame position
      switch(colorMode){
        case 0: if(!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) { UserSequences[passedSequence].StartValError = true; }
        break;
        case 1: if(!WithinStartLimits(RStart, CurrentStartR, CurrentEndR)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(GStart, CurrentStartG, CurrentEndG)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(BStart, CurrentStartB, CurrentEndB)) { UserSequences[passedSequence].StartValError = true; }
                break;
        case 2: if(!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(RStart, CurrentStartR, CurrentEndR)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(GStart, CurrentStartG, CurrentEndG)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(BStart, CurrentStartB, CurrentEndB)) { UserSequences[passedSequence].StartValError = true; }
        break;
      }
    }
  }
}



public void AddSequence(){
                                                   //Add a new sequence to the end of the sequence array
  UserSequences = (UserSequenceObj[]) expand(UserSequences, UserSequences.length+1);
  AppendLogFile("AddSequence() - Length is now " + UserSequences.length);
  UserSequences[UserSequences.length-1] = new UserSequenceObj("User Added " + (UserSequences.length-1), UserSequences.length-1, 0, 1,1,1, 0,1,1,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldFullSz, HoldDataFrames, false);

  // Per-channel arrays are sized from device.Channels and frame arrays hold 256 frames, replacing
  // the shared Hold arrays given to the constructor.
  UserSequences[UserSequences.length-1].DataFrameVar = new int[device.Channels];
  UserSequences[UserSequences.length-1].StartValues = new int[device.Channels];
  UserSequences[UserSequences.length-1].SpecialFrameVar = new int[device.Channels];
  UserSequences[UserSequences.length-1].FrameSpecial = new int[256];
  UserSequences[UserSequences.length-1].SlideValues = new int[256];
  UserSequences[UserSequences.length-1].SpeedValues = new int[256];
  UserSequences[UserSequences.length-1].DataFrames = new int[256][device.Channels];
  UserSequences[UserSequences.length-1].DataSize = userChannelCount;                //Copy previous channel amount value
  UserSequences[UserSequences.length-1].SeqMode = modeFade;
  // Must run before selectedSequence moves so the old sequence loses its highlight.
  UserSequences[selectedSequence].Highlighted = false;                            //Unhilight last sequence
  selectedSequence = UserSequences.length-1;                                      //Make new sequence the current one
  FrameButtons[currentFrameIndex].Selected = false;                                 //Unselect last frame button
  currentFrameIndex = 0;                                                           //Select First Frame Button
  frameScrollOffset = 0;
  FrameButtons[currentFrameIndex].Selected = true;
  
  // Runs after the index switch so it fills the new sequence; SeqFrameAmount must stay below 256,
  // the size of FrameSpecial.
  for(int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount+1; x++){
    UserSequences[selectedSequence].FrameSpecial[x] = 10;              //Set every frame special to 10
  }
  UserSequences[selectedSequence].Highlighted = true;                           //Set current sequence as highlighted
  UpdateSequence(selectedSequence);                                             //Update it
  SequenceModeDD.SelStr = 0;            //Reset the mode selection
  SequenceSpeedObject.setValue(""+UserSequences[selectedSequence].Speed);
  DrawUserSeqIconBuffer(9999);
}

public void MeasureSequenceLength(int SelSeq){    

  if(device.BasicVersion > 0){
    if(UserSequences[SelSeq].SeqMode == modeLinked){
      UserSequences[SelSeq].Length = 0;
    } else {
      // Basic devices store a fixed block of every channel for every frame, so SeqFrameAmount 2
      // with 12 channels gives 3 * 12 = 36; mode 5 stores nothing.
      UserSequences[SelSeq].Length = (UserSequences[SelSeq].SeqFrameAmount + 1) * device.Channels;
    }
  } else {
    
    // Non-basic layout starts from a 10 byte header. Example, mode 1, DataSize 3, SeqFrameAmount
    // 1, 8 bit: 10 + 3 start + 3 usage + 3 frame + 2 frame specials + 2 * 3 data = 27.
    int SeqLength;
    SeqLength = 10;
    int tempDataSize = UserSequences[SelSeq].DataSize;
    int tempDataSizeDbl = UserSequences[SelSeq].DataSize*2;
    int tempSeqFrameAmt =UserSequences[SelSeq].SeqFrameAmount +1;
    int tempSeqFrameAmtDbl = (UserSequences[SelSeq].SeqFrameAmount +1)*2;
    if(UserSequences[SelSeq].SeqMode == modeInstant || UserSequences[SelSeq].SeqMode == modeCombo || UserSequences[SelSeq].SeqMode == modePov){
    // Runs before any size is summed so the frame amount used below is current for these modes.
    CalculateDataFrameAmt(SelSeq);
    }
    // Mode 5 adds three fields for each of its SeqFrameAmount linked rows, so
    // SeqFrameAmount 4 on a 16 bit device gives 10 + 3 * 4 * 2 = 34.
    if( UserSequences[SelSeq].SeqMode == modeLinked){  //x2 for bit, 1 for byte
      
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
       if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; } }
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
        if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; }  }
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
        if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; }  }
      
    } else {
      
      // Start values and frame data double only with Bit16Capable, while frame specials, sliders,
      // speeds and mode 5 fields also double with Bit16Processor.
      if(device.Bit16Capable){ SeqLength+=tempDataSizeDbl; } else { SeqLength+=tempDataSize; }  //Start Values
      SeqLength+=tempDataSize;  //Special USAGE
      SeqLength+=tempDataSize;  //Special FRAME
    
      if(device.Bit16Capable || device.Bit16Processor){ 
        SeqLength+=tempSeqFrameAmtDbl;  //Frame Specials
      } else {
        SeqLength+=tempSeqFrameAmt;
      }

      if(UserSequences[SelSeq].SeqMode == modeInstant || UserSequences[SelSeq].SeqMode == modeCombo){
        if(device.Bit16Capable || device.Bit16Processor){ 
          SeqLength+=tempSeqFrameAmtDbl;  //Sliders
        } else {
          SeqLength+=tempSeqFrameAmt;
        }
      }

      if(UserSequences[SelSeq].SeqMode == modeCombo){
       if(device.Bit16Capable || device.Bit16Processor){ 
          SeqLength+=tempSeqFrameAmtDbl;  //Speed Values
        } else {
          SeqLength+=tempSeqFrameAmt;
        }
      } 
      
      if(UserSequences[SelSeq].SeqMode == modeGradient){
        if(device.Bit16Capable){
          SeqLength+=tempSeqFrameAmt*8;  //Gradient values
        } else {
          SeqLength+=tempSeqFrameAmt*4;  //Gradient values
        }
        
      } else if(UserSequences[SelSeq].SeqMode == modeCombo || UserSequences[SelSeq].SeqMode == modeInstant){
        
        // In modes 2 and 4 only frames whose special is below 30 carry channel data; the rest add
        // nothing.
        for(int q = 0; q!= UserSequences[SelSeq].SeqFrameAmount+1; q++){
          if(UserSequences[SelSeq].FrameSpecial[q] < 30){
            for(int i = 0; i!= UserSequences[SelSeq].DataSize; i++){
              if(device.Bit16Capable){ SeqLength+=2; } else { SeqLength+=1; }
            }
          }
        }

      } else {
        if(device.Bit16Capable){ SeqLength+=(tempSeqFrameAmt)*tempDataSizeDbl; } else { SeqLength+=(tempSeqFrameAmt)*tempDataSize; }      //Normal Animation
      }
    }
  UserSequences[SelSeq].Length = SeqLength;
  AppendLogFile("MeasureSequenceLength() with " +SelSeq+"   Result: " +SeqLength);
  }
}
public void ResizeSequences(int NewUsrChnAmt){
  AppendLogFile("ResizeSequences()");
  // Arrays only grow; a smaller count just updates userChannelCount and leaves existing data in
  // place. Sequence 0 is skipped.
  if(userChannelCount < NewUsrChnAmt){
    for(int i = 1; i != UserSequences.length; i++){
      UserSequences[i].DataFrameVar = expand(UserSequences[i].DataFrameVar, NewUsrChnAmt);  
      UserSequences[i].StartValues = expand(UserSequences[i].StartValues, NewUsrChnAmt);  
      UserSequences[i].SpecialFrameVar = expand(UserSequences[i].SpecialFrameVar, NewUsrChnAmt);  
      for(int f = 0; f != UserSequences[i].DataFrames.length; f++){
        UserSequences[i].DataFrames[f] = expand(UserSequences[i].DataFrames[f], NewUsrChnAmt);
      }
    }
  }
  userChannelCount = NewUsrChnAmt;
  DrawUserSeqIconBuffer(9999);
}


public void InitNoSequences(){

  // Leaves one placeholder sequence at index 0 with room for 512 channels and 256 frames, so later
  // code can always read UserSequences[0].
  UserSequences =  new UserSequenceObj[1];
 
  for(int i = 0; i != UserSequences.length; i++){                 //Make all sequences empty
    UserSequences[i] = new UserSequenceObj("EMPTY", i, 0,0,0,1,512,1,1,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldChanSz, HoldDataFrames, false);
    UserSequences[i].DataFrameVar = new int[512];
    UserSequences[i].StartValues = new int[512];
    UserSequences[i].SpecialFrameVar = new int[512];
    UserSequences[i].FrameSpecial = new int[256];
    UserSequences[i].SlideValues = new int[256];
    UserSequences[i].SpeedValues = new int[256];
    UserSequences[i].DataFrames = new int[256][512];
  }
  selectedSequence = 0;
  frameScrollOffset = 0;
  
  // indexMap must already be allocated; every slot is reset to 255.
  for(int i = 0; i != indexMap.length; i++){
    indexMap[i] = 255;
  }
  
  SequenceSelectScrollBar.Value = 0;
  DrawUserSeqIconBuffer(9999);
  // Needs UserSequences[0] built above before its frame specials are filled.
  FillFrameSpecial(UserSequences[0].FrameSpecial);

}


public void DuplicateSequence(){
      AppendLogFile("DuplicateSequence() " +pendingSequenceId +" : " +UserSequences.length);
      UserSequences = (UserSequenceObj[]) expand(UserSequences, UserSequences.length+1);
      UserSequences[UserSequences.length-1] = new UserSequenceObj("User Added " + (UserSequences.length-1), UserSequences.length-1, 0, 0,0,0, UserSequences[pendingSequenceId].DataSize, 0,0,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldFullSz, HoldDataFrames, false);
      // The copy gets its own arrays, so editing it never changes the source sequence.
      UserSequences[UserSequences.length-1].DataFrameVar = new int[device.Channels];
      UserSequences[UserSequences.length-1].StartValues = new int[device.Channels];
      UserSequences[UserSequences.length-1].SpecialFrameVar = new int[device.Channels];
      UserSequences[UserSequences.length-1].FrameSpecial = new int[256];
      UserSequences[UserSequences.length-1].SlideValues = new int[256];
      UserSequences[UserSequences.length-1].SpeedValues = new int[256];
      UserSequences[UserSequences.length-1].DataFrames = new int[256][device.Channels];
      
      // Copies userChannelCount entries, which must not exceed device.Channels or the length of
      // the source arrays.
      for(int i = 0; i != userChannelCount; i++){
        UserSequences[UserSequences.length-1].DataFrameVar[i] = UserSequences[pendingSequenceId].DataFrameVar[i];
        UserSequences[UserSequences.length-1].StartValues[i] = UserSequences[pendingSequenceId].StartValues[i];
        UserSequences[UserSequences.length-1].SpecialFrameVar[i] = UserSequences[pendingSequenceId].SpecialFrameVar[i];
      }
      for(int i = 0; i != 256; i++){
        UserSequences[UserSequences.length-1].FrameSpecial[i] = UserSequences[pendingSequenceId].FrameSpecial[i];
        UserSequences[UserSequences.length-1].SlideValues[i] = UserSequences[pendingSequenceId].SlideValues[i];
        UserSequences[UserSequences.length-1].SpeedValues[i] = UserSequences[pendingSequenceId].SpeedValues[i];
        for(int q = 0; q != userChannelCount; q++){
          UserSequences[UserSequences.length-1].DataFrames[i][q] = UserSequences[pendingSequenceId].DataFrames[i][q];
        }
      }
      //Copy over data of source sequence
      UserSequences[UserSequences.length-1].UserID = UserSequences[pendingSequenceId].UserID;
      // Unlike AddSequence, the current sequence and highlight are left unchanged.
      UserSequences[UserSequences.length-1].Length = UserSequences[pendingSequenceId].Length;

      UserSequences[UserSequences.length-1].SeqFrameAmount = UserSequences[pendingSequenceId].SeqFrameAmount;
      UserSequences[UserSequences.length-1].DataFrameAmount = UserSequences[pendingSequenceId].DataFrameAmount;
      UserSequences[UserSequences.length-1].Speed = UserSequences[pendingSequenceId].Speed;
      UserSequences[UserSequences.length-1].DataSize = UserSequences[pendingSequenceId].DataSize;
      UserSequences[UserSequences.length-1].SeqMode = UserSequences[pendingSequenceId].SeqMode;
      UserSequences[UserSequences.length-1].DataType = UserSequences[pendingSequenceId].DataType;
      UserSequences[UserSequences.length-1].gradientSteps = UserSequences[pendingSequenceId].gradientSteps;
      UserSequences[UserSequences.length-1].POVOptionIndex = UserSequences[pendingSequenceId].POVOptionIndex;
      UserSequences[UserSequences.length-1].POVUsageMode = UserSequences[pendingSequenceId].POVUsageMode;
      UserSequences[UserSequences.length-1].SequenceIntensity = UserSequences[pendingSequenceId].SequenceIntensity;
      
      DrawUserSeqIconBuffer(9999);
}


int frameSpecialIndex;






int byteNow;
int bytePrev1;
int bytePrev2;
int bytePrev3;

int blockSendCount;

int totalSentCount;

int packetNumber;
int packetIndex;

// Connection Flags
int connectionMode;  // Track Current Session Connection Type
int baudRate;

// Packet Tracking




// Menus and Controls


// Temporary Holding Array

public void DeleteSequence() {
  AppendLogFile("DeleteSequence() " + pendingSequenceId + " : " + UserSequences.length);  
  if (UserSequences.length < 3) { // Protect Last Slot
    return;
  }  
  // The last pass reads past the end. The exception is caught and logged, and shorten below drops
  // that slot.
  for (int i = pendingSequenceId; i < UserSequences.length; i++) {
    try {
      UserSequences[i] = UserSequences[i + 1];
    }
    catch (Exception e) {
      AppendLogFile("Exception attempting to shift sequence objects down");
    }
  }
  // Remove Index from indexMap and pop everything up
  for (int q = 0; q != indexSize32; q++) { 
    if (indexMap[q] == pendingSequenceId) {
      indexMap[q] = 255;
      for (int i = q; i != 31; i++) {
        indexMap[i] = indexMap[i + 1];
      }
      indexMap[31] = 255;
      indexPointer--;
      q--; //test the shifted-in slot too
    }
  }  
  // Lower Remaining Indexs
  for (int q = 0; q != indexSize32; q++) {
    // Values of 233 and above are markers and are left untouched.
    if (indexMap[q] < 233 && indexMap[q] > pendingSequenceId) {
      AppendLogFile("IndexMapArray: " + indexMap[q]);
      indexMap[q] --;
    }
  }
  // Reset Sequence Tracker to Slot 1
  UserSequences[selectedSequence].Highlighted = false;
  // Get New List
  UserSequences = (UserSequenceObj[]) shorten(UserSequences);
  // Update Index Num to Match Array
  for (int i = 0; i != UserSequences.length; i++) { 
    UserSequences[i].IndexNum = i;
  }
  // Selection always restarts at slot 1, so at least two sequences must remain.
  selectedSequence = 1;
  UserSequences[selectedSequence].Highlighted = true;
  DrawUserSeqIconBuffer(9999);
  DrawUserSeqIconBuffer(selectedSequence);

  LoadSequence();
  DrawIndexScrollArea();
}

// Update Sequence Tracker Menu with Current Sequence
public void UpdateSequence(int passedID) {
  AppendLogFile("UpdateSequence() " + passedID);
  
  // DataType 0, 1 and 2 map to 1, 3 and 4 bytes per entry. DataType also indexes SeqCheckBoxes, so
  // it must be 0 to 2.
  channelStride = 1;
  if (UserSequences[passedID].DataType == 1) {
    channelStride = 3;
  }
  else if ((UserSequences[passedID].DataType == 2)) {
    channelStride = 4;
  }

  SeqCheckBoxes[0].Selected = false; // Uncheck All CheckBoxes
  SeqCheckBoxes[1].Selected = false;
  SeqCheckBoxes[2].Selected = false;
  SeqCheckBoxes[UserSequences[passedID].DataType].Selected = true;
  colorMode = UserSequences[passedID].DataType;

  // Every load overwrites the stored DataSize with userChannelCount.
  UserSequences[passedID].DataSize = userChannelCount;
  // SeqMode is 1-based and the dropdown index is 0-based.
  SequenceModeDD.SelStr = UserSequences[passedID].SeqMode - 1;  

  if (UserSequences[passedID].DataType == 0) {
    totalColorChannels = UserSequences[passedID].DataSize;
  }
  else {
    // Example: DataSize 150 as RGB gives 50 rows and a 670x1500 timeline at 30 px per row.
    totalColorChannels = UserSequences[passedID].DataSize / channelStride;
  }
  if (totalColorChannels == 0) {
    totalColorChannels = 1;
  }
  TimeLineBuffer = createGraphics(670, totalColorChannels*30);
  MenuTabs[0].refresh();
  MenuTabs[1].refresh();
  MenuTabs[2].refresh();
  GradientStepsSlider.Minimum = 1;   


  // Indexes above 3 fall back to option 0.
  if (UserSequences[passedID].POVOptionIndex > 3) {
    UserSequences[passedID].POVOptionIndex = 0;
  }
  for (int i = 0; i != POVOptionButtons.length; i++) {
    POVOptionButtons[i].Selected = false;
  }
  POVOptionButtons[UserSequences[passedID].POVOptionIndex].Selected = true; 

  // Keeps gradientSteps within 1..totalColorChannels, so GenerateGradient never divides by zero with it.
  if (UserSequences[passedID].gradientSteps > totalColorChannels) {
    UserSequences[passedID].gradientSteps = totalColorChannels;
  }  
  if (UserSequences[passedID].gradientSteps == 0) {
    UserSequences[passedID].gradientSteps = totalColorChannels;
  }  
  GradientStepsSlider.Value = UserSequences[passedID].gradientSteps;

  if (UserSequences[passedID].SeqMode == modeCombo) {
    FrameToolsDD.Status = 0;
    TextFields[6].Status = 0;
  }
  else {
    FrameToolsDD.Status = 1;
    TextFields[6].Status = 1;
  }
  // Instant (SeqMode 2) also has the frame tools, moved off entry 0; Combo keeps them from above.
  if ((UserSequences[passedID].SeqMode == modeInstant)) {
    FrameToolsDD.Status = 0;
    if (FrameToolsDD.SelStr == 0) {
      FrameToolsDD.SelStr = 1;
    }
  }
  else if (UserSequences[passedID].SeqMode != modeCombo) {
    FrameToolsDD.Status = 1;
  }

  // Enable Color Swap for Modes 5 and 6 or when BasicVersion is set
  if (UserSequences[passedID].SeqMode == modePov || UserSequences[passedID].SeqMode == modeLinked || device.BasicVersion > 0 ) {
    FrameColorSwapDD.Status = 1;
  }    
  else {
    FrameColorSwapDD.Status = 0;
  }
  // This is negative when totalColorChannels is 15 or fewer (15*30 = 450).
  TimeLineScrollBar.Maximum = totalColorChannels*30 - 475;
  TimeLineScrollBar.Value = 0;
  timeLineValue = 0;

  MeasureSequenceLength(passedID);

  DrawUserSeqIconBuffer(passedID);
}      

// Every editor writes straight into UserSequences; the outgoing sequence keeps its Length current.
public void SaveSequence(int passedID) {
  MeasureSequenceLength(passedID);
}

public void LoadSequence() {
  AppendLogFile("LoadSequence() " + selectedSequence);
  
  FrameButtons[currentFrameIndex].Selected = false;
  currentFrameIndex = 0;
  frameScrollOffset = 0;
  FrameButtons[currentFrameIndex].Selected = true;

  SequenceSpeedObject.setValue(""+UserSequences[selectedSequence].Speed);   
  TXTFSeqIntensity.Label = ""+UserSequences[selectedSequence].SequenceIntensity;

  // Runs before the code below, which relies on the channelStride, colorMode and totalColorChannels it sets;
  // the log line divides by channelStride.
  UpdateSequence(selectedSequence);
  
  FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);  

  frameSpecialIndex = 0;
  
  if (UserSequences[selectedSequence].SeqMode == modeGradient) {
    BuildGradientMenu();
  } 

  // Set POV Menu to Usage Value
  if (UserSequences[selectedSequence].SeqMode == modePov) {
    AppendLogFile("LoadSeq: " + UserSequences[selectedSequence].DataSize/channelStride + " : " + UserSequences[selectedSequence].DataFrameAmount);
    POVModeDD.SelStr = UserSequences[selectedSequence].POVUsageMode;
  }  
}

public void GenerateGradient () {
  AppendLogFile("GenerateGradient()");

  int FrameVarCurrent = 0;
  int FrameVarNext = 1;
  float StepFactorH;
  float StepFactor = 0.0f;
  int HoldCurrent = 0;
  int HoldNext = 0;
  // One 256-step segment per frame plus one more, so the last frame blends back into frame 0. With
  // SeqFrameAmount 3 and 8 gradient steps, 1024/8 = 128, so the position moves to the next frame
  // every two entries.
  float LocationVar = 256 * (UserSequences[selectedSequence].SeqFrameAmount+1);  // +1 Make Gradients Work Around Looping Frames
 
  StepFactorH = LocationVar/GradientStepsSlider.Value;

  AppendLogFile("LocationVar: " + LocationVar +" : StepFactorH: " + StepFactorH);

  LocationVar = 0;

// Seed Start Values from First Frame
  switch (colorMode) {
  case 0:
    UserSequences[selectedSequence].StartValues[0] = UserSequences[selectedSequence].DataFrames[0][0];
    break;
  case 1:
    UserSequences[selectedSequence].StartValues[0] = UserSequences[selectedSequence].DataFrames[0][0];
    UserSequences[selectedSequence].StartValues[1] = UserSequences[selectedSequence].DataFrames[0][1];
    UserSequences[selectedSequence].StartValues[2] = UserSequences[selectedSequence].DataFrames[0][2];
    break;
  case 2:
    UserSequences[selectedSequence].StartValues[0] = UserSequences[selectedSequence].DataFrames[0][0];
    UserSequences[selectedSequence].StartValues[1] = UserSequences[selectedSequence].DataFrames[0][1];
    UserSequences[selectedSequence].StartValues[2] = UserSequences[selectedSequence].DataFrames[0][2];
    UserSequences[selectedSequence].StartValues[3] = UserSequences[selectedSequence].DataFrames[0][3];
    break;
  }
  // Entry 0 keeps the values seeded from frame 0. DataSize must be at least channelStride.
  for (int i = channelStride; i != UserSequences[selectedSequence].DataSize; i ++) {
// Modulus Function to Step Through i Properly    
    if (i%channelStride == 0) { // Check for matching Step Count
      LocationVar = LocationVar + StepFactorH;
      while (LocationVar > 255) {
        LocationVar = LocationVar - 256;
        // On the last frame, blend from it back to frame 0.
        if (FrameVarNext == UserSequences[selectedSequence].SeqFrameAmount) {
          FrameVarNext = 0;
          FrameVarCurrent = UserSequences[selectedSequence].SeqFrameAmount;
        }
        else {
          FrameVarNext ++;
          FrameVarCurrent++;
          if (FrameVarCurrent > UserSequences[selectedSequence].SeqFrameAmount) {
            FrameVarCurrent = 0;
          }
        }
      }
    }
    // Blend factor is in [0,1). Example: current 100, next 200 and LocationVar 128 give 0.5 and a
    // value of 150.
    StepFactor = LocationVar/256;
    HoldCurrent = UserSequences[selectedSequence].DataFrames[FrameVarCurrent][i];
    HoldNext = UserSequences[selectedSequence].DataFrames[FrameVarNext][i];
    if (HoldCurrent == HoldNext) {
      UserSequences[selectedSequence].StartValues[i] = HoldCurrent;
    }
    else if (HoldCurrent < HoldNext) {    
      UserSequences[selectedSequence].StartValues[i] = round((HoldNext-HoldCurrent)*StepFactor) + HoldCurrent;
    }
    else {    
      UserSequences[selectedSequence].StartValues[i] = HoldCurrent - round((HoldCurrent-HoldNext)*StepFactor);
    }
// Write Frame Var Back to Data Array
    UserSequences[selectedSequence].SpecialFrameVar[i] = FrameVarCurrent;
    UserSequences[selectedSequence].DataFrameVar[i] = FrameVarCurrent;
  }
 // Reverse the Gradient Frames
  if (GradientReverse.Selected) {
    int x = 0;
    // Reverse Frame Transition Affects
    arrayCopy(UserSequences[selectedSequence].SpecialFrameVar, HoldChanSz, UserSequences[selectedSequence].DataSize);
    x = UserSequences[selectedSequence].DataSize-1;
    for (int i = 0; i != UserSequences[selectedSequence].DataSize; i++) {
      UserSequences[selectedSequence].SpecialFrameVar[i] = HoldChanSz[x];
      x --;
    }
    arrayCopy(UserSequences[selectedSequence].DataFrameVar, HoldChanSz, UserSequences[selectedSequence].DataSize);
    x = UserSequences[selectedSequence].DataSize-1;
    for (int i = 0; i != UserSequences[selectedSequence].DataSize; i++) {
      UserSequences[selectedSequence].DataFrameVar[i] = HoldChanSz[x];
      x --;
    }

    switch (colorMode) {
    case 0:
      arrayCopy(UserSequences[selectedSequence].StartValues, HoldChanSz, UserSequences[selectedSequence].DataSize);
      x = UserSequences[selectedSequence].DataSize-1;
      for (int i = 0; i != UserSequences[selectedSequence].DataSize; i++) {
        UserSequences[selectedSequence].StartValues[i] = HoldChanSz[x];
        x --;
      }
      break;
    case 1:
      arrayCopy(UserSequences[selectedSequence].StartValues, HoldChanSz, UserSequences[selectedSequence].DataSize);
      // RGB reverses the entry order but keeps R,G,B order inside each entry. With DataSize 9 it
      // reads 6,7,8, then 3,4,5, then 0,1,2.
      x = UserSequences[selectedSequence].DataSize - 3;
      for (int i = 0; i != UserSequences[selectedSequence].DataSize; i++) {       
        // Jump to the Previous RGB Entry Every 3 Values
        if ((i%3 == 0) && (i != 0)) {
          x = UserSequences[selectedSequence].DataSize - i/3 * 3 - 3;
        } 
        UserSequences[selectedSequence].StartValues[i] = HoldChanSz[x];  
        x ++;     
      }
      break;
    case 2:
      arrayCopy(UserSequences[selectedSequence].StartValues, HoldChanSz, UserSequences[selectedSequence].DataSize);
      x = UserSequences[selectedSequence].DataSize - 4;
      for (int i = 0; i != UserSequences[selectedSequence].DataSize; i++) {       
        // Jump to the Previous RGBW Entry Every 4 Values
        if ((i%4 == 0) && (i != 0)) {
          x = UserSequences[selectedSequence].DataSize - i/4 * 4 - 4;
        } 
        UserSequences[selectedSequence].StartValues[i] = HoldChanSz[x];  
        x ++;     
      }
      break;
    }
  }
  MenuTabs[0].refresh();
  MenuTabs[1].refresh();
}// End Gen Color Frame

/**
 * Buffers bytes into 64-byte packets and sends each full packet on the active link. Every
 * EraseBlockSize bytes it pauses 5 ms and restarts blockSendCount.
 */
public void BuildPacket(int dataValue) {
  blockSendCount++;  // Count Currently sent Bytes
  totalSentCount++;  // Total Bytes Sent

  if (blockSendCount >= device.EraseBlockSize ) {
    delay(5);
    blockSendCount = 0;
  }

  packetBuffer[packetIndex] = (byte) dataValue;
  packetIndex++;

  if (packetIndex == 64) {
    packetIndex = 0;
    try {
      if (connectionMode == 0) {
        myPort.write(packetBuffer);
      }
      else if (connectionMode == 1) {
        TCPClient.write(packetBuffer);
      }
    }
    catch (Exception e) {
      AppendLogFile("Unable to Send Packet");
    }

    AppendLogFile("BuildUSBPacket sent packet number " + packetNumber);

    packetNumber++;
    // Only these hardware and firmware combinations use flow control. After a packet, if
    // blockSendCount equals CurrentBlockSize, it spins in 1 ms steps until WaitForAckFlag is set
    // or TerminateUpload is raised; otherwise it pauses 2 ms.
    if (device.HardwareID == 160 || (device.HardwareID == 148 && device.FirmwareVersion == 1 && device.FirmwareRevision >= 5)) {
      if (blockSendCount == device.CurrentBlockSize) {
        AppendLogFile("Waiting for ACK, SendCounter: " + blockSendCount);
        blockSendCount = 0;    
        while (!WaitForAckFlag) {
          delay(1);
          if (TerminateUpload) {
            break;
          }
        }
        // The flag is cleared only after a real ACK, not when the upload is terminated.
        if (!TerminateUpload) {
          WaitForAckFlag = false;
          AppendLogFile("ACK RECEIVED FOR PACKET# " + packetNumber);
        }
      }
      else {
        delay(2);
      }
    }
  }
}

public void SendSingleDataChar(char passedValue) {
  // Send failures are ignored. A connectionMode other than 0 or 1 sends nothing.
  try {
    if (connectionMode == 0) {
      myPort.write(passedValue);
    }
    else if ((connectionMode == 1)) {
      TCPClient.write(passedValue);
    }
  }
  catch (Exception e) {
  }
}

public void SendSingleDataByte(int passedValue) {
  try {
    if (connectionMode == 0) {
      myPort.write(passedValue);
    }
    else if (connectionMode == 1) {
      TCPClient.write(passedValue);
    }
  }
  catch (Exception e) {
  }
}
// End Send Functions

public void OpenTCP() {
  // A non-null client means a connection exists or is being made, so it returns without reopening.
  if (TCPClient != null) {
    AppendLogFile("TCP Open or Opening");
    return;
  }
  AppendLogFile("OpenTCP()");
  try {
    TCPClient.clear();
    TCPClient.dispose();
    TCPClient.stop();
  }
  catch (Exception e) {
  }
  // The serial port is closed first so only one link stays open. connectionMode becomes 1 only
  // when the client reports active.
  CloseCOMPort();
  try {
    statusText = "Trying TCP";
    TCPClient = new Client(this, ipAddress, portNumber);          
    if (TCPClient.active()) {
      AppendLogFile("Connected to TCP Server at " + TCPClient.ip() + " on port " + "23");
      connectionMode = 1;
      connectionType = "TCP/IP";
      OpenConnection();
    }
    else {
      TCPClient.stop();
      TCPClient = null;
      // The failure status is written only while DeviceConnect is not selected.
      if (DeviceConnect.Selected != true) {
        statusText = "TCP Failed";
        connectionType = "None";
      }
    }
  }
  catch (Exception e) {
    AppendLogFile("Could Not Connect To TCP/IP Server");
  }
}

public void CloseTCP() {
  AppendLogFile("CloseTCP()");
  DeviceConnect.Selected = false;
  statusText = "Unconnected";
  // Mode 0 routes all sends to the serial port.
  connectionMode = 0; // Reset Device Switcher
  try {
    TCPClient.clear();
    TCPClient.dispose();
    TCPClient.stop();
  }
  catch (Exception e) {
  }
  TCPClient = null;
}

public void CloseCOMPort() {
  AppendLogFile("CloseCOMPort() - Closing Port " + myPort);
  DeviceConnect.Selected = false;  
  statusText = "Unconnected";
  for (int i = 0; i < COMButtons.length; i++) {
    COMButtons[i].Selected = false;
  }
  try {
    myPort.stop();
    myPort.dispose();
  }
  catch (Exception e) {
    AppendLogFile("No Port To Close");
  }
}

// TCP/IP is opened in a separate thread
public void OpenCOMPort(String NameID) {
  AppendLogFile("OpenCOMPort() with " + NameID);
  
  // The TCP connect runs in its own thread so the sketch is not held up while it connects.
  if (NameID.equals("TCP/IP")) {
    thread("OpenTCP");
    return;
  }
  CloseTCP();
  try {
    myPort.stop();
    myPort.dispose();
  }
  catch (Exception e) {
  }
  int x = 0;
  try {
    for (x = 0; x != Serial.list().length; x++) {
      if (NameID.equals(Serial.list()[x])) {
        connectionType = Serial.list()[x];
        myPort = new Serial(this, connectionType, baudRate); 

        int q = 0;
        try {
          for (q = 0; q != COMButtons.length; q++) {
            COMButtons[q].Selected = false;
          }
          // COMButtons are taken to follow the order of Serial.list().
          COMButtons[x].Selected = true;
        }
        catch (Exception e) {
        }
        AppendLogFile("Connected to " + connectionType);
        OpenConnection();
        return;
      }
    }
  }
  catch (Exception e) {
    AppendLogFile("Could Not Open COM Port " + Serial.list()[x]);
    
    connectionType = "None";
    DeviceConnect.Selected = false;
    statusText = "Unconnected";
    statusCode = 22;
    COMButtons[x].Selected = false;
  }
}

public void clientEvent(Client someClient) {
  TCPDataRecieved();
}

public void serialEvent(Serial myPort) {
  // Keeps the last four received bytes, dropping the oldest, so DataRecieved can match multi-byte
  // replies.
  bytePrev3 = bytePrev2;
  bytePrev2 = bytePrev1;
  bytePrev1 = byteNow;  
  byteNow = myPort.read();
  DataRecieved();
}

public void TCPDataRecieved() {
  bytePrev3 = bytePrev2;
  bytePrev2 = bytePrev1;
  bytePrev1 = byteNow;  
  byteNow = TCPClient.read();  
  DataRecieved();
  // Recurses once per buffered byte until the client is empty.
  if (TCPClient.available() > 0) {
    TCPDataRecieved();
  }  
}

/**
 * Drives a serial command handshake with the device: the host sends "NLED11", the device answers,
 * the host sends "nled99", the device acknowledges, and only then are the command byte and its
 * four parameter bytes sent.
 */

  int pendingSeqIndex;
  boolean forceUploadFlag;
  int uploadLength;
  boolean deviceLoaded;
  boolean waitingForCommandAck;
  boolean waitingForCommandReply;
  boolean readingIdentity;
  boolean liveControlOpen;
  boolean waitingForConfigAck;
  int confirmBoxId;
  int commandTimeout;
  int identityByteCount;
  int commandCode; //command byte

public void DataRecieved() {
  AppendLogFile("Received: " + byteNow + "  Char: " + PApplet.parseChar(byteNow));
  //Device answered the command request
  if (waitingForCommandReply && bytePrev1 == 97 && byteNow==57) {
    waitingForCommandReply = false;
    waitingForCommandAck = true;
    commandTimeout = 15;
    SendSingleDataChar('n');
    SendSingleDataChar('l');
    SendSingleDataChar('e');
    SendSingleDataChar('d');
    SendSingleDataChar('9');
    SendSingleDataChar('9');
    AppendLogFile("Sent Acknowledge");
  } else if (waitingForCommandAck && bytePrev1 == 102 && byteNow==48) {
    AppendLogFile("Cmd Acknowledged, Sending - CmdByte: " + commandCode + " : " + selectedRgbw[0] + " : " + selectedRgbw[1] + " : " + selectedRgbw[2] + " : " + selectedRgbw[3]);
    waitingForCommandAck = false;
    SendSingleDataByte(commandCode);
    SendSingleDataByte(selectedRgbw[0]);
    SendSingleDataByte(selectedRgbw[1]);
    SendSingleDataByte(selectedRgbw[2]);
    SendSingleDataByte(selectedRgbw[3]);
    // Cases 75 and 100 start background threads, and those threads clear TransmissionInProgress when they finish.
    // Case 1 runs inline, so the flag is only set while SendConfigurations runs.
    switch (commandCode) {
    case 4: //Read device identity
      readingIdentity = true;
      break;
    case 60:
      // A parameter other than 0 or 1 leaves liveControlOpen unchanged.
      if (selectedRgbw[0] == 1) {
        liveControlOpen = true;
      } else if (selectedRgbw[0]==0) {
        liveControlOpen = false;
      }
      break;
    case 75: //Send Hardware Preview Packets
      TransmissionInProgress = true;
      TerminateUpload = false; //a new transfer waits for its acks again after a Cancel
      uploadLength = UserSequences[PassedSequenceID].Length;
      thread("SendHardwarePreview");
      break;
    case 100: //Send Packet(s)
      TransmissionInProgress = true;
      TerminateUpload = false;
      if (device.BasicVersion > 0) {
        thread("SendLegacyData");
      } else {
        thread("FullUpload");
      }
      totalSentCount = 0;
      break;
    case 1: //Sending Configuration Data
      TransmissionInProgress = true;
      SendConfigurations();
      TransmissionInProgress = false;
      break;
    }
  } else if (readingIdentity) {
    AppendLogFile("Counter: " + identityByteCount);
    // identityByteCount counts the identity bytes in order: hardware ID, hardware version, firmware version,
    // firmware revision. OpenConnection resets it to 0, and it keeps counting past 3 without
    // effect.
    switch (identityByteCount) {
    case 0:
      // The previous hardware ID is kept in holdHardwareID before it is overwritten.
      holdHardwareID = device.HardwareID;
      device.HardwareID = byteNow;
      break;
    case 1:
      device.HardwareVersion = byteNow;
      break;
    case 2:
      device.FirmwareVersion = byteNow;
      break;
    case 3:
      device.FirmwareRevision = byteNow;
      readingIdentity = false; //identity fully read
      deviceLoaded = true;
      statusText = "Connected";
      DeviceConnect.Selected = true;
      SaveSoftwareConfigFile();
      try {
        LoadDeviceFile();
        String tempString = cRevisionIDstr[device.FirmwareRevision]; //throws if the revision is out of range
      }
      catch(Exception e) {
        AppendLogFile("Possibly bad IDs, try again");
        statusCode = 16;
      }
      if (device.FirmwareVersion > 100)
        confirmBoxId = 11;
      break;
    }
    identityByteCount++;
  } else if (waitingForConfigAck) {
    if (bytePrev1 == 67 && byteNow == 83) {
      AppendLogFile("CONFIG ACK RECEIVED");
      waitingForConfigAck = false;
      statusCode = 1;
    }
  } else if (TransmissionInProgress && bytePrev3 == 122 && bytePrev2 == 65 && bytePrev1 == 99 && byteNow == 107) {
    WaitForAckFlag = true;
    AppendLogFile("PACKET ACKNOWLEDGED");
  }
}

public void RequestCommand() 
{
  //Request Data Transmit
  try {
    SendSingleDataChar('N');
    SendSingleDataChar('L');
    SendSingleDataChar('E');
    SendSingleDataChar('D'); 
    SendSingleDataChar('1');
    SendSingleDataChar('1');
    waitingForCommandReply = true; //Awaiting a response from the device
    commandTimeout = 15;
  }
  catch(Exception e) {
    AppendLogFile("Port Not Open, Or Unable to Send");
    waitingForCommandReply = false;
    CloseCOMPort();
    statusCode = 8; //"Port Not Open";
  }
}

public void OpenConnection() {
  AppendLogFile("Attempting Connection");
  commandCode = 4;
  selectedRgbw[0] = 0;
  selectedRgbw[1] = 0;
  selectedRgbw[2] = 0;
  selectedRgbw[3] = 0;
  deviceLoaded = false;
  identityByteCount = 0;
  RequestCommand();
}

public void RequestToSendPreview(int passedVal) {
  AppendLogFile("RequestToSendPreview() with " + passedVal);
  SaveUserSequencesFile("saves" + File.separator + "tempSave.txt");
  AppendLogFile("Dragged Sequence Length: " + UserSequences[passedVal].Length + " : Device HPV Space: " + device.HPVSpace);

  PassedSequenceID = passedVal;
  packetNumber = 0;

  //check space available
  if (UserSequences[passedVal].SeqMode != modeLinked && UserSequences[passedVal].Length <= device.HPVSpace) {
    device.CurrentBlockSize = device.HPVBlockSize;
    //If acknowledged, then we send the amount of expected packets
    commandCode = 75;
    // Packets are the length divided by the block size, rounded up. For example, 1000 bytes in
    // 256-byte blocks gives ceil(3.906) = 4, sent as high byte then low byte.
    selectedRgbw[0] = ((ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize)) >> 8) & 0xFF;
    selectedRgbw[1] = (ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize)) & 0xFF;
    selectedRgbw[2] = 0;
    selectedRgbw[3] = 0;
    AppendLogFile("Expected HPV Packets: " + ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize));
    RequestCommand();
  } else {
    statusCode = 5;
  }
}

public void RequestConfigurationUploadType2() {
  //This is for 2nd version Basics
  AppendLogFile("RequestConfigurationUploadType2() for Basic Version Type 2");
  commandCode = 1;
  selectedRgbw[0] = 0;
  // Selections 0 to 3 map to the same value. Any other selection leaves parameter 0 at 0.
  switch (PowerDownTimeOutDD.SelStr) {
  case 0:
    selectedRgbw[0] = 0;
    break;
  case 1:
    selectedRgbw[0] = 1;
    break;
  case 2:
    selectedRgbw[0] = 2;
    break;
  case 3:
    selectedRgbw[0] = 3;
    break;
  }

  // Makes DataRecieved wait for the 'C' 'S' configuration acknowledgement.
  waitingForConfigAck = true;
  commandTimeout = 15;

  selectedRgbw[1] = 0;
  selectedRgbw[2] = 0;
  selectedRgbw[3] = 0;
  RequestCommand();
}

/**
 * Sends what the Hardware Config tiles show, after command 1: for each enabled tile in
 * InputModule order, one byte per control. Buttons and check boxes send 1 or 0, drop downs their
 * entry (tile 3 the chipset ID, tile 13 its cAccMeterShutOffVals value), fields their number;
 * the DMX address of tile 5 (1-512) goes as high byte, low byte.
 */
public void SendConfigurations() {
  for (int i = 0; i != InputModule.length; i++) {
    if (!InputModule[i].Enabled) continue;
    switch (i) {
    case 0: SendSingleDataByte(parseInt(HardwareButtons[0].Selected)); break;
    case 1: SendSingleDataByte(parseInt(HardwareButtons[1].Selected)); break;
    case 2: SendSingleDataByte(HardwareColSwapDD.SelStr); break;
    case 3: SendSingleDataByte(PixelChipsetID[PixelChipsetDD.SelStr]); break;
    case 4: SendSingleDataByte(parseInt(HardwareButtons[2].Selected)); break;
    case 5: SendSingleDataByte(parseInt(TextFields[2].Label) >> 8); SendSingleDataByte(parseInt(TextFields[2].Label)); break;
    case 6: SendSingleDataByte(DMXModesDD.SelStr); break;
    case 7: SendSingleDataByte(MasterModeDD.SelStr); break;
    case 8: SendSingleDataByte(BaudRateDD.SelStr); SendSingleDataByte(parseInt(HardwareCheckBox[0].Selected)); break;
    case 9: SendSingleDataByte(LEDModeDD.SelStr); break;
    case 10: SendSingleDataByte(DisplayModeDD.SelStr); break;
    case 11: SendSingleDataByte(AutoDetectDD.SelStr); break;
    case 12: SendSingleDataByte(parseInt(HardwareButtons[3].Selected)); break;
    case 13: SendSingleDataByte(cAccMeterShutOffVals[AccMeterAutoModeDD.SelStr]); break;
    case 14: SendSingleDataByte(parseInt(HardwareButtons[4].Selected)); break;
    case 15: SendSingleDataByte(AccMeterTapDD.SelStr); break;
    case 16: SendSingleDataByte(PowerDownTimeOutDD.SelStr); break;
    case 17: SendSingleDataByte(parseInt(TextFields[15].Label)); break;
    case 18: SendSingleDataByte(parseInt(TextFields[16].Label)); break;
    case 19: SendSingleDataByte(parseInt(HardwareCheckBox[1].Selected)); break;
    case 20: SendSingleDataByte(PWMFreqADD.SelStr); break;
    case 21: SendSingleDataByte(StandAloneADD.SelStr); SendSingleDataByte(parseInt(TextFields[13].Label)); break;
    }
  }
}

public void RequestConfigurationUpload() {
  //This inits the configuration upload
  AppendLogFile("RequestConfigurationUpload()");
  commandCode = 1;
  selectedRgbw[0] = 0;
  selectedRgbw[1] = 0;
  selectedRgbw[2] = 0;
  selectedRgbw[3] = 0;
  RequestCommand();
}

public void RequestFullUpload() {
  //Start the Data Packet Sequence Upload
  AppendLogFile("RequestFullUpload() " + indexPointer);

  //In the event of 0 Sequences.
  if (indexPointer == -1) {
    statusCode = 15; //error no sequences 
  } else {
    SaveUserSequencesFile("saves" + File.separator + "tempSave.txt");
    uploadLength = 0;
    for (int i=0; i!= indexPointer+1; i++) { 
      try {
        CheckStartVals(indexMap[i]);
        // Setting forceUploadFlag skips the start value check for a single upload, because it is cleared
        // after the loop.
        if (UserSequences[indexMap[i]].StartValError && !forceUploadFlag) {
          AppendLogFile("Start Values for " + indexMap[i] + " are bad");
          if (UserSequences[indexMap[i]].SeqMode == modePov) {
            ResetStartValuesCommon(indexMap[i]); //always reset POV sequence Start Values
            AppendLogFile("===================POV Start Values Reset==================");
          } else if (UserSequences[indexMap[i]].SeqMode != modeLinked) {
            confirmBoxId = 7; //start values error
            pendingSeqIndex = indexMap[i];
            return;
          }
          //stop checking the remaining sequences
          break;
        }
      }
      catch(Exception e) {
        AppendLogFile("Some sort of error checking start values for"+indexMap[i]);
      }
    }
    forceUploadFlag = false;
    //Reset the ID assignments of all User Sequences
    for (int q=1; q!= UserSequences.length; q++) {
      UserSequences[q].LinkerUtilized = false;
      UserSequences[q].assignedIDNum = 0xFF;
      UserSequences[q].assignedLinkedIDNum = 0xFF;
      UserSequences[q].IDassigned = false;
    }
    //Calculate Total length and assign IDs to sorted sequences
    int offsetVar = 0;
    // IDs are given in map order. A repeated entry adds to offsetVar so that IDs stay consecutive.
    // For example, a map of 3, 3, 4 gives sequence 3 ID 0 and sequence 4 ID 1.
    for (int i=0; i != indexSize32; i++) {
      if (indexMap[i] < 0xFF && UserSequences[indexMap[i]].IDassigned == false) {
        UserSequences[indexMap[i]].LinkerUtilized = true;
        UserSequences[indexMap[i]].assignedIDNum = i - offsetVar;
        UserSequences[indexMap[i]].IDassigned = true;
        uploadLength += UserSequences[indexMap[i]].Length;
      } else if (indexMap[i] < 0xFF && UserSequences[indexMap[i]].IDassigned) {
        //already assigned
        offsetVar++;
      } else {
        // 0xFF takes the next unassigned member of a linked sequence that is in use. Values above
        // 0xFF, such as 1000 for DMX and 1001 for serial, take no ID.
        if (indexMap[i] <= 0xFF) {
          linkedSearch:
          //The 0xFF is an empty one, it takes a not yet assigned sequence of a linked sequence
          for (int q=1; q!= UserSequences.length; q++) { 
            if (UserSequences[q].SeqMode == modeLinked && UserSequences[q].LinkerUtilized) {
              for (int yy=0; yy != UserSequences[q].SeqFrameAmount; yy++) {
                if (!UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized && 
                  !UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned) {
                  //Found one that hasn't been used yet, go ahead and assign
                  AppendLogFile("One yet to be linked, SoftID: " + UserSequences[q].DataFrames[0][yy] + " will be " + (i-offsetVar) + " instead of " + i);
                  UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
                  UserSequences[UserSequences[q].DataFrames[0][yy]].assignedIDNum = i-offsetVar;
                  UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned = true;
                  uploadLength += UserSequences[UserSequences[q].DataFrames[0][yy]].Length;
                  break linkedSearch;
                }
              } //SeqFrames For Loop
            }
          } //main sequence search loop
        } else {
          offsetVar++;
        }
      }
    }
    for (int q=1; q!= UserSequences.length; q++) { 
      AppendLogFile(q + " : assigned: " + UserSequences[q].assignedIDNum + " : Utilized: " +  UserSequences[q].LinkerUtilized);
    }
    
    AppendLogFile("Total Sequences Length in Bytes: " + uploadLength);
    packetNumber = 0;
    // The packet count covers the index block plus all the sequence data. For example, (3000 +
    // 128) bytes in 512-byte blocks gives ceil(6.11) = 7 packets, sent as high byte 0 and low byte
    // 7.
    uploadLength += device.IndexBlockSize;

    device.CurrentBlockSize = device.SeqMemoryBlockSize;

    //build the packet count from the total length and the block size
    AppendLogFile("RequestFullUpload() " + uploadLength +" : MapPointer: " + indexPointer);
    commandCode = 100;
    selectedRgbw[0] = ((ceil(uploadLength/(float)device.CurrentBlockSize)) >> 8) & 0xFF;
    selectedRgbw[1] = ceil(uploadLength/(float)device.CurrentBlockSize) & 0xFF;
    selectedRgbw[2] = indexPointer; //MapPointer
    selectedRgbw[3] = 0;
    RequestCommand();
    AppendLogFile("ExpectedPackets: " + ceil(uploadLength/(float)device.CurrentBlockSize));
  }
}

public void BreakUSBValue(int passedValue) {
  // Values are sent least significant part first. With FillUpperData set, a 0x00 follows each
  // 16-bit pair.
  switch (device.IndexMemoryModel) {
  case 0: //Short
    BuildPacket(passedValue);
    BuildPacket(passedValue >> 8);
    if (device.FillUpperData) {
      BuildPacket(0x00); //Pad the upper byte
    }
    break;
  case 1: //Long
    BuildPacket(passedValue);
    BuildPacket(passedValue >> 8);
    if (device.FillUpperData) {
      BuildPacket(0x00); //Pad the upper byte
    }
    BuildPacket(passedValue >> 16);
    BuildPacket(passedValue >> 24);
    if (device.FillUpperData) {
      BuildPacket(0x00);
    }
    break;
  }
}

//Uploads the sequence index followed by the sequences
public void FullUpload() {
  AppendLogFile("FullUpload() - Sending Sequences");
  int tempAdr = 0;
  blockSendCount = 0;
  totalSentCount = 0;
  boolean tempExclusion = false;
  // LinkerUtilized is reused here to mean "address already sent", so it is reset before the index
  // is built.
  for (int i=1; i != UserSequences.length; i++) {
    UserSequences[i].LinkerUtilized = false;
    UserSequences[i].assignedLinkedIDNum = 0xFF;
  }
  printArray(indexMap);
  int[] tempArray = new int[32];
  // The index always has 32 entries, so the device receives a fixed-size table.
  for (int i=0; i != indexSize32; i++) {
    //Send the memory address of each index entry
    AppendLogFile("Main Loop Iteration: " + i);
    if (indexMap[i] == 1000) { //its DMX
      BreakUSBValue(device.DMXIndexID);
      tempArray[i] = device.DMXIndexID;
    } else if (indexMap[i] == 1001) { //Its Serial
      BreakUSBValue(device.SerialIndexID);
      tempArray [i] = device.SerialIndexID;
    } else if (indexMap[i] == 0xFF) {
      //Need to find an unutilized sequence of a linked sequence and send its address
      linkedSearch:
      //Loop through all sequences for the first linked one that still holds a sequence not sent yet
      for (int q=1; q != UserSequences.length; q++) {
        // Only linked sequences already placed in the index are searched. A member found here is
        // placed at the next free address.
        if (UserSequences[q].SeqMode == modeLinked && UserSequences[q].LinkerUtilized) {
          AppendLogFile("Sequence in Index is a Linked "+q);
          for (int yy=0; yy != UserSequences[q].SeqFrameAmount; yy++) {
            if (!UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized) {
              AppendLogFile("One hasn't been sent yet " + UserSequences[q].DataFrames[0][yy]);
              UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
              UserSequences[UserSequences[q].DataFrames[0][yy]].assignedLinkedIDNum = i;
              BreakUSBValue(tempAdr);
              tempArray[i] = tempAdr;
              AppendLogFile("Map Build B: " + i + " : " + indexMap[i] + " : " + tempAdr);
              tempAdr += UserSequences[UserSequences[q].DataFrames[0][yy]].Length; //increment for first appearance of linked sequence
              tempExclusion = true;
              break linkedSearch;
            }
          }
        }
      }
      if (!tempExclusion) {
        // An entry of 0xFF with no unsent linked member still takes a slot in the index, written
        // as 0.
        BreakUSBValue(0); //Send 0x00, nothing to receive in this iteration
      }
      tempExclusion = false;
    } else {
      AppendLogFile("Map Build: " + i + " : " + indexMap[i] + " : " + tempAdr);
      // A sequence that appears more than once in the map reuses its first address, so its data is
      // sent only once.
      if (UserSequences[indexMap[i]].LinkerUtilized) {
        //Already mapped, reuse its address
        BreakUSBValue(UserSequences[indexMap[i]].MappedAdr);
        tempArray[i] = UserSequences[indexMap[i]].MappedAdr;
        AppendLogFile("Sent " + UserSequences[indexMap[i]].MappedAdr + " as tempAdr");
      } else {
        //Sending current tempAdr, then add on Sequence Length
        BreakUSBValue(tempAdr);
        tempArray[i] = tempAdr;
        UserSequences[indexMap[i]].LinkerUtilized = true;
        UserSequences[indexMap[i]].assignedLinkedIDNum = i;
        UserSequences[indexMap[i]].MappedAdr = tempAdr;
        tempAdr += UserSequences[indexMap[i]].Length;
      }
    }
  
  }

  // Hardware 0xA0 gets 64 bytes of 0x33 after the index.
  if (device.HardwareID == 0xA0) {
    //This hardware gets 64 filler bytes appended to the index
    for (int q=0; q != 64; q++) {
      BuildPacket(0x33);
    }
  }
  AppendLogFile("Sent " + totalSentCount + " index bytes");
  for (int q=1; q!= UserSequences.length; q++) { 
    AppendLogFile("SoftSeq#: " + q + " - Assigned: " + UserSequences[q].assignedIDNum +" - LinkerAssiD: " + UserSequences[q].assignedLinkedIDNum);
  }

  //Send the sequences in the order of their assigned IDs
  int tempIDnum=0;
  for (int i=1; i != UserSequences.length; i++) { 
    AppendLogFile("Loop: "+" Seq: " + i + " : is: " + UserSequences[i].assignedIDNum + " : Looking for:" + tempIDnum);
    // Sequences are sent in order of assigned ID. The search restarts at 1 after each match and
    // stops once no sequence holds the next ID.
    if (UserSequences[i].assignedIDNum == tempIDnum) {
      if (UserSequences[i].SeqMode == modeLinked) {
        PackSendLinked (i);
      } else {
        CalculateDataFrameAmt(i);
        SendSequence(i);
      }
      tempIDnum++;
      i=0; //restart the search for the next ID
    }
  } 
  AppendLogFile("TotalSent: "+totalSentCount);
  AppendLogFile("Left to Send: "+(device.CurrentBlockSize - (blockSendCount % device.CurrentBlockSize)));
  //Fill up the last block
  while (totalSentCount % device.CurrentBlockSize != 0) {
    BuildPacket(0x21);
  }
  AppendLogFile("Sequences Sent");
  TransmissionInProgress = false;
}

/**
 * Runs on the thread started for command 75, and clears TransmissionInProgress when it finishes so that packet
 * acknowledgements stop being matched.
 */
public void SendHardwarePreview() {
  int SelSeq = PassedSequenceID;
  AppendLogFile("SendHardwarePreview() with " + SelSeq);
  blockSendCount = 0;
  totalSentCount = 0;
  AppendLogFile("HPV Length: "+ UserSequences[SelSeq].Length);
  AppendLogFile("SeqAmt: " + UserSequences[SelSeq].SeqFrameAmount + " DataAmt: " + UserSequences[SelSeq].DataFrameAmount);
  CalculateDataFrameAmt(SelSeq);
  SendSequence(SelSeq);

  AppendLogFile("TotalSent: "+totalSentCount);

  AppendLogFile("Left to Send: "+(device.CurrentBlockSize - (blockSendCount % device.CurrentBlockSize)));
  //Fill up the last block
  while (totalSentCount % device.CurrentBlockSize != 0) {
    BuildPacket(0x21);
  }
  TransmissionInProgress = false;
}


  /*******************************************************************************
   @desc      Send sequence data
   @note      Writes the sequence header, then the start values, variables,
              frame specials and data frames, scaled by the global or the
              sequence intensity. 16-bit capable devices get two bytes per value.
  ******************************************************************************/
  public void SendSequence(int SelSeq)
  {
    AppendLogFile("SendSequence() "+SelSeq+"    Start SendCounterB="+totalSentCount) ;

    // The header is ten values: a leading zero, the value looked up from POVUsageMode, Speed,
    // DataSize, the two frame counts, DataType and SeqMode. POVUsageMode must be a valid index
    // into cDDPOVModeValues. The sections below follow in a fixed order, so moving or dropping one
    // shifts every later byte.
    BuildPacket(0); 
    BuildPacket(cDDPOVModeValues[UserSequences[SelSeq].POVUsageMode]);
    
    // ---------------- Now the seq header ------------------------------------
    BuildPacket((byte)((UserSequences[SelSeq].Speed  >> 8) & 0xFF));
    BuildPacket((byte)(UserSequences[SelSeq].Speed  & 0xFF));
    BuildPacket((UserSequences[SelSeq].DataSize >> 8) & 0xFF);
    BuildPacket(UserSequences[SelSeq].DataSize & 0xFF);
    BuildPacket(UserSequences[SelSeq].SeqFrameAmount);
    BuildPacket(UserSequences[SelSeq].DataFrameAmount);
    BuildPacket(UserSequences[SelSeq].DataType);

    //------ SeqMode ------------------
    BuildPacket(UserSequences[SelSeq].SeqMode);                          
    AppendLogFile("Connection() - Frame Amts: "+UserSequences[SelSeq].DataFrameAmount+" : "+ UserSequences[SelSeq].DataFrameAmount);
    
    // The field holds a percentage, so "75" gives 0.75 and a stored 200 is sent as 150. parseInt
    // on the scaled float truncates, so 255 at 0.5 gives 127, not 128.
    float GlobalIntensity = (float)parseInt(TextFields[14].Label)/100f;
    // When checked, the sequence's own intensity replaces the global value. The two are not
    // multiplied.
    if (IntensityOverrideCheckBox.Selected) GlobalIntensity = UserSequences[SelSeq].SequenceIntensity/100f;
    int tempData = 0;

    AppendLogFile("=========="+GlobalIntensity+"==============");
    
    // Bit16Capable is checked first, so a device with both flags takes this branch.
    if (device.Bit16Capable)
    {
      AppendLogFile("Sending 16-bit data, SeqDataSize "+UserSequences[SelSeq].DataSize);

      // -------- These frames are send no matter what ------------
      if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modePov))
      {
        // The loops test i != DataSize, so DataSize 0 sends nothing in these sections.
        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          tempData = parseInt(UserSequences[SelSeq].DataFrames[0][i] * GlobalIntensity);
          // The low byte goes first, then the high byte. The header fields above go high byte
          // first. Every two-byte value in this method uses the same low-then-high order.
          BuildPacket(tempData);
          BuildPacket(tempData >> 8);
        }
      }
      else
      {
        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          tempData = parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity);
          BuildPacket(tempData);
          BuildPacket(tempData >> 8);
        }
      }

      // SpecialFrameVar and DataFrameVar go one unscaled value per channel in every branch.
      for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
      {
        BuildPacket(UserSequences[SelSeq].SpecialFrameVar[i]);
      }
      
      for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
      {
        BuildPacket(UserSequences[SelSeq].DataFrameVar[i]);
      }

      // The per-frame lists run SeqFrameAmount + 1 times, so SeqFrameAmount 3 means four entries,
      // and each array needs at least that many.
      for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
      {
        BuildPacket(UserSequences[SelSeq].FrameSpecial[i]);
        BuildPacket(UserSequences[SelSeq].FrameSpecial[i] >> 8);
      }
          
      if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modeCombo))
      {
        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
        {
          BuildPacket(UserSequences[SelSeq].SlideValues[i]);
          BuildPacket(UserSequences[SelSeq].SlideValues[i] >> 8);
        }
      }

      if (UserSequences[SelSeq].SeqMode == modeCombo)
      {
        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
        {
          BuildPacket(UserSequences[SelSeq].SpeedValues[i]);
          BuildPacket(UserSequences[SelSeq].SpeedValues[i] >> 8);
        }
      }
    
      if (UserSequences[SelSeq].SeqMode == modeGradient)
      {
        AppendLogFile("16-BIT GRADIENT DATA FRAMES NOT TESTED BUT UPDATED");
        //----- 16-bit gradient data frames--------------------
        for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
        {
          // Gradient frames always hold four values, whatever DataSize is, and there are
          // DataFrameAmount + 1 of them.
          for (int i=0; i!=4; i++)
          {
            tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
            BuildPacket(tempData);
            BuildPacket(tempData >> 8);
          }
        }
      }
      else
      {
        //----- 16-bit data frames--------------------
        if ((UserSequences[SelSeq].SeqMode == modeCombo) || (UserSequences[SelSeq].SeqMode == modeInstant))
        {
          for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
          {
            // Only frames whose FrameSpecial is below 30 carry data, so the count of data frames
            // that follow depends on this test. FrameSpecial, SlideValues and SpeedValues were
            // already sent for every frame, including the skipped ones.
            if (UserSequences[SelSeq].FrameSpecial[q] < 30)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
                BuildPacket(tempData);
                BuildPacket(tempData >> 8);
              }
            }
          }
        }
        else
        {
          AppendLogFile("Sending 16-bit dataframes: "+(UserSequences[SelSeq].DataFrameAmount + 1)+" : "+UserSequences[SelSeq].DataSize);
          // Other modes send every frame from 0 through DataFrameAmount, DataSize values each.
          // DataFrameAmount 1 and DataSize 3 give six values, or twelve bytes here.
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
            {
              tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
              BuildPacket(tempData);
              BuildPacket(tempData >> 8);
            }
          }
        }
      }
    
      AppendLogFile("Sent 16-bit data");
    }
    else
    {
      // This branch sends light values as one byte each, but FrameSpecial, SlideValues and
      // SpeedValues still go as two bytes, unlike the plain 8-bit branch below.
      if (device.Bit16Processor) 
      {
        // ---------------------------------------------------------------
        // ------------------ 16-BIT PROCESSOR USAGE ---------------------
        // ---------------------------------------------------------------
        AppendLogFile("Sending 8-bit data for 16-bit processor, SeqDataSize: "+UserSequences[SelSeq].DataSize );

        // -------- These frames are send no matter what ------------
        if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modePov))
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildPacket(UserSequences[SelSeq].DataFrames[0][i]);
          }
        }
        else
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildPacket(parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity));
          }
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildPacket(UserSequences[SelSeq].SpecialFrameVar[i]);
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildPacket(UserSequences[SelSeq].DataFrameVar[i]);
        }

        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++) 
        {
          BuildPacket(UserSequences[SelSeq].FrameSpecial[i]);
          BuildPacket(UserSequences[SelSeq].FrameSpecial[i] >> 8);
        }
          
        if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modeCombo))
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildPacket(UserSequences[SelSeq].SlideValues[i]);
            BuildPacket(UserSequences[SelSeq].SlideValues[i] >> 8);
          }
        }

        if (UserSequences[SelSeq].SeqMode == modeCombo)
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildPacket(UserSequences[SelSeq].SpeedValues[i]);
            BuildPacket(UserSequences[SelSeq].SpeedValues[i] >> 8);
          }
        }
    
        if (UserSequences[SelSeq].SeqMode == modeGradient)
        {

          //----- 8-bit gradient data frames--------------------
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=4; i++)
            {
              BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
            }
          }
        }
        else
        {
          //----- 8-bit data frames--------------------
          if ((UserSequences[SelSeq].SeqMode == modeCombo) || (UserSequences[SelSeq].SeqMode == modeInstant))
          {
            for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
            {
              if (UserSequences[SelSeq].FrameSpecial[q] < 30)
              {
                for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
                {
                  BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
                }
              }
            }
          }
          else
          {
            for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
              }
            }
          }
        }
      }
      else
      {
        // ---------------------------------------------------------------
        // ------------------ 8-BIT PROCESSOR USAGE ----------------------
        // ---------------------------------------------------------------
        AppendLogFile("Sending 8-bit usage");
        // -------- These frames are send no matter what ------------
        if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modePov))
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[0][i] * GlobalIntensity));
          }
        }
        else
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildPacket(parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity));
          }
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildPacket(UserSequences[SelSeq].SpecialFrameVar[i]);
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildPacket(UserSequences[SelSeq].DataFrameVar[i]);
        }

        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++) 
        {
          // On 8-bit processors FrameSpecial, SlideValues and SpeedValues go as a single value
          // each.
          BuildPacket(UserSequences[SelSeq].FrameSpecial[i]);
        }
          
        if ((UserSequences[SelSeq].SeqMode == modeInstant) || (UserSequences[SelSeq].SeqMode == modeCombo))
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildPacket(UserSequences[SelSeq].SlideValues[i]);
          }
        }

        if (UserSequences[SelSeq].SeqMode == modeCombo)
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildPacket(UserSequences[SelSeq].SpeedValues[i]);
          }
        }
    
        if (UserSequences[SelSeq].SeqMode == modeGradient)
        {

          //----- 8-bit gradient data frames--------------------
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=4; i++)
            {
              BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
            }
          }
        }
        else
        {
          //----- 8-bit data frames--------------------
          if ((UserSequences[SelSeq].SeqMode == modeCombo) || (UserSequences[SelSeq].SeqMode == modeInstant))
          {
            for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
            {
              if (UserSequences[SelSeq].FrameSpecial[q] < 30)
              {
                for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
                {
                  BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
                }
              }
            }
          }
          else
          {
            for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                BuildPacket(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
              }
            }
          }
        }
      }
    }
  }

  /*******************************************************************************
   @desc            Send a linked sequence
   @note            Writes the header, then the ids of the linked sequences,
                    their iterations and their transitions. 16-bit devices and
                    processors get two bytes per value.
  ******************************************************************************/
  public void PackSendLinked(int SelSeq)
  {
    AppendLogFile("PackSendLinked() : "+SelSeq);
    //        ---------------- Now the seq header ------------------------------------
    BuildPacket((byte)((UserSequences[SelSeq].Length >> 8) & 0xFF));
    BuildPacket((byte)(UserSequences[SelSeq].Length & 0xFF));
    BuildPacket(0);
    BuildPacket(0);
    BuildPacket(0);
    BuildPacket(0);
    BuildPacket(UserSequences[SelSeq].SeqFrameAmount);
    BuildPacket(UserSequences[SelSeq].DataFrameAmount);
    BuildPacket(0);
    BuildPacket(UserSequences[SelSeq].SeqMode);

    // Only devices with neither 16-bit flag get one-byte values here, and they receive
    // assignedLinkedIDNum. The others get assignedIDNum as two bytes, low byte first.
    if ((!device.Bit16Capable) && (!device.Bit16Processor))
    {
      //-- Ids of the linked sequences
      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildPacket(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedLinkedIDNum);
        AppendLogFile("Linked SeqID: "+UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedLinkedIDNum);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        // Iterations come from SlideValues and transitions from SpecialFrameVar. They are sent as
        // whole lists one after another, not interleaved per link.
        BuildPacket((byte)UserSequences[SelSeq].SlideValues[i]);
        AppendLogFile("Iterations: "+UserSequences[SelSeq].SlideValues[i]);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildPacket((byte)UserSequences[SelSeq].SpecialFrameVar[i]);
        AppendLogFile("Transition: "+UserSequences[SelSeq].SpecialFrameVar[i]);
      }
    }
    else
    {
      //-- Ids of the linked sequences
      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildPacket(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum);
        BuildPacket(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum >> 8);
        AppendLogFile("Linked SeqID: "+UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum+" : Using: "+UserSequences[SelSeq].DataFrames[0][i]);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildPacket(UserSequences[SelSeq].SlideValues[i]);
        BuildPacket(UserSequences[SelSeq].SlideValues[i] >> 8);
        AppendLogFile("Iterations: "+UserSequences[SelSeq].SlideValues[i]+" : Using: "+SelSeq);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildPacket(UserSequences[SelSeq].SpecialFrameVar[i]);
        BuildPacket(UserSequences[SelSeq].SpecialFrameVar[i] >> 8);
        AppendLogFile("Transition: "+UserSequences[SelSeq].SpecialFrameVar[i]+" : Using: "+SelSeq);
      }
    }
  }





	boolean sliderSelected;
	boolean colorSelectorOpen; // color selector visible
	boolean liveDataChanged; // live control data waiting to be sent
	int activeMenu; // overlay menu index

	int frameToolsMode; // frame mode
	String displayFilePath; // selected patch file
	int totalLength; // used data space
	int frameWidth; // time line frame spacing


	int popupFrameCount; // notification timer

	byte[] liveControlData; // outgoing control data

	int currentPixelUsage; // total amount of pixel icons that have been placed

	int viewGroupId; // selected group ID
	int gradientDrawMode; // gradient draw mode
	int startX, startY; // gradient draw start point

	boolean showImageHandles; // keeps track if user is dragging the image
						// resize handle
	int draggedImageHandle; // 1 TL, 2 TR, 3 BR, 4 BL, 5 centre, 0 none
	int imageX, imageY; // x-y of where to render image (top left)
	int lastDragX, lastDragY; // last drag position
	int imageWidth, imageHeight; // image width and height
	float uploadProgress; // upload progress ratio


	// gradient guide line points

	// Frames

	// ToolBar
	// Fonts

	// IMAGES

	// TEMPORARY Images

	// BUFFERS
	// DropDowns

	// TABS
	// Buttons

	// SLIDERBARS

	public void draw() {
		background(cBackgroundColor);
		// Everything after this line is laid out in the 800x600 coordinate space.
		scale(scaleFactor, scaleFactor);

		stroke(cBorderColor); // dark grey
		strokeWeight(2);

		line(125, 30, 125, 600);
		line(0, 30, 800, 30);
		line(0, 80, 125, 80);

		noStroke();

		// Drawing is scaled by scaleFactor, so hit tests use mouse positions mapped back to the
		// 800x600 layout. At a width of 1280 the scale is 1.6 and mouseX 640 becomes 400.
		mouseXPos = round(mouseX / scaleFactor);
		mouseYPos = round(mouseY / scaleFactor);

		image(fullNameImg, 3, 3, fullNameImg.width, fullNameImg.height);
		textAlign(LEFT);
		fill(cWorkspaceFont); // white
		textSize(12);
		if (connectionMode == 0) {
			text("Status:\n" + statusText, 5, 50);
		} else if (connectionMode == 1) {
			text("Status:\nTCP\n" + ipAddress + ":" + portNumber, 5, 50);
		}
		DeviceConnect.display();

		// User is dragging the background image
		if (showImageHandles == true && draggedImageHandle > 0) {
			int newWidth = 0;
			int newHeight = 0;
			switch (draggedImageHandle) {
			case 1:
				newWidth = (mouseXPos - lastDragX);
				newHeight = (mouseYPos - lastDragY);
				// subtract
				newWidth = imageWidth - newWidth;
				newHeight = imageHeight - newHeight;
				imageWidth = newWidth;
				imageHeight = newHeight;
				// Adjust so it won't jump
				lastDragX = mouseXPos;
				lastDragY = mouseYPos;
				// The image origin follows the mouse, shifted by (130, 35) where
				// GraphicLayoutBuffer is placed on screen, so the origin is in buffer coordinates.
				imageX = mouseXPos - 130;
				imageY = mouseYPos - 35;
				break;
			case 3:

				newWidth = (lastDragX - mouseXPos);
				newHeight = (lastDragY - mouseYPos);
				// subtract
				newWidth = imageWidth - newWidth;
				newHeight = imageHeight - newHeight;
				imageWidth = newWidth;
				imageHeight = newHeight;
				// adjust so it won't jump
				lastDragX = mouseXPos;
				lastDragY = mouseYPos;

				break;

			case 5: // entire picture was picked up
				newWidth = (lastDragX - mouseXPos);
				newHeight = (lastDragY - mouseYPos);
				lastDragX = mouseXPos;
				lastDragY = mouseYPos;
				imageX -= newWidth;
				imageY -= newHeight;
				imageWidth -= newWidth;
				imageHeight -= newHeight;
				break;
			}

			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.background(cBackgroundColor);
			handlerDrawImageHandles();
			// The drawn size comes from the handle positions plus 10, not from imageWidth/imageHeight.
			// Handles at x 100 and 300 give a width of 210.
			GraphicLayoutBuffer.image(graphicImg, imageX, imageY, ImageHandleTR.xpos - ImageHandleTL.xpos + 10,
					ImageHandleBL.ypos - ImageHandleTR.ypos + 10);
			handlerDrawImageHandles();
			GraphicLayoutBuffer.endDraw();
		}

		// The left tool tabs exist only on menu tabs 0 and 1.
		if (menuTabIndex == 0 || menuTabIndex == 1) {
			// Tabs and Tab Contents
			fill(cBorderColor); // dark grey
			rect(0, 80, 125, 60);
			ToolTabs[0].display();
			ToolTabs[1].display();
			ToolTabs[2].display();
			ToolTabs[3].display();
			// Tabs MAIN
			switch (toolTabIndex) {
			case 0: // 0 = Main Menu
				stroke(cBorderColor); // dark grey
				strokeWeight(2);
				line(0, 350, 125, 350);
				noStroke();
				textSize(11);
				text("Single - RGB - RGBW", SeqCheckBoxes[0].xpos - 10, SeqCheckBoxes[0].ypos - 5);
				textAlign(CENTER);
				textSize(14);
				text("Speed: ", 62, SequenceSpeedObject.ypos - 5);
				text(UserSequences[selectedSequence].UserID + "\nID #" + selectedSequence, 62, 160);
				text("Num. of Pixels:\nNOT\nIMPLEMENTED", 62, 370);
				text("Extended\n", 62, 465);
				text("Transition In:", 62, SeqTransistionDD.ypos - 5);
				text("Play Mode:", 62, PlayModeDD.ypos - 5);
				textAlign(LEFT);
				text("Intensity: ", 5, TXTFSeqIntensity.ypos + 20);
				for (int i = 0; i != SeqCheckBoxes.length; i++) {
					SeqCheckBoxes[i].display();
				}
				TXTFSeqIntensity.display();
				SequenceSpeedObject.display();
				SequenceModeDD.display();
				PacketCloneDD.display();
				SeqTransistionDD.display();
				PlayModeDD.display();
				break;
			case 1:
				StartValReset.display();
				GradientGenerate.display();
				GradientForward.display();
				GradientReverse.display();
				GradientStepsSlider.display();
				MainToolsAllSame.display();
				GraphicFuncPaintButton.display();
				MainToolsColorGroup.display();
				// BACKGROUND FOR POSITION
				for (int i = 0; i != PaintRects.length; i++) {
					// The highlight goes down before the rect so it shows as a 2 px border around
					// the selected color.
					if (PaintRectID == i) {
						fill(cColButtonsHL);
						rect(PaintRects[i].xpos - 2, PaintRects[i].ypos - 2, PaintRects[i].bWidth + 4,
								PaintRects[i].bHeight + 4);
					}
					PaintRects[i].display();
				}
				GradientDrawSlider.display();
				GradientDrawRadialButton.display();
				GradientDrawLinearButton.display();
				fill(255);
				textSize(14);
				textAlign(LEFT);
				// The slider stores hundredths, so 150 displays as 1.5.
				text("Adjust: " + (float) GradientDrawSlider.Value / 100, 5, GradientDrawSlider.ypos - 5);
				text("Offset\nGeneration: " + GradientStepsSlider.Value, 10, GradientStepsSlider.ypos - 20);
				textAlign(CENTER);
				text("Start Value\nTools:", 62, 335);
				textSize(18);
				text("Main Tools:", 62, 165);
				break;
			case 2: // Frame TOOLS AND OPTIONS
				CopyFrameButton.display();
				PasteFrameButton.display();
				for (int i = 0; i != FrameCheckBoxes.length; i++) {
					FrameCheckBoxes[i].display();
				}
				TextFields[0].display();
				TextFields[6].display();
				textSize(12);
				textAlign(CENTER);
				fill(cWorkspaceFont);
				text("Single-RGB-RGBW", 62, FrameCheckBoxes[0].ypos - 10);
				textSize(14);
				text("Slide Value:", 62, TextFields[0].ypos - 5);
				text("Color Swap:", 62, FrameColorSwapDD.ypos - 5);
				text("Frame Sequence:", 62, FrameToolsDD.ypos - 5);
				text("Frame Speed:", 62, TextFields[6].ypos - 5);
				text("Special Frame\nOptions:", 62, 260);
				textSize(18);
				text("Slide Options", 62, TextFields[0].ypos - 30);
				text("Frame Tools:\nFrame " + (currentFrameIndex + 1), 62, 165);
				FrameToolsDD.display();
				FrameColorSwapDD.display();
				break;
			case 3: // LED Group Selection
				MouseIconPlace.display();
				MouseIconRemove.display();
				MouseIconReset.display();
				EnableGroupMode.display();
				IconToolGroupIDDec.display();
				IconToolGroupIDInc.display();
				// text
				fill(255);
				textAlign(CENTER);
				textSize(18);
				// Group IDs are stored from 0 and shown from 1.
				text(FunctionGroupIDNum + 1, 62, IconToolGroupIDDec.ypos + 20);
				text("LED Icon\nTool Options:", 62, 165);
				textSize(14);
				text("Icon Placement:", 62, MouseIconPlace.ypos - 10);
				text("Enable Group\nAssignment:", 62, EnableGroupMode.ypos - 25);
				text("Assigned\nGroup ID:", 62, IconToolGroupIDDec.ypos - 30);
				break;
			}
		}
		for (int i = 0; i != MenuTabs.length; i++) {
			MenuTabs[i].display();
		}
		// PROCESSING SLIDERS
		if (sliderSelected == true) {
			HandleSliders(true);
		}

		switch (menuTabIndex) {
		case 0: // GRAPHIC LAYOUT TOOL
			DisplayFrameButtons();
			// Sequence index 0 means no sequence yet; real sequences start at 1. The break also
			// skips the guide lines and icon tooltips.
			if (selectedSequence == 0) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Please connect a device or\nload a device file to create a Sequence.", 400, 270);
				textAlign(LEFT);
				break;
			} else if (frameToolsMode == 3 || frameToolsMode == 6) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Frame is Set as Slide. Edit Variables on Left Side Menu.", 400, 270);
				textAlign(LEFT);
			} else {
				if (UserSequences[selectedSequence].SeqMode == modeLinked) {
					handlerDrawLinkedBuffer();
				} else {
					image(GraphicLayoutBuffer, 130, 35, GraphicLayoutBuffer.width, GraphicLayoutBuffer.height);
				}
			}

			// Draw gradient guide lines.
			if (GradientDrawInit == true) {
				stroke(255);
				strokeWeight(2);
				switch (gradientDrawMode) {
				case 1:
					line(startX, startY, mouseXPos, mouseYPos);
					// now the cross section
					float maxDistX = dist(startX, 0, mouseXPos, 0);
					float maxDistY = dist(0, startY, 0, mouseYPos);
					stroke(cBorderColor);
					if (mouseXPos > startX) { // greater than
						if (mouseYPos > startY) {
							line(startX, startY, startX - maxDistX, startY - maxDistY);
						} else {
							line(startX, startY, startX - maxDistX, startY + maxDistY);
						}
					} else { // less than
						if (mouseYPos > startY) {
							line(startX, startY, startX + maxDistX, startY - maxDistY);
						} else {
							line(startX, startY, startX + maxDistX, startY + maxDistY);
						}
					}
					break;

				case 2:
					line(startX, startY, mouseXPos, mouseYPos);
					stroke(0);
					// Case 2 draws a segment through the start point perpendicular to the drag
					// line, as long as the drag on each side. A start of (100,100) and a mouse at
					// (130,140) give (140,70) and (60,130).
					X1 = startX + (mouseYPos - startY);
					Y1 = startY + (startX - mouseXPos);
					X2 = startX + (startY - mouseYPos);
					Y2 = startY + (mouseXPos - startX);
					line(X1, Y1, X2, Y2);

					// secondary
					X3 = mouseXPos + (mouseYPos - startY);
					Y3 = mouseYPos + (startX - mouseXPos);
					X4 = mouseXPos + (startY - mouseYPos);
					Y4 = mouseYPos + (mouseXPos - startX);

					break;
				}
				noStroke();
			}

			// Only icons in the selected group show a label: ChanID + 1 in black offset by one
			// pixel, then the 1-based icon number in white. Any exception from an icon is ignored.
			for (int i = 0; i != currentPixelUsage; i++) {
				try {
					if (PixelIcon[i].over() == true) {
						if (PixelIcon[i].GroupID == viewGroupId) {
							textSize(14);
							fill(0);
							text(PixelIcon[i].ChanID + 1, mouseXPos + 1, mouseYPos + 1);
							fill(255);
							text(i + 1, mouseXPos, mouseYPos);
						}
					}
				} catch (Exception e) {
				}
			}

			break;
		case 1: // TIME LINE TOOL
			if (selectedSequence == 0) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Please connect a device or\nload a device file to create a Sequence.", 400, 270);
				textAlign(LEFT);
			} else if (UserSequences[selectedSequence].SeqMode == modeLinked) {
				handlerDrawLinkedBuffer();
			} else if (UserSequences[selectedSequence].SeqMode == modePov) {
				POVModeButton.display();
				for (int i = 0; i != POVOptionButtons.length; i++) {
					POVOptionButtons[i].display();
				}
				image(povButtonsImgs[3], POVOptionButtons[3].xpos, POVOptionButtons[3].ypos);
				image(povButtonsImgs[2], POVOptionButtons[2].xpos, POVOptionButtons[2].ypos);
				image(povButtonsImgs[1], POVOptionButtons[1].xpos, POVOptionButtons[1].ypos);
				image(povButtonsImgs[0], POVOptionButtons[0].xpos, POVOptionButtons[0].ypos);
				textSize(14);
				text(cPOVDescriptionsSecond[UserSequences[selectedSequence].POVOptionIndex] + "\n"
						+ cPOVDescriptions[UserSequences[selectedSequence].POVOptionIndex], 140, 555, 520, 100);
				fill(255);
				textSize(14);
				text("Point of Vision(POV) Mode: ", 140, 55);
				textSize(12);
				text("View Width: " + POVGraphicBuffer.width + " View Height: " + POVGraphicBuffer.height
						+ "\nImage Width:" + POVImg.width + " Image Height: " + POVImg.height, 460, 50);
				text("P.O.V. Usage Mode:\nAllows a gap/empty space to be placed between frames.\nMakes it look like a grid instead of streaks.",
						POVModeDD.xpos, POVModeDD.ypos - 35);

				try {
					image(POVBuffer, 130, 150, 665, 400);
				} catch (Exception e) {
					AppendLogFile("Null Pointer on POVBuffer");
				}
				POVModeDD.display();
			} else {
				for (int i = 0; i != TimeLineFrameButtons.length; i++) {
					TimeLineFrameButtons[i].display();
				}
				noStroke();
				textFont(fNormal, 48);
				textSize(14);
				fill(255);
				// The visible 670x475 window of the time line starts at the scroll offset timeLineValue.
				TempImgTimeLine = TimeLineBuffer.get(0, timeLineValue, 670, 475);
				image(TempImgTimeLine, 135, 65, TempImgTimeLine.width, TempImgTimeLine.height);
				TimeLineScrollBar.display();
				// SeqFrameAmount + 1 dividers mark both edges of every frame. With 3 frames at a
				// spacing of 100 they sit at x 170, 270, 370 and 470.
				for (int q = 0; q != UserSequences[selectedSequence].SeqFrameAmount + 1; q++) {
					noStroke();
					fill(255);
					rect(170 + (frameWidth * q), 60, 1, 475);
				}
				DisplayFrameButtons();
			} // end outer if
			break;
		case 2: // CONNECTIVITY TOOL
			// Each index row is 80 px tall and the scroll value counts rows, so a value of 2
			// starts the view at y 160.
			TempImgIndex = ConnectionScrollBuffer.get(0, IndexScrollBar.Value * 80, 180, 580);
			image(TempImgIndex, 596, 35, TempImgIndex.width, TempImgIndex.height);
			for (int i = 0; i != ConnectionButtons.length; i++) {
				ConnectionButtons[i].display();
			}
			IndexScrollBar.display();
			HardwarePrevIcon.displaySq();
			IdleSequenceIcon.displaySq();
			IntensityOverrideCheckBox.display();

			TextFields[14].display();
			fill(cWorkspaceFont);
			textSize(18);
			text("User Settings and Upload:", 135, 110);
			text("Upload To Device:", 135, 440);
			// TEXT // LABELS
			textSize(14);
			text("Hardware Preview:", HardwarePrevIcon.xpos - 10, HardwarePrevIcon.ypos - 10);
			text("Global Intensity(%):", TextFields[14].xpos - 30, TextFields[14].ypos - 5);
			text("Idle Sequence:", IdleSequenceIcon.xpos + 5, IdleSequenceIcon.ypos - 10);
			text("Use Per\nSequence\nIntensity:", IntensityOverrideCheckBox.xpos - 80, IntensityOverrideCheckBox.ypos - 10);
			textSize(12);
			text("Select which sequences you wish to upload to the controller and the order they will be selected when pressing the device's button(s)\nUsage: Click and drag a Sequence Icon over to the Linker area, and drop it onto a already placed Icon or onto the Add an Icon",
					135, 120, 450, 500);
			text("Complete Your Color Sequences and Create the Index to the left. When ready, click 'Upload Sequences and Index' button. To upload Configurations(options on Hardware Tab), press the 'Upload Configurations' button.",
					135, 450, 450, 500);

			text("(Intensity Affected By\nGlobal Setting Below)", HardwarePrevIcon.xpos - 5, HardwarePrevIcon.ypos + 85);
			text("(Click to Select)", IdleSequenceIcon.xpos + 10, IdleSequenceIcon.ypos + 85);

			// ITEMIZE UPLOAD DISPLAY
			if (TransmissionInProgress == true) {
				fill(cBackgroundColor, 128);
				rect(0, 0, 800, 600);

				stroke(cColButtonsHL);
				strokeWeight(4);
				fill(cBackgroundColor);
				rect(250, 260, 300, 115);

				stroke(255);
				fill(0);
				strokeWeight(2);
				rect(270, 305, 260, 25);

				textFont(fDigital, 48);
				textSize(48);
				fill(255);
				text("Upload In Progress:", 265, 290);
				textFont(fNormal, 48);
				noStroke();
				UploadProgressCancel.display();
				// Progress is bytes sent over the total rounded up to whole device blocks. With a
				// total of 1000, a block size of 256 and 512 sent: ceil(3.9) * 256 = 1024, so the
				// ratio is 0.5, which gives parseInt(0.5 * 21) = 10 segments.
				uploadProgress = ((float) totalSentCount / (ceil((float) uploadLength / device.CurrentBlockSize) * device.CurrentBlockSize));
				if (totalSentCount > 10) {
					// At most 21 segments 12 px apart fit the 260 px bar; the last one spans x 515
					// to 523. Nothing is drawn until more than 10 bytes are sent.
					for (int i = 0; i != parseInt(uploadProgress * 21); i++) {
						// HSB with range 25 makes the hue walk 0..20 across the segments. The mode
						// must go back to RGB 255 after the loop or every later fill is read as
						// HSB.
						colorMode(HSB, 25);

						fill(i, 25, 25);
						rect(275 + (i * 12), 310, 8, 16, 6);
					}
					colorMode(RGB, 255);
				}
			}
			try {
				// Seven visible rows; row i is hit between y 40 + 80i and 110 + 80i, and only for
				// filled slots. Row i shows the sequence in index slot i + scroll. Out-of-range
				// lookups are swallowed.
				for (int i = 0; i != 7; i++) {
					if (mouseXPos >= 656 && mouseXPos <= 766 && mouseYPos >= (35 + (5 + i * 80))
							&& mouseYPos <= (105 + (5 + i * 80)) && i + IndexScrollBar.Value <= indexPointer) {
						textSize(14);
						fill(255);
						text("Length: "
								+ UserSequences[indexMap[i + IndexScrollBar.Value]].Length,
								mouseXPos + 1, mouseYPos + 1);
						fill(200, 0, 0);
						text("Length: "
								+ UserSequences[indexMap[i + IndexScrollBar.Value]].Length,
								mouseXPos, mouseYPos);
					}
				}
			} catch (Exception e) {
			}
			// Horizontal Line
			stroke(cBorderColor); // dark grey
			strokeWeight(2);
			line(125, 410, 596, 410);
			line(125, 80, 596, 80);
			noStroke();
			break;
		case 3: // SOFTWARE SETTING OPTIONS
			for (int i = 0; i != SoftwareButtons.length; i++) {
				SoftwareButtons[i].display();
			}
			for (int i = 0; i != SoftwareCheckBox.length; i++) {
				SoftwareCheckBox[i].display();
			}
			TextFields[3].display();
			TextFields[11].display();
			UserChannelsSlider.display();
			PixelAmountObject.display();

			IconLayoutAdvancedMode.display();
			image(auroraLogoImg, 145, 45, 120, 140);
			fill(cWorkspaceFont); // white
			textSize(16);
			textAlign(CENTER);
			text("Click the function button then click on an Icon to the right.", 600, 195, 200, 240);
			textAlign(LEFT);

			text("Default User Channel Amount: " + userChannelCount + " out of " + device.Channels,
					UserChannelsSlider.xpos, UserChannelsSlider.ypos - 20);

			text("Written in Proccesing\nwww.Processing.org", 290, 60);
			text("Software Version: 1\nSoftware Revision: " + cRevisionIDstr[9], 290, 150);

			text("Graphic Layout\nImage Options:", 140, 425);
			text("Window Size:", 5, 100);

			text("Graphic Layout Options:", 290, 420);
			textSize(12);
			textAlign(RIGHT);
			text("Small:\n\nMedium:\n\nLarge:", 755, 450);

			textAlign(LEFT);
			textSize(14);
			text("Selected Patch File: " + displayFilePath, 295, 595);
			text("LED Icon Size:", 700, 425);
			text("Advanced Layout Mode", IconLayoutAdvancedMode.xpos + 25, IconLayoutAdvancedMode.ypos + 15);
			text("(Native)", SoftwareButtons[11].xpos + 20, SoftwareButtons[11].ypos + 40);

			textSize(12);
			text("Updates and Information: www.vendor.example/app\nCopyright\u00A9 2016 Example Devices, LLC",
					140, 200);

			textSize(16);
			text("Group Function ID:", LayoutGroupDec.xpos - 20, LayoutGroupDec.ypos - 10);

			text("Pixel Icon Amount:", PixelAmountObject.xpos - 20, PixelAmountObject.ypos - 10);

			textSize(20);
			text(FunctionGroupIDNum + 1, LayoutGroupDec.xpos + 45, LayoutGroupDec.ypos + 20);

			image(fullNameRGB, 130, 235, 350, 90);
			ImageRemoveButton.display();
			ImagePlaceButton.display();
			ImageResizeButton.display();
			ImageResetButton.display();
			LayoutGroupInc.display();
			LayoutGroupDec.display();
			ShapeOptionsDD.display();
			stroke(cBorderColor);
			strokeWeight(2);
			line(280, 400, 280, 600);
			line(125, 400, 800, 400);

			line(600, 30, 600, 400);
			line(125, 225, 600, 225);
			line(600, 145, 800, 145);
			line(125, 320, 600, 320);
			noStroke();

			break;
		case 4: // HARDWARE CONNECTION
			for (int i = 0; i != COMButtons.length; i++) {
				COMButtons[i].display();
			}
			float tempUsage = (float) totalLength / device.DataSpace * 100;
			DeviceWebpage.display();
			RequestConfigurations.display();
			EnterBootloaderButton.display();
			OpenTCPButton.display();
			HardwareTabUploadConfigurations.display();
			// This check runs every frame on this tab, so the port buttons are rebuilt whenever
			// the serial port count changes.
			if (COMButtons.length != Serial.list().length) {
				AppendLogFile("COM LENGTHS: " + COMButtons.length + " : " + Serial.list().length);
				InitCOMButtons();
			}
			if (device.BasicVersion > 0) {
				int tempHold = 0;
				// Starts at 1 to skip the placeholder at index 0.
				for (int i = 1; i != UserSequences.length; i++) {
					tempHold += UserSequences[i].SeqFrameAmount;
				}
				// In basic mode usage is frames stored over the frames that fit. A DataSpace of
				// 3000 with 30 channels fits 100 frames, so 25 frames is 25%.
				tempUsage = (float) tempHold / ((float) device.DataSpace / (float) device.Channels);
				tempUsage *= 100;
			}

			// show text
			textSize(16);
			fill(cWorkspaceFont); // white
			textAlign(LEFT);
			text(device.Name, 140, 55);
			textSize(14);
			textLeading(20);
			try {
				// A firmware version above 100 is shown as unverified minus 100, e.g. 103 shows
				// "Unverified-3". A revision index outside cRevisionIDstr throws and the whole
				// block is skipped.
				if (device.FirmwareVersion > 100) {
					text("Hardware Version: " + device.HardwareVersion + "\nFirmware Version: Unverified-"
							+ (device.FirmwareVersion - 100) + cRevisionIDstr[device.FirmwareRevision]
							+ "\nMax Channels: " + device.Channels + "\nMemory Space: " + device.MemorySpaceString, 135, 80);
				} else {
					text("Hardware Version: " + device.HardwareVersion + "\nFirmware Version: " + device.FirmwareVersion
							+ cRevisionIDstr[device.FirmwareRevision] + "\nMax Channels: " + device.Channels
							+ "\nMemory Space: " + device.MemorySpaceString, 135, 80);
				}
			} catch (Exception e) {
			}
			text("Bootloader Version: ", 320, 80);
			text("Usage: " + nfs(tempUsage, 1, 2) + "%", 320, 140);

			textAlign(CENTER);
			text("TCP/IP: ", 65, 100);
			text("Select\nCOM Port: ", 65, 160);

			// New labels
			textSize(20);
			textAlign(LEFT);
			text("Device Configurations", 140, 180);

			for (int i = 0; i != InputModule.length; i++) {
				InputModule[i].display();

			}
			// The open dropdown is drawn after the modules so it covers them.
			if (DropDownPointer.Selected == true) {
				DropDownPointer.display();
			}

			// Boundary Line
			stroke(cBorderColor); // dark grey
			strokeWeight(2);
			line(125, 150, 800, 150);
			// memory usage bar
			fill(0, 255, 0);
			rect(440, 125, 140, 15);
			fill(255, 0, 0);
			// 1.4 px per percent fills the 140 px bar at 100%, so 50% is 70 px. Above 100% the red
			// bar runs past the green one.
			rect(440, 125, round(tempUsage * 1.4f), 15);

			break;
		}
		if (menuTabIndex == 0 || menuTabIndex == 1) {
			image(sequencesImg, 675, 0, sequencesImg.width, sequencesImg.height);
		}

		// Index 0 means no overlay menu.
		if (activeMenu > 0) {
			fill(cBackgroundColor, 128);// Transiluscent
			rect(0, 0, 800, 600);
			OverlayMenus[activeMenu].display();
		}
		if (colorSelectorOpen == true) {
			ColorSelector.display();
		}

		// DISPLAY DRAG LAST
		if (DraggingIndicator == true) {
			DisplayDragIndicator();
		}

		if (liveDataChanged == true) {
			// slider values are sent to the device
			if (LiveControlCheckBox[3].Selected == true) { // 16 BIT
				// 16 bit mode sends two bytes per channel, high byte first, e.g. 0x1234 goes out
				// as 0x12 then 0x34. ControlSliders must hold at least userChannelCount entries.
				liveControlData = new byte[userChannelCount * 2];
				int xx = 0;
				for (int i = 0; i != userChannelCount; i++) {
					liveControlData[xx] = (byte) ((ControlSliders[i].Value >> 8) & 0xFF); // byte1
					liveControlData[xx + 1] = (byte) (ControlSliders[i].Value & 0xFF); // byte2
					xx += 2;
				}
			} else { // 8 BIT
				liveControlData = new byte[userChannelCount];
				for (int i = 0; i != userChannelCount; i++) {
					// The cast keeps only the low 8 bits, so a value of 300 is sent as 44.
					liveControlData[i] = (byte) ControlSliders[i].Value;
				}
			}
			try {
				if (connectionMode == 0) { // COM PORT
					myPort.write(liveControlData);
				} else if (connectionMode == 1) { // TCP
					TCPClient.write(liveControlData);
				}
			} catch (Exception e) {
				AppendLogFile("Port Not Open");
			}
			// The flag is cleared even when the write threw, so a failed send is not retried.
			liveDataChanged = false;
		}

		// The counter runs in draw frames, not time. A pending command timeout takes priority; the
		// configuration acknowledge only counts down when no command is pending.
		if (waitingForCommandReply == true && commandTimeout > 0) {
			commandTimeout--; // happens each loop
			if (commandTimeout == 0) {
				AppendLogFile("Command Request Timed Out");
				// Kill the opened port
				if (connectionMode == 0) {
					CloseCOMPort();
				} else if (connectionMode == 1) {
					CloseTCP();
				}
				statusCode = 6;
				WaitForAckFlag = false;
				TransmissionInProgress = false;
				waitingForConfigAck = false;
			}
		} else if (waitingForConfigAck == true && commandTimeout > 0) {
			commandTimeout--;
			if (commandTimeout == 0) {
				waitingForConfigAck = false;
				AppendLogFile("WaitingForConfigAck not Acknowledged");
				statusCode = 7;
			}
		}

		if (statusCode > 0) {
			// pushStyle/popStyle keeps the digital font and stroke from leaking into later
			// drawing.
			pushStyle();
			fill(cBackgroundColor, 128);
			rect(0, 0, 800, 600);

			textAlign(CENTER);
			textFont(fDigital, 48);
			textSize(48);

			stroke(cColButtonsHL);
			strokeWeight(4);
			fill(cBackgroundColor);
			// The box is the text width plus 20 px, centered on x 400.
			int tempStrW = parseInt(textWidth(cNotificationText[statusCode])) + 20;
			rect(400 - (tempStrW / 2), 250, tempStrW, 80);
			fill(255);
			text(cNotificationText[statusCode], 400, 300);
			popStyle();
			popupFrameCount++;
			// A notification stays up for 30 draw frames, then the index and timer reset together.
			if (popupFrameCount == 30) {
				statusCode = 0;
				popupFrameCount = 0;
			}
		}

		if (confirmBoxId > 0) {
			fill(cBackgroundColor, 128);
			rect(0, 0, width, height);
			fill(cBorderColor);
			stroke(cColButtonsHL);
			strokeWeight(3);
			rect(280, 240, 240, 120, 20);
			fill(0);
			textSize(14);
			textAlign(CENTER);
			// specific case
			if (confirmBoxId == 2) {
				text(cConfirmBoxText[confirmBoxId] + UserSequences[pendingSequenceId].UserID + "?",
						290, 250, 220, 100);
			} else {
				text(cConfirmBoxText[confirmBoxId], 290, 250, 220, 100);
			}
			textAlign(LEFT);
			ConfirmButtonYes.display();
			ConfirmButtonNo.display();
		}
		if (windowWidth != width || windowHeight != height) {

			AppendLogFile("Window Resized to: " + width + " : " + height + " from " + windowWidth + " : " + windowHeight);
			if (width < 480) {
				width = 480;
				windowWidth = width;
			}
			// The height is always width / 4 * 3 in integer math, e.g. 1024 gives 768 and 1022
			// gives 765. If the display is too short for that, 1280 is tried, then 800.
			if (displayHeight < ((width / 4) * 3)) {
				width = 1280;
				if (displayHeight < ((width / 4) * 3)) {
					width = 800; // should fit on most monitors
				}
			}
			// The 4:3 content size is set first so that the frame insets can be added on top of it
			// in the second setSize.
			surface.setSize(width, ((width / 4) * 3));
			insets = frame.getInsets();
			// add the window insets
			surface.setSize(width + (insets.left + insets.right), height + (insets.top + insets.bottom));
			windowHeight = height;
			windowWidth = width;
			SaveSoftwareConfigFile();
			// The new scale takes effect on the next frame; this frame was already drawn with the
			// old one. A width of 1280 gives 1.6.
			scaleFactor = width / 800.0f;
		}
	}


  //// DROPDOWN LABEL SETS

  //// IO HANDLER SETUP STORAGE SPACE

  String selectedFilePath;          //file path picked in the file dialog

  int fileDialogMode;               //selects what fileSelected() does with the picked file

  boolean stopOnOutdated;           //raise an error when the device firmware is out of date

  //error control register

  int colorSliderMax;

  int modulePlaceX;                  //origin of the spawning tile point x
  int modulePlaceY;                  //origin of the spawning tile point y
  int deadAreaX;
  int deadAreaY;
  int deadAreaSize;

  //// Device objects



  boolean hasBackgroundImage;

  //// GUI objects

  public void QuickSaveFunciton() {
    SaveUserSequencesFile("saves" + File.separator + "quicksave.txt");
  }

  /**---------------------------------------------------------------------------
   Load the device description file matching the connected hardware ID,
   firmware version and revision, and set up the GUI for its features
   ---------------------------------------------------------------------------*/
  public void LoadDeviceFile() {
    //Read the list of available revisions for this hardware
    String BuildString = "devices" + File.separator + device.HardwareID + "-nled-contr-revs.txt";
    String[] lines = loadStrings(BuildString);
    String[] WorkString = new String[30];

    //compared against stored firmware values
    BuildString = "";
    for (int i=0; i != lines.length; i++) {
      // Each revision list line holds the firmware version in column 0 and the revision in column
      // 1; line 0 is the one used as the most recent build.
      WorkString = split(lines[i], '\t');
      AppendLogFile(parseInt(WorkString[0]) + " : " + parseInt(WorkString[1]));

      if (parseInt(WorkString[0]) == device.FirmwareVersion) {
        // Only the first line is checked for a newer device revision: a device ahead of the newest
        // listed revision of its version loads that newest file instead of finding no match.
        if (parseInt(WorkString[1]) < device.FirmwareRevision && i == 0) {
          //device revision is newer than the newest local file
          AppendLogFile("Revison higher than local " + device.FirmwareRevision);
          BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
          break;

          //version and revision must be a strict match
        } else if (parseInt(WorkString[1]) == device.FirmwareRevision) {
          AppendLogFile("REVISION FOUND with " + i);
          BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
          break;
        }
      }
    }

    //DEFAULT REFERENCE TO MOST RECENT BUILD
    if (BuildString.equals("")) {
      AppendLogFile("Device File For V. & Rev. Not Found - Using Most Recent Version");

      lines = loadStrings("devices" + File.separator + device.HardwareID + "-nled-contr-revs.txt");
      WorkString = split(lines[0], '\t');
      BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
    }


    AppendLogFile("LoadDeviceFile() - " + BuildString);
    lines = loadStrings(BuildString);

    // From here every field sits in column 1 of its own line, in a fixed order, so inserting or
    // dropping a line in the device file shifts every field after it.
    int LinePointer = 1;          //line zero is the header

    //product name
    WorkString = split(lines[LinePointer++], '\t');
    device.Name = WorkString[1];

    //skip the next line
    LinePointer++;

    //firmware version
    WorkString = split(lines[LinePointer++], '\t');
    // The revision counts only within the same version. confirmBoxId is only set when
    // stopOnOutdated is true.
    int listedVersion = parseInt(WorkString[1]);
    if (device.FirmwareVersion < listedVersion) {
      AppendLogFile("FIRMWARE OUTDATED " + parseInt(WorkString[1]) + " vs " + device.FirmwareVersion);
      if (stopOnOutdated == true) 
        confirmBoxId = 8;   //firmware out of date
    }

    //firmware revision
    WorkString = split(lines[LinePointer++], '\t');
    if (device.FirmwareVersion == listedVersion && device.FirmwareRevision < parseInt(WorkString[1])) {
      AppendLogFile("FIRMWARE REVISION OUTDATED " + parseInt(WorkString[1]) + " vs " + device.FirmwareRevision);
      if (stopOnOutdated == true) 
        confirmBoxId = 8;   //firmware out of date
    }

    //channels
    WorkString = split(lines[LinePointer++], '\t');
    device.Channels = parseInt(WorkString[1]);

    //dataspace
    WorkString = split(lines[LinePointer++], '\t');
    device.DataSpace = parseInt(WorkString[1]);

    //block byte size of the device
    WorkString = split(lines[LinePointer++], '\t');
    device.IndexBlockSize = parseInt(WorkString[1]);

    //HPV and sequence memory block sizes, if given on the same line
    try {
      device.HPVBlockSize = parseInt(WorkString[2]);
      device.SeqMemoryBlockSize = parseInt(WorkString[3]);
    }
    catch(Exception e)
    {
      AppendLogFile("Error loading block sizes, using single value");
      device.CurrentBlockSize = device.IndexBlockSize;    
      device.HPVBlockSize = device.CurrentBlockSize; 
      device.SeqMemoryBlockSize = device.CurrentBlockSize;
    }

    //erase block size
    WorkString = split(lines[LinePointer++], '\t');
    device.EraseBlockSize = parseInt(WorkString[1]); 

    //hardware preview space
    WorkString = split(lines[LinePointer++], '\t');
    device.HPVSpace = parseInt(WorkString[1]);

    //supports linked mode
    WorkString = split(lines[LinePointer++], '\t');
    device.LinkedSupport = parseBoolean(WorkString[1]);

    //has current correction
    WorkString = split(lines[LinePointer++], '\t');
    device.CurrentCorrection = parseBoolean(WorkString[1]);

    //even data flag
    WorkString = split(lines[LinePointer++], '\t');
    device.EvenDataFlag = parseBoolean(WorkString[1]);

    //16bit capable
    WorkString = split(lines[LinePointer++], '\t');
    device.Bit16Capable = parseBoolean(WorkString[1]);

    //processes 16bit color
    WorkString = split(lines[LinePointer++], '\t');
    device.Bit16Processor = parseBoolean(WorkString[1]);

    //16bit serial
    WorkString = split(lines[LinePointer++], '\t');
    device.Serial16Bit = parseBoolean(WorkString[1]);

    //Serial Fill Upper Data Flag
    WorkString = split(lines[LinePointer++], '\t');
    device.FillUpperData = parseBoolean(WorkString[1]);

    //Supports Global Color Shift
    WorkString = split(lines[LinePointer++], '\t');
    device.GlobalColorShift = parseBoolean(WorkString[1]);

    //supports LED Color Mode Control
    WorkString = split(lines[LinePointer++], '\t');
    device.LEDDisplayCapable = parseBoolean(WorkString[1]);

    //supports LED Indicator Control
    WorkString = split(lines[LinePointer++], '\t');
    device.LEDIndicatorCapable = parseBoolean(WorkString[1]);

    //supports RS485
    WorkString = split(lines[LinePointer++], '\t');
    device.RS485Capable = parseBoolean(WorkString[1]);

    //load basic version
    WorkString = split(lines[LinePointer++], '\t');
    device.BasicVersion = parseInt(WorkString[1]);

    //serial input
    WorkString = split(lines[LinePointer++], '\t');
    device.SerialInput = parseBoolean(WorkString[1]);

    //auto detection control
    WorkString = split(lines[LinePointer++], '\t');
    device.AutoDetection = parseBoolean(WorkString[1]);

    //power down control
    WorkString = split(lines[LinePointer++], '\t');
    device.PowerDownTimer = parseBoolean(WorkString[1]);

    //accelerometer mode
    WorkString = split(lines[LinePointer++], '\t');
    device.AccelerometerMode = parseInt(WorkString[1]);

    //supports sequence transition
    WorkString = split(lines[LinePointer++], '\t');
    device.SequenceTransition = parseBoolean(WorkString[1]);
    
    //index memory model
    WorkString = split(lines[LinePointer++], '\t');
    device.IndexMemoryModel = parseInt(WorkString[1]);
    
    //device webpage URL
    WorkString = split(lines[LinePointer++], '\t');
    device.WebpageURL = WorkString[1];

    //DMX master capable
    WorkString = split(lines[LinePointer++], '\t');
    device.DMXMasterCapable = parseBoolean(WorkString[1]);

    //read and create DMX Modes select dropdown
    WorkString = split(lines[LinePointer++], '\t');
    device.DMXModeAmt = parseInt(WorkString[1]);

    // A DMXModeAmt of 0 gives an empty label array and a dropdown with no entries. The count must
    // match the number of label lines that follow, since the loop stops only on an exact match.
    String[] tempDMXLabels = new String[device.DMXModeAmt];

    if (device.DMXModeAmt > 0) {
      for (int i=LinePointer; i != LinePointer + device.DMXModeAmt; i++) {
        WorkString = split(lines[i], '\t');
        tempDMXLabels[i-LinePointer] = WorkString[1];
      }
    }

    // device.DMXModeLabels and DMXModesDD.Labels end up referring to the same array.
    device.DMXModeLabels = new String[device.DMXModeAmt];
    device.DMXModeLabels = tempDMXLabels;

    //apply the labels to the dropdown
    DMXModesDD.Labels = tempDMXLabels;
    DMXModesDD.numStrs = device.DMXModeAmt;

    //skip past the DMX mode lines
    LinePointer += device.DMXModeAmt;

    //Load Pixel Chipset Modes for hardware
    WorkString = split(lines[LinePointer++], '\t');
    device.SelPixelType = parseInt(WorkString[1]);

    // PixelChipsetID runs parallel to the chipset dropdown labels, with the ID in column 2. With a
    // count of 0, both keep the values from the previously loaded device.
    if (device.SelPixelType > 0) {
      tempDMXLabels = new String[device.SelPixelType];
      PixelChipsetID = new int[device.SelPixelType];

      for (int i=LinePointer; i != LinePointer + device.SelPixelType; i++) {
        WorkString = split(lines[i], '\t');
        tempDMXLabels[i-LinePointer] = WorkString[1];
        PixelChipsetID[i-LinePointer] = parseInt(WorkString[2]);
      }

      PixelChipsetDD.Labels = tempDMXLabels;
      PixelChipsetDD.numStrs = device.SelPixelType;
    }

    //basic sequence settings by core version
    if (device.BasicVersion > 0) {

      switch(device.BasicVersion) {
      case 1:
        device.BasicMaxSequences = 8;
        // For example, Channels 3 and DataSpace 3000 give 8*4 + 8*6 + 3000 + 1000 = 4080. Channels
        // must be nonzero here.
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);

        AppendLogFile("============" + device.BasicSeqLength + "================");
        break;

      case 2:
        device.BasicMaxSequences = 32;
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);
        break;

      case 3:
        device.BasicMaxSequences = 32;
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);

        break;
      }
    }

    //update the channel slider
    UserChannelsSlider.Maximum = device.Channels;
    UserChannelsSlider.Value = device.Channels;
    //update the textfield max
    TextFields[11].maxValue = device.Channels;
    TextFields[11].Label = "" + device.Channels;

    //Assemble DataSpace String
    if (device.DataSpace > 1000000) {
      device.MemorySpaceString = nf(device.DataSpace / (float)1048576, 1, 2) + "MB";
    } else {
      device.MemorySpaceString = nf(device.DataSpace / (float)1024, 1, 2) + "KB";
    }


    //DMX master with 16bit gets the full mode list
    if (device.DMXMasterCapable && device.Bit16Capable) {
      // Devices lacking either capability keep whatever master mode list the dropdown already
      // holds.
      MasterModeDD.Labels = cDDMasterModesMultiBit;
      MasterModeDD.numStrs = cDDMasterModesMultiBit.length;
    }

    //reset the last channel count if the hardware has changed
    if (holdHardwareID != device.HardwareID) {
      userChannelCount = device.Channels;
    }

    //rebuild the auto detect chip list
    if (device.BasicVersion == 1) {
      AutoDetectDD.Labels = cDDAutoDetectModesT2;
      AutoDetectDD.numStrs = cDDAutoDetectModesT2.length;
    } else if (device.BasicVersion == 3) {
      AutoDetectDD.Labels = cDDAutoDetectModesT3;
      AutoDetectDD.numStrs = cDDAutoDetectModesT3.length;
    }


    //color slider range by device bit depth
    if (device.Bit16Capable) {
      ColorSelectorSliders[0].Maximum = 0xFFFF;
      ColorSelectorSliders[1].Maximum = 0xFFFF;
      ColorSelectorSliders[2].Maximum = 0xFFFF;
      ColorSelectorSliders[3].Maximum = 0xFFFF;
      colorSliderMax = 0xFFFF;
    } else {
      ColorSelectorSliders[0].Maximum = 0xFF;
      ColorSelectorSliders[1].Maximum = 0xFF;
      ColorSelectorSliders[2].Maximum = 0xFF;
      ColorSelectorSliders[3].Maximum = 0xFF;
      colorSliderMax = 0xFF;
    }

    //sequence speed limit based on the basic sequence setting
    if (device.BasicVersion > 0) {
      ObjTextField[SequenceSpeedObject.ObjID].maxValue = 0xFF;
    } else {
      ObjTextField[SequenceSpeedObject.ObjID].maxValue = 0xFFFF;
    }

    //reserved index IDs for DMX and serial input
    device.DMXIndexID = 65533;
    device.SerialIndexID = 65534;
    if (device.HardwareID == 160) {
      device.DMXIndexID = 16777213;
      device.SerialIndexID = 16777214;
    }

    //default location of the tile system
    modulePlaceX = 140;
    modulePlaceY = 190;
    deadAreaX = 0;
    deadAreaY = 0;
    deadAreaSize = 0;

    //// Hide all modules before placing the supported ones
    for (int i=0; i != InputModule.length; i++) InputModule[i].Enabled = false;

    //serial input support
    if (device.SerialInput) {
      InputModule[8].PlaceTile();
    }

    //global color shift capable
    if (device.GlobalColorShift) {
      InputModule[2].PlaceTile();
    }

    //pixel chipset setup
    if (device.SelPixelType > 0) {
      InputModule[3].PlaceTile();
    }

    //accelerometer controls
    switch(device.AccelerometerMode) {
    case 1:
      InputModule[13].PlaceTile();
      InputModule[14].PlaceTile();
      InputModule[15].PlaceTile();
      break;
    }

    //DMX mode controls
    if (device.DMXModeAmt > 0) {
      InputModule[6].PlaceTile();
      InputModule[5].PlaceTile();
    }

    //DMX master mode control
    if (device.DMXMasterCapable) {
      InputModule[7].PlaceTile();
    }

    //LED Indicator On/Off
    if (device.LEDIndicatorCapable) {
      InputModule[9].PlaceTile();
    }

    //LED Color Mode Control
    if (device.LEDDisplayCapable) {
      InputModule[10].PlaceTile();
    }

    //Autodetection module
    if (device.AutoDetection) {
      InputModule[11].PlaceTile();
    }

    //RS485 module 
    if (device.RS485Capable) {
      InputModule[0].PlaceTile();
    }

    //current correction module
    if (device.CurrentCorrection) {
      InputModule[12].PlaceTile();
    }

    //power down timer
    if (device.PowerDownTimer) {
      InputModule[16].PlaceTile();
    }

    //pixel amount
    if (device.SelPixelType > 0) {
      InputModule[17].PlaceTile();
    }

    //transition settings
    if (device.SequenceTransition) {
      InputModule[18].PlaceTile();
    }

    //16 bit operation
    if (device.Bit16Capable) {
      InputModule[1].PlaceTile();
    }

    //hardware specific modules
    if (device.HardwareID == 44 || device.HardwareID == 43 && device.FirmwareRevision >= 5) {
      InputModule[21].PlaceTile();
      InputModule[20].PlaceTile();
      InputModule[19].PlaceTile();
    }

    if (device.HardwareID == 43 || device.HardwareID == 44) {
      InputModule[4].PlaceTile();
    }

    // Hardware 160 qualifies with any firmware, and hardware 148 only with version 1 from revision
    // 5.
    if (device.HardwareID == 160 || device.HardwareID == 148 && device.FirmwareVersion == 1 && device.FirmwareRevision >= 5) {
      InputModule[19].PlaceTile();
    }

    //sequence mode options for basic devices
    if (device.BasicVersion > 0) {

      FrameColorSwapDD.Status = 1;

      if (device.BasicVersion == 1) {
        SequenceModeDD.Labels = cDDSequenceModeBasic1;
        SequenceModeDD.numStrs = cDDSequenceModeBasic1.length;
      }

      // This runs after the BasicVersion 1 check, so linked support overrides that list.
      if (device.LinkedSupport) {
        SequenceModeDD.Labels = cDDSequenceModeBasic2;
        SequenceModeDD.numStrs = cDDSequenceModeBasic2.length;
      }

      IdleSequenceIcon.Status = 1;

      ConnectionButtons[4].Status = 1;
    } else {
      ConnectionButtons[4].Status = 0;
      FrameColorSwapDD.Status = 0;
    }

    //hardware preview icon state
    if (device.HPVSpace == 0) {
      HardwarePrevIcon.Status = 1;
    } else {
      HardwarePrevIcon.Status = 0;
    }
  }

  /**---------------------------------------------------------------------------
   Load the configuration file
   ---------------------------------------------------------------------------*/
  public void LoadConfigFile() {
    //load ini file
    String[] lines = loadStrings("software.ini");
    String[] WorkString = new String[6];

    //screen width and height
    WorkString = split(lines[0], '\t');
    int tempWidth = parseInt(WorkString[1]);
    WorkString = split(lines[1], '\t');
    int tempHeight = parseInt(WorkString[1]);

    surface.setSize(tempWidth, tempHeight);

    //load the baudrate
    WorkString = split(lines[3], '\t');
    baudRate = parseInt(WorkString[1]);

    //ip address
    WorkString = split(lines[4], '\t');
    ipAddress = WorkString[1];    

    //tcp/ip port
    WorkString = split(lines[5], '\t');
    portNumber = parseInt(WorkString[1]);

    //com port, opened after the baud rate, host and port are read
    WorkString = split(lines[2], '\t');
    // The port is reopened only when it differs from the current one. connectionType itself is not
    // assigned here.
    if (!WorkString[1].equals(connectionType)) {
      //open the com port if it is different
      OpenCOMPort(WorkString[1]);
    }
  }

  /**---------------------------------------------------------------------------
   Save the configuration file
   ---------------------------------------------------------------------------*/
  public void SaveSoftwareConfigFile() {
    AppendLogFile("SaveSoftwareConfigFile() - Saving software.ini");
    String[] WorkString = new String[6];

    // This order must match the line indexes read in LoadConfigFile.
    WorkString[0] = "ScreenW\t" + width;
    WorkString[1] = "ScreenH\t" + height;
    WorkString[2] = "COMPort\t" + connectionType;
    WorkString[3] = "Baud\t" + baudRate;
    WorkString[4] = "IP\t" + ipAddress;
    WorkString[5] = "Port\t" + portNumber;

    saveStrings("software.ini", WorkString);
  }

  /**---------------------------------------------------------------------------
   Callback for when a user selects a file
   ---------------------------------------------------------------------------*/
  public void fileSelected(File selection) {
    // A cancelled dialog changes no state.
    if (selection == null) {
      AppendLogFile("Window was closed or the user hit cancel.");
    } else {
      AppendLogFile("User selected " + selection.getAbsolutePath());
      selectedFilePath = selection.getAbsolutePath();
      switch (fileDialogMode) {
      case 1: 
        try {
          LoadUserSequencesFile(selectedFilePath);
        }
        catch(Exception e) { 
          // Any failure while loading sequences is reported only through confirmBoxId 6.
          confirmBoxId = 6;
        }      
        break;    
      case 2: 
        SaveUserSequencesFile(selectedFilePath); 
        break;
      case 3: 
        // The emulation file's first line carries the hardware ID in column 1. Firmware is zeroed,
        // so LoadDeviceFile usually falls back to the most recent build. Its outdated checks then
        // also trip, setting confirmBoxId 8 when stopOnOutdated is true.
        connectionType = "Emulated"; 

        //emulate the hardware ID given in the selected file
        String[] lines = loadStrings(selectedFilePath);
        device.HardwareID = parseInt(split(lines[0], '\t')[1]);
        device.HardwareVersion = 0; 
        device.FirmwareVersion = 0;            
        device.FirmwareRevision = 0;            
        LoadDeviceFile();
        break;
      case 4:   
        POVImg = loadImage(selectedFilePath);
        LoadPOVFile();
        break;
      case 5:
        graphicImgFilePath = selectedFilePath;
        graphicImg = loadImage(graphicImgFilePath);
        hasBackgroundImage = true;
        showImageHandles = true;

        //deselect the current tab
        MenuTabs[menuTabIndex].Selected = false;

        //switch to the first tab
        menuTabIndex = 0;
        MenuTabs[menuTabIndex].Selected = true;

        MenuTabs[menuTabIndex].refresh();
        break;
      case 6:
        MenuTabs[0].refresh();

        displayFilePath = selectedFilePath;

        //shorten long paths for display
        if (selectedFilePath.length() > 56) {
          displayFilePath = selectedFilePath.substring(0, 14) + "......"
            + selectedFilePath.substring(selectedFilePath.length() - 36);
        }
        ImportCustomPatch();
        break;
      }
    }
  }


	//Save File Specific
	int graphicLayoutType;

	int userSeqCount;
	

	// Device Specific
	int[] patchX = new int[0]; // no patch points until a patch is imported or a layout loaded
	int[] patchY;
	int ledTypeIndex; // Index value corresponds to the software checkboxes


	//Saved Graphical Info


	//Objects

	
	



	/**
	 * Reads a tab-separated save file one line at a time. Line 0 is the header, then each
	 * sequence's lines, then the index line, the optional map lines and the optional group line.
	 * The reads must follow the order the lines were written, because lineIndex only moves
	 * forward.
	 */
	public void LoadUserSequencesFile(String location) {
		AppendLogFile("LoadUserSequencesFile() - Loading From: " + location);
		String[] loads = loadStrings(location);

		int lineIndex = 0;
		String[] tokens = new String[300];

		AppendLogFile("Loading from " + location + " : Length: " + loads.length);

		int seqIndex = 0;

		// Load profile Data
		tokens = split(loads[lineIndex], '\t');
		// A HardwareID of 0 means none is set yet, so the saved ID is adopted without dropping the
		// port.
		if (device.HardwareID != PApplet.parseInt(tokens[4]) && device.HardwareID != 0){ // Hardware IDs differ between the loaded one and the current one
			AppendLogFile("Save file loaded different from currently connected hardware");
			CloseCOMPort();
			device.HardwareID = PApplet.parseInt(tokens[4]);
			LoadDeviceFile();
			confirmBoxId = 10;
		}
		// This is set on both paths so that LoadDeviceFile below uses the saved hardware ID.
		device.HardwareID = PApplet.parseInt(tokens[4]);
		if (deviceLoaded == false) {
			LoadDeviceFile();
		}
		userChannelCount = PApplet.parseInt(tokens[5]);
		UserChannelsSlider.Value = userChannelCount;
		LEDsPerChan = PApplet.parseInt(tokens[7]);
		graphicLayoutType = PApplet.parseInt(tokens[8]);
		// graphicLayoutType counts from 1 and the dropdown counts from 0.
		ShapeOptionsDD.SelStr = graphicLayoutType - 1;
		ledTypeIndex = PApplet.parseInt(tokens[9]);
		SoftwareCheckBox[0].Selected = false;
		SoftwareCheckBox[1].Selected = false;
		SoftwareCheckBox[2].Selected = false;
		// Only boxes 0 to 2 are cleared, so ledTypeIndex must be between 0 and 2.
		SoftwareCheckBox[ledTypeIndex].Selected = true;

		userSeqCount = PApplet.parseInt(tokens[10]);

		// A missing token 11 throws here, and the default image is used.
		try{
			AppendLogFile("Using Graphic: " + tokens[11]); // graphic export name
			graphicImgFilePath = tokens[11];   // shape image name
			graphicImg = loadImage(graphicImgFilePath);
			hasBackgroundImage = true;
			GraphicLayoutBuffer.beginDraw();
			// Image handles
			handlerDrawImageHandles();
			GraphicLayoutBuffer.endDraw();
		}catch(Exception e){
			AppendLogFile("Error Loading Image Shape, defaulting");	
			graphicImgFilePath = "imagelayouts"+ File.separator +"default.png";
			graphicImg = loadImage(graphicImgFilePath);
		}

		// Files without tokens 13 to 18 throw part way through. Fields read before the missing
		// token take their new values, and the rest keep their old ones.
		try{
			IconLayoutAdvancedMode.Selected = PApplet.parseBoolean(tokens[13]); // Is advanced mode

			hasBackgroundImage = PApplet.parseBoolean(tokens[14]);// Is Graphic
			imageX = PApplet.parseInt(tokens[15]);
			imageY = PApplet.parseInt(tokens[16]);
			imageWidth = PApplet.parseInt(tokens[17]);
			imageHeight = PApplet.parseInt(tokens[18]);
			handlerDrawImageHandles();

		}catch(Exception e){
			AppendLogFile("Could not load header info for v.1h updates");
		}
		
		//Sets Up Sequences
		UserSequences = new UserSequenceObj[userSeqCount + 1];
		for (int i = 0; i != UserSequences.length; i++) {
			UserSequences[i] = new UserSequenceObj("User Seq " + i, i, 0, 2, 2, 1, device.Channels, 1, 1, HoldChanSz, HoldChanSz, HoldChanSz, HoldFullSz, HoldFullSz, HoldFullSz, HoldDataFrames, false);
		}

		// Load user sequences from save file
		for (seqIndex = 1; seqIndex != userSeqCount + 1; seqIndex++) {

			// Load data about the sequence
			lineIndex++;
			tokens = split(loads[lineIndex], '\t');
			// Non-ASCII characters are removed from the name.
			UserSequences[seqIndex].UserID = tokens[1].replaceAll("[^\\x00-\\x7f]", "");
			UserSequences[seqIndex].Length = PApplet.parseInt(tokens[2]);
			UserSequences[seqIndex].DataSize = PApplet.parseInt(tokens[3]);
			UserSequences[seqIndex].SeqFrameAmount = PApplet.parseInt(tokens[4]);
			UserSequences[seqIndex].DataFrameAmount = PApplet.parseInt(tokens[5]);
			UserSequences[seqIndex].Speed = PApplet.parseInt(tokens[6]);
			UserSequences[seqIndex].SeqMode = PApplet.parseInt(tokens[7]);
			UserSequences[seqIndex].DataType = PApplet.parseInt(tokens[8]);
			// Mode 6 stores Pov Select, the other modes store Gradient Steps
			if(UserSequences[seqIndex].SeqMode == modePov){
				try{
					// The low byte holds POVOptionIndex and the higher bits hold POVUsageMode. For
					// example, 515 gives POVOptionIndex 3 and mode 2.
					UserSequences[seqIndex].POVOptionIndex = PApplet.parseInt(tokens[9]) & 0xFF; 
					UserSequences[seqIndex].POVUsageMode = PApplet.parseInt(tokens[9]) >> 8; 
				}catch(Exception e){
					UserSequences[seqIndex].POVOptionIndex = 0;
				}
			} else{ // Gradient Steps 
				try{
					UserSequences[seqIndex].gradientSteps = PApplet.parseInt(tokens[9]);
				}catch(Exception e){
					UserSequences[seqIndex].gradientSteps = 0;
				}
			}

			try{
				UserSequences[seqIndex].SequenceIntensity = PApplet.parseInt(tokens[10]);
			}catch(Exception e){
				// An older file with no intensity token gets 100.
				UserSequences[seqIndex].SequenceIntensity = 100;
			}
			

			UserSequences[seqIndex].DataFrameVar = new int[device.Channels];
			UserSequences[seqIndex].SpecialFrameVar = new int[device.Channels];
			UserSequences[seqIndex].StartValues = new int[device.Channels];
			// Per-frame arrays hold 256 entries, so SeqFrameAmount + 1 must be 256 or less.
			UserSequences[seqIndex].FrameSpecial = new int[256];
			UserSequences[seqIndex].SlideValues = new int[256];
			UserSequences[seqIndex].SpeedValues = new int[256];
			UserSequences[seqIndex].DataFrames = new int[256][device.Channels];

			// Mode 5 keeps one value per frame in row 0 and in SpecialFrameVar. Those are sized by
			// device.Channels, so SeqFrameAmount must not exceed it.
			if (UserSequences[seqIndex].SeqMode == modeLinked) {

				// DATA FRAMES
				lineIndex++;
				tokens = split(loads[lineIndex], '\t');
				// Cycle through the line and apply it to every slice
				for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount; i++) {
					// Array, sequence slot, data index
					UserSequences[seqIndex].DataFrames[0][i] = PApplet.parseInt(tokens[i + 1]);
				}

				// Slide Values
				lineIndex++;
				tokens = split(loads[lineIndex], '\t');

					
				for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount; i++) { // start at index 1 to compensate for the non data index
					// Array, slice, data index
					UserSequences[seqIndex].SlideValues[i] = PApplet.parseInt(tokens[i + 1]);
				}

				// Special Frame Variables
				lineIndex++;
				tokens = split(loads[lineIndex], '\t');

				for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount; i++) { // start at index 1 to compensate for the non data index
					// Array, slice, data index
					UserSequences[seqIndex].SpecialFrameVar[i] = PApplet.parseInt(tokens[i + 1]);
				}

			} else {
				// Starting values
				lineIndex++;
				tokens = split(loads[lineIndex], '\t');
				for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
					// Array, slice, data index
					UserSequences[seqIndex].StartValues[i] = PApplet.parseInt(tokens[i + 1]);
				}

				// Special Frame Variables
				lineIndex++;
				tokens = split(loads[lineIndex], '\t');
				for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
					// Array, slice, data index
					UserSequences[seqIndex].SpecialFrameVar[i] = PApplet.parseInt(tokens[i + 1]);
				}

				// Data Frame Variables

				lineIndex++;
				tokens = split(loads[lineIndex], '\t');
				for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
					// Array, slice, data index
					UserSequences[seqIndex].DataFrameVar[i] = PApplet.parseInt(tokens[i + 1]);

				}

				// Frame Special

				lineIndex++;
				tokens = split(loads[lineIndex], '\t');
				// Frames run from 0 to SeqFrameAmount inclusive, so each of these lines holds
				// SeqFrameAmount + 1 values after the leading token.
				for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount + 1; i++) { // start at index 1 to compensate for the non data index
					UserSequences[seqIndex].FrameSpecial[i] = PApplet.parseInt(tokens[i + 1]);
				}

				// Slide Values
				if (UserSequences[seqIndex].SeqMode == modeInstant || UserSequences[seqIndex].SeqMode == modeCombo) {
					
					lineIndex++;
					tokens = split(loads[lineIndex], '\t');
					for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount + 1; i++) { // start at index 1 to compensate for the non data index
						UserSequences[seqIndex].SlideValues[i] = PApplet.parseInt(tokens[i + 1]);
					}
				}

				// Speed values
				if (UserSequences[seqIndex].SeqMode == modeCombo) {
					lineIndex++;
					tokens = split(loads[lineIndex], '\t');
					for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount + 1; i++) { // start at index 1 to compensate for the non data index
						UserSequences[seqIndex].SpeedValues[i] = PApplet.parseInt(tokens[i + 1]);
					}
				}

				// DATA FRAMES
				if (UserSequences[seqIndex].SeqMode == modeGradient) { 
					// Number of stored values that repeat across the data size
					int tempDataMult = 0;
					// Mode 3 saves only tempDataMult values per line and repeats them across
					// DataSize. With DataType 1 and DataSize 6, the tokens read are 1, 2, 3, 1, 2,
					// 3.
					switch(UserSequences[seqIndex].DataType){
					case 0: tempDataMult = 1; break;
					case 1: tempDataMult = 3; break;
					case 2: tempDataMult = 4; break;
					default: break;
					}

					for (int q = 0; q != UserSequences[seqIndex].DataFrameAmount + 1; q++) {
						lineIndex++;
						tokens = split(loads[lineIndex], '\t');

						// Cycle through the line and apply it to every slice
						for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
							// Array, sequence slot, data index
							UserSequences[seqIndex].DataFrames[q][i] = PApplet.parseInt(tokens[i%tempDataMult + 1]);
						}
					}
				} else if (UserSequences[seqIndex].SeqMode == modeCombo || UserSequences[seqIndex].SeqMode == modeInstant) {
					for (int q = 0; q != UserSequences[seqIndex].SeqFrameAmount + 1; q++) {
						// Frames whose FrameSpecial is 29 or more have no saved line, so their row
						// stays zero.
						if (UserSequences[seqIndex].FrameSpecial[q] < 29) { // Only these frames store a data line
							lineIndex++;
							tokens = split(loads[lineIndex], '\t');

							// Cycle through the line and apply it to every slice
							for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
								// Array, sequence slot, data index
								UserSequences[seqIndex].DataFrames[q][i] = PApplet.parseInt(tokens[i + 1]);
							}
						}
					}
				} else {
					for (int q = 0; q != UserSequences[seqIndex].DataFrameAmount + 1; q++) {
						lineIndex++;
						tokens = split(loads[lineIndex], '\t');

						// Cycle through the line and apply it to every slice
						for (int i = 0; i != UserSequences[seqIndex].DataSize; i++) { // start at index 1 to compensate for the non data index
							// Array, sequence slot, data index

							UserSequences[seqIndex].DataFrames[q][i] = PApplet.parseInt(tokens[i + 1]);

						}
					}
				}
			}
		}

		// The index line has 32 slots. 255 marks an empty slot. 1000 and 1001 count as entries but
		// add no length. Any other value is a slot in UserSequences.
		lineIndex++;
		tokens = split(loads[lineIndex], '\t');
		
		//Load Index Scroll Bar
		totalLength = 0;
		indexPointer = 0;
		for (int q = 0; q != indexSize32; q++) {
			indexMap[q] = PApplet.parseInt(tokens[q + 1]);
			if (indexMap[q] != 255) {
				if (indexMap[q] == 1001 || indexMap[q] == 1000) {

				} else {
					totalLength = totalLength + UserSequences[indexMap[q]].Length;
				}
				indexPointer++;
			}
		}
		// The result is one less than the number of used slots, and -1 when the index is empty.
		indexPointer--;
		IndexScrollBar.Value = 0;
		//Graphics Mapping Array
		// Written for shapes 5 and 6 and in advanced layout mode, so read under the same condition.
		if(graphicLayoutType == 5 || graphicLayoutType ==6 || IconLayoutAdvancedMode.Selected){
			lineIndex++;
			tokens = split(loads[lineIndex],'\t');
			patchX = new int[LEDsPerChan*userChannelCount];
			patchY = new int[LEDsPerChan*userChannelCount];
			for(int q = 0; q !=LEDsPerChan*userChannelCount;q++){
				patchX[q] = PApplet.parseInt(tokens[q+1]);
			}
			lineIndex++;
			tokens = split(loads[lineIndex],'\t');
			for(int q = 0; q !=LEDsPerChan*userChannelCount;q++){
				patchY[q] = PApplet.parseInt(tokens[q+1]);
			}
		}

		if (userSeqCount > 0) {
			selectedSequence = 1;
			UserSequences[selectedSequence].Highlighted = true;
			LoadSequence();
		}

		DrawUserSeqIconBuffer(9999);
		DrawIndexScrollArea();

		// The loaded layout replaces the icons in use.
		ResetLEDIcons();
		GraphicLayoutBuild(0);

		// Files without a group line end up in the outer catch. A token that cannot be read gives
		// 0. The byte cast keeps only the low 8 bits.
		try {
			lineIndex++;
			tokens = split(loads[lineIndex], '\t');
			for(int q = 0; q!=LEDsPerChan*userChannelCount;q++){
				try{
					PixelIcon[q].GroupID = (byte)PApplet.parseInt(tokens[q+1]);
				}catch(Exception e){
					PixelIcon[q].GroupID = 0;
				}
			}
		} catch (Exception e) {
			AppendLogFile("No Group IDs to load");
		}
		AppendLogFile("Loaded Sequences File");
	}


  

int endX;
int endY;
int[] pixelDistance;      //gradient step per pixel, 0 = in the selected group but not reached yet, 65535 = not in the selected group




////////////////////////////////////////////////////////////////////////////////

public void SaveUserSequencesFile(String PassedLocation)
{  
  AppendLogFile("SaveUserSequencesFile()  Saving To: " + PassedLocation);
  ArrayList<String> strs = new ArrayList<String>();                    //String holding the text for the file
  String TempS = "";
  int SeqLength = 0;
  int SelSeq = 0;
  int holdHeaderLine = 0;
  int holdLastValue = 0;
  int totalLength;    // this save's sum of every sequence length; the index total stays as it is
  totalLength = 0;    
  
  
  strs.add("\t" + "1" + "\t" + "9" + "\t" + month() + "/" + day() + "/" + year() + "\t" + 
  device.HardwareID + "\t" + userChannelCount + "\t" + device.Channels + "\t" + LEDsPerChan + "\t" + graphicLayoutType + "\t" + 
  ledTypeIndex + "\t" + (UserSequences.length - 1) + "\t" + graphicImgFilePath + "\t" + "dummy" + "\t" + IconLayoutAdvancedMode.Selected + 
  "\t"+ hasBackgroundImage + "\t"+ imageX + "\t" + imageY + "\t" + imageWidth + "\t" + imageHeight);
  
   
  // Index 0 is skipped. The header line above records UserSequences.length - 1 as the sequence
  // count.
  for(SelSeq = 1; SelSeq != UserSequences.length; SelSeq++)                //loop  through sequences and write "Sequence Header" lines
  {
    SeqLength = 0;
    if(UserSequences[SelSeq].SeqMode == modeInstant || UserSequences[SelSeq].SeqMode == modeCombo || UserSequences[SelSeq].SeqMode == modePov)
    {
      AppendLogFile("Combo or Instant");
      CalculateDataFrameAmt(SelSeq);
    }
    
    // For every mode except 5, DataFrameAmount is reset to SeqFrameAmount and the data frame
    // positions are copied from the special frame positions before the header is written.
    if(UserSequences[SelSeq].SeqMode != modeLinked)
    {
      UserSequences[SelSeq].DataFrameAmount = UserSequences[SelSeq].SeqFrameAmount;
      arrayCopy(UserSequences[SelSeq].SpecialFrameVar, UserSequences[SelSeq].DataFrameVar);
    }
    
    holdLastValue = 0;
    
    if(UserSequences[SelSeq].SeqMode == modePov)
    {
      // POVUsageMode goes in the high byte and POVOptionIndex in the low byte, e.g. usage 2 and sub
      // mode 3 give 515. The sub mode must stay below 256 or it spills into the usage bits.
      holdLastValue = (UserSequences[SelSeq].POVUsageMode << 8) | (UserSequences[SelSeq].POVOptionIndex);
    }
    else
    {
      holdLastValue = UserSequences[SelSeq].gradientSteps;
    }
    
    strs.add("\t" + UserSequences[SelSeq].UserID + "\t" + SeqLength + "\t" + UserSequences[SelSeq].DataSize + "\t" + 
      UserSequences[SelSeq].SeqFrameAmount + "\t" + UserSequences[SelSeq].DataFrameAmount + "\t" + UserSequences[SelSeq].Speed + "\t" + 
      UserSequences[SelSeq].SeqMode + "\t" + UserSequences[SelSeq].DataType + "\t" + holdLastValue + "\t" +
      UserSequences[SelSeq].SequenceIntensity); 
    
    // Starts at 10 so the ten header fields count toward the sequence length before any data is
    // added.
    SeqLength = 10;  
    holdHeaderLine = strs.size() - 1;
    
    //Data
    if(UserSequences[SelSeq].SeqMode == modeLinked)  
    {
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[0][i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
        else
         {
        SeqLength += 2;
         } //////////////////////////////////////////////////////////// 
      }
      strs.add(TempS);
      
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SlideValues[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
       else
       {
        SeqLength += 2;
       } //////////////////////////////////////////////////////////////
      }
      strs.add(TempS);
      
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SpecialFrameVar[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
       else
        {
        SeqLength += 2;
         } //////////////////////////////////////////////////////////////
       }
       strs.add(TempS);
    }
    else
    {
      //Start Values
      TempS = "";              //start values need to be printed
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].StartValues[i];
        // Start values and data frames count 2 bytes only when Bit16Capable is set. Frame-special,
        // slide and speed values count 2 bytes when either 16-bit flag is set. Frame position
        // values always count 1 byte.
        if(device.Bit16Capable == true)
        {
          SeqLength += 2;
        }
        else
        {
          SeqLength++;
        }
      }
      strs.add(TempS);
      
      //Special frame positions
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SpecialFrameVar[i];
          SeqLength++;
      }
      strs.add(TempS);
      
      //Data Frame positions
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].DataFrameVar[i];
          SeqLength++;
      }
      strs.add(TempS);
      
      //Special frame values
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].FrameSpecial[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
        else
        {
          SeqLength += 2;
        }
      }
      strs.add(TempS);
      
      if(UserSequences[SelSeq].SeqMode == modeInstant || UserSequences[SelSeq].SeqMode == modeCombo)
      {
        TempS = "";
        for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
        {
          TempS = TempS + "\t" + UserSequences[SelSeq].SlideValues[i];
          if(device.Bit16Capable == false && device.Bit16Processor == false)
          {
            SeqLength++;
          }
          else
          {
            SeqLength += 2;
          }
        }
        strs.add(TempS);
      }
      
      if(UserSequences[SelSeq].SeqMode == modeCombo)
      {
        TempS = "";
        for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
        {
          TempS = TempS + "\t" + UserSequences[SelSeq].SpeedValues[i];
          if(device.Bit16Capable == false && device.Bit16Processor == false)
          {
            SeqLength++;
          }
          else
          {
            SeqLength += 2;
          }
        }
        strs.add(TempS);
      }

      if(UserSequences[SelSeq].SeqMode == modeGradient)
      {
        for(int q = 0; q != UserSequences[SelSeq].DataFrameAmount + 1; q++)   //include last frame
        {
          TempS = "";
          // Mode 3 always writes 4 values per frame, whatever DataSize is.
          for(int i = 0; i != 4; i++)
          {
            TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
            if(device.Bit16Capable == true)
            {
              SeqLength += 2;
            }
            else
            {
              SeqLength++;
            }
          }
          strs.add(TempS);
        }
      }
      else if(UserSequences[SelSeq].SeqMode == modeCombo || UserSequences[SelSeq].SeqMode == modeInstant)     //for Combo or Instant only save the anticipated data frames
      {
        for(int q = 0; q != UserSequences[SelSeq].SeqFrameAmount + 1; q++)  //include last frame
        {
          // Only frames whose FrameSpecial value is below 30 get a data line, so the number of
          // lines here can be less than SeqFrameAmount + 1.
          if(UserSequences[SelSeq].FrameSpecial[q] < 30)
          {
            TempS = "";
            for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
            {
              TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
              if(device.Bit16Capable == true)
              {
                SeqLength += 2;
              }
              else
              {
                SeqLength++;
              }
            }
            strs.add(TempS);
          }
        }
      }
      
      else
      {
        for(int q = 0; q != UserSequences[SelSeq].DataFrameAmount + 1; q++)  //include last frame
        {
          TempS = "";
          for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
          {
            TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
            if(device.Bit16Capable == true)
            {
              SeqLength += 2;
            }
            else
            {
              SeqLength++;
            }
          }
          strs.add(TempS);
        }
      }
    }
    
    // The header was written with a length of 0 because the data size was not known yet. Splitting
    // on tabs leaves an empty field 0, so field 2 is SeqLength, and fields 1 to 10 are joined back
    // with a leading tab.
    String WorkStringA[] = split(strs.get(holdHeaderLine), '\t');
    WorkStringA[2] = str(SeqLength);
    
    String WorkStringB = "";
    for(int i = 1; i != 11; i++)
    {
     WorkStringB = WorkStringB + "\t" + WorkStringA[i];
    }
    strs.set(holdHeaderLine, WorkStringB);
    
    totalLength += SeqLength;
    UserSequences[SelSeq].Length = SeqLength;
  }
  
  
  TempS = "";
  // Exactly 32 extra values are written, so indexMap needs at least 32 entries.
  for(int q = 0; q != indexSize32; q++)
    
  {
    
    TempS = TempS + "\t" + indexMap[q];
    
  }
  strs.add(TempS);
  
  
  
  if(graphicLayoutType == 5 || graphicLayoutType == 6 || IconLayoutAdvancedMode.Selected == true)
  {
  
    AppendLogFile("saving PixelIcon Coords, length: " + PixelIcon.length);
 
  
    TempS = "";
    for(int i = 0; i != PixelIcon.length; i++)
    {
      try{
        TempS = TempS + "\t" + PixelIcon[i].xpos;
      }
      catch (Exception e){
        TempS = TempS + "\t" + 0;
      }
    }
    strs.add(TempS);   
  
    TempS = "";
    for(int i = 0; i != userChannelCount; i++)
    {
      try{
        TempS = TempS + "\t" + PixelIcon[i].ypos;
      }
      catch (Exception e){
        TempS = TempS + "\t" + 0;
      }
    }
    strs.add(TempS);
  }

  TempS = "";
  for(int i = 0; i != userChannelCount; i++)
  {
    try{
      TempS = TempS + "\t" + PixelIcon[i].GroupID;
    }
    catch (Exception e){
      TempS = TempS + "\t" + 0;
    } 
  }
  strs.add(TempS);
  
 
    
    String[] lines = new String[strs.size()];    //convert array list to String
    for(int q = 0; q !=  strs.size(); q++)
    {
      lines[q] = strs.get(q);
      // The total of all sequence lengths is only known after the loop, so it is appended to the
      // first line last.
      if(q == 0)
      {
        lines[q] = lines[q] + "\t" + totalLength;
      }
    } 
    
    
    
    // Only the file name's extension is dropped, e.g. "show.seq" is saved as "show.txt"; a dot in a
    // folder name stays.
    int extensionDot = PassedLocation.lastIndexOf('.');
    if (extensionDot > PassedLocation.lastIndexOf(File.separator)) PassedLocation = PassedLocation.substring(0, extensionDot);
    saveStrings(PassedLocation + ".txt", lines);

}    

/////////////////////////////////////////////////////// 

public void FillManualGradient(int stepCount, int maxDist)
{
  int currentFrame = 0;
  int nextFrame = 1;
  float stepRatio = 0;
  int currentValue = 0;
  int nextValue = 0;
  int tempThis = 0;    //all values per pixel by pixel
 
  float location = 256 * (UserSequences[selectedSequence].SeqFrameAmount + 1);   //Progress towards the next value to be generated
  // Makes a slider value of 100 walk through every frame pair once across stepCount steps. E.g. 3
  // frames give location 1024; with stepCount 200 and the slider at 50, stepSize = 1024 / 400 =
  // 2.56.
  float stepSize = (location) / (stepCount / (GradientDrawSlider.Value / 100.0f));
  
 AppendLogFile("LocationVar: " + location + " : StepFactorH: " + stepSize + "  : rollingIDnumber" + (float) stepCount + "  : maxDist: " + maxDist );
  
  // Reset to 0 so that location now tracks progress within the current frame pair.
  location = 0;
  
  for(int radius = 1; radius < maxDist; radius++)                      //the gradient step assigned to each pixel
  { 
    for(int i = 0; i != currentPixelUsage; i++)
    {
      // Pixels marked 0 (never reached) or 65535 (outside the group) never match a radius and keep
      // their values. Pixels at the same radius are handled in index order, and each one still
      // advances location.
      if(pixelDistance[i] == radius)
      {
        for(int q = 0; q != channelStride; q++)          //RGBW
        {
          if(q == 0)                                      //do only once per pixel, not for each of the 4 different channels (Red, Green, Blue, White)
          {
            location = location + stepSize;              //advance the position within the current frame pair (0 to 256)
            while(location > 255)
            { 
              location = location - 256;     //keep location within frame set
              // After the last pair, the pair (last frame, frame 0) is used so the gradient loops
              // back. The next advance pushes currentFrame past the last frame, which resets it to
              // 0 and gives the pair (0, 1).
              if(nextFrame == UserSequences[selectedSequence].SeqFrameAmount)    // check if last frame
              { 
                nextFrame = 0;
                currentFrame = UserSequences[selectedSequence].SeqFrameAmount;
              }
              else
              {
                nextFrame++;
                currentFrame++;
                if(currentFrame > UserSequences[selectedSequence].SeqFrameAmount)
                {
                  currentFrame = 0;
                }
              }
            }
          }
          
          tempThis = (i * channelStride) + q;        //4 for RGBW     
          stepRatio = (location / 256);               //ratio has to be reset for every pixel
          currentValue = UserSequences[selectedSequence].DataFrames[currentFrame][tempThis];
          nextValue = UserSequences[selectedSequence].DataFrames[nextFrame][tempThis];   
          
          if(currentValue == nextValue)
          {
            UserSequences[selectedSequence].StartValues[tempThis] = currentValue;
          }
          else if(currentValue < nextValue)
          {        
            // Linear blend, e.g. 100 to 200 at location 64 gives a ratio of 0.25 and a value of
            // 125.
            UserSequences[selectedSequence].StartValues[tempThis] = round((nextValue - currentValue) * stepRatio) + currentValue;
          }
          else
          {
            UserSequences[selectedSequence].StartValues[tempThis] = currentValue - round((currentValue - nextValue) * stepRatio);
          }
          
          // Both positions point at currentFrame so the pixel starts in the frame its start value
          // was taken from.
          UserSequences[selectedSequence].SpecialFrameVar[tempThis] = currentFrame;
          UserSequences[selectedSequence].DataFrameVar[tempThis] = currentFrame;
        }//for(int q = 0; q != channelStride; q++)
      }//if(pixelDistance[i] == radius)
    }//for(int i = 0; i != currentPixelUsage; i++)
  }//for(int radius = 1; radius != maxDist; radius++)
  
  MenuTabs[0].refresh();  
  MenuTabs[1].refresh();  
}

//////////////////////////////////////////////

public void GenerateLinearGradient()
{
 
  AppendLogFile("GenerateLinearGradient() " + PixelIcon.length);
  
  int stepCount = 1;
 
  // 0 marks a pixel in the selected group not yet reached by the sweep, and 65535 marks a pixel
  // outside the group.
  pixelDistance = new int[currentPixelUsage];
  
  for(int i = 0; i != currentPixelUsage; i++)
  {  
    if(PixelIcon[i].GroupID == viewGroupId)
    {
      pixelDistance[i] = 0;
    }
    else
    {
      pixelDistance[i] = 65535;
    }
  }
  
  float maxDist = dist(startX, startY, endX, endY);      //max distance is the number of rolling ID numbers
  
  int lineDist = PApplet.parseInt(maxDist);       //max distance is the number of rolling ID numbers
  
  float lerpFactor = 1.0f / maxDist;
  for(int i = 0; i != lineDist; i++)  
  {
    float lerp1 = lerp(X1, X3, (i * lerpFactor));      //holding Out points
    float lerp2 = lerp(Y1, Y3, (i * lerpFactor));
    float lerp3 = lerp(X2, X4, (i * lerpFactor));
    float lerp4 = lerp(Y2, Y4, (i * lerpFactor));
   
    // Draws each sweep line between the interpolated start and end edges.
    line(lerp1, lerp2, lerp3, lerp4);
   
    for(int q = 0; q != currentPixelUsage; q++)
    {       
      try
      {
        // The sign of the cross product tests which side of the start line the icon lies on. The
        // icon position is shifted by the layout origin (+130, +35) first. The second test checks the side of the
        // current sweep line, so a pixel between the two lines gets the first step that reaches
        // it.
        if(((X2 - X1)*((PixelIcon[q].ypos + 35) - Y1) - (Y2 - Y1)*((PixelIcon[q].xpos + 130) - X1)) < 0)
        {
          if(((lerp3 - lerp1)*((PixelIcon[q].ypos + 35) - lerp2) - (lerp4 - lerp2)*((PixelIcon[q].xpos + 130) - lerp1)) > 0)
          {
            if(pixelDistance[q] == 0)
            {
              pixelDistance[q] = stepCount; 
            } 
          }
        }
      }
      catch(Exception e)
      { 
        break;
      }
    } 
    stepCount++;
  }
  
  FillManualGradient(stepCount, PApplet.parseInt(maxDist));
}

/////////////////////////////////////////////////////// 

public void GenerateRadialGradient()
{
  float disX = 0;
  float disY = 0;
  
  AppendLogFile("GenerateRadialGradient() " + PixelIcon.length);
  

  pixelDistance = new int[currentPixelUsage];
  
  for(int i = 0; i != currentPixelUsage; i++)
  {  
    if(PixelIcon[i].GroupID == viewGroupId)
    {
      pixelDistance[i] = 0;
    }
    else
    {
      pixelDistance[i] = 65535;
    }
  }
  
  float maxDist = dist(startX, startY, endX, endY);      //max distance is the number of rolling ID numbers
  // This changes the fields themselves, so startX and startY stay shifted after this method
  // returns.
  startX = startX - 130;                                 // adjust icon to screen
  startY = startY - 35;
 
  int stepCount = 1;
  
  int lineDist = PApplet.parseInt(maxDist);
  
  for(int i = 1; i < lineDist; i++) 
  {
    for(int q = 0; q != currentPixelUsage; q++)
    {
      try{
        disX = startX - PixelIcon[q].xpos;
      }
      catch (Exception e){
        break;
      }
        
      disY = startY - PixelIcon[q].ypos;
      
      // The pixel gets the first ring whose radius exceeds its distance, e.g. a distance of 4.3
      // gives step 5, since stepCount equals i here.
      if(sqrt(sq(disX) + sq(disY)) < i)
      {
        if(pixelDistance[q] == 0)
        {
          pixelDistance[q] = stepCount;
        }
      }
    }
    stepCount++;
  }
  
  FillManualGradient(stepCount, PApplet.parseInt(maxDist));
} 

///////////////////////////////////////////////////////

public void ResetStartValuesCommon(int passedSeq)
{
 AppendLogFile("ResetStartValuesCommon()");
  
  // Puts every channel back at frame 0 with frame 0's value.
  for(int i = 0; i != UserSequences[passedSeq].DataSize; i++ )
 {
    UserSequences[passedSeq].SpecialFrameVar[i] = 0;
    UserSequences[passedSeq].DataFrameVar[i] = 0;
    UserSequences[passedSeq].StartValues[i] = UserSequences[passedSeq].DataFrames[0][i];
  }
}

/////////////////////////////////////////////////////////

public void AppendLogFile(String newData)
{
   println(newData);
  
  try
{
  // The file is opened in append mode and closed again on every call, and failures are only
  // printed. The message has already gone to the console.
  // savePath resolves under the sketch folder and creates logs/ when it is missing.
  FileWriter fw = new FileWriter(savePath("logs" + File.separator + logFileName), true);
  bw = new BufferedWriter(fw);
  
  bw.write(newData + "\n");
}
catch(IOException ioe)
{
  println("Log file appending erorr");
}
finally
{   
  if(bw != null)
  {
    try
    {
      bw.close();
    }
    catch(IOException ioe2)
    {
    }
  }  
}   
}  

//////////////////////////////////////////////

public boolean WithinStartLimits(int value, int start, int end)
{
  // The check includes both limits and works in either order, e.g. 5 lies within (8, 2).
  if(start >= end)
  { 
    if(value >= end && value <= start)
    {
      return true;
    }

    return false;
  }
 
  else if(end > start)
  {
    if(value >= start && value <= end)
    {
      return true;
    }

    return false;
  }

   return false;
}

//////////////////////////////


	/* variables being used in nled */
	int povType, povWidth, povHeight;
	int frameColorSwapValue, frameToolsSlideId;

	public void LoadPOVFile() {
		AppendLogFile("Loading POV from " + POVImg);
		int x = 0;
		povWidth = POVImg.width;
		povHeight = POVImg.height;
		AppendLogFile("width: " + povWidth + " : height: " + POVImg.height);
		// Each frame stores three ints per LED (red, green, blue), so x advances by 3 per pixel
		// and a frame needs totalColorChannels * 3 slots.
		switch (UserSequences[selectedSequence].POVOptionIndex) {
		case 0: {// frames run down the image, leds read right to left
			// The clamp caps the frame count at 256 (indices 0 to 255) when frames run down the
			// image.
			if (povHeight > 255)
				povHeight = 256;
			// DataFrameAmount and SeqFrameAmount hold the last frame index, not the count, so
			// every frame loop runs to DataFrameAmount + 1.
			UserSequences[selectedSequence].DataFrameAmount = povHeight - 1;
			UserSequences[selectedSequence].SeqFrameAmount = povHeight - 1;

			for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
				x = 0;
				// Walking i from the right edge puts the rightmost pixel in slots 0 to 2, so LED
				// order is mirrored against the image columns.
				for (int i = totalColorChannels - 1; i >= 0; i--) {
					int tempColor = POVImg.get(i, q);
					UserSequences[selectedSequence].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 1: { // frames run across the image, leds read top to bottom
			if (povWidth > 255)
				povWidth = 256;
			UserSequences[selectedSequence].DataFrameAmount = povWidth - 1;
			UserSequences[selectedSequence].SeqFrameAmount = povWidth - 1;

			for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = 0; i != totalColorChannels; i++) {
					int tempColor = POVImg.get(q, i);
					UserSequences[selectedSequence].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 2: { // frames run down the image, leds read left to right
			if (povHeight > 255)
				povHeight = 256;
			UserSequences[selectedSequence].DataFrameAmount = povHeight - 1;
			UserSequences[selectedSequence].SeqFrameAmount = povHeight - 1;

			for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = 0; i != totalColorChannels; i++) {
					int tempColor = POVImg.get(i, q);
					UserSequences[selectedSequence].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 3: { // frames run across the image, leds read bottom to top

			if (povWidth > 255)
				povWidth = 256;
			UserSequences[selectedSequence].DataFrameAmount = povWidth - 1;
			UserSequences[selectedSequence].SeqFrameAmount = povWidth - 1;
			AppendLogFile("LoadPOV TotalColorChannels: " + totalColorChannels + " : DataFrameAmt: "
					+ UserSequences[selectedSequence].DataFrameAmount);
			for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = totalColorChannels - 1; i >= 0; i--) {
					int tempColor = POVImg.get(q, i);
					UserSequences[selectedSequence].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSequence].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		}// end switch

		// Per-slot values are reset across the whole DataSize, not just the channels loaded from
		// the image.
		for (int q = 0; q != UserSequences[selectedSequence].DataSize; q++) {
			UserSequences[selectedSequence].DataFrameVar[q] = 0;
			UserSequences[selectedSequence].SpecialFrameVar[q] = 0;
			UserSequences[selectedSequence].StartValues[q] = 0;
		}

		// Code 20 decodes in FillFrameSpecial as tool 2 with colour swap 0, and is kept by
		// CalculateDataFrameAmt because it is at most 29.
		for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++)
			UserSequences[selectedSequence].FrameSpecial[q] = 20;

		AppendLogFile("Frame Amts: " + UserSequences[selectedSequence].SeqFrameAmount + " : "
				+ UserSequences[selectedSequence].DataFrameAmount);
		DrawPOVBuffer();
	}// end LoadPOVFile

	public void CalculateDataFrameAmt(int SelSeq) {
		UserSequences[SelSeq].DataFrameAmount = 0;
		// Only frames whose special code is at most 29 or at least 90 are compacted into
		// HoldDataFrames, in order. Other frames are skipped.
		for (int q = 0; q != UserSequences[SelSeq].SeqFrameAmount + 1; q++) {
			if (UserSequences[SelSeq].FrameSpecial[q] <= 29 || UserSequences[SelSeq].FrameSpecial[q] >= 90) {
				arrayCopy(UserSequences[SelSeq].DataFrames[q], HoldDataFrames[UserSequences[SelSeq].DataFrameAmount]);
				UserSequences[SelSeq].DataFrameAmount++;
			}
		}
		// This turns the count back into a last index. If no frame qualifies, the result is -1.
		UserSequences[SelSeq].DataFrameAmount -= 1;

	}

	// tens digit holds the frame tool and slide setting, ones digit the color swap
	public void SetFrameSpecial(int[] oPtr) {
		// Example: tool 3, slide 2, swap 4 gives (3 + 1) * 10 + 4 = 44. FillFrameSpecial reads 44
		// back as tool 3, slide 2.
		int TempHold = (frameToolsMode + (frameToolsSlideId - 1)) * 10 + frameColorSwapValue;
		oPtr[currentFrameIndex] = TempHold;
	}

	public void FillFrameSpecial(int[] oPtr) {
		int TempHold = oPtr[currentFrameIndex];
		AppendLogFile("FillFrameSpecial() " + TempHold + " - " + TempHold / 10);
		// The first text field defaults to status 1. Only the slide cases below set it to 0.
		TextFields[0].Status = 1;

		if (TempHold == 0) {
			frameColorSwapValue = 0;
			switch (UserSequences[selectedSequence].SeqMode) {
			case modeStall:
				frameToolsMode = UserSequences[selectedSequence].SeqMode;
				break;
			case modeFade:
				frameToolsMode = 1;
				FrameToolsDD.SelStr = 0;
				break;
			case modeInstant:
				frameToolsMode = 2;
				FrameToolsDD.SelStr = 1;
				break;
			case modeGradient:
				frameToolsMode = 1;
				FrameToolsDD.SelStr = 2;
				break;
			case modeCombo:
				frameToolsMode = 1;
				FrameToolsDD.SelStr = 3;
				TextFields[6].Status = 0;
				break;
			}

			// frameToolsSlideId is set to 1 only for encoding, so the stored code becomes frameToolsMode *
			// 10. It is then reset to 0 for the slide handler.
			frameToolsSlideId = 1;
			SetFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
			frameToolsSlideId = 0;
		} else {
			frameColorSwapValue = TempHold % 10;
			TextFields[0].Label = "" + UserSequences[selectedSequence].SlideValues[currentFrameIndex];
			// Speeds below 1 are raised to 1 in the stored sequence before they are shown.
			if (UserSequences[selectedSequence].SpeedValues[currentFrameIndex] < 1)
				UserSequences[selectedSequence].SpeedValues[currentFrameIndex] = 1;

			TextFields[6].Label = "" + UserSequences[selectedSequence].SpeedValues[currentFrameIndex];
			// The tens digit picks the tool and slide setting, and the ones digit was already
			// taken as the colour swap. Tens values outside 1 to 8 leave the tool fields
			// unchanged.
			switch (TempHold / 10) {
			case 1:
				frameToolsMode = 1;
				frameToolsSlideId = 0;
				FrameToolsDD.SelStr = 0;
				break;
			case 2:
				frameToolsMode = 2;
				frameToolsSlideId = 0;
				FrameToolsDD.SelStr = 1;
				break;
			case 3:
				frameToolsMode = 3;
				frameToolsSlideId = 1;
				FrameToolsDD.SelStr = 3;
				TextFields[0].Status = 0;
				break;
			case 4:
				frameToolsMode = 3;
				frameToolsSlideId = 2;
				FrameToolsDD.SelStr = 3;
				TextFields[0].Status = 0;
				break;
			case 5:
				frameToolsMode = 3;
				frameToolsSlideId = 3;
				FrameToolsDD.SelStr = 3;
				TextFields[0].Status = 0;
				break;
			case 6:
				frameToolsMode = 6;
				frameToolsSlideId = 1;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			case 7:
				frameToolsMode = 6;
				frameToolsSlideId = 2;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			case 8:
				frameToolsMode = 6;
				frameToolsSlideId = 3;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			}
		}
		HandleFrameToolsSlide(frameToolsSlideId);
		FrameColorSwapDD.SelStr = frameColorSwapValue;
	}

	public void DrawPOVBuffer() {
		switch (UserSequences[selectedSequence].POVOptionIndex) {
		// POVGraphicBuffer holds one pixel per LED per frame. The +1 on the frame axis is there
		// because DataFrameAmount is a last index.
		case 1:
			povWidth = UserSequences[selectedSequence].DataFrameAmount;
			povHeight = UserSequences[selectedSequence].DataSize / channelStride;

			POVGraphicBuffer = createGraphics(povWidth + 1, povHeight);
			break;
		case 2:
			povWidth = UserSequences[selectedSequence].DataSize / channelStride;
			povHeight = UserSequences[selectedSequence].DataFrameAmount;
			POVGraphicBuffer = createGraphics(povWidth, povHeight + 1);
			break;
		case 3:
			povWidth = UserSequences[selectedSequence].DataFrameAmount;
			povHeight = UserSequences[selectedSequence].DataSize / channelStride;
			POVGraphicBuffer = createGraphics(povWidth + 1, povHeight);
			break;
		default:
			povWidth = UserSequences[selectedSequence].DataSize / channelStride;
			povHeight = UserSequences[selectedSequence].DataFrameAmount;

			POVGraphicBuffer = createGraphics(povWidth, povHeight + 1);
			break;
		}

		AppendLogFile(
				"DrawPOVBuffer() using w: " + povWidth + " h: " + povHeight + " Type: " + povType);
		// The preview is a fixed 665x400 canvas. Cells are fitted into 625x360, and most cases
		// offset them by a 20-pixel margin.
		POVBuffer = createGraphics(665, 400);
		POVBuffer.beginDraw();
		POVBuffer.background(30.0f, 30.0f, 30.0f);
		POVBuffer.noStroke();

		int x = 0;
		float tempSz;
		int tempCenterX = 0, tempCenterY = 0;
		// The integer quotients choose the axis that fits tighter. Example: height 100 and width
		// 50 give 3 and 12, so each cell is 3 pixels.
		AppendLogFile(floor(360 / povHeight) + " : " + floor(625 / povWidth));
		if (floor(360 / povHeight) < floor(625 / povWidth)) {
			tempSz = floor(360.0f / povHeight);
		} else {
			tempSz = floor(625.0f / povWidth);
		}

		POVGraphicBuffer.beginDraw();
		// A red background makes any pixel left undrawn easy to see.
		POVGraphicBuffer.background(255.0f, 0.0f, 0.0f);
		POVGraphicBuffer.noStroke();
		// totalColorChannels is recomputed from DataSize here, so it may differ from the value used when
		// the image was loaded.
		totalColorChannels = UserSequences[selectedSequence].DataSize / channelStride;

		try {
			switch (UserSequences[selectedSequence].POVOptionIndex) {
			case 0:
				tempCenterX = 20 + parseInt((625 - (tempSz * totalColorChannels)) / 2);
				tempCenterY = 20 + parseInt((360 - (tempSz * povHeight)) / 2);
				AppendLogFile(tempCenterX + " : " + tempCenterY + " : " + tempSz + " : "
						+ UserSequences[selectedSequence].DataFrameAmount + " : " + totalColorChannels);

				for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
					x = 0;
					// The mirrored column index matches the right-to-left order used when loading
					// type 0.
					for (int i = totalColorChannels - 1; i >= 0; i--) {
						POVBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);

						POVBuffer.rect(tempCenterX + (i * tempSz), tempCenterY + (q * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(i, q, 1, 1);
						x += 3;
					}
				}

				break;
			case 1:
				tempCenterX = parseInt((625 - (tempSz * (UserSequences[selectedSequence].DataFrameAmount + 1))) / 2);
				tempCenterY = 20 + parseInt(360 - (totalColorChannels) * tempSz) / 2;

				for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = 0; i != totalColorChannels; i++) {
						POVBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (q * tempSz), tempCenterY + (i * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(q, i, 1, 1);
						x += 3;
					}
				}
				break;
			case 2:
				tempCenterX = 20 + parseInt(625 - (tempSz * (totalColorChannels))) / 2;
				tempCenterY = parseInt(400 - (tempSz * (UserSequences[selectedSequence].DataFrameAmount + 1))) / 2;
				for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = 0; i != totalColorChannels; i++) {
						POVBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (i * tempSz), tempCenterY + (q * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(i, q, 1, 1);
						x += 3;
					}
				}
				break;
			case 3:
				tempCenterX = parseInt(625 - (tempSz * (UserSequences[selectedSequence].DataFrameAmount + 1))) / 2;
				tempCenterY = 20 + parseInt((360 - (tempSz * (totalColorChannels))) / 2);
				for (int q = 0; q != UserSequences[selectedSequence].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = totalColorChannels - 1; i >= 0; i--) {
						POVBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (q * tempSz), tempCenterY + (i * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSequence].DataFrames[q][x],
								UserSequences[selectedSequence].DataFrames[q][x + 1],
								UserSequences[selectedSequence].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(q, i, 1, 1);
						x += 3;
					}
				}
				break;
			}// end switch
		} catch (Exception e) {
			AppendLogFile("error, reload image file");
		}// end try catch
		POVGraphicBuffer.endDraw();
		POVBuffer.endDraw();
		DrawUserSeqIconBuffer(selectedSequence);
	}

	public void UpdateColorChannelBuffer(int passedID) {
		AppendLogFile("UpdateColorChannelBuffer() with " + passedID);
		try {
			PreviewBuffer[passedID] = createGraphics(600, 20);
			GenerateSeqPreview(PreviewBuffer[passedID], passedID, selectedSequence);
			TimeLineBuffer.beginDraw();
			// Each channel preview is a 600x20 strip placed 30 pixels below the previous one.
			// Example: channel 2 lands at y = 65.
			TimeLineBuffer.image(PreviewBuffer[passedID], 35, 5 + (passedID * 30), 600, 20);
			TLStartIndicators[passedID].display();
			TimeLineBuffer.endDraw();
		} catch (Exception e) {
			AppendLogFile("Unable to Run UpdateColorChannelBuffer()");
		}// end try catch
	}// end UpdateColorChannelBuffer


  // Global Variables
  // Colors


  // Sequence Variables


  // Fonts & Strings

  // Operation Classes & Objects

  // GUI Objects


  public void DrawTimeLineBuffer() {

    AppendLogFile("DrawTimeLineBuffer() - TotalColorChannels: " +  totalColorChannels + " Sequence#: " + selectedSequence);

    if (UserSequences[selectedSequence].SeqMode == modeLinked) {    // If it's a linked mode then Init linked Buffer and return.
      InitLinkedBuffer();
      return;
    }
    if (UserSequences[selectedSequence].SeqMode == modePov) {    // If it's a POV Mode sequence than Draw POV Buffer.
      DrawPOVBuffer();
      return;
    }

    int tempButtonCounter = 0;
    int tempFrameVar = 0;
    float tempVar = 0.0f;
    boolean TempFlag = false;

    int RStart = 0;                    // Variables for Calculating Fade speads
    int GStart = 0;
    int BStart = 0;
    int WStart = 0;

    int CurrentStartR = 0;             // Current Value as a starting point
    int CurrentStartG = 0;
    int CurrentStartB = 0;
    int CurrentStartW = 0;

    int CurrentEndR = 0;               // Current Value as a end point
    int CurrentEndG = 0;
    int CurrentEndB = 0;
    int CurrentEndW = 0;

    float DifferenceR = 0.0f;
    float DifferenceG = 0.0f;
    float DifferenceB = 0.0f;
    float DifferenceW = 0.0f;

    int tempR = 0;
    int tempG = 0; 
    int tempB = 0;
    int tempW = 0;

    int tempX = 0;
    int tempY = 0;

    boolean TempStartIndicatorError = false;
    UserSequences[selectedSequence].StartValError = false;

    // Checked after the mode 5 and 6 dispatch, so those modes run even before the buffer exists.
    if (TimeLineBuffer == null) {
      // TimeLine Buffer is not created yet
      return;
    }

    // Calculate Length of Measure
    int tempA = 600 / (UserSequences[selectedSequence].SeqFrameAmount + 1);
    frameWidth = tempA; 
    if (UserSequences[selectedSequence].SeqMode == modeCombo) {
      tempA = 600 / (UserSequences[selectedSequence].DataFrameAmount + 1);
    }

    //================================================= Generate the "timeline" buttons
    int qTemp = 0;
    TimeLineFrameButtons = new Button[UserSequences[selectedSequence].SeqFrameAmount + 1];
    for (int q = 0; q != (UserSequences[selectedSequence].SeqFrameAmount + 1); q++ ) {
      if (q == currentFrameIndex) {
        TempFlag = true;
      } else {
        TempFlag = false;
      }
      if (UserSequences[selectedSequence].SeqMode == modeCombo && UserSequences[selectedSequence].FrameSpecial[q] > 29 && UserSequences[selectedSequence].FrameSpecial[q] < 90) {
        // In From-To mode, frames with a special value from 30 to 89 are placed on the lower row.
        TimeLineFrameButtons[tempButtonCounter] = new Button(""+(1+q), 152+tempA*(q), 45, 25, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, TempFlag);
        TimeLineFrameButtons[tempButtonCounter].display();    
        tempButtonCounter++;
      } else {
        // Upper-row buttons use their own counter qTemp, so they pack left without gaps where
        // lower-row frames were skipped.
        TimeLineFrameButtons[tempButtonCounter] = new Button(""+(1+q), 157+tempA*(qTemp), 40, 25, 20, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, TempFlag);
        TimeLineFrameButtons[tempButtonCounter].display();    
        tempButtonCounter++;
        qTemp++;
      }
    }      

    //================================================= Initalize and Setup Buffer
    TimeLineBuffer.beginDraw();                                  // Start Writing to the buffer
    TimeLineBuffer.background(cBackgroundColor);                 // Clear the Buffer with the background color
    TimeLineBuffer.strokeWeight(2);                              // Reset to standard 2 stroke width     
    TimeLineBuffer.textFont(fDigital, 48);                       // Set the Digital Font
    // Both arrays are rebuilt on every redraw and sized by totalColorChannels; StartValues and
    // DataFrames must hold at least totalColorChannels * channelStride entries.
    TLStartIndicators = new TLTriangle[totalColorChannels];      // Create a temp adjustable array to use for writing each time
    CalculateDataFrameAmt(selectedSequence);

    TimeLineLabelButtons = new TLButton[totalColorChannels];    // Create The TimeLine Label Array and populate it

    //================================================= Generate the BG Timeline with The Faded Color Preview
    for (int i=0; i != totalColorChannels; i++) {
      TimeLineBuffer.stroke(cStrokeColor);
      TimeLineBuffer.line(0, (i * 30), TimeLineBuffer.width - 30, (i * 30)); // Draws a line for Each channelp
      TimeLineLabelButtons[i] = new TLButton(""+(i+1), 0, 5 + (i * 30), 30, 20, cPurpleColor, cColButtonsHL, cColButtonsOut, true, false);
      TimeLineLabelButtons[i].display();                                    
      TimeLineBuffer.noStroke();
      // Draw Preview, if the sequence mode is in full Color and the previewImage is already made then reuse it
      if (UserSequences[selectedSequence].SeqMode == modeGradient && i != 0) {
        TimeLineBuffer.image(PreviewBuffer[0], 35, 5 + (i * 30), 600, 20);
      } else {                                                        // Else create PreviewImage and 
        PreviewBuffer[i] = createGraphics(600, 20);        // Create Preview PGraphics
        GenerateSeqPreview(PreviewBuffer[i], i, selectedSequence);
        TimeLineBuffer.image(PreviewBuffer[i], 35, 5 + (i * 30), 600, 20);
      }
    // ================================================= Place the RGB(W) Start Indicators
      if (UserSequences[selectedSequence].SeqMode != modeInstant) {        // Only Draw the Indicators if it's not in PIR Mode.
        switch (colorMode) {
          case 0:
            WStart = UserSequences[selectedSequence].StartValues[i * channelStride];
            break;
          // No break here on purpose: RGBW reads W at offset +3, then falls into case 1 to read R,
          // G and B from the same base index.
          case 2:
            WStart = UserSequences[selectedSequence].StartValues[(i * channelStride) + 3];
          case 1:
            RStart = UserSequences[selectedSequence].StartValues[i * channelStride];
            GStart = UserSequences[selectedSequence].StartValues[(i * channelStride) + 1];
            BStart = UserSequences[selectedSequence].StartValues[(i * channelStride) + 2];
            break;
        }
                // Get the Current Frame for the Start Values
        tempFrameVar = UserSequences[selectedSequence].SpecialFrameVar[i * channelStride]; 
        //-------------------------------------------------------------------- Get the Starting RBG or W Channels
        switch (colorMode) {
          case 0:
            CurrentStartW = UserSequences[selectedSequence].DataFrames[tempFrameVar][i * channelStride];
            break;
          // Falls through into case 1 as with the start values, so RGBW fills all four channels.
          case 2:
            CurrentStartW = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 3];
          case 1:
            CurrentStartR = UserSequences[selectedSequence].DataFrames[tempFrameVar][i * channelStride];
            CurrentStartG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 1];
            CurrentStartB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 2];
            break;
        }
        //-------------------------------------------------------------------- Get the Current RGB or W Values for the next step
        if (tempFrameVar < UserSequences[selectedSequence].SeqFrameAmount) {
          tempFrameVar++;
        } else {
          tempFrameVar = 0;
        }
        switch (colorMode) {
          case 0:
            CurrentEndW = UserSequences[selectedSequence].DataFrames[tempFrameVar][i * channelStride];
            break;
          // Falls through into case 1, so in RGBW mode W, R, G and B are all taken from the next
          // frame.
          case 2:
            CurrentEndW = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 3];
          case 1:
            CurrentEndR = UserSequences[selectedSequence].DataFrames[tempFrameVar][i * channelStride];
            CurrentEndG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 1];
            CurrentEndB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(i * channelStride) + 2];
            break;
        }
        // Reset the Frame Variable back to the current Frame
        tempFrameVar = UserSequences[selectedSequence].SpecialFrameVar[i * channelStride]; 
        // Flag start values that are not within the limits of the current step.
        switch (colorMode) {
          case 0:
            if (!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) {
              UserSequences[selectedSequence].StartValError = true;
            }
            break;
          // Falls through so RGBW checks W and then R, G and B; any single failure marks the
          // sequence.
          case 2:
            if (!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) {
              UserSequences[selectedSequence].StartValError = true;
            }
          case 1:
            if (!WithinStartLimits(RStart, CurrentStartR, CurrentEndR)) {
              UserSequences[selectedSequence].StartValError = true;
            }
            if (!WithinStartLimits(GStart, CurrentStartG, CurrentEndG)) {
              UserSequences[selectedSequence].StartValError = true;
            }
            if (!WithinStartLimits(BStart, CurrentStartB, CurrentEndB)) {
              UserSequences[selectedSequence].StartValError = true;
            }
            break;
        }
        DifferenceR = 0.0f; // Clear the difference of all values
        DifferenceG = 0.0f;
        DifferenceB = 0.0f;
        DifferenceW = 0.0f;
        // Difference = Start Value - Channel Value
        if (CurrentStartR >= CurrentEndR) {
          DifferenceR = CurrentStartR - RStart;
        } else {
          DifferenceR = RStart - CurrentStartR;
        }
        if (CurrentStartG >= CurrentEndG) {
          DifferenceG = CurrentStartG - GStart;
        } else {
          DifferenceG = GStart - CurrentStartG;
        }
        if (CurrentStartB >= CurrentEndB) {
          DifferenceB = CurrentStartB - BStart;
        } else {
          DifferenceB = BStart - CurrentStartB;
        }
        if (CurrentStartW >= CurrentEndB) {
          DifferenceW = CurrentStartW - WStart;
        } else {
          DifferenceW = WStart - CurrentStartW;
        }
        //-------------------------------------------------------------------- Correct for negative numbers as this would cause an issue when dividing
        if (DifferenceR < 0.0f) {
          DifferenceR = DifferenceR * -1.0f;
        }
        if (DifferenceG < 0.0f) {
          DifferenceG = DifferenceG * -1.0f;
        }
        if (DifferenceB < 0.0f) {
          DifferenceB = DifferenceB * -1.0f;
        }
        if (DifferenceW < 0.0f) {
          DifferenceW = DifferenceW * -1.0f;
        }
        //-------------------------------------------------------------------- Get the difference between the two values.   Divide the difference from the starting value (Channel) to get a percentage of the total 
        // Difference is equal to | Current Step - Next Step |
        tempR = CurrentEndR - CurrentStartR;
        tempG = CurrentEndG - CurrentStartG; 
        tempB = CurrentEndB - CurrentStartB;
        tempW = CurrentEndW - CurrentStartW;
        if (tempR < 0) {                                           // Correct for negative
          tempR = tempR * -1;
        }
        if (tempG < 0) {                                           // Correct for negative
          tempG = tempG * -1;
        }
        if (tempB < 0) {                                           // Correct for negative
          tempB = tempB * -1;
        }
        if (tempW < 0) {                                           // Correct for negative
          tempW = tempW * -1;
        }

        // A zero step difference makes this a float divide by zero, giving Infinity (cleared by
        // the 65535 check below) or NaN for 0/0 (cleared by the isNaN checks), so both guards must
        // stay after the division.
        DifferenceR /= tempR;
        DifferenceG /= tempG;
        DifferenceB /= tempB;
        DifferenceW /= tempW;
        //-------------------------------------------------------------------- If the Difference point is larger than the supported values then zero it so that ot wont look hideous on the display
        if (DifferenceR > 65535.0f) {
          DifferenceR = 0f;
        }
        if (DifferenceG > 65535.0f) {
          DifferenceG = 0f;
        }
        if (DifferenceB > 65535.0f) {
          DifferenceB = 0f;
        }
        if (DifferenceW > 65535.0f) {
          DifferenceW = 0f;
        }
        if (Float.isNaN(DifferenceR) == true) {
          DifferenceR = 0.0f;
        }
        if (Float.isNaN(DifferenceG) == true) {
          DifferenceG = 0.0f;
        }
        if (Float.isNaN(DifferenceB) == true) {
          DifferenceB = 0.0f;
        }
        if (Float.isNaN(DifferenceW) == true) {
          DifferenceW = 0.0f;
        }

        // Set the line length relative to the truly greatest difference out of the three channels.
        switch (colorMode) {
          case 0:
            tempVar = DifferenceW;
            break;
          case 1:
            tempVar = max(max(DifferenceR, DifferenceG), DifferenceB);
            break;
          case 2:
            tempVar = max((max(DifferenceR, DifferenceG)), (max(DifferenceB, DifferenceW)));
            break;
        }
        // Indicator x is the timeline origin plus whole frames plus the fraction into the current
        // step, e.g. tempA 60, frame 2, tempVar 0.5 gives 35 + 30 + 120 = 185.
        tempX = 35 + ( round(tempVar * tempA) + (tempFrameVar * tempA));
        tempY = 5 + (i * 30);
        // 35 to 632 is the drawable span of the 600 px preview; anything outside is drawn in
        // magenta at the left edge.
        if ((tempX  <= 632) && (tempX >= 35)) {
          // StartValError at this point is the per-channel result; it is cleared so the next
          // channel starts clean, and the error is kept in TempStartIndicatorError instead.
          if (UserSequences[selectedSequence].StartValError) {
            TempStartIndicatorError = true;
            UserSequences[selectedSequence].StartValError = false;
            tempX = 35;
            TLStartIndicators[i] = new TLTriangle(""+i, tempX, tempY, 0, 10, color(255, 0, 255), color(255, 0, 255), cColButtonsOut, false, false);
          } else {
            TLStartIndicators[i] = new TLTriangle(""+i, tempX, tempY, 0, 10, cColButtonsHL, cColButtonsHL, cColButtonsOut, false, false);
          }
        } else {
          // Indicator position is outside the timeline
          TempStartIndicatorError = true;
          UserSequences[selectedSequence].StartValError = false;
          tempX = 35;
          TLStartIndicators[i] = new TLTriangle(""+i, tempX, tempY, 0, 10, color(255, 0, 255), color(255, 0, 255), cColButtonsOut, false, false);
        }
        TLStartIndicators[i].display();
      } else { 
        // Get the Current Frame for the Start Values
        tempFrameVar = UserSequences[selectedSequence].SpecialFrameVar[i * channelStride]; 
        tempX = 35 + ( round(tempVar * tempA) + (tempFrameVar * tempA));
        // Take the start values from the first data frame
        try {
          for (int q = 0; q != UserSequences[selectedSequence].DataSize; q++) {
            UserSequences[selectedSequence].StartValues[q] = UserSequences[selectedSequence].DataFrames[0][q];
          }
        } catch (Exception e) {
          AppendLogFile("Unable to create startvals from DataFrame - Graphicsbuffer.pde");
        }

        TLStartIndicators[i] = new TLTriangle(""+i, tempX, 5 + (i * 30), 0, 10, cColButtonsHL, cColButtonsHL, cColButtonsOut, false, false);
        TLStartIndicators[i].display();
      }
    }
 
    //======================================================== END DISPLAY ============================================================//
    TimeLineBuffer.endDraw();
    // The flag left by the loop is overwritten here, so only channels recorded in
    // TempStartIndicatorError decide the final error state.
    UserSequences[selectedSequence].StartValError = TempStartIndicatorError;
    if (UserSequences[selectedSequence].StartValError) {
      AppendLogFile("Bad Start Value(s) Detected");
    }
    DrawUserSeqIconBuffer(selectedSequence);
    return;
  }

  public void DrawIndexScrollArea() {
    AppendLogFile("DrawIndexScrollArea() " + indexPointer);
    // Calculate the total length
    for (int i=1; i != UserSequences.length; i++) {// Calculate the seq length s
      MeasureSequenceLength(i);
      UserSequences[i].IndexID = 0; // Set the IndexID for all back to zero and only listed UserSequence will be updated.
    }

    totalLength = 0;

    // Populate The "Sequence Index", skipping empty, DMX and Serial entries
    for (int q = 0; q != indexSize32; q++) {
      // 255 marks an empty slot, 1000 DMX and 1001 Serial; only real sequences count toward memory
      // use. IndexID is 1-based.
      if (indexMap[q] != 255 && indexMap[q] != 1001 && indexMap[q] != 1000) {
        totalLength += UserSequences[indexMap[q]].Length;
        UserSequences[indexMap[q]].IndexID = q+1;
      }
    }

    // For the ScrollScreen Make it 80 pixels (height) for each sequence.
    if (420 < (indexPointer * 80)) {                                // If it's in a state where it should have a scroll bar then make the buffer tall enough for all sequences
      if ((indexPointer) == 31) {
        ConnectionScrollBuffer =  createGraphics(180, (indexPointer + 1) * 80);
        IndexScrollBar.Maximum = indexPointer - 6;
      } else {

        if (device.BasicVersion != 0 && (device.BasicMaxSequences == (indexPointer + 1)) ) {
          ConnectionScrollBuffer =  createGraphics(180, (indexPointer + 1) * 80);
          IndexScrollBar.Maximum = indexPointer - 6;
        } else {
          ConnectionScrollBuffer =  createGraphics(180, (indexPointer + 2) * 80);
          IndexScrollBar.Maximum = indexPointer - 5;
        }
      }
      // Scrolls to the bottom so the newest entry is visible.
      IndexScrollBar.Value = IndexScrollBar.Maximum;
    }

    // When no scroll bar is needed the existing buffer is reused, so it must already have been
    // created.
    ConnectionScrollBuffer.beginDraw();
    ConnectionScrollBuffer.background(cScrollBoxColor);             // Clear the Buffer (ConnectionScrollBuffer) with the scroll box color
    
    // One row per used slot plus one for the add box.
    for (int i=0; i != indexPointer + 2; i++) {
     if( i+1 != 33 && (device.BasicVersion == 0 || i < device.BasicMaxSequences)){
      ConnectionScrollBuffer.fill(255);  // Draw Numbers next to box
      ConnectionScrollBuffer.textSize(36); 
      ConnectionScrollBuffer.textFont(fDigital, 48);
      ConnectionScrollBuffer.text(""+(i+1),5,50+(i * 80) );     
      ConnectionScrollBuffer.textFont(fNormal, 48);
      }
      
      
      try {
        // 255 also passes this test. When indexing fails, the catch below draws the "add sequence"
        // box in this row.
        if ( indexMap[i] < 256) {
          UserSequences[indexMap[i]].displayIconB(60, 5+(i * 80));
        } else if (indexMap[i] == 1000) {
          DMXSequenceIcon.displayIconB(60, 5+(i * 80));
        } else if (indexMap[i] == 1001) {
          SerialSequenceIcon.displayIconB(60, 5+(i * 80));
        }
      }  
      catch(Exception e) {  // if outside the scope of sequences
        AppendLogFile("Exception Occured in DrawIndexScrollArea()");
        // Add box is skipped, and the loop ends, for row 33 or a Basic device whose limit of 8 or
        // fewer sequences is already reached.
        if ((device.BasicVersion == 0 || device.BasicMaxSequences > 8 || indexPointer < 7) && i != 32) { // 32 because that's where max'd out (0-31 ID'd Squences = 32 sequences)
          AppendLogFile("No more UserSequences to Draw");
        }
        else
          break; // If BasicVersion and maxseq is at 7 (8) then do not draw and just break
          
        ConnectionScrollBuffer.fill(cColButtonsBG);
        ConnectionScrollBuffer.stroke(0);
        ConnectionScrollBuffer.rect(60, 5+(i * 80), 110, 70);
        // Calculate how full the data range is
        float tempFloat = 0.0f;
        // Cast to float so the ratio is not truncated to 0, e.g. 3000 of 12000 gives 0.25, a 23.5
        // px bar out of 94.
        tempFloat = (float)totalLength/device.DataSpace; 
        if (totalLength > device.DataSpace) {
          AppendLogFile("Memory Overfilled");
          ConnectionScrollBuffer.fill(255);
          ConnectionScrollBuffer.textSize(12);
          ConnectionScrollBuffer.textAlign(CENTER);
          ConnectionScrollBuffer.text("The Memory is over filled, remove Sequences.",65, 15+(i * 80 ), 105, 70);
          ConnectionScrollBuffer.textAlign(LEFT);
        } else {            
          ConnectionScrollBuffer.strokeWeight(2);
          ConnectionScrollBuffer.fill(0, 255, 0);
          ConnectionScrollBuffer.rect(68, 52+(i * 80), 94, 18); // Show an outline of where the data will draw.
          ConnectionScrollBuffer.fill(cColButtonsHL);
          ConnectionScrollBuffer.rect(68, 52+(i * 80),tempFloat*94, 18);          
          ConnectionScrollBuffer.noStroke();

          ConnectionScrollBuffer.fill(255);
          ConnectionScrollBuffer.textSize(12);
          ConnectionScrollBuffer.textAlign(CENTER);
          ConnectionScrollBuffer.text("Click To Add A Sequence",65, 15+(i * 80 ), 105, 70);
          ConnectionScrollBuffer.fill(0);       
          ConnectionScrollBuffer.text("Usage: " + totalLength, 60, 57+(i * 80), 105, 70);
          ConnectionScrollBuffer.textAlign(LEFT);
        }
        // Only one add box is drawn, in the first row that fails.
        break;   // Get out of the Loop so that it doesn't cause null errors
      }
    }

    ConnectionScrollBuffer.endDraw();
  }

  public void InitLinkedBuffer() {
    AppendLogFile("InitLinkedBuffer()");
    // Five rows are visible at once, e.g. 12 rows (SeqFrameAmount 12) gives a maximum of 7;
    // anything below 1 is clamped to 0.
    LinkedScrollBar.Maximum = UserSequences[selectedSequence].SeqFrameAmount - 5;
    if (LinkedScrollBar.Maximum < 1) {
      LinkedScrollBar.Maximum = 0;
    }
    LinkedScrollBar.Value = 0;
    // Safe Guard: on Basic devices keep the frame amount below the device's channel count.
    if (device.BasicVersion > 0) {
      if (UserSequences[selectedSequence].SeqFrameAmount >= device.Channels) {
        UserSequences[selectedSequence].SeqFrameAmount = device.Channels -1;
      }
    }   
    // Create the checkbox Array.
    LinkedCheckBox = new CheckBox[10];
    int startY = 65;
    int LCBtemp = 0;
    for (int i=0; i!=5; i++) {
      LinkedCheckBox[LCBtemp] = new CheckBox(600, 30+ (i*95) +startY, 20, 20, color(255), color(0), color(0), false);
      LinkedCheckBox[LCBtemp+1] = new CheckBox(600, 60 + (i*95) +startY, 20, 20, color(255), color(0), color(0), true);
      LCBtemp += 2;
    }
  }


	
	boolean textFieldSelected;
	int definedPixelUsage;
	
	
	
	public void DrawLinkedBuffer() {
	 	    
	 	    // Rows are 95 px tall and the scroll bar counts whole rows, so a value of 2 shifts
	 	    // everything up by 190 px.
	 	    int startY = 65 - (LinkedScrollBar.Value * 95);
	        int startX = 135;
	    	
	    	if(textFieldSelected == false) {
	    		for(int i = 0; i != (5); i++) {
	    			// The five text fields show the slide values of the five rows starting at the
	    			// scroll position.
	    			LObjTextField[i].Label = "" + UserSequences[selectedSequence].SlideValues[i + LinkedScrollBar.Value];
	    		}
	    	}    		    	
	 
	        for (int i = 0; i != UserSequences[selectedSequence].SeqFrameAmount; i++) {

	            // Rows above the scroll position are not drawn.
	            if (i - LinkedScrollBar.Value > -1) {
	            
	            stroke(255);
	            strokeWeight(2);
	            line(startX, startY + ((i + 1) * 95), 765, startY + ((i + 1) * 95));
	            
	            stroke(cStrokeColor);
	            fill(cWorkspaceFontColor);

	            textSize(36);
	            textFont(fDigital,48);
	            text((i + 1) + "", startX, startY + 60 + i * 95);
               
	            noStroke();
	            textFont(fNormal,48);
	            // A nonzero entry is the index of the linked sequence whose icon is shown; 0 marks
	            // an empty slot.
	            if(UserSequences[selectedSequence].DataFrames[0][i] != 0) {
		            UserSequences[UserSequences[selectedSequence].DataFrames[0][i]].displayIcon(startX + 60, (i * 95) + 10 + startY);
	            	textSize(14);
	            	fill(cWorkspaceFontColor);
	            	text("Loops/Iterations: ", startX + 200, startY + (i * 95) + 20);
	            	text("Transition Type:", startX + 400, startY + (i * 95) + 20);
	            	text("Instant:",startX + 410, startY + (i * 95) + 45);
	            	text("Fast Fade:",startX + 390, startY + (i * 95) + 75);	
	            } else {
	            	fill(cBorderColor);
	            	rect(startX + 60, startY + 10 + (i * 95), 110, 70);
	            	fill(0);
	            	textSize(12);
	            	textAlign(CENTER);	 
	            	text("Click This Icon\nTo Select a\nSequence", startX + 65, startY + 25 + (i * 95), 105, 70);
	            	textAlign(LEFT);	            		            		            	
	            }
	            
	            }
	          }
	        
	        noStroke();
	        fill(cBackgroundColor);
	        // Paints background over everything below y 540, hiding rows scrolled past the visible
	        // area.
	        rect(125,540,800,160);	       
	      }

	public void DrawUserSeqIconBuffer(int passedSequence) {

	    // 9999 regenerates the preview of every sequence, any other value only that one
		    if(passedSequence == 9999) {
		    	AppendLogFile("DrawUserSeqIconBuffer() - Update All Icons");
			      if (UserSequences.length >= 1) {
					    for(int i = 1; i != UserSequences.length; i++) {
					    	// Frame amounts are recalculated first because GenerateSeqPreview
					    	// sizes its cells from them.
					    	CalculateDataFrameAmt(i);
						    SeqIconPreview[i] = createGraphics(600, 20);
						    GenerateSeqPreview(SeqIconPreview[i],0,i);
					    }
			      }
		    } else {
		    	AppendLogFile("DrawUserSeqIconBuffer() - Single Icon Update " + passedSequence);
		    	CalculateDataFrameAmt(passedSequence);
			    SeqIconPreview[passedSequence] = createGraphics(600, 20);
			    GenerateSeqPreview(SeqIconPreview[passedSequence],0,passedSequence);
		     }
	  }

	public void GenerateSeqPreview(PGraphics GBuffer, int PassedID, int SelSeq) {
		    
			int channelBase = PassedID * channelStride;
		    // Integer division drops any remainder, e.g. 7 frames give 85 px cells filling 595 of
		    // 600 px; the rest stays background.
		    int cellWidth = 600 / (UserSequences[SelSeq].SeqFrameAmount + 1);
		    
		    // When PassedID equals totalColorChannels the base is PassedID itself rather than PassedID
		    // times channelStride; otherwise, with a stride of 3, PassedID 2 reads from channel 6.
		    if(PassedID == totalColorChannels) channelBase = PassedID;
		    
		    GBuffer.beginDraw();
		    GBuffer.background(cBackgroundColor);
		    GBuffer.noStroke();
		    
		    // Mode 5 leaves the preview fully transparent.
		    if(UserSequences[SelSeq].SeqMode == modeLinked) {
		    	GBuffer.background(0,0,0,0);
		    	GBuffer.endDraw();
		    	return;
		    } else if(UserSequences[SelSeq].SeqMode == modePov){
		    	
		    	AppendLogFile("Generate as POV " + SelSeq + " : TotalColorChannels: " + totalColorChannels);
		    	
		    	// The POV image is one pixel per frame by one per colour channel, scaled to 600 px
		    	// wide when copied into GBuffer.
		    	POVGraphicBuffer = createGraphics(((UserSequences[SelSeq].SeqFrameAmount + 1)), totalColorChannels);
		    	POVGraphicBuffer.beginDraw();
		    	POVGraphicBuffer.background(65);
		    	POVGraphicBuffer.noStroke();
		    	
		    	 int x = 0;
		    	 
		    	 switch(UserSequences[SelSeq].POVOptionIndex) {
		    	 case 0:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = 0; ii != totalColorChannels; ii++) {
		    				 // Each data frame holds totalColorChannels RGB triples, read three values
		    				 // at a time.
		    				 POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				 POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 1:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = 0; ii != totalColorChannels; ii++) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 2:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 // Directions 2 and 3 walk rows from the last one down to 0, so the first
		    			 // triple lands on the highest row.
		    			 for(int ii = totalColorChannels - 1; ii >= 0; ii--) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 3:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = totalColorChannels - 1; ii >= 0 ; ii--) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 }
		    	
		    	POVGraphicBuffer.endDraw();
		    	
		    	GBuffer.image(POVGraphicBuffer, 0,0,600,totalColorChannels);
		    	    	
		    	GBuffer.endDraw();
		    	return;	    	 
		    } 
		    
		    int ColorTemp = color(0);
		    int blendColor = color(0);
		    int startColor = color(0);
		    cellWidth = 600 / (UserSequences[SelSeq].SeqFrameAmount + 1);
		    
		    if(UserSequences[SelSeq].SeqMode == modeCombo)
		    	cellWidth = 600 / (UserSequences[SelSeq].DataFrameAmount + 1);
		    	    
		    // Only modes other than 4 refresh HoldDataFrames here; mode 4 reads HoldDataFrames as
		    // it already stands.
		    if(UserSequences[SelSeq].SeqMode != modeCombo) {
			    for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++) {
			    	arrayCopy(UserSequences[SelSeq].DataFrames[i], HoldDataFrames[i]);
			    }
		    }

		    int frameIndex = 0;
		    
			for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount +1; i++) {
				 // In mode 4, frames with FrameSpecial 30 to 89 are skipped without advancing
				 // frameIndex, so they take no cell; this matches cellWidth being based on
				 // DataFrameAmount in that mode.
				 if((UserSequences[SelSeq].FrameSpecial[i] > 29 && UserSequences[SelSeq].FrameSpecial[i] < 90) && (UserSequences[SelSeq].SeqMode == modeCombo))
					  continue;
			     else {
		
				// FrameSpecial 10 to 19 is a fade from this frame to the next, 20 to 29 a solid
				// cell, 30 to 59 and 60 to 89 slider cells; other values draw nothing but still
				// take a cell.
				if(UserSequences[SelSeq].FrameSpecial[i] > 9 && UserSequences[SelSeq].FrameSpecial[i] < 20) {
					
				// The last data frame fades toward frame 0, so the preview wraps around instead of
				// reading one past the end.
				if(frameIndex == UserSequences[SelSeq].DataFrameAmount) {
					
			    	switch(UserSequences[SelSeq].DataType) {						
					case 0:
						// On 16-bit devices the value is shifted down to 8 bits for display, e.g.
						// 65535 >> 8 = 255.
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[0][channelBase] >> 8);
						else ColorTemp = color(HoldDataFrames[0][channelBase]);
						break;
					case 1: 
					case 2:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[0][channelBase] >> 8,HoldDataFrames[0][channelBase + 1] >> 8,HoldDataFrames[0][channelBase + 2] >> 8);
						else ColorTemp = color(HoldDataFrames[0][channelBase],HoldDataFrames[0][channelBase + 1],HoldDataFrames[0][channelBase + 2]);
						break;
					}
					
				} else {
										
					switch(UserSequences[SelSeq].DataType) {
					
					case 0:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase] >> 8);
						else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase]);
						break;
					case 1: 
					case 2:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase] >> 8,HoldDataFrames[frameIndex + 1][channelBase + 1] >> 8,HoldDataFrames[frameIndex + 1][channelBase + 2] >> 8);
						else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase],HoldDataFrames[frameIndex + 1][channelBase + 1],HoldDataFrames[frameIndex + 1][channelBase + 2]);
						break;
					}
				}
				
				blendColor = color(0);
				startColor = color(0);
				
				switch(UserSequences[SelSeq].DataType) {					
				case 0:
					if(device.Bit16Capable == true) startColor = color(HoldDataFrames[frameIndex][channelBase] >> 8);
					else startColor = color(HoldDataFrames[frameIndex][channelBase]);
					break;
				case 1: 
				case 2:
					if(device.Bit16Capable == true) startColor = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
					else startColor = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
					break;
				}
				

				
			    // ii runs to cellWidth inclusive, so each gradient paints one column into the next
			    // cell; inter is ii / cellWidth, e.g. 75 of 150 gives 0.5.
			    for(int ii = 0;ii <= cellWidth;ii++) {
			    	float inter = map(ii, 0, cellWidth, 0, 1);
			    	if(UserSequences[SelSeq].DataType == 0) blendColor = lerpColor(startColor, ColorTemp, inter);
			        else blendColor = lerpColor(color(startColor), ColorTemp, inter);
			        GBuffer.stroke(blendColor);
			        GBuffer.line(ii + (frameIndex * (cellWidth)),0,ii + (frameIndex * (cellWidth)),20);
			      }
			     
			   // DataType 2 carries a fourth channel at channelBase + 3, drawn as its own grey
			   // band over the lower half of the cell (y 10 to 20).
			   if(UserSequences[SelSeq].DataType == 2) {
					GBuffer.noStroke();
					GBuffer.fill(255);
						
				    for(int ii = 0;ii <= cellWidth;ii++) {
				    	 float inter = map(ii, 0, cellWidth, 0, 1);	
				    	 
				    	 // The fourth-channel target is computed once per cell, at ii 0, using the
				    	 // same wrap-to-frame-0 rule as the colour target.
				    	 if(ii == 0) {
					    	 if(device.Bit16Capable == true) {
					    	 if(frameIndex + 1 > (UserSequences[SelSeq].DataFrameAmount)) ColorTemp = color((HoldDataFrames[0][channelBase + 3] >> 8));
					    	 else ColorTemp = color(HoldDataFrames[frameIndex +1][channelBase + 3] >> 8);
				    	 } else {
				    	 if(frameIndex + 1 > (UserSequences[SelSeq].DataFrameAmount)) ColorTemp = color((HoldDataFrames[0][channelBase + 3]));
							else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase + 3]);
				    			 
				    		 }
				    	 }
				    	 
				    	 if(device.Bit16Capable == true) blendColor = lerpColor(color(HoldDataFrames[frameIndex][channelBase + 3] >> 8),ColorTemp, inter);					        
				    	 else blendColor = lerpColor(color((HoldDataFrames[frameIndex][channelBase + 3])),ColorTemp, inter);
						        GBuffer.stroke(blendColor);
						        GBuffer.line(ii + (frameIndex * cellWidth),10,ii + (frameIndex * cellWidth),20);
						      }
				  }
					        
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 19 && UserSequences[SelSeq].FrameSpecial[i] < 30) {
					
					GBuffer.noStroke();
					
					switch(UserSequences[SelSeq].DataType) {					
						case 0:
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase]);
							break;
						case 1: 
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
							break;
						case 2:
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
							break;
					}
					GBuffer.fill(ColorTemp);
					GBuffer.rect((cellWidth * frameIndex),0,cellWidth,20);
					
					if(UserSequences[SelSeq].DataType == 2) {
						if(device.Bit16Capable == true) GBuffer.fill(color(HoldDataFrames[frameIndex][channelBase + 3] >> 8)); 
						else GBuffer.fill(color(HoldDataFrames[frameIndex][channelBase + 3]));
						GBuffer.rect((cellWidth * frameIndex),10,cellWidth,20);
					}
						
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 29 && UserSequences[SelSeq].FrameSpecial[i] < 60) {
					// Each slider cell is split into SlideValues[i] alternating grey stripes, e.g.
					// 150 px over 4 gives 37.5 px stripes; with 0 no stripes are drawn.
					float sliderCellWidth = ((float)cellWidth / (float)UserSequences[SelSeq].SlideValues[i]);
										
					GBuffer.noStroke();
		
					for(int ii = 0; ii != UserSequences[SelSeq].SlideValues[i]; ii++) {
						if(ii % 2 == 0) {
							GBuffer.fill(100);								
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						} else {
							GBuffer.fill(20);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						}
					}			
					
					GBuffer.fill(255,0,0);
					
					// One red marker every 15 px, e.g. 10 markers in a 150 px cell; markers point
					// up here and down in the 60 to 89 range.
					for (int ii = 0; ii != (cellWidth / 15); ii++) {
	
		            	GBuffer.triangle(10 + (cellWidth * frameIndex) + (ii * 15), 9, 
		            	  15 + (cellWidth * frameIndex) + (ii * 15), 1, 
		            	  20 + (cellWidth * frameIndex) + (ii * 15), 9);
		             }
					
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 59 && UserSequences[SelSeq].FrameSpecial[i] < 90) {
					float sliderCellWidth = ((float)cellWidth / (float)UserSequences[SelSeq].SlideValues[i]);
					
					GBuffer.noStroke();										
		
					for(int ii = 0; ii != UserSequences[SelSeq].SlideValues[i]; ii++) {
						if(ii % 2 == 0) {
							GBuffer.fill(100);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						} else {
							GBuffer.fill(20);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						}	
					}			
					
					GBuffer.fill(255,0,0);
					
					for (int ii = 0; ii != (cellWidth / 15); ii++) {
	
		            	GBuffer.triangle(10 + (cellWidth * frameIndex) + (ii * 15), 1, 
		            	  15 + (cellWidth * frameIndex) + (ii * 15), 9, 
		            	  20 + (cellWidth * frameIndex) + (ii * 15), 1);
		             }
					
					GBuffer.noStroke();	
				}
		     
		    frameIndex++;
	      	}
	     }
		      
		      GBuffer.endDraw();

	  }

	public void ResetLEDIcons() {
	    // Restarts placement at the first row and replaces the icon array with 512 empty slots
	    // before blanking the layout buffer.
	    currentPixelUsage = 0;
	    definedPixelUsage = 0;
	    PixelIcon = new LEDgraphic[512];
	    GraphicLayoutBuffer.beginDraw();
	    GraphicLayoutBuffer.background(cBackgroundColor);
	    GraphicLayoutBuffer.endDraw();
	  }

	
	//*************************************************************************************************
	// ////////////////////////////////////////////
	// PROGRAM VARIABLES
	


	// Layout
	int layoutOffset;
	


	// Image
	

	// ////////////////////////////////////////////
	// OBJECT VARIABLES


	

	
	
	
	// Patch Mapping Controls
	
	// ////////////////////////////////////////////
	// LAYOUT VARIABLES
	
// For a shape has already been defined/built

	// Created Layout data
	
	
	// ////////////////////////////////////////////
	// Sequence Library Variables
	
	
	// #######################################################################
	
	

	// ==============================================================================================================
	//Layout Functions
	// ==============================================================================================================
	
	public void GraphicLayoutUpdateIcons() {
		AppendLogFile("GraphicLayoutUpdateIcons()    ViewGroupIDNum: " + viewGroupId);
		int i=0;
		
		if(GraphicLayoutBuffer==null && IconLayoutAdvancedMode.Selected==false){GraphicLayoutBuild(0); }
		
		currentPixelUsage=this.totalColorChannels;

		if (this.totalColorChannels > this.definedPixelUsage) {
			if(IconLayoutAdvancedMode.Selected==false){
				GraphicLayoutBuild(0);
			}
		} else {
			if(IconLayoutAdvancedMode.Selected==false){
				GraphicLayoutBuild(0);
			}
		}
		
		AppendLogFile("TotalColorChannels: "+totalColorChannels+"    CurrentPixelUsage: "+currentPixelUsage+"   DefinedPixelUsage: "+definedPixelUsage);

		GraphicLayoutBuffer.beginDraw();
		GraphicLayoutBuffer.background(cBackgroundColor);
		
		
		//----------------------------------
		// Draw Background Image if utilizing
		if(hasBackgroundImage==true){
			GraphicLayoutBuffer.beginDraw();
			try{
				// An image still at (0,0) is reloaded from file and clamped to 670x500; once
				// moved, its size follows the handles.
				if(imageX==0 && imageY==0){
					graphicImg=loadImage(graphicImgFilePath);
					imageWidth=graphicImg.width;
					imageHeight=graphicImg.height;
					// Clamp to the buffer size
					if(imageWidth>670){imageWidth=670;}
					if(imageHeight>500){imageHeight=500;}
					graphicImg.resize(imageWidth,imageHeight);
					GraphicLayoutBuffer.image(graphicImg,imageX, imageY, imageWidth, imageHeight);
				}else{
					// Size follows the image handles
					GraphicLayoutBuffer.image(graphicImg,imageX, imageY, ImageHandleTR.xpos-ImageHandleTL.xpos+10, ImageHandleBL.ypos-ImageHandleTR.ypos+10);
					
				}
			}
			catch(Exception e){ 
				// Error Loading Image File
				}
			if(showImageHandles==true){handlerDrawImageHandles();}
			
			
		}// end Background Image Drawing
		//----------------------------------
		
		if (graphicLayoutType == 6) {
			MouseIconPlace.Status=0;
			MouseIconRemove.Status=0;
			MouseIconReset.Status=0;
		} else {
			MouseIconPlace.Status=1;
			MouseIconRemove.Status=1;
			MouseIconReset.Status=1;
		}
		try {
			// Only icons in the viewed group are drawn; a failure logs the index and skips the
			// rest.
			for (i = 0; i != this.currentPixelUsage;
					i++) {
				
				if(PixelIcon[i].GroupID==viewGroupId){
				
				PixelIcon[i].display();
				
				}

			}
		} catch (Exception e) {
		
			AppendLogFile("Error Displaying Icon at "+i);
			

		}
		GraphicLayoutBuffer.endDraw();

	}//end GraphicLayoutUpdateIcons()

	public void AddToLayout() { 
		
		AppendLogFile("AddToLayout()");
		// Starts at definedPixelUsage so the new icons follow those already built.
		GraphicLayoutBuild(this.definedPixelUsage);

	}

	public void GraphicLayoutBuild(int passedStarting) {
		// The dropdown index is shifted by one; 0 or anything above 6 falls back to the round
		// layout below.
		graphicLayoutType = this.ShapeOptionsDD.SelStr + 1;
	
		AppendLogFile("============= GraphicLayoutBuild() with "+graphicLayoutType+"====================" +
				totalColorChannels);
	
		UpdateLEDSize();

		int centX = 335;
		int centY = 255;
		int i = 0; // Counter
		int rotation;
		int LocalPixelAmt = this.totalColorChannels;
		int LocalBuildID = passedStarting;
		int LEDCounter=0;

		//----------------------------------------------------------
		if(IconLayoutAdvancedMode.Selected==false){
			// Outside advanced mode, every shape but the patch layout restarts both usage
			// counters, so the build replaces the layout.
			if(graphicLayoutType!=6){
				definedPixelUsage=0;				
				currentPixelUsage=0;
				AppendLogFile("CLEARED USAGE VARS");
			}
		}else{
			
			// Advanced mode takes its count from the pixel amount field instead of
			// totalColorChannels and adds to the counters.
			LocalPixelAmt=PixelAmountObject.value();
			
			AppendLogFile(
					"Adding With "+LocalPixelAmt+"    TotalColorChannels: "+totalColorChannels+"    CurrentPixelUsage: "+currentPixelUsage+"   DefinedPixelUsage: "+definedPixelUsage);
			
			AppendLogFile("Group ID#: "+FunctionGroupIDNum);
		}
		//----------------------------------------------------------

		if (graphicLayoutType == 0 ||graphicLayoutType>6) {
			graphicLayoutType = 1;
		}

		switch (graphicLayoutType) {
		
		//ROUND CW ---------------------------------------------------------------------------------------------------
		case 1:
			float radius = 230;
		
			// Round layout starts at the top (angle 0 gives centX, centY - 230) and runs
			// clockwise, e.g. 60 pixels gives 6 degrees apart.
			float degreeChange = 360.0F/LocalPixelAmt;
			float Angle = 0;

		
			for (i = 0; i != LocalPixelAmt; i++) {
		
				double Xa = centX + radius* Math.sin(Angle * Math.PI / 180);
				double Ya = centY + radius* -Math.cos(Angle * Math.PI / 180);

				Angle = Angle + degreeChange;

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, (int)Xa, (int)Ya, LEDSize);
				LocalBuildID++;
		
			}
			LEDCounter=LocalPixelAmt;
			break;

		//SQUARE CW ---------------------------------------------------------------------------------------------------
		case 2:
			int ShapeSize = 425;

			// Each side gets LocalPixelAmt / 4 icons, e.g. 40 pixels gives 10 per side and 42.5 px
			// spacing; with 42 pixels only 40 icons are placed.
			float Spacing = ShapeSize / (LocalPixelAmt / 4f);

			// Bottom Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX - ShapeSize / 2 + Spacing / 2 + Spacing * i),
						centY + ShapeSize / 2, LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}

			// Right Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, centX
						+ ShapeSize / 2, (int) (centY + ShapeSize / 2 - Spacing / 2 - Spacing
						* i), LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}

			// Top Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX + ShapeSize / 2 - Spacing / 2 - Spacing * i), centY
								- ShapeSize / 2, LEDSize);
				LocalBuildID++;
				LEDCounter++;
			}
			

			// Left Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, centX
						- ShapeSize / 2, (int) (centY - ShapeSize / 2 + Spacing / 2 + Spacing
						* i), LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}
			
			
			break;

		//SPIRAL CW ---------------------------------------------------------------------------------------------------
		case 3:

			int iterationcounter = 0;

			
			// This writes the LEDSize field, so later builds and appends keep this size.
			LEDSize=14;
			
			float away;
			float thetaMax;
			float awayStep;
			float a;
			float theta;

			// c is computed here from LEDSize 14, so spacing stays 21 px even when the small-count
			// case below raises LEDSize to 20.
			int c = LEDSize + LEDSize / 2; // c is the spacing between
											// successive circles
			 radius = 287;
			 int coils = 15; // Number of coils
			 rotation = 0;

			if (LocalPixelAmt <= 170) {
				LEDSize=20;
				coils = 16;
				radius = 500;
			}

			// Converting radius and C (pixels) into Away and Theta values
			
			thetaMax = coils * 2 * PI;
			// Pixels of radius gained per radian, e.g. 287 / (15 * 2 * PI) = about 3.05, so the
			// first point (theta = 21 / 3.05, about 6.9 rad) sits 21 px from the centre.
			awayStep = radius / thetaMax;
			a = c;
			theta = a / awayStep;

			iterationcounter = 0;
			// Stops at whichever comes first, the outer coil or LocalPixelAmt, so fewer icons than
			// requested can be placed; LEDCounter holds the real count.
			while (theta <= thetaMax && iterationcounter != LocalPixelAmt) {

				away = awayStep * theta;

				float around = theta + rotation;

				int x = round(centX + cos(around) * away);
				int y = round(centY + sin(around) * away);

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, x, y, LEDSize);
				LocalBuildID++;
				LEDCounter++;
				
				// Stepping theta by c / away keeps the arc distance between neighbours near c px
				// as the spiral widens.
				theta = theta + c / away;
				iterationcounter++;
			}
			
			break;

		//LINE ---------------------------------------------------------------------------------------------------
		case 4:
			ShapeSize=640;
		
			 // Line icons run right to left, starting Spacing / 2 in from the right end, e.g. 64
			 // pixels gives 10 px spacing.
			 Spacing = (float) ShapeSize
					/ LocalPixelAmt;

			for (i = 0; i != LocalPixelAmt; i++) {



				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX + ShapeSize / 2 - Spacing / 2 - Spacing * i),
						centY, LEDSize);
				LocalBuildID++;
				LEDCounter++;
			}
			
			break;

		// Shape 5 falls through to the patch points of shape 6.
		case 5:
	
			case 6:
				for(int q=0;q!=patchX.length;q++){
					// use populated points and create LED Icon at point
					try{
					
						// A point at (0,0) counts as unset and gets no icon.
						if(patchX[q]!=0 || patchY[q]!=0){
			
								PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,patchX[q],patchY[q], LEDSize);
								LocalBuildID++;
								LEDCounter++;
					
						}
					
					}
					catch(Exception e){
						
						AppendLogFile("Errror Building Graphic/Patch");
						
					}
					
					
							
				}

			layoutOffset = -1000;
			break;

		}
		
		
		
		//----------------------------------------------------------
		if (IconLayoutAdvancedMode.Selected==false) {
			this.FunctionGroupIDNum = 0;
			this.viewGroupId = 0;
		}
	
		// ASSIGN GROUP TO GRAPHIC and icon
		i = passedStarting;
		// Tags only the icons built in this call; any failure logs the index and stops tagging.
		while (i != passedStarting+LEDCounter) {
			
			try{
				PixelIcon[i].GroupID = this.FunctionGroupIDNum;
			i++;
			}
			catch(Exception e){
				
				AppendLogFile("errored at "+i);
				break;
			}

		}

		// Both counters end after the last icon placed; a build over icons already counted (patch
		// points rebuilt for shape 6, a rebuild in advanced mode) adds nothing.
		this.currentPixelUsage=max(this.currentPixelUsage,LocalBuildID);
		this.definedPixelUsage=max(this.definedPixelUsage,LocalBuildID);
		
		
	}//end GraphicLayoutBuild
	
	
	public void handlerDrawLinkedBuffer(){
		
		DrawLinkedBuffer();

		try {
			for (int i = 0; i !=UserSequences[selectedSequence].SeqFrameAmount;i++) {
				LinkedTextFieldObject[i].display();
			}
		}catch(Exception e){}
		
		

		
		try {
		// Two check boxes per text field, e.g. SeqFrameAmount 4 gives 4 fields and 8 boxes. Each
		// pair ticks its row's transition from the scroll position: 0 Instant, 1 Fast Fade.
		for (int i = 0; i != UserSequences[selectedSequence].SeqFrameAmount*2; i++) {
			LinkedCheckBox[i].Selected = UserSequences[selectedSequence].SpecialFrameVar[i/2 + LinkedScrollBar.Value] == i%2;
			LinkedCheckBox[i].display();
		}
		} catch(Exception e){}

		stroke(255);
		strokeWeight(2);
		line(135, 65, 765, 65);
		fill(cWorkspaceFontColor);
		textSize(14);
		text("Use the Add/Remove buttons to set the amount of Linked Sequences available.",130,50);
		
		LinkedScrollBar.display();
	
		DisplayFrameButtons();
	}

	// X, Y Button colors and States
	// Normally Lighter, Highlighted Red


	// Screen Scaling

	// Vertical scroll offset for when the window is too small for the content
	int dragX, dragY;
	// [0] - Toggle on/off
	// [1] - 8/16 Bit
	// [2] - MSB of Slider Count
	// [3] - LSB of Slider Count

	int controlRectCount;
	int sliderGroupSize = 3;




	// Live Control Setup



	public void DisplayDragIndicator() {
		int CurrentStartR = 0;
		int CurrentStartG = 0;
		int CurrentStartB = 0;
		int CurrentStartW = 0;
		int CurrentEndR = 0;
		int CurrentEndG = 0;
		int CurrentEndB = 0;
		int CurrentEndW = 0;

		// Mouse coordinates are divided by scaleFactor so all following positions are in unscaled
		// layout units.
		dragX = round(mouseX / scaleFactor);
		dragY = round(mouseY / scaleFactor);

		// Ensure The Proper Button is Highlighted
		TLStartIndicators[DraggedIndicatorID].ColBG = cColButtonsHL;

		// Do Drawing On Timeline Buffer
		TimeLineBuffer.beginDraw();

		// Erase the Last Drawn Display
		TimeLineBuffer.fill(cBackgroundColor);
		// Paints background over the marker's old position before it moves, so no trail is left
		// behind while dragging.
		TimeLineBuffer.rect(TLStartIndicators[DraggedIndicatorID].xpos - TLStartIndicators[DraggedIndicatorID].bSize - 1,
				TLStartIndicators[DraggedIndicatorID].ypos - 1, TLStartIndicators[DraggedIndicatorID].bSize * 2.25f,
				TLStartIndicators[DraggedIndicatorID].bSize * 1.3f);

		// Draw the Preview Buffer

		if (UserSequences[selectedSequence].SeqMode == modeGradient) {
			// Mode 3 shares the single preview in slot 0 for every row. The other modes keep one
			// preview per indicator.
			TimeLineBuffer.image(PreviewBuffer[0], 35, 5 + (DraggedIndicatorID * 30), 600, 20);
		} else {
			TimeLineBuffer.image(PreviewBuffer[DraggedIndicatorID], 35, 5 + (DraggedIndicatorID * 30), 600, 20);
		}

		// Display Dragged Marker at the new location
		TLStartIndicators[DraggedIndicatorID].xpos = dragX - 135;

		// Range Cap, Stop button from escaping start or end of TimeLine
		if (TLStartIndicators[DraggedIndicatorID].xpos < 35) {
			// The timeline image spans x 35 to 635 (drawn at 35, 600 wide), so the marker is held
			// within that strip.
			TLStartIndicators[DraggedIndicatorID].xpos = 35;
		} else if (TLStartIndicators[DraggedIndicatorID].xpos > 635) {
			TLStartIndicators[DraggedIndicatorID].xpos = 635;
		}

		// Redraw Button Labels so the dragging button doesnt Cover it
		TimeLineLabelButtons[DraggedIndicatorID].display();

		// Pixels Per Frame
		int tempA = 600 / (UserSequences[selectedSequence].SeqFrameAmount + 1);

		// Mode 4 spaces the timeline by data frames
		if (UserSequences[selectedSequence].SeqMode == modeCombo) {
			// Pixels per slot use integer division. For example, 9 frames gives 600 / 10 = 60. The
			// result must stay above zero, because it is used as a divisor below.
			tempA = 600 / (UserSequences[selectedSequence].DataFrameAmount + 1);
		}

		// If This is Not Run On Consistant Sequence
		if (UserSequences[selectedSequence].SeqMode != modeInstant) {
			// In mode 2 the marker is not drawn here. It is drawn in the else branch further down,
			// after it has been snapped to a frame start.
			TLStartIndicators[DraggedIndicatorID].display();
		}

		// end Drawing For Higlight button/Stop Drag
		TimeLineBuffer.endDraw();

		// Stairstep Frame Index
		int tempFrameVar = floor((TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA);
		// Fractional position between this frame and the next
		float tempLocation = ((float) (TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA) - tempFrameVar;

		if (UserSequences[selectedSequence].SeqMode != modeInstant) {

			if (UserSequences[selectedSequence].SeqMode == modeCombo) {
				// The loop bound tempFrameVar + 1 is re-read on every pass. Each special frame
				// (FrameSpecial 30 to 89) pushes the index one step further, so a timeline slot
				// that counts only data frames lands on the real frame index.
				for (int q = 0; q != tempFrameVar + 1; q++) {
					if (UserSequences[selectedSequence].FrameSpecial[q] > 29
							&& UserSequences[selectedSequence].FrameSpecial[q] < 90) {
						tempFrameVar++;
					}
				}
			}

			// Ends holding the index of the last data frame at or before tempFrameVar. If there is
			// none, DataFrameVar is left unchanged.
			int tempDataFrameVar = 0;
			// Count data frames, skipping special frames
			for (int q = 0; q != tempFrameVar + 1; q++) {
				if (UserSequences[selectedSequence].FrameSpecial[q] > 29
						&& UserSequences[selectedSequence].FrameSpecial[q] < 90) {
				} else {
					// colorMode sets how many channels each indicator owns: 1 for white, 3 for
					// RGB, 4 for RGBW. Indicator i's channels begin at i * channelStride.
					switch (colorMode) {
					case 0:
						UserSequences[selectedSequence].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						break;
					case 1:
						UserSequences[selectedSequence].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						UserSequences[selectedSequence].DataFrameVar[(DraggedIndicatorID * channelStride) + 1] = tempDataFrameVar;
						UserSequences[selectedSequence].DataFrameVar[(DraggedIndicatorID * channelStride) + 2] = tempDataFrameVar;
						break;
					case 2:
						UserSequences[selectedSequence].DataFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempDataFrameVar;
						UserSequences[selectedSequence].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						UserSequences[selectedSequence].DataFrameVar[(DraggedIndicatorID * channelStride) + 1] = tempDataFrameVar;
						UserSequences[selectedSequence].DataFrameVar[(DraggedIndicatorID * channelStride) + 2] = tempDataFrameVar;
						break;
					default:
						break;
					}
					tempDataFrameVar++;
				}
			}

			// The start color is read from the frame under the marker. Any channel the mode does
			// not use stays 0.
			switch (colorMode) {
			case 0:
				CurrentStartW = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				break;
			case 1:
				CurrentStartR = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentStartG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentStartB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				break;
			case 2:
				CurrentStartR = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentStartG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentStartB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				CurrentStartW = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				break;
			default:
				break;
			}

			// Make Sure This looks to next Frame

			if (tempFrameVar < UserSequences[selectedSequence].SeqFrameAmount) {
				// After the last frame (SeqFrameAmount) the next frame wraps to 0, so the final
				// segment blends toward the first frame.
				tempFrameVar++;
			} else {
				tempFrameVar = 0;
			}

			switch (colorMode) {
			case 0:
				CurrentEndW = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				break;
			case 1:
				CurrentEndR = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentEndG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentEndB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				break;
			case 2:
				CurrentEndR = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentEndG = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentEndB = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				CurrentEndW = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				break;
			default:
				break;
			}

			// Worked example: xpos 200 with 60 px per frame gives frame 2 and fraction 0.75. A
			// start of 100 and an end of 200 then give 175.
			float RedLerp = lerp(CurrentStartR, CurrentEndR, tempLocation);
			float GreenLerp = lerp(CurrentStartG, CurrentEndG, tempLocation);
			float BlueLerp = lerp(CurrentStartB, CurrentEndB, tempLocation);
			float WhiteLerp = lerp(CurrentStartW, CurrentEndW, tempLocation);

			// Revert back to lower frame location for write to start value
			tempFrameVar = floor((TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA);

			switch (colorMode) {
			case 0:
				// The (int) cast truncates the blended value. SpecialFrameVar takes the recomputed
				// slot, which in mode 4 does not include the special-frame shift applied above.
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = (int) WhiteLerp;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				break;
			case 1:
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = (int) RedLerp;
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride + 1] = (int) GreenLerp;
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride + 2] = (int) BlueLerp;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				break;
			case 2:
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = (int) RedLerp;
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride + 1] = (int) GreenLerp;
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride + 2] = (int) BlueLerp;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				UserSequences[selectedSequence].StartValues[(DraggedIndicatorID * channelStride) + 3] = (int) WhiteLerp;
				UserSequences[selectedSequence].SpecialFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempFrameVar;
				break;
			default:
				break;
			}

			// This limits only where the value box is drawn. The stored values have already been
			// computed from the unclamped marker.
			if (dragX < 125) {
				dragX = 125;
			} else if (dragX > 690) {
				dragX = 690;
			}

			// Draw a box with the interpolated color values at the drag position
			textSize(12);
			fill(cBorderColor);
			stroke(cColButtonsHL);
			// Drawn on the sketch canvas, not TimeLineBuffer, so the vertical position subtracts
			// timeLineValue.
			rect(dragX - 10, TLStartIndicators[DraggedIndicatorID].ypos + 85 - timeLineValue, 90, 65);
			fill(0);
			noStroke();

			text("Red: " + PApplet.parseInt(RedLerp) + "\nGreen " + PApplet.parseInt(GreenLerp) + "\nBlue: "
					+ PApplet.parseInt(BlueLerp) + "\nWhite: " + PApplet.parseInt(WhiteLerp), dragX,
					TLStartIndicators[DraggedIndicatorID].ypos + 100 - timeLineValue);

		} else {
			// Mode 2 does no blending. The marker snaps to the start of its frame, and that
			// frame's values are copied unchanged.
			TimeLineBuffer.beginDraw();
			TLStartIndicators[DraggedIndicatorID].xpos = 35 + tempFrameVar * tempA;
			TLStartIndicators[DraggedIndicatorID].display();
			TimeLineBuffer.endDraw();

			switch (colorMode) {
			case 0:
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				break;
			case 1:
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride
						+ 1] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 1];
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride
						+ 2] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 2];
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				break;
			case 2:
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride
						+ 1] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 1];
				UserSequences[selectedSequence].StartValues[DraggedIndicatorID * channelStride
						+ 2] = UserSequences[selectedSequence].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 2];
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[selectedSequence].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				UserSequences[selectedSequence].StartValues[(DraggedIndicatorID * channelStride) + 3] = UserSequences[selectedSequence].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				UserSequences[selectedSequence].SpecialFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempFrameVar;
				break;
			default:
				break;
			}
		}
	}

	public void CloseLiveControlMenu() {
		// Timeout for RequestCommand Function, otherwise would closeMenu and set all
		// values to zero after moving a slider once
		commandCode = 60;

		// Set Toggle Value to False
		selectedRgbw[0] = 0;
		// Clear bit mode and slider count
		selectedRgbw[1] = 0;
		selectedRgbw[2] = 0;
		selectedRgbw[3] = 0;

		// All four bytes are zeroed before sending, so toggle, bit mode and slider count go out
		// together as off.
		RequestCommand();
	}

	public void OpenLiveControlMenu() {
		// Timeout for RequestCommand Function, otherwise would closeMenu and set all
		// values to zero after moving a slider once
		commandCode = 60;

		selectedRgbw[0] = 1;
		if (LiveControlCheckBox[3].Selected) {
			// 16-bit mode is sent only when the box is selected and the device reports 16-bit
			// support.
			if (device.Bit16Capable) {
				selectedRgbw[1] = 1;
			} else {
				selectedRgbw[1] = 0;
			}
		} else {
			selectedRgbw[1] = 0;
		}
		// Slider count goes out high byte first. For example, 300 gives [2] = 1 and [3] = 44.
		// Counts above 65535 lose their upper bits.
		selectedRgbw[2] = userChannelCount >> 8 & 0xFF;
		selectedRgbw[3] = userChannelCount & 0xFF;

		// The command goes out before the layout is built below, so an early return further down
		// does not undo it.
		RequestCommand();

		LiveControlCheckBox[0].xpos = OverlayMenus[1].xpos + 60;
		LiveControlCheckBox[1].xpos = OverlayMenus[1].xpos + 100;
		LiveControlCheckBox[2].xpos = OverlayMenus[1].xpos + 140;
		LiveControlCheckBox[3].xpos = OverlayMenus[1].xpos + 240;

		LiveControlCheckBox[0].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[1].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[2].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[3].ypos = OverlayMenus[1].ypos + 20;

		LiveControlClose.xpos = OverlayMenus[1].xpos + 680;
		LiveControlClose.ypos = OverlayMenus[1].ypos + 15;

		LiveControlToggle.xpos = OverlayMenus[1].xpos + 560;
		LiveControlToggle.ypos = OverlayMenus[1].ypos + 15;

		TextFields[4].xpos = OverlayMenus[2].xpos + 145;
		TextFields[4].ypos = OverlayMenus[2].ypos + 10;

		TextFields[5].xpos = OverlayMenus[2].xpos + 280;
		TextFields[5].ypos = OverlayMenus[2].ypos + 10;

		// Set the 16 bit checkbox status from the device's 16 bit capability
		if (device.Bit16Capable == false) {
			LiveControlCheckBox[3].Status = 1;
		} else {
			LiveControlCheckBox[3].Status = 0;
		}

		// Stop if the slider and rect arrays can't be created
		try {
			// A negative userChannelCount makes these allocations throw, and the method returns here.
			// If the second allocation throws, ControlSliders has already been replaced while
			// ControlRects still holds its old value.
			ControlSliders = new SliderBar[userChannelCount];
			ControlRects = new ColorRect[userChannelCount];
		} catch (Exception e) {
			return;
		}

		int tempMaxVal = 255;

		// 16 bit range when selected
		if (LiveControlCheckBox[3].Selected) {
			tempMaxVal = 65535;
		}

		// Number of color rects, one per slider group
		controlRectCount = userChannelCount / sliderGroupSize;

		// Scale for Rect Size/Spacing
		float rectScale = 1;

		int column = 0;
		int row = 0;

		int ControlRectSize = 50;
		int ControlRectSpace = 10;
		int ControlRectAdjSize = PApplet.parseInt(ControlRectSize * rectScale);
		int ControlRectAdjSpace = PApplet.parseInt(ControlRectSpace * rectScale);

		// For Smaller Window Response

		// Phase 0 - Calculate Screen Real-Estate
		for (int i = 0; i != controlRectCount; i++) {
			// Recalculate Pct Scaled Val
			ControlRectAdjSize = PApplet.parseInt(ControlRectSize * rectScale);
			// Phase 0 only searches for a scale. Whenever a row overflows the menu height,
			// counting restarts with the scale 5% smaller, until every rect fits.
			ControlRectAdjSpace = PApplet.parseInt(ControlRectSpace * rectScale);

			column++;
			if ((column + 1) * (ControlRectAdjSize + ControlRectAdjSpace) >= OverlayMenus[1].Width
					- ControlRectAdjSpace * 2) {
				// new row, run outta space
				column = 0;
				row++;
			}
			if ((row + 1) * (ControlRectAdjSize + ControlRectAdjSpace) >= OverlayMenus[1].Height + ControlRectAdjSpace
					- 55) {
				// doesn't fit, start over 5% smaller
				i = 0;
				column = 0;
				row = 0;
				rectScale -= 0.05f;
			}
		}

		column = 0;
		row = 0;
		// Set Variables to their final Post Drawing
		ControlRectSize = PApplet.parseInt(ControlRectSize * rectScale);
		// Phase 1 places the rects using the sizes fixed by the scale found above. One rect is
		// made per full slider group; leftover sliders get none, e.g. 10 sliders in groups of 3
		// make 3 rects. sliderGroupSize must be nonzero.
		ControlRectSpace = PApplet.parseInt(ControlRectSpace * rectScale);

		// Phase 1 - Create them all
		for (int i = 0; i != controlRectCount; i++) {
			// Create A New Color Rectangle
			ControlRects[i] = new ColorRect(OverlayMenus[1].xpos + ControlRectSpace * 2, OverlayMenus[1].ypos + 50,
					ControlRectSize, ControlRectSize, 0, 0, 0, 0, "" + (i + 1));
			// Increase Offset of the rect
			ControlRects[i].xpos += round(column * (ControlRectSize + ControlRectSpace));
			ControlRects[i].ypos += round(row * (ControlRectSize + ControlRectSpace));
			// Set label
			ControlRects[i].Label = "" + (i + 1);
			// Next column
			column++;
			if ((column + 1) * (ControlRectSize + ControlRectSpace) > OverlayMenus[1].Width - ControlRectSpace * 2) {
				// new row, run outta space
				column = 0;
				row++;
			}
		}

		// From here rectScale sizes the sliders, not the rects. The steps fall every 26 sliders,
		// one slider column each (104 = 4 × 26). At 104 or fewer, the scale found in phase 0 is
		// kept.
		if (userChannelCount > 104 && userChannelCount <= 130) {
			rectScale = 0.7f;
		} else if (userChannelCount > 130 && userChannelCount <= 156) {
			rectScale = 0.6f;
		} else if (userChannelCount > 156 && userChannelCount <= 182) {
			rectScale = 0.48f;
		} else if (userChannelCount > 182 && userChannelCount <= 208) {
			rectScale = 0.38f;
		} else if (userChannelCount > 208) {
			rectScale = 0.5f;
		}

		AppendLogFile("using: " + rectScale + " with " + userChannelCount + " sliders");

		column = 0;
		row = 0;

		// Build the sliders, MaxVal set to 8 or 16 bit
		for (int i = 0; i != ControlSliders.length; i++) {
			// Slider width is 100 × rectScale, e.g. 70 px at 0.7. The height is fixed at 14.
			ControlSliders[i] = new SliderBar(OverlayMenus[1].xpos + 35, OverlayMenus[1].ypos + 50,
					round(100f * rectScale), 14, 0, 0, tempMaxVal, color(255), color(0), cBorderColor, color(0), true,
					false, 8);
			// If Not Shifted Over Yet
			if (column == 0) {
				ControlSliders[i].xpos += column * round(100f * rectScale);
			} else {
				if (rectScale == .5f && i > 233) {
					ControlSliders[i].xpos = 100;
					ControlSliders[i].ypos = 610;
				} else {
					// Each column after the first moves right by its width plus 35, e.g. 105 px
					// per column at scale 0.7.
					ControlSliders[i].xpos += column * round(100f * rectScale) + 35 * column;
				}
			}
			// Rows are 19 px apart. The wrap test row * 19 > 490 first passes at row 26 (494), so
			// each column holds 26 sliders.
			ControlSliders[i].ypos += row * 19;
			row++;

			if (row * 19 > 490) {
				row = 0;
				column++;
			}
		}

		AppendLogFile("Sliders Built, Total: " + ControlSliders.length);

	}





int frameScrollOffset;

int colorTarget;
float frameR;
float frameG;
float frameB;
float frameW;

int liveDataType = 1;

int selectedLed;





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
  text(viewGroupId + 1, 750, 585);
  textSize(14);
  text("Group View:", 750, 555);

  //Draw Frame Buttons
  textAlign(LEFT);
  // The gradient strip is rebuilt only in mode 3, and only when the number of rectangles differs
  // from the frame count. SeqFrameAmount is the last frame index, so a sequence holds
  // SeqFrameAmount + 1 frames.
  if (((UserSequences[selectedSequence].SeqFrameAmount + 1) != GradientRects.length) && (UserSequences[selectedSequence].SeqMode == modeGradient) ) {
    BuildGradientMenu();
  }
  // At most 12 frames are drawn, starting at frameScrollOffset and spaced 35 px apart. The break at
  // frameScrollOffset + 11 puts the twelfth one at x = 175 + 11*35 = 560.
  for(int ii = frameScrollOffset; ii != UserSequences[selectedSequence].SeqFrameAmount + 1; ii++) {
    if (UserSequences[selectedSequence].SeqMode == modeGradient) {
      GradientRects[ii].xpos = 175 + ((ii-frameScrollOffset) * 35);
      GradientRects[ii].display();
    } else {
      FrameButtons[ii].xpos = 175 + ((ii-frameScrollOffset) * 35);
      FrameButtons[ii].display();
    }
    if (ii == frameScrollOffset + 11) {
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
  GradientRects = new ColorRect[UserSequences[selectedSequence].SeqFrameAmount + 1];
  for(int i = 0; i != UserSequences[selectedSequence].SeqFrameAmount + 1; i++) {
    frameR = UserSequences[selectedSequence].DataFrames[i][0];
    frameG = UserSequences[selectedSequence].DataFrames[i][1];
    frameB = UserSequences[selectedSequence].DataFrames[i][2];
    frameW = UserSequences[selectedSequence].DataFrames[i][3];
    GradientRects[i] = new ColorRect(155 + (i * 35),555,30,30,(int) frameR,(int) frameG,(int) frameB,(int) frameW, i+1 + "");
  }
}

public void handlerDrawImageHandles() {
  ImageHandleTL.xpos = imageX;
  ImageHandleTL.ypos = imageY;
  ImageHandleTR.xpos = imageWidth - 10;
  ImageHandleTR.ypos = imageY;
  ImageHandleBR.xpos = imageWidth - 10;
  ImageHandleBR.ypos = imageHeight - 10;
  ImageHandleBL.xpos = imageX;
  ImageHandleBL.ypos = imageHeight - 10;
  // The centre handle is placed midway between the outer edges of the corner handles. For example,
  // left 100 and right 300 give TR at 290, so (290 - 100 + 10)/2 - 10 = 90 and the centre x is
  // 190.
  ImageHandleCenter.xpos = imageX + ((ImageHandleTR.xpos - ImageHandleTL.xpos + 10)/2) - 10;
  ImageHandleCenter.ypos = imageY + ((ImageHandleBL.ypos - ImageHandleTR.ypos + 10)/2) - 10;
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
  String[] lines = loadStrings(selectedFilePath);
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
    statusCode = 17;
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
  patchX = new int[MaxPixels];
  patchY = new int[MaxPixels];
  for (int i = 0; i != MaxPixels; i++) {
    patchX[i] = offsetX + (PatchCoordX[i] * tempSz);
    patchY[i] = offsetY + (PatchCoordY[i] * tempSz);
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
    int holdPixelType = colorMode;
    if  ((menuTabIndex == 2) && (activeMenu == 1)) { //Use the alternate pixel type
      holdPixelType = liveDataType;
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
    if (mouseXPos >= xpos && mouseXPos <= xpos+bWidth && 
      mouseYPos >= ypos && mouseYPos <= ypos+bHeight) {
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
    int holdPixelType = colorMode;
    if ((menuTabIndex == 2) && (activeMenu == 1)) { //Use the alternate pixel type
      holdPixelType = liveDataType;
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
  // background. selPoint is divided by scaleFactor to get screen coordinates.
  rect(round(selPointX / scaleFactor) - 2, round(selPointY / scaleFactor) - 2, 4, 4);
  stroke(0);
  rect(round(selPointX / scaleFactor) - 3, round(selPointY / scaleFactor) - 3, 4, 4);
  }

	    
	    /**
	     * Places the panel at the mouse and loads the sliders from the current source. Branch
	     * order matters: paint mode wins over gradient mode (SeqMode 3), which wins over the
	     * frame-based sources.
	     */
	    public void InitPosition()
	    {
	    	//Starts at the mouse location then fix if it goes off screen here
	        mouseXPos = round(mouseX/scaleFactor);
	        mouseYPos = round(mouseY/scaleFactor);
	    	xpos = mouseXPos;
	    	ypos = mouseYPos;
	        // Clamp so the panel's right and bottom edges stay inside the scaled window. A panel
	        // wider than the window ends up with a negative xpos.
	        if(xpos+(bWidth) > round(width/scaleFactor))
	        {
	            xpos = round(width/scaleFactor) - bWidth;
	        }
	        if(ypos+(bHeight) > round(height/scaleFactor))
	        {
	            ypos = round(height/scaleFactor) - bHeight;
	        }
	        // Child controls sit at fixed offsets from the panel corner, so they must be
	        // repositioned after the clamp.
	        ColorSelectorSliders[0].xpos = xpos+90;
	        ColorSelectorSliders[0].ypos = ypos+205;
	        ColorSelectorSliders[1].xpos = xpos+90;
	        ColorSelectorSliders[1].ypos = ypos+220;
	        ColorSelectorSliders[2].xpos = xpos+90;
	        ColorSelectorSliders[2].ypos = ypos+235;
	        ColorSelectorSliders[3].xpos = xpos+90;
	        ColorSelectorSliders[3].ypos = ypos+250;
	        TextFields[10].xpos = xpos+100;
	        TextFields[10].ypos = ypos+265;
	        ColorSelectorApply.xpos = xpos+170;
	        ColorSelectorApply.ypos = ypos+265;
	        ColorSelectorCancel.xpos = xpos+220;
	        ColorSelectorCancel.ypos = ypos+265;
	        
	        // The marker starts at 1.5 times the panel position, e.g. xpos 100 gives 150.
	        selPointX = xpos+(xpos/2);
	        selPointY = ypos+(ypos/2);
	        
	        //Set Slider Values
	        if(GraphicFuncPaintButton.Selected == true || paintPickMode == true)
	        {
	        	AppendLogFile("Ran color fill for painting");
	            ColorSelectorSliders[0].Value = PaintRects[PaintRectID].Red;
	            ColorSelectorSliders[1].Value = PaintRects[PaintRectID].Green;
	            ColorSelectorSliders[2].Value = PaintRects[PaintRectID].Blue;
	            ColorSelectorSliders[3].Value = PaintRects[PaintRectID].White; 
	        	slRed = ColorSelectorSliders[0].Value;
	        	slGreen = ColorSelectorSliders[1].Value;
	        	slBlue = ColorSelectorSliders[2].Value;
	        	slWhite = ColorSelectorSliders[3].Value;
	        	
	        }
	        else if(UserSequences[selectedSequence].SeqMode == modeGradient)
	        {
	            ColorSelectorSliders[0].Value = GradientRects[currentFrameIndex].Red;
	            ColorSelectorSliders[1].Value = GradientRects[currentFrameIndex].Green;
	            ColorSelectorSliders[2].Value = GradientRects[currentFrameIndex].Blue;
	            ColorSelectorSliders[3].Value = GradientRects[currentFrameIndex].White;        
	        	slRed = ColorSelectorSliders[0].Value;
	        	slGreen = ColorSelectorSliders[1].Value;
	        	slBlue = ColorSelectorSliders[2].Value;
	        	slWhite = ColorSelectorSliders[3].Value;
	        }
	        else if(colorTarget == 10000)
	        {
	              AppendLogFile("All the same no color setup - Color Sliders Not Initialized");          
	        }
	        else if(menuTabIndex == 2 && activeMenu == 1)
	        {
	            int holdPixelType = colorMode;
	            //Override colorMode with the alternate type
	            if(menuTabIndex == 2 && activeMenu == 1)
	            {
	                holdPixelType = liveDataType;
	            }            
	            AppendLogFile("SelectedTLFrameButton: "+colorTarget);

	            // Pixel type 0 is white only, 1 is RGB and 2 is RGBW. Each frame's channels sit
	            // consecutively from colorTarget*sliderGroupSize in ControlSliders.
	            switch (holdPixelType)
	            {
	                case 0:
	                    ColorSelectorSliders[3].Value = ControlSliders[colorTarget*sliderGroupSize].Value; 
	                    slRed = 0;
	                    slGreen = 0;
	                    slBlue = 0;
	                    slWhite = ControlSliders[colorTarget*sliderGroupSize].Value;
	                    break;
	                case 1:
	                    ColorSelectorSliders[0].Value = ControlSliders[colorTarget*sliderGroupSize].Value;
	                    ColorSelectorSliders[1].Value = ControlSliders[(colorTarget*sliderGroupSize)+1].Value;
	                    ColorSelectorSliders[2].Value = ControlSliders[(colorTarget*sliderGroupSize)+2].Value;
	                    slRed = ControlSliders[colorTarget*sliderGroupSize].Value;
	                    slGreen = ControlSliders[(colorTarget*sliderGroupSize)+1].Value;
	                    slBlue = ControlSliders[(colorTarget*sliderGroupSize)+2].Value; 
	                    slWhite = 0;
	                    break;
	                case 2:
	                    AppendLogFile("This: "+colorTarget);                    
	                    ColorSelectorSliders[0].Value = ControlSliders[colorTarget*sliderGroupSize].Value;
	                    ColorSelectorSliders[1].Value = ControlSliders[(colorTarget*sliderGroupSize)+1].Value;
	                    ColorSelectorSliders[2].Value = ControlSliders[(colorTarget*sliderGroupSize)+2].Value;
	                    ColorSelectorSliders[3].Value = ControlSliders[(colorTarget*sliderGroupSize)+3].Value;
	                    slRed = ControlSliders[colorTarget*sliderGroupSize].Value;
	                    slGreen = ControlSliders[(colorTarget*sliderGroupSize)+1].Value;
	                    slBlue = ControlSliders[(colorTarget*sliderGroupSize)+2].Value;
	                    slWhite = ControlSliders[(colorTarget*sliderGroupSize)+3].Value;                
	                    break;
	            }
	        }
	        else if(UserSequences[selectedSequence].SeqMode != modeGradient)
	        {
	        	//So if seqframe amount <> than frames, the rgb data doesn't rollover:
	        	//modulo on seqframe amount and then int(value/seqframe amount)* channelsperpixel
	            int tempVar = UserSequences[selectedSequence].SeqFrameAmount + 1; //this is for non divisible datarollovers
	            // This return also skips the SliderPointer and text-field update below.
	            if(colorTarget > 9999)
	            {
	              AppendLogFile("Breaking Out - Sliders Init as 0s");
	              ColorSelectorSliders[0].Value = 0;
	              ColorSelectorSliders[1].Value = 0;
	              ColorSelectorSliders[2].Value = 0;
	              ColorSelectorSliders[3].Value = 0;
		          slRed = ColorSelectorSliders[0].Value;
		          slGreen = ColorSelectorSliders[1].Value;
		          slBlue = ColorSelectorSliders[2].Value;
		          slWhite = ColorSelectorSliders[3].Value;
	              return;
	            }
	            switch(colorMode)
	            {
	                case 0:
	                    ColorSelectorSliders[3].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride];                   
	                    slRed = 0;
	                    slGreen = 0;
	                    slBlue = 0;
	                    slWhite = ColorSelectorSliders[3].Value;
	                    break;
	                case 1:
	                    ColorSelectorSliders[0].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride];
	                    ColorSelectorSliders[1].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride+1];
	                    ColorSelectorSliders[2].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride+2];
	          	        slRed = ColorSelectorSliders[0].Value;
	        	        slGreen = ColorSelectorSliders[1].Value;
	        	        slBlue = ColorSelectorSliders[2].Value;
	        	        slWhite = 0;
	                      break;
	                    case 2:
	                        ColorSelectorSliders[0].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride];
	                        ColorSelectorSliders[1].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride+1];
	                        ColorSelectorSliders[2].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride+2];
	                        ColorSelectorSliders[3].Value = UserSequences[selectedSequence].DataFrames[(colorTarget % tempVar)][(colorTarget/tempVar)*channelStride+3];
	          	          slRed = ColorSelectorSliders[0].Value;
	        	          slGreen = ColorSelectorSliders[1].Value;
	        	          slBlue = ColorSelectorSliders[2].Value;
	        	          slWhite = ColorSelectorSliders[3].Value;	        	          
	                      break;
	            }
	        }
	        // Chooses which slider text field 10 shows: white for white-only pixels, red
	        // otherwise. This follows colorMode even when liveDataType was used above.
	        if(colorMode == 0)
	        {
	            SliderPointer = ColorSelectorSliders[3];
	        }
	        else
	        {
	            SliderPointer = ColorSelectorSliders[0];
	        }
	        TextFields[10].Label = str(SliderPointer.Value);
	    }
	    
	    /**
	     * Takes the colour under the mouse. get() returns a packed ARGB int, so shifting and
	     * masking extract the 8-bit channels. selPoint uses raw mouse coordinates here, not scaled
	     * ones.
	     */
	    public void PickColor()
	    {
	        selPointX = mouseX;
	        selPointY = mouseY;
	        //Get color code and update the slColor Values
	        pickedPixel = get(mouseX,mouseY);  
	        pickedRed = (pickedPixel >> 16) & 0xFF;
	        pickedGreen = (pickedPixel >> 8) & 0xFF;
	        pickedBlue = pickedPixel & 0xFF;
	        
	        int holdPixelType = colorMode;
	        //Override colorMode with the alternate type
	        if(menuTabIndex == 2 && activeMenu == 1)
	        {
	            holdPixelType = liveDataType;
	        }      
		//Take in the picked values at 0-255 (8 bit) and multiply out to 16 bit
	        if(device.Bit16Capable == true)
	        {
	        	if(pickedRed != 0)
	        	{
	        		pickedRed = (pickedRed+1) *256;
	        	}
	        	if(pickedGreen != 0)
	        	{
	        		pickedGreen = (pickedGreen+1) *256;
	        	}
	        	if(pickedBlue != 0)
	        	{
	        		pickedBlue= (pickedBlue+1) *256;
	        	} 
	        	// pickedWhite is not read from the pixel, so it holds whatever value it had
	        	// before.
	        	if(pickedWhite != 0)
	        	{
	        		pickedWhite= (pickedWhite+1) *256;
	        	} 
	        	AppendLogFile("Color Picked Multiplied");
	        	//Double Check No Overflow
	        	if(pickedRed>65535)
	        	{
	        		pickedRed = 65535;
	        	}
	        	if(pickedGreen>65535)
	        	{
	        		pickedGreen = 65535;
	        	}	        	
	        	if(pickedBlue>65535)
	        	{
	        		pickedBlue = 65535;
	        	}
	        	if(pickedWhite>65535)
	        	{
	        		pickedWhite = 65535;
	        	}	        		        		        	 	
	        }
	        
	        
	        switch(holdPixelType)
	        {
	            case 0:
	                slRed = 0;
	                slGreen = 0;
	                slBlue = 0;
	                // White-only pixels take the average of the three channels, truncated, e.g.
	                // 8-bit (255,0,0) gives 85.
	                slWhite = parseInt((pickedRed+pickedGreen+pickedBlue)/3); 
	                break;
	            case 1:
	                slRed = (int)pickedRed;
	                slGreen = (int)pickedGreen;
	                slBlue = (int)pickedBlue;
	                slWhite = 0;
	                break;
	            // RGBW keeps its existing slWhite, because a screen pixel has no white channel.
	            case 2:
	                slRed = (int)pickedRed;
	                slGreen = (int)pickedGreen;
	                slBlue = (int)pickedBlue;
	                break;
	        }
	    }

	    /**
	     * Inclusive hit test on the whole panel, in the scaled mouseXPos/mouseYPos units.
	     */
	    public boolean over()
	    {
	        if(mouseXPos >= xpos && mouseXPos <= xpos+bWidth && mouseYPos >= ypos && mouseYPos <= ypos+bHeight)
	        {
	          return true;
	        }
	        else
	        {
	          return false;
	        }             
	    }
	    
	    /**
	     * Same as over() but leaves out the bottom 90 units, so clicks on the sliders and buttons
	     * do not count as picks.
	     */
	    public boolean overPicker()
	    {
	        if(mouseXPos >= xpos && mouseXPos <= xpos+bWidth && mouseYPos >= ypos && mouseYPos <= ypos+bHeight-90)
	        {
	          return true;
	        }
	        else
	        {
	          return false;
	        }             
	    }				
	
}

/**
 * Processing sketch whose nested ColorPickerObj keeps the colour-selection panel and its sliders
 * in step with the paint, gradient and sequence data.
 */


	int pickedPixel;
	float pickedRed, pickedBlue, pickedGreen,pickedWhite;	

	
	

	 

	/**
	 * Colour panel. It keeps 0-255 values, or 0-65535 on 16-bit devices, in
	 * slRed/slGreen/slBlue/slWhite and mirrors them into ColorSelectorSliders[0..3] (red, green,
	 * blue, white).
	 */

	
    int timeLineValue = 0;

    /**
     * Hit tests read these copies rather than mouseX and mouseY, so they must be set before any
     * over() call.
     */
    int mouseXPos = 0, 
        mouseYPos = 0;
    boolean dropDownOpen = false;


    // handleStatus draws a translucent overlay over a control whose Status is 1 (disabled);
    // a disabled control does not report the mouse as over it until it returns to Status 0.
    class CheckBox{
      int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut, Status = 0; //Status 0 = free, 1 = disabled
      boolean Selected; 
      CheckBox (int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected){
        xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
        ColBG = iColBG;
        ColHL = iColHL;
        ColOut = iColOut;
        Selected = iSelected;
      }
      public void display(){
        strokeWeight(1);
        stroke(ColOut);
        fill(ColBG);
        rect(xpos, ypos, bWidth, bHeight);
        if (Selected){
          line(xpos, ypos, xpos + bWidth, ypos + bHeight);
          line(xpos + bWidth, ypos, xpos, ypos + bHeight);
        }
        handleStatus();
      }
      public void handleStatus(){
        noStroke();
      if (Status == 1) {
          strokeWeight(2);
          stroke(cBackgroundColor, 200);
          fill(cBackgroundColor, 200);
          rect(xpos, ypos, bWidth, bHeight);
          noStroke();
      }
      }
      public boolean over(){
         if (mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight) {
                      if (Status == 0)
              return true;
            else
              return false;
          } else {
          return false;
          }
      }
    }
    class TabButton {
         String Label;
         int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Selected, ReqRefresh;
          
          TabButton (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected, boolean iReqRefresh){
            Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
             ColBG = iColBG;
             ColHL = iColHL;
             ColOut = iColOut;
            Selected = iSelected;
            ReqRefresh = iReqRefresh;
          }
          public void refresh(){
            ReqRefresh = false;
            switch (menuTabIndex){
              // Clears the flag first, then redraws only when this tab is the one currently shown;
              // otherwise the flag is set again so the redraw waits until the tab is current.
              case 0: if (this == MenuTabs[0])
                GraphicLayoutUpdateIcons();
                else ReqRefresh = true;
                break;
              case 1: if (this == MenuTabs[1])
                DrawTimeLineBuffer();
                else ReqRefresh = true;
                break;
              case 2: if (this == MenuTabs[2]){
                DrawIndexScrollArea();
                }
                else ReqRefresh = true;
               break;
               // A menuTabIndex outside 0 to 2 redraws nothing and leaves every tab waiting for a
               // refresh.
               default: ReqRefresh = true;
            }
          }
          
          public void display(){
            noStroke();
            // Draw highlighted tab
            if (Selected) {
                fill(ColHL);
                rect( xpos, ypos, bWidth, bHeight, bHeight/2);
                rect( xpos, ypos + bHeight/1.75f, bWidth, bHeight/2.1f);
            // Draw deselected tab
            } else {
                fill(ColBG, 128);
                rect( xpos , ypos, bWidth, bHeight, bHeight/8);
            }
            // Draw label
            textAlign(LEFT);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Label, xpos + (bWidth - textWidth(Label)) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
          }
      /**
       * Unlike the other controls, tabs have no Status and are always hit-testable.
       */
      public boolean over() {
          if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight) {
            return true;
          } else {
          return false;
          }
      }
    }  
    class DropDown{
      // A drop down menu shows the selected string and, when opened, a list of all strings to choose from
      String[] Labels;
      int numStrs, SelStr, xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut, Status;
      boolean Selected;
      DropDown (String[] iLabels, int inumStrs, int iSelStr, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected){
        Labels = iLabels; numStrs = inumStrs; SelStr = iSelStr; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Selected = iSelected;
        Status = 0;
      }
      /**
       * Same disabled overlay as CheckBox; drawn after the open list, so it covers only the
       * header.
       */
      public void handleStatus(){
        noStroke();
      if (Status == 1) {
          strokeWeight(2);
          stroke(cBackgroundColor, 200);
          fill(cBackgroundColor, 200);
          rect(xpos, ypos, bWidth, bHeight);
          noStroke();
      }
      }
      public void displayNormal(){
        strokeWeight(1);
        stroke(ColOut);
        if (Selected) {
          fill(ColHL);
        } else {
        fill(ColBG);
        }
        rect(xpos, ypos, bWidth, bHeight);
        textAlign(LEFT);
        
        fill(ColOut);
        textSize(bHeight/1.75f);
        // SelStr must be a valid index into Labels.
        text(Labels[SelStr], ( xpos + bWidth / 20), ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
        fill(255);
        // Arrow size worked example: with bWidth 100 and bHeight 20, tempSize starts at 25, which
        // is above 5, so it becomes 20. The arrow then spans xpos+80 to xpos+90 with its tip at
        // xpos+85.
        int tempSize = bWidth/4;
        if (tempSize > bHeight/4)
          tempSize = bHeight;
        triangle(xpos + (bWidth - tempSize), ypos + bHeight/4, xpos + (bWidth - tempSize) + bHeight/2, ypos + bHeight/4,
        xpos + (bWidth - tempSize) + bHeight/4, ypos + bHeight/4 + bHeight/2);
        noStroke();
      }
      /**
       * Only one drop down can be open at a time, because dropDownOpen and DropDownPointer are
       * shared. Closing clears the flag but leaves DropDownPointer as it was.
       */
      public void selectDD(){
          Selected = !Selected;
          if (Selected) {
            DropDownPointer = this;  
            dropDownOpen = true;
          }
          else
          dropDownOpen = false;
      }
      public void display(){
        if (Selected){
        fill(ColBG);
        displayNormal();
        strokeWeight(1);
        stroke(ColOut);
        // Display drop down options
          for (int i = 0; i != numStrs; i++){
            fill(ColBG);
            rect(5 + xpos, ypos + bHeight * (i + 1), bWidth - 5, bHeight);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Labels[i], 5 + xpos + (bWidth - textWidth(Labels[i])) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f + bHeight * (i + 1), bWidth, bHeight);
          }
          noStroke();
        } else
          displayNormal();
        handleStatus();  
      }
      public void displayOpen(){
        fill(ColBG);
        display();
        strokeWeight(1);
        stroke(ColOut);
          for (int i = 0; i != numStrs; i++){
            fill(ColBG);
            rect(5 + xpos, ypos + bHeight * (i + 1), bWidth - 5, bHeight);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Labels[i], 5 + xpos + (bWidth - textWidth(Labels[i])) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f + bHeight * (i + 1), bWidth, bHeight);
          }
          noStroke();
          
      }
      /**
       * Any click while the list is open closes it. The click returns true and changes SelStr only
       * when it lands on an option row; row i spans ypos + bHeight*(i+1) to one bHeight below
       * that.
       */
      public boolean overOpen(){
        if (Selected == false)
          return false;
        else {
          for (int i = 0; i != numStrs; i++){
              if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
              mouseYPos >= ypos +  bHeight * (i + 1) && mouseYPos <= (ypos + bHeight) + bHeight * (i + 1) && Status == 0){
                Selected = false;
                SelStr = i;
                dropDownOpen = false;
                return true;
              }
          }
        Selected = false;
        dropDownOpen = false;
        return false;
        }
      }
      /**
       * While any drop down is open, a click on this header is ignored, so another list cannot be
       * opened on top of it.
       */
      public boolean over() {
          if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight && Status == 0) {
          if (dropDownOpen)
            return false;
          selectDD();
          return true;
          } else {
          return false;
          }
      }
    }
    class TLButton {
         String Label;
         int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
      TLButton (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
        Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Toggle = iToggle; Selected = iSelected; 
      }
      public void display(){
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.stroke(ColOut);
        if (Selected)
        TimeLineBuffer.fill(ColHL);
        else
        TimeLineBuffer.fill(ColBG);        
        TimeLineBuffer.rect(xpos , ypos, bWidth, bHeight, bHeight / 4);
        TimeLineBuffer.fill(ColOut);
        TimeLineBuffer.textSize(bHeight*1.2f);
          // Labels longer than two characters get a smaller size: with bHeight 20 that is 16
          // instead of 24.
          if (Label.length() > 2)
            TimeLineBuffer.textSize(bHeight / 1.25f);
        TimeLineBuffer.textAlign(CENTER);
        TimeLineBuffer.text(Label, xpos , ypos + bHeight/3.5f, bWidth, bHeight);
        TimeLineBuffer.textAlign(LEFT);
        TimeLineBuffer.noStroke();
        // A non-toggle button shows its highlight for one drawn frame only, then returns to
        // unselected.
        if (!Toggle) {Selected = false;}
      }
      // The time line buffer is drawn at an offset of (135, 65) on screen and scrolls vertically
      public boolean over(){
          if ( mouseXPos >= xpos + 135 && mouseXPos <= xpos + 135 + bWidth &&
          mouseYPos >= (65 + ypos - timeLineValue) && mouseYPos <= 65 + bHeight + (ypos - timeLineValue)) {
            return true;
          } else {
          return false;
          }
      }
    }
     class TLTriangle {
         String Label;
         int xpos, ypos, zpos, bSize, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
      TLTriangle (String iLabel, int ixpos, int iypos, int izpos, int ibSize, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
        Label = iLabel; xpos = ixpos; ypos = iypos; zpos = izpos; bSize = ibSize;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Toggle = iToggle; Selected = iSelected; 
      }
      public void display(){
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.stroke(ColOut);
        if (Selected)
        TimeLineBuffer.fill(ColHL);
        else
        TimeLineBuffer.fill(ColBG);        
        TimeLineBuffer.stroke(255);
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.triangle(xpos - bSize, ypos, xpos + bSize, ypos, xpos, ypos + bSize);
        TimeLineBuffer.line(xpos, ypos + bSize, xpos, ypos + bSize + 8);
        TimeLineBuffer.noStroke();
          if (!Toggle) {Selected = false;}
      }
      /**
       * The hit box covers the triangle's width (xpos ± bSize) and runs from ypos down through the
       * 8 px stem below the tip.
       */
      public boolean over(){
          if ( mouseXPos >= xpos + 135 - bSize && mouseXPos <= xpos + 135 + bSize &&
          mouseYPos >= (65 + ypos - timeLineValue) && mouseYPos <= 65 + (bSize + 8) + (ypos - timeLineValue)) {
            return true;
          } else {
          return false;
          }
      }
    }
    class Button {
        String Label;
          int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
          int Status; //Status 0 = free, 1 = disabled
          Button (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
            Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
             ColBG = iColBG;
             ColHL = iColHL;
             ColOut = iColOut;
            Toggle = iToggle; Selected = iSelected; Status = 0;
          }
          /**
           * Same disabled overlay as CheckBox: background color at alpha 200, drawn last so it
           * covers the label.
           */
          public void handleStatus(){
            noStroke();
          if (Status == 1) {
              strokeWeight(2);
              stroke(cBackgroundColor, 200);
              fill(cBackgroundColor, 200);
              rect(xpos, ypos, bWidth, bHeight);
              noStroke();
          }
          }
          public void display(){
            strokeWeight(1);
            stroke(ColOut);
            if (Selected)
            fill(ColHL);
            else
            fill(ColBG);     
            textAlign(LEFT);
            rect(xpos , ypos, bWidth, bHeight, bHeight/8);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Label, xpos + (bWidth - textWidth(Label)) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
            handleStatus();
            // Same one-frame highlight as the time line buttons when Toggle is false.
            if (!Toggle) {Selected = false;}
          }
          public void displaySq(){
            strokeWeight(1);
            stroke(ColOut);
            if (Selected)
            fill(ColHL);
            else
            fill(ColBG);
            rect(xpos , ypos, bWidth, bHeight);
             fill(ColOut);
              textSize(12);
             textAlign(CENTER);
             text(Label, xpos + bWidth/2, ypos + 20);
             textAlign(LEFT);
             handleStatus();
             // Same one-frame highlight when Toggle is false.
             if (!Toggle) {Selected = false;}
          }
          /**
           * Draws only an outline. The fill is whatever the layout buffer last had set.
           */
          public void displayGLBuf(){
            GraphicLayoutBuffer.strokeWeight(2);
            GraphicLayoutBuffer.stroke(0);
            GraphicLayoutBuffer.rect(xpos , ypos, bWidth, bHeight);
          }
          /**
           * Draws at the given position, not at xpos/ypos; over() still tests against xpos/ypos.
           */
          public void displayIconB(int xposB, int yposB){           // displays icon on the scroll buffer
             ConnectionScrollBuffer.strokeWeight(1);
             ConnectionScrollBuffer.stroke(ColOut);
             if (Selected)
             ConnectionScrollBuffer.fill(ColHL);
             else
             ConnectionScrollBuffer.fill(ColBG);
             ConnectionScrollBuffer.rect(xposB , yposB, bWidth, bHeight);
              ConnectionScrollBuffer.fill(ColOut);
               ConnectionScrollBuffer.textSize(12);
              ConnectionScrollBuffer.textAlign(CENTER);
              ConnectionScrollBuffer.text(Label, xposB + bWidth/2, yposB + 20);
              ConnectionScrollBuffer.textAlign(LEFT);
              ConnectionScrollBuffer.noStroke();
          }
          /**
           * The layout buffer sits at (130, 35) on screen. This test ignores Status, so a disabled
           * button still reports a hit here.
           */
          public boolean overGLBuf(){
            if ( mouseXPos >= xpos + 130 && mouseXPos <= xpos + 130 + bWidth &&
          mouseYPos >= ypos + 35 && mouseYPos <= ypos + 35 + bHeight ) {
            return true;
          } else {
          return false;
          }
          }
          public boolean over() {
            if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
            mouseYPos >= ypos && mouseYPos <= ypos + bHeight && Status == 0) {
            return true;
            } else {
            return false;
            }           
          }
    }


	// Colours

	// Mouse Variables

	String previousLabel;

	// Assorted variables to help with the sequencer loops and formatting

	// Colour components of the LED currently being drawn
	float red, green, blue, white;

	boolean TextFieldLinkedFlag = false;

	// PGraphics object that is used to store a single frame of the
	// currently selected animation


	// Scrollbar whose value offsets the linked elements
	// Currently selected slider
	// Currently selected text field

	class SliderBar {
		/***************************************** 
		 * Usage info:
		 * SliderBar(int _xpos, int _ypos, 
		 * int _slWidth, int _slHeight, 
		 * int _Value, 
		 * int _Minimum, int _Maximum, 
		 * color _BgColor, color _slHandleColor, color _slSelectColor,
		 * color _slStrokeColor, 
		 * boolean _CircleHandle, boolean _HorizVertToggle, int _SetNumber)
		 */
		int xpos, ypos, slWidth, slHeight;
		int Value;
		int Minimum, Maximum;
		int BgColor, slHandleColor;
		int slSelectColor;
		int slStrokeColor;
		boolean CircleHandle, HorizVertToggle;
		int SetNumber;

		// Temporary variables
		float temp1 = slWidth;
		/**
		 * These initialisers run before the constructor body, so they start as zero. Each use
		 * below assigns them first.
		 */
		float temp2 = Maximum;
		float temp3 = Value;
		float temp4 = Minimum;
		float MathVar = 0;

		SliderBar(int _xpos, int _ypos, int _slWidth, int _slHeight, int _Value,
				int _Minimum, int _Maximum, int _BgColor,
				int _slHandleColor, int _slSelectColor, int _slStrokeColor,
				boolean _CircleHandle, boolean _HorizVertToggle,
				int _SetNumber) {
			xpos = _xpos;
			ypos = _ypos;
			slWidth = _slWidth;
			slHeight = _slHeight;
			Value = _Value;

			Maximum = _Maximum;
			Minimum = _Minimum;

			BgColor = _BgColor;
			slHandleColor = _slHandleColor;
			slSelectColor = _slSelectColor;
			slStrokeColor = _slStrokeColor;

			CircleHandle = _CircleHandle;
			HorizVertToggle = _HorizVertToggle;
			SetNumber = _SetNumber;
		}

		public void setValue(int passedVal) {
			Value = passedVal;
			if (Value > Maximum)
				Value = Maximum;
			// Minimum is checked last, so it wins if Minimum exceeds Maximum.
			if (Value < Minimum)
				Value = Minimum;
		}

		public void move(int uX, int uY) {
			if (!HorizVertToggle) {
				temp1 = slWidth;
				// Maps the cursor to a value. This reduces to Minimum + (uX - xpos) / slWidth *
				// (Maximum - Minimum). For example, xpos 100, slWidth 200, range 0..255 and uX 150
				// gives 0.75, then 255 - 0.75 * 255 = 63.75, which the int cast truncates to 63.
				MathVar = (((uX - xpos) / temp1) - 1) * -1; // Inverse
				MathVar = Maximum - (MathVar * (Maximum - Minimum));
				if (MathVar > Maximum)
					MathVar = Maximum;
				if (MathVar < Minimum)
					MathVar = Minimum;
				Value = (int) MathVar;
			} else {
				// Vertical travel leaves out a button of slWidth at each end, so the cursor is
				// measured from ypos + slWidth.
				temp1 = slHeight - (slWidth * 2);
				MathVar = (((uY - ypos - slWidth) / temp1) - 1) * -1; // Inverse
				MathVar = Maximum - (MathVar * (Maximum - Minimum));
				if (MathVar > Maximum)
					MathVar = Maximum;
				if (MathVar < Minimum)
					MathVar = Minimum;
				Value = (int) MathVar;
			}
		}

		// Drawing the slider
		public void display() {
			if (!HorizVertToggle) {
				// Drawing the Slider and its Handle
				stroke(slStrokeColor);
				strokeWeight(1);
				fill(BgColor);
				rect(xpos, ypos, slWidth, slHeight);

				// Drawing the Handle. Must use nomalising function.
				if (CircleHandle)
					temp1 = slWidth - slHeight;
				else
					temp1 = slWidth - slWidth / 20;

				temp2 = Maximum;
				temp3 = Value;
				temp4 = Minimum;

				float MathVar;
				// Maximum must differ from Minimum, because the span is a divisor. A circle handle
				// travels slWidth - slHeight and is shifted by slHeight / 2, so the whole circle
				// stays inside the bar.
				if (CircleHandle)
					MathVar = ((temp1 / (temp2 - temp4)) * (temp3 - temp4))
							+ slHeight / 2;
				else
					MathVar = (temp1 / (temp2 - temp4)) * (temp3 - temp4);

				// Drawing the selected portion of the slidebar.
				fill(slSelectColor);
				rect(xpos, ypos, MathVar, slHeight);
				// Drawing the slider handle.
				fill(slHandleColor);
				if (CircleHandle)
					ellipse(xpos + MathVar, ypos + slHeight / 2,
							slHeight - 1, slHeight - 1);
				else
					rect(xpos + MathVar, ypos, slWidth / 20, slHeight);
			} else { // This is for the vertical slider.
				// Drawing the Slider and its Handle
				stroke(slStrokeColor);
				strokeWeight(1);
				fill(BgColor);
				rect(xpos, ypos, slWidth, slHeight);

				fill(200);
				// slightly fatter textures on the side of the slider
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10 + slWidth, slWidth
						- slWidth / 5, slHeight
						- slWidth / 5 - (slWidth * 2));
				// drawing a 'thinner' texture for the ends of the slider
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10, slWidth - slWidth / 5,
						slWidth - slWidth / 5);
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10 + slHeight - slWidth,
						slWidth - slWidth / 5, slWidth
								- slWidth / 5);

				// Drawing the plus and minus buttons
				stroke(slStrokeColor);
				fill(slHandleColor);
				strokeWeight(1);
				triangle(xpos + slWidth / 5, ypos
						+ slWidth / 4 + slWidth / 2,
						xpos + slWidth / 2,
						ypos + slWidth / 5, xpos + slWidth
								- slWidth / 5, ypos
								+ slWidth / 4 + slWidth / 2);
				triangle(xpos + slWidth / 5, ypos
						+ slWidth / 4 + slHeight - slWidth,
						xpos + slWidth / 2,
						ypos + slHeight - slWidth / 5, xpos
								+ slWidth - slWidth / 5, ypos
								+ slWidth / 4 + slHeight - slWidth);

				temp1 = slHeight - (slWidth * 3);
				temp2 = Maximum;
				temp3 = Value;
				temp4 = Minimum;

				// Handle travel is slHeight - 3 * slWidth, starting 1.5 * slWidth down. For
				// example, slHeight 300 and slWidth 20 keep the handle centre between ypos + 30
				// and ypos + 270.
				float MathVar = ((temp1 / (temp2 - temp4)) * (temp3 - temp4))
						+ slWidth / 2 + slWidth;

				// Drawing the slider handle.
				fill(slHandleColor);
				ellipse(xpos + slWidth / 2, (float) ypos + MathVar, slWidth - 2,
						slWidth - 2);
				noStroke();
			}
		}

		// Selects this slider to be used by the grips
		public void selectSlider() {
			SliderPointer = this;
			sliderSelected = true;
		}

		/**
		 * Bounds are inclusive on both edges and use the stored mouse position.
		 */
		public boolean over() {
			if (mouseXPos >= xpos && mouseXPos <= xpos + slWidth
					&& mouseYPos >= ypos && mouseYPos <= ypos + slHeight) {
				return true;
			} else {
				return false;
			}
		}

		// Hit test offset by the layout origin and the linked scrollbar
		public boolean overLinked() {
			// The 125 and 35 offsets place the slider in screen space, and LinkedScrollBar.Value
			// scrolls it upward. LinkedScrollBar must be set before this is called.
			if (mouseXPos >= xpos + 125
					&& mouseXPos <= xpos + 125 + slWidth
					&& mouseYPos >= 35 + (ypos - LinkedScrollBar.Value)
					&& mouseYPos <= 35 + slHeight
							+ (ypos - LinkedScrollBar.Value)) {
				return true;
			} else {
				return false;
			}
		}
	}

	class TextField {
		String Label;
		int xpos, ypos;
		int bWidth, bHeight;

		int ColBG, ColHL;
		int InputMethod;
		int minValue, maxValue;

		boolean Toggle;
		boolean Selected;

		String txtfCallback;

		int Status;

		TextField(String iLabel, int ixpos, int iypos, int ibWidth,
				int ibHeight, int iColBG, int iColHL, int iInputMethod,
				int iminValue, int imaxValue, boolean iToggle, boolean iSelected,
				String itxtfCallback) {
			Label = iLabel;
			xpos = ixpos;
			ypos = iypos;
			bWidth = ibWidth;
			bHeight = ibHeight;

			ColBG = iColBG;
			ColHL = iColHL;

			Toggle = iToggle;
			Selected = iSelected;

			InputMethod = iInputMethod;
			minValue = iminValue;
			maxValue = imaxValue;

			txtfCallback = itxtfCallback;

			Status = 0;
		}

		public void handleStatus() {
			noStroke();
			// Status 1 covers the field with a translucent layer of the background colour. over()
			// then refuses clicks, since it requires Status 0.
			if (Status == 1) {
				// Dims the field
				strokeWeight(2);
				stroke(cBackgroundColor, 200);
				fill(cBackgroundColor, 200);
				rect(xpos, ypos, bWidth, bHeight);
				noStroke();
			}
		}

		public void display() {
			translate(0, 0);
			strokeWeight(2);
			fill(ColBG);
			if (Selected) {
				stroke(ColHL);
				rect(xpos, ypos, bWidth, bHeight);
			} else {
				stroke(0, 0, 255);
				rect(xpos, ypos, bWidth, bHeight);
			}
			noStroke();

			fill(0);
			textSize(bHeight / (float) 1.75);
			textAlign(LEFT);
			if (InputMethod != 2) {
				text(Label, xpos + (bWidth - textWidth(Label)) / (float) 2,
						ypos + ((bHeight - (textAscent() + textDescent())) / 1.5f),
						bWidth, bHeight);
			} else {// Shows a % symbol after the value
				// Centring uses the width of Label with one extra character appended, leaving room
				// for the % sign.
				text(
						Label + "%",
						xpos
								+ (bWidth - textWidth(Label + 1)) / (float) 2,
						ypos + ((bHeight - (textAscent() + textDescent())) / 1.5f),
						bWidth, bHeight);
			}
			handleStatus();

			// Toggle fields keep their selection across frames.
			if (!Toggle) {
				// Non-toggle fields deselect after drawing
				Selected = false;
			}
		}

		public void SelectField() {
			try {
				// There is no previous field on the first selection; the empty catch absorbs that.
				textFieldPtr.Selected = false;
			} catch (Exception err) {
			}
			textFieldPtr = this;
			// The old label is kept in previousLabel before it is cleared for new input.
			previousLabel = Label;
			Label = "";

			Selected = true;
			TextFieldLinkedFlag = false; 
			textFieldSelected = true;
		}

		public boolean over() {
			if (mouseXPos >= xpos && mouseXPos <= xpos + bWidth
					&& mouseYPos >= ypos && mouseYPos <= ypos + bHeight
					&& Status == 0) {
				return true;
			} else {
				return false;
			}
		}

	}


	// Container class for storing the information required to draw
	// a single LED to the screen
	class LEDgraphic {
		short ChanID;
		short xpos, ypos;
		byte bSize;
		byte GroupID;

		/**
		 * Coordinates and ChanID are narrowed to short and the size is a signed byte, so sizes
		 * above 127 cannot be stored.
		 */
		LEDgraphic(int iChanID, int ixpos, int iypos, byte ibSize) {
			ChanID = (short) iChanID;
			xpos = (short) ixpos;
			ypos = (short) iypos;
			bSize = ibSize;
		}

		public void display() {
			// Draws the byte info to the 'GraphicLayoutBuffer'
			// display buffer
			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.noStroke();

			// Different depending on the display mode. We can either draw a
			// single monochrome, RGB or RGBA led.
			// First we need to check which mode we're in.
			switch (colorMode) {

			case 0:
				// Mode 0 is monochrome: all three components read the same entry, so the LED is
				// grey.
				red = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride];
				green = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride];
				blue = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride];
				GraphicLayoutBuffer
						.fill(color(UserSequences[selectedSequence].StartValues[ChanID
								* channelStride]));
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.3f, bSize * 1.3f);
				break;
			case 1:
				// Here we know that the data needs to be read, 3 bytes
				// : corresponding to their respective RGB components
				red = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride];
				green = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride + 1];
				blue = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride + 2];
				GraphicLayoutBuffer
						.fill(color(
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride],
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride + 1],
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride + 2]));
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.3f, bSize * 1.3f);

				break;
			case 2:
				// Four bytes: RGB components plus a fourth value
				red = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride];
				green = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride + 1];
				blue = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride + 2];
				white = UserSequences[selectedSequence].DataFrames[currentFrameIndex][ChanID
						* channelStride + 3];

				GraphicLayoutBuffer
						.stroke(color(
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride],
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride + 1],
								UserSequences[selectedSequence].StartValues[ChanID
										* channelStride + 2]));
				GraphicLayoutBuffer.strokeWeight(3);
				GraphicLayoutBuffer.fill(white);
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.5f, bSize * 1.5f);
				GraphicLayoutBuffer.noStroke();
				break;
			}
			// This code draws a channel marker, designed to improve visibility
			// when working with a background colour
			GraphicLayoutBuffer.strokeWeight(1);
			// The marker is drawn in the inverse of the LED colour so it stands out against it.
			GraphicLayoutBuffer.stroke(255 - red, 255 - green, 255 - blue);
			// Any component strictly between 80 and 170 has an inverse too close to itself to
			// read, so white is used instead. For example, 128 inverts to 127.
			if ((red < 170 && red > 80) || (green < 170 && green > 80)
					|| (blue < 170 && blue > 80)) {
				GraphicLayoutBuffer.stroke(255);
			}
			GraphicLayoutBuffer.fill(color(red, green, blue));
			GraphicLayoutBuffer.ellipse(xpos, ypos, bSize, bSize);
			GraphicLayoutBuffer.fill(255 - red, 255 - green, 255 - blue);
			if ((red < 170 && red > 80) || (green < 170 && green > 80)
					|| (blue < 170 && blue > 80)) {
				GraphicLayoutBuffer.fill(255);
			}
			GraphicLayoutBuffer.textSize(bSize / (float) 1.75);
			GraphicLayoutBuffer.textAlign(CENTER, CENTER);
			// Channel numbers are shown one-based, and the text is raised by bSize / 10 to sit
			// centred.
			GraphicLayoutBuffer.text(ChanID + 1, xpos, ypos - bSize / 10);
			GraphicLayoutBuffer.textAlign(LEFT, BASELINE);
			GraphicLayoutBuffer.noStroke();

			GraphicLayoutBuffer.endDraw();
		}

		// Draws a plain white LED with its channel number
		public void displayBasic() {

			// Draws the byte info to the 'GraphicLayoutBuffer'
			// display buffer
			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.noStroke();

			GraphicLayoutBuffer.strokeWeight(1);
			GraphicLayoutBuffer.stroke(0);

			GraphicLayoutBuffer.fill(255);
			GraphicLayoutBuffer.ellipse(xpos, ypos, bSize, bSize);
			GraphicLayoutBuffer.fill(0);
			GraphicLayoutBuffer.textSize(bSize / (float) 1.75);
			GraphicLayoutBuffer.textAlign(CENTER, CENTER);
			GraphicLayoutBuffer.text(ChanID + 1, xpos, ypos - bSize / 10);
			GraphicLayoutBuffer.textAlign(LEFT, BASELINE);

			GraphicLayoutBuffer.noStroke();
			GraphicLayoutBuffer.endDraw();
		}

		// Hit test offset by the layout origin
		public boolean over() {
			// Hit area is the bSize square around the LED centre, shifted by the layout origin
			// (130, 35).
			if (mouseXPos >= xpos + 130 - bSize / 2
					&& mouseXPos <= xpos + 130 + bSize / 2
					&& mouseYPos >= ypos + 35 - bSize / 2
					&& mouseYPos <= ypos + 35 + bSize / 2) {
				return true;
			} else {
				return false;
			}
		}
	}

/**
 * Sketch holding the hardware-settings screen: module tiles, their controls and the tile layout
 * state.
 */


	//VARIABLES FOR MODULE PLACEMENT


	/**
	 * Chipset names whose order must match cPixelChipsetColorID; both arrays hold 13 entries.
	 */
	/**
	 * Color order shown for the chipset at the same index in cPixelChipsetStrings.
	 */



	//~~~~~~~~HelperFunction~~~~~~~~
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public void FuncRecommendColorShift() {
		for ( int i = 0; i < cPixelChipsetStrings.length; i++ ) {
			// Substring match where the first hit wins, so a label containing "WS2812B" matches
			// "WS2812" at index 3 first.
			if ( PixelChipsetDD.Labels[PixelChipsetDD.SelStr].indexOf(cPixelChipsetStrings[i]) >= 0 ) {
				InputModule[3].Label = "Select The Pixel Chipset:\n\n\nRecommended Color: " + cPixelChipsetColorID[i];
				break;
			}
		}
	}


	//Class handles Frame Tools, Page Tools, and Hardware Tools modules (color, size, spacing, purpose)
	class SpecHWModules {
		int IDnumber;
		String Label;
		int xpos;
		int ypos;
		int bWidth;
		int bHeight;
		boolean Enabled;

		//ID-Number Key:
		//0 = Torch, 1 = Green Status LED, 2 = RGB Color DD, 3 = Pixel Chipset DD
		//4 = Serial Control, 5 = BT Control, 6 = DMX Dropdown, 7 = Master Mode DD
		//8 = Serial Baud Rate, 9 = Pixel String Mode DD, 10 = Display Mode DD
		//11 = Auto Detect, 12 = Identify Module, 13 = Acce Meter Mode DD
		//14 = A/V Check Module, 15 = Acceleromerer Sensativity DD, 16 = Auto Power Down Timer
		//17 = Shock Response Timer, 18 = Tap Response Timer, 19 = Master / Slave Module
		//20 = Hardware PWM Module, 21 = Stand Alone Module

		SpecHWModules(int iIDnumber, String iLabel, int ixpos, int iypos,
    int ibWidth, int ibHeight) {
			IDnumber = iIDnumber;
			Label = iLabel;
			xpos = ixpos;
			ypos = iypos;
			bWidth = ibWidth;
			bHeight = ibHeight;
		}

		/**
		 * Draws nothing while disabled. The label is drawn last, so it sits on top of the
		 * controls.
		 */
		public void display() {
      if ( !Enabled ) return;

			//Visual Border of Designated Module
			stroke(0);
			strokeWeight(2);
			fill(cBorderColor, 200);
			rect(xpos, ypos, bWidth, bHeight);
			noStroke();

			//Place Dropdown if exists
			switch(IDnumber) {
				case 0: //Torch
				HardwareButtons[0].display();
				break;

				case 1: //Green Status LED
				break;

				case 2: //Pixel LED Color Dropdown
				HardwareColSwapDD.display();
				if ( HardwareColSwapDD.Selected ) {
					// Only an open dropdown becomes DropDownPointer, and the last open one in draw
					// order wins.
					DropDownPointer = HardwareColSwapDD;
				}
				break;

				case 3: //Chipset DDM
				PixelChipsetDD.display();
				if ( PixelChipsetDD.Selected ) {
					DropDownPointer = PixelChipsetDD;
				}
        break;

				case 4: //Serial Control Button
				HardwareButtons[2].display();
				break;

				case 5: //Bluetooth
				TextFields[2].display();
				break;

				case 6: //DMX Dropdown
        // Rebuilt every frame so the label follows the current selection.
        Label = "DMX Reception\nMode - ID Number: " + DMXModesDD.SelStr;
				DMXModesDD.display();
				if ( DMXModesDD.Selected ) {
					DropDownPointer = DMXModesDD;
				}
				break;

				case 7: //Master / Slave Mode
				MasterModeDD.display();
				if ( MasterModeDD.Selected ) {
					DropDownPointer = MasterModeDD;
				}
				break;

				case 8: //Serial Baud Rate
				HardwareCheckBox[0].display(); //16-bit Checkbox
				fill(0);
				textAlign(LEFT);
				text("16-Bit Serial", HardwareCheckBox[0].xpos+25, HardwareCheckBox[0].ypos+15);

        Label = "Serial Baud Rate:\nID Number: " + BaudRateDD.SelStr;
				BaudRateDD.display();
				if ( BaudRateDD.Selected ) {
					DropDownPointer = BaudRateDD;
				}
				break;

				case 9: //LED Mode DD
				LEDModeDD.display();
				if ( LEDModeDD.Selected ) {
					DropDownPointer = LEDModeDD;
				}
				break;

				case 10: //Display Mode DD
				DisplayModeDD.display();
				if ( DisplayModeDD.Selected ) {
					DropDownPointer = DisplayModeDD;
				}
				break;

				case 11: //Auto Detect DD
				AutoDetectDD.display();
				if ( AutoDetectDD.Selected ) {
					DropDownPointer = AutoDetectDD;
				}
				break;

				case 12: //Identify Module
				HardwareButtons[3].display();
				break;

				case 13: //AccMeter Mode DD
				AccMeterAutoModeDD.display();
				if ( AccMeterAutoModeDD.Selected ) {
					DropDownPointer = AccMeterAutoModeDD;
				}
				break;

				case 14: //A/V Check
				HardwareButtons[4].display();
				break;

				case 15: //Acce Meter Sensativity
				AccMeterTapDD.display();
				if ( AccMeterTapDD.Selected ) {
					DropDownPointer = AccMeterTapDD;
				}
				break;

				case 16: //Auto Power Down
				PowerDownTimeOutDD.display();
				if ( PowerDownTimeOutDD.Selected ) {
					DropDownPointer = PowerDownTimeOutDD;
				}
				break;

				case 17: //Time Out Shock Response Timer
				TextFields[15].display();
				break;

				case 18: //Time Out Tap Response Timer
				TextFields[16].display();
				break;

				case 19: //Enable / Disable Master / Slave Mode Checkbox
				HardwareCheckBox[1].display();
				fill(0);
				textAlign(LEFT);
				text("Enable", HardwareCheckBox[1].xpos-45, HardwareCheckBox[1].ypos+15);
				break;

				case 20: //Hardware PWM Freq
				PWMFreqADD.display();
				break;

				case 21: //Stand Alone Mode
				StandAloneADD.display();
        TextFields[13].display();
        fill(0);
        textAlign(LEFT);
				textSize(12);
        text("Enter Sequence ID#:", TextFields[13].xpos-90, TextFields[13].ypos-5);
        break;
			}

			//Place Label
      textAlign(CENTER);
      textSize(12);
      fill(0);
      text(Label, xpos + 5, ypos + 10, bWidth - 10, bHeight - 10);
		}

		/**
		 * Moves this module's controls relative to xpos and ypos, so it must run after the tile is
		 * placed.
		 */
		public void InitPositions() {
			switch(IDnumber) {
				case 0:
				HardwareButtons[0].xpos = xpos + 30;
				HardwareButtons[0].ypos = ypos + 55;
				break;

				case 1:
				HardwareButtons[1].xpos = xpos + 25;
				HardwareButtons[1].ypos = ypos + 55;
				break;

				case 2:
				HardwareColSwapDD.xpos = xpos + 10;
				HardwareColSwapDD.ypos = ypos + 60;
				break;

				case 3:
				PixelChipsetDD.xpos = xpos + 10;
				PixelChipsetDD.ypos = ypos + 25;
				break;

				case 4:
				HardwareButtons[2].xpos = xpos + 60;
				HardwareButtons[2].ypos = ypos + 55;
				break;

				case 5:
				TextFields[2].xpos = xpos + 20;
				TextFields[2].ypos = ypos + bHeight - 50;
				break;

				case 6:
				DMXModesDD.xpos = xpos + 10;
				DMXModesDD.ypos = ypos + bHeight - 40;
				break;

				case 7:
				MasterModeDD.xpos = xpos + 10;
				MasterModeDD.ypos = ypos + bHeight - 40;
				break;

				case 8:
				BaudRateDD.xpos = xpos + 10;
				BaudRateDD.ypos = ypos + bHeight - 52;

				HardwareCheckBox[0].xpos = xpos + 10;
				HardwareCheckBox[0].ypos = ypos + bHeight - 25;

				// The checkbox is reloaded from device.Serial16Bit whenever the tile is
				// positioned.
				if ( device.Serial16Bit ) {
					HardwareCheckBox[0].Status = 0;
				} else HardwareCheckBox[0].Status = 1;
				break;

				case 9:
				LEDModeDD.xpos = xpos + 10;
				LEDModeDD.ypos = ypos + bHeight - 40;
				break;

				case 10:
				DisplayModeDD.xpos = xpos + 10;
				DisplayModeDD.ypos = ypos + bHeight - 40;
				break;

				case 11:
				AutoDetectDD.xpos = xpos + 10;
				AutoDetectDD.ypos = ypos + bHeight - 40;
				break;

				case 12:
				HardwareButtons[3].xpos = xpos + 5;
				HardwareButtons[3].ypos = ypos + bHeight - 40;
				break;

				case 13:
				AccMeterAutoModeDD.xpos = xpos + 10;
				AccMeterAutoModeDD.ypos = ypos + 55;
				break;

				case 14:
				HardwareButtons[4].xpos = xpos + 30;
				HardwareButtons[4].ypos = ypos + 45;
				break;

				case 15:
				AccMeterTapDD.xpos = xpos + 20;
				AccMeterTapDD.ypos = ypos + 55;
				break;

				case 16:
				PowerDownTimeOutDD.xpos = xpos + 10;
				PowerDownTimeOutDD.ypos = ypos + bHeight - 40;
				break;

				case 17:
				TextFields[15].xpos = xpos + 35;
				TextFields[15].ypos = ypos + 55;
				break;

				case 18:
				TextFields[16].xpos = xpos + 35;
				TextFields[16].ypos = ypos + 55;
				break;

				case 19:
				HardwareCheckBox[1].xpos = xpos + 70;
				HardwareCheckBox[1].ypos = ypos + 65;
				break;

				case 20:
				PWMFreqADD.xpos = xpos + 10;
				PWMFreqADD.ypos = ypos + bHeight - 40;
				break;

				case 21:
				StandAloneADD.xpos = xpos + 5;
				StandAloneADD.ypos = ypos + bHeight - 35;
				TextFields[13].xpos = xpos + 125;
				TextFields[13].ypos = ypos + bHeight - 35;
				break;
			}
		}

		public boolean over() {

      if ( !Enabled ) return false;

			// Edges count as inside, and a disabled tile is never hit.
			if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth && mouseYPos >= ypos && mouseYPos <= ypos + bHeight ) {
				return true;
			} else return false;
		}

    /**
     * Places the tile in rows 800 wide, with a 10 px gap between tiles. It indexes InputModule by
     * IDnumber, so each module must sit at the index equal to its IDnumber.
     */
    public void PlaceTile() {

      // Reuses the one saved gap at a row end when this tile is strictly narrower. After that the
      // gap is dropped, even if space remains, and a size of 0 means no gap.
      if ( InputModule[IDnumber].bWidth < deadAreaSize ) {
        //IDNumber can fit in overflow "empty area of matrix"

				AppendLogFile("Module " + IDnumber + " with width of: " + InputModule[IDnumber].bWidth + " can fit at Y: " + deadAreaY + ", X: " + deadAreaX + " with available: " + deadAreaSize);

        InputModule[IDnumber].xpos = deadAreaX;
        InputModule[IDnumber].ypos = deadAreaY;

        deadAreaX = 0;
        deadAreaY = 0;
        deadAreaSize = 0;

      } else {
        //Overflow / Side Swipe of screen for IDnumber
        if ( modulePlaceX + InputModule[IDnumber].bWidth < 800 ) {
					AppendLogFile("IDnumber: " + IDnumber + " : " + modulePlaceX);

          InputModule[IDnumber].xpos = modulePlaceX;
          modulePlaceX = modulePlaceX + InputModule[IDnumber].bWidth + 10;

          InputModule[IDnumber].ypos = modulePlaceY;
        } else {
          //Generate Dead Sell Matrix
          if ( 800 - modulePlaceX > deadAreaSize ) {
            deadAreaX = modulePlaceX;
            deadAreaY = modulePlaceY;
            deadAreaSize = 800 -modulePlaceX;
						AppendLogFile("remaining Module Size: " + deadAreaSize);
          }

          // A new row starts 100 lower at x 140. A 150 wide tile then leaves modulePlaceX at 140 +
          // 150 + 10 = 300.
          modulePlaceY = modulePlaceY + 100;

          InputModule[IDnumber].xpos = 140;
          modulePlaceX = 140 + (InputModule[IDnumber].bWidth + 10);

          InputModule[IDnumber].ypos = modulePlaceY;
        }
      }

      // Enabled before positioning so the tile is drawn and hit-tested from the next frame on.
      InputModule[IDnumber].Enabled = true;
      InputModule[IDnumber].InitPositions();
    }
	}

	/**
	 * PassedID 0 clears all three frame checkboxes and sets every Status to 1. PassedID 1 to 3
	 * selects checkbox PassedID-1 and sets every Status to 0. Other values index outside the
	 * array.
	 */
	public void HandleFrameToolsSlide(int PassedID) {
		AppendLogFile("HandleFrameToolsSlide() with " + PassedID);
		FrameCheckBoxes[0].Selected = false;
		FrameCheckBoxes[1].Selected = false;
		FrameCheckBoxes[2].Selected = false;

		if ( PassedID != 0 ) {
			FrameCheckBoxes[PassedID-1].Selected = true;
			FrameCheckBoxes[0].Status = 0;
			FrameCheckBoxes[1].Status = 0;
			FrameCheckBoxes[2].Status = 0;
		} else {
			FrameCheckBoxes[0].Status = 1;
			FrameCheckBoxes[1].Status = 1;
			FrameCheckBoxes[2].Status = 1;
		}

	}









	public void HandleSequenceModeDropDown() {
		int PassedID = SequenceModeDD.SelStr;
		AppendLogFile("HandleSequenceModeDropDown() with " + PassedID);
		// Devices with BasicVersion above 0 accept only dropdown indexes 0 to 2, plus index 4 when
		// LinkedSupport is set. Any other choice snaps the dropdown back to the current mode.
		if ((device.BasicVersion > 0) && (PassedID > 2)) {
			if (!device.LinkedSupport) {
				SequenceModeDD.SelStr = UserSequences[selectedSequence].SeqMode - 1;
				return;
			} else {
				if (PassedID != 4) {
					SequenceModeDD.SelStr = UserSequences[selectedSequence].SeqMode - 1;
					return;
				}
			}
		}
		// The dropdown index is SeqMode minus one, so index 0 gives mode 1 and index 5 gives mode
		// 6.
		switch (PassedID) {
		case 0:
			UserSequences[selectedSequence].SeqMode = modeFade;
			// Writes SeqFrameAmount + 1 entries, so FrameSpecial must be at least that long. With
			// SeqFrameAmount 3, it writes indexes 0 to 3.
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 10;
			}
			UpdateSequence(selectedSequence);
			break;
		case 1:
			UserSequences[selectedSequence].SeqMode = modeInstant;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 20;
			}
			UserSequences[selectedSequence].StartValues = new int[UserSequences[selectedSequence].DataSize];
			UpdateSequence(selectedSequence);
			break;
		case 2:
			UserSequences[selectedSequence].SeqMode = modeGradient;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 10;
			}

			// Copies the first pixel's channels across every frame: one channel for colorMode 0,
			// groups of 3 for mode 1, groups of 4 for mode 2. A trailing partial group is left as
			// is. For example, userChannelCount 10 in mode 1 fills indexes 0 to 8 and leaves 9.
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {

				switch (colorMode) {
				case 0:
					for (int i = 0; i != userChannelCount; i++) {
						UserSequences[selectedSequence].DataFrames[x][i] = UserSequences[selectedSequence].DataFrames[x][0];
					}
					break;
				case 1:
					for (int i = 0; i < userChannelCount - 2; i += 3) {
						UserSequences[selectedSequence].DataFrames[x][i] = UserSequences[selectedSequence].DataFrames[x][0];
						UserSequences[selectedSequence].DataFrames[x][i + 1] = UserSequences[selectedSequence].DataFrames[x][1];
						UserSequences[selectedSequence].DataFrames[x][i + 2] = UserSequences[selectedSequence].DataFrames[x][2];
					}
					break;
				case 2:
					for (int i = 0; i < userChannelCount - 3; i += 4) {
						UserSequences[selectedSequence].DataFrames[x][i] = UserSequences[selectedSequence].DataFrames[x][0];
						UserSequences[selectedSequence].DataFrames[x][i + 1] = UserSequences[selectedSequence].DataFrames[x][1];
						UserSequences[selectedSequence].DataFrames[x][i + 2] = UserSequences[selectedSequence].DataFrames[x][2];
						UserSequences[selectedSequence].DataFrames[x][i + 3] = UserSequences[selectedSequence].DataFrames[x][3];
					}
					break;
				default:
					break;

				}
			}

			UpdateSequence(selectedSequence);
			BuildGradientMenu();
			break;
		case 3:
			if (device.BasicVersion > 0) {
				return;
			}
			UserSequences[selectedSequence].SeqMode = modeCombo;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 10;
			}
			UpdateSequence(selectedSequence);
			break;
		case 4:
			if (!device.LinkedSupport) {
				return;
			}
			// Frames are discarded only when entering linked mode from another mode. Choosing it
			// again keeps the frames but still resets FrameSpecial and StartValues.
			if (UserSequences[selectedSequence].SeqMode != modeLinked) {
				UserSequences[selectedSequence].SeqFrameAmount = 1;
				UserSequences[selectedSequence].DataFrameAmount = 0;
				UserSequences[selectedSequence].DataFrameVar = new int[512];
				UserSequences[selectedSequence].SpecialFrameVar = new int[512];
				UserSequences[selectedSequence].SlideValues = new int[256];
				UserSequences[selectedSequence].SpeedValues = new int[256];
				UserSequences[selectedSequence].DataFrames = new int[256][512];
			}
			UserSequences[selectedSequence].SeqMode = modeLinked;
			UserSequences[selectedSequence].FrameSpecial = new int[256];
			UserSequences[selectedSequence].StartValues = new int[512];
			UpdateSequence(selectedSequence);
			break;

		case 5:
			if (device.BasicVersion > 0) {
				return;
			}
			UserSequences[selectedSequence].SeqMode = modePov;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 20;
			}
			UserSequences[selectedSequence].StartValues = new int[UserSequences[selectedSequence].DataSize];
			UpdateSequence(selectedSequence);
			break;

		default:
			break;
		}
		// The early returns above skip this call.
		FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
	}

	/**
	 * Called whenever a tab/slider is dragged or arrow key called
	 * @param bMoveEnable Whether to move the respective slider
	 */
	public void HandleSliders(boolean bMoveEnable) {
		if (prevSliderSetNum != SliderPointer.SetNumber) {
			prevSliderSetNum = SliderPointer.SetNumber;
			AppendLogFile("Dragging Set# " + SliderPointer.SetNumber);
		}
		// Converts window pixels to layout units. For example, mouseX 300 at scale 1.5 gives 200.
		mouseXPos = round(mouseX / scaleFactor);
		mouseYPos = round(mouseY / scaleFactor);
		if (bMoveEnable) {
			SliderPointer.move(mouseXPos, mouseYPos);
		}
		SliderPointer.display();
		switch (SliderPointer.SetNumber) {
		case 0:
			timeLineValue = TimeLineScrollBar.Value;
			break;
		case 1:
			int holdPixelType = colorMode;
			// In view 2 with menu 1, the sliders follow liveDataType instead of colorMode.
			if ((menuTabIndex == 2) && (activeMenu == 1)) {
				holdPixelType = liveDataType;
			}
			// Mode 0 uses only the white slider (index 3), and mode 1 zeroes white. Any other
			// value leaves ColorSelector unchanged.
			switch (holdPixelType) {
			case 0:
				ColorSelector.slRed = 0;
				ColorSelector.slGreen = 0;
				ColorSelector.slBlue = 0;
				ColorSelector.slWhite = ColorSelectorSliders[3].Value;
				break;
			case 1:
				ColorSelector.slRed = ColorSelectorSliders[0].Value;
				ColorSelector.slGreen = ColorSelectorSliders[1].Value;
				ColorSelector.slBlue = ColorSelectorSliders[2].Value;
				ColorSelector.slWhite = 0;
				break;
			case 2:
				ColorSelector.slRed = ColorSelectorSliders[0].Value;
				ColorSelector.slGreen = ColorSelectorSliders[1].Value;
				ColorSelector.slBlue = ColorSelectorSliders[2].Value;
				ColorSelector.slWhite = ColorSelectorSliders[3].Value;
				break;
			}
			TextFields[10].Label = "" + SliderPointer.Value;
			break;
		case 2:
			UserSequences[selectedSequence].gradientSteps = GradientStepsSlider.Value;
			break;
		case 8:
			// TextFields[4] holds a 1-based channel number, so "1" selects ControlSliders[0].
			TextFields[5].Label = "" + ControlSliders[parseInt(TextFields[4].Label) - 1].Value;
			liveDataChanged = true;
			break;
		case 9:
			if (SliderPointer == StandaloneSliders[0]) {
				TextFields[8].Label = "" + SliderPointer.Value;
			}
			if (SliderPointer == StandaloneSliders[1]) {
				// Shows the product of sliders 1 and 2, recomputed when either one moves. Values 5
				// and 20 show "100".
				TextFields[9].Label = "" + (SliderPointer.Value * StandaloneSliders[2].Value);
			}
			if (SliderPointer == StandaloneSliders[2]) {
				TextFields[9].Label = "" + (StandaloneSliders[1].Value * StandaloneSliders[2].Value);
			}
			break;
		case 11:
			if (device.BasicVersion > 0) {
				// The slider is held at device.Channels, and the change is left to statusCode
				// 13.
				SliderPointer.Value = device.Channels;
				statusCode = 13;
			} else {
				TextFields[11].Label = "" + SliderPointer.Value;
			}
			break;
		case 13:
			PlaceSequenceIconsMenu();
			break;
		default:
			break;
		}
	}

	public void keyPressed() {
		AppendLogFile("keyPressed() - " + key);
		if (textFieldSelected == true) {
			if (key == ESC) {
				// Typing takes no ESC, and Processing quits on an ESC left in key.
				key = 0;
				return;
			}
			if (key != '\n' && key != '\r') {
				if (key == BACKSPACE) {
					try {
						AppendLogFile("Trying");
						// On an empty label, substring(0, -1) throws. The catch makes backspace do
						// nothing there.
						textFieldPtr.Label = textFieldPtr.Label.substring(0, textFieldPtr.Label.length() - 1);
					} catch (Exception e) {

					}
					textFieldPtr.display();
					return;
				}
				if (textFieldPtr.InputMethod == 0) {

					// Text is refused only once the length exceeds maxValue, so a label can reach
					// maxValue + 1 characters. With maxValue 8, a ninth character is still
					// accepted.
					if (textFieldPtr.Label.length() > textFieldPtr.maxValue) {
						return;
					}
					// only ASCII codes between NUL and DEL are accepted
					if ((byte) key > 0x00 && (byte) key < 0x7F) {
						textFieldPtr.Label += parseChar(key);
					} else {
						AppendLogFile("KEY IGNORED");
					}

					textFieldPtr.display();
				} else { // Numeric only
					if ((key == '1') || (key == '2') || (key == '3') || (key == '4') || (key == '5') || (key == '6') || (key == '7') || (key == '8') || (key == '9') || (key == '0')) {
						textFieldPtr.Label += parseChar(key);
						textFieldPtr.display();
					}
				}
				return;
			} else {
				textFieldSelected = false;
				textFieldPtr.Label = textFieldPtr.Label.replaceAll("[^\\x00-\\x7f]", "");
				textFieldPtr.Selected = false;
				// Calls the sketch method named by txtfCallback, after the field is deselected and
				// non-ASCII characters are stripped.
				method(textFieldPtr.txtfCallback);
				return;
			}

		} else if (((key == '\n') || (key == '\r')) && (showImageHandles)) {
			showImageHandles = false;
			MenuTabs[0].refresh();
			return;
		} else if (((key == '\n') || (key == '\r')) && (colorSelectorOpen)) {
			ApplyColorSelection();
			return;
		} else {
			if (key == CODED) {
				switch (keyCode) {
				case LEFT:
					AppendLogFile("Left on " + SliderPointer);
					// LEFT and UP both decrement, while RIGHT and DOWN both increment.
					// HandleSliders(false) refreshes dependent values without following the mouse.
					SliderPointer.Value--;
					SliderPointer.setValue(SliderPointer.Value);
					HandleSliders(false);
					break;
				case UP:
					AppendLogFile("Up on " + SliderPointer);
					SliderPointer.Value--;
					SliderPointer.setValue(SliderPointer.Value);
					HandleSliders(false);
					break;
				case RIGHT:
					AppendLogFile("Right on " + SliderPointer);
					SliderPointer.Value++;
					SliderPointer.setValue(SliderPointer.Value);
					HandleSliders(false);
					break;
				case DOWN:
					AppendLogFile("Down on " + SliderPointer);
					SliderPointer.Value++;
					SliderPointer.setValue(SliderPointer.Value);
					HandleSliders(false);
					break;
				default:
					break;
				}
			}
			if (key == 's') { // Quick Save
				// Names carry no year or zero padding, so two saves in the same minute of the same
				// day get the same name.
				SaveUserSequencesFile("saves" + File.separator + "quicksave-" + hour() + "-" + minute() + "-" + day() + "-" + month() + ".txt");
				statusCode = 3;
			}
			if (key == 'm') {
				commandCode = 123;
				selectedRgbw[0] = 0;
				selectedRgbw[1] = 0;
				selectedRgbw[2] = 0;
				selectedRgbw[3] = 0;
				RequestCommand();
			}
			if (key == ESC) {
				// Clearing key stops Processing from closing the sketch on ESC.
				key = 0;
				AppendLogFile("ESCAPE DISABLED");
				if (liveControlOpen) {
					CloseLiveControlMenu();
				}
				activeMenu = 0;
				colorSelectorOpen = false;
			}
		}
	}

	public void mouseReleased() {
		if (sliderSelected) {
			AppendLogFile("Done dragging #:" + SliderPointer.SetNumber);
			// A value not used as a set number here, so the next HandleSliders call logs the set
			// number again.
			prevSliderSetNum = 1000;
		}
		if (showImageHandles) {
			// Icon layout updates are deferred until the mouse is released, and happen only if any
			// were counted.
			if (draggedImageHandle > 0) {
				draggedImageHandle = 0;
				GraphicLayoutUpdateIcons();
			}
		}
		sliderSelected = false;
		DraggingIndicator = false;
	}

	public void mouseWheel(MouseEvent event) {
		mouseXPos = round(mouseX / scaleFactor);
		mouseYPos = round(mouseY / scaleFactor);
		try {
			float e = event.getCount();
			if (activeMenu == 4) { // Overlay menu active
				if (OverlayMenus[activeMenu].over() == true) {
					// Scrolls the sequence list only while the pointer is over the menu. The
					// return still blocks view scrolling.
					SequenceSelectScrollBar.setValue(parseInt(SequenceSelectScrollBar.Value + e));
					HandleSliders(false);
				}
				return;
			}
			switch (menuTabIndex) { // view mode
			case 0:

				if (mouseXPos >= 135 && mouseXPos <= 800 && mouseYPos >= 65 && mouseYPos <= 540) {
					if (UserSequences[selectedSequence].SeqMode == modeLinked) {
						LinkedScrollBar.setValue(parseInt(LinkedScrollBar.Value + e));
					}
				}
				break;
			case 1:

				if (mouseXPos >= 135 && mouseXPos <= 800 && mouseYPos >= 65 && mouseYPos <= 540) {
					if (UserSequences[selectedSequence].SeqMode == modeLinked) {
						LinkedScrollBar.setValue(parseInt(LinkedScrollBar.Value + e));
					} else {
						// Each wheel notch moves the timeline by 60. A count of 1 adds 60.
						TimeLineScrollBar.setValue(parseInt(TimeLineScrollBar.Value + (30 * (e * 2))));
					}
					timeLineValue = TimeLineScrollBar.Value;
				}
				break;
			case 2:
				if (mouseXPos >= 596 && mouseXPos <= 800 && mouseYPos >= 35 && mouseYPos <= 600) {
					IndexScrollBar.setValue(parseInt(IndexScrollBar.Value + e));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception while scrolling is logged and dropped.
			AppendLogFile("Mousewheel ignored, would have errored");
		}
	}

	/**
	 * Paces outgoing data; on devices that acknowledge blocks, waits for the ACK after each block.
	 */
	public void SendMonitor() {
		blockSendCount++;
		totalSentCount++;
		// Only hardware 44, or hardware 43 with firmware revision 5 or later, gets block/ACK
		// pacing. Every other device just pauses 10 ms after each EraseBlockSize sends.
		if ((device.HardwareID == 44) || ((device.HardwareID == 43) && (device.FirmwareRevision >= 5))) {
			if (blockSendCount == device.CurrentBlockSize) {
				AppendLogFile("Waiting for ACK, SendCounter: " + blockSendCount);
				blockSendCount = 0;

				// Blocks until the flag is set true elsewhere or Cancel raises TerminateUpload. The
				// flag is cleared again right after, so each ACK releases exactly one block.
				while (WaitForAckFlag != true && !TerminateUpload) {
					delay(1);
				}
				WaitForAckFlag = false;
				if (!TerminateUpload) AppendLogFile("ACK RECEIVED FOR PACKET# " + packetNumber);
				packetNumber++;
			} else {
				delay(2);
			}
		} else {
			if (blockSendCount >= device.EraseBlockSize) {
				delay(10);
				blockSendCount = 0;
			}
		}
		// Runs on every call, so ACK devices wait 3 ms between sends inside a block.
		delay(1);
	}

	public void SendLegacyData() { // Sends legacy data
		delay(50);
		if (device.LinkedSupport) {
			SendLegacyWithLinked();
		} else {
			SendLegacy();
		}
		// Cleared only after the send call returns.
		TransmissionInProgress = false;
	}


	/**
	 * Streams the 32-slot legacy layout in a fixed byte order: slides, speeds, frame counts,
	 * modes, map starts, start values, frame vars, frame data and filler. The receiver reads
	 * positionally, so these blocks must not be reordered or resized.
	 */
	public void SendLegacyWithLinked() {

    	AppendLogFile("SendLegacyWithLinked()");
		AppendLogFile("=========================================================================");
		int LegacyMaxSequences = 32;
		basicSeqLength = device.BasicSeqLength;
		int q = 1;
		
		//==========================================
		// Pass 1: RESET ALL ASIGNMENT DATA
		//==========================================
		for (q = 1;q != UserSequences.length;q++) {
			// Loops start at 1, so sequence 0 keeps whatever assignment it had.
			UserSequences[q].LinkerUtilized = false;
			UserSequences[q].assignedIDNum = 0xff;
			UserSequences[q].assignedLinkedIDNum = 0xff;
			UserSequences[q].IDassigned = false;
		}

		//==========================================
		// Pass 2: BUILD PRIMARY LEVEL 32 VIEWS
		//==========================================
		int offsetVar = 0;
		int i = 0;
		int yy = 0;
		for (i = 0;i != LegacyMaxSequences;i++) {
			// A sequence listed for the first time takes slot i minus the number of repeats seen
			// so far. For example, with indexMap {3,3,5}, sequence 3 gets 0, the repeat at slot
			// 1 is skipped, and sequence 5 gets 1 instead of 2.
			if ((indexMap[i] < 0xff) && (UserSequences[indexMap[i]].IDassigned == false)) {
				UserSequences[indexMap[i]].LinkerUtilized = true;
				UserSequences[indexMap[i]].assignedIDNum = i - offsetVar;
				UserSequences[indexMap[i]].IDassigned = true;
			} else {
				if ((indexMap[i] < 0xff) && (UserSequences[indexMap[i]].IDassigned == true)) {
					offsetVar++;
				} else {
					// Only an id of exactly 0xff reaches here, meaning an empty slot. Ids above
					// 0xff shift later slots down like a repeat.
					if (indexMap[i] <= 0xff) {
						// Give the first not yet linked sequence referenced by a linker sequence this slot
						findLink:
						for (q = 1;q != UserSequences.length;q++) {
							// Only linkers already placed in a slot can hand empty slots to the
							// sequences they reference. Those references are read from
							// DataFrames[0].
							if ((UserSequences[q].SeqMode == modeLinked) && (UserSequences[q].LinkerUtilized == true)) {
								for (yy = 0;yy != UserSequences[q].SeqFrameAmount;yy++) {									
									if ((UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized == false) && (UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned == false)) {
										AppendLogFile("One yet to be linked, SoftID: " + UserSequences[q].DataFrames[0][yy] + " will be " + (i - offsetVar) + " instead of " + i);
										UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
										UserSequences[UserSequences[q].DataFrames[0][yy]].assignedIDNum = i - offsetVar;
										UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned = true;
										break findLink;
									}
								}
							}
						}
					} else {
						offsetVar++;
					}
				}
			}
		}

		for (q = 1;q != UserSequences.length;q++) {
			AppendLogFile(q + " : assigned: " + UserSequences[q].assignedIDNum + " : Utilized: " + UserSequences[q].LinkerUtilized);
		}
		AppendLogFile("====================================" + basicSeqLength + "=====================================");

		// PASS 3 FLATTEN
		for (q = 1;q != UserSequences.length;q++) {
			AppendLogFile("SoftSeq#: " + q + " - Assigned: " + UserSequences[q].assignedIDNum + " - LinkerAssiD: " + UserSequences[q].assignedLinkedIDNum);
		}
		// END PASS 3

		// PASS 4 NOW BUILD THE ACTUAL SEQUENCE ASSIGNMENTS
		int tempPointer = 0;
		int[] tempArray = new int[32];
		int tempIDnum = 0;
		for (i = 0;i != 32;i++) {
			tempArray[i] = 0xff;
		}
		for (i = 1;i != UserSequences.length;i++) {
			// Setting i to 0 restarts the scan at sequence 1, so tempArray fills in ascending
			// assignedIDNum order. Filling stops at the first number no sequence holds, and the
			// remaining entries stay 0xff. Sequence 0 is never scanned.
			if (UserSequences[i].assignedIDNum == tempIDnum) {
				tempArray[tempPointer] = i;
				i = 0;
				tempPointer++;
				tempIDnum++;
			}
		}
		// DONE PASS 4 END Prepping Legacy Sequence Information

		// Begin Sending LEGACY Sequence Information
		delay(30);
		int CalcMapStart = 0;
		int qq = 0;
		// Integer frame capacity. For example, DataSpace 4096 with 16 channels gives 256.
		int DeviceMaxFrames = PApplet.parseInt((float) device.DataSpace / device.Channels);
		blockSendCount = 0;
		totalSentCount = 0;
		int[] SlideBuild = new int[DeviceMaxFrames];
		int g = 0;
		for (i = 0; i != SlideBuild.length; i++) {
			SlideBuild[i] = 127;
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			try {
				qq = tempArray[q];
				// An empty slot reads sequence 0.
				if (qq == 0xff) qq = 0;
					if (UserSequences[qq].SeqMode != modeLinked) {
						for (i = 0;i != (UserSequences[qq].SeqFrameAmount + 1);i++) {
							if ((UserSequences[qq].FrameSpecial[i] > 29) && (UserSequences[qq].FrameSpecial[i] < 60)) {
								// Codes 30 to 59 slide down from the centre value 127, and codes
								// 60 to 89 slide up. A slide value of 20 gives 107 or 147.
								SlideBuild[g] = 127 - UserSequences[qq].SlideValues[i];
								if (UserSequences[qq].SlideValues[i] < 0) UserSequences[qq].SlideValues[i] = 0;
							} else if ((UserSequences[qq].FrameSpecial[i] > 59) && (UserSequences[qq].FrameSpecial[i] < 90)) {
								SlideBuild[g] = 127 + UserSequences[qq].SlideValues[i];
								if (UserSequences[qq].SlideValues[i] > 255) UserSequences[qq].SlideValues[i] = 255;
							} else {
								SlideBuild[g] = 127;
							}
							g++;
						}
					}
			} catch (Exception e) {
				// A failed slot still advances the slide position by one.
				g++;
			}
		}
		// All DeviceMaxFrames entries are sent. Entries not filled stay at 127.
		for (i = 0; i != DeviceMaxFrames; i++) {
			myPort.write(SlideBuild[i]);
			SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					temp = UserSequences[qq].Speed;
					// Speed is capped at 255 to fit one byte.
					if (temp > 255) temp = 255;
					myPort.write(temp);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					if (UserSequences[qq].SeqMode == modeLinked) {
						myPort.write(UserSequences[qq].DataFrameAmount);
					} else {
						myPort.write(UserSequences[qq].SeqFrameAmount);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					// Modes 1 and 3 go out as 1. Every other mode, including linker mode 5, goes
					// out unchanged.
					if ((UserSequences[qq].SeqMode == modeFade) || (UserSequences[qq].SeqMode == modeGradient)) {
						myPort.write(1);
					} else {
						myPort.write(UserSequences[qq].SeqMode);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
			// Slot 0 always maps at 0. Each later non-linker slot starts after the previous ones'
			// DataFrameAmount+1 frames. For example, if slot 0 holds 9, slot 1 starts at 10.
			// Linker slots send 0 and do not advance the sum, in slot 0 too.
			if (i == 0 && UserSequences[qq].SeqMode != modeLinked) {
				myPort.write(0);
				CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
			} else if (UserSequences[qq].SeqMode == modeLinked) {
				myPort.write(0);
			} else {
					try {
						AppendLogFile("Cacling Map with ID: " + qq + ", its " + (UserSequences[qq].DataFrameAmount + 1) + " frames.");
						myPort.write(CalcMapStart);
						CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
						AppendLogFile("CalcMapStart: " + CalcMapStart);
					} catch (Exception e) {
						myPort.write(0);
						AppendLogFile("Sequence Not Found Sent 0");
					}
			}
			SendMonitor();
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			qq = tempArray[q];
			if (qq == 0xff) qq = 0;
				try {
					if (UserSequences[qq].SeqMode == modeLinked) {
						AppendLogFile("qq = " + qq);
						for (i = 0;i != device.Channels;i++) {
							// A linker's start values become the slot numbers of the sequences it
							// references. Its slide values become their iteration counts. This
							// depends on Pass 2 having set assignedIDNum.
							UserSequences[qq].StartValues[i] = UserSequences[UserSequences[qq].DataFrames[0][i]].assignedIDNum;
							UserSequences[qq].DataFrameVar[i] = UserSequences[qq].SlideValues[i];
							AppendLogFile("assigned: " + UserSequences[qq].StartValues[i] + " : Iterations: " + UserSequences[qq].DataFrameVar[i]);
						}
					}
				} catch (Exception e){};
		}
		
		for (q = 0;q != LegacyMaxSequences;q++) {
			for (i = 0;i != device.Channels;i++) {
				qq = tempArray[q];
				if (qq == 0xff) qq = 0;
				try {
					myPort.write(UserSequences[qq].StartValues[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			for (i = 0;i != device.Channels;i++) {
				qq = tempArray[q];
				if (qq == 0xff) qq = 0;
				try {
					myPort.write(UserSequences[qq].DataFrameVar[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}

		CalcMapStart = 0;
		for (q = 0;q != LegacyMaxSequences;q++) {
			qq = tempArray[q];
			// Empty slots and linkers carry no frame data.
			if (qq != 0xff) {
				if (UserSequences[qq].SeqMode != modeLinked) {
					try {
						for (int z = 0;z != UserSequences[qq].SeqFrameAmount + 1;z++) {

							for (i = 0;i != device.Channels;i++) {
								myPort.write(UserSequences[qq].DataFrames[z][i]);
								SendMonitor();
								CalcMapStart++;
							}
						}
					} catch (Exception e) {
						AppendLogFile("DataValue exception " + q);
					}
				}
			}
		}
		AppendLogFile("Data Values Left to Send: " + (device.DataSpace - CalcMapStart) + " and " + (device.CurrentBlockSize - (totalSentCount % device.CurrentBlockSize)) + "left to match memory block");
		// The filler is the unused data space plus the bytes up to the next block boundary. When
		// totalSentCount is an exact multiple of CurrentBlockSize, the second term is a full block
		// rather than 0.
		CalcMapStart = (device.DataSpace - CalcMapStart) + (device.CurrentBlockSize - (totalSentCount % device.CurrentBlockSize));
		for (i = 0;i < CalcMapStart;i++) {
			myPort.write(0);
			SendMonitor();
		}
		AppendLogFile("LegacyDataWithLinked() Done");
	}
	
	/**
	 * Streams the 8-slot legacy layout without linker handling. Empty slots (0xff) read sequence
	 * 1.
	 */
	public void SendLegacy() {
    	AppendLogFile("SendLegacy()");
		delay(20);
		int CalcMapStart = 0;
		int qq = 0;
		int DeviceMaxFrames = PApplet.parseInt((float) device.DataSpace / device.Channels);
		blockSendCount = 0;
		totalSentCount = 0;
		int[] SlideBuild = new int[DeviceMaxFrames];
		int g = 0;
		for (int i = 0; i != SlideBuild.length; i++) {
			SlideBuild[i] = 127;
		}
		for (int q = 0;q != 8;q++) {
			try {
				qq = indexMap[q];
				if (qq == 0xff) qq = 1;
					for (int i = 0;i != (UserSequences[qq].SeqFrameAmount + 1);i++) {
						AppendLogFile(q + " : " + qq + " - " + i + " - " + UserSequences[qq].FrameSpecial[i]);
						if ((UserSequences[qq].FrameSpecial[i] > 29) && (UserSequences[qq].FrameSpecial[i] < 60)) {
							SlideBuild[g] = 127 - UserSequences[qq].SlideValues[i];
							if (UserSequences[qq].SlideValues[i] < 0) UserSequences[qq].SlideValues[i] = 0;
						} else if ((UserSequences[qq].FrameSpecial[i] > 59) && (UserSequences[qq].FrameSpecial[i] < 90)) {
							SlideBuild[g] = 127 + UserSequences[qq].SlideValues[i];
							if (UserSequences[qq].SlideValues[i] > 255) UserSequences[qq].SlideValues[i] = 255;
						} else {
							SlideBuild[g] = 127;
						}
						g++;
					}
			} catch (Exception e) {
				g++;
			}
		}
		AppendLogFile("Slides Built " + DeviceMaxFrames);
		for (int i = 0; i != DeviceMaxFrames; i++) {
			myPort.write(SlideBuild[i]);
			SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = indexMap[i];
			if (qq == 0xff) qq = 1;
				try {
					temp = UserSequences[qq].Speed;
					if (temp > 255) temp = 255;
					myPort.write(temp);

				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		AppendLogFile("Speeds Sent");
		for (int i = 0;i != 8;i++) {
			qq = indexMap[i];
			if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].SeqFrameAmount);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = indexMap[i];
			if (qq == 0xff) qq = 1;
				try {
					if ((UserSequences[qq].SeqMode == modeFade) || (UserSequences[qq].SeqMode == modeGradient)) {
						myPort.write(1);
					} else {
						// In this layout every mode other than 1 and 3 goes out as 2.
						myPort.write(2);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = indexMap[i];
			if (qq == 0xff) qq = 1;
			// Every slot, including empty ones reading sequence 1, maps at the running start, as the
			// frames of all 8 slots follow in slot order.
			if (qq == 1) {
				myPort.write(CalcMapStart);
				CalcMapStart = CalcMapStart + UserSequences[1].DataFrameAmount + 1;
			} else {
					try {
						AppendLogFile("Cacling Map with " + qq + ", its " + (UserSequences[qq].DataFrameAmount));
						myPort.write(CalcMapStart);
						CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
						AppendLogFile("CalcMapStart: " + CalcMapStart);
					} catch (Exception e) {
						myPort.write(0);
						AppendLogFile("Sequence Not Found Sent 0");
					}
			}
			SendMonitor();
		}
		
		for (int q = 0;q != 8;q++) {
			for (int i = 0;i != device.Channels;i++) {
				qq = indexMap[q];
				if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].StartValues[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		AppendLogFile("Start Values Sent");
		
		for (int q = 0;q != 8;q++) {
			for (int i = 0;i != device.Channels;i++) {
				qq = indexMap[q];
				if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].DataFrameVar[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		AppendLogFile("FrameVars Sent");

		CalcMapStart = 0;
		for (int q = 0;q != 8;q++) {
			qq = indexMap[q];
			if (qq == 0xff) qq = 1;
			try {
				for (int z = 0;z != UserSequences[qq].SeqFrameAmount + 1;z++) {

					for (int i = 0;i != device.Channels;i++) {
							myPort.write(UserSequences[qq].DataFrames[z][i]);
							SendMonitor();
							CalcMapStart++;
					}
				}
			} catch (Exception e) {
				AppendLogFile("DataValue exception " + q);
			}
		}
		
		CalcMapStart = device.DataSpace - CalcMapStart;
		AppendLogFile("Data Values Left to Send: " + CalcMapStart);
		for (int i = 0;i < CalcMapStart;i++) {
			// Each filler byte is the loop counter rather than 0.
			myPort.write(i);
			SendMonitor();
		}
		
		AppendLogFile("LegacyData() Done");
	}
	
	int basicSeqLength;

/**
 * Main sketch class. This part routes every mouse press to the control under the pointer,
 * according to the current menu tab and tool tab.
 */

	//Global Variables

	int pixelIconAmount = 1; // the Pixel Icon Amount field starts at 1
	int placedIconIndex;




	/************************************************************************************************************************
	 *	
	 * DropDown Object Variables	*
	 * 
	 ************************************************************************************************************************	
	 ***********************************************************************************************************************/










	/**
	 * Handlers run in a fixed order and most of them return once they act, so an earlier control
	 * wins where two overlap. The order is: confirm box, right click, open color selector,
	 * overlay, connect, menu tabs, then the per-tab controls. A press that nothing claims reaches
	 * the cleanup at the end.
	 */
	public void mousePressed() {

		//Update Selection Tools
		mouseXPos = round(mouseX/scaleFactor);
		// Window pixels are divided by the scale factor so that every hit test below can use fixed
		// layout coordinates. For example, with scaleFactor 1.28 a mouseX of 640 becomes 500. scaleFactor
		// must not be zero.
		mouseYPos = round(mouseY/scaleFactor);

		// A pending confirm box takes every press, including right clicks, before any other
		// control is tested.
		if(pressHandlerConfirmBox()) return;	



		// Right clicks never reach the left-click handlers below.
		if(mouseButton == RIGHT) {	pressHandlerRightClick();	return; }
		if(colorSelectorOpen) if (pressHandlerColorSelector()) return;



		//Handles activeOverlay Options
		if(activeMenu>0){
			// While an overlay is open, every left press ends here, even one outside the overlay,
			// so nothing behind it can react.
			if(OverlayMenus[activeMenu].over()) {
				OverlayMenus[activeMenu].mousePressed();
			}
			return;
		}


		//	Pressed     \\
		//Handler    Connect\\
		if(DeviceConnect.over()){
			// This handler does not return, so the same press still goes on to the menu tab
			// handler.
			if(DeviceConnect.Selected) OpenConnection();
			else	InitCOMButtons();
		}

		//Handler    Menu Tabs\\
		if (pressHandlerMenuTabs() ) return;

		// Only tabs 0 and 1 show the sequence options, the group ID stepper and the tool tabs.
		if(menuTabIndex == 0 || menuTabIndex == 1){

			//USER SELECT SEQUENCE COMMAND
			if (pressHandlerSeqOptions()) return;

			if(GroupIDDecf.over()){
				GroupIDDecf.Selected = true;

				// viewGroupId stays in 0..7 and wraps at both ends.
				if(viewGroupId == 0) viewGroupId = 7;
				else	viewGroupId--;

				GraphicLayoutUpdateIcons();
				return;
			}

			if(GroupIDIncf.over()){
				GroupIDIncf.Selected = true;

				if(viewGroupId == 7) viewGroupId = 0;
				else	viewGroupId++;

				GraphicLayoutUpdateIcons();
				return;
			}



			//	  Loop Thru    Tab Buttons\\
			for (int i = 0; i != ToolTabs.length; i++) {
				// Pressing the tab that is already selected falls through to the tab's own
				// controls. toolTabIndex must hold a valid ToolTabs index before this runs.
				if (ToolTabs[i].over() && !ToolTabs[i].Selected) {
					ToolTabs[i].Selected = true;
					ToolTabs[toolTabIndex].Selected = false;
					toolTabIndex = i;

					EnableGroupMode.Selected = false;

					//	Handle Tab Buttons\\	
					return;
				}
			}

			//	  TAB 1     - Sequence Edit\\
			//of SEQUENCE OPTIONS TABS

			switch(toolTabIndex){

			//	Handles Sequence Edit Tab\\
			case 0:
				// Handles Device File Options, GLB functions\\
				if (SequenceModeDD.over()) return;
				// A press that over() claims ends the handling first; only a press that overOpen()
				// claims reaches the mode handler.
				if(SequenceModeDD.overOpen()){	HandleSequenceModeDropDown(); return; 	}

				if(PacketCloneDD.over()) return;
				// The press is consumed with no action.
				if(PacketCloneDD.overOpen()){	

					return;}

				if(TXTFSeqIntensity.over()) { TXTFSeqIntensity.SelectField(); return;}

				for(int i = 0; i != SeqCheckBoxes.length; i++){

					if (SeqCheckBoxes[i].over()){
						AppendLogFile("SeqCheckBox " + i + " pressed");

						// UpdateSequence runs only when the data type actually changes. Pressing
						// the current box is still consumed.
						if(UserSequences[selectedSequence].DataType != i) {  
							UserSequences[selectedSequence].DataType = i;
							UpdateSequence(selectedSequence);
						}

						return;
					}
				}

				// The value of over() is 1 to decrement, 2 to increment and 3 to edit the text
				// field. The buttons keep Speed in 1..65535.
				if(SequenceSpeedObject.over()>0){
					AppendLogFile("SequenceSpeedObject " + SequenceSpeedObject.over());

					switch(SequenceSpeedObject.over() ){
					//Decrement
					case 1:
						if(UserSequences[selectedSequence].Speed > 1) UserSequences[selectedSequence].Speed--;
						ObjTextField[SequenceSpeedObject.ObjID].Label = "" + UserSequences[selectedSequence].Speed;
						break;
						//Increment
					case 2:
						if(UserSequences[selectedSequence].Speed < 65535) UserSequences[selectedSequence].Speed++;
						ObjTextField[SequenceSpeedObject.ObjID].Label = "" + UserSequences[selectedSequence].Speed;

						break;
						//Edit
					case 3:			
						ObjTextField[SequenceSpeedObject.ObjID].SelectField();
						break;
					}

					return;
				}


				break;

				//Handles Tools Menu\\
			case 1:
				if(pressHandlerToolsMenu()) return;
				break;

				//Frame Tools\\
			case 2:
				if(pressHandlerFrameTools()) return;

				//	  Copy Frame Button\\
				if(CopyFrameButton.over() && !EnableGroupMode.Selected){
					CopyFrameButton.Selected = true;
					CopyFrameButton.display();
					statusCode = 10;
					//Resize the UserRGBA Array to accomodate this frame
					CopyBuffer = expand(CopyBuffer, userChannelCount);

					arrayCopy(UserSequences[selectedSequence].DataFrames[currentFrameIndex], CopyBuffer, userChannelCount);

					return;
				}

				//	  Paste Frame Button\\
				if(PasteFrameButton.over() && !EnableGroupMode.Selected){
					PasteFrameButton.Selected = true;
					PasteFrameButton.display();

					// Sized as Copy sizes it, so a paste with nothing copied writes zeros. Both copy and
					// paste are blocked while group mode is on.
					CopyBuffer = expand(CopyBuffer, userChannelCount);
					arrayCopy(CopyBuffer, UserSequences[selectedSequence].DataFrames[currentFrameIndex], userChannelCount);
					MenuTabs[0].refresh();
					MenuTabs[1].refresh();
					return;
				}

				break;

				//	Handles Group Tools\\
			case 3:

				if(IconToolGroupIDDec.over()){
					IconToolGroupIDDec.Selected = true;

					// FunctionGroupIDNum also wraps within 0..7.
					if(FunctionGroupIDNum == 0) FunctionGroupIDNum = 7;
					else	FunctionGroupIDNum--;
					return;
				}

				if(IconToolGroupIDInc.over()){
					IconToolGroupIDInc.Selected = true;

					if(FunctionGroupIDNum == 7) FunctionGroupIDNum = 0;
					else	FunctionGroupIDNum++;

					return;
				}

				if(EnableGroupMode.over()){
					EnableGroupMode.Selected = !EnableGroupMode.Selected;

					return;
				}

				//	Handles    Mouse Icon Buttons\\
				if(MouseIconPlace.over()){
					// Place and Remove exclude each other, but both may be off.
					MouseIconPlace.Selected = !MouseIconPlace.Selected;
					MouseIconRemove.Selected = false;
					return;
				}
				if(MouseIconRemove.over()){
					MouseIconRemove.Selected = !MouseIconRemove.Selected;
					MouseIconPlace.Selected = false;

					return;
				}
				if(MouseIconReset.over()){
					MouseIconReset.Selected = !MouseIconReset.Selected;
					ResetLEDIcons();
					return;
				}
				break;
			}

			//	  		 Sequence Menu Button\\
			if(SequenceMenuButton.over()){
				AppendLogFile("Open Sequence Overlay Menu");
				InitializeSequenceSelect(SEL_SEQ_SELECT_EDIT_SEQUENCE,0);
				return;
			}
		}


		//	UserRGBA Create Sequence Handler\\
		switch(menuTabIndex){

		//Icon Layout Create Sequence Mode; Also general path for both usermodes
		case 0:

			//Gradient Creation
			if(gradientDrawMode > 0 ){
				// A gradient takes two presses inside this area: the first stores the start point
				// and the second the end point, then draws. gradientDrawMode 1 draws a radial gradient and
				// 2 a linear one. A press outside the area falls through.
				if(mouseXPos >= 125 && mouseXPos <= 795 && mouseYPos >= 35 && mouseYPos <= 610){
					if(!GradientDrawInit) {
						startX = mouseXPos; startY = mouseYPos;	GradientDrawInit = true;}
					else {
						GradientDrawInit = false;
						endX = mouseXPos; endY = mouseYPos;

						if(gradientDrawMode == 1) GenerateRadialGradient();
						else if (gradientDrawMode == 2) GenerateLinearGradient();
					}

					return;
				}
			}


			//Image Resize Mode\\  - Single Image mode for now\\
			//	  THIS NEEDS UPDATED    \\
			if(showImageHandles){

				// The press point is stored for the drag. All five handles are tested, so a later
				// match overwrites draggedImageHandle and the center handle wins over an overlapping corner.
				// The branch always returns, so icons cannot be edited while resize mode is on.
				lastDragX = mouseXPos;
				lastDragY = mouseYPos;

				//REVERSED FOR BUFFER POSITIONING

				if(ImageHandleTL.overGLBuf()){
					AppendLogFile("ImageHandleTL 1");
					ImageHandleTL.displayGLBuf();
					draggedImageHandle = 1;									
				}
				if(ImageHandleTR.overGLBuf()){
					AppendLogFile("ImageHandleTR 2");
					ImageHandleTR.displayGLBuf();

					draggedImageHandle = 2;				
				}
				if(ImageHandleBR.overGLBuf()){
					AppendLogFile("ImageHandleBR 3");
					ImageHandleBR.displayGLBuf();
					draggedImageHandle = 3;			
				}
				if(ImageHandleBL.overGLBuf()){
					AppendLogFile("ImageHandleBL 4");
					ImageHandleBL.displayGLBuf();
					draggedImageHandle = 4;					
				}
				if(ImageHandleCenter.overGLBuf()){
					AppendLogFile("ImageHandleCenter 5");
					ImageHandleCenter.displayGLBuf();
					draggedImageHandle = 5;					
				}

				return;
			}


			//CATCHER POSITION
			else if(frameToolsMode != 3 && frameToolsMode != 6 && gradientDrawMode == 0 && mouseYPos > 35 &&
					UserSequences[selectedSequence].SeqMode != modeLinked){

				//====Operating on Defined Groups, selection makes new base Group
				for(int i = 0; i != currentPixelUsage; i++){							 
					// Only icons in the currently shown group viewGroupId respond. An exception ends
					// the search, and the code goes on to icon placement.
					try{

						if(!PixelIcon[i].over() || PixelIcon[i].GroupID != viewGroupId) continue;

						AppendLogFile("LEDIcon Pressed: " + i);

						if(MouseIconRemove.Selected){
							AppendLogFile("PixelIcon " + i + " right clicked");
							// GroupID 100 marks a removed icon. Its slot stays in the array and
							// the placement loop below reuses it.
							PixelIcon[i].GroupID = 100;

							//REBUILD ALL BUFFERS AFTER REMOVING A POINT, DOES NOT RESIZE ANY ARRAYS??!!
							GraphicLayoutUpdateIcons();
							return;
						}

						if(EnableGroupMode.Selected ){

							AppendLogFile("Attempting to assign Group ID");
							PixelIcon[i].GroupID = FunctionGroupIDNum;

							GraphicLayoutUpdateIcons();
							return;
						}

						if(GraphicFuncPaintButton.Selected){		//Edit directly

							// colorMode sets how many values one icon owns. Case 0 writes a single
							// value at index i. Cases 1 and 2 write three or four values starting
							// at i*channelStride. For example, with channelStride 3, icon 4 writes indexes
							// 12..14. channelStride must be at least the number of values written, or
							// neighboring icons overlap.
							switch(colorMode){
							case 0:
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][i] = selectedRgbw[3];
								break;
							case 1:
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)]  = selectedRgbw[0];
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)+1] = selectedRgbw[1];
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)+2] = selectedRgbw[2];
								break;
							case 2:
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][i*channelStride] = selectedRgbw[0];
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)+1] = selectedRgbw[1];
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)+2] = selectedRgbw[2];
								UserSequences[selectedSequence].DataFrames[currentFrameIndex][(i*channelStride)+3] = selectedRgbw[3];
								break;
							}



							PixelIcon[i].display();
							MenuTabs[1].refresh();
						}
						else{

							colorSelectorOpen = true;
							// The selected cell index is frame + channel*(SeqFrameAmount+1),
							// because each channel owns SeqFrameAmount+1 frames in a row. For
							// example, with SeqFrameAmount 9, channel 2 and frame 3, the index is
							// 23. The time line cell and label handlers below use the same formula.
							colorTarget = currentFrameIndex + PixelIcon[i].ChanID * (UserSequences[selectedSequence].SeqFrameAmount+1);
							selectedLed = PixelIcon[i].ChanID;

							AppendLogFile("USED " + i + " and " + PixelIcon[i].ChanID);

							ColorSelector.InitPosition();

						}
						return;
					}catch(Exception e){ break; }
				}

				//Create new set of icons
				if(graphicLayoutType == 6 && MouseIconPlace.Selected){


					AppendLogFile("Building Icon with DefinedPixelUsage: " + definedPixelUsage + " : " + totalColorChannels );
					// The first removed slot below definedPixelUsage is reused. If there is none, the icon
					// is appended at definedPixelUsage. Every slot below definedPixelUsage must be non-null for this
					// scan.
					placedIconIndex = definedPixelUsage;

					for(int i = 0; i != definedPixelUsage; i++){
						if(PixelIcon[i].GroupID == 100){ 
							placedIconIndex = i; break;
						}
					}

					// Icon positions are stored relative to (130, 35). For example, a press at
					// (230, 85) places the icon at (100, 50).
					if(mouseXPos >= 130 && mouseYPos >= 35 && mouseYPos <= 535){
						UpdateLEDSize(); 
						PixelIcon[placedIconIndex]= new LEDgraphic(placedIconIndex, mouseXPos - 130, mouseYPos - 35, LEDSize);

						try{
							PixelIcon[placedIconIndex].display();
						}catch(Exception e){ 
							AppendLogFile("Placed Point can not be displayed"); 
							PixelIcon[placedIconIndex].displayBasic(); }

						// A new icon joins the group on display, viewGroupId, not FunctionGroupIDNum.
						PixelIcon[placedIconIndex].GroupID = (byte)viewGroupId;

						// The counts grow only when the icon was appended, not when a slot was
						// reused.
						if(placedIconIndex == definedPixelUsage){
							currentPixelUsage++;
							definedPixelUsage++;
						}

					}
				}
			}


			if( UserSequences[selectedSequence].SeqMode == modeLinked ){			
				if (pressHandlerLinkedBuffer() ) return;
			}

			break;

			//Preview Mode\\
		case 1:
			AppendLogFile("Made it here " + UserSequences[selectedSequence].SeqMode + " : " + 6);
			if( UserSequences[selectedSequence].SeqMode == modeLinked ){			
				if (pressHandlerLinkedBuffer() ) return;
			}
			else if( UserSequences[selectedSequence].SeqMode == modePov ){
				AppendLogFile("Made it there");


				if(POVModeDD.over()) return;
				if(POVModeDD.overOpen()){

					AppendLogFile("Pressed POVModeDD DropDown " + POVModeDD.SelStr);

					UserSequences[selectedSequence].POVUsageMode = POVModeDD.SelStr;
					return;
				}

				if(POVModeButton.over()){
					AppendLogFile("Pressed Open Image File Button");
					// fileDialogMode records which dialog is pending for the fileSelected callback. The
					// cases below use 1 load, 2 save, 3 device file, 4 POV image, 5 image and 6
					// patch.
					fileDialogMode = 4;
					selectInput("Select an image file to load:", "fileSelected"); 

					return;
				}
				//POVOptionButtons

				for(int i = 0; i != POVOptionButtons.length; i++){

					if(POVOptionButtons[i].over() ){
						// The old option is cleared before the new one is selected, so POVOptionIndex
						// must already be a valid POVOptionButtons index.
						POVOptionButtons[UserSequences[selectedSequence].POVOptionIndex].Selected = false;					
						UserSequences[selectedSequence].POVOptionIndex = i;
						POVOptionButtons[UserSequences[selectedSequence].POVOptionIndex].Selected = true;	
						UserSequences[selectedSequence].POVOptionIndex = i;

						// POVGraphicBuffer is read outside the try, so it must be non-null here.
						// Errors from LoadPOVFile are only logged.
						AppendLogFile("============" + POVGraphicBuffer.width + " : " +
								POVGraphicBuffer.height);
						try{
							LoadPOVFile();}
						catch(Exception e){ AppendLogFile("LoadPOVFile() caused error, data may be null"); }
						return; }
				}
			}

			//Handles TL Scrollbar and Editing Area \\
			try{
				if(UserSequences[selectedSequence].SeqMode != modePov && UserSequences[selectedSequence].SeqMode != modeLinked){
					// The scrollbar is selected only on tab 1 and only while no color selector is
					// open. It does not return, so the same press can also hit a cell.
					if(TimeLineScrollBar.over() && menuTabIndex == 1 && !colorSelectorOpen){
						TimeLineScrollBar.selectSlider();
					}

					if(mouseXPos >= 135 && mouseXPos <= 805 && mouseYPos >= 25 && mouseYPos <= 600){

						// The order is start indicators, then frame buttons, then edit cells. The
						// strip from y 540 down is excluded.
						for(int i = 0; i != TLStartIndicators.length; i++){
							if(TLStartIndicators[i].over() && mouseYPos < 540){
								AppendLogFile("Indicator: " + i);
								DraggingIndicator = true;
								DraggedIndicatorID = i;
								return;
								//Drag Indicator to set a new position
							}

						}

						for(int i = 0; i != TimeLineFrameButtons.length; i++){
							if(TimeLineFrameButtons[i].over() ){
								AppendLogFile("TimeLineFrameButtons: " + i);
								SetcurrentFrameIndex(i);
								//Move the Frame Indicator and Set our Frameindex	
								//	FrameSpecial gets updated according to the select FrameIndex
								FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
								return;
							}

						}

						//EDIT AREA
						for(int i = 0; i != totalColorChannels; i++){
							for(int q = 0; q != UserSequences[selectedSequence].SeqFrameAmount + 1; q++){							
								// Cells are frameWidth wide from x 170 and 30 high from y 65, shifted
								// up by timeLineValue. For example, with frameWidth 20 and timeLineValue 0, a
								// press at (215, 100) selects frame 2 and channel 1. Both bounds
								// are inclusive, so on a shared edge the earlier cell wins.
								if(mouseXPos >= 170 + (q*frameWidth)  && mouseXPos <= 170 + ((q+1)*frameWidth) 
										&& mouseYPos >= 65+(i*30) - timeLineValue&& mouseYPos <= 65+((i+1)*30) - timeLineValue && mouseYPos < 540 && mouseYPos > 65){
									AppendLogFile("Selected Cell, Frame: " + q + "   ColorChannel: " + i);

									SetcurrentFrameIndex(q);
									colorTarget = currentFrameIndex + i * (UserSequences[selectedSequence].SeqFrameAmount+1);
									selectedLed = i;
									colorSelectorOpen = true;
									ColorSelector.InitPosition();
									return;
								}
							}
						}				
					}
				}
			}catch(Exception e){ AppendLogFile("Exception, buttons not yet created"); }

			try{
				if(UserSequences[selectedSequence].SeqMode != modePov && 
						UserSequences[selectedSequence].SeqMode != modeLinked){

					for(int i = 0; i != TimeLineLabelButtons.length; i++){
						if(TimeLineLabelButtons[i].over() && mouseYPos < 540 && mouseYPos > 65){
							AppendLogFile("Clicked TimeLineLabelButtons " + i);
							colorTarget = currentFrameIndex + i * (UserSequences[selectedSequence].SeqFrameAmount+1);
							selectedLed = i;
							colorSelectorOpen = true;
							ColorSelector.InitPosition();
							return;
						}

					}
				}
			}catch(Exception e){ AppendLogFile("Exception, TL Label buttons not yet created"); }	
			break;

			//Hardware Mode\\
		case 2:

			// Cancel responds only while TransmissionInProgress is set.
			if(UploadProgressCancel.over() && TransmissionInProgress){
				UploadProgressCancel.Selected = true;
				TransmissionInProgress  = false;
				TerminateUpload = true;
				statusCode = 21;					
				return;
			}

			// Selecting the scrollbar does not end the handling.
			if(IndexScrollBar.over()){
				IndexScrollBar.selectSlider();
			}

			//	Pressed     Hardware Tab Buttons
			for(int i = 0; i != ConnectionButtons.length; i++){
				// Connection buttons are ignored while device.HardwareID is 0. Cases 3 and 4 open
				// an overlay, which then takes every press (see the overlay check near the top).
				if(ConnectionButtons[i].over() && device.HardwareID != 0){
					ConnectionButtons[i].Selected = !ConnectionButtons[i].Selected;

					switch(i){		
					case 0:
						confirmBoxId = 1;					
						break;
					case 1:
						confirmBoxId = 12;						
						break;
					case 2:
						confirmBoxId = 4;
						break;
					case 3:
						activeMenu = 1;
						OpenLiveControlMenu();
						break;
					case 4:
						activeMenu = 3;
						break;
					}
					return;
				}

			}


			//Hardware TextFields
			if(TextFields[14].over()){
				TextFields[14].SelectField();
				return;
			}

			if(IntensityOverrideCheckBox.over()){
				IntensityOverrideCheckBox.Selected = !IntensityOverrideCheckBox.Selected;
				return;
			}




			//Check if the mouse is over the HardwarePrevIcon and Trigger the Popup
			if(IdleSequenceIcon.over()){
				AppendLogFile("IdleSequenceIcon Selected");
				InitializeSequenceSelect(SEL_SEQ_SELECT_IDLE_SEQUENCE,0);
				return;
			}
			//SESSION SEQUENCE
			if(HardwarePrevIcon.over()){
				AppendLogFile("HardwarePrevIcon Selected");
				InitializeSequenceSelect(SEL_SEQ_SELECT_PREVIEW_SEQUENCE,0);
				return;
			}


			//ADD NEW Sequence Icon
			if((mouseXPos >= 656  && mouseXPos <= 766) && (mouseYPos >= 35 + ( 5+((indexPointer+1)*80) - (IndexScrollBar.Value*80)) && mouseYPos <= 105 + 
					( 5+((indexPointer+1)*80) - (IndexScrollBar.Value * 80)))){
				AppendLogFile("Add Sequence Icon Selected");
				InitializeSequenceSelect(SEL_SEQ_SELECT_INDEXED_SEQUENCE,0);
				return;
			}

			//SELECT A DIFFERENT SEQUENCE
			AppendLogFile("Map Pointer: " + indexPointer);
			// Seven rows are visible. The selected index is the row plus the scroll offset; rows past
			// the index pointer hold nothing to replace.
			for(int i = 0; i != 7; i++){
				if((mouseXPos >= 656  && mouseXPos <= 766) && (mouseYPos >= 35 + ((5+(i*80))) && mouseYPos <= 105 + (5+(i*80))) && i + IndexScrollBar.Value <= indexPointer){
					AppendLogFile("Sequence Icon Selected Index ID: " + i + " with " + IndexScrollBar.Value + " = " + (i + IndexScrollBar.Value));

					InitializeSequenceSelect(SEL_SEQ_PLACE_IN_INDEX,i + IndexScrollBar.Value);
					return;
				}

			}
			break;

			//The OPTIONS/SETTINGS SCREEN
			
		case 3:

			if(ShapeOptionsDD.over()) return;
			if(ShapeOptionsDD.overOpen()){
				AppendLogFile("Pressed ShapeOptionsDD DropDown " + ShapeOptionsDD.SelStr);			

				// SelStr is 0-based and graphicLayoutType is 1-based. The layout is rebuilt only when the
				// shape changes and advanced mode is off. graphicLayoutType 6 is the value that enables icon
				// placement on tab 0.
				if(graphicLayoutType != ShapeOptionsDD.SelStr + 1 && !IconLayoutAdvancedMode.Selected){
					graphicLayoutType = ShapeOptionsDD.SelStr + 1;
					GraphicLayoutBuild(0);
				}
				else graphicLayoutType = ShapeOptionsDD.SelStr + 1;

				return;
			}

			for(int i = 0; i != SoftwareCheckBox.length; i++){

				if(SoftwareCheckBox[i].over() ){
					// The first three boxes act as one radio group.
					SoftwareCheckBox[0].Selected = false;
					SoftwareCheckBox[1].Selected = false;
					SoftwareCheckBox[2].Selected = false;

					SoftwareCheckBox[i].Selected =  true;
					AppendLogFile("NOT HANDLED REBUILD FOR ICON SIZE?!?!?!   Starting at 0");
					GraphicLayoutBuild(0);



					return;
				}
			}


			for (int i = 0; i != SoftwareButtons.length; i++) {

				if (SoftwareButtons[i].over() ) {
					AppendLogFile("Pressed: " + i);
					SoftwareButtons[i].Selected = !SoftwareButtons[i].Selected;

					switch(i){
					//Save Sequence\\
					case 0:
						fileDialogMode = 2;
						selectOutput("Select a file to Save:", "fileSelected");

						break;

						//Load User Sequence
					case 1:
						fileDialogMode = 1;
						selectInput("Select a file to Load:", "fileSelected");

						break;
						//View Documentation\\
					case 2:
						// launch and link throw where the system has no opener.
						try{ launch(sketchPath("README.TXT")); }
						catch(Exception e){ AppendLogFile("Unable to open " + sketchPath("README.TXT")); }
						break;
						//Load Custom Icons from patch or file\\
					case 3:
						// A patch can be loaded only when shape option 5 is chosen.
						if(ShapeOptionsDD.SelStr+1 != 5) return;
						fileDialogMode = 6;
						AppendLogFile("Pressed Load Patch Button");
						selectInput("Select a patch file to load:", "fileSelected"); 
						break;
						//Edit User ID Text\\
					case 4:
						InitializeSequenceSelect(SEL_SEQ_SELECT_EDIT_USER_ID,0);
						break;
						//Delete Sequence\\
					case 5:			

						InitializeSequenceSelect(SEL_SEQ_SELECT_DELETE_SEQUENCE,0);		

						break;
						//Vendor webpage\\
					case 6:
						try{ link("http://vendor.example"); }
						catch(Exception e){ AppendLogFile("Unable to open http://vendor.example"); }
						break;
						//Duplicate Sequence\\
					case 7:
						InitializeSequenceSelect(SEL_SEQ_SELECT_DUPLICATE_SEQUENCE,0);	
						break;

						//Load Device File\\
					case 8:
						selectInput("Select a Device file to Load:", "fileSelected");
						fileDialogMode = 3;
						break;

					case 9:
						confirmBoxId = 3;
						break;

						//Only when TextField 11 holds a non-zero value
					case 10:
						// A label that is 0, or that does not parse (PApplet.parseInt then returns
						// 0), leaves the button with no action.
						if(PApplet.parseInt(TextFields[11].Label) == 0) return;
						confirmBoxId = 5;
						break;
						//SetScreenSize\\
					case 11:
						surface.setSize(800, 600);
						break;
					case 12:
						surface.setSize(1024, 768);
						break;
					case 13:
						surface.setSize(1280, 960);
						break;		

						//Reset the LED Map\\
					case 14:
						ResetLEDIcons();
						break;

					case 15:
						confirmBoxId = 13;
						break;

					case 16:
						confirmBoxId = 14;
						break;

					case 17:
						confirmBoxId = 15;
						break;
					}
					return;
				}
			}

			if(PixelAmountObject.over() > 0){
				AppendLogFile("PixelAmountObject " + PixelAmountObject.over());

				switch(PixelAmountObject.over() ){
				//Decrement
				case 1:
					// The buttons keep pixelIconAmount in 1..65535.
					if(pixelIconAmount > 1) pixelIconAmount--;
					ObjTextField[PixelAmountObject.ObjID].Label = "" + pixelIconAmount;
					break;
					//Increment
				case 2:
					if(pixelIconAmount < 65535) pixelIconAmount++;
					ObjTextField[PixelAmountObject.ObjID].Label = "" + pixelIconAmount;

					break;
					//Edit
				case 3:			
					ObjTextField[PixelAmountObject.ObjID].SelectField();
					break;
				}

				return;
			}

			if(IconLayoutAdvancedMode.over()){
				IconLayoutAdvancedMode.Selected = !IconLayoutAdvancedMode.Selected;

				// Toggling the mode clears both icon counts. Entering it starts a fresh 512-slot
				// array, which caps placement at 512 icons. Leaving it rebuilds the layout.
				definedPixelUsage = 0;
				currentPixelUsage = 0;

				if(IconLayoutAdvancedMode.Selected){
					PixelIcon = new LEDgraphic[512];
					SoftwareButtons[17].Status = 0;
					SoftwareButtons[16].Status = 0;
					SoftwareButtons[15].Status = 0;
				}
				else {
					SoftwareButtons[17].Status = 1;
					SoftwareButtons[16].Status = 1;
					SoftwareButtons[15].Status = 1;

					GraphicLayoutBuild(0);
				}

				return;
			}

			if(LayoutGroupDec.over()){
				LayoutGroupDec.Selected = true;

				if(FunctionGroupIDNum == 0) FunctionGroupIDNum = 7;
				else	FunctionGroupIDNum--;
				return;
			}

			if(LayoutGroupInc.over()){
				LayoutGroupInc.Selected = true;
				if(FunctionGroupIDNum == 7) FunctionGroupIDNum = 0;
				else	FunctionGroupIDNum++;
				return;
			}

			if(ImagePlaceButton.over()){
				ImagePlaceButton.Selected = true;

				selectInput("Select an image file to Load:", "fileSelected");
				fileDialogMode = 5;
				return;
			}

			if(ImageRemoveButton.over()){
				ImageRemoveButton.Selected = true;
				hasBackgroundImage = false;
				showImageHandles = false;
				MenuTabs[0].refresh();

				return;
			}

			if(ImageResizeButton.over() && hasBackgroundImage){
				ImageResizeButton.Selected = true;
				showImageHandles = !showImageHandles;
				// The old tab is cleared while menuTabIndex still names it. Resize is handled on tab 0,
				// so the view switches there.
				MenuTabs[menuTabIndex].Selected = false;
				menuTabIndex = 0;
				MenuTabs[0].Selected = true;
				MenuTabs[0].refresh();
				return;
			}

			if(ImageResetButton.over()){		
				ImageResetButton.Selected = true;				

				imageY = 0; imageX = 0;
				GraphicLayoutUpdateIcons();
				return;
			}

			if(TextFields[1].over()){
				TextFields[1].SelectField();
				return;
			}

			if(TextFields[11].over()){
				TextFields[11].SelectField();
				return;
			}

			if(UserChannelsSlider.over()){
				UserChannelsSlider.selectSlider();
				return;
			}

			break;

			//Communication Screen
		case 4:

			if(DeviceWebpage.over()){
				DeviceWebpage.Selected = true;
				try{ link(device.WebpageURL); }
				catch(Exception e){ AppendLogFile("Unable to open " + device.WebpageURL); }
				return;
			}


			if(RequestConfigurations.over()){			
				RequestConfigurations.Selected = true;				
				statusCode = 9;
				return;
			}				


			if(EnterBootloaderButton.over()){

				EnterBootloaderButton.Selected = true;
				confirmBoxId = 9;

				return;
			}

			if(OpenTCPButton.over()){			
				OpenTCPButton.Selected = true;
				thread("OpenTCP");
				return;
			}

			if(HardwareTabUploadConfigurations.over()){
				HardwareTabUploadConfigurations.Selected = true;
				confirmBoxId = 12;

				return;
			}

			//============================Initiate Serial COMMUNICATION
			for(int i = 0; i != COMButtons.length; i++){
				if(COMButtons[i].over()){

					if(COMButtons[i].Selected){
						COMButtons[i].Selected = false;	
						CloseCOMPort();
						AppendLogFile("COM Port Closed");
					}
					else{
						try{

							COMButtons[i].Selected = true;
							// Button i opens the port at Serial.list()[i]. A failure is logged and
							// the port is closed.
							OpenCOMPort(Serial.list()[i]);
						}
						catch(Exception e){
							AppendLogFile("Port Stopped"); 
							CloseCOMPort();}
					}
					return;
				}
			}

			//SLAVEsettingS
			// The tile is tested first: over() opens the list, and a hidden tile's list keeps its old place.

			if(InputModule[2].Enabled && HardwareColSwapDD.over()) return;
			if(HardwareColSwapDD.overOpen()){
				AppendLogFile("Pressed HardwareColSwapDD DropDown " + HardwareColSwapDD.SelStr);
				return;
			}

			if(InputModule[3].Enabled && PixelChipsetDD.over()) return;
			if(PixelChipsetDD.overOpen()){
				AppendLogFile("Pressed PixelChipsetDD DropDown " + PixelChipsetDD.SelStr);
				FuncRecommendColorShift();
				return;
			}



			if(InputModule[9].Enabled && LEDModeDD.over()) return;
			if(LEDModeDD.overOpen()){
				AppendLogFile("Pressed LEDModeDD DropDown " + LEDModeDD.SelStr);
				return;
			}


			if(InputModule[10].Enabled && DisplayModeDD.over()) return;
			if(DisplayModeDD.overOpen()){
				AppendLogFile("Pressed DisplayModeDD DropDown " + DisplayModeDD.SelStr);
				return;
			}

			if(InputModule[7].Enabled && MasterModeDD.over()) return;
			if(MasterModeDD.overOpen()){
				AppendLogFile("Pressed MasterModeDD DropDown " + MasterModeDD.SelStr);
				return;
			}	



			if(InputModule[11].Enabled && AutoDetectDD.over()) return;
			if(AutoDetectDD.overOpen()){
				AppendLogFile("Pressed AutoDetectDD DropDown " + AutoDetectDD.SelStr);
				return;
			}


			if(InputModule[8].Enabled && BaudRateDD.over()) return;
			if(BaudRateDD.overOpen()){
				AppendLogFile("Pressed BaudRateDD DropDown " + BaudRateDD.SelStr);
				return;
			}

			if(InputModule[6].Enabled && DMXModesDD.over()) return;
			if(DMXModesDD.overOpen()){
				AppendLogFile("Pressed DMXModesDD DropDown " + DMXModesDD.SelStr);
				return;
			}

			//========ACCELEROMETER

			if(InputModule[14].Enabled && AccMeterAutoModeDD.over()) return;
			if(AccMeterAutoModeDD.overOpen()){
				AppendLogFile("Pressed AccMeterAutoModeDD DropDown " + AccMeterAutoModeDD.SelStr);
				return;
			}

			if(InputModule[15].Enabled && AccMeterTapDD.over()) return;
			if(AccMeterTapDD.overOpen()){
				AppendLogFile("Pressed AccMeterTapDD DropDown " + AccMeterTapDD.SelStr);
				return;
			}


			if(InputModule[16].Enabled && PowerDownTimeOutDD.over()) return;
			if(PowerDownTimeOutDD.overOpen()){
				AppendLogFile("Pressed PowerDownTimeOutDD DropDown " + PowerDownTimeOutDD.SelStr);
				return;
			}




			if(InputModule[20].Enabled && PWMFreqADD.over()) return;
			if(PWMFreqADD.overOpen()){
				AppendLogFile("Pressed PWMFreqADD DropDown " + PWMFreqADD.SelStr);
				return;
			}

			if(InputModule[21].Enabled && StandAloneADD.over()) return;
			if(StandAloneADD.overOpen()){
				AppendLogFile("Pressed StandAloneADD DropDown " + StandAloneADD.SelStr);
				return;
			}


			for(int i = 0; i != HardwareCheckBox.length; i++){

				// Box 0 is gated by module 8 and box 1 by module 19.
				if(HardwareCheckBox[0].over() && InputModule[8].Enabled){
					HardwareCheckBox[0].Selected = !HardwareCheckBox[0].Selected;

					return;
					}
				if(HardwareCheckBox[1].over() && InputModule[19].Enabled){
					HardwareCheckBox[1].Selected = !HardwareCheckBox[1].Selected;

					return;		
				}
			}


			//	handle    Pressed Slave Checkboxes/buttons

			if(HardwareButtons[0].over() && InputModule[0].Enabled){
				HardwareButtons[0].Selected = !HardwareButtons[0].Selected;
				return;}

			if(HardwareButtons[1].over() && InputModule[1].Enabled){
				HardwareButtons[1].Selected = !HardwareButtons[1].Selected;
				return; }

			if(HardwareButtons[2].over() && InputModule[4].Enabled){
				HardwareButtons[2].Selected = !HardwareButtons[2].Selected;
				return; }

			if(HardwareButtons[4].over() && InputModule[14].Enabled){
				HardwareButtons[4].Selected = !HardwareButtons[4].Selected;
				return; }




			//============================Pixel Count TextBox
			if(TextFields[2].over() && InputModule[5].Enabled) {
				TextFields[2].SelectField();	
				return;
			}


			//===================ACCError/SampleTXTFs
			if(TextFields[15].over() && InputModule[17].Enabled) {
				TextFields[15].SelectField();	
				return;
			}

			if(TextFields[16].over() && InputModule[18].Enabled) {
				TextFields[16].SelectField();	
				return;
			}

			//================PWM FREQ TXTF
			if(TextFields[13].over() && InputModule[21].Enabled) {
				TextFields[13].SelectField();	
				return;
			}

			break;


		}		

		//Cancel an open text field edit, restoring its label

		if(textFieldPtr.Selected){
			textFieldPtr.Selected = false;
			textFieldSelected = false;
			textFieldPtr.Label  = previousLabel;
			textFieldPtr.display();
		}


		else {
			AppendLogFile("========= MADE IT TO THE END WITH NO CONTACTS ===============");
			//Close any open DropDowns
			if(dropDownOpen){
				DropDownPointer.Selected = false;	
				dropDownOpen = false;
			}


		}


	}

//    txtHandleColorPickerFields()
//    txtHandleFrameSpeed()
//    txtHandleChannels()
//    txtHandlePixelIcon()
//    txtHandleGenericNumber()
//    txtHandleSequenceIntensity()
//    txtLinkedIteration()
//    txtHandleChannelAmount()
//    txtHandleSeqSpeed()
//    txtHandleSlideValue()
//    txtHandleUserIDField()
//    txtHandleLiveControlAddress()
//    txtHandleLiveControlValue()

//******************************************************************************************


// These appear on the screen. Make sure they have enough padding (alphabetic characters take ~8 pixels)


  
//******************************************************************************************


  String sequenceSelectTitle;                           // Title of the Sequence Select Menu


  final int SEL_SEQ_SELECT_EDIT_SEQUENCE = 0;
  final int SEL_SEQ_SELECT_LINKED_TO_SEQUENCE = 1;
  final int SEL_SEQ_SELECT_IDLE_SEQUENCE = 2;
  final int SEL_SEQ_SELECT_PREVIEW_SEQUENCE = 3;
  final int SEL_SEQ_SELECT_INDEXED_SEQUENCE = 4;
  final int SEL_SEQ_PLACE_IN_INDEX = 5; 
  final int SEL_SEQ_SELECT_DUPLICATE_SEQUENCE = 6;
  final int SEL_SEQ_SELECT_DELETE_SEQUENCE = 7;
  final int SEL_SEQ_SELECT_EDIT_USER_ID = 8;
  


  int selectPurpose;                                    // Purpose of the 'Sequence Select Menu
  int selectTarget;                                     // Purpose of the target sub-id
  

  


  

/*****************************************************************************************

The device object holds the properties and capabilities of a hardware device

*****************************************************************************************/

public class DeviceObj {
  int HardwareID;
  String Name;
  int HardwareVersion;
  int FirmwareVersion;
  int FirmwareRevision;
  int Channels;
  int DataSpace;
  int HPVBlockSize;
  int SeqMemoryBlockSize;
  int IndexBlockSize;
  int CurrentBlockSize;
  int EraseBlockSize;
  int HPVSpace;
  int DMXModeAmt;
  boolean CurrentCorrection;
  boolean LinkedSupport;
  boolean Bit16Capable;
  boolean Serial16Bit;
  boolean LEDDisplayCapable;
  boolean LEDIndicatorCapable;
  boolean RS485Capable;
  boolean DMXMasterCapable;
  boolean FillUpperData;
  
  int BasicVersion;
  int BasicMaxSequences;
  int BasicSeqLength;
  boolean SerialInput;
  boolean AutoDetection;
  boolean PowerDownTimer;
  boolean Bit16Processor;
  boolean GlobalColorShift;
  boolean EvenDataFlag;
  boolean SequenceTransition;
  
  int AccelerometerMode;
  int SelBaudRate;
  String DMXModeLabels[];     // Labels for the DMX modes
  int SelDMXMode;
  int SelPixelType;
  int IndexMemoryModel;
  int DMXIndexID;
  int SerialIndexID;
  String WebpageURL;         // Web page
  String MemorySpaceString;  // MemorySpace String
  
  
  /**
   * Fields not set here keep Java defaults of 0, false or null until assigned elsewhere.
   */
  DeviceObj(int iHardwareID, String iName,int iHardwareVersion,int iFirmwareVersion,int iFirmwareRevision,int iChannels,int iDataSpace,int iEraseBlockSize,int iHPVSpace,int iDMXModeAmt,boolean iCurrentCorrection,boolean iLinkedSupport,boolean iBit16Capable,String iDMXModeLabels[]) 
  {
      HardwareID = iHardwareID;
      Name = iName;
      HardwareVersion = iHardwareVersion;
      FirmwareVersion = iFirmwareVersion;
      FirmwareRevision = iFirmwareRevision;
      Channels = iChannels;
      DataSpace = iDataSpace;
      EraseBlockSize = iEraseBlockSize;
      HPVSpace = iHPVSpace;
      DMXModeAmt = iDMXModeAmt;
      CurrentCorrection = iCurrentCorrection;
      LinkedSupport = iLinkedSupport;
      Bit16Capable = iBit16Capable;
      DMXModeLabels = iDMXModeLabels;
  }
  }

/*****************************************************************************************
  UserSequenceObj is the class for each user sequence.
  
  bHeight and bWidth set the size of the icon
  Highlighted sets an outline over the icon if it's been selected by the user
*****************************************************************************************/

public class UserSequenceObj {
  String UserID;
  int IndexNum;
  int Length;
  int SeqFrameAmount;
  int DataFrameAmount;
  int Speed;
  int DataSize;
  int SeqMode;
  int DataType;
  int[] StartValues;
  int[] SpecialFrameVar;
  int[] DataFrameVar;
  int[] FrameSpecial;
  int[] SlideValues;
  int[] SpeedValues;
  int[][] DataFrames;
  /**
   * This size is also used by over() and matches the 120 by 80 grid pitch in
   * PlaceSequenceIconsMenu.
   */
  int bWidth = 110;
  int bHeight = 70;
  int xpos;
  int ypos;
  int ChannelAmount;
  boolean Highlighted;  
  boolean LinkerUtilized;
  int assignedIDNum;
  boolean IDassigned;
  int assignedLinkedIDNum;
  int MappedAdr;
  boolean StartValError;
  int gradientSteps;
  int POVOptionIndex;
  int POVUsageMode;           // What mode should the POV sequence be used in?
  int SequenceIntensity;      // Amount of intensity from 0-100
  int IndexID;                // ID of the sequence, 0 being not utilized
    
  /**
   * Arrays are kept by reference, so changes made through the caller's arrays show up in this
   * sequence.
   */
  UserSequenceObj(String iUserID,int iIndexNum,int iLength,int iSeqFrameAmount,int iDataFrameAmount,int iSpeed,int iDataSize,int iSeqMode,int iDataType,int[] iStartValues,int[] iSpecialFrameVar,int[] iDataFrameVar,int[] iFrameSpecial,int[] iSlideValues,int[] iSpeedValues,int[][] iDataFrames,boolean iHighlighted)
  {
    UserID = iUserID;
    IndexNum = iIndexNum;
    Length = iLength;
    SeqFrameAmount = iSeqFrameAmount;
    DataFrameAmount = iDataFrameAmount;
    Speed = iSpeed;
    DataSize = iDataSize;
    SeqMode = iSeqMode;
    DataType = iDataType;
    StartValues = iStartValues;
    SpecialFrameVar = iSpecialFrameVar;
    DataFrameVar = iDataFrameVar;
    FrameSpecial = iFrameSpecial;
    SlideValues = iSlideValues;
    SpeedValues = iSpeedValues;
    DataFrames = iDataFrames;
    Highlighted = iHighlighted;
    SequenceIntensity = 100;    // Full intensity default
    IndexID = 0;                // Not utilized by the index!
  }   
  
  public void displayIcon(int xposB,int yposB) {
    noStroke();
    fill(cBorderColor);
    stroke(0);
    strokeWeight(2);
    if (Highlighted) {
      stroke(cColButtonsHL);
    }
    rect(xposB,yposB,bWidth,bHeight);
    textSize(12);
    fill(0);
    text(UserID,xposB+5,yposB+15);
    // Mode 5 is "Linked" in cModeString. Linked sequences skip the speed and pixel type line.
    if (SeqMode != modeLinked) {
      text("Spd: " + Speed + " : " + cPixelIDStr[DataType],xposB+5,yposB+30);
    }
    text("Mode: " + cModeString[SeqMode],xposB+5,yposB+45);
    // The preview buffer is picked by IndexNum, not by position in UserSequences, so the two must
    // stay in step.
    image(SeqIconPreview[IndexNum],xposB+5,yposB+50,bWidth*0.9f,bHeight*0.2f);
  }  

  public void display() {
    // The 8 pixel blue border is drawn first, and the 2 pixel border below is drawn over it, so
    // only the outer blue rim stays visible.
    if (IndexID > 0) {          // If this sequence has been added to the index, place an outline on it!
      stroke(cColorNLEDBlue);
      strokeWeight(8);
      rect(xpos,ypos,bWidth,bHeight);   // Draws the outer border
    }
    if (Highlighted) {
      stroke(cColButtonsHL);
    }
    else {
      stroke(0);  
    }
    fill(cBorderColor);
    strokeWeight(2);
    rect(xpos,ypos,bWidth,bHeight);   // Draws the outer border
    textSize(12);
    fill(0);
    text(UserID,xpos+5,ypos+15);
    if (SeqMode != modeLinked) {
      text("Spd: " + Speed + " : " + cPixelIDStr[DataType],xpos+5,ypos+30);
    }
    text("Mode: " + cModeString[SeqMode],xpos+5,ypos+45);
    image(SeqIconPreview[IndexNum],xpos+5,ypos+50,bWidth*0.9f,bHeight*0.2f);
  }
  
  public void displayIconB(int xposB,int yposB) {
    ConnectionScrollBuffer.fill(cBorderColor);
    ConnectionScrollBuffer.stroke(0);

    // Coordinates here are in ConnectionScrollBuffer space, not screen space.
    ConnectionScrollBuffer.rect(xposB,yposB,bWidth,bHeight);
    ConnectionScrollBuffer.textSize(12);
    ConnectionScrollBuffer.fill(0);
    ConnectionScrollBuffer.text(UserID,xposB+5,yposB+15);
    ConnectionScrollBuffer.text("Mode: " + cModeString[SeqMode],xposB+5,yposB+45);
    // Linked sequences (mode 5) also skip the preview image in this buffer, unlike displayIconC.
    if (SeqMode != modeLinked) { 
        ConnectionScrollBuffer.text("Spd: " + Speed + " : " + cPixelIDStr[DataType],xposB+5,yposB+30);
        ConnectionScrollBuffer.image(SeqIconPreview[IndexNum],xposB+5,yposB+50,bWidth*0.9f,bHeight*0.2f);
    }
  }

  public void displayIconC(int xposB,int yposB) {
    LinkedScrollBuffer.fill(cBorderColor);
    LinkedScrollBuffer.stroke(0);
    LinkedScrollBuffer.rect(xposB,yposB,bWidth,bHeight);
    LinkedScrollBuffer.textSize(12);
    LinkedScrollBuffer.fill(0);
    LinkedScrollBuffer.text(UserID,xposB+5,yposB+15);
    if (SeqMode != modeLinked) {
      LinkedScrollBuffer.text("Spd: " + Speed + " : " + cPixelIDStr[DataType],xposB+5,yposB+30);
    }
    LinkedScrollBuffer.text("Mode: " + cModeString[SeqMode],xposB+5,yposB+45);
    LinkedScrollBuffer.image(SeqIconPreview[IndexNum],xposB+5,yposB+50,bWidth*0.9f,bHeight*0.2f);
  }    

  public boolean over() {
    // Edges are inclusive and the test uses the stored mouseXPos and mouseYPos, so those must be
    // updated before hit-testing.
    if (mouseXPos >= xpos && mouseXPos <= xpos+bWidth && mouseYPos >= ypos && mouseYPos <= bHeight+ypos) 
    {
      return true;
    }
    return false;
  }

}

public void InitializeSequenceSelect(int passedVal,int passedID) {
  AppendLogFile("InitializeSequenceSelect(" + passedVal + ", " + passedID + ")");
  // Menu 4 is the overlay used below (OverlayMenus[4]).
  activeMenu = 4;
  
  selectPurpose = passedVal;
  selectTarget = passedID;
  // Routes slider input to this menu's scroll bar. Value is reset so the list opens at the top.
  SliderPointer = SequenceSelectScrollBar;
  // Right-aligns the scroll bar inside the overlay with a 5 pixel margin.
  SequenceSelectScrollBar.xpos = OverlayMenus[4].xpos + OverlayMenus[4].Width - (SequenceSelectScrollBar.slWidth+5);
  SequenceSelectScrollBar.ypos = OverlayMenus[4].ypos + 50;
  SequenceSelectScrollBar.Value = 0;
  // Worked example: 40 sequences give (40+1)/5 = 8 in integer division, minus 5, so a maximum of 3
  // scroll steps of one row each.
  SequenceSelectScrollBar.Maximum = ceil((UserSequences.length+1)/5) - 5;
  SequenceSelectClose.xpos = OverlayMenus[4].xpos+OverlayMenus[4].Width-60;
  SequenceSelectClose.ypos = OverlayMenus[4].ypos+15;
  SequenceSelectAdd.xpos = OverlayMenus[4].xpos+OverlayMenus[4].Width-200;
  SequenceSelectAdd.ypos = OverlayMenus[4].ypos+15;

   // A passedVal not listed here leaves the previous title in place.
   switch(passedVal) {
     case SEL_SEQ_SELECT_EDIT_SEQUENCE:        // Select a sequence to edit
         sequenceSelectTitle = "Select a Sequence to Edit:";
     break;
     case SEL_SEQ_SELECT_LINKED_TO_SEQUENCE:   // Select a sequence for a linked slot
       // Slots are shown to the user starting at 1.
       sequenceSelectTitle = "Select a Sequence for Linked Slot #" + (passedID+1) + ":";
     break;
     case SEL_SEQ_SELECT_IDLE_SEQUENCE:        // Selects a sequence for the 'Idle Mode'
         sequenceSelectTitle = "Select a Sequence for the Idle Slot:";
     break;
     case SEL_SEQ_SELECT_PREVIEW_SEQUENCE:   // Preview the sequence on the hardware device
         sequenceSelectTitle = "Select a Sequence for Hardware Preview:";
     break;
     case SEL_SEQ_SELECT_INDEXED_SEQUENCE:     // For adding the sequence to the index
          sequenceSelectTitle = "Select a Sequence To Add to Index:";
     break;
     case SEL_SEQ_PLACE_IN_INDEX:
          sequenceSelectTitle = "Select a Sequence To Place in Index:";
     break;
     case SEL_SEQ_SELECT_DUPLICATE_SEQUENCE:
          sequenceSelectTitle = "Select a Sequence To Duplicate:";
     break;
     case SEL_SEQ_SELECT_DELETE_SEQUENCE:
          sequenceSelectTitle = "Select a Sequence To Delete:";
     break;
     case SEL_SEQ_SELECT_EDIT_USER_ID:
          sequenceSelectTitle = "Select a Sequence To Edit User ID:";
     break;
   }  
   // Must run after the scroll Value reset above, since placement reads it.
   PlaceSequenceIconsMenu();
  }

/** Places the sequence buttons in a grid, and adds the DMX and Serial Icons if we're 
adding or placing in index:
*/

public void PlaceSequenceIconsMenu() { 
      int column = 0;
      int row = 0;
      // Each scroll step moves one row of five icons, and the list starts at index 1, so index 0
      // is never placed here. A Value of 2 starts at index 11.
      SequenceScrollVar = (SequenceSelectScrollBar.Value*5)+1;
      int i = 0;
      // Places at most 30 icons (six rows of five) or stops at the end of the array. The test is
      // !=, so SequenceScrollVar must not be past UserSequences.length.
      for (i=SequenceScrollVar;i!=SequenceScrollVar+30 && i != UserSequences.length;++i) {
      // The 120 by 80 pitch leaves a 10 pixel gap around each 110 by 70 icon.
      UserSequences[i].xpos = OverlayMenus[4].xpos + 20 + (column*120);
      UserSequences[i].ypos = OverlayMenus[4].ypos + 50 + (row*80);
      column++;
      // Wraps after the fifth column, giving five icons per row.
      if (column > 4) {
        column = 0;
        row++;
      }
    } 
    // A full page of 30 leaves no room, so DMX and Serial are only placed when the page ends
    // early. They continue in the same grid slots after the last user sequence.
    if ((i-SequenceScrollVar) < 30) { // The DMX and Serial sequences appear last --if they're to appear.
     // When adding to the index, an icon shows only while its Status is 0. When placing in the
     // index, it shows whatever its Status.
     if ((DMXSequenceIcon.Status == 0 && selectPurpose == SEL_SEQ_SELECT_INDEXED_SEQUENCE) || selectPurpose == SEL_SEQ_PLACE_IN_INDEX) {
        DMXSequenceIcon.xpos = OverlayMenus[4].xpos + 20 + (column*120);
        DMXSequenceIcon.ypos = OverlayMenus[4].ypos + 50 + (row*80);
        DMXSequenceIcon.displaySq();
        column++;
        if (column > 4) {
          column = 0;
          row++;
        }    
      }
      if ((SerialSequenceIcon.Status == 0 && selectPurpose == SEL_SEQ_SELECT_INDEXED_SEQUENCE) || selectPurpose == SEL_SEQ_PLACE_IN_INDEX) {
        SerialSequenceIcon.xpos = OverlayMenus[4].xpos + 20 + (column*120);
        SerialSequenceIcon.ypos = OverlayMenus[4].ypos + 50 + (row*80);
        SerialSequenceIcon.displaySq();
      }
    }
} 

//******************************************************************************************
// ============================================================================= TEXT FIELD INPUTS
//******************************************************************************************

/** Enter pressed on the channels field. 
**/

public void txtHandleChannels() {
  txtHandleGenericNumber();
  AppendLogFile("NO HANDLER FUNCTION YET");
}

/** Pixel Icon type field.
**/

public void txtHandlePixelIcon() {
  txtHandleGenericNumber();
  // Reads the label after it has been clamped.
  pixelIconAmount = parseInt(textFieldPtr.Label);
}

/** textFieldPtr box for generic numbers, clamped to the field's max and min. 
**/

public void txtHandleGenericNumber() {
  // Clamping only applies when InputMethod is above 0. The field is always deselected afterwards.
  if (textFieldPtr.InputMethod > 0) {
    if (parseInt(textFieldPtr.Label) > textFieldPtr.maxValue) {
      textFieldPtr.Label = ""+textFieldPtr.maxValue; 
    }
    else if (parseInt(textFieldPtr.Label) < textFieldPtr.minValue) {
      textFieldPtr.Label = ""+textFieldPtr.minValue; 
    }
  }
  textFieldPtr.Selected = false;
}

/** Sets the playback intensity of the selected sequence.
**/

public void txtHandleSequenceIntensity() {
  txtHandleGenericNumber();
  // The field's min and max should keep this within 0 to 100.
  UserSequences[selectedSequence].SequenceIntensity = parseInt(textFieldPtr.Label);  
}

public void txtLinkedIteration() {
  txtHandleGenericNumber();
  UserSequences[selectedSequence].SlideValues[currentFrameIndex] = parseInt(textFieldPtr.Label); 
}

/**
 * Sets confirmBoxId to 5 after the number is clamped.
 */
public void txtHandleChannelAmount() {
  txtHandleGenericNumber();
  confirmBoxId = 5;
}

public void txtHandleSeqSpeed() {
  txtHandleGenericNumber();
  UserSequences[selectedSequence].Speed = parseInt(textFieldPtr.Label); 
  // Refreshes tab 2 so the icons show the new speed.
  MenuTabs[2].refresh();
}

public void txtHandleSlideValue() {
  txtHandleGenericNumber();
  UserSequences[selectedSequence].SlideValues[currentFrameIndex] = parseInt(textFieldPtr.Label); 
  MenuTabs[1].refresh();
}

/**
 * Text field, so there is no numeric clamping. The label is stored as typed.
 */
public void txtHandleUserIDField() {
  UserSequences[pendingSequenceId].UserID = textFieldPtr.Label;
  // Redraws this sequence's preview buffer so the icon shows the new ID.
  DrawUserSeqIconBuffer(pendingSequenceId);
  // Resets the prompt so the field starts fresh the next time it is used.
  textFieldPtr.Label = "Enter Text";
  statusCode = 19;
  MenuTabs[2].refresh();
}

public void txtHandleLiveControlAddress() {
  txtHandleGenericNumber();
  // The field holds a 1-based channel address, so address 1 reads ControlSliders[0]. The value
  // field then shows that slider's current value.
  TextFields[5].Label = ""+ControlSliders[parseInt(textFieldPtr.Label)-1].Value;
}

public void txtHandleLiveControlValue() {
  txtHandleGenericNumber();
  // Writes the typed value into the slider chosen by the 1-based number in field 4.
  // liveDataChanged marks that a new value is pending.
  ControlSliders[parseInt(TextFields[4].Label)-1].Value = parseInt(textFieldPtr.Label);
  liveDataChanged = true;
}

public void txtHandleFrameSpeed() {
  txtHandleGenericNumber();
  UserSequences[selectedSequence].SpeedValues[currentFrameIndex] = parseInt(textFieldPtr.Label);
}

/** Color Picker Input
**/
public void txtHandleColorPickerFields() {
   // Caps at slider 0's Maximum, whichever slider SliderPointer refers to.
   if (parseInt(textFieldPtr.Label) > ColorSelectorSliders[0].Maximum) {
     textFieldPtr.Label = ""+ColorSelectorSliders[0].Maximum;
   }
   // SliderPointer must already point to the slider that owns this field.
   SliderPointer.Value = parseInt(textFieldPtr.Label);
   // All four values are copied back so the picker matches every slider, not only the one edited.
   ColorSelector.slRed = ColorSelectorSliders[0].Value;
   ColorSelector.slGreen = ColorSelectorSliders[1].Value;
   ColorSelector.slBlue = ColorSelectorSliders[2].Value;
   ColorSelector.slWhite = ColorSelectorSliders[3].Value;
}

	/**
	 * Composite widget of a minus button, a numeric text field and a plus button. Its parts live
	 * in the outer ObjButtonMinus, ObjTextField and ObjButtonPlus arrays at index ObjID.
	 */
	class TextFieldObject {
		int ObjID;
		int xpos, ypos;
		int Height, Width;
		int Size;
		int minValue, maxValue;
		
		/**
		 * Those three arrays and cTextFieldMethods must already hold more than ObjID entries, or
		 * construction throws.
		 */
		TextFieldObject(int iObjID, int ixpos, int iypos, int iSize, int iminValue, int imaxValue) {
			ObjID			= iObjID;
			xpos			= ixpos;
			ypos			= iypos;
			Size			= iSize;
			minValue		= iminValue;
			maxValue		= imaxValue;

			// Initilize
			ObjButtonMinus[ObjID] = new Button("-", xpos, ypos, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
			// The field starts at xpos+30 and is Size*2 wide. For example, with Size 25 it spans
			// xpos+30 to xpos+80.
			ObjTextField[ObjID] = new TextField(""+minValue, xpos+30, ypos, Size*2, 25, color(255), color(200,40,40), 1, minValue, maxValue, true, false, cTextFieldMethods[ObjID]);
			// Width is not assigned here and stays 0, so the plus button sits at xpos+85.
			ObjButtonPlus[ObjID] = new Button("+", xpos+Width+85, ypos, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
		}
		
		public void display() {
			ObjTextField[ObjID].display();
			ObjButtonPlus[ObjID].display();
			ObjButtonMinus[ObjID].display();
		}
		
		public int value() {
			// Processing's parseInt gives 0 when the label is not a number.
			return PApplet.parseInt(ObjTextField[ObjID].Label);
		}
		
		public void setValue(String passedStr) {
			// The string is stored as given; minValue and maxValue are not applied here.
			ObjTextField[ObjID].Label = passedStr;					
		}
		
		/**
		 * Returns 2 for plus, 1 for minus, 3 for the text field and 0 for a miss. The outer hit
		 * box is Size*4+10 wide and Size tall. A hovered button is also marked Selected as a side
		 * effect.
		 */
		public int over() {
			if(mouseXPos >= xpos && mouseXPos <= xpos + (Size*4+10) && mouseYPos >= ypos && mouseYPos <= ypos + Size) {
				if(ObjButtonPlus[ObjID].over()) {
					ObjButtonPlus[ObjID].Selected = true;
					return 2;
				} else if(ObjButtonMinus[ObjID].over()) {
					ObjButtonMinus[ObjID].Selected = true;
					return 1;
				} else if(ObjTextField[ObjID].over()) {
					return 3;
				}
			}
			return 0;
		}
	}
	
	
	/**
	 * Same layout as TextFieldObject, backed by the LObj arrays. Every instance reports to the
	 * single method "txtLinkedIteration".
	 */
	class TextFieldObjectL {
		int ObjID;
		int xpos, ypos;
		int Height, Width;
		int Size;
		int minValue, maxValue;
		
		TextFieldObjectL(int iObjID, int ixpos, int iypos, int iSize, int iminValue, int imaxValue) {
			ObjID			= iObjID;
			xpos			= ixpos;
			ypos			= iypos;
			Size			= iSize;
			minValue		= iminValue;
			maxValue		= imaxValue;

			// Initilize
			LObjButtonMinus[ObjID] = new Button("-", xpos, ypos, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
			LObjTextField[ObjID] = new TextField(""+minValue, xpos+30, ypos, Size*2, 25, color(255), color(200,40,40), 1, minValue, maxValue, true, false, "txtLinkedIteration");
			LObjButtonPlus[ObjID] = new Button("+", xpos+Width+85, ypos, 25, 25, cColButtonsBG, cColButtonsHL, cColButtonsOut, false, false);
		}
		
		public void display() {
			LObjTextField[ObjID].display();
			LObjButtonPlus[ObjID].display();
			LObjButtonMinus[ObjID].display();
		}
		
		public int over() {
			if(mouseXPos >= xpos && mouseXPos <= xpos + (Size*4+10) && mouseYPos >= ypos && mouseYPos <= ypos + Size) {
				if(LObjButtonPlus[ObjID].over()) {
					LObjButtonPlus[ObjID].Selected = true;
					return 2;
				} else if(LObjButtonMinus[ObjID].over()) {
					LObjButtonMinus[ObjID].Selected = true;
					return 1;
				} else if(LObjTextField[ObjID].over()) {
					return 3;
				}
			}
			return 0;
		}
	}
	

	// Objects
	
	class OverlayMenu {
		int ObjID;
		int xpos, ypos;
		int Height, Width;
		
		OverlayMenu(int iObjID, int ixpos, int iypos, int ibWidth, int ibHeight) {
			ObjID	= iObjID;
			xpos	= ixpos;
			ypos	= iypos;
			Width	= ibWidth;
			Height	= ibHeight;
		}
		
		public void display() {
			fill(cBorderColor);
			stroke(0);
			strokeWeight(4);
			rect(xpos, ypos, Width, Height, 20);
			
			// IDs without a case draw only the rounded frame.
			switch(ObjID) {
			case 1: //Setup, CheckBoxes
				// Expects at least 4 checkboxes, because the labels below read entries 0 and 3.
				for (int i=0;i != 4;i++) {
					LiveControlCheckBox[i].display();
				}
				
				fill(0);
				textSize(12);
				text("Single - RGB - RGBW:", LiveControlCheckBox[0].xpos-10, LiveControlCheckBox[0].ypos-5);
				text("16 Bit Mode:", LiveControlCheckBox[3].xpos-30, LiveControlCheckBox[3].ypos-5);
				
				for(int i=0; i!=controlRectCount; i++) {
					ControlRects[i].display();
				}
				
				LiveControlClose.display();
				LiveControlToggle.display();
				break;
				
			case 2:
				textSize(14);
				fill(cWorkspaceFont);
				for(int i=0; i != ControlSliders.length; i++) {
					ControlSliders[i].display();
					text(i+1 + "", ControlSliders[i].xpos-25, ControlSliders[i].ypos+14);
				}
				fill(0);
				textSize(14);
				text("Selected\nChannel:", xpos+80, ypos+20);
				text("Channel\nValue:", xpos+210, ypos+20);
				
				LiveControlClose.display();
				LiveControlToggle.display();
				
				TextFields[4].display();
				TextFields[5].display();
				
				break;
				
			case 3:
				textSize(18);
				fill(cOverlayFontColor);
				text("Select Sequence:\n\n\n\nAlter Speed:\n\n\nInstant Stepping:\n\n\nFade Control:", 50, 125);
				text("Color Swap:", 50, 70);
					
				textSize(14);
				text("Start Stalled:", StandaloneCheckBox[1].xpos - 90, StandaloneCheckBox[1].ypos + 15);
				text("Ensure Sequence is Paused", 245, 275);
				text("Sequence Number:", TextFields[7].xpos-40, TextFields[7].ypos-5);
				text("Value:", TextFields[9].xpos, TextFields[9].ypos-5);
				text("Value:", StandaloneSliders[1].xpos-45, StandaloneSliders[1].ypos+12);
				text("(1 - 65535)", TextFields[9].xpos-5, TextFields[9].ypos+45);
				text("Multiplier: " + StandaloneSliders[2].Value, StandaloneSliders[2].xpos-90, StandaloneSliders[2].ypos+12);
				// The layout in this case mixes fixed screen coordinates with
				// OverlayMenus[3].xpos, so OverlayMenus must hold an index 3.
				text("All Stand-Alone Commands can be ran from custom user created programs. Any language that can interface with serial ports can work. See Command Sheet for details", OverlayMenus[3].xpos+20, 500, 350, 350); 
				
				for (int i=0; i != StandaloneSliders.length; i++) {
					StandaloneSliders[i].display();
				}
				for (int i=0; i != StandaloneButtons.length;i ++) {
					StandaloneButtons[i].display();
				}
				StandaloneCheckBox[1].display();
				StandAloneClose.display();
				
				TextFields[7].display();
				TextFields[8].display();
				TextFields[9].display();
				
				//Lines
				stroke(cBackgroundColor);
				strokeWeight(2);
				line(440, 40, 440, 600);
				line(660, 40, 660, 600);
				line(OverlayMenus[3].xpos, 100, 440, 100);
				line(OverlayMenus[3].xpos, 190, 440, 190);
				line(OverlayMenus[3].xpos, 255, 660, 255);
				line(OverlayMenus[3].xpos, 320, 440, 320);
				line(OverlayMenus[3].xpos, 410, 440, 410);
				line(440, 100, 660, 100);
				
				StandAloneDD.display();
				break;
				
			case 4: //Select Sequence
				SequenceSelectClose.display();
				SequenceSelectScrollBar.display();
				SequenceSelectAdd.display();
				fill(0);
				textSize(18);
				text(sequenceSelectTitle, xpos+20, ypos+30);
				
				// Show at most 30 sequences starting at the scroll position
				int i=0;
				// The loop ends at 30 rows or at the array end. SequenceScrollVar must not exceed
				// UserSequences.length, since the != tests would skip past the end.
				for(i=SequenceScrollVar; i != SequenceScrollVar+30 && i != UserSequences.length; i++) {					
					UserSequences[i].display();
				}
				// Icons appear only when fewer than 30 rows were drawn. For example, with a scroll
				// of 10 and 25 sequences, rows 10 to 24 fill 15 slots, so the icons are shown.
				if(i - SequenceScrollVar < 30) {
					// In overlay 5 the icons are always drawn; in overlay 4 only while their
					// Status is 0.
					if((DMXSequenceIcon.Status == 0 && selectPurpose == SEL_SEQ_SELECT_INDEXED_SEQUENCE) || selectPurpose == SEL_SEQ_PLACE_IN_INDEX) DMXSequenceIcon.displaySq();
					if((SerialSequenceIcon.Status == 0 && selectPurpose == SEL_SEQ_SELECT_INDEXED_SEQUENCE) || selectPurpose == SEL_SEQ_PLACE_IN_INDEX) SerialSequenceIcon.displaySq();
				}
				
				break;
			}
		}		
				
		public boolean over() {
			// Bounds are inclusive on all four edges.
			if(mouseXPos >= xpos && mouseXPos <= xpos + Width && mouseYPos >= ypos && mouseYPos <= ypos + Height) {
				return true;
			}
			return false;
		}

  

  /**
   * Dispatches a click by page: 1 is Live Control, 2 its extra settings, 3 the Stand-Alone page, 4
   * the Sequence Select window.
   */
  public void mousePressed() {
    int temp = 0;
    switch (ObjID) {
    case 1: //Live Control
      for (int i = 0; i != LiveControlCheckBox.length; i++) { //Check CheckBoxes
        if (LiveControlCheckBox[i].over()) {
          AppendLogFile("LiveControlCheckBox " + i + " pressed");

          // Only the first three boxes form the mode group; index 3 is toggled on its own in case
          // 2.
          LiveControlCheckBox[0].Selected = false;
          LiveControlCheckBox[1].Selected = false;
          LiveControlCheckBox[2].Selected = false;

          LiveControlCheckBox[i].Selected = true; 
          // Selection 0, 1 and 2 map to modes 1, 3 and 4.
          liveDataType = i;
          sliderGroupSize = 1;
          if (liveDataType == 1) {
            sliderGroupSize = 3;
          }
          else if (liveDataType == 2) {
            sliderGroupSize = 4;
          }
          OpenLiveControlMenu();
          return; //Break Out of Function
        }
      }

      for (int i = 0; i != controlRectCount; i++) {
        try {
          if (ControlRects[i].over()) {
            AppendLogFile("Clicked Live Control Square: " + i);
            colorSelectorOpen = true;
            colorTarget = i;
            ColorSelector.InitPosition();
            return; //Break Out of Function Call
          }
        }
        catch(Exception e) {
          AppendLogFile("No ControlRect");
        }
      }
      break;
    case 2:
      if (LiveControlCheckBox[3].over()) {
        LiveControlCheckBox[3].Selected = !LiveControlCheckBox[3].Selected;
        OpenLiveControlMenu();
        return; //Break Out of Function Call
      }

      // No break, so if several sliders report over(), the last one fills TextFields 4 and 5.
      for (int i = 0; i != ControlSliders.length; i++) {
        if (ControlSliders[i].over()) {
          ControlSliders[i].selectSlider();
          // Slider numbers are shown starting at 1.
          TextFields[4].Label = "" + (i + 1);
          TextFields[5].Label = "" + ControlSliders[i].Value;
        }
      }
      if (TextFields[4].over()) {
        TextFields[4].SelectField();
      }
      if (TextFields[5].over()) {
        TextFields[5].SelectField();
      }
      break;
    case 3: //Stand-Alone Page
      // Clicks on the dropdown return at once so they do not reach the buttons beneath it.
      if (StandAloneDD.over()) {
        return; //Break out of mousePressed() function to open dropdown
      }
      if (StandAloneDD.overOpen()) {
        AppendLogFile("Pressed StandAloneDD DropDown " + StandAloneDD.SelStr);
        return; //Break out of mousePressed() function and close menu
      }

      //Stand_Alone Close Button
      if (StandAloneClose.over()) {
        StandAloneClose.Selected = true;
        StandAloneClose.display();
        activeMenu = 0;
      }

      for (int i = 0; i != StandaloneButtons.length; i++) { //Check Buttons
        if (StandaloneButtons[i].over()) {
          StandaloneButtons[i].Selected = true;
          AppendLogFile("Pressed StandAlone Button " + i);
          temp = 0; //Reset Temp
          switch(i) {
          case 0: //Play Sequence
            commandCode = 99;
            selectedRgbw[0] = StandAloneDD.SelStr; //Sequence ID
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 1: //Set Repeat
            commandCode = 80;
            selectedRgbw[0] = PApplet.parseInt(TextFields[7].Label); //Repeat Count
            selectedRgbw[1] = 0;
            // The shutter flag travels in the third data byte alongside the repeat count.
            if (StandaloneCheckBox[1].Selected == true) { //Shutter Out
              selectedRgbw[2] = 1;
            }
            else {
              selectedRgbw[2] = 0;
            }
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 2: //Set Speed
            temp = PApplet.parseInt(TextFields[8].Label);
            commandCode = 70;
            // Splits the speed into high and low bytes, e.g. 1000 gives 3 and 232; bits above 16
            // are dropped, so 65536 sends 0 and 0.
            selectedRgbw[0] = (temp >> 8) & (0xff);
            selectedRgbw[1] = (temp) & (0xff);
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            AppendLogFile("Speed Vals: " + temp + " : " + selectedRgbw[0] + " : " + selectedRgbw[1] + " : " + selectedRgbw[2]);

            break;
          case 3: //Start Software
            commandCode = 82;
            selectedRgbw[0] = 1;
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 4: //Stop Software
            // Start and stop share code 82 and differ only in the first data byte.
            commandCode = 82;
            selectedRgbw[0] = 0;
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 5: //Set Delay
            temp = PApplet.parseInt(TextFields[9].Label); //(ms)
            AppendLogFile("temp = " + temp);
            commandCode = 85;
            // Same 16-bit split as the speed: a 300 ms delay sends 1 and 44.
            selectedRgbw[0] = (temp >> 8) & (0xff);
            selectedRgbw[1] = (temp) & (0xff);
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 6: //Start Hardware
            commandCode = 91;
            selectedRgbw[0] = 1;
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 7: //Stop Hardware
            commandCode = 90;           
            selectedRgbw[0] = 0;
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          case 8: //Mute
            commandCode = 62;
            selectedRgbw[0] = 0;
            selectedRgbw[1] = 0;
            selectedRgbw[2] = 0;
            selectedRgbw[3] = 0;
            RequestCommand();
            break;
          }
        }
      }

      if (TextFields[7].over()) { //Repeat Count
        TextFields[7].SelectField();
      }
      if (TextFields[8].over()) { //Speed
        TextFields[8].SelectField();
      }    
      if (TextFields[9].over()) { //Delay
        TextFields[9].SelectField();
      }       

      if (StandaloneCheckBox[0].over()) { //AudioOut
        StandaloneCheckBox[0].Selected = !StandaloneCheckBox[0].Selected;
      }
      if (StandaloneCheckBox[1].over()) { //ShutterOut
        StandaloneCheckBox[1].Selected = !StandaloneCheckBox[1].Selected;
      }

      for (int i = 0; i != StandaloneSliders.length; i++) { //Check Sliders
        if (StandaloneSliders[i].over()) {
          StandaloneSliders[i].selectSlider();
        }
      }
      break;
    case 4: //Sequence Select Window
      if (SequenceSelectClose.over()) { //Clicked Close!
        SequenceSelectClose.Selected = true;
        SequenceSelectClose.display();
        activeMenu = 0;
        return;
      }
      if (SequenceSelectScrollBar.over()) { //Clicked ScrollBar
        SequenceSelectScrollBar.selectSlider();
        return;
      }
      // Only the page PlaceSequenceIconsMenu placed, which starts at 1, so UserSequences[0] can never be picked.
      for (int i = SequenceScrollVar; i != SequenceScrollVar+30 && i != UserSequences.length; i++) { //Check UserSequenceIDs
        if (UserSequences[i].over()) {
          AppendLogFile("Sequence ID Pressed " + i + " with state of " + selectPurpose);
          activeMenu = 0;
          switch (selectPurpose) {
          case SEL_SEQ_SELECT_EDIT_SEQUENCE: //Load Sequence Mode
            // The outgoing sequence is saved and un-highlighted before selectedSequence changes;
            // reordering would save into the new slot.
            SaveSequence(selectedSequence);
            UserSequences[selectedSequence].Highlighted = false;
            DrawUserSeqIconBuffer(selectedSequence);
            UserSequences[i].Highlighted = true;
            selectedSequence = i;
            LoadSequence();
            DrawUserSeqIconBuffer(i);
            AppendLogFile("Removed a DrawUserSeqIconBuffer() here");
            break;
          case SEL_SEQ_SELECT_LINKED_TO_SEQUENCE: //Link Sequence Trigger for the Current Buffered Linked Sequence
            // Row 0 of DataFrames holds the linked sequence ID for each frame.
            UserSequences[selectedSequence].DataFrames[0][selectTarget] = i;
            AppendLogFile("ID set to: " +  UserSequences[selectedSequence].DataFrames[0][selectTarget]);
            DrawLinkedBuffer();
            break;
          case SEL_SEQ_SELECT_PREVIEW_SEQUENCE: //Generate Hardware Preview
            AppendLogFile("Over HardwarePreview Rect");
            RequestToSendPreview(i);
            break;
          case SEL_SEQ_SELECT_INDEXED_SEQUENCE: //Add ID to Index
            // IDs 1000 and 1001 skip the memory check entirely.
            if ((i == 1001) || (i == 1000)) { //If it's the Serial Menu or DMX Menu
              // indexPointer is bumped before the store, so it always points at the last filled slot
              // and indexMap[0] is never written here.
              indexPointer++; //Expand the index. No need to check footprint
              indexMap[indexPointer] = i; //Add the sequence 
              DrawIndexScrollArea(); //Redraw
            }
            else if (totalLength + UserSequences[i].Length <= device.DataSpace) { 
              indexPointer++; //Expand the index
              indexMap[indexPointer] = i; //Add the sequence 
              DrawIndexScrollArea(); //Redraw Scroll Area
            }
            else {
              AppendLogFile("Sequence Would Overflow the memory");
              statusCode = 4; //Overflow Error
            }
            break;
          case SEL_SEQ_PLACE_IN_INDEX: //Set Index Frame Value
            indexMap[selectTarget] = i; //Set Frame Value to Sequence Identifier
            DrawIndexScrollArea(); //Redraw Scroll Area
            break;
          case SEL_SEQ_SELECT_DUPLICATE_SEQUENCE: //Set pendingSequenceId 
            if (UserSequences.length >= 33) {
              statusCode = 20; //Max Sequences Reached
              break;
            }
            pendingSequenceId = i;
            // Clears the Add Sequence button before the duplicate is made; statusCode 18 then asks
            // to continue or cancel.
            SoftwareButtons[7].Selected = false; //Cancel "Add Sequence" Functionality
            DuplicateSequence();
            statusCode = 18; //Continue or Cancel Code
            break; 
          case SEL_SEQ_SELECT_DELETE_SEQUENCE: //Set pendingSequenceId to Delete
            confirmBoxId = 2;
            pendingSequenceId = i;
            break;
          case SEL_SEQ_SELECT_EDIT_USER_ID: //Set Edit Sequence
            TextFields[3].SelectField();
            TextFields[3].Label = UserSequences[i].UserID; //Set Label Overwrite
            pendingSequenceId = i; //Set Drawing Identifier
            break;
          }           
          // Any matched sequence returns here, and activeMenu is already 0 even for states with no
          // case.
          return; //Break out of function
        }
      }
      if (DMXSequenceIcon.over()) {
        AppendLogFile("Clicked DMXSequenceIcon");
        return; //Break Out of Function Call
      }
      else if (SerialSequenceIcon.over()) {
        AppendLogFile("Clicked SerialSequenceIcon");
        return; 
      }
      if (SequenceSelectAdd.over()) {
        AppendLogFile("Attempting to Add Sequence " +  UserSequences.length);
        // Keeps the array at no more than 33 entries, slot 0 included.
        if (UserSequences.length < 33) { //Check if under maximum value of Allowed Sequences
          AddSequence();
          activeMenu = 0; //Exit Sequence Selction Menu
        }
        else {
          statusCode = 20; //Max Sequences Reached
        }
      }
      break;
    }

    // Shared by pages 1 and 2 and reached only when the switch above did not return.
    if ((ObjID == 1)||(ObjID == 2)) {
      if (LiveControlToggle.over()) {
        AppendLogFile("Pressed");
        // First press only moves to state 1; the command is sent on a press made while already in
        // state 1.
        if (activeMenu == 1) { //Validate Command and Open Window
          activeMenu = 2;
          commandCode = 60; //LiveControl
          selectedRgbw[0] = 1;
          // The 16-bit flag needs both device support and the checkbox at index 3.
          if(device.Bit16Capable && LiveControlCheckBox[3].Selected) { //If 16-bit mode is enabled
            selectedRgbw[1] = 1; 
          }
          else {
            selectedRgbw[1] = 0;
          }
          // The level goes out as two bytes, e.g. 513 gives 2 and 1; only the low 16 bits survive.
          selectedRgbw[2] = (userChannelCount >> 8) & 0xff; //High-Byte
          selectedRgbw[3] = (userChannelCount) & 0xff; //Low-Byte
          RequestCommand();
        }
        else {
          activeMenu = 1;
        }
        LiveControlToggle.Selected = true;
        LiveControlToggle.display();
      }

      if (LiveControlClose.over()) {
        LiveControlClose.Selected = true;
        LiveControlClose.display();
        activeMenu = 0; //Close the Menu and Set Data!

        commandCode = 60; //LiveControl
        selectedRgbw[0] = 0;
        selectedRgbw[1] = 0;
        selectedRgbw[2] = 0;
        selectedRgbw[3] = 0;
        RequestCommand();
      }
    }
  }
}




  int linkedSelectedIndex;

  // ============== frame tools ==================
  int frameToolsTarget;

  // ============== linked buffer



 



  public boolean pressHandlerLinkedBuffer(){
    if(LinkedScrollBar.over()){ LinkedScrollBar.selectSlider(); return true; }

    for(int i=0; i != UserSequences[selectedSequence].SeqFrameAmount; i++)
    {
      // Icon rows are drawn 95 px apart and 70 px tall; i counts visible rows. Row 1 spans y 170 to
      // 240.
      if(mouseXPos >= 195 && mouseXPos <= 305 && mouseYPos >= 75+i*95 && mouseYPos <= 145+i*95)
      { AppendLogFile("Clicked the Linked Icon! "+i+" : "+UserSequences[selectedSequence].SeqFrameAmount);
        linkedSelectedIndex = i+LinkedScrollBar.Value;
        InitializeSequenceSelect(SEL_SEQ_SELECT_LINKED_TO_SEQUENCE, linkedSelectedIndex);
        return true; }
    
    }

    // Any exception during the scan ends it, and the press falls through to the text field
    // objects.
    try{
    for(int i=0; i != UserSequences[selectedSequence].SeqFrameAmount*2; i++)
    {
      if(LinkedCheckBox[i].over())
      { AppendLogFile("Over Linked Check Box: "+i+" : "+i%2);
          // Two check boxes per frame, so the scroll value counts double. Even indices write 0 and
          // odd ones write 1 to frame temp/2 (integer division), e.g. i=3 with scroll 2 gives temp
          // 7, frame 3, value 1.
          temp=i+LinkedScrollBar.Value*2;
          if(temp%2==0){
            LinkedCheckBox[i].Selected=true;
            LinkedCheckBox[i+1].Selected=false;
            UserSequences[selectedSequence].SpecialFrameVar[ceil(temp/2)]=0;
            
          }else{
            AppendLogFile("Elsed");
            LinkedCheckBox[i].Selected=true;
            LinkedCheckBox[i-1].Selected=false;
          UserSequences[selectedSequence].SpecialFrameVar[ceil(temp/2)]=1;
          }
          AppendLogFile("Saved as: "+UserSequences[selectedSequence].SpecialFrameVar[ceil(temp/2)]+" to "+(temp/2));
        return true; }
    }
    }catch(Exception e){}

    try{
    for(int i=0; i != UserSequences[selectedSequence].SeqFrameAmount; i++)
    {
       if(LinkedTextFieldObject[i].over() > 0){

         currentFrameIndex=i+LinkedScrollBar.Value;
         AppendLogFile("LinkedTextFieldObject["+i+"] "+LinkedTextFieldObject[i].over()+" USing : "+currentFrameIndex);
         // over() returns 1 for decrement, 2 for increment and 3 for the field. Any other positive
         // value still consumes the press.
         switch(LinkedTextFieldObject[i].over()){
           case 1: //Decrement Value by 1
               // Clamped to the object's min/max, and the label is rewritten either way so it
               // shows the stored value.
               if(UserSequences[selectedSequence].SlideValues[currentFrameIndex] > LinkedTextFieldObject[i].minValue){ UserSequences[selectedSequence].SlideValues[currentFrameIndex]--; }
               LObjTextField[LinkedTextFieldObject[i].ObjID].Label = "" +UserSequences[selectedSequence].SlideValues[currentFrameIndex];
               return true;
           case 2: //Increment Value by 1
               if(UserSequences[selectedSequence].SlideValues[currentFrameIndex] < LinkedTextFieldObject[i].maxValue){ UserSequences[selectedSequence].SlideValues[currentFrameIndex]++; }
               LObjTextField[LinkedTextFieldObject[i].ObjID].Label = "" +UserSequences[selectedSequence].SlideValues[currentFrameIndex];
               return true;
           case 3: //Activate TextField
               LObjTextField[LinkedTextFieldObject[i].ObjID].SelectField();
              return true;
         }

         return true;
        }
    }
     // Inside the try: no hit, or an exception in the scan, reports the press as unhandled.
     return false;

    }catch(Exception e){}

    return false;
  }

  public boolean pressHandlerSeqOptions(){
     if(AddFrame.over())
     {
       AddFrame.Selected=true;

       if(UserSequences[selectedSequence].SeqFrameAmount!=255){
         UserSequences[selectedSequence].SeqFrameAmount ++;
           if(UserSequences[selectedSequence].SeqMode == modeFade || UserSequences[selectedSequence].SeqMode == modeInstant){
           // A new frame's special value comes from the mode, e.g. mode 2 gives 20. All other
           // modes get 10. Frame count never goes past 255.
           UserSequences[selectedSequence].FrameSpecial[UserSequences[selectedSequence].SeqFrameAmount] = UserSequences[selectedSequence].SeqMode*10;
           }else{UserSequences[selectedSequence].FrameSpecial[UserSequences[selectedSequence].SeqFrameAmount] = 10;}
       }
       if(UserSequences[selectedSequence].SeqMode == modeLinked){
         // Basic linked devices are held to 8 frames, and statusCode 14 is raised. Mode 5
         // returns right after rebuilding the linked buffer, so the frame reselect and tab refresh
         // below are skipped.
         if(device.BasicVersion > 0 && device.LinkedSupport){//if Basic Version reach limits
            if(UserSequences[selectedSequence].SeqFrameAmount > 8){
              UserSequences[selectedSequence].SeqFrameAmount = 8;  statusCode = 14;
            }
         }
         InitLinkedBuffer();
         return true;
       }else{
         if(UserSequences[selectedSequence].SeqFrameAmount > 10){ frameScrollOffset ++;
             // Scrolls so the newest frame is the last of the 10 visible, e.g. 15 frames gives
             // offset 5.
             if(UserSequences[selectedSequence].SeqFrameAmount > frameScrollOffset-10){ frameScrollOffset = UserSequences[selectedSequence].SeqFrameAmount-10; }
         }
       }
       SetcurrentFrameIndex(UserSequences[selectedSequence].SeqFrameAmount);
       FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);

       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
      return true;
     }

     if(RemoveFrame.over()){
       RemoveFrame.Selected=true;

       //FramesAmount
       if(UserSequences[selectedSequence].SeqFrameAmount!=1){UserSequences[selectedSequence].SeqFrameAmount--;}
       //Selected Frame

       if(currentFrameIndex > UserSequences[selectedSequence].SeqFrameAmount){
         SetcurrentFrameIndex(UserSequences[selectedSequence].SeqFrameAmount);
         FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
       }

       if(UserSequences[selectedSequence].SeqMode == modeLinked){
         InitLinkedBuffer();
       }
       frameScrollOffset --;
       if(frameScrollOffset < 0){ frameScrollOffset = 0;}
       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
       return true;
     }

     if(IncFrameBar.over()){
        // Scrolls only while more than 10 frames remain past the offset.
        if(UserSequences[selectedSequence].SeqFrameAmount-10 > frameScrollOffset){frameScrollOffset++;}

       IncFrameBar.Selected=true;
       return true;
     }

     if(DecFrameBar.over()){
         frameScrollOffset--;
         if(frameScrollOffset < 0){ frameScrollOffset = 0; }

         DecFrameBar.Selected=true;
         return true;
     }

     // Mode 6 has no frame buttons, and mode 3 hits gradient rectangles instead.
     if(UserSequences[selectedSequence].SeqMode == modePov){ return false;}

     if(UserSequences[selectedSequence].SeqMode==modeGradient){
      for(int i=frameScrollOffset; i != UserSequences[selectedSequence].SeqFrameAmount+1; i++){
         // A failing rectangle is skipped and the scan goes on.
         try{
           if(GradientRects[i].over()){
             AppendLogFile("Pressed Rect: "+i);
             SetcurrentFrameIndex(i);
                 MenuTabs[0].refresh();
             colorSelectorOpen = true;
             // colorTarget values of 10000 and up mean all LEDs of the current frame (10000) or a
             // group (10001+viewGroupId). Frame indices stay below them because frame counts are
             // capped at 255.
             colorTarget = 10000;
             ColorSelector.InitPosition();
             MenuTabs[1].refresh();
             MenuTabs[0].refresh();
             return true;
           }
         }catch(Exception e){}
       }
       return false;
     }


     for(int i=frameScrollOffset; i != UserSequences[selectedSequence].SeqFrameAmount+1; i++)
     {
       if(FrameButtons[i].over())
       { if(UserSequences[selectedSequence].SeqMode != modePov && UserSequences[selectedSequence].SeqMode != modeLinked){   AppendLogFile("FrameButtons "+i+" pressed ");
         //Apply selected Frame
         SetcurrentFrameIndex(i);

         //FillSpecBoxes
    FillFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
          
          // Uses currentFrameIndex as it stands after SetcurrentFrameIndex.
          colorTarget = currentFrameIndex;
           try{
         TimeLineFrameButtons[currentFrameIndex].Selected=true; //Select Frame
        }catch(Exception e){}
     }
       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
         return true; }
     }

     return false;
  }


  public boolean pressHandlerToolsMenu(){

    // Reset needs the timeline buffer to exist. statusCode 2 follows the reset.
    if(StartValReset.over() && TimeLineBuffer !=null)
    {
      StartValReset.Selected = true;
      ResetStartValuesCommon(selectedSequence);
      statusCode = 2;
      MenuTabs[0].refresh(); MenuTabs[1].refresh();
      return true;
    }

    if(GradientStepsSlider.over()){GradientStepsSlider.selectSlider(); return true; }

    if(GradientDrawSlider.over()){GradientDrawSlider.selectSlider(); return true; }

    if(GradientForward.over()){
      GradientForward.Selected=true;
      GradientReverse.Selected=false;
      return true;
    }

    if(GradientReverse.over()){
      GradientForward.Selected=false;
      GradientReverse.Selected=true;
      return true;
    }

    if(GradientGenerate.over())
    { AppendLogFile("Generate Offset");
       GradientGenerate.Selected = true;
       GradientGenerate.display();
       GenerateGradient();
       return true;
    }

    // No return here, so a paint rectangle hit still lets the later buttons be checked. A second
    // press on the active rectangle opens the picker. The first press only copies its RGBW into
    // selectedRgbw.
    for(int i=0; i != PaintRects.length; i++)
    {
      if(PaintRects[i].over())
      {
         if(PaintRectID == i){ AppendLogFile("Paint Rect Pressed - Choose Color");
         paintPickMode=true;
         colorSelectorOpen = true;
         ColorSelector.InitPosition();
         }else{PaintRectID = i;selectedRgbw[0] = PaintRects[PaintRectID].Red;selectedRgbw[1] = PaintRects[PaintRectID].Green;selectedRgbw[2] = PaintRects[PaintRectID].Blue;selectedRgbw[3] = PaintRects[PaintRectID].White;}
      }
    }

    if(GraphicFuncPaintButton.over()){
       // Gradient sequences (mode 3) raise statusCode 11 instead of painting.
       if(UserSequences[selectedSequence].SeqMode==modeGradient){statusCode=11; return true;}
       GraphicFuncPaintButton.Selected = (!GraphicFuncPaintButton.Selected);
       if(GraphicFuncPaintButton.Selected){ GraphicFuncPaintButton.Selected = true; AppendLogFile("Enable Painting"); }
       else{  GraphicFuncPaintButton.Selected = false; }
       return true;
    }

    if(MainToolsColorGroup.over()){ AppendLogFile("Apply Color to Group");
      if(UserSequences[selectedSequence].SeqMode==modeGradient){statusCode=11; return true;}
       GraphicFuncPaintButton.Selected = false;
       colorSelectorOpen = true;
       colorTarget = 10001+viewGroupId;
       ColorSelector.InitPosition();
       return true;
    }

    if(MainToolsAllSame.over()){ AppendLogFile("Apply Color to All");
       GraphicFuncPaintButton.Selected = false;
       colorSelectorOpen = true;
       colorTarget = 10000;
       ColorSelector.InitPosition();
       return true;
    }

    if(GradientDrawRadialButton.over()){
      // Radial and linear are exclusive toggles: gradientDrawMode 0 is off, 1 radial, 2 linear.
      if(GradientDrawRadialButton.Selected){GradientDrawRadialButton.Selected = false;gradientDrawMode = 0; return true;}
      GradientDrawRadialButton.Selected = true;
      GradientDrawLinearButton.Selected = false;
      gradientDrawMode = 1;
      return true;
    }

    if(GradientDrawLinearButton.over()){
      if(GradientDrawLinearButton.Selected){GradientDrawLinearButton.Selected = false;gradientDrawMode = 0; return true;}

      GradientDrawLinearButton.Selected = true;
      GradientDrawRadialButton.Selected = false;
      gradientDrawMode = 2;
      return true;
    }

    return false;
  }

  public boolean pressHandlerMenuTabs(){

    for(int i=0; i != MenuTabs.length; i++)
{
   if(MenuTabs[i].over())
       {
         // The old tab is deselected before the index changes, so only one tab stays selected.
         MenuTabs[menuTabIndex].Selected=false;
         menuTabIndex = i;
         MenuTabs[i].Selected=true;
         AppendLogFile("Changed Menu Tabs, SelectedMenuTab ="+menuTabIndex);
         // Paint and gradient drawing tools are switched off on every tab change.
         GraphicFuncPaintButton.Selected = false; GradientDrawRadialButton.Selected=false; GradientDrawLinearButton.Selected=false;
         gradientDrawMode = 0; showImageHandles = false; MenuTabs[0].refresh();
         if(MenuTabs[0].ReqRefresh || MenuTabs[1].ReqRefresh){ MenuTabs[2].ReqRefresh = true; } //Tab 2 follows refresh requests of tabs 0 and 1
         // Only tabs that asked for it are refreshed.
         if(MenuTabs[i].ReqRefresh){ MenuTabs[i].refresh(); AppendLogFile("REFRESHED =========== "+i); }
           return true;
       }
}
    return false;
  }


  public boolean pressHandlerRightClick(){
    AppendLogFile("X: "+mouseXPos+" - Y: "+mouseYPos);


    if(menuTabIndex == 2){
        AppendLogFile("Checking Index Icons");
        // Removing a slot marks it 255, moves every later slot down by one and decrements
        // indexPointer. Slot 32 has no successor, so it is refilled with 255. Rows are 80 px apart
        // and the scroll bar counts whole rows.
        for(int i=0; i != indexPointer+1+1; i++)
        {
            if(i<=indexPointer) { if(mouseXPos >= 656 && mouseXPos <= 766 && mouseYPos >= 35+(5+i*80-IndexScrollBar.Value*80) && mouseYPos <= 105+(5+i*80-IndexScrollBar.Value*80)){
            AppendLogFile("Clicked Populated Connection SeqIcon "+i+"   IndexPointer: "+indexPointer);
            indexMap[i] = 255;
            if(indexPointer > i){ AppendLogFile("need to shift data down");
              for(int q = i; q != indexPointer+1; q++){
                AppendLogFile("shifting slot "+(i)+" to "+(i+1));
                if(q!=32){indexMap[q]=indexMap[q+1];}else{indexMap[q]=255;}
              }
            }
               indexPointer --;
               DrawIndexScrollArea(); break;
            }           
        }
        }
    }    
        
        // Every right click closes the color selector and clears gradient draw setup, and is
        // always reported handled.
        colorSelectorOpen = false; GradientDrawInit=false;
      return true;
    }

  public boolean pressHandlerFrameTools(){

    if(menuTabIndex == 0 || menuTabIndex == 1){
      // The value field is live only in tool modes above 2. Field 6 only in mode 4.
      if(TextFields[0].over() && frameToolsMode > 2){ TextFields[0].SelectField(); return true; }
      if(TextFields[6].over() && UserSequences[selectedSequence].SeqMode == modeCombo){ TextFields[6].SelectField(); return true; }
      for(int i=0; i != FrameCheckBoxes.length; i++)
      {  if(FrameCheckBoxes[i].over() && frameToolsMode > 2) { AppendLogFile("FrameCheckBox "+i+" pressed");
        // Check box i drives slide i+1; slide 0 belongs to tool modes 1 and 2.
        HandleFrameToolsSlide(i+1); frameToolsSlideId = i+1; SetFrameSpecial(UserSequences[selectedSequence].FrameSpecial); return true; }
      }

      // A press on a closed drop-down is consumed here. A choice in its open list is handled by
      // overOpen.
      if(FrameColorSwapDD.over()){
        return true; }

      if(FrameColorSwapDD.overOpen()){ AppendLogFile("Pressed FrameColorSwapDD DropDown "+FrameColorSwapDD.SelStr);
        frameColorSwapValue = FrameColorSwapDD.SelStr;
        SetFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
        return true; }

      if(FrameToolsDD.over()){
        return true; }

      if(FrameToolsDD.overOpen()){ AppendLogFile("Pressed FrameToolsDD DropDown "+FrameToolsDD.SelStr);

          // Mode 2 sequences cannot use option 0 and get option 1.
          if(UserSequences[selectedSequence].SeqMode == modeInstant && FrameToolsDD.SelStr == 0){ FrameToolsDD.SelStr = 1; }

          TextFields[0].Status = 1;
           // Options map to tool modes 0→1, 1→2, 2→6, 3→3. Only options 2 and 3 enable the value
           // field.
           switch(FrameToolsDD.SelStr){
           case 0:

           frameToolsMode = 1; frameToolsSlideId = 1;
           HandleFrameToolsSlide(0);
           break;
           case 1:
           frameToolsMode = 2; frameToolsSlideId = 1;
           HandleFrameToolsSlide(0);
           break;
           case 2:
           frameToolsMode = 6; frameToolsSlideId = frameToolsTarget+1;
           HandleFrameToolsSlide(frameToolsSlideId);
           TextFields[0].Status = 0;
           break;
           case 3:
           frameToolsMode = 3; frameToolsSlideId = frameToolsTarget+1;
           HandleFrameToolsSlide(frameToolsSlideId);
           TextFields[0].Status = 0;
           break;
           }
            SetFrameSpecial(UserSequences[selectedSequence].FrameSpecial);
           MenuTabs[0].refresh(); MenuTabs[1].refresh();
           return true; }
    }
    
   
    return false;

    }


public boolean pressHandlerColorSelector(){

     // The picker is tested before the panel. Any press inside the panel is consumed even if
     // nothing was hit, and a press outside closes it.
     if(ColorSelector.overPicker()){
        ColorSelector.PickColor();
       return true; }
        if(ColorSelector.over()){

          // No return in the loop, so every slider under the cursor is selected and the remaining
          // checks still run.
          for(int i=0; i != ColorSelectorSliders.length; i++)
          {
            if(ColorSelectorSliders[i].over()){
              AppendLogFile("ColorSelectSlider "+i);
              ColorSelectorSliders[i].selectSlider();
            }
          }
          if(TextFields[10].over()){TextFields[10].SelectField();}

          if(ColorSelectorCancel.over()){
            colorSelectorOpen=false; return true;
          }

          if(ColorSelectorApply.over()){
            if(ApplyColorSelection()){return true;}
          }

           return true;
        }else{colorSelectorOpen=false; return true; }
  }

/**
 * Processing sketch holding the editor state. The handlers here read and write these fields
 * directly, so each field's meaning is set by how the handlers use it.
 */

	//class variables 

	boolean applyFlag;
	int paletteWriteIndex;
	
	//package class instances
	
	/**
	 * Always returns true. With paint off, the chosen color goes into sequence data, live sliders
	 * or the palette. With paint on, it only fills the selected paint swatch.
	 */
	public boolean ApplyColorSelection() {
		// colorTarget below 10000 packs frame and LED together, with tempVar as the stride.
		// For example, SeqFrameAmount 9 gives tempVar 10, so index 23 means frame 3 (23%10) and
		// LED 2 (23/10), whose channels start at 2*channelStride.
		int tempVar = UserSequences[selectedSequence].SeqFrameAmount + 1;
		applyFlag = false;
		
		// An edited text field is committed only once. An empty label is skipped so parseInt never
		// sees it, and values above slider 0's maximum are clamped before use.
		if (TextFields[10].Selected){//text field has been changed
			TextFields[10].Selected = false;
			if (!TextFields[10].Label.equals("")){
				if (parseInt(TextFields[10].Label) > ColorSelectorSliders[0].Maximum)
					TextFields[10].Label = "" + ColorSelectorSliders[0].Maximum;	
				SliderPointer.Value = parseInt(TextFields[10].Label);
				ColorSelector.slRed = ColorSelectorSliders[0].Value;
				ColorSelector.slGreen = ColorSelectorSliders[1].Value;
				ColorSelector.slBlue = ColorSelectorSliders[2].Value;
				ColorSelector.slWhite = ColorSelectorSliders[3].Value;
			}
		}
		
		if (!GraphicFuncPaintButton.Selected && !paintPickMode){
			
		// Live control writes to the control sliders instead of the sequence. sliderGroupSize is
		// the stride per LED. liveDataType picks white only (0), RGB (1) or RGBW (2).
		if (menuTabIndex == 2 && activeMenu == 1){
			AppendLogFile("LiveConDataType: "+liveDataType);
			switch (liveDataType){
			case 0:
				ControlSliders[colorTarget*sliderGroupSize].Value = ColorSelectorSliders[3].Value;
				break;
			case 1:
				ControlSliders[colorTarget*sliderGroupSize].Value = ColorSelectorSliders[0].Value;
				ControlSliders[colorTarget*sliderGroupSize+1].Value = ColorSelectorSliders[1].Value;
				ControlSliders[colorTarget*sliderGroupSize+2].Value = ColorSelectorSliders[2].Value;
				break;
			case 2:
				ControlSliders[colorTarget*sliderGroupSize].Value = ColorSelectorSliders[0].Value;
				ControlSliders[colorTarget*sliderGroupSize+1].Value = ColorSelectorSliders[1].Value;
				ControlSliders[colorTarget*sliderGroupSize+2].Value = ColorSelectorSliders[2].Value;
				ControlSliders[colorTarget*sliderGroupSize+3].Value = ColorSelectorSliders[3].Value;
				break;
			}
			ControlRects[colorTarget].Red = ColorSelectorSliders[0].Value;
			ControlRects[colorTarget].Green = ColorSelectorSliders[1].Value;
			ControlRects[colorTarget].Blue = ColorSelectorSliders[2].Value;
			ControlRects[colorTarget].White = ColorSelectorSliders[3].Value;
			liveDataChanged = true;
		
		}else{
			
			// Sentinel values: 10000 means apply to every LED in the current frame, and anything
			// above it means a group. Gradient sequences (SeqMode 3) always take the whole-frame
			// path.
			if (colorTarget < 10000 && UserSequences[selectedSequence].SeqMode != modeGradient){
				AppendLogFile("Filling Color Normally");
				
				// colorMode picks which sliders are stored. 0 writes only white into the
				// LED's first channel, 1 writes RGB and 2 writes RGBW. The other modes leave the
				// data untouched.
				switch(colorMode) {
				
				case 0:
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride] = ColorSelectorSliders[3].Value;
					break;
				case 1:
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride] = ColorSelectorSliders[0].Value;
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride+1] = ColorSelectorSliders[1].Value;
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride+2] = ColorSelectorSliders[2].Value;
					break;
				case 2:
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride] = ColorSelectorSliders[0].Value;
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride+1] = ColorSelectorSliders[1].Value;
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride+2] = ColorSelectorSliders[2].Value;
					UserSequences[selectedSequence].DataFrames[colorTarget%tempVar][colorTarget/tempVar*channelStride+3] = ColorSelectorSliders[3].Value;										
					break;					
				}
				PixelIcon[selectedLed].display();			
			}
			else { //apply all has been selected or applied to entire group
				int tempValue = 0;
				if (colorTarget > 10000) {
					// Group numbers are offset by 10001. For example, 10003 selects group 2.
					tempValue = colorTarget - 10001;
					 AppendLogFile("Run Apply to Group");
					 // Only the first currentPixelUsage icons are checked for group membership.
					 for (int q = 0; q != currentPixelUsage; q++) {
						 if (PixelIcon[q].GroupID == tempValue) {
							 AppendLogFile(new StringBuilder("LED Icon ").append(q).append(" is in group ").append(tempValue).toString());
							 switch(colorMode) {	//check RGB versus RGBW
							 case 0: //W
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[3].Value;
								 break;
							 case 1:		
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[0].Value;
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+1] = ColorSelectorSliders[1].Value;
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+2] = ColorSelectorSliders[2].Value;
								 break;
							 case 2: //RGBW 
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[0].Value;
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+1] = ColorSelectorSliders[1].Value;
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+2] = ColorSelectorSliders[2].Value;
								 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+3] = ColorSelectorSliders[3].Value;										
								 break;				
							 }
						 }	 
					 }	 
				}
				
				else { //apply to all has been selected
					AppendLogFile("Run Apply All");
					for (int q = 0; q != totalColorChannels; q++) {
						 switch(colorMode) {	//check RGB versus RGBW
						 case 0: //W
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[3].Value;
							 break;
						 case 1:		
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[0].Value;
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+1] = ColorSelectorSliders[1].Value;
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+2] = ColorSelectorSliders[2].Value;
							 break;
						 case 2: //RGBW 
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride] = ColorSelectorSliders[0].Value;
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+1] = ColorSelectorSliders[1].Value;
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+2] = ColorSelectorSliders[2].Value;
							 UserSequences[selectedSequence].DataFrames[currentFrameIndex][q*channelStride+3] = ColorSelectorSliders[3].Value;										
							 break;				
						 }	
					 }	
				}
				
				// For gradients, the frame's rectangle is recolored too, so the gradient menu
				// rebuilt below shows the new color.
				if (UserSequences[selectedSequence].SeqMode == modeGradient) {  //update gradient rectangle colors
					GradientRects[currentFrameIndex].Red = ColorSelectorSliders[0].Value;
					GradientRects[currentFrameIndex].Green = ColorSelectorSliders[1].Value;
					GradientRects[currentFrameIndex].Blue = ColorSelectorSliders[2].Value;
					GradientRects[currentFrameIndex].White = ColorSelectorSliders[3].Value;
				}
			}
		}

		// Before updating drawing, store applied color in color palette
		// If not already in palette, add it, if so, don't, but either way,
		// keep bounds.
		for (int i=0; i!=paletteColors.length; i++){
			if (paletteColors[i][0] == ColorSelectorSliders[0].Value &&
			   paletteColors[i][1] == ColorSelectorSliders[1].Value &&
			   paletteColors[i][2] == ColorSelectorSliders[2].Value &&
			   paletteColors[i][3] == ColorSelectorSliders[3].Value){
				AppendLogFile("Color already on palette, not added");
				break;
			}
			else if (i==5){
				//add color to palette
				paletteColors[paletteWriteIndex][0] = ColorSelectorSliders[0].Value;
				paletteColors[paletteWriteIndex][1] = ColorSelectorSliders[1].Value;
				paletteColors[paletteWriteIndex][2] = ColorSelectorSliders[2].Value;
				paletteColors[paletteWriteIndex][3] = ColorSelectorSliders[3].Value;
				paletteWriteIndex++;
				if (paletteWriteIndex==6)
					paletteWriteIndex=0;
			}
		}

		// Apply
		switch(menuTabIndex){							 				
		case 0: //config mode
			// The single-LED path redraws just that LED's channel buffer, using the same
			// index/tempVar decoding as above.
			if (colorTarget < 10000 && UserSequences[selectedSequence].SeqMode != modeGradient){			
				UpdateColorChannelBuffer(colorTarget/tempVar);
			}							
			else{  //group mode	
				MenuTabs[0].refresh();
				MenuTabs[1].refresh();
			}			
			break;		
		case 1: //seq edit mode
			if (colorTarget == 10000 || UserSequences[selectedSequence].SeqMode == modeGradient){  //gradient mode
				BuildGradientMenu();						
				DrawTimeLineBuffer();
			}
			else{ 
				UpdateColorChannelBuffer(colorTarget/tempVar);
			}	
			MenuTabs[0].refresh();
			break;
		case 2: //live mode									
			break;
		case 3:
			break;
		}													
		return true;
	} 
	else {	//graphic function is on
		selectedRgbw[0] = ColorSelectorSliders[0].Value;
		selectedRgbw[1] = ColorSelectorSliders[1].Value;
		selectedRgbw[2] = ColorSelectorSliders[2].Value;
		selectedRgbw[3] = ColorSelectorSliders[3].Value;
		PaintRects[PaintRectID].Red = selectedRgbw[0];
		PaintRects[PaintRectID].Green = selectedRgbw[1];
		PaintRects[PaintRectID].Blue = selectedRgbw[2];
		PaintRects[PaintRectID].White = selectedRgbw[3];
		paintPickMode =  false;
		
		return true;	
	}	      
}									
	
	/**
	 * Returns true when the press was used by a popup or confirm box, so the caller should not
	 * handle it again. Returns false when no box is showing.
	 */
	public boolean pressHandlerConfirmBox() {
		
		if (statusCode > 0){ //disallow any other button activities when counting down
			// A press during a popup is swallowed. Once more than 5 popup frames have passed, the
			// press also ends the popup.
			if (popupFrameCount > 5) {
				statusCode=0;
				popupFrameCount = 0;
			}
			return true; //user cannot change input till message is finished
		}
		
		//check confirm boxes
		if (confirmBoxId > 0){ //the question confirmation box is on screen, otherwise ignore
			if (ConfirmButtonYes.over()){ //AND confirmBoxId is non-zero
				int heldConfirmBoxId;
				AppendLogFile("Pressed Yes on ID#: " + confirmBoxId);
				AppendLogFile(cConfirmBoxText[confirmBoxId]);
				ConfirmButtonYes.Selected = true;
				ConfirmButtonYes.display();
				// The id is cleared before dispatch, so any handler below that opens a new confirm
				// box keeps its own id.
				heldConfirmBoxId = confirmBoxId;
				confirmBoxId = 0;
				switch (heldConfirmBoxId){
				case 1:
					RequestFullUpload();
					break;
					
				case 2: // delete sequence data
					//delete a sequence from the configuration
					DeleteSequence();
					break;
						
				case 3:
					//Delete all Sequence data and initialize to defaults.
					InitNoSequences();
					// falls through to reset the index area
				case 4:
					// Marking every frame with 255 makes the index area redraw it completely,
					// starting from the top of the scroll area.
					for (int q = 0; q!= indexMap.length; q++)
						indexMap[q]=255;
					indexPointer = -1;
					IndexScrollBar.Value = 0;
					DrawIndexScrollArea();
					break;
					
				case 5:
					if (device.BasicVersion <= 0){ // cannot change channel amounts on basic version devices
						if (device.EvenDataFlag){
							// The device needs an even channel amount, so if the
							// channel amount is odd, add 1
							if ((parseInt(TextFields[11].Label)%2)==1){
								TextFields[11].Label = (parseInt(TextFields[11].Label)+1) + "";
							}
						}
						ResizeSequences(parseInt(TextFields[11].Label));
						userChannelCount = parseInt(TextFields[11].Label);
						// The stored amount and the field never go above device.Channels.
						if (userChannelCount > device.Channels){
							userChannelCount = device.Channels;
							TextFields[11].Label = userChannelCount+"";
						}
						for (int q = 1; q != UserSequences.length; q++){
							UpdateSequence(q);
						}
						MenuTabs[1].refresh();
						MenuTabs[0].refresh();
					}
					else{
						// Basic-version devices refuse the change, and the timer shows a message
						// instead.
						statusCode = 13;
					}
					TextFields[11].Selected = false;
					break;
					
				case 7:
					//Send force Upload configuration command to device 
		    		forceUploadFlag = true;
		    		RequestFullUpload();
		    		break;
					
				case 9:
					// Sends command 140 with an all-zero color.
					commandCode = 140;
					selectedRgbw[0] = 0;
					selectedRgbw[1] = 0;
					selectedRgbw[2] = 0;
					selectedRgbw[3] = 0;				
					RequestCommand();
					break;
					
				case 12:
		    		// Devices with BasicVersion 2 use their own upload request.
		    		if (device.BasicVersion == 2)
		    			RequestConfigurationUploadType2();
		    		else
		    			RequestConfigurationUpload();
					break;
				
				case 13:
					AddToLayout();
					break;
					
				case 14:
					//MERGING LED ICONS
			    	try{
							// An exception stops the loop where it occurred. Icons before that
							// point keep the new group.
							for (int i=0; i!=currentPixelUsage; i++) {
								PixelIcon[i].GroupID = FunctionGroupIDNum; //make all Icons one group
							}	
					}
					catch(Exception e){
						AppendLogFile("Couldn't merge all Icons");
					}
					break;
				
				case 15: //clear group 
					try{
						for (int i=0; i!=currentPixelUsage; i++) {
							if (PixelIcon[i].GroupID == FunctionGroupIDNum) {
								 PixelIcon[i].GroupID = 100; //make all Icons without group designation
							}
						}	
					}
					catch(Exception e){
						AppendLogFile("Catch at Clear Group");
				   }
				   break;		
				}
			}
			
			if (ConfirmButtonNo.over()){ //AND confirmBoxId is non-zero
				AppendLogFile("Pressed No on");
				AppendLogFile(cConfirmBoxText[confirmBoxId]);
				ConfirmButtonNo.Selected = true;
				ConfirmButtonNo.display();
				switch (confirmBoxId){
				case 2:
					SoftwareButtons[4].Selected = false;
					SoftwareButtons[7].Selected = false;
					break;
				case 5:
					// Declining restores the field to the last confirmed amount.
					TextFields[11].Label = userChannelCount + "";
					break;
				case 7:		 
					// Declining this box still moves to the pending sequence. The old icon is
					// redrawn without its highlight, the editor switches to sequence edit mode and
					// the sequence is loaded.
					UserSequences[selectedSequence].Highlighted = false;
					 //Redraw old selected icon
					DrawUserSeqIconBuffer(selectedSequence);
					//select new sequence based on user index press
					selectedSequence = pendingSeqIndex;					
					UserSequences[selectedSequence].Highlighted = true;
					 //Redraw new selected icon
					DrawUserSeqIconBuffer(selectedSequence);
					MenuTabs[menuTabIndex].Selected = false;
					menuTabIndex = 1;
					MenuTabs[menuTabIndex].Selected = true;
					//Set Button status
					MenuTabs[0].refresh();
					MenuTabs[1].refresh();
					LoadSequence();
					break;
				}
				confirmBoxId = 0;
			}
			return true;
		} // End if for pressing a popup box button from a confirm box that required input
		
		return false;
	}
	
	static public void main(String[] passedArgs) {
		// The sketch class name goes first, followed by any arguments that were passed in.
		String[] appletArgs = new String[] { "NLEDAurora" };
		if (passedArgs != null) {
		  PApplet.main(concat(appletArgs, passedArgs));
		} else {
		  PApplet.main(appletArgs);
		}
	}

}
