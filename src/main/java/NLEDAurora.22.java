import java.io.File;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class NLEDAurora extends PApplet{

	float mouseScale;
	int timeLineValue;
	int dataLength;
	int scaledMouseX;
	int scaledMouseY;
	boolean dragging;
	boolean textEntryActive;
	boolean colorSelectionActive;
	boolean controlSliderChanged;
	int activeMenu;
	int[] commandBytes;
	int selectedSequence;
	int activeView;
	int colorMode;
	int sendCounter;
	int totalSendCounter;
	int packetNumber;
	boolean liveControlOpen;
	boolean legacySendPending;
	int pendingAction;
	int commandCode;
	int alternateColorMode;
	boolean tabMenuActive;
	int iconUpdateCount;
	boolean WaitForAckFlag;

	int prevSliderSetNum;

	boolean DraggingIndicator;
	DeviceObj device;
	UserSequenceObj[] UserSequences;
	ColorPickerObj ColorSelector;

	DropDown SequenceModeDD;

	TabButton[] MenuTabs;

	SliderBar TimeLineScrollBar;
	SliderBar IndexScrollBar;
	SliderBar LinkedScrollBar;
	SliderBar SequenceSelectScrollBar;
	SliderBar GradientStepsSlider;
	SliderBar[] ColorSelectorSliders;
	SliderBar[] ControlSliders;
	SliderBar[] StandaloneSliders;
	SliderBar SliderPointer;

	TextField[] TextFields;
	TextField textFieldPtr;
	OverlayMenu[] OverlayMenus;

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
			UserSequences[selectedSequence].SeqMode = 1;
			// Writes SeqFrameAmount + 1 entries, so FrameSpecial must be at least that long. With
			// SeqFrameAmount 3, it writes indexes 0 to 3.
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 10;
			}
			UpdateSequence(selectedSequence);
			break;
		case 1:
			UserSequences[selectedSequence].SeqMode = 2;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 20;
			}
			UserSequences[selectedSequence].StartValues = new int[UserSequences[selectedSequence].DataSize];
			UpdateSequence(selectedSequence);
			break;
		case 2:
			UserSequences[selectedSequence].SeqMode = 3;
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {
				UserSequences[selectedSequence].FrameSpecial[x] = 10;
			}

			// Copies the first pixel's channels across every frame: one channel for colorMode 0,
			// groups of 3 for mode 1, groups of 4 for mode 2. A trailing partial group is left as
			// is. For example, dataLength 10 in mode 1 fills indexes 0 to 8 and leaves 9.
			for (int x = 0; x != UserSequences[selectedSequence].SeqFrameAmount + 1; x++) {

				switch (colorMode) {
				case 0:
					for (int i = 0; i != dataLength; i++) {
						UserSequences[selectedSequence].DataFrames[x][i] = UserSequences[selectedSequence].DataFrames[x][0];
					}
					break;
				case 1:
					for (int i = 0; i < dataLength - 2; i += 3) {
						UserSequences[selectedSequence].DataFrames[x][i] = UserSequences[selectedSequence].DataFrames[x][0];
						UserSequences[selectedSequence].DataFrames[x][i + 1] = UserSequences[selectedSequence].DataFrames[x][1];
						UserSequences[selectedSequence].DataFrames[x][i + 2] = UserSequences[selectedSequence].DataFrames[x][2];
					}
					break;
				case 2:
					for (int i = 0; i < dataLength - 3; i += 4) {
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
			UserSequences[selectedSequence].SeqMode = 4;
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
			if (UserSequences[selectedSequence].SeqMode != 5) {
				UserSequences[selectedSequence].SeqFrameAmount = 0;
				UserSequences[selectedSequence].DataFrameAmount = 0;
				UserSequences[selectedSequence].DataFrameVar = new int[512];
				UserSequences[selectedSequence].SpecialFrameVar = new int[512];
				UserSequences[selectedSequence].SlideValues = new int[256];
				UserSequences[selectedSequence].SpeedValues = new int[256];
				UserSequences[selectedSequence].DataFrames = new int[256][512];
			}
			UserSequences[selectedSequence].SeqMode = 5;
			UserSequences[selectedSequence].FrameSpecial = new int[256];
			UserSequences[selectedSequence].StartValues = new int[512];
			UpdateSequence(selectedSequence);
			break;

		case 5:
			if (device.BasicVersion > 0) {
				return;
			}
			UserSequences[selectedSequence].SeqMode = 6;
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
		scaledMouseX = round(mouseX / mouseScale);
		scaledMouseY = round(mouseY / mouseScale);
		if (bMoveEnable) {
			SliderPointer.move(scaledMouseX, scaledMouseY);
		}
		SliderPointer.display();
		switch (SliderPointer.SetNumber) {
		case 0:
			timeLineValue = TimeLineScrollBar.Value;
			break;
		case 1:
			int holdPixelType = colorMode;
			// In view 2 with menu 1, the sliders follow alternateColorMode instead of colorMode.
			if ((activeView == 2) && (activeMenu == 1)) {
				holdPixelType = alternateColorMode;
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
			controlSliderChanged = true;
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
				// The slider is held at device.Channels, and the change is left to pendingAction
				// 13.
				SliderPointer.Value = device.Channels;
				pendingAction = 13;
			} else {
				TextFields[11].Label = "" + parseInt(SliderPointer.Value);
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
		if (textEntryActive == true) {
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
				textEntryActive = false;
				textFieldPtr.Label = textFieldPtr.Label.replaceAll("[^\\x00-\\x7f]", "");
				textFieldPtr.Selected = false;
				// Calls the sketch method named by txtfCallback, after the field is deselected and
				// non-ASCII characters are stripped.
				method(textFieldPtr.txtfCallback);
				return;
			}

		} else if (((key == '\n') || (key == '\r')) && (tabMenuActive)) {
			tabMenuActive = false;
			MenuTabs[0].refresh();
			return;
		} else if (((key == '\n') || (key == '\r')) && (colorSelectionActive)) {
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
				pendingAction = 3;
			}
			if (key == 'm') {
				commandCode = 123;
				commandBytes[0] = 0;
				commandBytes[1] = 0;
				commandBytes[2] = 0;
				commandBytes[3] = 0;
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
				colorSelectionActive = false;
			}
		}
	}

	public void mouseReleased() {
		if (dragging) {
			AppendLogFile("Done dragging #:" + SliderPointer.SetNumber);
			// A value not used as a set number here, so the next HandleSliders call logs the set
			// number again.
			prevSliderSetNum = 1000;
		}
		if (tabMenuActive) {
			// Icon layout updates are deferred until the mouse is released, and happen only if any
			// were counted.
			if (iconUpdateCount > 0) {
				iconUpdateCount = 0;
				GraphicLayoutUpdateIcons();
			}
		}
		dragging = false;
		DraggingIndicator = false;
	}

	public void mouseWheel(MouseEvent event) {
		scaledMouseX = round(mouseX / mouseScale);
		scaledMouseY = round(mouseY / mouseScale);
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
			switch (activeView) { // view mode
			case 0:

				if (scaledMouseX >= 135 && scaledMouseX <= 800 && scaledMouseY >= 65 && scaledMouseY <= 540) {
					if (UserSequences[selectedSequence].SeqMode == 5) {
						LinkedScrollBar.setValue(parseInt(LinkedScrollBar.Value + e));
					}
				}
				break;
			case 1:

				if (scaledMouseX >= 135 && scaledMouseX <= 800 && scaledMouseY >= 65 && scaledMouseY <= 540) {
					if (UserSequences[selectedSequence].SeqMode == 5) {
						LinkedScrollBar.setValue(parseInt(LinkedScrollBar.Value + e));
					} else {
						// Each wheel notch moves the timeline by 60. A count of 1 adds 60.
						TimeLineScrollBar.setValue(parseInt(TimeLineScrollBar.Value + (30 * (e * 2))));
					}
					timeLineValue = TimeLineScrollBar.Value;
				}
				break;
			case 2:
				if (scaledMouseX >= 596 && scaledMouseX <= 800 && scaledMouseY >= 35 && scaledMouseY <= 600) {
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
		sendCounter++;
		totalSendCounter++;
		// Only hardware 44, or hardware 43 with firmware revision 5 or later, gets block/ACK
		// pacing. Every other device just pauses 10 ms after each EraseBlockSize sends.
		if ((device.HardwareID == 44) || ((device.HardwareID == 43) && (device.FirmwareRevision >= 5))) {
			if (sendCounter == device.CurrentBlockSize) {
				AppendLogFile("Waiting for ACK, SendCounter: " + sendCounter);
				sendCounter = 0;

				// Blocks until the flag is set true elsewhere, and it has no timeout. The flag is
				// cleared again right after, so each ACK releases exactly one block.
				while (WaitForAckFlag != true) {
					delay(1);
				}
				WaitForAckFlag = false;
				AppendLogFile("ACK RECEIVED FOR PACKET# " + packetNumber);
				packetNumber++;
			} else {
				delay(2);
			}
		} else {
			if (sendCounter >= device.EraseBlockSize) {
				delay(10);
				sendCounter = 0;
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
		legacySendPending = false;
	}

}
