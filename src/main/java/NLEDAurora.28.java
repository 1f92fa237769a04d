import processing.core.PApplet;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet{

  int mouseXPos, mouseYPos;
  TabButton[] MenuTabs;
  UserSequenceObj[] UserSequences;
  ColorPickerObj ColorSelector;
  boolean colorSelectorOpen;
  int[] paintColor;
  int frameScrollOffset, linkedSelectedIndex, selectedSeqIndex, selectedFrame, menuTabIndex, colorTargetMode, frameColorSwapValue;
  DropDown FrameColorSwapDD, FrameToolsDD;

  // ============== frame tools ==================
  int frameToolsMode, frameToolsSlideId, frameToolsTarget;

  // ============== linked buffer


  int[] indexSlots;
  int indexPointer, pendingAction, groupColorOffset, gradientDrawMode;
  boolean tabSwitchPending, GradientDrawInit;

 
  int PaintRectID;
  boolean paintRectPicking;

  PGraphics TimeLineBuffer;
  DeviceObj device;

  ColorRect[] GradientRects;
  ColorRect[] PaintRects;
  Button[] FrameButtons;
  Button[] TimeLineFrameButtons;
  Button StartValReset;
  Button AddFrame;
  Button RemoveFrame;
  Button IncFrameBar;
  Button DecFrameBar;
  Button ColorSelectorApply;
  Button ColorSelectorCancel;
  Button MainToolsAllSame;
  Button GradientGenerate;
  Button GradientForward;
  Button GradientReverse;
  Button GraphicFuncPaintButton;
  Button GradientDrawRadialButton;
  Button GradientDrawLinearButton;
  Button MainToolsColorGroup;
  SliderBar IndexScrollBar;
  SliderBar LinkedScrollBar;
  SliderBar GradientStepsSlider;
  SliderBar GradientDrawSlider;
  SliderBar[] ColorSelectorSliders;
  CheckBox[] FrameCheckBoxes;
  CheckBox[] LinkedCheckBox;
  TextField[] TextFields;
  TextFieldObjectL[] LinkedTextFieldObject;
  TextField[] LObjTextField;
  int temp;

  public boolean pressHandlerLinkedBuffer(){
    if(LinkedScrollBar.over()){ LinkedScrollBar.selectSlider(); return true; }

    for(int i=0; i != UserSequences[selectedSeqIndex].SeqFrameAmount+1; i++)
    {
      // Icon rows are 100 px apart, 70 px tall and shifted up by the scroll value. With no scroll,
      // row 1 spans y 180 to 250.
      if(mouseXPos >= 195 && mouseXPos <= 305 && mouseYPos >= 35+(45+i*100-LinkedScrollBar.Value) && mouseYPos <= 105+(45+i*100-LinkedScrollBar.Value))
      { AppendLogFile("Clicked the Linked Icon! "+i+" : "+UserSequences[selectedSeqIndex].SeqFrameAmount);
        linkedSelectedIndex = i+LinkedScrollBar.Value;
        InitializeSequenceSelect(1, linkedSelectedIndex);
        return true; }
    
    }

    // Any exception during the scan ends it, and the press falls through to the text field
    // objects.
    try{
    for(int i=0; i != (UserSequences[selectedSeqIndex].SeqFrameAmount+1)*2; i++)
    {
      if(LinkedCheckBox[i].over())
      { AppendLogFile("Over Linked Check Box: "+i+" : "+i%2);
          // Two check boxes per frame, so the scroll value counts double. Even indices write 0 and
          // odd ones write 1 to frame temp/2 (integer division), e.g. i=3 with scroll 2 gives temp
          // 7, frame 3, value 1.
          temp=i+LinkedScrollBar.Value*2;
          if(temp%2==0){
            LinkedCheckBox[i].Selected=true;
            LinkedCheckBox[i+1].Selected=false;
            UserSequences[selectedSeqIndex].SpecialFrameVar[ceil(temp/2)]=0;
            
          }else{
            AppendLogFile("Elsed");
            LinkedCheckBox[i].Selected=true;
            LinkedCheckBox[i-1].Selected=false;
          UserSequences[selectedSeqIndex].SpecialFrameVar[ceil(temp/2)]=1;
          }
          AppendLogFile("Saved as: "+UserSequences[selectedSeqIndex].SpecialFrameVar[ceil(temp/2)]+" to "+(temp/2));
        return true; }
    }
    }catch(Exception e){}

    try{
    for(int i=0; i != UserSequences[selectedSeqIndex].SeqFrameAmount+1; i++)
    {
       if(LinkedTextFieldObject[i].over() > 0){

         selectedFrame=i+LinkedScrollBar.Value;
         AppendLogFile("LinkedTextFieldObject["+i+"] "+LinkedTextFieldObject[i].over()+" USing : "+selectedFrame);
         // over() returns 1 for decrement, 2 for increment and 3 for the field. Any other positive
         // value still consumes the press.
         switch(LinkedTextFieldObject[i].over()){
           case 1: //Decrement Value by 1
               // Clamped to the object's min/max, and the label is rewritten either way so it
               // shows the stored value.
               if(UserSequences[selectedSeqIndex].SlideValues[selectedFrame] > LinkedTextFieldObject[i].minValue){ UserSequences[selectedSeqIndex].SlideValues[selectedFrame]--; }
               LObjTextField[LinkedTextFieldObject[i].ObjID].Label = "" +UserSequences[selectedSeqIndex].SlideValues[selectedFrame];
               return true;
           case 2: //Increment Value by 1
               if(UserSequences[selectedSeqIndex].SlideValues[selectedFrame] < LinkedTextFieldObject[i].maxValue){ UserSequences[selectedSeqIndex].SlideValues[selectedFrame]++; }
               LObjTextField[LinkedTextFieldObject[i].ObjID].Label = "" +UserSequences[selectedSeqIndex].SlideValues[selectedFrame];
               return true;
           case 3: //Activate TextField
               LObjTextField[LinkedTextFieldObject[i].ObjID].SelectField();
              return true;
         }

         return true;
        }
    }
     // Inside the try: no hit, or an exception in the scan, reports the press as unhandled.
     return false;

    }catch(Exception e){}

    return false;
  }

  public boolean pressHandlerSeqOptions(){
     if(AddFrame.over())
     {
       AddFrame.Selected=true;

       if(UserSequences[selectedSeqIndex].SeqFrameAmount!=255){
         UserSequences[selectedSeqIndex].SeqFrameAmount ++;
           if(UserSequences[selectedSeqIndex].SeqMode == 1 || UserSequences[selectedSeqIndex].SeqMode == 2){
           // A new frame's special value comes from the mode, e.g. mode 2 gives 20. All other
           // modes get 10. Frame count never goes past 255.
           UserSequences[selectedSeqIndex].FrameSpecial[UserSequences[selectedSeqIndex].SeqFrameAmount] = UserSequences[selectedSeqIndex].SeqMode*10;
           }else{UserSequences[selectedSeqIndex].FrameSpecial[UserSequences[selectedSeqIndex].SeqFrameAmount] = 10;}
       }
       if(UserSequences[selectedSeqIndex].SeqMode == 5){
         // Basic linked devices are held to 8 frames, and pendingAction 14 is raised. Mode 5
         // returns right after rebuilding the linked buffer, so the frame reselect and tab refresh
         // below are skipped.
         if(device.BasicVersion > 0 && device.LinkedSupport){//if Basic Version reach limits
            if(UserSequences[selectedSeqIndex].SeqFrameAmount > 8){
              UserSequences[selectedSeqIndex].SeqFrameAmount = 8;  pendingAction = 14;
            }
         }
         InitLinkedBuffer();
         return true;
       }else{
         if(UserSequences[selectedSeqIndex].SeqFrameAmount > 10){ frameScrollOffset ++;
             // Scrolls so the newest frame is the last of the 10 visible, e.g. 15 frames gives
             // offset 5.
             if(UserSequences[selectedSeqIndex].SeqFrameAmount > frameScrollOffset-10){ frameScrollOffset = UserSequences[selectedSeqIndex].SeqFrameAmount-10; }
         }
       }
       SetpawQInV(UserSequences[selectedSeqIndex].SeqFrameAmount);
       FillFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial);

       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
      return true;
     }

     if(RemoveFrame.over()){
       RemoveFrame.Selected=true;

       //FramesAmount
       if(UserSequences[selectedSeqIndex].SeqFrameAmount!=1){UserSequences[selectedSeqIndex].SeqFrameAmount--;}
       //Selected Frame

       if(selectedFrame > UserSequences[selectedSeqIndex].SeqFrameAmount){
         SetpawQInV(UserSequences[selectedSeqIndex].SeqFrameAmount);
         FillFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial);
       }

       if(UserSequences[selectedSeqIndex].SeqMode == 5){
         InitLinkedBuffer();
       }
       frameScrollOffset --;
       if(frameScrollOffset < 0){ frameScrollOffset = 0;}
       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
       return true;
     }

     if(IncFrameBar.over()){
        // Scrolls only while more than 10 frames remain past the offset.
        if(UserSequences[selectedSeqIndex].SeqFrameAmount-10 > frameScrollOffset){frameScrollOffset++;}

       IncFrameBar.Selected=true;
       return true;
     }

     if(DecFrameBar.over()){
         frameScrollOffset--;
         if(frameScrollOffset < 0){ frameScrollOffset = 0; }

         DecFrameBar.Selected=true;
         return true;
     }

     // Mode 6 has no frame buttons, and mode 3 hits gradient rectangles instead.
     if(UserSequences[selectedSeqIndex].SeqMode == 6){ return false;}

     if(UserSequences[selectedSeqIndex].SeqMode==3){
      for(int i=frameScrollOffset; i != UserSequences[selectedSeqIndex].SeqFrameAmount+1; i++){
         // A failing rectangle is skipped and the scan goes on.
         try{
           if(GradientRects[i].over()){
             AppendLogFile("Pressed Rect: "+i);
             SetpawQInV(i);
                 MenuTabs[0].refresh();
             colorSelectorOpen = true;
             // colorTargetMode values of 10000 and up mean "all frames" (10000) or a group
             // (10001+groupColorOffset). Frame indices stay below them because frame counts are
             // capped at 255.
             colorTargetMode = 10000;
             ColorSelector.InitPosition();
             MenuTabs[1].refresh();
             MenuTabs[0].refresh();
             return true;
           }
         }catch(Exception e){}
       }
       return false;
     }


     for(int i=frameScrollOffset; i != UserSequences[selectedSeqIndex].SeqFrameAmount+1; i++)
     {
       if(FrameButtons[i].over())
       { if(UserSequences[selectedSeqIndex].SeqMode != 6 && UserSequences[selectedSeqIndex].SeqMode != 5){   AppendLogFile("FrameButtons "+i+" pressed ");
         //Apply selected Frame
         SetpawQInV(i);

         //FillSpecBoxes
    FillFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial);
          
          // Uses selectedFrame as it stands after SetpawQInV.
          colorTargetMode = selectedFrame;
           try{
         TimeLineFrameButtons[selectedFrame].Selected=true; //Select Frame
        }catch(Exception e){}
     }
       MenuTabs[1].refresh();
       MenuTabs[0].refresh();
         return true; }
     }

     return false;
  }


  public boolean pressHandlerToolsMenu(){

    // Reset needs the timeline buffer to exist. pendingAction 2 follows the reset.
    if(StartValReset.over() && TimeLineBuffer !=null)
    {
      StartValReset.Selected = true;
      ResetStartValuesCommon(selectedSeqIndex);
      pendingAction = 2;
      MenuTabs[0].refresh(); MenuTabs[1].refresh();
      return true;
    }

    if(GradientStepsSlider.over()){GradientStepsSlider.selectSlider(); return true; }

    if(GradientDrawSlider.over()){GradientDrawSlider.selectSlider(); return true; }

    if(GradientForward.over()){
      GradientForward.Selected=true;
      GradientReverse.Selected=false;
      return true;
    }

    if(GradientReverse.over()){
      GradientForward.Selected=false;
      GradientReverse.Selected=true;
      return true;
    }

    if(GradientGenerate.over())
    { AppendLogFile("Generate Offset");
       GradientGenerate.Selected = true;
       GradientGenerate.display();
       GenerateGradient();
       return true;
    }

    // No return here, so a paint rectangle hit still lets the later buttons be checked. A second
    // press on the active rectangle opens the picker. The first press only copies its RGBW into
    // paintColor.
    for(int i=0; i != PaintRects.length; i++)
    {
      if(PaintRects[i].over())
      {
         if(PaintRectID == i){ AppendLogFile("Paint Rect Pressed - Choose Color");
         paintRectPicking=true;
         colorSelectorOpen = true;
         ColorSelector.InitPosition();
         }else{PaintRectID = i;paintColor[0] = PaintRects[PaintRectID].Red;paintColor[1] = PaintRects[PaintRectID].Green;paintColor[2] = PaintRects[PaintRectID].Blue;paintColor[3] = PaintRects[PaintRectID].White;}
      }
    }

    if(GraphicFuncPaintButton.over()){
       // Gradient sequences (mode 3) raise pendingAction 11 instead of painting.
       if(UserSequences[selectedSeqIndex].SeqMode==3){pendingAction=11; return true;}
       GraphicFuncPaintButton.Selected = (!GraphicFuncPaintButton.Selected);
       if(GraphicFuncPaintButton.Selected){ GraphicFuncPaintButton.Selected = true; AppendLogFile("Enable Painting"); }
       else{  GraphicFuncPaintButton.Selected = false; }
       return true;
    }

    if(MainToolsColorGroup.over()){ AppendLogFile("Apply Color to Group");
      if(UserSequences[selectedSeqIndex].SeqMode==3){pendingAction=11; return true;}
       GraphicFuncPaintButton.Selected = false;
       colorSelectorOpen = true;
       colorTargetMode = 10001+groupColorOffset;
       ColorSelector.InitPosition();
       return true;
    }

    if(MainToolsAllSame.over()){ AppendLogFile("Apply Color to All");
       GraphicFuncPaintButton.Selected = false;
       colorSelectorOpen = true;
       colorTargetMode = 10000;
       ColorSelector.InitPosition();
       return true;
    }

    if(GradientDrawRadialButton.over()){
      // Radial and linear are exclusive toggles: gradientDrawMode 0 is off, 1 radial, 2 linear.
      if(GradientDrawRadialButton.Selected){GradientDrawRadialButton.Selected = false;gradientDrawMode = 0; return true;}
      GradientDrawRadialButton.Selected = true;
      GradientDrawLinearButton.Selected = false;
      gradientDrawMode = 1;
      return true;
    }

    if(GradientDrawLinearButton.over()){
      if(GradientDrawLinearButton.Selected){GradientDrawLinearButton.Selected = false;gradientDrawMode = 0; return true;}

      GradientDrawLinearButton.Selected = true;
      GradientDrawRadialButton.Selected = false;
      gradientDrawMode = 2;
      return true;
    }

    return false;
  }

  public boolean pressHandlerMenuTabs(){

    for(int i=0; i != MenuTabs.length; i++)
{
   if(MenuTabs[i].over())
       {
         // The old tab is deselected before the index changes, so only one tab stays selected.
         MenuTabs[menuTabIndex].Selected=false;
         menuTabIndex = i;
         MenuTabs[i].Selected=true;
         AppendLogFile("Changed Menu Tabs, SelectedMenuTab ="+menuTabIndex);
         // Paint and gradient drawing tools are switched off on every tab change.
         GraphicFuncPaintButton.Selected = false; GradientDrawRadialButton.Selected=false; GradientDrawLinearButton.Selected=false;
         gradientDrawMode = 0; tabSwitchPending = false; MenuTabs[0].refresh();
         if(MenuTabs[0].ReqRefresh || MenuTabs[1].ReqRefresh){ MenuTabs[2].ReqRefresh = true; } //Tab 2 follows refresh requests of tabs 0 and 1
         // Only tabs that asked for it are refreshed.
         if(MenuTabs[i].ReqRefresh){ MenuTabs[i].refresh(); AppendLogFile("REFRESHED =========== "+i); }
           return true;
       }
}
    return false;
  }


  public boolean pressHandlerRightClick(){
    AppendLogFile("X: "+mouseXPos+" - Y: "+mouseYPos);


    if(menuTabIndex == 2){
        AppendLogFile("Checking Index Icons");
        // Removing a slot marks it 255, moves every later slot down by one and decrements
        // indexPointer. Slot 32 has no successor, so it is refilled with 255. Rows are 80 px apart
        // and the scroll bar counts whole rows.
        for(int i=0; i != indexPointer+1+1; i++)
        {
            if(i<=indexPointer) { if(mouseXPos >= 656 && mouseXPos <= 766 && mouseYPos >= 35+(5+i*80-IndexScrollBar.Value*80) && mouseYPos <= 105+(5+i*80-IndexScrollBar.Value*80)){
            AppendLogFile("Clicked Populated Connection SeqIcon "+i+"   IndexPointer: "+indexPointer);
            indexSlots[i] = 255;
            if(indexPointer > i){ AppendLogFile("need to shift data down");
              for(int q = i; q != indexPointer+1; q++){
                AppendLogFile("shifting slot "+(i)+" to "+(i+1));
                if(q!=32){indexSlots[q]=indexSlots[q+1];}else{indexSlots[q]=255;}
              }
            }
               indexPointer --;
               DrawIndexScrollArea(); break;
            }           
        }
        }
    }    
        
        // Every right click closes the color selector and clears gradient draw setup, and is
        // always reported handled.
        colorSelectorOpen = false; GradientDrawInit=false;
      return true;
    }

  public boolean pressHandlerFrameTools(){

    if(menuTabIndex == 0 || menuTabIndex == 1){
      // The value field is live only in tool modes above 2. Field 6 only in mode 4.
      if(TextFields[0].over() && frameToolsMode > 2){ TextFields[0].SelectField(); return true; }
      if(TextFields[6].over() && UserSequences[selectedSeqIndex].SeqMode == 4){ TextFields[6].SelectField(); return true; }
      for(int i=0; i != FrameCheckBoxes.length; i++)
      {  if(FrameCheckBoxes[i].over() && frameToolsMode > 2) { AppendLogFile("FrameCheckBox "+i+" pressed");
        // Check box i drives slide i+1; slide 0 belongs to tool modes 1 and 2.
        HandleFrameToolsSlide(i+1); frameToolsSlideId = i+1; SetFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial); return true; }
      }

      // A press on a closed drop-down is consumed here. A choice in its open list is handled by
      // overOpen.
      if(FrameColorSwapDD.over()){
        return true; }

      if(FrameColorSwapDD.overOpen()){ AppendLogFile("Pressed FrameColorSwapDD DropDown "+FrameColorSwapDD.SelStr);
        frameColorSwapValue = FrameColorSwapDD.SelStr;
        SetFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial);
        return true; }

      if(FrameToolsDD.over()){
        return true; }

      if(FrameToolsDD.overOpen()){ AppendLogFile("Pressed FrameToolsDD DropDown "+FrameToolsDD.SelStr);

          // Mode 2 sequences cannot use option 0 and get option 1.
          if(UserSequences[selectedSeqIndex].SeqMode == 2 && FrameToolsDD.SelStr == 0){ FrameToolsDD.SelStr = 1; }

          TextFields[0].Status = 1;
           // Options map to tool modes 0→1, 1→2, 2→6, 3→3. Only options 2 and 3 enable the value
           // field.
           switch(FrameToolsDD.SelStr){
           case 0:

           frameToolsMode = 1; frameToolsSlideId = 1;
           HandleFrameToolsSlide(0);
           break;
           case 1:
           frameToolsMode = 2; frameToolsSlideId = 1;
           HandleFrameToolsSlide(0);
           break;
           case 2:
           frameToolsMode = 6; frameToolsSlideId = frameToolsTarget+1;
           HandleFrameToolsSlide(frameToolsSlideId);
           TextFields[0].Status = 0;
           break;
           case 3:
           frameToolsMode = 3; frameToolsSlideId = frameToolsTarget+1;
           HandleFrameToolsSlide(frameToolsSlideId);
           TextFields[0].Status = 0;
           break;
           }
            SetFrameSpecial(UserSequences[selectedSeqIndex].FrameSpecial);
           MenuTabs[0].refresh(); MenuTabs[1].refresh();
           return true; }
    }
    
   
    return false;

    }


public boolean pressHandlerColorSelector(){

     // The picker is tested before the panel. Any press inside the panel is consumed even if
     // nothing was hit, and a press outside closes it.
     if(ColorSelector.overPicker()){
        ColorSelector.PickColor();
       return true; }
        if(ColorSelector.over()){

          // No return in the loop, so every slider under the cursor is selected and the remaining
          // checks still run.
          for(int i=0; i != ColorSelectorSliders.length; i++)
          {
            if(ColorSelectorSliders[i].over()){
              AppendLogFile("ColorSelectSlider "+i);
              ColorSelectorSliders[i].selectSlider();
            }
          }
          if(TextFields[10].over()){TextFields[10].SelectField();}

          if(ColorSelectorCancel.over()){
            colorSelectorOpen=false; return true;
          }

          if(ColorSelectorApply.over()){
            if(ApplyColorSelection()){return true;}
          }

           return true;
        }else{colorSelectorOpen=false; return true; }
  }


}
