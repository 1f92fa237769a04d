import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import processing.core.PApplet;

public class NLEDAurora extends PApplet {

  
BufferedWriter bw = null;

int layoutMode;
int iconCount;
int selectedSeq;
int valuesPerPixel;
String logFileName;
int[] extraValues;
int totalLength;
int pixelCount;
int selectedGroup;
int frameType;
int startX;      //gradient selection start and end points
int startY;
int endX;
int endY;
int[] pixelDistance;      //gradient step per pixel, 0 = in the selected group but not reached yet, 65535 = not in the selected group
boolean invertFlag;
int paramA;
int paramB;
int paramC;
int paramD;
String graphicImgFilePath;

int X1;      //start icon coords and layout variables
int X2;
int Y1;
int Y2;
int X3;      //Gradient selection box coords
int Y3;
int X4;
int Y4;

int LEDsPerChan;

DeviceObj device;
UserSequenceObj[] UserSequences;
TabButton[] MenuTabs;
SliderBar GradientDrawSlider;
CheckBox IconLayoutAdvancedMode;
LEDgraphic[] PixelIcon;

////////////////////////////////////////////////////////////////////////////////

public void SaveUserSequencesFile(String PassedLocation)
{  
  AppendLogFile("SaveUserSequencesFile()  Saving To: " + PassedLocation);
  ArrayList<String> strs = new ArrayList<String>();                    //String holding the text for the file
  String TempS = "";
  int SeqLength = 0;
  int SelSeq = 0;
  int holdHeaderLine = 0;
  int holdLastValue = 0;
  totalLength = 0;    
  
  
  strs.add("\t" + "1" + "\t" + "9" + "\t" + month() + "/" + day() + "/" + year() + "\t" + 
  device.HardwareID + "\t" + iconCount + "\t" + device.Channels + "\t" + LEDsPerChan + "\t" + layoutMode + "\t" + 
  frameType + "\t" + (UserSequences.length - 1) + "\t" + graphicImgFilePath + "\t" + "dummy" + "\t" + IconLayoutAdvancedMode.Selected + 
  "\t"+ invertFlag + "\t"+ paramA + "\t" + paramB + "\t" + paramC + "\t" + paramD);
  
   
  // Index 0 is skipped. The header line above records UserSequences.length - 1 as the sequence
  // count.
  for(SelSeq = 1; SelSeq != UserSequences.length; SelSeq++)                //loop  through sequences and write "Sequence Header" lines
  {
    SeqLength = 0;
    if(UserSequences[SelSeq].SeqMode == 2 || UserSequences[SelSeq].SeqMode == 4 || UserSequences[SelSeq].SeqMode == 6)
    {
      AppendLogFile("Combo or Instant");
      CalculateDataFrameAmt(SelSeq);
    }
    
    // For every mode except 5, DataFrameAmount is reset to SeqFrameAmount and the data frame
    // positions are copied from the special frame positions before the header is written.
    if(UserSequences[SelSeq].SeqMode != 5)
    {
      UserSequences[SelSeq].DataFrameAmount = UserSequences[SelSeq].SeqFrameAmount;
      arrayCopy(UserSequences[SelSeq].SpecialFrameVar, UserSequences[SelSeq].DataFrameVar);
    }
    
    holdLastValue = 0;
    
    if(UserSequences[SelSeq].SeqMode == 6)
    {
      // POVUsageMode goes in the high byte and POVSubMode in the low byte, e.g. usage 2 and sub
      // mode 3 give 515. The sub mode must stay below 256 or it spills into the usage bits.
      holdLastValue = (UserSequences[SelSeq].POVUsageMode << 8) | (UserSequences[SelSeq].POVSubMode);
    }
    else
    {
      holdLastValue = UserSequences[SelSeq].gradientSteps;
    }
    
    strs.add("\t" + UserSequences[SelSeq].UserID + "\t" + SeqLength + "\t" + UserSequences[SelSeq].DataSize + "\t" + 
      UserSequences[SelSeq].SeqFrameAmount + "\t" + UserSequences[SelSeq].DataFrameAmount + "\t" + UserSequences[SelSeq].Speed + "\t" + 
      UserSequences[SelSeq].SeqMode + "\t" + UserSequences[SelSeq].DataType + "\t" + holdLastValue + "\t" +
      UserSequences[SelSeq].SequenceIntensity); 
    
    // Starts at 10 so the ten header fields count toward the sequence length before any data is
    // added.
    SeqLength = 10;  
    holdHeaderLine = strs.size() - 1;
    
    //Data
    if(UserSequences[SelSeq].SeqMode == 5)  
    {
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[0][i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
        else
         {
        SeqLength += 2;
         } //////////////////////////////////////////////////////////// 
      }
      strs.add(TempS);
      
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SlideValues[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
       else
       {
        SeqLength += 2;
       } //////////////////////////////////////////////////////////////
      }
      strs.add(TempS);
      
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SpecialFrameVar[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
       else
        {
        SeqLength += 2;
         } //////////////////////////////////////////////////////////////
       }
       strs.add(TempS);
    }
    else
    {
      //Start Values
      TempS = "";              //start values need to be printed
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].StartValues[i];
        // Start values and data frames count 2 bytes only when Bit16Capable is set. Frame-special,
        // slide and speed values count 2 bytes when either 16-bit flag is set. Frame position
        // values always count 1 byte.
        if(device.Bit16Capable == true)
        {
          SeqLength += 2;
        }
        else
        {
          SeqLength++;
        }
      }
      strs.add(TempS);
      
      //Special frame positions
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].SpecialFrameVar[i];
          SeqLength++;
      }
      strs.add(TempS);
      
      //Data Frame positions
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].DataFrameVar[i];
          SeqLength++;
      }
      strs.add(TempS);
      
      //Special frame values
      TempS = "";
      for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
      {
        TempS = TempS + "\t" + UserSequences[SelSeq].FrameSpecial[i];
        if(device.Bit16Capable == false && device.Bit16Processor == false)
        {
          SeqLength++;
        }
        else
        {
          SeqLength += 2;
        }
      }
      strs.add(TempS);
      
      if(UserSequences[SelSeq].SeqMode == 2 || UserSequences[SelSeq].SeqMode == 4)
      {
        TempS = "";
        for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
        {
          TempS = TempS + "\t" + UserSequences[SelSeq].SlideValues[i];
          if(device.Bit16Capable == false && device.Bit16Processor == false)
          {
            SeqLength++;
          }
          else
          {
            SeqLength += 2;
          }
        }
        strs.add(TempS);
      }
      
      if(UserSequences[SelSeq].SeqMode == 4)
      {
        TempS = "";
        for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++)
        {
          TempS = TempS + "\t" + UserSequences[SelSeq].SpeedValues[i];
          if(device.Bit16Capable == false && device.Bit16Processor == false)
          {
            SeqLength++;
          }
          else
          {
            SeqLength += 2;
          }
        }
        strs.add(TempS);
      }

      if(UserSequences[SelSeq].SeqMode == 3)
      {
        for(int q = 0; q != UserSequences[SelSeq].DataFrameAmount + 1; q++)   //include last frame
        {
          TempS = "";
          // Mode 3 always writes 4 values per frame, whatever DataSize is.
          for(int i = 0; i != 4; i++)
          {
            TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
            if(device.Bit16Capable == true)
            {
              SeqLength += 2;
            }
            else
            {
              SeqLength++;
            }
          }
          strs.add(TempS);
        }
      }
      else if(UserSequences[SelSeq].SeqMode == 4 || UserSequences[SelSeq].SeqMode == 2)     //for Combo or Instant only save the anticipated data frames
      {
        for(int q = 0; q != UserSequences[SelSeq].SeqFrameAmount + 1; q++)  //include last frame
        {
          // Only frames whose FrameSpecial value is below 30 get a data line, so the number of
          // lines here can be less than SeqFrameAmount + 1.
          if(UserSequences[SelSeq].FrameSpecial[q] < 30)
          {
            TempS = "";
            for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
            {
              TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
              if(device.Bit16Capable == true)
              {
                SeqLength += 2;
              }
              else
              {
                SeqLength++;
              }
            }
            strs.add(TempS);
          }
        }
      }
      
      else
      {
        for(int q = 0; q != UserSequences[SelSeq].DataFrameAmount + 1; q++)  //include last frame
        {
          TempS = "";
          for(int i = 0; i != UserSequences[SelSeq].DataSize; i++)
          {
            TempS = TempS + "\t" + UserSequences[SelSeq].DataFrames[q][i];
            if(device.Bit16Capable == true)
            {
              SeqLength += 2;
            }
            else
            {
              SeqLength++;
            }
          }
          strs.add(TempS);
        }
      }
    }
    
    // The header was written with a length of 0 because the data size was not known yet. Splitting
    // on tabs leaves an empty field 0, so field 2 is SeqLength, and fields 1 to 10 are joined back
    // with a leading tab.
    String WorkStringA[] = split(strs.get(holdHeaderLine), '\t');
    WorkStringA[2] = str(SeqLength);
    
    String WorkStringB = "";
    for(int i = 1; i != 11; i++)
    {
     WorkStringB = WorkStringB + "\t" + WorkStringA[i];
    }
    strs.set(holdHeaderLine, WorkStringB);
    
    totalLength += SeqLength;
    UserSequences[SelSeq].Length = SeqLength;
  }
  
  
  TempS = "";
  // Exactly 32 extra values are written, so extraValues needs at least 32 entries.
  for(int q = 0; q != 32; q++)
    
  {
    
    TempS = TempS + "\t" + extraValues[q];
    
  }
  strs.add(TempS);
  
  
  
  if(layoutMode == 5 || layoutMode == 6 || IconLayoutAdvancedMode.Selected == true)
  {
  
    AppendLogFile("saving PixelIcon Coords, length: " + PixelIcon.length);
 
  
    TempS = "";
    for(int i = 0; i != PixelIcon.length; i++)
    {
      try{
        TempS = TempS + "\t" + PixelIcon[i].xpos;
      }
      catch (Exception e){
        TempS = TempS + "\t" + 0;
      }
    }
    strs.add(TempS);   
  
    TempS = "";
    for(int i = 0; i != iconCount; i++)
    {
      try{
        TempS = TempS + "\t" + PixelIcon[i].ypos;
      }
      catch (Exception e){
        TempS = TempS + "\t" + 0;
      }
    }
    strs.add(TempS);
  }

  TempS = "";
  for(int i = 0; i != iconCount; i++)
  {
    try{
      TempS = TempS + "\t" + PixelIcon[i].GroupID;
    }
    catch (Exception e){
      TempS = TempS + "\t" + 0;
    } 
  }
  strs.add(TempS);
  
 
    
    String[] lines = new String[strs.size()];    //convert array list to String
    for(int q = 0; q !=  strs.size(); q++)
    {
      lines[q] = strs.get(q);
      // The total of all sequence lengths is only known after the loop, so it is appended to the
      // first line last.
      if(q == 0)
      {
        lines[q] = lines[q] + "\t" + totalLength;
      }
    } 
    
    
    
    // Everything after the first '.' is dropped, e.g. "show.seq" is saved as "show.txt".
    String[] ExtensionStripped = split(PassedLocation, '.');    //save PassedLocation
    saveStrings(ExtensionStripped[0] + ".txt", lines);

}    

