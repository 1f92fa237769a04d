import java.awt.Insets;
import java.io.BufferedWriter;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

public class NLEDAurora extends PApplet {

	int temp;
	Insets insets;

	/**
	 * Instance field initializers in this file have already run when this body starts, so the
	 * buffer-size constants and colors are usable here.
	 */
	public NLEDAurora() {
		// Initial values for fields declared in other parts of the class
		pendingCountA = 0;
		pendingCountB = 0;
		pendingCountC = 0;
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
		tempFrameCount = 0;
		PassedSequenceID = 0;
		DraggingIndicator = false;
		DraggedIndicatorID = 0;
		PaintRectID = 0;
		colorPickFlag = false;
		TerminateUpload = false;
		LEDsPerChan = 1;
		povButtonsImgs = new PImage[4];
		PreviewBuffer = new PGraphics[bufferSize512];
		// One more slot than indexSize32, so indexes 0 through 32 are valid (33 entries), the same
		// count as sliderValues.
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

	String selectedPortName = "None";
	String connectionStatus = "Unconnected";
	String ipAddress = "192.168.4.1";
	int portNumber = 23;
	int[] colorRgbA = new int[4];
	int[][] paletteColors = new int[6][4];
	int cursorX = 0, cursorY = 0, dragStartX = 0, dragStartY = 0;
	int timerA = 0;
	boolean autoSaveFlag = false;
	int fadeAmountA = 0, fadeAmountB = 0, repeatCount = 1, offsetX = 0, offsetY = 0, lengthA = 0, lengthB = 0;
	int pixelIndex = 0, colorIndexA = 0, bitsPerPixel = 3, dimMode = 1, fillColorA = color(0);
	float brightnessA = 0, brightnessB = 0, brightnessC = 0, brightnessD = 0;
	String labelA = "", labelB = "", labelC = "";
	int indexB = 0;
	int[] sliderValues = new int[33];

	/**
	 * -1 lies below every valid array index, so nothing counts as selected until a real index is
	 * stored.
	 */
	int selectedSequence = -1;
	int seqValueA = 0, seqValueB = 0, seqValueC = 0, selectedIndexB = -1, seqValueD = 0, seqValueE = 0,
			seqValueF = 0, seqValueG = 0, seqValueH = 0, seqValueI = 0;

	byte[] dataBuffer = new byte[64];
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
	int frameCount = 0, frameIndex = 0, frameIndexB = 0, minOffset = -1000;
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
}
