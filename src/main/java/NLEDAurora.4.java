import processing.core.PApplet;
import processing.serial.Serial;

/**
 * Main sketch holding the editor state for sequences, frames and the serial device.
 */
public class NLEDAurora extends PApplet {

final int cColButtonsBG = color(43,55,144);
final int cColButtonsHL = color(204, 0, 0);
final int cColButtonsOut = color(255);

int userChannelCount;                             
String savedComPort;
/**
 * sourceSequenceIndex is the sequence DuplicateSequence copies from.
 */
int sourceSequenceIndex, currentSequenceIndex, currentFrameIndex;  
int unitCount, valuesPerUnit, colorMode;
int [] sequenceSlots;
int versionStatus;

DeviceObj device;                             

UserSequenceObj[] UserSequences;            
DropDown SequenceModeDD;

Button[] COMButtons, FrameButtons, TimeLineFrameButtons;



SliderBar SequenceSelectScrollBar;



TextFieldObject SequenceSpeedObject;


/**
 * Placeholder arrays handed to sequence constructors; each new sequence replaces them with its own
 * arrays.
 */
int[][] HoldDataFrames;
 int [] HoldChanSz, HoldFullSz;


public void CheckForUpdate(){
  try{                                   //Try to load a text file
    String [] VersionCheckFile = loadStrings("http://updates.example/aurora/auroraversion.txt");
    String [] WorkString = new String[3];
    WorkString = split(VersionCheckFile[0],'\t');
    // The first line is split on tabs and fields 1 and 2 are compared; a missing field, no network
    // or a failed load throws and is only logged below.
    if(PApplet.parseInt(WorkString[1]) > 1 || PApplet.parseInt(WorkString[2]) > 9){
      AppendLogFile("Software out of date");
      versionStatus = 23;
    } else {
      AppendLogFile("Software up to date"); //If the version matches, proceed       
    }
  }catch(Exception e){                    //if the version file cannot be loaded or read
    AppendLogFile("Unable to Check for Software Updates");
  }
}

public void InitCOMButtons(){   
  AppendLogFile("InitCOMButtons()");
  try{
    COMButtons = new Button[Serial.list().length];        //Init Button objects to COM port amount
    String [] COMPortNames = new String[Serial.list().length];
    
    int varStart = 0;              //Shorten variables
    int varEnd = 0;
    for(int i = 0; i != Serial.list().length; i++){         //Go through all comports to pull out displayed names
      // Button labels keep the last 8 characters of the port name, so "/dev/ttyUSB0" shows as
      // "/ttyUSB0" and "COM3" shows whole.
      if(Serial.list()[i].length() > 8){
        varStart = Serial.list()[i].length() - 8;
        varEnd = Serial.list()[i].length();
      } else {
        varStart = 0;
        varEnd = Serial.list()[i].length();
      }     
      COMPortNames[i] = Serial.list()[i].substring(varStart, varEnd);    //Get Substring
      // Buttons stack downward 30 pixels apart from y = 190.
      COMButtons[i] = new Button(COMPortNames[i],30,190 + i * 30,70,25, cColButtonsBG, cColButtonsHL, cColButtonsOut, true, false);        //Initialize button
    }

    for(int x = 0; x != Serial.list().length; x++){        //Go through all available COM ports, opening port that matches saved
      // A null savedComPort throws here and ends in the catch below with only a log entry.
      if(savedComPort.equals(Serial.list()[x])){
        AppendLogFile("This ran, but shouldn't during setup()");
        OpenCOMPort(savedComPort);
      }
    }
  }catch(Exception e){
    AppendLogFile("Exception in InitCOMButtons()");
  }
}

public void SetcurrentFrameIndex(int passedID){
  /** Select Programmed Frame Button **/
  try{ TimeLineFrameButtons[currentFrameIndex].Selected = false; } catch(Exception e){ }
  // The old button is cleared before currentFrameIndex moves, otherwise it would stay selected.
  FrameButtons[currentFrameIndex].Selected = false;
  
  currentFrameIndex = passedID;
  
  try{ TimeLineFrameButtons[currentFrameIndex].Selected = true; } catch(Exception e){ }
  FrameButtons[currentFrameIndex].Selected = true;
}





public void CheckStartVals(int passedSequence){
  int tempFrameVar = 0;
  int RStart = 0;
  int GStart = 0;
  int BStart = 0;
  int WStart = 0;
  int CurrentStartR = 0;
  int CurrentStartG = 0;
  int CurrentStartB = 0;
  int CurrentStartW = 0;
  int CurrentEndR = 0;
  int CurrentEndG = 0;
  int CurrentEndB = 0;
  int CurrentEndW = 0;
  
  
  // Each unit starts at i * valuesPerUnit; with valuesPerUnit 4, unit 2 starts at 8 and its W
  // value sits at 11. Mode 0 reads one value, mode 1 reads R, G, B, mode 2 adds W at offset 3.
  for(int i = 0; i != unitCount; i++){                   
    if(UserSequences[passedSequence].SeqMode != 2){         //Skip sequences in mode 2
      switch(colorMode){                                        //Store all values for Start Position
        case 0: WStart = UserSequences[passedSequence].StartValues[i*valuesPerUnit];
        break;
        case 1: RStart = UserSequences[passedSequence].StartValues[i*valuesPerUnit];
                GStart = UserSequences[passedSequence].StartValues[(i*valuesPerUnit)+1];
                BStart = UserSequences[passedSequence].StartValues[(i*valuesPerUnit)+2];
        break;
        case 2: WStart = UserSequences[passedSequence].StartValues[(i*valuesPerUnit)+3];
                RStart = UserSequences[passedSequence].StartValues[i*valuesPerUnit];
                GStart = UserSequences[passedSequence].StartValues[(i*valuesPerUnit)+1];
                BStart = UserSequences[passedSequence].StartValues[(i*valuesPerUnit)+2];
        break;
      }
      
      tempFrameVar = UserSequences[passedSequence].SpecialFrameVar[i*valuesPerUnit];      //Store value of start position
      switch(colorMode){
        case 0: CurrentStartW = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
        break;
        case 1: CurrentStartR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
                CurrentStartG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+1];
                CurrentStartB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+2];
        break;
        case 2: CurrentStartW = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+3];
                CurrentStartR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
                CurrentStartG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+1];
                CurrentStartB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+2];
        break;
      }
      
      
      // Frames run 0 to SeqFrameAmount inclusive, so the next frame after the last one wraps to 0;
      // with SeqFrameAmount 3, frame 3 is followed by frame 0.
      if(tempFrameVar < UserSequences[passedSequence].SeqFrameAmount) { tempFrameVar++; }          //Store next frame position, hit last valid frame, wrap back to first frame
      else { tempFrameVar = 0; }
      
      switch(colorMode){                                          //Store current end frame position
        case 0: CurrentEndW = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
        break;
        case 1: CurrentEndR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
                CurrentEndG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+1];
                CurrentEndB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+2];
        break;
        case 2: CurrentEndW = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+3];
                CurrentEndR = UserSequences[passedSequence].DataFrames[tempFrameVar][i*valuesPerUnit];
                CurrentEndG = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+1];
                CurrentEndB = UserSequences[passedSequence].DataFrames[tempFrameVar][(i*valuesPerUnit)+2];
        break;
      }
      
      // StartValError is only ever set here, never cleared, so one failing channel marks the whole
      // sequence. Any colorMode other than 0 to 2 checks nothing.
      tempFrameVar = UserSequences[passedSequence].SpecialFrameVar[i*valuesPerUnit];        //Restore temp frame position
      switch(colorMode){
        case 0: if(!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) { UserSequences[passedSequence].StartValError = true; }
        break;
        case 1: if(!WithinStartLimits(RStart, CurrentStartR, CurrentEndR)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(GStart, CurrentStartG, CurrentEndG)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(BStart, CurrentStartB, CurrentEndB)) { UserSequences[passedSequence].StartValError = true; }
                break;
        case 2: if(!WithinStartLimits(WStart, CurrentStartW, CurrentEndW)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(RStart, CurrentStartR, CurrentEndR)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(GStart, CurrentStartG, CurrentEndG)) { UserSequences[passedSequence].StartValError = true; }
                if(!WithinStartLimits(BStart, CurrentStartB, CurrentEndB)) { UserSequences[passedSequence].StartValError = true; }
        break;
      }
    }
  }
}



