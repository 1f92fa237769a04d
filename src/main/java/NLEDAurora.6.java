import java.io.File;

import processing.core.PApplet;

/**
 * Drives a serial command handshake with the device: the host sends "NLED11", the device answers,
 * the host sends "nled99", the device acknowledges, and only then are the command byte and its
 * four parameter bytes sent.
 */
public class NLEDAurora extends PApplet {
  final String[] cRevisionIDstr;
  int mDdwOGM;
  boolean MzzusOS;
  String YhXdoup;
  int[] scjoRHV; //command parameter bytes
  int[] jhTkMSb; //sequence map
  int CpAchvg; //map pointer
  int cqnPKJN;
  int cTHjMib; //last received byte
  int nxrUete;
  int nENWMrD;
  int PyKrSWw;
  int TrVsgvb;
  int EQlXYXO;
  int XIXkxSg;
  boolean odsxlHq;
  boolean NZlhPLN;
  boolean PVQLrdL;
  boolean gakMVJA;
  boolean CgBaHjr;
  boolean FeGFLfX;
  boolean CwpahbX;
  int sZsgPif;
  int kkoPYKt;
  int dpeZScy;
  int LnvcKgl;
  int UKrmvcQ; //command byte
  int holdHardwareID;
  boolean WaitForAckFlag;
  int PassedSequenceID;
  DeviceObj device;
  UserSequenceObj[] UserSequences;
  DropDown PowerDownTimeOutDD;
  Button DeviceConnect;

public void DataRecieved() {
  AppendLogFile("Received: " + cTHjMib + "  Char: " + PApplet.parseChar(cTHjMib));
  //Device answered the command request
  if (PVQLrdL && nxrUete == 97 && cTHjMib==57) {
    PVQLrdL = false;
    NZlhPLN = true;
    dpeZScy = 15;
    SendSingleDataChar('n');
    SendSingleDataChar('l');
    SendSingleDataChar('e');
    SendSingleDataChar('d');
    SendSingleDataChar('9');
    SendSingleDataChar('9');
    AppendLogFile("Sent Acknowledge");
  } else if (NZlhPLN && nxrUete == 102 && cTHjMib==48) {
    AppendLogFile("Cmd Acknowledged, Sending - CmdByte: " + UKrmvcQ + " : " + scjoRHV[0] + " : " + scjoRHV[1] + " : " + scjoRHV[2] + " : " + scjoRHV[3]);
    NZlhPLN = false;
    SendSingleDataByte(UKrmvcQ);
    SendSingleDataByte(scjoRHV[0]);
    SendSingleDataByte(scjoRHV[1]);
    SendSingleDataByte(scjoRHV[2]);
    SendSingleDataByte(scjoRHV[3]);
    // Cases 75 and 100 start background threads, and those threads clear FeGFLfX when they finish.
    // Case 1 runs inline, so the flag is only set while SendConfigurations runs.
    switch (UKrmvcQ) {
    case 4: //Read device identity
      gakMVJA = true;
      break;
    case 60:
      // A parameter other than 0 or 1 leaves CgBaHjr unchanged.
      if (scjoRHV[0] == 1) {
        CgBaHjr = true;
      } else if (scjoRHV[0]==0) {
        CgBaHjr = false;
      }
      break;
    case 75: //Send Hardware Preview Packets
      FeGFLfX = true;
      cqnPKJN = UserSequences[PassedSequenceID].Length;
      thread("SendHardwarePreview");
      break;
    case 100: //Send Packet(s)
      FeGFLfX = true;
      if (device.BasicVersion > 0) {
        thread("SendLegacyData");
      } else {
        thread("FullUpload");
      }
      EQlXYXO = 0;
      break;
    case 1: //Sending Configuration Data
      FeGFLfX = true;
      SendConfigurations();
      FeGFLfX = false;
      break;
    }
  } else if (gakMVJA) {
    AppendLogFile("Counter: " + LnvcKgl);
    // LnvcKgl counts the identity bytes in order: hardware ID, hardware version, firmware version,
    // firmware revision. OpenConnection resets it to 0, and it keeps counting past 3 without
    // effect.
    switch (LnvcKgl) {
    case 0:
      // The previous hardware ID is kept in holdHardwareID before it is overwritten.
      holdHardwareID = device.HardwareID;
      device.HardwareID = cTHjMib;
      break;
    case 1:
      device.HardwareVersion = cTHjMib;
      break;
    case 2:
      device.FirmwareVersion = cTHjMib;
      break;
    case 3:
      device.FirmwareRevision = cTHjMib;
      gakMVJA = false; //identity fully read
      odsxlHq = true;
      YhXdoup = "Connected";
      DeviceConnect.Selected = true;
      SaveSoftwareConfigFile();
      try {
        LoadDeviceFile();
        String tempString = cRevisionIDstr[device.FirmwareRevision]; //throws if the revision is out of range
      }
      catch(Exception e) {
        AppendLogFile("Possibly bad IDs, try again");
        sZsgPif = 16;
      }
      if (device.FirmwareVersion > 100)
        kkoPYKt = 11;
      break;
    }
    LnvcKgl++;
  } else if (CwpahbX) {
    if (nxrUete == 67 && cTHjMib == 83) {
      AppendLogFile("CONFIG ACK RECEIVED");
      CwpahbX = false;
      sZsgPif = 1;
    }
  } else if (FeGFLfX && PyKrSWw == 122 && nENWMrD == 65 && nxrUete == 99 && cTHjMib == 107) {
    WaitForAckFlag = true;
    AppendLogFile("PACKET ACKNOWLEDGED");
  }
}

public void RequestCommand() 
{
  //Request Data Transmit
  try {
    SendSingleDataChar('N');
    SendSingleDataChar('L');
    SendSingleDataChar('E');
    SendSingleDataChar('D'); 
    SendSingleDataChar('1');
    SendSingleDataChar('1');
    PVQLrdL = true; //Awaiting a response from the device
    dpeZScy = 15;
  }
  catch(Exception e) {
    AppendLogFile("Port Not Open, Or Unable to Send");
    PVQLrdL = false;
    CloseCOMPort();
    sZsgPif = 8; //"Port Not Open";
  }
}

public void OpenConnection() {
  AppendLogFile("Attempting Connection");
  UKrmvcQ = 4;
  scjoRHV[0] = 0;
  scjoRHV[1] = 0;
  scjoRHV[2] = 0;
  scjoRHV[3] = 0;
  odsxlHq = false;
  LnvcKgl = 0;
  RequestCommand();
}

public void RequestToSendPreview(int passedVal) {
  AppendLogFile("RequestToSendPreview() with " + passedVal);
  SaveUserSequencesFile("saves" + File.separator + "tempSave.txt");
  AppendLogFile("Dragged Sequence Length: " + UserSequences[passedVal].Length + " : Device HPV Space: " + device.HPVSpace);

  PassedSequenceID = passedVal;
  XIXkxSg = 0;

  //check space available
  if (UserSequences[passedVal].SeqMode != 5 && UserSequences[passedVal].Length <= device.HPVSpace) {
    device.CurrentBlockSize = device.HPVBlockSize;
    //If acknowledged, then we send the amount of expected packets
    UKrmvcQ = 75;
    // Packets are the length divided by the block size, rounded up. For example, 1000 bytes in
    // 256-byte blocks gives ceil(3.906) = 4. The high byte is taken from that count plus one, and
    // the low byte from the count alone.
    scjoRHV[0] = ((ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize)+1) >> 8) & 0xFF;
    scjoRHV[1] = (ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize)) & 0xFF;
    scjoRHV[2] = 0;
    scjoRHV[3] = 0;
    AppendLogFile("Expected HPV Packets: " + ceil(UserSequences[passedVal].Length / (float)device.CurrentBlockSize) + 1);
    RequestCommand();
  } else {
    sZsgPif = 5;
  }
}

