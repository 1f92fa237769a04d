import java.io.File;

import processing.core.PApplet;
import processing.core.PImage;

public class NLEDAurora extends PApplet {

  //// DROPDOWN LABEL SETS
  final String[] cDDAutoDetectModesT2;
  final String[] cDDAutoDetectModesT3;
  final String[] cDDMasterModesMultiBit;
  final String[] cDDSequenceModeBasic1;
  final String[] cDDSequenceModeBasic2;

  //// IO HANDLER SETUP STORAGE SPACE
  String comPort;                   //port string read from software.ini
  String connectionType;            //connection setup versus emulation
  int baudRate;                     //baudrate read from software.ini
  String ipAddress;                 //TCP/IP address to pair with
  int portNumber;                   //TCP/IP port to pair with

  int selectedTabIndex;             //currently viewed tab
  String selectedFilePath;          //file path picked in the file dialog
  String displayFilePath;           //shortened form of the file path for display

  int fileDialogMode;               //selects what fileSelected() does with the picked file

  boolean stopOnOutdated;           //raise an error when the device firmware is out of date

  //error control register
  int errorStatus;

  int colorSliderMax;

  int[] PixelChipsetID;
  int tileOriginX;                  //origin of the spawning tile point x
  int tileOriginY;                  //origin of the spawning tile point y
  int tileSlotX;
  int tileSlotY;
  int tileSlotZ;

  //// Device objects
  DeviceObj device;

  int lastChannelCount;

  int holdHardwareID;               //holding HW id to detect changes in the hardware

  PImage POVImg;
  PImage graphicImg;
  String graphicImgFilePath;
  boolean graphicLoaded;
  boolean graphicPending;

  //// GUI objects
  SpecHWModules[] InputModule;
  DropDown FrameColorSwapDD;
  DropDown DMXModesDD;
  DropDown PixelChipsetDD;
  DropDown AutoDetectDD;
  DropDown MasterModeDD;
  DropDown SequenceModeDD;
  TabButton[] MenuTabs;
  Button[] ConnectionButtons;
  Button HardwarePrevIcon;
  Button IdleSequenceIcon;
  SliderBar[] ColorSelectorSliders;
  SliderBar UserChannelsSlider;
  TextField[] TextFields;
  TextFieldObject SequenceSpeedObject;
  TextField[] ObjTextField;

  public void QuickSaveFunciton() {
    SaveUserSequencesFile("saves" + File.separator + "quicksave.txt");
  }