public void AddSequence(){
                                                   //Add a new sequence to the end of the sequence array
  UserSequences = (UserSequenceObj[]) expand(UserSequences, UserSequences.length+1);
  AppendLogFile("AddSequence() - Length is now " + UserSequences.length);
  UserSequences[UserSequences.length-1] = UserSequences[UserSequences.length-1]
    =       new UserSequenceObj("User Added " + (UserSequences.length-1), UserSequences.length-1, 0, 1,1,1, 0,1,1,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldFullSz, HoldDataFrames, false);

  // Per-channel arrays are sized from device.Channels and frame arrays hold 256 frames, replacing
  // the shared Hold arrays given to the constructor.
  UserSequences[UserSequences.length-1].DataFrameVar = new int[device.Channels];
  UserSequences[UserSequences.length-1].StartValues = new int[device.Channels];
  UserSequences[UserSequences.length-1].SpecialFrameVar = new int[device.Channels];
  UserSequences[UserSequences.length-1].FrameSpecial = new int[256];
  UserSequences[UserSequences.length-1].SlideValues = new int[256];
  UserSequences[UserSequences.length-1].SpeedValues = new int[256];
  UserSequences[UserSequences.length-1].DataFrames = new int[256][device.Channels];
  UserSequences[UserSequences.length-1].DataSize = userChannelCount;                //Copy previous channel amount value
  UserSequences[UserSequences.length-1].SeqMode = 1;
  // Must run before currentSequenceIndex moves so the old sequence loses its highlight.
  UserSequences[currentSequenceIndex].Highlighted = false;                            //Unhilight last sequence
  currentSequenceIndex = UserSequences.length-1;                                      //Make new sequence the current one
  FrameButtons[currentFrameIndex].Selected = false;                                 //Unselect last frame button
  currentFrameIndex = 0;                                                           //Select First Frame Button
  FrameButtons[currentFrameIndex].Selected = true;
  
  // Runs after the index switch so it fills the new sequence; SeqFrameAmount must stay below 256,
  // the size of FrameSpecial.
  for(int x = 0; x != UserSequences[currentSequenceIndex].SeqFrameAmount+1; x++){
    UserSequences[currentSequenceIndex].FrameSpecial[x] = 10;              //Set every frame special to 10
  }
  UserSequences[currentSequenceIndex].Highlighted = true;                           //Set current sequence as highlighted
  UpdateSequence(currentSequenceIndex);                                             //Update it
  SequenceModeDD.SelStr = 0;            //Reset the mode selection
  SequenceSpeedObject.setValue(""+UserSequences[currentSequenceIndex].Speed);
  DrawUserSeqIconBuffer(9999);
}