public void RequestConfigurationUploadType2() {
  //This is for 2nd version Basics
  AppendLogFile("RequestConfigurationUploadType2() for Basic Version Type 2");
  UKrmvcQ = 1;
  scjoRHV[0] = 0;
  // Selections 0 to 3 map to the same value. Any other selection leaves parameter 0 at 0.
  switch (PowerDownTimeOutDD.SelStr) {
  case 0:
    scjoRHV[0] = 0;
    break;
  case 1:
    scjoRHV[0] = 1;
    break;
  case 2:
    scjoRHV[0] = 2;
    break;
  case 3:
    scjoRHV[0] = 3;
    break;
  }

  // Makes DataRecieved wait for the 'C' 'S' configuration acknowledgement.
  CwpahbX = true;
  dpeZScy = 15;

  scjoRHV[1] = 0;
  scjoRHV[2] = 0;
  scjoRHV[3] = 0;
  RequestCommand();
}

public void RequestConfigurationUpload() {
  //This inits the configuration upload
  AppendLogFile("RequestConfigurationUpload()");
  UKrmvcQ = 1;
  scjoRHV[0] = 0;
  scjoRHV[1] = 0;
  scjoRHV[2] = 0;
  scjoRHV[3] = 0;
  RequestCommand();
}

public void RequestFullUpload() {
  //Start the Data Packet Sequence Upload
  AppendLogFile("RequestFullUpload() " + CpAchvg);

  //In the event of 0 Sequences.
  if (CpAchvg == -1) {
    sZsgPif = 15; //error no sequences 
  } else {
    SaveUserSequencesFile("saves" + File.separator + "tempSave.txt");
    cqnPKJN = 0;
    for (int i=0; i!= CpAchvg+1; i++) { 
      try {
        CheckStartVals(i);
        // Setting MzzusOS skips the start value check for a single upload, because it is cleared
        // after the loop.
        if (UserSequences[jhTkMSb[i]].StartValError && !MzzusOS) {
          AppendLogFile("Start Values for " + jhTkMSb[i] + " are bad");
          if (UserSequences[jhTkMSb[i]].SeqMode == 6) {
            ResetStartValuesCommon(jhTkMSb[i]); //always reset POV sequence Start Values
            AppendLogFile("===================POV Start Values Reset==================");
          } else if (UserSequences[jhTkMSb[i]].SeqMode != 5) {
            kkoPYKt = 7; //start values error
            mDdwOGM = jhTkMSb[i];
            return;
          }
          //stop checking the remaining sequences
          break;
        }
      }
      catch(Exception e) {
        AppendLogFile("Some sort of error checking start values for"+jhTkMSb[i]);
      }
    }
    MzzusOS = false;
    //Reset the ID assignments of all User Sequences
    for (int q=1; q!= UserSequences.length; q++) {
      UserSequences[q].LinkerUtilized = false;
      UserSequences[q].assignedIDNum = 0xFF;
      UserSequences[q].assignedLinkedIDNum = 0xFF;
      UserSequences[q].IDassigned = false;
    }
    //Calculate Total length and assign IDs to sorted sequences
    int offsetVar = 0;
    // IDs are given in map order. A repeated entry adds to offsetVar so that IDs stay consecutive.
    // For example, a map of 3, 3, 4 gives sequence 3 ID 0 and sequence 4 ID 1.
    for (int i=0; i != 32; i++) {
      if (jhTkMSb[i] < 0xFF && UserSequences[jhTkMSb[i]].IDassigned == false) {
        UserSequences[jhTkMSb[i]].LinkerUtilized = true;
        UserSequences[jhTkMSb[i]].assignedIDNum = i - offsetVar;
        UserSequences[jhTkMSb[i]].IDassigned = true;
        cqnPKJN += UserSequences[jhTkMSb[i]].Length;
      } else if (jhTkMSb[i] < 0xFF && UserSequences[jhTkMSb[i]].IDassigned) {
        //already assigned
        offsetVar++;
      } else {
        // 0xFF takes the next unassigned member of a linked sequence that is in use. Values above
        // 0xFF, such as 1000 for DMX and 1001 for serial, take no ID.
        if (jhTkMSb[i] <= 0xFF) {
          linkedSearch:
          //The 0xFF is an empty one, it takes a not yet assigned sequence of a linked sequence
          for (int q=1; q!= UserSequences.length; q++) { 
            if (UserSequences[q].SeqMode == 5 && UserSequences[q].LinkerUtilized) {
              for (int yy=0; yy != UserSequences[q].SeqFrameAmount; yy++) {
                if (!UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized && 
                  !UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned) {
                  //Found one that hasn't been used yet, go ahead and assign
                  AppendLogFile("One yet to be linked, SoftID: " + UserSequences[q].DataFrames[0][yy] + " will be " + (i-offsetVar) + " instead of " + i);
                  UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
                  UserSequences[UserSequences[q].DataFrames[0][yy]].assignedIDNum = i-offsetVar;
                  UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned = true;
                  cqnPKJN += UserSequences[UserSequences[q].DataFrames[0][yy]].Length;
                  break linkedSearch;
                }
              } //SeqFrames For Loop
            }
          } //main sequence search loop
        } else {
          offsetVar++;
        }
      }
    }
    for (int q=1; q!= UserSequences.length; q++) { 
      AppendLogFile(q + " : assigned: " + UserSequences[q].assignedIDNum + " : Utilized: " +  UserSequences[q].LinkerUtilized);
    }
    
    AppendLogFile("Total Sequences Length in Bytes: " + cqnPKJN);
    XIXkxSg = 0;
    // The packet count covers the index block plus all the sequence data. For example, (3000 +
    // 128) bytes in 512-byte blocks gives ceil(6.11) = 7 packets, sent as high byte 0 and low byte
    // 7.
    cqnPKJN += device.IndexBlockSize;

    device.CurrentBlockSize = device.SeqMemoryBlockSize;

    //build the packet count from the total length and the block size
    AppendLogFile("RequestFullUpload() " + cqnPKJN +" : MapPointer: " + CpAchvg);
    UKrmvcQ = 100;
    scjoRHV[0] = ((ceil(cqnPKJN/(float)device.CurrentBlockSize)) >> 8) & 0xFF;
    scjoRHV[1] = ceil(cqnPKJN/(float)device.CurrentBlockSize) & 0xFF;
    scjoRHV[2] = CpAchvg; //MapPointer
    scjoRHV[3] = 0;
    RequestCommand();
    AppendLogFile("ExpectedPackets: " + ceil(cqnPKJN/(float)device.CurrentBlockSize));
  }
}

