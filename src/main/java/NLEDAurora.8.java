import java.awt.Insets;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.net.Client;
import processing.serial.Serial;

public class NLEDAurora extends PApplet {
	Insets insets;
	final int cColButtonsHL = color(204, 0, 0);
	final int cBackgroundColor = color(65);
	final int cBorderColor = color(190);
	final int cWorkspaceFontColor = color(255);
	final int cWorkspaceFont = color(255);
	final String[] cRevisionIDstr;
	final String[] cConfirmBoxText;
	final String[] cNotificationText;
	final String[] cPOVDescriptions;
	final String[] cPOVDescriptionsSecond;

	int UaCWUTr; // last known window height
	int Vvscwiq; // last known window width
	float PtgOSej; // drawing scale (window width / 800)

	int Twaljgl; // time line scroll offset
	int eRpUGTn; // default user channel amount

	int JSToodg; // scaled mouse x
	int ITCRqti; // scaled mouse y
	boolean DbyKSzp;
	boolean SjCJolu; // color selector visible
	boolean TEWljyr; // live control data waiting to be sent
	int TRnzxcG; // overlay menu index
	int HWckBrk; // selected tool tab

	String viNGAKM; // status text
	String MLbAIUf; // TCP host
	int FNJCzyH; // TCP port
	int jYiMLzJ; // sequence named in the confirm box
	int OdLeOHY; // selected sequence
	int pawQInV; // selected frame
	int NHGHDrj; // selected menu tab
	int QqAngLk; // frame mode
	String YsgHIPT; // selected patch file
	int CpAchvg;
	int cqnPKJN; // upload total
	int XAuyuya; // used data space
	int rNgDWAe; // time line frame spacing
	int EQlXYXO; // upload progress
	boolean PVQLrdL; // command timeout pending
	boolean FeGFLfX; // upload in progress
	boolean CwpahbX; // waiting for configuration acknowledge

	int SRCDtuH; // connection type: 0 = COM port, 1 = TCP

	int sZsgPif; // notification index
	int rrbCgmQ; // notification timer

	int kkoPYKt; // confirm box index
	int dpeZScy; // timeout counter
	byte[] ubRLopw; // outgoing control data

	int LFpcykq; // total amount of pixel icons that have been placed
	byte FunctionGroupIDNum;

	int kUDsZhB; // selected group ID
	int RUNCDIY; // gradient draw mode
	int vsnHjlJ, BGmSmzb; // gradient draw start point

	boolean AHyqRio; // keeps track if user is dragging the image
						// resize handle
	int ysjzKeE; // dragged image handle
	int uAcYSRt, OasSGKQ; // x-y of where to render image (top left)
	int npFNSKd, jkDKlpj; // last drag position
	int keQWGxm, RSbyQvs; // image width and height
	float pvARDYJ; // upload progress ratio

	boolean GradientDrawInit;
	boolean WaitForAckFlag;

	// gradient guide line points
	int X1, X2, Y1, Y2;
	int X3, Y3, X4, Y4;

	// Frames
	boolean DraggingIndicator;
	int PaintRectID;

	// ToolBar
	// Fonts
	PFont fNormal;
	PFont fDigital;

	// IMAGES
	PImage[] povButtonsImgs;

	PImage sequencesImg;
	PImage fullNameImg;
	PImage auroraLogoImg;
	PImage fullNameRGB;
	PImage POVImg;
	PImage graphicImg;
	// TEMPORARY Images
	PImage TempImgTimeLine;
	PImage TempImgIndex;

	// BUFFERS
	PGraphics TimeLineBuffer;
	PGraphics ConnectionScrollBuffer;
	PGraphics GraphicLayoutBuffer;
	PGraphics POVBuffer;
	PGraphics POVGraphicBuffer;
	Client TCPClient;
	Serial myPort; // Create object from Serial class
	DeviceObj device;
	UserSequenceObj[] UserSequences; // USER SEQUENCES
	SpecHWModules[] InputModule;
	ColorPickerObj ColorSelector;
	// DropDowns
	DropDown FrameColorSwapDD;
	DropDown DropDownPointer;
	DropDown POVModeDD;
	DropDown ShapeOptionsDD;
	DropDown SequenceModeDD;
	DropDown PacketCloneDD;
	DropDown FrameToolsDD;
	DropDown SeqTransistionDD;
	DropDown PlayModeDD;