/////////////////////////////////////////////////////// 

public void FillManualGradient(int stepCount, int maxDist)
{
  int currentFrame = 0;
  int nextFrame = 1;
  float stepRatio = 0;
  int currentValue = 0;
  int nextValue = 0;
  int tempThis = 0;    //all values per pixel by pixel
 
  float location = 256 * (UserSequences[selectedSeq].SeqFrameAmount + 1);   //Progress towards the next value to be generated
  // Makes a slider value of 100 walk through every frame pair once across stepCount steps. E.g. 3
  // frames give location 1024; with stepCount 200 and the slider at 50, stepSize = 1024 / 400 =
  // 2.56.
  float stepSize = (location) / (stepCount / (GradientDrawSlider.Value / 100.0f));
  
 AppendLogFile("LocationVar: " + location + " : StepFactorH: " + stepSize + "  : rollingIDnumber" + (float) stepCount + "  : maxDist: " + maxDist );
  
  // Reset to 0 so that location now tracks progress within the current frame pair.
  location = 0;
  
  for(int radius = 1; radius != maxDist; radius++)                      //the gradient step assigned to each pixel
  { 
    for(int i = 0; i != pixelCount; i++)
    {
      // Pixels marked 0 (never reached) or 65535 (outside the group) never match a radius and keep
      // their values. Pixels at the same radius are handled in index order, and each one still
      // advances location.
      if(pixelDistance[i] == radius)
      {
        for(int q = 0; q != valuesPerPixel; q++)          //RGBW
        {
          if(q == 0)                                      //do only once per pixel, not for each of the 4 different channels (Red, Green, Blue, White)
          {
            location = location + stepSize;              //advance the position within the current frame pair (0 to 256)
            if(location > 255)
            { 
              location = location - 256;     //keep location within frame set
              // After the last pair, the pair (last frame, frame 0) is used so the gradient loops
              // back. The next advance pushes currentFrame past the last frame, which resets it to
              // 0 and gives the pair (0, 1).
              if(nextFrame == UserSequences[selectedSeq].SeqFrameAmount)    // check if last frame
              { 
                nextFrame = 0;
                currentFrame = UserSequences[selectedSeq].SeqFrameAmount;
              }
              else
              {
                nextFrame++;
                currentFrame++;
                if(currentFrame > UserSequences[selectedSeq].SeqFrameAmount)
                {
                  currentFrame = 0;
                }
              }
            }
          }
          
          tempThis = (i * valuesPerPixel) + q;        //4 for RGBW     
          stepRatio = (location / 256);               //ratio has to be reset for every pixel
          currentValue = UserSequences[selectedSeq].DataFrames[currentFrame][tempThis];
          nextValue = UserSequences[selectedSeq].DataFrames[nextFrame][tempThis];   
          
          if(currentValue == nextValue)
          {
            UserSequences[selectedSeq].StartValues[tempThis] = currentValue;
          }
          else if(currentValue < nextValue)
          {        
            // Linear blend, e.g. 100 to 200 at location 64 gives a ratio of 0.25 and a value of
            // 125.
            UserSequences[selectedSeq].StartValues[tempThis] = round((nextValue - currentValue) * stepRatio) + currentValue;
          }
          else
          {
            UserSequences[selectedSeq].StartValues[tempThis] = currentValue - round((currentValue - nextValue) * stepRatio);
          }
          
          // Both positions point at currentFrame so the pixel starts in the frame its start value
          // was taken from.
          UserSequences[selectedSeq].SpecialFrameVar[tempThis] = currentFrame;
          UserSequences[selectedSeq].DataFrameVar[tempThis] = currentFrame;
        }//for(int q = 0; q != valuesPerPixel; q++)
      }//if(pixelDistance[i] == radius)
    }//for(int i = 0; i != pixelCount; i++)
  }//for(int radius = 1; radius != maxDist; radius++)
  
  MenuTabs[0].refresh();  
  MenuTabs[1].refresh();  
}

