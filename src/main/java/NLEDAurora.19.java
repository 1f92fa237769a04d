import processing.core.PApplet;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet{
	
    final int cBackgroundColor = color(65);
    int scrollOffsetY = 0;
    PGraphics TimeLineBuffer, ConnectionScrollBuffer, GraphicLayoutBuffer;
    TabButton[] MenuTabs;
    DropDown DropDownPointer;

    /**
     * Hit tests read these copies rather than mouseX and mouseY, so they must be set before any
     * over() call.
     */
    int mouseXPos = 0, 
        mouseYPos = 0;
    boolean dropDownOpen = false;

    int currentTab;

    // handleStatus draws a translucent overlay over a control whose Status is 1 (disabled);
    // a disabled control does not report the mouse as over it until it returns to Status 0.
    class CheckBox{
      int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut, Status = 0; //Status 0 = free, 1 = disabled
      boolean Selected; 
      CheckBox (int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected){
        xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
        ColBG = iColBG;
        ColHL = iColHL;
        ColOut = iColOut;
        Selected = iSelected;
      }
      public void display(){
        strokeWeight(1);
        stroke(ColOut);
        fill(ColBG);
        rect(xpos, ypos, bWidth, bHeight);
        if (Selected){
          line(xpos, ypos, xpos + bWidth, ypos + bHeight);
          line(xpos + bWidth, ypos, xpos, ypos + bHeight);
        }
        handleStatus();
      }
      public void handleStatus(){
        noStroke();
      if (Status == 1) {
          strokeWeight(2);
          stroke(cBackgroundColor, 200);
          fill(cBackgroundColor, 200);
          rect(xpos, ypos, bWidth, bHeight);
          noStroke();
      }
      }
      public boolean over(){
         if (mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight) {
                      if (Status == 0)
              return true;
            else
              return false;
          } else {
          return false;
          }
      }
    }
    class TabButton {
         String Label;
         int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Selected, ReqRefresh;
          
          TabButton (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected, boolean iReqRefresh){
            Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
             ColBG = iColBG;
             ColHL = iColHL;
             ColOut = iColOut;
            Selected = iSelected;
            ReqRefresh = iReqRefresh;
          }
          public void refresh(){
            ReqRefresh = false;
            switch (currentTab){
              // Clears the flag first, then redraws only when this tab is the one currently shown;
              // otherwise the flag is set again so the redraw waits until the tab is current.
              case 0: if (this == MenuTabs[0])
                GraphicLayoutUpdateIcons();
                else ReqRefresh = true;
                break;
              case 1: if (this == MenuTabs[1])
                DrawTimeLineBuffer();
                else ReqRefresh = true;
                break;
              case 2: if (this == MenuTabs[2]){
                DrawIndexScrollArea();
                }
                else ReqRefresh = true;
               break;
               // A currentTab outside 0 to 2 redraws nothing and leaves every tab waiting for a
               // refresh.
               default: ReqRefresh = true;
            }
          }
          
          public void display(){
            noStroke();
            // Draw highlighted tab
            if (Selected) {
                fill(ColHL);
                rect( xpos, ypos, bWidth, bHeight, bHeight/2);
                rect( xpos, ypos + bHeight/1.75f, bWidth, bHeight/2.1f);
            // Draw deselected tab
            } else {
                fill(ColBG, 128);
                rect( xpos , ypos, bWidth, bHeight, bHeight/8);
            }
            // Draw label
            textAlign(LEFT);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Label, xpos + (bWidth - textWidth(Label)) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
          }
      /**
       * Unlike the other controls, tabs have no Status and are always hit-testable.
       */
      public boolean over() {
          if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight) {
            return true;
          } else {
          return false;
          }
      }
    }  
    class DropDown{
      // A drop down menu shows the selected string and, when opened, a list of all strings to choose from
      String[] Labels;
      int numStrs, SelStr, xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut, Status;
      boolean Selected;
      DropDown (String[] iLabels, int inumStrs, int iSelStr, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iSelected){
        Labels = iLabels; numStrs = inumStrs; SelStr = iSelStr; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Selected = iSelected;
        Status = 0;
      }
      /**
       * Same disabled overlay as CheckBox; drawn after the open list, so it covers only the
       * header.
       */
      public void handleStatus(){
        noStroke();
      if (Status == 1) {
          strokeWeight(2);
          stroke(cBackgroundColor, 200);
          fill(cBackgroundColor, 200);
          rect(xpos, ypos, bWidth, bHeight);
          noStroke();
      }
      }
      public void displayNormal(){
        strokeWeight(1);
        stroke(ColOut);
        if (Selected) {
          fill(ColHL);
        } else {
        fill(ColBG);
        }
        rect(xpos, ypos, bWidth, bHeight);
        textAlign(LEFT);
        
        fill(ColOut);
        textSize(bHeight/1.75f);
        // SelStr must be a valid index into Labels.
        text(Labels[SelStr], ( xpos + bWidth / 20), ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
        fill(255);
        // Arrow size worked example: with bWidth 100 and bHeight 20, tempSize starts at 25, which
        // is above 5, so it becomes 20. The arrow then spans xpos+80 to xpos+90 with its tip at
        // xpos+85.
        int tempSize = bWidth/4;
        if (tempSize > bHeight/4)
          tempSize = bHeight;
        triangle(xpos + (bWidth - tempSize), ypos + bHeight/4, xpos + (bWidth - tempSize) + bHeight/2, ypos + bHeight/4,
        xpos + (bWidth - tempSize) + bHeight/4, ypos + bHeight/4 + bHeight/2);
        noStroke();
      }
      /**
       * Only one drop down can be open at a time, because dropDownOpen and DropDownPointer are
       * shared. Closing clears the flag but leaves DropDownPointer as it was.
       */
      public void selectDD(){
          Selected = !Selected;
          if (Selected) {
            DropDownPointer = this;  
            dropDownOpen = true;
          }
          else
          dropDownOpen = false;
      }
      public void display(){
        if (Selected){
        fill(ColBG);
        displayNormal();
        strokeWeight(1);
        stroke(ColOut);
        // Display drop down options
          for (int i = 0; i != numStrs; i++){
            fill(ColBG);
            rect(5 + xpos, ypos + bHeight * (i + 1), bWidth - 5, bHeight);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Labels[i], 5 + xpos + (bWidth - textWidth(Labels[i])) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f + bHeight * (i + 1), bWidth, bHeight);
          }
          noStroke();
        } else
          displayNormal();
        handleStatus();  
      }
      public void displayOpen(){
        fill(ColBG);
        display();
        strokeWeight(1);
        stroke(ColOut);
          for (int i = 0; i != numStrs; i++){
            fill(ColBG);
            rect(5 + xpos, ypos + bHeight * (i + 1), bWidth - 5, bHeight);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Labels[i], 5 + xpos + (bWidth - textWidth(Labels[i])) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f + bHeight * (i + 1), bWidth, bHeight);
          }
          noStroke();
          
      }
      /**
       * Any click while the list is open closes it. The click returns true and changes SelStr only
       * when it lands on an option row; row i spans ypos + bHeight*(i+1) to one bHeight below
       * that.
       */
      public boolean overOpen(){
        if (Selected == false)
          return false;
        else {
          for (int i = 0; i != numStrs; i++){
              if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
              mouseYPos >= ypos +  bHeight * (i + 1) && mouseYPos <= (ypos + bHeight) + bHeight * (i + 1) && Status == 0){
                Selected = false;
                SelStr = i;
                dropDownOpen = false;
                return true;
              }
          }
        Selected = false;
        return false;
        }
      }
      /**
       * While any drop down is open, a click on this header is ignored, so another list cannot be
       * opened on top of it.
       */
      public boolean over() {
          if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
          mouseYPos >= ypos && mouseYPos <= ypos + bHeight && Status == 0) {
          if (dropDownOpen)
            return false;
          selectDD();
          return true;
          } else {
          return false;
          }
      }
    }
    class TLButton {
         String Label;
         int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
      TLButton (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
        Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Toggle = iToggle; Selected = iSelected; 
      }
      public void display(){
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.stroke(ColOut);
        if (Selected)
        TimeLineBuffer.fill(ColHL);
        else
        TimeLineBuffer.fill(ColBG);        
        TimeLineBuffer.rect(xpos , ypos, bWidth, bHeight, bHeight / 4);
        TimeLineBuffer.fill(ColOut);
        TimeLineBuffer.textSize(bHeight*1.2f);
          // Labels longer than two characters get a smaller size: with bHeight 20 that is 16
          // instead of 24.
          if (Label.length() > 2)
            TimeLineBuffer.textSize(bHeight / 1.25f);
        TimeLineBuffer.textAlign(CENTER);
        TimeLineBuffer.text(Label, xpos , ypos + bHeight/3.5f, bWidth, bHeight);
        TimeLineBuffer.textAlign(LEFT);
        TimeLineBuffer.noStroke();
        // A non-toggle button shows its highlight for one drawn frame only, then returns to
        // unselected.
        if (!Toggle) {Selected = false;}
      }
      // The time line buffer is drawn at an offset of (135, 65) on screen and scrolls vertically
      public boolean over(){
          if ( mouseXPos >= xpos + 135 && mouseXPos <= xpos + 135 + bWidth &&
          mouseYPos >= (65 + ypos - scrollOffsetY) && mouseYPos <= 65 + bHeight + (ypos - scrollOffsetY)) {
            return true;
          } else {
          return false;
          }
      }
    }
     class TLTriangle {
         String Label;
         int xpos, ypos, zpos, bSize, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
      TLTriangle (String iLabel, int ixpos, int iypos, int izpos, int ibSize, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
        Label = iLabel; xpos = ixpos; ypos = iypos; zpos = izpos; bSize = ibSize;
         ColBG = iColBG;
         ColHL = iColHL;
         ColOut = iColOut;
        Toggle = iToggle; Selected = iSelected; 
      }
      public void display(){
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.stroke(ColOut);
        if (Selected)
        TimeLineBuffer.fill(ColHL);
        else
        TimeLineBuffer.fill(ColBG);        
        TimeLineBuffer.stroke(255);
        TimeLineBuffer.strokeWeight(1);
        TimeLineBuffer.triangle(xpos - bSize, ypos, xpos + bSize, ypos, xpos, ypos + bSize);
        TimeLineBuffer.line(xpos, ypos + bSize, xpos, ypos + bSize + 8);
        TimeLineBuffer.noStroke();
          if (!Toggle) {Selected = false;}
      }
      /**
       * The hit box covers the triangle's width (xpos ± bSize) and runs from ypos down through the
       * 8 px stem below the tip.
       */
      public boolean over(){
          if ( mouseXPos >= xpos + 135 - bSize && mouseXPos <= xpos + 135 + bSize &&
          mouseYPos >= (65 + ypos - scrollOffsetY) && mouseYPos <= 65 + (bSize + 8) + (ypos - scrollOffsetY)) {
            return true;
          } else {
          return false;
          }
      }
    }
    class Button {
        String Label;
          int xpos, ypos, bWidth, bHeight, ColBG, ColHL, ColOut;
          boolean Toggle, Selected;
          int Status; //Status 0 = free, 1 = disabled
          Button (String iLabel, int ixpos, int iypos, int ibWidth, int ibHeight, int iColBG, int iColHL, int iColOut, boolean iToggle, boolean iSelected){
            Label = iLabel; xpos = ixpos; ypos = iypos; bWidth = ibWidth; bHeight = ibHeight;
             ColBG = iColBG;
             ColHL = iColHL;
             ColOut = iColOut;
            Toggle = iToggle; Selected = iSelected; Status = 0;
          }
          /**
           * Same disabled overlay as CheckBox: background color at alpha 200, drawn last so it
           * covers the label.
           */
          public void handleStatus(){
            noStroke();
          if (Status == 1) {
              strokeWeight(2);
              stroke(cBackgroundColor, 200);
              fill(cBackgroundColor, 200);
              rect(xpos, ypos, bWidth, bHeight);
              noStroke();
          }
          }
          public void display(){
            strokeWeight(1);
            stroke(ColOut);
            if (Selected)
            fill(ColHL);
            else
            fill(ColBG);     
            textAlign(LEFT);
            rect(xpos , ypos, bWidth, bHeight, bHeight/8);
            fill(ColOut);
            textSize(bHeight/1.75f);
            text(Label, xpos + (bWidth - textWidth(Label)) / 2, ypos + (bHeight - (textAscent() + textDescent()))/1.5f, bWidth, bHeight);
            handleStatus();
            // Same one-frame highlight as the time line buttons when Toggle is false.
            if (!Toggle) {Selected = false;}
          }
          public void displaySq(){
            strokeWeight(1);
            stroke(ColOut);
            if (Selected)
            fill(ColHL);
            else
            fill(ColBG);
            rect(xpos , ypos, bWidth, bHeight);
             fill(ColOut);
              textSize(12);
             textAlign(CENTER);
             text(Label, xpos + bWidth/2, ypos + 20);
             textAlign(LEFT);
             handleStatus();
             // Same one-frame highlight when Toggle is false.
             if (!Toggle) {Selected = false;}
          }
          /**
           * Draws only an outline. The fill is whatever the layout buffer last had set.
           */
          public void displayGLBuf(){
            GraphicLayoutBuffer.strokeWeight(2);
            GraphicLayoutBuffer.stroke(0);
            GraphicLayoutBuffer.rect(xpos , ypos, bWidth, bHeight);
          }
          /**
           * Draws at the given position, not at xpos/ypos; over() still tests against xpos/ypos.
           */
          public void displayIconB(int xposB, int yposB){           // displays icon on the scroll buffer
             ConnectionScrollBuffer.strokeWeight(1);
             ConnectionScrollBuffer.stroke(ColOut);
             if (Selected)
             ConnectionScrollBuffer.fill(ColHL);
             else
             ConnectionScrollBuffer.fill(ColBG);
             ConnectionScrollBuffer.rect(xposB , yposB, bWidth, bHeight);
              ConnectionScrollBuffer.fill(ColOut);
               ConnectionScrollBuffer.textSize(12);
              ConnectionScrollBuffer.textAlign(CENTER);
              ConnectionScrollBuffer.text(Label, xposB + bWidth/2, yposB + 20);
              ConnectionScrollBuffer.textAlign(LEFT);
              ConnectionScrollBuffer.noStroke();
          }
          /**
           * The layout buffer sits at (130, 35) on screen. This test ignores Status, so a disabled
           * button still reports a hit here.
           */
          public boolean overGLBuf(){
            if ( mouseXPos >= xpos + 130 && mouseXPos <= xpos + 130 + bWidth &&
          mouseYPos >= ypos + 35 && mouseYPos <= ypos + 35 + bHeight ) {
            return true;
          } else {
          return false;
          }
          }
          public boolean over() {
            if ( mouseXPos >= xpos && mouseXPos <= xpos + bWidth &&
            mouseYPos >= ypos && mouseYPos <= ypos + bHeight && Status == 0) {
            return true;
            } else {
            return false;
            }           
          }
    }

}
