import processing.core.PApplet;

/**
 * Processing sketch holding the editor state. The handlers here read and write these fields
 * directly, so each field's meaning is set by how the handlers use it.
 */
public class NLEDAurora extends PApplet{

	//class variables 
	final String[] cConfirmBoxText;

	int confirmedChannelAmt;
	boolean applyFlag;
	boolean liveDataChanged;
	int pendingSeqIndex;
	boolean forceUploadFlag;
	int liveConMode;
	int[] selectedRgbw;
	int[][] paletteColors;
	int paletteWriteIndex;
	int selectedSeqIndex;
	int selectedFrameIndex;
	int editMode;
	int selectedLedIndex;
	int ledCount;
	int channelsPerLed;
	int colorChannelMode;
	int[] frameDirtyFlags;
	int redrawState;
	int popupTimer;
	int popupFrameCount;
	int confirmBoxId;
	int commandValue;
	int slidersPerControl;
	int liveDataType;
	int mergeIconCount;
	int groupIconCount;
	int activeIconIndex;
	byte FunctionGroupIDNum;
	int PaintRectID;
	boolean paintPickMode;
	
	//package class instances
	DeviceObj device;
	UserSequenceObj[] UserSequences;
	ColorPickerObj ColorSelector;			
	TabButton[] MenuTabs;
	ColorRect[] GradientRects,ControlRects,PaintRects;
	Button[] SoftwareButtons;
	Button ConfirmButtonYes,ConfirmButtonNo,GraphicFuncPaintButton;
	SliderBar IndexScrollBar, SliderPointer;
	SliderBar[] ColorSelectorSliders, ControlSliders;
	TextField[] TextFields;
	LEDgraphic[] PixelIcon;			
	
