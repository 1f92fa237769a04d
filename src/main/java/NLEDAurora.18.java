import processing.core.PApplet;

/**
 * Processing sketch whose nested ColorPickerObj keeps the colour-selection panel and its sliders
 * in step with the paint, gradient and sequence data.
 */
public class NLEDAurora extends PApplet {

	int pixelX, pixelY;
	float scale;
	int sequenceIndex,gradientIndex,selectedType, selectedFrame,selectedSub, pixelType, altPixelType;
	int PaintRectID;
	boolean paintPickMode;
	int frameStride; //Used for Top Left Control Pane, RGB/W Frame
	int channelCount;

	int pickedPixel;
	float pickedRed, pickedBlue, pickedGreen,pickedWhite;	

	DeviceObj device;
	UserSequenceObj[] UserSequences;
	ColorRect[] GradientRects,PaintRects;
	
	
	Button ColorSelectorApply,ColorSelectorCancel,GraphicFuncPaintButton;
	SliderBar[] ColorSelectorSliders,ControlSliders;
	SliderBar SliderPointer;
	TextField[] TextFields;

	 

	/**
	 * Colour panel. It keeps 0-255 values, or 0-65535 on 16-bit devices, in
	 * slRed/slGreen/slBlue/slWhite and mirrors them into ColorSelectorSliders[0..3] (red, green,
	 * blue, white).
	 */
	class ColorPickerObj
	{
	    int xpos,ypos,bWidth,bHeight,selPointX,selPointY,slRed,slGreen,slBlue, slWhite;
	    /**
	     * Places the panel at the mouse and loads the sliders from the current source. Branch
	     * order matters: paint mode wins over gradient mode (SeqMode 3), which wins over the
	     * frame-based sources.
	     */
	    public void InitPosition()
	    {
	    	//Starts at the mouse location then fix if it goes off screen here
	        pixelX = round(mouseX/scale);
	        pixelY = round(mouseY/scale);
	    	xpos = pixelX;
	    	ypos = pixelY;
	        // Clamp so the panel's right and bottom edges stay inside the scaled window. A panel
	        // wider than the window ends up with a negative xpos.
	        if(xpos+(bWidth) > round(width/scale))
	        {
	            xpos = round(width/scale) - bWidth;
	        }
	        if(ypos+(bHeight) > round(height/scale))
	        {
	            ypos = round(height/scale) - bHeight;
	        }
	        // Child controls sit at fixed offsets from the panel corner, so they must be
	        // repositioned after the clamp.
	        ColorSelectorSliders[0].xpos = xpos+90;
	        ColorSelectorSliders[0].ypos = ypos+205;
	        ColorSelectorSliders[1].xpos = xpos+90;
	        ColorSelectorSliders[1].ypos = ypos+220;
	        ColorSelectorSliders[2].xpos = xpos+90;
	        ColorSelectorSliders[2].ypos = ypos+235;
	        ColorSelectorSliders[3].xpos = xpos+90;
	        ColorSelectorSliders[3].ypos = ypos+250;
	        TextFields[10].xpos = xpos+100;
	        TextFields[10].ypos = ypos+265;
	        ColorSelectorApply.xpos = xpos+170;
	        ColorSelectorApply.ypos = ypos+265;
	        ColorSelectorCancel.xpos = xpos+220;
	        ColorSelectorCancel.ypos = ypos+265;
	        
	        // The marker starts at 1.5 times the panel position, e.g. xpos 100 gives 150.
	        selPointX = xpos+(xpos/2);
	        selPointY = ypos+(ypos/2);
	        
	        //Set Slider Values
	        if(GraphicFuncPaintButton.Selected == true || paintPickMode == true)
	        {
	        	AppendLogFile("Ran color fill for painting");
	            ColorSelectorSliders[0].Value = PaintRects[PaintRectID].Red;
	            ColorSelectorSliders[1].Value = PaintRects[PaintRectID].Green;
	            ColorSelectorSliders[2].Value = PaintRects[PaintRectID].Blue;
	            ColorSelectorSliders[3].Value = PaintRects[PaintRectID].White; 
	        	slRed = ColorSelectorSliders[0].Value;
	        	slGreen = ColorSelectorSliders[1].Value;
	        	slBlue = ColorSelectorSliders[2].Value;
	        	slWhite = ColorSelectorSliders[3].Value;
	        	
	        }
	        else if(UserSequences[sequenceIndex].SeqMode == 3)
	        {
	            ColorSelectorSliders[0].Value = GradientRects[gradientIndex].Red;
	            ColorSelectorSliders[1].Value = GradientRects[gradientIndex].Green;
	            ColorSelectorSliders[2].Value = GradientRects[gradientIndex].Blue;
	            ColorSelectorSliders[3].Value = GradientRects[gradientIndex].White;        
	        	slRed = ColorSelectorSliders[0].Value;
	        	slGreen = ColorSelectorSliders[1].Value;
	        	slBlue = ColorSelectorSliders[2].Value;
	        	slWhite = ColorSelectorSliders[3].Value;
	        }
	        else if(selectedFrame == 10000)
	        {
	              AppendLogFile("All the same no color setup - Color Sliders Not Initialized");          
	        }
	        else if(selectedType == 2 && selectedSub == 1)
	        {
	            int holdPixelType = pixelType;
	            //Override pixelType with the alternate type
	            if(selectedType == 2 && selectedSub == 1)
	            {
	                holdPixelType = altPixelType;
	            }            
	            AppendLogFile("SelectedTLFrameButton: "+selectedFrame);

	            // Pixel type 0 is white only, 1 is RGB and 2 is RGBW. Each frame's channels sit
	            // consecutively from selectedFrame*frameStride in ControlSliders.
	            switch (holdPixelType)
	            {
	                case 0:
	                    ColorSelectorSliders[3].Value = ControlSliders[selectedFrame*frameStride].Value; 
	                    slRed = 0;
	                    slGreen = 0;
	                    slBlue = 0;
	                    slWhite = ControlSliders[selectedFrame*frameStride].Value;
	                    break;
	                case 1:
	                    ColorSelectorSliders[0].Value = ControlSliders[selectedFrame*frameStride].Value;
	                    ColorSelectorSliders[1].Value = ControlSliders[(selectedFrame*frameStride)+1].Value;
	                    ColorSelectorSliders[2].Value = ControlSliders[(selectedFrame*frameStride)+2].Value;
	                    slRed = ControlSliders[selectedFrame*frameStride].Value;
	                    slGreen = ControlSliders[(selectedFrame*frameStride)+1].Value;
	                    slBlue = ControlSliders[(selectedFrame*frameStride)+2].Value; 
	                    slWhite = 0;
	                    break;
	                case 2:
	                    AppendLogFile("This: "+selectedFrame);                    
	                    ColorSelectorSliders[0].Value = ControlSliders[selectedFrame*frameStride].Value;
	                    ColorSelectorSliders[1].Value = ControlSliders[(selectedFrame*frameStride)+1].Value;
	                    ColorSelectorSliders[2].Value = ControlSliders[(selectedFrame*frameStride)+2].Value;
	                    ColorSelectorSliders[3].Value = ControlSliders[(selectedFrame*frameStride)+3].Value;
	                    slRed = ControlSliders[selectedFrame*frameStride].Value;
	                    slGreen = ControlSliders[(selectedFrame*frameStride)+1].Value;
	                    slBlue = ControlSliders[(selectedFrame*frameStride)+2].Value;
	                    slWhite = ControlSliders[(selectedFrame*frameStride)+3].Value;                
	                    break;
	            }
	        }
	        else if(UserSequences[sequenceIndex].SeqMode != 3)
	        {
	        	//So if seqframe amount <> than frames, the rgb data doesn't rollover:
	        	//modulo on seqframe amount and then int(value/seqframe amount)* channelsperpixel
	            int tempVar = UserSequences[sequenceIndex].SeqFrameAmount + 1; //this is for non divisible datarollovers
	            // This return also skips the SliderPointer and text-field update below.
	            if(selectedFrame > 9999)
	            {
	              AppendLogFile("Breaking Out - Sliders Init as 0s");
	              ColorSelectorSliders[0].Value = 0;
	              ColorSelectorSliders[1].Value = 0;
	              ColorSelectorSliders[2].Value = 0;
	              ColorSelectorSliders[3].Value = 0;
		          slRed = ColorSelectorSliders[0].Value;
		          slGreen = ColorSelectorSliders[1].Value;
		          slBlue = ColorSelectorSliders[2].Value;
		          slWhite = ColorSelectorSliders[3].Value;
	              return;
	            }
	            switch(pixelType)
	            {
	                case 0:
	                    ColorSelectorSliders[3].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount];                   
	                    slRed = 0;
	                    slGreen = 0;
	                    slBlue = 0;
	                    slWhite = ColorSelectorSliders[3].Value;
	                    break;
	                case 1:
	                    ColorSelectorSliders[0].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount];
	                    ColorSelectorSliders[1].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount+1];
	                    ColorSelectorSliders[2].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount+2];
	          	        slRed = ColorSelectorSliders[0].Value;
	        	        slGreen = ColorSelectorSliders[1].Value;
	        	        slBlue = ColorSelectorSliders[2].Value;
	        	        slWhite = 0;
	                      break;
	                    case 2:
	                        ColorSelectorSliders[0].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount];
	                        ColorSelectorSliders[1].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount+1];
	                        ColorSelectorSliders[2].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount+2];
	                        ColorSelectorSliders[3].Value = UserSequences[sequenceIndex].DataFrames[(selectedFrame % tempVar)][(selectedFrame/tempVar)*channelCount+3];
	          	          slRed = ColorSelectorSliders[0].Value;
	        	          slGreen = ColorSelectorSliders[1].Value;
	        	          slBlue = ColorSelectorSliders[2].Value;
	        	          slWhite = ColorSelectorSliders[3].Value;	        	          
	                      break;
	            }
	        }
	        // Chooses which slider text field 10 shows: white for white-only pixels, red
	        // otherwise. This follows pixelType even when altPixelType was used above.
	        if(pixelType == 0)
	        {
	            SliderPointer = ColorSelectorSliders[3];
	        }
	        else
	        {
	            SliderPointer = ColorSelectorSliders[0];
	        }
	        TextFields[10].Label = str(SliderPointer.Value);
	    }
	    
	    /**
	     * Takes the colour under the mouse. get() returns a packed ARGB int, so shifting and
	     * masking extract the 8-bit channels. selPoint uses raw mouse coordinates here, not scaled
	     * ones.
	     */
	    public void PickColor()
	    {
	        selPointX = mouseX;
	        selPointY = mouseY;
	        //Get color code and update the slColor Values
	        pickedPixel = get(mouseX,mouseY);  
	        pickedRed = (pickedPixel >> 16) & 0xFF;
	        pickedGreen = (pickedPixel >> 8) & 0xFF;
	        pickedBlue = pickedPixel & 0xFF;
	        
	        int holdPixelType = pixelType;
	        //Override pixelType with the alternate type
	        if(selectedType == 2 && selectedSub == 1)
	        {
	            holdPixelType = altPixelType;
	        }      
		//Take in the picked values at 0-255 (8 bit) and multiply out to 16 bit
	        if(device.Bit16Capable == true)
	        {
	        	if(pickedRed != 0)
	        	{
	        		pickedRed = (pickedRed+1) *256;
	        	}
	        	if(pickedGreen != 0)
	        	{
	        		pickedGreen = (pickedGreen+1) *256;
	        	}
	        	if(pickedBlue != 0)
	        	{
	        		pickedBlue= (pickedBlue+1) *256;
	        	} 
	        	// pickedWhite is not read from the pixel, so it holds whatever value it had
	        	// before.
	        	if(pickedWhite != 0)
	        	{
	        		pickedWhite= (pickedWhite+1) *256;
	        	} 
	        	AppendLogFile("Color Picked Multiplied");
	        	//Double Check No Overflow
	        	if(pickedRed>65535)
	        	{
	        		pickedRed = 65535;
	        	}
	        	if(pickedGreen>65535)
	        	{
	        		pickedGreen = 65535;
	        	}	        	
	        	if(pickedBlue>65535)
	        	{
	        		pickedBlue = 65535;
	        	}
	        	if(pickedWhite>65535)
	        	{
	        		pickedWhite = 65535;
	        	}	        		        		        	 	
	        }
	        
	        
	        switch(holdPixelType)
	        {
	            case 0:
	                slRed = 0;
	                slGreen = 0;
	                slBlue = 0;
	                // White-only pixels take the average of the three channels, truncated, e.g.
	                // 8-bit (255,0,0) gives 85.
	                slWhite = parseInt((pickedRed+pickedGreen+pickedBlue)/3); 
	                break;
	            case 1:
	                slRed = (int)pickedRed;
	                slGreen = (int)pickedGreen;
	                slBlue = (int)pickedBlue;
	                slWhite = 0;
	                break;
	            // RGBW keeps its existing slWhite, because a screen pixel has no white channel.
	            case 2:
	                slRed = (int)pickedRed;
	                slGreen = (int)pickedGreen;
	                slBlue = (int)pickedBlue;
	                break;
	        }
	    }

	    /**
	     * Inclusive hit test on the whole panel, in the scaled pixelX/pixelY units.
	     */
	    public boolean over()
	    {
	        if(pixelX >= xpos && pixelX <= xpos+bWidth && pixelY >= ypos && pixelY <= ypos+bHeight)
	        {
	          return true;
	        }
	        else
	        {
	          return false;
	        }             
	    }
	    
	    /**
	     * Same as over() but leaves out the bottom 90 units, so clicks on the sliders and buttons
	     * do not count as picks.
	     */
	    public boolean overPicker()
	    {
	        if(pixelX >= xpos && pixelX <= xpos+bWidth && pixelY >= ypos && pixelY <= ypos+bHeight-90)
	        {
	          return true;
	        }
	        else
	        {
	          return false;
	        }             
	    }				
	}	

}
