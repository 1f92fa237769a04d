import processing.core.PApplet;
import processing.core.PGraphics;

//    txtHandleColorPickerFields()
//    txtHandleFrameSpeed()
//    txtHandleChannels()
//    txtHandlePixelIcon()
//    txtHandleGenericNumber()
//    txtHandleSequenceIntensity()
//    txtLinkedIteration()
//    txtHandleeRpUGTn()
//    txtHandleSeqSpeed()
//    txtHandleSlideValue()
//    txtHandleUserIDField()
//    txtHandleLiveControlAddress()
//    txtHandleLiveControlValue()

public class NLEDAurora extends PApplet {

//******************************************************************************************

  final int cColorNLEDBlue = color(42,172,227);                      // NLED Aurora Blue used for UI
  final int cColButtonsHL = color(204,0,0);                          // Highlighted color
  final int cBorderColor = color(190);                               // Border/Button inactive color

// These appear on the screen. Make sure they have enough padding (alphabetic characters take ~8 pixels)

  final String cModeString[] = {"Stall","Fade","Instant","Gradient","Combo","Linked","POV","DMX","Serial","USB"};
  /**
   * Indexed by DataType, so DataType must be 0 to 2. cModeString is indexed by SeqMode, which must
   * be 0 to 9.
   */
  final String cPixelIDStr[] = {"Single","RGB","RGBW"};

  int mouseXPos;                                             // Stores current mouse X position
  int mouseYPos;                                             // Stores current mouse Y position
  boolean liveValueChanged;                                  // Set when a live control value has been changed
  
//******************************************************************************************

  ColorPickerObj ColorSelector;
  TabButton MenuTabs[];  
  UserSequenceObj UserSequences[];
  Button DMXSequenceIcon;
  Button SerialSequenceIcon;
  SliderBar[] ColorSelectorSliders;
  SliderBar[] ControlSliders;
  SliderBar SliderPointer;
  OverlayMenu[] OverlayMenus;

  Button SequenceSelectAdd;                             // Add sequence from the 'Sequence Select' menu
  Button SequenceSelectClose;                           // Close from Sequence Select Menu                       
  String sequenceSelectTitle;                           // Title of the Sequence Select Menu
  SliderBar SequenceSelectScrollBar;                    // Scroll bar for browsing the sequences

  int activeMenuId;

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
  int SequenceScrollVar;                                // Stores the scroll position for the sequences
  int editUserSeqIndex;                                 // Which sequence is being edited
  int selectedSeqIndex;                                 // Which sequence is currently selected
  int selectedFrameIndex;                               // Which frame is currently active
  int nextMenuState;                                    // Defines the menu upon the result of a sub-menu
  int frameModeState;                                   // Defines how to interpret the frame
  int pixelIconType;                                    // What pixel icon to display (AKA: [mode]-channel layout)
  
  PGraphics ConnectionScrollBuffer;
  PGraphics LinkedScrollBuffer;
  PGraphics SeqIconPreview[];

  TextField textFieldPtr;
  
  int temp;


  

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
  DeviceObj(int iHardwareID, String iName,int iHardwareVersion,int FirmwareVersion,int FirmwareRevision,int iChannels,int iDataSpace,int iEraseBlockSize,int iHPVSpace,int iDMXModeAmt,boolean iCurrentCorrection,boolean iLinkedSupport,boolean iBit16Capable,String iDMXModeLabels[]) 
  {
      HardwareID = iHardwareID;
      Name = iName;
      HardwareVersion = iHardwareVersion;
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
  int extraPosition;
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
    if (SeqMode != 5) {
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
    if (SeqMode != 5) {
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
    if (SeqMode != 5) { 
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
    if (SeqMode != 5) {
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
  activeMenuId = 4;
  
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
  pixelIconType = parseInt(textFieldPtr.Label);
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
  UserSequences[selectedSeqIndex].SequenceIntensity = parseInt(textFieldPtr.Label);  
}

public void txtLinkedIteration() {
  txtHandleGenericNumber();
  UserSequences[selectedSeqIndex].SlideValues[selectedFrameIndex] = parseInt(textFieldPtr.Label); 
}

/**
 * Sets frameModeState to 5 after the number is clamped.
 */
public void txtHandleeRpUGTn() {
  txtHandleGenericNumber();
  frameModeState = 5;
}

public void txtHandleSeqSpeed() {
  txtHandleGenericNumber();
  UserSequences[selectedSeqIndex].Speed = parseInt(textFieldPtr.Label); 
  // Refreshes tab 2 so the icons show the new speed.
  MenuTabs[2].refresh();
}

public void txtHandleSlideValue() {
  txtHandleGenericNumber();
  UserSequences[selectedSeqIndex].SlideValues[selectedFrameIndex] = parseInt(textFieldPtr.Label); 
  MenuTabs[1].refresh();
}

/**
 * Text field, so there is no numeric clamping. The label is stored as typed.
 */
public void txtHandleUserIDField() {
  UserSequences[editUserSeqIndex].UserID = textFieldPtr.Label;
  // Redraws this sequence's preview buffer so the icon shows the new ID.
  DrawUserSeqIconBuffer(editUserSeqIndex);
  // Resets the prompt so the field starts fresh the next time it is used.
  textFieldPtr.Label = "Enter Text";
  nextMenuState = 19;
  MenuTabs[2].refresh();
}

public void txtHandleLiveControlAddress() {
  txtHandleGenericNumber();
  // The field holds a 1-based channel address, so address 1 reads ControlSliders[0]. The label is
  // then replaced by that slider's current value.
  textFieldPtr.Label = ""+ControlSliders[parseInt(textFieldPtr.Label)-1].Value;
}

public void txtHandleLiveControlValue() {
  txtHandleGenericNumber();
  // Writes temp into the slider chosen by the 1-based number in the field. liveValueChanged marks
  // that a new value is pending.
  ControlSliders[parseInt(textFieldPtr.Label)-1].Value = temp;
  liveValueChanged = true;
}

public void txtHandleFrameSpeed() {
  txtHandleGenericNumber();
  UserSequences[selectedSeqIndex].SpeedValues[selectedFrameIndex] = parseInt(textFieldPtr.Label);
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


}