//////////////////////////////////////////////

public void GenerateLinearGradient()
{
 
  AppendLogFile("GenerateLinearGradient() " + PixelIcon.length);
  
  int stepCount = 1;
 
  // 0 marks a pixel in the selected group not yet reached by the sweep, and 65535 marks a pixel
  // outside the group.
  pixelDistance = new int[pixelCount];
  
  for(int i = 0; i != pixelCount; i++)
  {  
    if(PixelIcon[i].GroupID == selectedGroup)
    {
      pixelDistance[i] = 0;
    }
    else
    {
      pixelDistance[i] = 65535;
    }
  }
  
  float maxDist = dist(startX, startY, endX, endY);      //max distance is the number of rolling ID numbers
  
  int lineDist = PApplet.parseInt(maxDist);       //max distance is the number of rolling ID numbers
  
  float lerpFactor = 1.0f / maxDist;
  for(int i = 0; i != lineDist; i++)  
  {
    float lerp1 = lerp(X1, X3, (i * lerpFactor));      //holding Out points
    float lerp2 = lerp(Y1, Y3, (i * lerpFactor));
    float lerp3 = lerp(X2, X4, (i * lerpFactor));
    float lerp4 = lerp(Y2, Y4, (i * lerpFactor));
   
    // Draws each sweep line between the interpolated start and end edges.
    line(lerp1, lerp2, lerp3, lerp4);
   
    for(int q = 0; q != pixelCount; q++)
    {       
      try
      {
        // The sign of the cross product tests which side of the start line the icon lies on. The
        // icon position is shifted by +85 and +35 first. The second test checks the side of the
        // current sweep line, so a pixel between the two lines gets the first step that reaches
        // it.
        if(((X2 - X1)*((PixelIcon[q].ypos + 35) - Y1) - (Y2 - Y1)*((PixelIcon[q].xpos + 85) - X1)) < 0)
        {
          if(((lerp3 - lerp1)*((PixelIcon[q].ypos + 35) - lerp2) - (lerp4 - lerp2)*((PixelIcon[q].xpos + 85) - lerp1)) > 0)
          {
            if(pixelDistance[q] == 0)
            {
              pixelDistance[q] = stepCount; 
            } 
          }
        }
      }
      catch(Exception e)
      { 
        break;
      }
    } 
    stepCount++;
  }
  
  FillManualGradient(stepCount, PApplet.parseInt(maxDist));
}