	// TABS
	TabButton[] MenuTabs;
	TabButton[] ToolTabs;
	ColorRect[] PaintRects;
	// Buttons
	Button[] COMButtons;
	Button[] SoftwareButtons;
	Button[] ConnectionButtons;
	Button[] POVOptionButtons;
	Button[] TimeLineFrameButtons;
	Button HardwarePrevIcon;
	Button IdleSequenceIcon;
	Button StartValReset;
	Button DeviceConnect;
	Button ConfirmButtonYes;
	Button ConfirmButtonNo;
	Button MainToolsAllSame;
	Button DeviceWebpage;
	Button GradientGenerate;
	Button GradientForward;
	Button GradientReverse;
	Button POVModeButton;
	Button GraphicFuncPaintButton;
	Button EnableGroupMode;
	Button RequestConfigurations;
	Button CopyFrameButton;
	Button PasteFrameButton;
	Button EnterBootloaderButton;
	Button GradientDrawRadialButton;
	Button GradientDrawLinearButton;
	Button OpenTCPButton;
	Button HardwareTabUploadConfigurations;
	Button ImageRemoveButton;
	Button ImagePlaceButton;
	Button ImageResizeButton;
	Button ImageResetButton;
	Button ImageHandleTR;
	Button ImageHandleTL;
	Button ImageHandleBL;
	Button MouseIconPlace;
	Button MouseIconReset;
	Button MouseIconRemove;
	Button IconToolGroupIDDec;
	Button IconToolGroupIDInc;
	Button LayoutGroupInc;
	Button LayoutGroupDec;
	Button MainToolsColorGroup;
	Button UploadProgressCancel;

	// SLIDERBARS
	SliderBar TimeLineScrollBar;
	SliderBar IndexScrollBar;
	SliderBar GradientStepsSlider;
	SliderBar GradientDrawSlider;

