import processing.core.PApplet;

/**
 * Sketch holding the hardware-settings screen: module tiles, their controls and the tile layout
 * state.
 */
public class NLEDAurora extends PApplet {

	final int cBorderColor = color(190);
	int pointerX;
	int pointerY;
	SpecHWModules[] InputModule;

	//VARIABLES FOR MODULE PLACEMENT
	int modulePlaceX; //GLOBAL VARIABLE TO COORDINATE MODULE PLACEMENT
	int modulePlaceY; // GLOABAL VARIABLE FOR Y COORDINATE PLACEMENT
	int deadAreaX; //LEFT BITE OF DEAD AREA IN CASE OF OVERFLOW (X)
	int deadAreaY; // LEFT BITE OF DEAD AREA IN CASE OF OVERFLOW (Y)
	int deadAreaSize; // LEFT BITE OF DEAD AREA IN CASE OF OVERFLOW (SIZE)

	DeviceObj device;

  DropDown DMXModesDD;
	DropDown PixelChipsetDD;
	/**
	 * Chipset names whose order must match cPixelChipsetColorID; both arrays hold 13 entries.
	 */
	final String[] cPixelChipsetStrings = {
		"DEFAULT",
		"WS2801",
		"WS2811",
		"WS2812",
		"WS2812B",
		"LPD1886",
		"LPD6803",
		"LPD8806",
		"TM1803",
		"TM1814",
		"APA102",
		"APA104",
		"SK6812"
	};
	/**
	 * Color order shown for the chipset at the same index in cPixelChipsetStrings.
	 */
	final String[] cPixelChipsetColorID = {
		"varies / unknown",
		"varies / R>G>B",
		"varies",
		"G>R>B",
		"G>R>B",
		"TEST",
		"TEST",
		"TEST",
		"varies / G>B>R",
		"TEST",
		"B>G>R",
		"TEST",
		"G>R>B>W"
	};

	DropDown BaudRateDD;
	DropDown LEDModeDD;
	DropDown DropDownPointer;
	DropDown DisplayModeDD;
	DropDown AutoDetectDD;
	DropDown MasterModeDD;
	DropDown HardwareColSwapDD;
	DropDown AccMeterAutoModeDD;
	DropDown AccMeterTapDD;
	DropDown PowerDownTimeOutDD;
	DropDown StandAloneADD;
	DropDown PWMFreqADD;

	Button[] HardwareButtons; //FLASH, IDENTIFY, etc
	CheckBox[] FrameCheckBoxes;
	CheckBox[] HardwareCheckBox;
	TextField[] TextFields;

	//~~~~~~~~HelperFunction~~~~~~~~
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public void FuncRecommendColorShift() {
		for ( int i = 0; i <= PixelChipsetDD.numStrs + 1; i++ ) {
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
			if ( pointerX >= xpos && pointerX <= xpos + bWidth && pointerY >= ypos && pointerY <= ypos + bHeight ) {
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

}