/////////////////////////////////////////////////////// 

public void GenerateRadialGradient()
{
  float disX = 0;
  float disY = 0;
  
  AppendLogFile("GenerateRadialGradient() " + PixelIcon.length);
  

  pixelDistance = new int[pixelCount];
  
  for(int i = 0; i != pixelCount; i++)
  {  
    if(PixelIcon[i].GroupID == selectedGroup)
    {
      pixelDistance[i] = 0;
    }
    else
    {
      pixelDistance[i] = 65535;
    }
  }
  
  float maxDist = dist(startX, startY, endX, endY);      //max distance is the number of rolling ID numbers
  // This changes the fields themselves, so startX and startY stay shifted after this method
  // returns.
  startX = startX - 125;                                 // adjust icon to screen
  startY = startY - 35;
 
  int stepCount = 1;
  
  int lineDist = PApplet.parseInt(maxDist);
  
  for(int i = 1; i != lineDist; i++) 
  {
    for(int q = 0; q != pixelCount; q++)
    {
      try{
        disX = startX - PixelIcon[q].xpos;
      }
      catch (Exception e){
        break;
      }
        
      disY = startY - PixelIcon[q].ypos;
      
      // The pixel gets the first ring whose radius exceeds its distance, e.g. a distance of 4.3
      // gives step 5, since stepCount equals i here.
      if(sqrt(sq(disX) + sq(disY)) < i)
      {
        if(pixelDistance[q] == 0)
        {
          pixelDistance[q] = stepCount;
        }
      }
    }
    stepCount++;
  }
  
  FillManualGradient(stepCount, PApplet.parseInt(maxDist));
} 

