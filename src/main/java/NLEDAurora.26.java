import processing.core.PApplet;

public class NLEDAurora extends PApplet {
	// Global Variables
	final int cColButtonsBG 		= color(43, 55, 144);
	final int cColButtonsHL 		= color(204, 0, 0);
	final int cColButtonsOut 		= color(255);
	final int cBackgroundColor		= color(65);
	final int cBorderColor			= color(190);
	final int cOverlayFontColor		= color(0);
	final int cWorkspaceFont		= color(255);
		
	// Method names passed to the text fields of TextFieldObject
	final String[] cTextFieldMethods;

	// User Control Variables
	int pointerX, pointerY;
	int overlayState;
	
	// Overlay(4) title
	String 		sequenceTitle;
		
	int controlRectCount;
	int SequenceScrollVar;
	UserSequenceObj[] UserSequences;
	
	// Overlay(3) Objects
	DropDown StandAloneDD;
		
	ColorRect[] ControlRects;
		
	Button[] StandaloneButtons;
	
	// Overlay(1,2) Objects
	Button LiveControlClose;
	Button LiveControlToggle;
	
	// Overlay(4,5) Objects
	Button DMXSequenceIcon;
	Button SerialSequenceIcon;
	
	// Overlay(3)
	Button StandAloneClose;
	
	Button SequenceSelectAdd;
	
	// Overlay(4)
	Button SequenceSelectClose;
	SliderBar SequenceSelectScrollBar;
		
	// Overlay(2)
	SliderBar[] ControlSliders;
		
	// Overlay(3)
	SliderBar[] StandaloneSliders;
		
	CheckBox[] LiveControlCheckBox;
	CheckBox[] StandaloneCheckBox;
		
	TextField[] TextFields;
	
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
			if(pointerX >= xpos && pointerX <= xpos + (Size*4+10) && pointerY >= ypos && pointerY <= ypos + Size) {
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
	
	Button[] ObjButtonPlus;
	Button[] ObjButtonMinus;
	TextField[] ObjTextField;
	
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
			if(pointerX >= xpos && pointerX <= xpos + (Size*4+10) && pointerY >= ypos && pointerY <= ypos + Size) {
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
	
	Button[] LObjButtonPlus;
	Button[] LObjButtonMinus;
	TextField[] LObjTextField;

	// Objects
	OverlayMenu[] OverlayMenus;
	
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
				text(sequenceTitle, xpos+20, ypos+30);
				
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
					if((DMXSequenceIcon.Status == 0 && overlayState == 4) || overlayState == 5) DMXSequenceIcon.displaySq();
					if((SerialSequenceIcon.Status == 0 && overlayState == 4) || overlayState == 5) SerialSequenceIcon.displaySq();
				}
				
				break;
			}
		}		
				
		public boolean over() {
			// Bounds are inclusive on all four edges.
			if(pointerX >= xpos && pointerX <= xpos + Width && pointerY >= ypos && pointerY <= ypos + Height) {
				return true;
			}
			return false;
		}
	}

}