public void MeasureSequenceLength(int SelSeq){    

  if(device.BasicVersion > 0){
    if(UserSequences[SelSeq].SeqMode == 5){
      UserSequences[SelSeq].Length = 0;
    } else {
      // Basic devices store a fixed block of every channel for every frame, so SeqFrameAmount 2
      // with 12 channels gives 3 * 12 = 36; mode 5 stores nothing.
      UserSequences[SelSeq].Length = (UserSequences[SelSeq].SeqFrameAmount + 1) * device.Channels;
    }
  } else {
    
    // Non-basic layout starts from a 10 byte header. Example, mode 1, DataSize 3, SeqFrameAmount
    // 1, 8 bit: 10 + 3 start + 3 usage + 3 frame + 2 frame specials + 2 * 3 data = 27.
    int SeqLength;
    SeqLength = 10;
    int tempDataSize = UserSequences[SelSeq].DataSize;
    int tempDataSizeDbl = UserSequences[SelSeq].DataSize*2;
    int tempSeqFrameAmt =UserSequences[SelSeq].SeqFrameAmount +1;
    int tempSeqFrameAmtDbl = (UserSequences[SelSeq].SeqFrameAmount +1)*2;
    if(UserSequences[SelSeq].SeqMode == 2 || UserSequences[SelSeq].SeqMode == 4 || UserSequences[SelSeq].SeqMode == 6){
    // Runs before any size is summed so the frame amount used below is current for these modes.
    CalculateDataFrameAmt(SelSeq);
    }
    // Mode 5 adds three per-frame fields over SeqFrameAmount frames, not SeqFrameAmount + 1, so
    // SeqFrameAmount 4 on a 16 bit device gives 10 + 3 * 4 * 2 = 34.
    if( UserSequences[SelSeq].SeqMode == 5){  //x2 for bit, 1 for byte
      
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
       if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; } }
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
        if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; }  }
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++){
        if(device.Bit16Capable || device.Bit16Processor){ SeqLength+=2; } else { SeqLength+=1; }  }
      
    } else {
      
      // Start values and frame data double only with Bit16Capable, while frame specials, sliders,
      // speeds and mode 5 fields also double with Bit16Processor.
      if(device.Bit16Capable){ SeqLength+=tempDataSizeDbl; } else { SeqLength+=tempDataSize; }  //Start Values
      SeqLength+=tempDataSize;  //Special USAGE
      SeqLength+=tempDataSize;  //Special FRAME
    
      if(device.Bit16Capable || device.Bit16Processor){ 
        SeqLength+=tempSeqFrameAmtDbl;  //Frame Specials
      } else {
        SeqLength+=tempSeqFrameAmt;
      }

      if(UserSequences[SelSeq].SeqMode == 2 || UserSequences[SelSeq].SeqMode == 4){
        if(device.Bit16Capable || device.Bit16Processor){ 
          SeqLength+=tempSeqFrameAmtDbl;  //Sliders
        } else {
          SeqLength+=tempSeqFrameAmt;
        }
      }

      if(UserSequences[SelSeq].SeqMode == 4){
       if(device.Bit16Capable || device.Bit16Processor){ 
          SeqLength+=tempSeqFrameAmtDbl;  //Speed Values
        } else {
          SeqLength+=tempSeqFrameAmt;
        }
      } 
      
      if(UserSequences[SelSeq].SeqMode == 3){
        if(device.Bit16Capable){
          SeqLength+=tempSeqFrameAmt*8;  //Gradient values
        } else {
          SeqLength+=tempSeqFrameAmt*4;  //Gradient values
        }
        
      } else if(UserSequences[SelSeq].SeqMode == 4 || UserSequences[SelSeq].SeqMode == 2){
        
        // In modes 2 and 4 only frames whose special is below 30 carry channel data; the rest add
        // nothing.
        for(int q = 0; q!= UserSequences[SelSeq].SeqFrameAmount+1; q++){
          if(UserSequences[SelSeq].FrameSpecial[q] < 30){
            for(int i = 0; i!= UserSequences[SelSeq].DataSize; i++){
              if(device.Bit16Capable){ SeqLength+=2; } else { SeqLength+=1; }
            }
          }
        }

      } else {
        if(device.Bit16Capable){ SeqLength+=(tempSeqFrameAmt)*tempDataSizeDbl; } else { SeqLength+=(tempSeqFrameAmt)*tempDataSize; }      //Normal Animation
      }
    }
  UserSequences[SelSeq].Length = SeqLength;
  AppendLogFile("MeasureSequenceLength() with " +SelSeq+"   Result: " +SeqLength);
  }
}
public void ResizeSequences(int NewUsrChnAmt){
  AppendLogFile("ResizeSequences()");
  // Arrays only grow; a smaller count just updates userChannelCount and leaves existing data in
  // place. Sequence 0 is skipped.
  if(userChannelCount < NewUsrChnAmt){
    for(int i = 1; i != UserSequences.length; i++){
      UserSequences[i].DataFrameVar = expand(UserSequences[i].DataFrameVar, NewUsrChnAmt);  
      UserSequences[i].StartValues = expand(UserSequences[i].StartValues, NewUsrChnAmt);  
      UserSequences[i].SpecialFrameVar = expand(UserSequences[i].SpecialFrameVar, NewUsrChnAmt);  
      UserSequences[i].FrameSpecial = expand(UserSequences[i].FrameSpecial, NewUsrChnAmt);  
      UserSequences[i].SlideValues = expand(UserSequences[i].SlideValues, NewUsrChnAmt);  
      UserSequences[i].SpeedValues = expand(UserSequences[i].SpeedValues, NewUsrChnAmt);  
      UserSequences[i].DataFrames = (int [][]) expand(UserSequences[i].DataFrames, NewUsrChnAmt);
    }
  }
  userChannelCount = NewUsrChnAmt;
  DrawUserSeqIconBuffer(9999);
}


