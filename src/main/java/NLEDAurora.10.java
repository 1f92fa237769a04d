import java.io.File;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

public class NLEDAurora extends PApplet {

	//Save File Specific
	int shapeType;

	int channelCount;
	int highlightedSeq;
	int[] indexSeqs;
	int indexSeqCount;
	int userSeqCount;
	int totalLength;
	boolean deviceLoaded;
	
	int reconnectDelay;

	// Device Specific
	int[] ledRowMap;
	int[] ledColMap;
	int checkedShapeMode; // Index value corresponds to the software checkboxes
	boolean graphicLayoutEnabled;
	int headerParamA;
	int headerParamB;
	int headerParamC;
	int headerParamD;

	String graphicImgFilePath;

	//Saved Graphical Info
	int LEDsPerChan; 
	PImage graphicImg;

	PGraphics GraphicLayoutBuffer;

	//Objects
	DeviceObj device;
	UserSequenceObj[] UserSequences;

	DropDown ShapeOptionsDD;
	SliderBar IndexScrollBar;
	SliderBar UserChannelsSlider;
	
	

	CheckBox[] SoftwareCheckBox;
	CheckBox IconLayoutAdvancedMode;
	LEDgraphic[] PixelIcon;

	int[] HoldChanSz;
	int[] HoldFullSz;
	int[][] HoldDataFrames;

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
			reconnectDelay = 10;
		}
		// This is set on both paths so that LoadDeviceFile below uses the saved hardware ID.
		device.HardwareID = PApplet.parseInt(tokens[4]);
		if (deviceLoaded == false) {
			LoadDeviceFile();
		}
		channelCount = PApplet.parseInt(tokens[5]);
		UserChannelsSlider.Value = channelCount;
		LEDsPerChan = PApplet.parseInt(tokens[7]);
		shapeType = PApplet.parseInt(tokens[8]);
		// shapeType counts from 1 and the dropdown counts from 0.
		ShapeOptionsDD.SelStr = shapeType - 1;
		checkedShapeMode = PApplet.parseInt(tokens[9]);
		SoftwareCheckBox[0].Selected = false;
		SoftwareCheckBox[1].Selected = false;
		SoftwareCheckBox[2].Selected = false;
		// Only boxes 0 to 2 are cleared, so checkedShapeMode must be between 0 and 2.
		SoftwareCheckBox[checkedShapeMode].Selected = true;

		userSeqCount = PApplet.parseInt(tokens[10]);

		// A missing token 11 throws here, and the default image is used.
		try{
			AppendLogFile("Using Graphic: " + tokens[11]); // graphic export name
			graphicImgFilePath = tokens[11];   // shape image name
			graphicImg = loadImage(graphicImgFilePath);
			graphicLayoutEnabled = true;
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

			graphicLayoutEnabled = PApplet.parseBoolean(tokens[14]);// Is Graphic
			headerParamA = PApplet.parseInt(tokens[15]);
			headerParamB = PApplet.parseInt(tokens[16]);
			headerParamC = PApplet.parseInt(tokens[17]);
			headerParamD = PApplet.parseInt(tokens[18]);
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
			if(UserSequences[seqIndex].SeqMode == 6){
				try{
					// The low byte holds povSelect and the higher bits hold POVUsageMode. For
					// example, 515 gives povSelect 3 and mode 2.
					UserSequences[seqIndex].povSelect = PApplet.parseInt(tokens[9]) & 0xFF; 
					UserSequences[seqIndex].POVUsageMode = PApplet.parseInt(tokens[9]) >> 8; 
				}catch(Exception e){
					UserSequences[seqIndex].povSelect = 0;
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
			if (UserSequences[seqIndex].SeqMode == 5) {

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
				if (UserSequences[seqIndex].SeqMode == 2 || UserSequences[seqIndex].SeqMode == 4) {
					
					lineIndex++;
					tokens = split(loads[lineIndex], '\t');
					for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount + 1; i++) { // start at index 1 to compensate for the non data index
						UserSequences[seqIndex].SlideValues[i] = PApplet.parseInt(tokens[i + 1]);
					}
				}

				// Speed values
				if (UserSequences[seqIndex].SeqMode == 4) {
					lineIndex++;
					tokens = split(loads[lineIndex], '\t');
					for (int i = 0; i != UserSequences[seqIndex].SeqFrameAmount + 1; i++) { // start at index 1 to compensate for the non data index
						UserSequences[seqIndex].SpeedValues[i] = PApplet.parseInt(tokens[i + 1]);
					}
				}

				// DATA FRAMES
				if (UserSequences[seqIndex].SeqMode == 3) { 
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
				} else if (UserSequences[seqIndex].SeqMode == 4 || UserSequences[seqIndex].SeqMode == 2) {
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
		indexSeqCount = 0;
		for (int q = 0; q != 32; q++) {
			indexSeqs[q] = PApplet.parseInt(tokens[q + 1]);
			if (indexSeqs[q] != 255) {
				if (indexSeqs[q] == 1001 || indexSeqs[q] == 1000) {

				} else {
					totalLength = totalLength + UserSequences[indexSeqs[q]].Length;
				}
				indexSeqCount++;
			}
		}
		// The result is one less than the number of used slots, and -1 when the index is empty.
		indexSeqCount--;
		IndexScrollBar.Value = 0;
		//Graphics Mapping Array
		if(shapeType == 5 || shapeType ==6){
			lineIndex++;
			tokens = split(loads[lineIndex],'\t');
			ledRowMap = new int[LEDsPerChan*channelCount];
			ledColMap = new int[LEDsPerChan*channelCount];
			for(int q = 0; q !=LEDsPerChan*channelCount;q++){
				ledRowMap[q] = PApplet.parseInt(tokens[q+1]);
			}
			lineIndex++;
			tokens = split(loads[lineIndex],'\t');
			for(int q = 0; q !=LEDsPerChan*channelCount;q++){
				ledColMap[q] = PApplet.parseInt(tokens[q+1]);
			}
		}

		if (userSeqCount > 0) {
			highlightedSeq = 1;
			UserSequences[highlightedSeq].Highlighted = true;
			LoadSequence();
		}

		DrawUserSeqIconBuffer(9999);
		DrawIndexScrollArea();

		GraphicLayoutBuild(0);

		// Files without a group line end up in the outer catch. A token that cannot be read gives
		// 0. The byte cast keeps only the low 8 bits.
		try {
			lineIndex++;
			tokens = split(loads[lineIndex], '\t');
			for(int q = 0; q!=LEDsPerChan*channelCount;q++){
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
}