  /**---------------------------------------------------------------------------
   Load the device description file matching the connected hardware ID,
   firmware version and revision, and set up the GUI for its features
   ---------------------------------------------------------------------------*/
  public void LoadDeviceFile() {
    //Read the list of available revisions for this hardware
    String BuildString = "devices" + File.separator + device.HardwareID + "-nled-contr-revs.txt";
    String[] lines = loadStrings(BuildString);
    String[] WorkString = new String[30];

    //compared against stored firmware values
    BuildString = "";
    for (int i=0; i != lines.length; i++) {
      // Each revision list line holds the firmware version in column 0 and the revision in column
      // 1; line 0 is the one used as the most recent build.
      WorkString = split(lines[i], '\t');
      AppendLogFile(parseInt(WorkString[0]) + " : " + parseInt(WorkString[1]));

      if (parseInt(WorkString[0]) == device.FirmwareVersion) {
        // Only the first line is checked for a newer device revision: a device ahead of the newest
        // listed revision of its version loads that newest file instead of finding no match.
        if (parseInt(WorkString[1]) < device.FirmwareRevision && i == 0) {
          //device revision is newer than the newest local file
          AppendLogFile("Revison higher than local " + device.FirmwareRevision);
          BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
          break;

          //version and revision must be a strict match
        } else if (parseInt(WorkString[1]) == device.FirmwareRevision) {
          AppendLogFile("REVISION FOUND with " + i);
          BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
          break;
        }
      }
    }

    //DEFAULT REFERENCE TO MOST RECENT BUILD
    if (BuildString.equals("")) {
      AppendLogFile("Device File For V. & Rev. Not Found - Using Most Recent Version");

      lines = loadStrings("devices" + File.separator + device.HardwareID + "-nled-contr-revs.txt");
      WorkString = split(lines[0], '\t');
      BuildString = "devices" + File.separator + device.HardwareID + "-" + parseInt(WorkString[0]) + "-" + parseInt(WorkString[1]) + "-nled-contr.txt";
    }


    AppendLogFile("LoadDeviceFile() - " + BuildString);
    lines = loadStrings(BuildString);

    // From here every field sits in column 1 of its own line, in a fixed order, so inserting or
    // dropping a line in the device file shifts every field after it.
    int LinePointer = 1;          //line zero is the header

    //product name
    WorkString = split(lines[LinePointer++], '\t');
    device.Name = WorkString[1];

    //skip the next line
    LinePointer++;

    //firmware version
    WorkString = split(lines[LinePointer++], '\t');
    // Version and revision are compared separately, so a newer version with a lower revision still
    // counts as outdated. errorStatus is only set when stopOnOutdated is true.
    if (device.FirmwareVersion < parseInt(WorkString[1])) {
      AppendLogFile("FIRMWARE OUTDATED " + parseInt(WorkString[1]) + " vs " + device.FirmwareVersion);
      if (stopOnOutdated == true) 
        errorStatus = 8;   //firmware out of date
    }

    //firmware revision
    WorkString = split(lines[LinePointer++], '\t');
    if (device.FirmwareRevision < parseInt(WorkString[1])) {
      AppendLogFile("FIRMWARE REVISION OUTDATED " + parseInt(WorkString[1]) + " vs " + device.FirmwareRevision);
      if (stopOnOutdated == true) 
        errorStatus = 8;   //firmware out of date
    }

    //channels
    WorkString = split(lines[LinePointer++], '\t');
    device.Channels = parseInt(WorkString[1]);

    //dataspace
    WorkString = split(lines[LinePointer++], '\t');
    device.DataSpace = parseInt(WorkString[1]);

    //block byte size of the device
    WorkString = split(lines[LinePointer++], '\t');
    device.IndexBlockSize = parseInt(WorkString[1]);

    //HPV and sequence memory block sizes, if given on the same line
    try {
      device.HPVBlockSize = parseInt(WorkString[2]);
      device.SeqMemoryBlockSize = parseInt(WorkString[3]);
    }
    catch(Exception e)
    {
      AppendLogFile("Error loading block sizes, using single value");
      device.CurrentBlockSize = device.IndexBlockSize;    
      device.HPVBlockSize = device.CurrentBlockSize; 
      device.SeqMemoryBlockSize = device.CurrentBlockSize;
    }

    //erase block size
    WorkString = split(lines[LinePointer++], '\t');
    device.EraseBlockSize = parseInt(WorkString[1]); 

    //hardware preview space
    WorkString = split(lines[LinePointer++], '\t');
    device.HPVSpace = parseInt(WorkString[1]);

    //supports linked mode
    WorkString = split(lines[LinePointer++], '\t');
    device.LinkedSupport = parseBoolean(WorkString[1]);

    //has current correction
    WorkString = split(lines[LinePointer++], '\t');
    device.CurrentCorrection = parseBoolean(WorkString[1]);

    //even data flag
    WorkString = split(lines[LinePointer++], '\t');
    device.EvenDataFlag = parseBoolean(WorkString[1]);

    //16bit capable
    WorkString = split(lines[LinePointer++], '\t');
    device.Bit16Capable = parseBoolean(WorkString[1]);

    //processes 16bit color
    WorkString = split(lines[LinePointer++], '\t');
    device.Bit16Processor = parseBoolean(WorkString[1]);

    //16bit serial
    WorkString = split(lines[LinePointer++], '\t');
    device.Serial16Bit = parseBoolean(WorkString[1]);

    //Serial Fill Upper Data Flag
    WorkString = split(lines[LinePointer++], '\t');
    device.FillUpperData = parseBoolean(WorkString[1]);

    //Supports Global Color Shift
    WorkString = split(lines[LinePointer++], '\t');
    device.GlobalColorShift = parseBoolean(WorkString[1]);

    //supports LED Color Mode Control
    WorkString = split(lines[LinePointer++], '\t');
    device.LEDDisplayCapable = parseBoolean(WorkString[1]);

    //supports LED Indicator Control
    WorkString = split(lines[LinePointer++], '\t');
    device.LEDIndicatorCapable = parseBoolean(WorkString[1]);

    //supports RS485
    WorkString = split(lines[LinePointer++], '\t');
    device.RS485Capable = parseBoolean(WorkString[1]);

    //load basic version
    WorkString = split(lines[LinePointer++], '\t');
    device.BasicVersion = parseInt(WorkString[1]);

    //serial input
    WorkString = split(lines[LinePointer++], '\t');
    device.SerialInput = parseBoolean(WorkString[1]);

    //auto detection control
    WorkString = split(lines[LinePointer++], '\t');
    device.AutoDetection = parseBoolean(WorkString[1]);

    //power down control
    WorkString = split(lines[LinePointer++], '\t');
    device.PowerDownTimer = parseBoolean(WorkString[1]);

    //accelerometer mode
    WorkString = split(lines[LinePointer++], '\t');
    device.AccelerometerMode = parseInt(WorkString[1]);

    //supports sequence transition
    WorkString = split(lines[LinePointer++], '\t');
    device.SequenceTransition = parseBoolean(WorkString[1]);
    
    //index memory model
    WorkString = split(lines[LinePointer++], '\t');
    device.IndexMemoryModel = parseInt(WorkString[1]);
    
    //device webpage URL
    WorkString = split(lines[LinePointer++], '\t');
    device.WebpageURL = WorkString[1];

    //DMX master capable
    WorkString = split(lines[LinePointer++], '\t');
    device.DMXMasterCapable = parseBoolean(WorkString[1]);

    //read and create DMX Modes select dropdown
    WorkString = split(lines[LinePointer++], '\t');
    device.DMXModeAmt = parseInt(WorkString[1]);

    // A DMXModeAmt of 0 gives an empty label array and a dropdown with no entries. The count must
    // match the number of label lines that follow, since the loop stops only on an exact match.
    String[] tempDMXLabels = new String[device.DMXModeAmt];

    if (device.DMXModeAmt > 0) {
      for (int i=LinePointer; i != LinePointer + device.DMXModeAmt; i++) {
        WorkString = split(lines[i], '\t');
        tempDMXLabels[i-LinePointer] = WorkString[1];
      }
    }

    // device.DMXModeLabels and DMXModesDD.Labels end up referring to the same array.
    device.DMXModeLabels = new String[device.DMXModeAmt];
    device.DMXModeLabels = tempDMXLabels;

    //apply the labels to the dropdown
    DMXModesDD.Labels = tempDMXLabels;
    DMXModesDD.numStrs = device.DMXModeAmt;

    //skip past the DMX mode lines
    LinePointer += device.DMXModeAmt;

    //Load Pixel Chipset Modes for hardware
    WorkString = split(lines[LinePointer++], '\t');
    device.SelPixelType = parseInt(WorkString[1]);

    // PixelChipsetID runs parallel to the chipset dropdown labels, with the ID in column 2. With a
    // count of 0, both keep the values from the previously loaded device.
    if (device.SelPixelType > 0) {
      tempDMXLabels = new String[device.SelPixelType];
      PixelChipsetID = new int[device.SelPixelType];

      for (int i=LinePointer; i != LinePointer + device.SelPixelType; i++) {
        WorkString = split(lines[i], '\t');
        tempDMXLabels[i-LinePointer] = WorkString[1];
        PixelChipsetID[i-LinePointer] = parseInt(WorkString[2]);
      }

      PixelChipsetDD.Labels = tempDMXLabels;
      PixelChipsetDD.numStrs = device.SelPixelType;
    }

    //basic sequence settings by core version
    if (device.BasicVersion > 0) {

      switch(device.BasicVersion) {
      case 1:
        device.BasicMaxSequences = 8;
        // For example, Channels 3 and DataSpace 3000 give 8*4 + 8*6 + 3000 + 1000 = 4080. Channels
        // must be nonzero here.
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);

        AppendLogFile("============" + device.BasicSeqLength + "================");
        break;

      case 2:
        device.BasicMaxSequences = 32;
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);
        break;

      case 3:
        device.BasicMaxSequences = 32;
        device.BasicSeqLength = (  device.BasicMaxSequences * 4)
          + (device.BasicMaxSequences * (device.Channels * 2))
          + (device.DataSpace)
          + (device.DataSpace / device.Channels);

        break;
      }
    }

    //update the channel slider
    UserChannelsSlider.Maximum = device.Channels;
    UserChannelsSlider.Value = device.Channels;
    //update the textfield max
    TextFields[11].maxValue = device.Channels;
    TextFields[11].Label = "" + device.Channels;

    //Assemble DataSpace String
    if (device.DataSpace > 1000000) {
      device.MemorySpaceString = nf(device.DataSpace / (float)1048576, 1, 2) + "MB";
    } else {
      device.MemorySpaceString = nf(device.DataSpace / (float)1024, 1, 2) + "KB";
    }


    //DMX master with 16bit gets the full mode list
    if (device.DMXMasterCapable && device.Bit16Capable) {
      // Devices lacking either capability keep whatever master mode list the dropdown already
      // holds.
      MasterModeDD.Labels = cDDMasterModesMultiBit;
      MasterModeDD.numStrs = cDDMasterModesMultiBit.length;
    }

    //reset the last channel count if the hardware has changed
    if (holdHardwareID != device.HardwareID) {
      lastChannelCount = device.Channels;
    }

    //rebuild the auto detect chip list
    if (device.BasicVersion == 1) {
      AutoDetectDD.Labels = cDDAutoDetectModesT2;
      AutoDetectDD.numStrs = cDDAutoDetectModesT2.length;
    } else if (device.BasicVersion == 3) {
      AutoDetectDD.Labels = cDDAutoDetectModesT3;
      AutoDetectDD.numStrs = cDDAutoDetectModesT3.length;
    }


    //color slider range by device bit depth
    if (device.Bit16Capable) {
      ColorSelectorSliders[0].Maximum = 0xFFFF;
      ColorSelectorSliders[1].Maximum = 0xFFFF;
      ColorSelectorSliders[2].Maximum = 0xFFFF;
      ColorSelectorSliders[3].Maximum = 0xFFFF;
      colorSliderMax = 0xFFFF;
    } else {
      ColorSelectorSliders[0].Maximum = 0xFF;
      ColorSelectorSliders[1].Maximum = 0xFF;
      ColorSelectorSliders[2].Maximum = 0xFF;
      ColorSelectorSliders[3].Maximum = 0xFF;
      colorSliderMax = 0xFF;
    }

    //sequence speed limit based on the basic sequence setting
    if (device.BasicVersion > 0) {
      ObjTextField[SequenceSpeedObject.ObjID].maxValue = 0xFF;
    } else {
      ObjTextField[SequenceSpeedObject.ObjID].maxValue = 0xFFFF;
    }

    //reserved index IDs for DMX and serial input
    device.DMXIndexID = 65533;
    device.SerialIndexID = 65534;
    if (device.HardwareID == 160) {
      device.DMXIndexID = 16777213;
      device.SerialIndexID = 16777214;
    }

    //default location of the tile system
    tileOriginX = 140;
    tileOriginY = 190;
    tileSlotX = 0;
    tileSlotY = 0;
    tileSlotZ = 0;

    //// Hide all modules before placing the supported ones
    for (int i=0; i != InputModule.length; i++) InputModule[i].Enabled = false;

    //serial input support
    if (device.SerialInput) {
      InputModule[8].PlaceTile();
    }

    //global color shift capable
    if (device.GlobalColorShift) {
      InputModule[2].PlaceTile();
    }

    //pixel chipset setup
    if (device.SelPixelType > 0) {
      InputModule[3].PlaceTile();
    }

    //accelerometer controls
    switch(device.AccelerometerMode) {
    case 1:
      InputModule[13].PlaceTile();
      InputModule[14].PlaceTile();
      InputModule[15].PlaceTile();
      break;
    }

    //DMX mode controls
    if (device.DMXModeAmt > 0) {
      InputModule[6].PlaceTile();
      InputModule[5].PlaceTile();
    }

    //DMX master mode control
    if (device.DMXMasterCapable) {
      InputModule[7].PlaceTile();
    }

    //LED Indicator On/Off
    if (device.LEDIndicatorCapable) {
      InputModule[9].PlaceTile();
    }

    //LED Color Mode Control
    if (device.LEDDisplayCapable) {
      InputModule[10].PlaceTile();
    }

    //Autodetection module
    if (device.AutoDetection) {
      InputModule[11].PlaceTile();
    }

    //RS485 module 
    if (device.RS485Capable) {
      InputModule[0].PlaceTile();
    }

    //current correction module
    if (device.CurrentCorrection) {
      InputModule[12].PlaceTile();
    }

    //power down timer
    if (device.PowerDownTimer) {
      InputModule[16].PlaceTile();
    }

    //pixel amount
    if (device.SelPixelType > 0) {
      InputModule[17].PlaceTile();
    }

    //transition settings
    if (device.SequenceTransition) {
      InputModule[18].PlaceTile();
    }

    //16 bit operation
    if (device.Bit16Capable) {
      InputModule[1].PlaceTile();
    }

    //hardware specific modules
    if (device.HardwareID == 44 || device.HardwareID == 43 && device.FirmwareRevision >= 5) {
      InputModule[21].PlaceTile();
      InputModule[20].PlaceTile();
      InputModule[19].PlaceTile();
    }

    if (device.HardwareID == 43 || device.HardwareID == 44) {
      InputModule[4].PlaceTile();
    }

    // Hardware 160 qualifies with any firmware, and hardware 148 only with version 1 from revision
    // 5.
    if (device.HardwareID == 160 || device.HardwareID == 148 && device.FirmwareVersion == 1 && device.FirmwareRevision >= 5) {
      InputModule[19].PlaceTile();
    }

    //sequence mode options for basic devices
    if (device.BasicVersion > 0) {

      FrameColorSwapDD.Status = 1;

      if (device.BasicVersion == 1) {
        SequenceModeDD.Labels = cDDSequenceModeBasic1;
        SequenceModeDD.numStrs = cDDSequenceModeBasic1.length;
      }

      // This runs after the BasicVersion 1 check, so linked support overrides that list.
      if (device.LinkedSupport) {
        SequenceModeDD.Labels = cDDSequenceModeBasic2;
        SequenceModeDD.numStrs = cDDSequenceModeBasic2.length;
      }

      IdleSequenceIcon.Status = 1;

      ConnectionButtons[4].Status = 1;
    } else {
      ConnectionButtons[4].Status = 0;
      FrameColorSwapDD.Status = 0;
    }

    //hardware preview icon state
    if (device.HPVSpace == 0) {
      HardwarePrevIcon.Status = 1;
    } else {
      HardwarePrevIcon.Status = 0;
    }
  }

  /**---------------------------------------------------------------------------
   Load the configuration file
   ---------------------------------------------------------------------------*/
  public void LoadConfigFile() {
    //load ini file
    String[] lines = loadStrings("software.ini");
    String[] WorkString = new String[6];

    //screen width and height
    WorkString = split(lines[0], '\t');
    int tempWidth = parseInt(WorkString[1]);
    WorkString = split(lines[1], '\t');
    int tempHeight = parseInt(WorkString[1]);

    surface.setSize(tempWidth, tempHeight);

    //com port
    WorkString = split(lines[2], '\t');
    // The port is reopened only when it differs from the current one. comPort itself is not
    // assigned here.
    if (!WorkString[1].equals(comPort)) {
      //open the com port if it is different
      OpenCOMPort(WorkString[1]);
    }

    //load the baudrate
    WorkString = split(lines[3], '\t');
    baudRate = parseInt(WorkString[1]);

    //ip address
    WorkString = split(lines[4], '\t');
    ipAddress = WorkString[1];    

    //tcp/ip port
    WorkString = split(lines[5], '\t');
    portNumber = parseInt(WorkString[1]);
  }

  /**---------------------------------------------------------------------------
   Save the configuration file
   ---------------------------------------------------------------------------*/
  public void SaveSoftwareConfigFile() {
    AppendLogFile("SaveSoftwareConfigFile() - Saving software.ini");
    String[] WorkString = new String[6];

    // This order must match the line indexes read in LoadConfigFile.
    WorkString[0] = "ScreenW\t" + width;
    WorkString[1] = "ScreenH\t" + height;
    WorkString[2] = "COMPort\t" + comPort;
    WorkString[3] = "Baud\t" + baudRate;
    WorkString[4] = "IP\t" + ipAddress;
    WorkString[5] = "Port\t" + portNumber;

    saveStrings("software.ini", WorkString);
  }

  /**---------------------------------------------------------------------------
   Callback for when a user selects a file
   ---------------------------------------------------------------------------*/
  public void fileSelected(File selection) {
    // A cancelled dialog changes no state.
    if (selection == null) {
      AppendLogFile("Window was closed or the user hit cancel.");
    } else {
      AppendLogFile("User selected " + selection.getAbsolutePath());
      selectedFilePath = selection.getAbsolutePath();
      switch (fileDialogMode) {
      case 1: 
        try {
          LoadUserSequencesFile(selectedFilePath);
        }
        catch(Exception e) { 
          // Any failure while loading sequences is reported only through errorStatus 6.
          errorStatus = 6;
        }      
        break;    
      case 2: 
        SaveUserSequencesFile(selectedFilePath); 
        break;
      case 3: 
        // The emulation file's first line carries the hardware ID in column 1. Firmware is zeroed,
        // so LoadDeviceFile usually falls back to the most recent build. Its outdated checks then
        // also trip, setting errorStatus 8 when stopOnOutdated is true.
        connectionType = "Emulated"; 

        //emulate the hardware ID given in the selected file
        String[] lines = loadStrings(selectedFilePath);
        device.HardwareID = parseInt(split(lines[0], '\t')[1]);
        device.HardwareVersion = 0; 
        device.FirmwareVersion = 0;            
        device.FirmwareRevision = 0;            
        LoadDeviceFile();
        break;
      case 4:   
        POVImg = loadImage(selectedFilePath);
        LoadPOVFile();
        break;
      case 5:
        graphicImgFilePath = selectedFilePath;
        graphicImg = loadImage(graphicImgFilePath);
        graphicLoaded = true;
        graphicPending = true;

        //deselect the current tab
        MenuTabs[selectedTabIndex].Selected = false;

        //switch to the first tab
        selectedTabIndex = 0;
        MenuTabs[selectedTabIndex].Selected = true;

        MenuTabs[selectedTabIndex].refresh();
        break;
      case 6:
        MenuTabs[0].refresh();

        displayFilePath = selectedFilePath;

        //shorten long paths for display
        if (selectedFilePath.length() > 44) {
          displayFilePath = selectedFilePath.substring(0, 14) + "......"
            + selectedFilePath.substring(selectedFilePath.length() - 36);
        }
        ImportCustomPatch();
        break;
      }
    }
  }
}