public void BreakUSBValue(int passedValue) {
  // Values are sent least significant part first. With FillUpperData set, a 0x00 follows each
  // 16-bit pair.
  switch (device.IndexMemoryModel) {
  case 0: //Short
    BuildjRGSLux(passedValue);
    BuildjRGSLux(passedValue >> 8);
    if (device.FillUpperData) {
      BuildjRGSLux(0x00); //Pad the upper byte
    }
    break;
  case 1: //Long
    BuildjRGSLux(passedValue);
    BuildjRGSLux(passedValue >> 8);
    if (device.FillUpperData) {
      BuildjRGSLux(0x00); //Pad the upper byte
    }
    BuildjRGSLux(passedValue >> 16);
    BuildjRGSLux(passedValue >> 24);
    if (device.FillUpperData) {
      BuildjRGSLux(0x00);
    }
    break;
  }
}

//Uploads the sequence index followed by the sequences
public void FullUpload() {
  AppendLogFile("FullUpload() - Sending Sequences");
  int tempAdr = 0;
  TrVsgvb = 0;
  EQlXYXO = 0;
  boolean tempExclusion = false;
  // LinkerUtilized is reused here to mean "address already sent", so it is reset before the index
  // is built.
  for (int i=1; i != UserSequences.length; i++) {
    UserSequences[i].LinkerUtilized = false;
    UserSequences[i].assignedLinkedIDNum = 0xFF;
  }
  printArray(jhTkMSb);
  int[] tempArray = new int[32];
  // The index always has 32 entries, so the device receives a fixed-size table.
  for (int i=0; i != 32; i++) {
    //Send the memory address of each index entry
    AppendLogFile("Main Loop Iteration: " + i);
    if (jhTkMSb[i] == 1000) { //its DMX
      BreakUSBValue(device.DMXIndexID);
      tempArray[i] = device.DMXIndexID;
    } else if (jhTkMSb[i] == 1001) { //Its Serial
      BreakUSBValue(device.SerialIndexID);
      tempArray [i] = device.SerialIndexID;
    } else if (jhTkMSb[i] == 0xFF) {
      //Need to find an unutilized sequence of a linked sequence and send its address
      linkedSearch:
      //Loop through all sequences for the first linked one that still holds a sequence not sent yet
      for (int q=1; q != UserSequences.length; q++) {
        // Only linked sequences already placed in the index are searched. A member found here is
        // placed at the next free address.
        if (UserSequences[q].SeqMode == 5 && UserSequences[q].LinkerUtilized) {
          AppendLogFile("Sequence in Index is a Linked "+q);
          for (int yy=0; yy != UserSequences[q].SeqFrameAmount; yy++) {
            if (!UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized) {
              AppendLogFile("One hasn't been sent yet " + UserSequences[q].DataFrames[0][yy]);
              UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
              UserSequences[UserSequences[q].DataFrames[0][yy]].assignedLinkedIDNum = i;
              BreakUSBValue(tempAdr);
              tempArray[i] = tempAdr;
              AppendLogFile("Map Build B: " + i + " : " + jhTkMSb[i] + " : " + tempAdr);
              tempAdr += UserSequences[UserSequences[q].DataFrames[0][yy]].Length; //increment for first appearance of linked sequence
              tempExclusion = true;
              break linkedSearch;
            }
          }
        }
      }
      if (!tempExclusion) {
        // An entry of 0xFF with no unsent linked member still takes a slot in the index, written
        // as 0.
        BreakUSBValue(0); //Send 0x00, nothing to receive in this iteration
      }
      tempExclusion = false;
    } else {
      AppendLogFile("Map Build: " + i + " : " + jhTkMSb[i] + " : " + tempAdr);
      // A sequence that appears more than once in the map reuses its first address, so its data is
      // sent only once.
      if (UserSequences[jhTkMSb[i]].LinkerUtilized) {
        //Already mapped, reuse its address
        BreakUSBValue(UserSequences[jhTkMSb[i]].MappedAdr);
        tempArray[i] = UserSequences[jhTkMSb[i]].MappedAdr;
        AppendLogFile("Sent " + UserSequences[jhTkMSb[i]].MappedAdr + " as tempAdr");
      } else {
        //Sending current tempAdr, then add on Sequence Length
        BreakUSBValue(tempAdr);
        tempArray[i] = tempAdr;
        UserSequences[jhTkMSb[i]].LinkerUtilized = true;
        UserSequences[jhTkMSb[i]].assignedLinkedIDNum = i;
        UserSequences[jhTkMSb[i]].MappedAdr = tempAdr;
        tempAdr += UserSequences[jhTkMSb[i]].Length;
      }
    }
  
  }

  // Hardware 0xA0 gets 64 bytes of 0x33 after the index.
  if (device.HardwareID == 0xA0) {
    //This hardware gets 64 filler bytes appended to the index
    for (int q=0; q != 64; q++) {
      BuildjRGSLux(0x33);
    }
  }
  AppendLogFile("Sent " + EQlXYXO + " index bytes");
  for (int q=1; q!= UserSequences.length; q++) { 
    AppendLogFile("SoftSeq#: " + q + " - Assigned: " + UserSequences[q].assignedIDNum +" - LinkerAssiD: " + UserSequences[q].assignedLinkedIDNum);
  }

  //Send the sequences in the order of their assigned IDs
  int tempIDnum=0;
  for (int i=1; i != UserSequences.length; i++) { 
    AppendLogFile("Loop: "+" Seq: " + i + " : is: " + UserSequences[i].assignedIDNum + " : Looking for:" + tempIDnum);
    // Sequences are sent in order of assigned ID. The search restarts at 1 after each match and
    // stops once no sequence holds the next ID.
    if (UserSequences[i].assignedIDNum == tempIDnum) {
      if (UserSequences[i].SeqMode == 5) {
        PackSendLinked (i);
      } else {
        CalculateDataFrameAmt(i);
        SendSequence(i);
      }
      tempIDnum++;
      i=0; //restart the search for the next ID
    }
  } 
  AppendLogFile("TotalSent: "+EQlXYXO);
  AppendLogFile("Left to Send: "+(device.CurrentBlockSize - (TrVsgvb % device.CurrentBlockSize)));
  //Fill up the last block
  while (EQlXYXO % device.CurrentBlockSize != 0) {
    BuildjRGSLux(0x21);
  }
  AppendLogFile("Sequences Sent");
  FeGFLfX = false;
}

/**
 * Runs on the thread started for command 75, and clears FeGFLfX when it finishes so that packet
 * acknowledgements stop being matched.
 */
public void SendHardwarePreview() {
  int SelSeq = PassedSequenceID;
  AppendLogFile("SendHardwarePreview() with " + SelSeq);
  TrVsgvb = 0;
  EQlXYXO = 0;
  AppendLogFile("HPV Length: "+ UserSequences[SelSeq].Length);
  AppendLogFile("SeqAmt: " + UserSequences[SelSeq].SeqFrameAmount + " DataAmt: " + UserSequences[SelSeq].DataFrameAmount);
  CalculateDataFrameAmt(SelSeq);
  SendSequence(SelSeq);

  AppendLogFile("TotalSent: "+EQlXYXO);

  AppendLogFile("Left to Send: "+(device.CurrentBlockSize - (TrVsgvb % device.CurrentBlockSize)));
  //Fill up the last block
  while (EQlXYXO % device.CurrentBlockSize != 0) {
    BuildjRGSLux(0x21);
  }
  FeGFLfX = false;
}
}