public void InitNoSequences(){

  // Leaves one placeholder sequence at index 0 with room for 512 channels and 256 frames, so later
  // code can always read UserSequences[0].
  UserSequences =  new UserSequenceObj[1];
 
  for(int i = 0; i != UserSequences.length; i++){                 //Make all sequences empty
    UserSequences[i] = new UserSequenceObj("EMPTY", i, 0,0,0,1,512,1,1,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldChanSz, HoldDataFrames, false);
    UserSequences[i].DataFrameVar = new int[512];
    UserSequences[i].StartValues = new int[512];
    UserSequences[i].SpecialFrameVar = new int[512];
    UserSequences[i].FrameSpecial = new int[256];
    UserSequences[i].SlideValues = new int[256];
    UserSequences[i].SpeedValues = new int[256];
    UserSequences[i].DataFrames = new int[256][512];
  }
  currentSequenceIndex = 0;
  
  // sequenceSlots must already be allocated; every slot is reset to 255.
  for(int i = 0; i != sequenceSlots.length; i++){
    sequenceSlots[i] = 255;
  }
  
  SequenceSelectScrollBar.Value = 0;
  DrawUserSeqIconBuffer(9999);
  // Needs UserSequences[0] built above before its frame specials are filled.
  FillFrameSpecial(UserSequences[0].FrameSpecial);

}


