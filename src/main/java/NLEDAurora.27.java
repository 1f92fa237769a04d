import processing.core.PApplet;

public class NLEDAurora extends PApplet{
  class OverlayMenu {
  int ObjID;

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
          liveControlSelection = i;
          liveControlMode = 1;
          if (liveControlSelection == 1) {
            liveControlMode = 3;
          }
          else if (liveControlSelection == 2) {
            liveControlMode = 4;
          }
          OpenLiveControlMenu();
          return; //Break Out of Function
        }
      }

      for (int i = 0; i != controlRectCount; i++) {
        try {
          if (ControlRects[i].over()) {
            AppendLogFile("Clicked Live Control Square: " + i);
            colorSelectOpen = true;
            ColorSelector.InitPosition();
            selectedControlRect = i;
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
        menuState = 0;
      }

      for (int i = 0; i != StandaloneButtons.length; i++) { //Check Buttons
        if (StandaloneButtons[i].over()) {
          StandaloneButtons[i].Selected = true;
          AppendLogFile("Pressed StandAlone Button " + i);
          temp = 0; //Reset Temp
          switch(i) {
          case 0: //Play Sequence
            commandCode = 99;
            commandData[0] = StandAloneDD.SelStr; //Sequence ID
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 1: //Set Repeat
            commandCode = 80;
            commandData[0] = PApplet.parseInt(TextFields[7].Label); //Repeat Count
            commandData[1] = 0;
            // The shutter flag travels in the third data byte alongside the repeat count.
            if (StandaloneCheckBox[1].Selected == true) { //Shutter Out
              commandData[2] = 1;
            }
            else {
              commandData[2] = 0;
            }
            commandData[3] = 0;
            RequestCommand();
            break;
          case 2: //Set Speed
            temp = PApplet.parseInt(TextFields[8].Label);
            commandCode = 70;
            // Splits the speed into high and low bytes, e.g. 1000 gives 3 and 232; bits above 16
            // are dropped, so 65536 sends 0 and 0.
            commandData[0] = (temp >> 8) & (0xff);
            commandData[1] = (temp) & (0xff);
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            AppendLogFile("Speed Vals: " + temp + " : " + commandData[0] + " : " + commandData[1] + " : " + commandData[2]);

            break;
          case 3: //Start Software
            commandCode = 82;
            commandData[0] = 1;
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 4: //Stop Software
            // Start and stop share code 82 and differ only in the first data byte.
            commandCode = 82;
            commandData[0] = 0;
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 5: //Set Delay
            temp = PApplet.parseInt(TextFields[9].Label); //(ms)
            AppendLogFile("temp = " + temp);
            commandCode = 85;
            // Same 16-bit split as the speed: a 300 ms delay sends 1 and 44.
            commandData[0] = (temp >> 8) & (0xff);
            commandData[1] = (temp) & (0xff);
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 6: //Start Hardware
            commandCode = 91;
            commandData[0] = 1;
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 7: //Stop Hardware
            commandCode = 90;           
            commandData[0] = 0;
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
            RequestCommand();
            break;
          case 8: //Mute
            commandCode = 62;
            commandData[0] = 0;
            commandData[1] = 0;
            commandData[2] = 0;
            commandData[3] = 0;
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
        menuState = 0;
        return;
      }
      if (SequenceSelectScrollBar.over()) { //Clicked ScrollBar
        SequenceSelectScrollBar.selectSlider();
        return;
      }
      // Starts at 1, so UserSequences[0] can never be picked from this window.
      for (int i = 1; i != UserSequences.length; i++) { //Check UserSequenceIDs
        if (UserSequences[i].over()) {
          AppendLogFile("Sequence ID Pressed " + i + " with state of " + sequenceSelectState);
          menuState = 0;
          switch (sequenceSelectState) {
          case 0: //Load Sequence Mode
            // The outgoing sequence is saved and un-highlighted before currentSequence changes;
            // reordering would save into the new slot.
            SaveSequence(currentSequence);
            UserSequences[currentSequence].Highlighted = false;
            DrawUserSeqIconBuffer(currentSequence);
            UserSequences[i].Highlighted = true;
            currentSequence = i;
            LoadSequence();
            DrawUserSeqIconBuffer(i);
            AppendLogFile("Removed a DrawUserSeqIconBuffer() here");
            break;
          case 1: //Link Sequence Trigger for the Current Buffered Linked Sequence
            // Row 0 of DataFrames holds the linked sequence ID for each frame.
            UserSequences[currentSequence].DataFrames[0][linkFrame] = i;
            AppendLogFile("ID set to: " +  UserSequences[currentSequence].DataFrames[0][linkFrame]);
            DrawLinkedBuffer();
            break;
          case 3: //Generate Hardware Preview
            AppendLogFile("Over HardwarePreview Rect");
            RequestToSendPreview(i);
            break;
          case 4: //Add ID to Index
            // IDs 1000 and 1001 skip the memory check entirely.
            if ((i == 1001) || (i == 1000)) { //If it's the Serial Menu or DMX Menu
              // indexCount is bumped before the store, so it always points at the last filled slot
              // and indexList[0] is never written here.
              indexCount++; //Expand the index. No need to check footprint
              indexList[indexCount] = i; //Add the sequence 
              DrawIndexScrollArea(); //Redraw
            }
            else if (usedMemory + UserSequences[i].Length <= device.DataSpace) { 
              indexCount++; //Expand the index
              indexList[indexCount] = i; //Add the sequence 
              DrawIndexScrollArea(); //Redraw Scroll Area
            }
            else {
              AppendLogFile("Sequence Would Overflow the memory");
              statusCode = 4; //Overflow Error
            }
            break;
          case 5: //Set Index Frame Value
            indexList[indexSelected] = i; //Set Frame Value to Sequence Identifier
            DrawIndexScrollArea(); //Redraw Scroll Area
            break;
          case 6: //Set pendingSequenceId 
            pendingSequenceId = i;
            // Clears the Add Sequence button before the duplicate is made; statusCode 18 then asks
            // to continue or cancel.
            SoftwareButtons[7].Selected = false; //Cancel "Add Sequence" Functionality
            DuplicateSequence();
            statusCode = 18; //Continue or Cancel Code
            break; 
          case 7: //Set pendingSequenceId to Saveas
            pendingMode = 2;
            pendingSequenceId = i;
            break;
          case 8: //Set Edit Sequence
            TextFields[3].SelectField();
            TextFields[3].Label = UserSequences[i].UserID; //Set Label Overwrite
            pendingSequenceId = i; //Set Drawing Identifier
            break;
          }           
          // Any matched sequence returns here, and menuState is already 0 even for states with no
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
          menuState = 0; //Exit Sequence Selction Menu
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
        if (menuState == 1) { //Validate Command and Open Window
          menuState = 2;
          commandCode = 60; //LiveControl
          commandData[0] = 1;
          // The 16-bit flag needs both device support and the checkbox at index 3.
          if(device.Bit16Capable && LiveControlCheckBox[3].Selected) { //If 16-bit mode is enabled
            commandData[1] = 1; 
          }
          else {
            commandData[1] = 0;
          }
          // The level goes out as two bytes, e.g. 513 gives 2 and 1; only the low 16 bits survive.
          commandData[2] = (liveControlLevel >> 8) & 0xff; //High-Byte
          commandData[3] = (liveControlLevel) & 0xff; //Low-Byte
          RequestCommand();
        }
        else {
          menuState = 1;
        }
        LiveControlToggle.Selected = true;
        LiveControlToggle.display();
      }

      if (LiveControlClose.over()) {
        LiveControlClose.Selected = true;
        LiveControlClose.display();
        menuState = 0; //Close the Menu and Set Data!

        commandCode = 60; //LiveControl
        commandData[0] = 0;
        commandData[1] = 0;
        commandData[2] = 0;
        commandData[3] = 0;
        RequestCommand();
      }
    }
  }
}

  DeviceObj device;
  UserSequenceObj[] UserSequences;
  ColorPickerObj ColorSelector;
  DropDown StandAloneDD;

  ColorRect[] ControlRects; //Live Control Context Menu Color Selector
  int controlRectCount;

  Button[] SoftwareButtons;

  Button[] StandaloneButtons;

  Button LiveControlClose;
  Button LiveControlToggle;

  Button DMXSequenceIcon;
  Button SerialSequenceIcon;

  Button StandAloneClose;
  Button SequenceSelectAdd;
  Button SequenceSelectClose;

  SliderBar SequenceSelectScrollBar;
  SliderBar[] ControlSliders;
  SliderBar[] StandaloneSliders;

  CheckBox[] LiveControlCheckBox;
  CheckBox[] StandaloneCheckBox;

  TextField[] TextFields;

  boolean colorSelectOpen;

  int menuState; //0 = main, 1-Live Control Select, 2-Live Control Menu
  int liveControlMode; //1-Set, 3-Blink, 4-Fade
  int liveControlSelection; //{0,1,2} for {Set, Blink, Fade}
  int liveControlLevel;
  int selectedControlRect;

  int statusCode; //Information Code to be printed to the Status Panel

  int[] indexList; //List of User Sequence IDs
  int indexCount; //pointer >= 0 
  int usedMemory; //Range from Zero to the Maximum Device

  int[] commandData;
  int commandCode;

  int currentSequence;
  int sequenceSelectState; //0-Selection Mode, 1-Link a Sequence, 3-Hardware Preview Generation
  int linkFrame; //Frame position when updating buffered sequence
  int indexSelected; //Index Position Buffer

  int pendingMode;
  int pendingSequenceId;
  int temp;
  
}
