import processing.core.PApplet;

public class NLEDAurora extends PApplet {
  final int[] cDDPOVModeValues;
  int EQlXYXO; 
  DeviceObj device;
  UserSequenceObj[] UserSequences;
  CheckBox IntensityOverrideCheckBox;
  TextField[] TextFields; 
  /*******************************************************************************
   @desc      Send sequence data
   @note      Writes the sequence header, then the start values, variables,
              frame specials and data frames, scaled by the global or the
              sequence intensity. 16-bit capable devices get two bytes per value.
  ******************************************************************************/
  public void SendSequence(int SelSeq)
  {
    AppendLogFile("SendSequence() "+SelSeq+"    Start SendCounterB="+EQlXYXO) ;

    // The header is ten values: a leading zero, the value looked up from POVUsageMode, Speed,
    // DataSize, the two frame counts, DataType and SeqMode. POVUsageMode must be a valid index
    // into cDDPOVModeValues. The sections below follow in a fixed order, so moving or dropping one
    // shifts every later byte.
    BuildjRGSLux(0); 
    BuildjRGSLux(cDDPOVModeValues[UserSequences[SelSeq].POVUsageMode]);
    
    // ---------------- Now the seq header ------------------------------------
    BuildjRGSLux((byte)((UserSequences[SelSeq].Speed  >> 8) & 0xFF));
    BuildjRGSLux((byte)(UserSequences[SelSeq].Speed  & 0xFF));
    BuildjRGSLux((UserSequences[SelSeq].DataSize >> 8) & 0xFF);
    BuildjRGSLux(UserSequences[SelSeq].DataSize & 0xFF);
    BuildjRGSLux(UserSequences[SelSeq].SeqFrameAmount);
    BuildjRGSLux(UserSequences[SelSeq].DataFrameAmount);
    BuildjRGSLux(UserSequences[SelSeq].DataType);

    //------ SeqMode ------------------
    BuildjRGSLux(UserSequences[SelSeq].SeqMode);                          
    AppendLogFile("Connection() - Frame Amts: "+UserSequences[SelSeq].DataFrameAmount+" : "+ UserSequences[SelSeq].DataFrameAmount);
    
    // The field holds a percentage, so "75" gives 0.75 and a stored 200 is sent as 150. parseInt
    // on the scaled float truncates, so 255 at 0.5 gives 127, not 128.
    float GlobalIntensity = (float)parseInt(TextFields[14].Label)/100f;
    // When checked, the sequence's own intensity replaces the global value. The two are not
    // multiplied.
    if (IntensityOverrideCheckBox.Selected) GlobalIntensity = UserSequences[SelSeq].SequenceIntensity/100f;
    int tempData = 0;

    AppendLogFile("=========="+GlobalIntensity+"==============");
    
    // Bit16Capable is checked first, so a device with both flags takes this branch.
    if (device.Bit16Capable)
    {
      AppendLogFile("Sending 16-bit data, SeqDataSize "+UserSequences[SelSeq].DataSize);

      // -------- These frames are send no matter what ------------
      if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 6))
      {
        // The loops test i != DataSize, so DataSize 0 sends nothing in these sections.
        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          tempData = parseInt(UserSequences[SelSeq].DataFrames[0][i] * GlobalIntensity);
          // The low byte goes first, then the high byte. The header fields above go high byte
          // first. Every two-byte value in this method uses the same low-then-high order.
          BuildjRGSLux(tempData);
          BuildjRGSLux(tempData >> 8);
        }
      }
      else
      {
        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          tempData = parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity);
          BuildjRGSLux(tempData);
          BuildjRGSLux(tempData >> 8);
        }
      }

      // SpecialFrameVar and DataFrameVar go one unscaled value per channel in every branch.
      for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
      {
        BuildjRGSLux(UserSequences[SelSeq].SpecialFrameVar[i]);
      }
      
      for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
      {
        BuildjRGSLux(UserSequences[SelSeq].DataFrameVar[i]);
      }

      // The per-frame lists run SeqFrameAmount + 1 times, so SeqFrameAmount 3 means four entries,
      // and each array needs at least that many.
      for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
      {
        BuildjRGSLux(UserSequences[SelSeq].FrameSpecial[i]);
        BuildjRGSLux(UserSequences[SelSeq].FrameSpecial[i] >> 8);
      }
          
      if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 4))
      {
        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].SlideValues[i]);
          BuildjRGSLux(UserSequences[SelSeq].SlideValues[i] >> 8);
        }
      }

      if (UserSequences[SelSeq].SeqMode == 4)
      {
        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].SpeedValues[i]);
          BuildjRGSLux(UserSequences[SelSeq].SpeedValues[i] >> 8);
        }
      }
    
      if (UserSequences[SelSeq].SeqMode == 3)
      {
        AppendLogFile("16-BIT GRADIENT DATA FRAMES NOT TESTED BUT UPDATED");
        //----- 16-bit gradient data frames--------------------
        for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
        {
          // Gradient frames always hold four values, whatever DataSize is, and there are
          // DataFrameAmount + 1 of them.
          for (int i=0; i!=4; i++)
          {
            tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
            BuildjRGSLux(tempData);
            BuildjRGSLux(tempData >> 8);
          }
        }
      }
      else
      {
        //----- 16-bit data frames--------------------
        if ((UserSequences[SelSeq].SeqMode == 4) || (UserSequences[SelSeq].SeqMode == 2))
        {
          for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
          {
            // Only frames whose FrameSpecial is below 30 carry data, so the count of data frames
            // that follow depends on this test. FrameSpecial, SlideValues and SpeedValues were
            // already sent for every frame, including the skipped ones.
            if (UserSequences[SelSeq].FrameSpecial[q] < 30)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
                BuildjRGSLux(tempData);
                BuildjRGSLux(tempData >> 8);
              }
            }
          }
        }
        else
        {
          AppendLogFile("Sending 16-bit dataframes: "+(UserSequences[SelSeq].DataFrameAmount + 1)+" : "+UserSequences[SelSeq].DataSize);
          // Other modes send every frame from 0 through DataFrameAmount, DataSize values each.
          // DataFrameAmount 1 and DataSize 3 give six values, or twelve bytes here.
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
            {
              tempData = parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity);
              BuildjRGSLux(tempData);
              BuildjRGSLux(tempData >> 8);
            }
          }
        }
      }
    
      AppendLogFile("Sent 16-bit data");
    }
    else
    {
      // This branch sends light values as one byte each, but FrameSpecial, SlideValues and
      // SpeedValues still go as two bytes, unlike the plain 8-bit branch below.
      if (device.Bit16Processor) 
      {
        // ---------------------------------------------------------------
        // ------------------ 16-BIT PROCESSOR USAGE ---------------------
        // ---------------------------------------------------------------
        AppendLogFile("Sending 8-bit data for 16-bit processor, SeqDataSize: "+UserSequences[SelSeq].DataSize );

        // -------- These frames are send no matter what ------------
        if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 6))
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildjRGSLux(UserSequences[SelSeq].DataFrames[0][i]);
          }
        }
        else
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildjRGSLux(parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity));
          }
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].SpecialFrameVar[i]);
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].DataFrameVar[i]);
        }

        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++) 
        {
          BuildjRGSLux(UserSequences[SelSeq].FrameSpecial[i]);
          BuildjRGSLux(UserSequences[SelSeq].FrameSpecial[i] >> 8);
        }
          
        if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 4))
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildjRGSLux(UserSequences[SelSeq].SlideValues[i]);
            BuildjRGSLux(UserSequences[SelSeq].SlideValues[i] >> 8);
          }
        }

        if (UserSequences[SelSeq].SeqMode == 4)
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildjRGSLux(UserSequences[SelSeq].SpeedValues[i]);
            BuildjRGSLux(UserSequences[SelSeq].SpeedValues[i] >> 8);
          }
        }
    
        if (UserSequences[SelSeq].SeqMode == 3)
        {

          //----- 8-bit gradient data frames--------------------
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=4; i++)
            {
              BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
            }
          }
        }
        else
        {
          //----- 8-bit data frames--------------------
          if ((UserSequences[SelSeq].SeqMode == 4) || (UserSequences[SelSeq].SeqMode == 2))
          {
            for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
            {
              if (UserSequences[SelSeq].FrameSpecial[q] < 30)
              {
                for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
                {
                  BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
                }
              }
            }
          }
          else
          {
            for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
              }
            }
          }
        }
      }
      else
      {
        // ---------------------------------------------------------------
        // ------------------ 8-BIT PROCESSOR USAGE ----------------------
        // ---------------------------------------------------------------
        AppendLogFile("Sending 8-bit usage");
        // -------- These frames are send no matter what ------------
        if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 6))
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[0][i] * GlobalIntensity));
          }
        }
        else
        {
          for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
          {
            BuildjRGSLux(parseInt(UserSequences[SelSeq].StartValues[i] * GlobalIntensity));
          }
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].SpecialFrameVar[i]);
        }

        for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
        {
          BuildjRGSLux(UserSequences[SelSeq].DataFrameVar[i]);
        }

        for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++) 
        {
          // On 8-bit processors FrameSpecial, SlideValues and SpeedValues go as a single value
          // each.
          BuildjRGSLux(UserSequences[SelSeq].FrameSpecial[i]);
        }
          
        if ((UserSequences[SelSeq].SeqMode == 2) || (UserSequences[SelSeq].SeqMode == 4))
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildjRGSLux(UserSequences[SelSeq].SlideValues[i]);
          }
        }

        if (UserSequences[SelSeq].SeqMode == 4)
        {
          for (int i=0; i!=(UserSequences[SelSeq].SeqFrameAmount + 1); i++)
          {
            BuildjRGSLux(UserSequences[SelSeq].SpeedValues[i]);
          }
        }
    
        if (UserSequences[SelSeq].SeqMode == 3)
        {

          //----- 8-bit gradient data frames--------------------
          for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
          {
            for (int i=0; i!=4; i++)
            {
              BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
            }
          }
        }
        else
        {
          //----- 8-bit data frames--------------------
          if ((UserSequences[SelSeq].SeqMode == 4) || (UserSequences[SelSeq].SeqMode == 2))
          {
            for (int q=0; q!=(UserSequences[SelSeq].SeqFrameAmount + 1); q++)
            {
              if (UserSequences[SelSeq].FrameSpecial[q] < 30)
              {
                for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
                {
                  BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
                }
              }
            }
          }
          else
          {
            for (int q=0; q!=(UserSequences[SelSeq].DataFrameAmount + 1); q++)
            {
              for (int i=0; i!=UserSequences[SelSeq].DataSize; i++)
              {
                BuildjRGSLux(parseInt(UserSequences[SelSeq].DataFrames[q][i] * GlobalIntensity));
              }
            }
          }
        }
      }
    }
  }

  /*******************************************************************************
   @desc            Send a linked sequence
   @note            Writes the header, then the ids of the linked sequences,
                    their iterations and their transitions. 16-bit devices and
                    processors get two bytes per value.
  ******************************************************************************/
  public void PackSendLinked(int SelSeq)
  {
    AppendLogFile("PackSendLinked() : "+SelSeq);
    //        ---------------- Now the seq header ------------------------------------
    BuildjRGSLux((byte)((UserSequences[SelSeq].Length >> 8) & 0xFF));
    BuildjRGSLux((byte)(UserSequences[SelSeq].Length & 0xFF));
    BuildjRGSLux(0);
    BuildjRGSLux(0);
    BuildjRGSLux(0);
    BuildjRGSLux(0);
    BuildjRGSLux(UserSequences[SelSeq].SeqFrameAmount);
    BuildjRGSLux(UserSequences[SelSeq].DataFrameAmount);
    BuildjRGSLux(0);
    BuildjRGSLux(UserSequences[SelSeq].SeqMode);

    // Only devices with neither 16-bit flag get one-byte values here, and they receive
    // assignedLinkedIDNum. The others get assignedIDNum as two bytes, low byte first.
    if ((!device.Bit16Capable) && (!device.Bit16Processor))
    {
      //-- Ids of the linked sequences
      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildjRGSLux(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedLinkedIDNum);
        AppendLogFile("Linked SeqID: "+UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedLinkedIDNum);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        // Iterations come from SlideValues and transitions from SpecialFrameVar. They are sent as
        // whole lists one after another, not interleaved per link.
        BuildjRGSLux((byte)UserSequences[SelSeq].SlideValues[i]);
        AppendLogFile("Iterations: "+UserSequences[SelSeq].SlideValues[i]);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildjRGSLux((byte)UserSequences[SelSeq].SpecialFrameVar[i]);
        AppendLogFile("Transition: "+UserSequences[SelSeq].SpecialFrameVar[i]);
      }
    }
    else
    {
      //-- Ids of the linked sequences
      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildjRGSLux(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum);
        BuildjRGSLux(UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum >> 8);
        AppendLogFile("Linked SeqID: "+UserSequences[UserSequences[SelSeq].DataFrames[0][i]].assignedIDNum+" : Using: "+UserSequences[SelSeq].DataFrames[0][i]);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildjRGSLux(UserSequences[SelSeq].SlideValues[i]);
        BuildjRGSLux(UserSequences[SelSeq].SlideValues[i] >> 8);
        AppendLogFile("Iterations: "+UserSequences[SelSeq].SlideValues[i]+" : Using: "+SelSeq);
      }

      for (int i=0; i!=UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        BuildjRGSLux(UserSequences[SelSeq].SpecialFrameVar[i]);
        BuildjRGSLux(UserSequences[SelSeq].SpecialFrameVar[i] >> 8);
        AppendLogFile("Transition: "+UserSequences[SelSeq].SpecialFrameVar[i]+" : Using: "+SelSeq);
      }
    }
  }
}