	/**
	 * Always returns true. With paint off, the chosen color goes into sequence data, live sliders
	 * or the palette. With paint on, it only fills the selected paint swatch.
	 */
	public boolean ApplyColorSelection() {
		// selectedLedIndex below 10000 packs frame and LED together, with tempVar as the stride.
		// For example, SeqFrameAmount 9 gives tempVar 10, so index 23 means frame 3 (23%10) and
		// LED 2 (23/10), whose channels start at 2*channelsPerLed.
		int tempVar = UserSequences[selectedSeqIndex].SeqFrameAmount + 1;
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
			
		// Live control writes to the control sliders instead of the sequence. slidersPerControl is
		// the stride per LED. liveDataType picks white only (0), RGB (1) or RGBW (2).
		if (editMode == 2 && liveConMode == 1){
			AppendLogFile("LiveConDataType: "+liveDataType);
			switch (liveDataType){
			case 0:
				ControlSliders[selectedLedIndex*slidersPerControl].Value = ColorSelectorSliders[3].Value;
				break;
			case 1:
				ControlSliders[selectedLedIndex*slidersPerControl].Value = ColorSelectorSliders[0].Value;
				ControlSliders[selectedLedIndex*slidersPerControl+1].Value = ColorSelectorSliders[1].Value;
				ControlSliders[selectedLedIndex*slidersPerControl+2].Value = ColorSelectorSliders[2].Value;
				break;
			case 2:
				ControlSliders[selectedLedIndex*slidersPerControl].Value = ColorSelectorSliders[0].Value;
				ControlSliders[selectedLedIndex*slidersPerControl+1].Value = ColorSelectorSliders[1].Value;
				ControlSliders[selectedLedIndex*slidersPerControl+2].Value = ColorSelectorSliders[2].Value;
				ControlSliders[selectedLedIndex*slidersPerControl+3].Value = ColorSelectorSliders[3].Value;
				break;
			}
			ControlRects[selectedLedIndex].Red = ColorSelectorSliders[0].Value;
			ControlRects[selectedLedIndex].Green = ColorSelectorSliders[1].Value;
			ControlRects[selectedLedIndex].Blue = ColorSelectorSliders[2].Value;
			ControlRects[selectedLedIndex].White = ColorSelectorSliders[3].Value;
			liveDataChanged = true;
		
		}else{
			
			// Sentinel values: 10000 means apply to every LED in the current frame, and anything
			// above it means a group. Gradient sequences (SeqMode 3) always take the whole-frame
			// path.
			if (selectedLedIndex < 10000 && UserSequences[selectedSeqIndex].SeqMode != 3){
				AppendLogFile("Filling Color Normally");
				
				// colorChannelMode picks which sliders are stored. 0 writes only white into the
				// LED's first channel, 1 writes RGB and 2 writes RGBW. The other modes leave the
				// data untouched.
				switch(colorChannelMode) {
				
				case 0:
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed] = ColorSelectorSliders[3].Value;
					break;
				case 1:
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed] = ColorSelectorSliders[0].Value;
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed+1] = ColorSelectorSliders[1].Value;
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed+2] = ColorSelectorSliders[2].Value;
					break;
				case 2:
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed] = ColorSelectorSliders[0].Value;
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed+1] = ColorSelectorSliders[1].Value;
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed+2] = ColorSelectorSliders[2].Value;
					UserSequences[selectedSeqIndex].DataFrames[selectedLedIndex%tempVar][selectedLedIndex/tempVar*channelsPerLed+3] = ColorSelectorSliders[3].Value;										
					break;					
				}
				PixelIcon[activeIconIndex].display();			
			}
			else { //apply all has been selected or applied to entire group
				int tempValue = 0;
				if (selectedLedIndex > 10000) {
					// Group numbers are offset by 10001. For example, 10003 selects group 2.
					tempValue = selectedLedIndex - 10001;
					 AppendLogFile("Run Apply to Group");
					 // Only the first groupIconCount icons are checked for group membership.
					 for (int q = 0; q != groupIconCount; q++) {
						 if (PixelIcon[q].GroupID == tempValue) {
							 AppendLogFile(new StringBuilder("LED Icon ").append(q).append(" is in group ").append(tempValue).toString());
							 switch(colorChannelMode) {	//check RGB versus RGBW
							 case 0: //W
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[3].Value;
								 break;
							 case 1:		
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[0].Value;
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+1] = ColorSelectorSliders[1].Value;
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+2] = ColorSelectorSliders[2].Value;
								 break;
							 case 2: //RGBW 
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[0].Value;
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+1] = ColorSelectorSliders[1].Value;
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+2] = ColorSelectorSliders[2].Value;
								 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+3] = ColorSelectorSliders[3].Value;										
								 break;				
							 }
						 }	 
					 }	 
				}
				
				else { //apply to all has been selected
					AppendLogFile("Run Apply All");
					for (int q = 0; q != ledCount; q++) {
						 switch(colorChannelMode) {	//check RGB versus RGBW
						 case 0: //W
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[3].Value;
							 break;
						 case 1:		
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[0].Value;
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+1] = ColorSelectorSliders[1].Value;
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+2] = ColorSelectorSliders[2].Value;
							 break;
						 case 2: //RGBW 
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed] = ColorSelectorSliders[0].Value;
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+1] = ColorSelectorSliders[1].Value;
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+2] = ColorSelectorSliders[2].Value;
							 UserSequences[selectedSeqIndex].DataFrames[selectedFrameIndex][q*channelsPerLed+3] = ColorSelectorSliders[3].Value;										
							 break;				
						 }	
					 }	
				}
				
				// For gradients, the frame's rectangle is recolored too, so the gradient menu
				// rebuilt below shows the new color.
				if (UserSequences[selectedSeqIndex].SeqMode == 3) {  //update gradient rectangle colors
					GradientRects[selectedFrameIndex].Red = ColorSelectorSliders[0].Value;
					GradientRects[selectedFrameIndex].Green = ColorSelectorSliders[1].Value;
					GradientRects[selectedFrameIndex].Blue = ColorSelectorSliders[2].Value;
					GradientRects[selectedFrameIndex].White = ColorSelectorSliders[3].Value;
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
		switch(editMode){							 				
		case 0: //config mode
			// The single-LED path redraws just that LED's channel buffer, using the same
			// index/tempVar decoding as above.
			if (selectedLedIndex < 10000 && UserSequences[selectedSeqIndex].SeqMode != 3){			
				UpdateColorChannelBuffer(selectedLedIndex/tempVar);
			}							
			else{  //group mode	
				MenuTabs[0].refresh();
				MenuTabs[1].refresh();
			}			
			break;		
		case 1: //seq edit mode
			if (selectedLedIndex == 10000 || UserSequences[selectedSeqIndex].SeqMode == 3){  //gradient mode
				BuildGradientMenu();						
				DrawTimeLineBuffer();
			}
			else{ 
				UpdateColorChannelBuffer(selectedLedIndex/tempVar);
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
		
		if (popupTimer > 0){ //disallow any other button activities when counting down
			// A press during a popup is swallowed. Once more than 5 popup frames have passed, the
			// press also ends the popup.
			if (popupFrameCount > 5)
				popupTimer=0;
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
					for (int q = 0; q!= frameDirtyFlags.length; q++)
						frameDirtyFlags[q]=255;
					redrawState = 1;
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
						confirmedChannelAmt = parseInt(TextFields[11].Label);
						// The stored amount and the field never go above device.Channels.
						if (confirmedChannelAmt > device.Channels){
							confirmedChannelAmt = device.Channels;
							TextFields[11].Label = confirmedChannelAmt+"";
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
						popupTimer = 13;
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
					commandValue = 140;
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
							for (int i=0; i!=mergeIconCount; i++) {
								PixelIcon[i].GroupID = FunctionGroupIDNum; //make all Icons one group
							}	
					}
					catch(Exception e){
						AppendLogFile("Couldn't merge all Icons");
					}
					break;
				
				case 15: //clear group 
					try{
						for (int i=0; i!=mergeIconCount; i++) {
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
					TextFields[11].Label = confirmedChannelAmt + "";
					break;
				case 7:		 
					// Declining this box still moves to the pending sequence. The old icon is
					// redrawn without its highlight, the editor switches to sequence edit mode and
					// the sequence is loaded.
					UserSequences[selectedSeqIndex].Highlighted = false;
					 //Redraw old selected icon
					DrawUserSeqIconBuffer(selectedSeqIndex);
					//select new sequence based on user index press
					selectedSeqIndex = pendingSeqIndex;					
					UserSequences[selectedSeqIndex].Highlighted = true;
					 //Redraw new selected icon
					DrawUserSeqIconBuffer(selectedSeqIndex);
					MenuTabs[editMode].Selected = false;
					editMode = 1;
					MenuTabs[editMode].Selected = true;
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
