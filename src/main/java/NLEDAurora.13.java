import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet {

  // Global Variables
  // Colors
  final int cColButtonsBG = color(43, 55, 144);
  final int cColButtonsHL = color(204, 0, 0);
  final int cColButtonsOut = color(255);

  final int cBackgroundColor = color(65);                // Gray
  final int cStrokeColor = color(200);                   // Light Gray (Timeline Stroke)
  final int cScrollBoxColor = color(100);                // Gray (Index Scoll Group Box
  final int cPurpleColor = color(90, 0, 255);            // Purple-ish

  // Sequence Variables
  int selectedSequence;
  int selectedFrame;
  int totalColorChannels;
  int channelStride;                 // number of steps to increase when iterating though totalColorChannels based on colorMode (for when RGB to increment by three when incrementing).  This also allows RGBW mode to use the same iteration loops and just do it large jumps.
  int colorMode;                     // current Color Mode 0=Single Channel 1=RGB 2=RGBW
  int[] sequenceOrder;               // Temp Array for UserSequence Order.

  int lastSequenceIndex;             // Last Sequence ID. 
  int totalLength;                   // Total Length of Frames of Aurora Sequence Specified.
  int frameWidth;                    // Width of time between frames.

  // Fonts & Strings
  PFont fNormal;                     // Normal Font for Basic Text
  PFont fDigital;                    // Digital "7 Segment" Font for Numbers

  // Operation Classes & Objects
  PGraphics TimeLineBuffer;          // TimeLine Tool Screen Graphics Buffer.
  PGraphics ConnectionScrollBuffer;
  PGraphics[] PreviewBuffer;
  DeviceObj device;                  // Aurora or Basic Object
  UserSequenceObj[] UserSequences;

  // GUI Objects
  TLButton[] TimeLineLabelButtons;   // Array of TimeLine Label Button Objects, one per color channel
  TLTriangle[] TLStartIndicators;    // Array of the Inidicators Holding the Start Vales
  Button[] TimeLineFrameButtons;     // Array of the Clickable Frame Number Buttons

  Button DMXSequenceIcon;            // Place holder Button for when there is a DMX Sequence
  Button SerialSequenceIcon;         // PLace holder Button for where the "Serial" button would go
  SliderBar IndexScrollBar;          // Slider Bar for scrolling though the Index
  SliderBar LinkedScrollBar;         // Slider Bar for scrolling though Linked Frames
  CheckBox[] LinkedCheckBox;         // Array of check Boxes for Auto and Forward Link Selection.

  public void DrawTimeLineBuffer() {

    AppendLogFile("DrawTimeLineBuffer() - TotalColorChannels: " +  totalColorChannels + " Sequence#: " + selectedSequence);

    if (UserSequences[selectedSequence].SeqMode == 5) {    // If it's a linked mode then Init linked Buffer and return.
      InitLinkedBuffer();
      return;
    }
    if (UserSequences[selectedSequence].SeqMode == 6) {    // If it's a POV Mode sequence than Draw POV Buffer.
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
    if (UserSequences[selectedSequence].SeqMode == 4) {
      tempA = 600 / (UserSequences[selectedSequence].DataFrameAmount + 1);
    }

    //================================================= Generate the "timeline" buttons
    int qTemp = 0;
    TimeLineFrameButtons = new Button[UserSequences[selectedSequence].SeqFrameAmount + 1];
    for (int q = 0; q != (UserSequences[selectedSequence].SeqFrameAmount + 1); q++ ) {
      if (q == selectedFrame) {
        TempFlag = true;
      } else {
        TempFlag = false;
      }
      if (UserSequences[selectedSequence].SeqMode == 4 && UserSequences[selectedSequence].FrameSpecial[q] > 29 && UserSequences[selectedSequence].FrameSpecial[q] < 90) {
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
      if (UserSequences[selectedSequence].SeqMode == 3 && i != 0) {
        TimeLineBuffer.image(PreviewBuffer[0], 35, 5 + (i * 30), 600, 20);
      } else {                                                        // Else create PreviewImage and 
        PreviewBuffer[i] = createGraphics(600, 20);        // Create Preview PGraphics
        GenerateSeqPreview(PreviewBuffer[i], i, selectedSequence);
        TimeLineBuffer.image(PreviewBuffer[i], 35, 5 + (i * 30), 600, 20);
      }
    // ================================================= Place the RGB(W) Start Indicators
      if (UserSequences[selectedSequence].SeqMode != 2) {        // Only Draw the Indicators if it's not in PIR Mode.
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
          UserSequences[selectedSequence].StartValError = true;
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
    AppendLogFile("DrawIndexScrollArea() " + lastSequenceIndex);
    // Calculate the total length
    for (int i=1; i != UserSequences.length; i++) {// Calculate the seq length s
      MeasurecqnPKJN(i);
      UserSequences[i].IndexID = 0; // Set the IndexID for all back to zero and only listed UserSequence will be updated.
    }

    totalLength = 0;

    // Populate The "Sequence Index", skipping empty, DMX and Serial entries
    for (int q = 0; q != 32; q++) {
      // 255 marks an empty slot, 1000 DMX and 1001 Serial; only real sequences count toward memory
      // use. IndexID is 1-based.
      if (sequenceOrder[q] != 255 && sequenceOrder[q] != 1001 && sequenceOrder[q] != 1000) {
        totalLength += UserSequences[sequenceOrder[q]].Length;
        UserSequences[sequenceOrder[q]].IndexID = q+1;
      }
    }

    // For the ScrollScreen Make it 80 pixels (height) for each sequence.
    if (420 < (lastSequenceIndex * 80)) {                                // If it's in a state where it should have a scroll bar then make the buffer tall enough for all sequences
      if ((lastSequenceIndex) == 31) {
        ConnectionScrollBuffer =  createGraphics(180, (lastSequenceIndex + 1) * 80);
        IndexScrollBar.Maximum = lastSequenceIndex - 6;
      } else {

        if (device.BasicVersion != 0 && (device.BasicMaxSequences == (lastSequenceIndex + 1)) ) {
          ConnectionScrollBuffer =  createGraphics(180, (lastSequenceIndex + 1) * 80);
          IndexScrollBar.Maximum = lastSequenceIndex - 6;
        } else {
          ConnectionScrollBuffer =  createGraphics(180, (lastSequenceIndex + 2) * 80);
          IndexScrollBar.Maximum = lastSequenceIndex - 5;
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
    for (int i=0; i != lastSequenceIndex + 2; i++) {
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
        if ( sequenceOrder[i] < 256) {
          UserSequences[sequenceOrder[i]].displayIconB(60, 5+(i * 80));
        } else if (sequenceOrder[i] == 1000) {
          DMXSequenceIcon.displayIconB(60, 5+(i * 80));
        } else if (sequenceOrder[i] == 1001) {
          SerialSequenceIcon.displayIconB(60, 5+(i * 80));
        }
      }  
      catch(Exception e) {  // if outside the scope of sequences
        AppendLogFile("Exception Occured in DrawIndexScrollArea()");
        // Add box is skipped, and the loop ends, for row 33 or a Basic device whose limit of 8 or
        // fewer sequences is already reached.
        if ((device.BasicVersion == 0 || device.BasicMaxSequences > 8 || lastSequenceIndex < 7) && i != 32) { // 32 because that's where max'd out (0-31 ID'd Squences = 32 sequences)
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
    // Five frames are visible at once, e.g. 12 frames (SeqFrameAmount 11) gives a maximum of 7;
    // anything below 1 is clamped to 0.
    LinkedScrollBar.Maximum = UserSequences[selectedSequence].SeqFrameAmount + 1 - 5;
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
}