public void DuplicateSequence(){
      AppendLogFile("DuplicateSequence() " +sourceSequenceIndex +" : " +UserSequences.length);
      UserSequences = (UserSequenceObj[]) expand(UserSequences, UserSequences.length+1);
      UserSequences[UserSequences.length-1] = new UserSequenceObj("User Added " + (UserSequences.length-1), UserSequences.length-1, 0, 0,0,0, UserSequences[sourceSequenceIndex].DataSize, 0,0,HoldChanSz,HoldChanSz,HoldChanSz,HoldFullSz,HoldFullSz,HoldFullSz, HoldDataFrames, false);
      // The copy gets its own arrays, so editing it never changes the source sequence.
      UserSequences[UserSequences.length-1].DataFrameVar = new int[device.Channels];
      UserSequences[UserSequences.length-1].StartValues = new int[device.Channels];
      UserSequences[UserSequences.length-1].SpecialFrameVar = new int[device.Channels];
      UserSequences[UserSequences.length-1].FrameSpecial = new int[256];
      UserSequences[UserSequences.length-1].SlideValues = new int[256];
      UserSequences[UserSequences.length-1].SpeedValues = new int[256];
      UserSequences[UserSequences.length-1].DataFrames = new int[256][device.Channels];
      
      // Copies userChannelCount entries, which must not exceed device.Channels or the length of
      // the source arrays.
      for(int i = 0; i != userChannelCount; i++){
        UserSequences[UserSequences.length-1].DataFrameVar[i] = UserSequences[sourceSequenceIndex].DataFrameVar[i];
        UserSequences[UserSequences.length-1].StartValues[i] = UserSequences[sourceSequenceIndex].StartValues[i];
        UserSequences[UserSequences.length-1].SpecialFrameVar[i] = UserSequences[sourceSequenceIndex].SpecialFrameVar[i];
      }
      for(int i = 0; i != 256; i++){
        UserSequences[UserSequences.length-1].FrameSpecial[i] = UserSequences[sourceSequenceIndex].FrameSpecial[i];
        UserSequences[UserSequences.length-1].SlideValues[i] = UserSequences[sourceSequenceIndex].SlideValues[i];
        UserSequences[UserSequences.length-1].SpeedValues[i] = UserSequences[sourceSequenceIndex].SpeedValues[i];
        for(int q = 0; q != userChannelCount; q++){
          UserSequences[UserSequences.length-1].DataFrames[i][q] = UserSequences[sourceSequenceIndex].DataFrames[i][q];
        }
      }
      //Copy over data of source sequence
      UserSequences[UserSequences.length-1].UserID = UserSequences[sourceSequenceIndex].UserID;
      // IndexNum is taken from the source, overwriting the position given to the constructor.
      // Unlike AddSequence, the current sequence and highlight are left unchanged.
      UserSequences[UserSequences.length-1].IndexNum= UserSequences[sourceSequenceIndex].IndexNum;
      UserSequences[UserSequences.length-1].Length = UserSequences[sourceSequenceIndex].Length;

      UserSequences[UserSequences.length-1].SeqFrameAmount = UserSequences[sourceSequenceIndex].SeqFrameAmount;
      UserSequences[UserSequences.length-1].DataFrameAmount = UserSequences[sourceSequenceIndex].DataFrameAmount;
      UserSequences[UserSequences.length-1].Speed = UserSequences[sourceSequenceIndex].Speed;
      UserSequences[UserSequences.length-1].DataSize = UserSequences[sourceSequenceIndex].DataSize;
      UserSequences[UserSequences.length-1].SeqMode = UserSequences[sourceSequenceIndex].SeqMode;
      UserSequences[UserSequences.length-1].DataType = UserSequences[sourceSequenceIndex].DataType;
      UserSequences[UserSequences.length-1].gradientSteps = UserSequences[sourceSequenceIndex].gradientSteps;
      UserSequences[UserSequences.length-1].xpYWHJy = UserSequences[sourceSequenceIndex].xpYWHJy;
      UserSequences[UserSequences.length-1].POVUsageMode = UserSequences[sourceSequenceIndex].POVUsageMode;
      
      DrawUserSeqIconBuffer(9999);
}
}