///////////////////////////////////////////////////////

public void ResetStartValuesCommon(int passedSeq)
{
 AppendLogFile("ResetStartValuesCommon()");
  
  // Puts every channel back at frame 0 with frame 0's value.
  for(int i = 0; i != UserSequences[passedSeq].DataSize; i++ )
 {
    UserSequences[passedSeq].SpecialFrameVar[i] = 0;
    UserSequences[passedSeq].DataFrameVar[i] = 0;
    UserSequences[passedSeq].StartValues[i] = UserSequences[passedSeq].DataFrames[0][i];
  }
}

/////////////////////////////////////////////////////////

public void AppendLogFile(String newData)
{
   println(newData);
  
  try
{
  // The file is opened in append mode and closed again on every call, and failures are only
  // printed. The message has already gone to the console.
  FileWriter fw = new FileWriter(sketchPath(File.separator + "logs" + File.separator + logFileName), true);
  bw = new BufferedWriter(fw);
  
  bw.write(newData + "\n");
}
catch(IOException ioe)
{
  println("Log file appending erorr");
}
finally
{   
  if(bw != null)
  {
    try
    {
      bw.close();
    }
    catch(IOException ioe2)
    {
    }
  }  
}   
}  

//////////////////////////////////////////////

public boolean WithinStartLimits(int value, int start, int end)
{
  // The check includes both limits and works in either order, e.g. 5 lies within (8, 2).
  if(start >= end)
  { 
    if(value >= end && value <= start)
    {
      return true;
    }

    return false;
  }
 
  else if(end > start)
  {
    if(value >= start && value <= end)
    {
      return true;
    }

    return false;
  }

   return false;
}

//////////////////////////////


}
