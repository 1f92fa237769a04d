import processing.core.PApplet;
import processing.core.PGraphics;
import processing.net.Client;
import processing.serial.Serial;

public class NLEDAurora extends PApplet {

int frameSpecialIndex;

int DefaultDataSize;

String connectionType, statusText, TCPServer;
int TCPPort;

int deleteIndex;

int currentSequence;  // Currenty Selected Entry
int selectedFrameButton;
int rowCount;  // Number of Rows of Data
int bytesPerEntry;
int dataType;  //0:Mono, 1:RGB, 2:RGBW

int[] indexMap;

int byteNow;
int bytePrev1;
int bytePrev2;
int bytePrev3;

int blockSendCount;

int totalSentCount;

int packetNumber;
byte[] packetBuffer;
int packetIndex;

// Connection Flags
int connectionMode;  // Track Current Session Connection Type
int baudRate;
int errorCode;

// Packet Tracking
boolean WaitForAckFlag;
boolean TerminateUpload;

PGraphics TimeLineBuffer;

Client TCPClient;
Serial myPort;

DeviceObj device;  // Device Object
UserSequenceObj[] UserSequences;  // User Sequences

// Menus and Controls
DropDown FrameColorSwapDD;
DropDown POVModeDD;
DropDown SequenceModeDD;
DropDown FrameToolsDD;
TabButton[] MenuTabs;
Button[] COMButtons;
Button[] FrameButtons;
Button[] POVOptionButtons;
Button DeviceConnect, GradientReverse;
SliderBar TimeLineScrollBar, GradientStepsSlider;

CheckBox[] SeqCheckBoxes;
TextField[] TextFields;
TextField TXTFSeqIntensity;
TextFieldObject SequenceSpeedObject;

// Temporary Holding Array
int[] HoldChanSz;

public void DeleteSequence() {
  AppendLogFile("DeleteSequence() " + deleteIndex + " : " + UserSequences.length);  
  if (deleteIndex == 0 && UserSequences.length < 2) { // Protect Last Slot
    return;
  }  
  // The last pass reads past the end. The exception is caught and logged, and shorten below drops
  // that slot.
  for (int i = deleteIndex; i < UserSequences.length; i++) {
    try {
      UserSequences[i] = UserSequences[i + 1];
    }
    catch (Exception e) {
      AppendLogFile("Exception attempting to shift sequence objects down");
    }
  }
  // Remove Index from indexMap and pop everything up
  for (int q = 0; q != 32; q++) { 
    if (indexMap[q] == deleteIndex) {
      indexMap[q] = 255;
      for (int i = q; i != 31; i++) {
        indexMap[i] = indexMap[i + 1];
      }
    }
  }  
  // Lower Remaining Indexs
  for (int q = 0; q != 32; q++) {
    // Values of 233 and above are markers and are left untouched.
    if (indexMap[q] < 233 && indexMap[q] > deleteIndex) {
      AppendLogFile("IndexMapArray: " + indexMap[q]);
      indexMap[q] --;
    }
  }
  // Reset Sequence Tracker to Slot 1
  UserSequences[currentSequence].Highlighted = false;
  // Get New List
  UserSequences = (UserSequenceObj[]) shorten(UserSequences);
  // Update Index Num to Match Array
  for (int i = 0; i != UserSequences.length; i++) { 
    UserSequences[i].IndexNum = i;
  }
  // Selection always restarts at slot 1, so at least two sequences must remain.
  currentSequence = 1;
  UserSequences[currentSequence].Highlighted = true;
  DrawUserSeqIconBuffer(9999);
  DrawUserSeqIconBuffer(currentSequence);

  LoadSequence();
  DrawIndexScrollArea();
}

// Update Sequence Tracker Menu with Current Sequence
public void UpdateSequence(int passedID) {
  AppendLogFile("UpdateSequence() " + passedID);
  
  // DataType 0, 1 and 2 map to 1, 3 and 4 bytes per entry. DataType also indexes SeqCheckBoxes, so
  // it must be 0 to 2.
  bytesPerEntry = 1;
  if (UserSequences[passedID].DataType == 1) {
    bytesPerEntry = 3;
  }
  else if ((UserSequences[passedID].DataType == 2)) {
    bytesPerEntry = 4;
  }

  SeqCheckBoxes[0].Selected = false; // Uncheck All CheckBoxes
  SeqCheckBoxes[1].Selected = false;
  SeqCheckBoxes[2].Selected = false;
  SeqCheckBoxes[UserSequences[passedID].DataType].Selected = true;
  dataType = UserSequences[passedID].DataType;

  // Every load overwrites the stored DataSize with DefaultDataSize.
  UserSequences[passedID].DataSize = DefaultDataSize;
  // SeqMode is 1-based and the dropdown index is 0-based.
  SequenceModeDD.SelStr = UserSequences[passedID].SeqMode - 1;  

  if (UserSequences[passedID].DataType == 0) {
    rowCount = UserSequences[passedID].DataSize;
  }
  else {
    // Example: DataSize 150 as RGB gives 50 rows and a 670x1500 timeline at 30 px per row.
    rowCount = UserSequences[passedID].DataSize / bytesPerEntry;
  }
  if (rowCount == 0) {
    rowCount = 1;
  }
  TimeLineBuffer = createGraphics(670, rowCount*30);
  MenuTabs[0].refresh();
  MenuTabs[1].refresh();
  MenuTabs[2].refresh();
  GradientStepsSlider.Minimum = 1;   


  // Indexes above 3 fall back to option 0.
  if (UserSequences[passedID].POVOptionIndex > 3) {
    UserSequences[passedID].POVOptionIndex = 0;
  }
  for (int i = 0; i != POVOptionButtons.length; i++) {
    POVOptionButtons[i].Selected = false;
  }
  POVOptionButtons[UserSequences[passedID].POVOptionIndex].Selected = true; 

  // Keeps gradientSteps within 1..rowCount, so GenerateGradient never divides by zero with it.
  if (UserSequences[passedID].gradientSteps > rowCount) {
    UserSequences[passedID].gradientSteps = rowCount;
  }  
  if (UserSequences[passedID].gradientSteps == 0) {
    UserSequences[passedID].gradientSteps = rowCount;
  }  
  GradientStepsSlider.Value = UserSequences[passedID].gradientSteps;

  if (UserSequences[passedID].SeqMode == 4) {
    FrameToolsDD.Status = 0;
    TextFields[6].Status = 0;
  }
  else {
    FrameToolsDD.Status = 1;
    TextFields[6].Status = 1;
  }
  // This check runs last, so it decides FrameToolsDD.Status for every mode. Only SeqMode 2 leaves
  // it disabled, and it moves the selection off entry 0.
  if ((UserSequences[passedID].SeqMode == 2)) {
    FrameToolsDD.Status = 0;
    if (FrameToolsDD.SelStr == 0) {
      FrameToolsDD.SelStr = 1;
    }
  }
  else {
    FrameToolsDD.Status = 1;
  }

  // Enable Color Swap for Modes 5 and 6 or when BasicVersion is set
  if (UserSequences[passedID].SeqMode == 6 || UserSequences[passedID].SeqMode == 5 || device.BasicVersion > 0 ) {
    FrameColorSwapDD.Status = 1;
  }    
  else {
    FrameColorSwapDD.Status = 0;
  }
  // This is negative when rowCount is 15 or fewer (15*30 = 450).
  TimeLineScrollBar.Maximum = rowCount*30 - 475;
  TimeLineScrollBar.Value = 0;

  MeasureSequence(passedID);

  DrawUserSeqIconBuffer(passedID);
}      

public void LoadSequence() {
  AppendLogFile("LoadSequence() " + currentSequence);
  
  FrameButtons[selectedFrameButton].Selected = false;
  selectedFrameButton = 0;
  FrameButtons[selectedFrameButton].Selected = true;

  SequenceSpeedObject.setValue(""+UserSequences[currentSequence].Speed);   
  TXTFSeqIntensity.Label = ""+UserSequences[currentSequence].SequenceIntensity;

  // Runs before the code below, which relies on the bytesPerEntry, dataType and rowCount it sets;
  // the log line divides by bytesPerEntry.
  UpdateSequence(currentSequence);
  
  FillFrameSpecial(UserSequences[currentSequence].FrameSpecial);  

  frameSpecialIndex = 0;
  
  if (UserSequences[currentSequence].SeqMode == 3) {
    BuildGradientMenu();
  } 

  // Set POV Menu to Usage Value
  if (UserSequences[currentSequence].SeqMode == 6) {
    AppendLogFile("LoadSeq: " + UserSequences[currentSequence].DataSize/bytesPerEntry + " : " + UserSequences[currentSequence].DataFrameAmount);
    POVModeDD.SelStr = UserSequences[currentSequence].POVUsageMode;
  }  
}

public void GenerateGradient () {
  AppendLogFile("GenerateGradient()");

  int FrameVarCurrent = 0;
  int FrameVarNext = 1;
  float StepFactorH;
  float StepFactor = 0.0f;
  int HoldCurrent = 0;
  int HoldNext = 0;
  // One 256-step segment per frame plus one more, so the last frame blends back into frame 0. With
  // SeqFrameAmount 3 and 8 gradient steps, 1024/8 = 128, so the position moves to the next frame
  // every two entries.
  float LocationVar = 256 * (UserSequences[currentSequence].SeqFrameAmount+1);  // +1 Make Gradients Work Around Looping Frames
 
  StepFactorH = LocationVar/GradientStepsSlider.Value;

  AppendLogFile("LocationVar: " + LocationVar +" : StepFactorH: " + StepFactorH);

  LocationVar = 0;

// Seed Start Values from First Frame
  switch (dataType) {
  case 0:
    UserSequences[currentSequence].StartValues[0] = UserSequences[currentSequence].DataFrames[0][0];
    break;
  case 1:
    UserSequences[currentSequence].StartValues[0] = UserSequences[currentSequence].DataFrames[0][0];
    UserSequences[currentSequence].StartValues[1] = UserSequences[currentSequence].DataFrames[0][1];
    UserSequences[currentSequence].StartValues[2] = UserSequences[currentSequence].DataFrames[0][2];
    break;
  case 2:
    UserSequences[currentSequence].StartValues[0] = UserSequences[currentSequence].DataFrames[0][0];
    UserSequences[currentSequence].StartValues[1] = UserSequences[currentSequence].DataFrames[0][1];
    UserSequences[currentSequence].StartValues[2] = UserSequences[currentSequence].DataFrames[0][2];
    UserSequences[currentSequence].StartValues[3] = UserSequences[currentSequence].DataFrames[0][3];
    break;
  }
  // Entry 0 keeps the values seeded from frame 0. DataSize must be at least bytesPerEntry.
  for (int i = bytesPerEntry; i != UserSequences[currentSequence].DataSize; i ++) {
// Modulus Function to Step Through i Properly    
    if (i%bytesPerEntry == 0) { // Check for matching Step Count
      LocationVar = LocationVar + StepFactorH;
      if (LocationVar > 255) {
        LocationVar = LocationVar - 256;
        // On the last frame, blend from it back to frame 0.
        if (FrameVarNext == UserSequences[currentSequence].SeqFrameAmount) {
          FrameVarNext = 0;
          FrameVarCurrent = UserSequences[currentSequence].SeqFrameAmount;
        }
        else {
          FrameVarNext ++;
          FrameVarCurrent++;
          if (FrameVarCurrent > UserSequences[currentSequence].SeqFrameAmount) {
            FrameVarCurrent = 0;
          }
        }
      }
    }
    // Blend factor is in [0,1). Example: current 100, next 200 and LocationVar 128 give 0.5 and a
    // value of 150.
    StepFactor = LocationVar/256;
    HoldCurrent = UserSequences[currentSequence].DataFrames[FrameVarCurrent][i];
    HoldNext = UserSequences[currentSequence].DataFrames[FrameVarNext][i];
    if (HoldCurrent == HoldNext) {
      UserSequences[currentSequence].StartValues[i] = HoldCurrent;
    }
    else if (HoldCurrent < HoldNext) {    
      UserSequences[currentSequence].StartValues[i] = round((HoldNext-HoldCurrent)*StepFactor) + HoldCurrent;
    }
    else {    
      UserSequences[currentSequence].StartValues[i] = HoldCurrent - round((HoldCurrent-HoldNext)*StepFactor);
    }
// Write Frame Var Back to Data Array
    UserSequences[currentSequence].SpecialFrameVar[i] = FrameVarCurrent;
    UserSequences[currentSequence].DataFrameVar[i] = FrameVarCurrent;
  }
 // Reverse the Gradient Frames
  if (GradientReverse.Selected) {
    int x = 0;
    // Reverse Frame Transition Affects
    arrayCopy(UserSequences[currentSequence].SpecialFrameVar, HoldChanSz, UserSequences[currentSequence].DataSize);
    x = UserSequences[currentSequence].DataSize-1;
    for (int i = 0; i != UserSequences[currentSequence].DataSize; i++) {
      UserSequences[currentSequence].SpecialFrameVar[i] = HoldChanSz[x];
      x --;
    }
    arrayCopy(UserSequences[currentSequence].DataFrameVar, HoldChanSz, UserSequences[currentSequence].DataSize);
    x = UserSequences[currentSequence].DataSize-1;
    for (int i = 0; i != UserSequences[currentSequence].DataSize; i++) {
      UserSequences[currentSequence].DataFrameVar[i] = HoldChanSz[x];
      x --;
    }

    switch (dataType) {
    case 0:
      arrayCopy(UserSequences[currentSequence].StartValues, HoldChanSz, UserSequences[currentSequence].DataSize);
      x = UserSequences[currentSequence].DataSize-1;
      for (int i = 0; i != UserSequences[currentSequence].DataSize; i++) {
        UserSequences[currentSequence].StartValues[i] = HoldChanSz[x];
        x --;
      }
      break;
    case 1:
      arrayCopy(UserSequences[currentSequence].StartValues, HoldChanSz, UserSequences[currentSequence].DataSize);
      // RGB reverses the entry order but keeps R,G,B order inside each entry. With DataSize 9 it
      // reads 6,7,8, then 3,4,5, then 0,1,2.
      x = UserSequences[currentSequence].DataSize - 3;
      for (int i = 0; i != UserSequences[currentSequence].DataSize; i++) {       
        // Jump to the Previous RGB Entry Every 3 Values
        if ((i%3 == 0) && (i != 0)) {
          x = UserSequences[currentSequence].DataSize - i/3 * 3 - 3;
        } 
        UserSequences[currentSequence].StartValues[i] = HoldChanSz[x];  
        x ++;     
      }
      break;
    }
  }
  MenuTabs[0].refresh();
  MenuTabs[1].refresh();
}// End Gen Color Frame

/**
 * Buffers bytes into 64-byte packets and sends each full packet on the active link. Every
 * EraseBlockSize bytes it pauses 5 ms and restarts blockSendCount.
 */
public void BuildPacket(int dataValue) {
  blockSendCount++;  // Count Currently sent Bytes
  totalSentCount++;  // Total Bytes Sent

  if (blockSendCount >= device.EraseBlockSize ) {
    delay(5);
    blockSendCount = 0;
  }

  packetBuffer[packetIndex] = (byte) dataValue;
  packetIndex++;

  if (packetIndex == 64) {
    packetIndex = 0;
    try {
      if (connectionMode == 0) {
        myPort.write(packetBuffer);
      }
      else if (connectionMode == 1) {
        TCPClient.write(packetBuffer);
      }
    }
    catch (Exception e) {
      AppendLogFile("Unable to Send Packet");
    }

    AppendLogFile("BuildUSBPacket sent packet number " + packetNumber);

    packetNumber++;
    // Only these hardware and firmware combinations use flow control. After a packet, if
    // blockSendCount equals CurrentBlockSize, it spins in 1 ms steps until WaitForAckFlag is set
    // or TerminateUpload is raised; otherwise it pauses 2 ms.
    if (device.HardwareID == 160 || (device.HardwareID == 148 && device.FirmwareVersion == 1 && device.FirmwareRevision >= 5)) {
      if (blockSendCount == device.CurrentBlockSize) {
        AppendLogFile("Waiting for ACK, SendCounter: " + blockSendCount);
        blockSendCount = 0;    
        while (!WaitForAckFlag) {
          delay(1);
          if (TerminateUpload) {
            break;
          }
        }
        // The flag is cleared only after a real ACK, not when the upload is terminated.
        if (!TerminateUpload) {
          WaitForAckFlag = false;
          AppendLogFile("ACK RECEIVED FOR PACKET# " + packetNumber);
        }
      }
      else {
        delay(2);
      }
    }
  }
}

public void SendSingleDataChar(char passedValue) {
  // Send failures are ignored. A connectionMode other than 0 or 1 sends nothing.
  try {
    if (connectionMode == 0) {
      myPort.write(passedValue);
    }
    else if ((connectionMode == 1)) {
      TCPClient.write(passedValue);
    }
  }
  catch (Exception e) {
  }
}

public void SendSingleDataByte(int passedValue) {
  try {
    if (connectionMode == 0) {
      myPort.write(passedValue);
    }
    else if (connectionMode == 1) {
      TCPClient.write(passedValue);
    }
  }
  catch (Exception e) {
  }
}
// End Send Functions

public void OpenTCP() {
  // A non-null client means a connection exists or is being made, so it returns without reopening.
  if (TCPClient != null) {
    AppendLogFile("TCP Open or Opening");
    return;
  }
  AppendLogFile("OpenTCP()");
  try {
    TCPClient.clear();
    TCPClient.dispose();
    TCPClient.stop();
  }
  catch (Exception e) {
  }
  // The serial port is closed first so only one link stays open. connectionMode becomes 1 only
  // when the client reports active.
  CloseCOMPort();
  try {
    statusText = "Trying TCP";
    TCPClient = new Client(this, TCPServer, TCPPort);          
    if (TCPClient.active()) {
      AppendLogFile("Connected to TCP Server at " + TCPClient.ip() + " on port " + "23");
      connectionMode = 1;
      connectionType = "TCP/IP";
      OpenConnection();
    }
    else {
      TCPClient.stop();
      // The failure status is written only while DeviceConnect is not selected.
      if (DeviceConnect.Selected != true) {
        statusText = "TCP Failed";
        connectionType = "None";
      }
    }
  }
  catch (Exception e) {
    AppendLogFile("Could Not Connect To TCP/IP Server");
  }
}

public void CloseTCP() {
  AppendLogFile("CloseTCP()");
  DeviceConnect.Selected = false;
  statusText = "Unconnected";
  // Mode 0 routes all sends to the serial port.
  connectionMode = 0; // Reset Device Switcher
  try {
    TCPClient.clear();
    TCPClient.dispose();
    TCPClient.stop();
  }
  catch (Exception e) {
  }
}

public void CloseCOMPort() {
  AppendLogFile("CloseCOMPort() - Closing Port " + myPort);
  DeviceConnect.Selected = false;  
  statusText = "Unconnected";
  for (int i = 0; i < COMButtons.length; i++) {
    COMButtons[i].Selected = false;
  }
  try {
    myPort.stop();
    myPort.dispose();
  }
  catch (Exception e) {
    AppendLogFile("No Port To Close");
  }
}

// TCP/IP is opened in a separate thread
public void OpenCOMPort(String NameID) {
  AppendLogFile("OpenCOMPort() with " + NameID);
  
  // The TCP connect runs in its own thread so the sketch is not held up while it connects.
  if (NameID.equals("TCP/IP")) {
    thread("OpenTCP");
    return;
  }
  try {
    myPort.stop();
    myPort.dispose();
  }
  catch (Exception e) {
  }
  int x = 0;
  try {
    for (x = 0; x != Serial.list().length; x++) {
      if (NameID.equals(Serial.list()[x])) {
        connectionType = Serial.list()[x];
        myPort = new Serial(this, connectionType, baudRate); 

        int q = 0;
        try {
          for (q = 0; q != COMButtons.length; q++) {
            COMButtons[q].Selected = false;
          }
          // COMButtons are taken to follow the order of Serial.list().
          COMButtons[x].Selected = true;
        }
        catch (Exception e) {
        }
        AppendLogFile("Connected to " + connectionType);
        OpenConnection();
        return;
      }
    }
  }
  catch (Exception e) {
    AppendLogFile("Could Not Open COM Port " + Serial.list()[x]);
    
    connectionType = "None";
    DeviceConnect.Selected = false;
    statusText = "Unconnected";
    errorCode = 22;
    COMButtons[x].Selected = false;
  }
}

public void clientEvent(Client someClient) {
  TCPDataRecieved();
}

public void serialEvent(Serial myPort) {
  // Keeps the last four received bytes, dropping the oldest, so DataRecieved can match multi-byte
  // replies.
  bytePrev3 = bytePrev2;
  bytePrev2 = bytePrev1;
  bytePrev1 = byteNow;  
  byteNow = myPort.read();
  DataRecieved();
}

public void TCPDataRecieved() {
  bytePrev3 = bytePrev2;
  bytePrev2 = bytePrev1;
  bytePrev1 = byteNow;  
  byteNow = TCPClient.read();  
  DataRecieved();
  // Recurses once per buffered byte until the client is empty.
  if (TCPClient.available() > 0) {
    TCPDataRecieved();
  }  
}
}