	public void draw() {
		background(cBackgroundColor);
		// Everything after this line is laid out in the 800x600 coordinate space.
		scale(PtgOSej, PtgOSej);

		stroke(cBorderColor); // dark grey
		strokeWeight(2);

		line(125, 30, 125, 600);
		line(0, 30, 800, 30);
		line(0, 80, 125, 80);

		noStroke();

		// Drawing is scaled by PtgOSej, so hit tests use mouse positions mapped back to the
		// 800x600 layout. At a width of 1280 the scale is 1.6 and mouseX 640 becomes 400.
		JSToodg = round(mouseX / PtgOSej);
		ITCRqti = round(mouseY / PtgOSej);

		image(fullNameImg, 3, 3, fullNameImg.width, fullNameImg.height);
		textAlign(LEFT);
		fill(cWorkspaceFont); // white
		textSize(12);
		if (SRCDtuH == 0) {
			text("Status:\n" + viNGAKM, 5, 50);
		} else if (SRCDtuH == 1) {
			text("Status:\nTCP\n" + MLbAIUf + ":" + FNJCzyH, 5, 50);
		}
		DeviceConnect.display();

		// User is dragging the background image
		if (AHyqRio == true && ysjzKeE > 0) {
			int newWidth = 0;
			int newHeight = 0;
			switch (ysjzKeE) {
			case 1:
				newWidth = (JSToodg - npFNSKd);
				newHeight = (ITCRqti - jkDKlpj);
				// subtract
				newWidth = keQWGxm - newWidth;
				newHeight = RSbyQvs - newHeight;
				keQWGxm = newWidth;
				RSbyQvs = newHeight;
				// Adjust so it won't jump
				npFNSKd = JSToodg;
				jkDKlpj = ITCRqti;
				// The image origin follows the mouse, shifted by (130, 35) where
				// GraphicLayoutBuffer is placed on screen, so the origin is in buffer coordinates.
				uAcYSRt = JSToodg - 130;
				OasSGKQ = ITCRqti - 35;
				break;
			case 3:

				newWidth = (npFNSKd - JSToodg);
				newHeight = (jkDKlpj - ITCRqti);
				// subtract
				newWidth = keQWGxm - newWidth;
				newHeight = RSbyQvs - newHeight;
				keQWGxm = newWidth;
				RSbyQvs = newHeight;
				// adjust so it won't jump
				npFNSKd = JSToodg;
				jkDKlpj = ITCRqti;

				break;

			case 5: // entire picture was picked up
				newWidth = (npFNSKd - JSToodg);
				newHeight = (jkDKlpj - ITCRqti);
				npFNSKd = JSToodg;
				jkDKlpj = ITCRqti;
				uAcYSRt -= newWidth;
				OasSGKQ -= newHeight;
				keQWGxm -= newWidth;
				RSbyQvs -= newHeight;
				break;
			}

			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.background(cBackgroundColor);
			handlerDrawImageHandles();
			// The drawn size comes from the handle positions plus 10, not from keQWGxm/RSbyQvs.
			// Handles at x 100 and 300 give a width of 210.
			GraphicLayoutBuffer.image(graphicImg, uAcYSRt, OasSGKQ, ImageHandleTR.xpos - ImageHandleTL.xpos + 10,
					ImageHandleBL.ypos - ImageHandleTR.ypos + 10);
			handlerDrawImageHandles();
			GraphicLayoutBuffer.endDraw();
		}

		// The left tool tabs exist only on menu tabs 0 and 1.
		if (NHGHDrj == 0 || NHGHDrj == 1) {
			// Tabs and Tab Contents
			fill(cBorderColor); // dark grey
			rect(0, 80, 125, 60);
			ToolTabs[0].display();
			ToolTabs[1].display();
			ToolTabs[2].display();
			ToolTabs[3].display();
			// Tabs MAIN
			switch (HWckBrk) {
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
				text(UserSequences[OdLeOHY].UserID + "\nID #" + OdLeOHY, 62, 160);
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
				text("Frame Tools:\nFrame " + (pawQInV + 1), 62, 165);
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
		if (DbyKSzp == true) {
			HandleSliders(true);
		}

		switch (NHGHDrj) {
		case 0: // GRAPHIC LAYOUT TOOL
			DisplayFrameButtons();
			// Sequence index 0 means no sequence yet; real sequences start at 1. The break also
			// skips the guide lines and icon tooltips.
			if (OdLeOHY == 0) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Please connect a device or\nload a device file to create a Sequence.", 400, 270);
				textAlign(LEFT);
				break;
			} else if (QqAngLk == 3 || QqAngLk == 6) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Frame is Set as Slide. Edit Variables on Left Side Menu.", 400, 270);
				textAlign(LEFT);
			} else {
				if (UserSequences[OdLeOHY].SeqMode == 5) {
					handlerDrawLinkedBuffer();
				} else {
					image(GraphicLayoutBuffer, 130, 35, GraphicLayoutBuffer.width, GraphicLayoutBuffer.height);
				}
			}

			// Draw gradient guide lines.
			if (GradientDrawInit == true) {
				stroke(255);
				strokeWeight(2);
				switch (RUNCDIY) {
				case 1:
					line(vsnHjlJ, BGmSmzb, JSToodg, ITCRqti);
					// now the cross section
					float maxDistX = dist(vsnHjlJ, 0, JSToodg, 0);
					float maxDistY = dist(0, BGmSmzb, 0, ITCRqti);
					stroke(cBorderColor);
					if (JSToodg > vsnHjlJ) { // greater than
						if (ITCRqti > BGmSmzb) {
							line(vsnHjlJ, BGmSmzb, vsnHjlJ - maxDistX, BGmSmzb - maxDistY);
						} else {
							line(vsnHjlJ, BGmSmzb, vsnHjlJ - maxDistX, BGmSmzb + maxDistY);
						}
					} else { // less than
						if (ITCRqti > BGmSmzb) {
							line(vsnHjlJ, BGmSmzb, vsnHjlJ + maxDistX, BGmSmzb - maxDistY);
						} else {
							line(vsnHjlJ, BGmSmzb, vsnHjlJ + maxDistX, BGmSmzb + maxDistY);
						}
					}
					break;

				case 2:
					line(vsnHjlJ, BGmSmzb, JSToodg, ITCRqti);
					stroke(0);
					// Case 2 draws a segment through the start point perpendicular to the drag
					// line, as long as the drag on each side. A start of (100,100) and a mouse at
					// (130,140) give (140,70) and (60,130).
					X1 = vsnHjlJ + (ITCRqti - BGmSmzb);
					Y1 = BGmSmzb + (vsnHjlJ - JSToodg);
					X2 = vsnHjlJ + (BGmSmzb - ITCRqti);
					Y2 = BGmSmzb + (JSToodg - vsnHjlJ);
					line(X1, Y1, X2, Y2);

					// secondary
					X3 = JSToodg + (ITCRqti - BGmSmzb);
					Y3 = ITCRqti + (vsnHjlJ - JSToodg);
					X4 = JSToodg + (BGmSmzb - ITCRqti);
					Y4 = ITCRqti + (JSToodg - vsnHjlJ);

					break;
				}
				noStroke();
			}

			// Only icons in the selected group show a label: ChanID + 1 in black offset by one
			// pixel, then the 1-based icon number in white. Any exception from an icon is ignored.
			for (int i = 0; i != LFpcykq; i++) {
				try {
					if (PixelIcon[i].over() == true) {
						if (PixelIcon[i].GroupID == kUDsZhB) {
							textSize(14);
							fill(0);
							text(PixelIcon[i].ChanID + 1, JSToodg + 1, ITCRqti + 1);
							fill(255);
							text(i + 1, JSToodg, ITCRqti);
						}
					}
				} catch (Exception e) {
				}
			}

			break;
		case 1: // TIME LINE TOOL
			if (OdLeOHY == 0) {
				textAlign(CENTER);
				fill(cWorkspaceFontColor); // white
				textSize(18);
				text("Please connect a device or\nload a device file to create a Sequence.", 400, 270);
				textAlign(LEFT);
			} else if (UserSequences[OdLeOHY].SeqMode == 5) {
				handlerDrawLinkedBuffer();
			} else if (UserSequences[OdLeOHY].SeqMode == 6) {
				POVModeButton.display();
				for (int i = 0; i != POVOptionButtons.length; i++) {
					POVOptionButtons[i].display();
				}
				image(povButtonsImgs[3], POVOptionButtons[3].xpos, POVOptionButtons[3].ypos);
				image(povButtonsImgs[2], POVOptionButtons[2].xpos, POVOptionButtons[2].ypos);
				image(povButtonsImgs[1], POVOptionButtons[1].xpos, POVOptionButtons[1].ypos);
				image(povButtonsImgs[0], POVOptionButtons[0].xpos, POVOptionButtons[0].ypos);
				textSize(14);
				text(cPOVDescriptionsSecond[UserSequences[OdLeOHY].xpYWHJy] + "\n"
						+ cPOVDescriptions[UserSequences[OdLeOHY].xpYWHJy], 140, 555, 520, 100);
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
				// The visible 670x475 window of the time line starts at the scroll offset Twaljgl.
				TempImgTimeLine = TimeLineBuffer.get(0, Twaljgl, 670, 475);
				image(TempImgTimeLine, 135, 65, TempImgTimeLine.width, TempImgTimeLine.height);
				TimeLineScrollBar.display();
				// SeqFrameAmount + 1 dividers mark both edges of every frame. With 3 frames at a
				// spacing of 100 they sit at x 170, 270, 370 and 470.
				for (int q = 0; q != UserSequences[OdLeOHY].SeqFrameAmount + 1; q++) {
					noStroke();
					fill(255);
					rect(170 + (rNgDWAe * q), 60, 1, 475);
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
			if (FeGFLfX == true) {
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
				pvARDYJ = (float) ((float) EQlXYXO / (ceil((float) cqnPKJN / device.CurrentBlockSize) * device.CurrentBlockSize));
				if (EQlXYXO > 10) {
					// At most 21 segments 12 px apart fit the 260 px bar; the last one spans x 515
					// to 523. Nothing is drawn until more than 10 bytes are sent.
					for (int i = 0; i != parseInt(pvARDYJ * 21); i++) {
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
				// rows up to CpAchvg. The sequence is 1 + i + scroll because index 0 is not a
				// sequence. Out-of-range lookups are swallowed.
				for (int i = 0; i != 7; i++) {
					if (JSToodg >= 656 && JSToodg <= 766 && ITCRqti >= (35 + (5 + i * 80))
							&& ITCRqti <= (105 + (5 + i * 80)) && i <= CpAchvg) {
						textSize(14);
						fill(255);
						text("Length: "
								+ UserSequences[1 + i + IndexScrollBar.Value].Length,
								JSToodg + 1, ITCRqti + 1);
						fill(200, 0, 0);
						text("Length: "
								+ UserSequences[1 + i + IndexScrollBar.Value].Length,
								JSToodg, ITCRqti);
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

			text("Default User Channel Amount: " + eRpUGTn + " out of " + device.Channels,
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
			text("Selected Patch File: " + YsgHIPT, 295, 595);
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
			float tempUsage = (float) XAuyuya / device.DataSpace * 100;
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
		if (NHGHDrj == 0 || NHGHDrj == 1) {
			image(sequencesImg, 675, 0, sequencesImg.width, sequencesImg.height);
		}

		// Index 0 means no overlay menu.
		if (TRnzxcG > 0) {
			fill(cBackgroundColor, 128);// Transiluscent
			rect(0, 0, 800, 600);
			OverlayMenus[TRnzxcG].display();
		}
		if (SjCJolu == true) {
			ColorSelector.display();
		}

		// DISPLAY DRAG LAST
		if (DraggingIndicator == true) {
			DisplayDragIndicator();
		}

		if (TEWljyr == true) {
			// slider values are sent to the device
			if (LiveControlCheckBox[3].Selected == true) { // 16 BIT
				// 16 bit mode sends two bytes per channel, high byte first, e.g. 0x1234 goes out
				// as 0x12 then 0x34. ControlSliders must hold at least eRpUGTn entries.
				ubRLopw = new byte[eRpUGTn * 2];
				int xx = 0;
				for (int i = 0; i != eRpUGTn; i++) {
					ubRLopw[xx] = (byte) ((ControlSliders[i].Value >> 8) & 0xFF); // byte1
					ubRLopw[xx + 1] = (byte) (ControlSliders[i].Value & 0xFF); // byte2
					xx += 2;
				}
			} else { // 8 BIT
				ubRLopw = new byte[eRpUGTn];
				for (int i = 0; i != eRpUGTn; i++) {
					// The cast keeps only the low 8 bits, so a value of 300 is sent as 44.
					ubRLopw[i] = (byte) ControlSliders[i].Value;
				}
			}
			try {
				if (SRCDtuH == 0) { // COM PORT
					myPort.write(ubRLopw);
				} else if (SRCDtuH == 1) { // TCP
					TCPClient.write(ubRLopw);
				}
			} catch (Exception e) {
				AppendLogFile("Port Not Open");
			}
			// The flag is cleared even when the write threw, so a failed send is not retried.
			TEWljyr = false;
		}

		// The counter runs in draw frames, not time. A pending command timeout takes priority; the
		// configuration acknowledge only counts down when no command is pending.
		if (PVQLrdL == true && dpeZScy > 0) {
			dpeZScy--; // happens each loop
			if (dpeZScy == 0) {
				AppendLogFile("Command Request Timed Out");
				// Kill the opened port
				if (SRCDtuH == 0) {
					CloseCOMPort();
				} else if (SRCDtuH == 1) {
					CloseTCP();
				}
				sZsgPif = 6;
				WaitForAckFlag = false;
				FeGFLfX = false;
			}
		} else if (CwpahbX == true && dpeZScy > 0) {
			dpeZScy--;
			if (dpeZScy == 0) {
				CwpahbX = false;
				AppendLogFile("WaitingForConfigAck not Acknowledged");
				sZsgPif = 7;
			}
		}

		if (sZsgPif > 0) {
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
			int tempStrW = parseInt(textWidth(cNotificationText[sZsgPif])) + 20;
			rect(400 - (tempStrW / 2), 250, tempStrW, 80);
			fill(255);
			text(cNotificationText[sZsgPif], 400, 300);
			popStyle();
			rrbCgmQ++;
			// A notification stays up for 30 draw frames, then the index and timer reset together.
			if (rrbCgmQ == 30) {
				sZsgPif = 0;
				rrbCgmQ = 0;
			}
		}

		if (kkoPYKt > 0) {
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
			if (kkoPYKt == 2) {
				text(cConfirmBoxText[kkoPYKt] + UserSequences[jYiMLzJ].UserID + "?",
						290, 250, 220, 100);
			} else {
				text(cConfirmBoxText[kkoPYKt], 290, 250, 220, 100);
			}
			textAlign(LEFT);
			ConfirmButtonYes.display();
			ConfirmButtonNo.display();
		}
		if (Vvscwiq != width || UaCWUTr != height) {

			AppendLogFile("Window Resized to: " + width + " : " + height + " from " + Vvscwiq + " : " + UaCWUTr);
			if (width < 480) {
				width = 480;
				Vvscwiq = width;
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
			UaCWUTr = height;
			Vvscwiq = width;
			SaveSoftwareConfigFile();
			// The new scale takes effect on the next frame; this frame was already drawn with the
			// old one. A width of 1280 gives 1.6.
			PtgOSej = (float) (width / 800.0f);
		}
	}

}
