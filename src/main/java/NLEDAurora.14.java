import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet {

	
	DeviceObj device;
	boolean suppressLabels;
	int selectedSeq;
	int channelStride;
	int colorChannels;
	int[][] HoldDataFrames;
	int pixelRow;
	int pixelCount;
	
	PGraphics GraphicLayoutBuffer;
	LEDgraphic[] PixelIcon;
	SliderBar LinkedScrollBar;
	TextField[] LObjTextField;
	PGraphics [] SeqIconPreview;
	PFont fNormal, fDigital;
	UserSequenceObj[] UserSequences;
	PGraphics POVGraphicBuffer;
	
	  final int cBackgroundColor = color(65);
	  final int cBorderColor = color (190);
	  final int cStrokeColor = color(200);
	  final int cWorkspaceFontColor = color(255,255,255);
	
	public void DrawLinkedBuffer() {
	 	    
	 	    // Rows are 95 px tall and the scroll bar counts whole rows, so a value of 2 shifts
	 	    // everything up by 190 px.
	 	    int startY = 65 - (LinkedScrollBar.Value * 95);
	        int startX = 135;
	    	
	    	if(suppressLabels == false) {
	    		for(int i = 0; i != (5); i++) {
	    			// The five text fields show the slide values of the five rows starting at the
	    			// scroll position.
	    			LObjTextField[i].Label = "" + UserSequences[selectedSeq].SlideValues[i + LinkedScrollBar.Value];
	    		}
	    	}    		    	
	 
	        for (int i = 0; i != UserSequences[selectedSeq].SeqFrameAmount + 1; i++) {

	            // Rows above the scroll position are not drawn.
	            if (i - LinkedScrollBar.Value > -1) {
	            
	            stroke(255);
	            strokeWeight(2);
	            line(startX, startY + ((i + 1) * 95), 765, startY + ((i + 1) * 95));
	            
	            stroke(cStrokeColor);
	            fill(cWorkspaceFontColor);

	            textSize(36);
	            textFont(fDigital,48);
	            text((i + 1) + "", startX, startY + 60 + i * 95);
               
	            noStroke();
	            textFont(fNormal,48);
	            // A nonzero entry is the index of the linked sequence whose icon is shown; 0 marks
	            // an empty slot.
	            if(UserSequences[selectedSeq].DataFrames[0][i] != 0) {
		            UserSequences[UserSequences[selectedSeq].DataFrames[0][i]].displayIcon(startX + 60, (i * 95) + 10 + startY);
	            	textSize(14);
	            	fill(cWorkspaceFontColor);
	            	text("Loops/Iterations: ", startX + 200, startY + (i * 95) + 20);
	            	text("Transition Type:", startX + 400, startY + (i * 95) + 20);
	            	text("Instant:",startX + 410, startY + (i * 95) + 45);
	            	text("Fast Fade:",startX + 390, startY + (i * 95) + 75);	
	            } else {
	            	fill(cBorderColor);
	            	rect(startX + 60, startY + 10 + (i * 95), 110, 70);
	            	fill(0);
	            	textSize(12);
	            	textAlign(CENTER);	 
	            	text("Click This Icon\nTo Select a\nSequence", startX + 65, startY + 25 + (i * 95), 105, 70);
	            	textAlign(LEFT);	            		            		            	
	            }
	            
	            }
	          }
	        
	        noStroke();
	        fill(cBackgroundColor);
	        // Paints background over everything below y 540, hiding rows scrolled past the visible
	        // area.
	        rect(125,540,800,160);	       
	      }

	public void DrawUserSeqIconBuffer(int methodArgument) {

	    // 9999 regenerates the preview of every sequence, any other value only that one
		    if(methodArgument == 9999) {
		    	AppendLogFile("DrawUserSeqIconBuffer() - Update All Icons");
			      if (UserSequences.length >= 1) {
					    for(int i = 1; i != UserSequences.length; i++) {
					    	// Frame amounts are recalculated first because GenerateSeqPreview
					    	// sizes its cells from them.
					    	CalculateDataFrameAmt(i);
						    SeqIconPreview[i] = createGraphics(600, 20);
						    GenerateSeqPreview(SeqIconPreview[i],0,i);
					    }
			      }
		    } else {
		    	AppendLogFile("DrawUserSeqIconBuffer() - Single Icon Update " + methodArgument);
		    	CalculateDataFrameAmt(methodArgument);
			    SeqIconPreview[methodArgument] = createGraphics(600, 20);
			    GenerateSeqPreview(SeqIconPreview[methodArgument],0,methodArgument);
		     }
	  }

	public void GenerateSeqPreview(PGraphics GBuffer, int PassedID, int SelSeq) {
		    
			int channelBase = PassedID * channelStride;
		    // Integer division drops any remainder, e.g. 7 frames give 85 px cells filling 595 of
		    // 600 px; the rest stays background.
		    int cellWidth = 600 / (UserSequences[SelSeq].SeqFrameAmount + 1);
		    
		    // When PassedID equals colorChannels the base is PassedID itself rather than PassedID
		    // times channelStride; otherwise, with a stride of 3, PassedID 2 reads from channel 6.
		    if(PassedID == colorChannels) channelBase = PassedID;
		    
		    GBuffer.beginDraw();
		    GBuffer.background(cBackgroundColor);
		    GBuffer.noStroke();
		    
		    // Mode 5 leaves the preview fully transparent.
		    if(UserSequences[SelSeq].SeqMode == 5) {
		    	GBuffer.background(0,0,0,0);
		    	GBuffer.endDraw();
		    	return;
		    } else if(UserSequences[SelSeq].SeqMode == 6){
		    	
		    	AppendLogFile("Generate as POV " + SelSeq + " : TotalColorChannels: " + colorChannels);
		    	
		    	// The POV image is one pixel per frame by one per colour channel, scaled to 600 px
		    	// wide when copied into GBuffer.
		    	POVGraphicBuffer = createGraphics(((UserSequences[SelSeq].SeqFrameAmount + 1)), colorChannels);
		    	POVGraphicBuffer.beginDraw();
		    	POVGraphicBuffer.background(65);
		    	POVGraphicBuffer.noStroke();
		    	
		    	 int x = 0;
		    	 
		    	 switch(UserSequences[SelSeq].povDirection) {
		    	 case 0:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = 0; ii != colorChannels; ii++) {
		    				 // Each data frame holds colorChannels RGB triples, read three values
		    				 // at a time.
		    				 POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				 POVGraphicBuffer.rect(ii,i,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 1:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = 0; ii != colorChannels; ii++) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 2:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 // Directions 2 and 3 walk rows from colorChannels down to 1, so the first
		    			 // triple lands on the highest row.
		    			 for(int ii = colorChannels; ii != 0; ii--) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 case 3:
		    		 for(int i = 0; i != UserSequences[SelSeq].DataFrameAmount + 1; i++) {
		    			 x = 0;		    			 
		    			 for(int ii = colorChannels; ii != 0 ; ii--) {
		    				POVGraphicBuffer.fill(UserSequences[SelSeq].DataFrames[i][x],UserSequences[SelSeq].DataFrames[i][x + 1],UserSequences[SelSeq].DataFrames[i][x + 2]);
		    				POVGraphicBuffer.rect(i,ii,1,1);
		    				 x+=3;
		    			 }
		    		 } 
		    		 break;
		    	 }
		    	
		    	POVGraphicBuffer.endDraw();
		    	
		    	GBuffer.image(POVGraphicBuffer, 0,0,600,colorChannels);
		    	    	
		    	GBuffer.endDraw();
		    	return;	    	 
		    } 
		    
		    int ColorTemp = color(0);
		    int blendColor = color(0);
		    int startColor = color(0);
		    cellWidth = 600 / (UserSequences[SelSeq].SeqFrameAmount + 1);
		    
		    if(UserSequences[SelSeq].SeqMode == 4)
		    	cellWidth = 600 / (UserSequences[SelSeq].DataFrameAmount + 1);
		    	    
		    // Only modes other than 4 refresh HoldDataFrames here; mode 4 reads HoldDataFrames as
		    // it already stands.
		    if(UserSequences[SelSeq].SeqMode != 4) {
			    for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount + 1; i++) {
			    	arrayCopy(UserSequences[SelSeq].DataFrames[i], HoldDataFrames[i]);
			    }
		    }

		    int frameIndex = 0;
		    
			for(int i = 0; i != UserSequences[SelSeq].SeqFrameAmount +1; i++) {
				 // In mode 4, frames with FrameSpecial 30 to 89 are skipped without advancing
				 // frameIndex, so they take no cell; this matches cellWidth being based on
				 // DataFrameAmount in that mode.
				 if((UserSequences[SelSeq].FrameSpecial[i] > 29 && UserSequences[SelSeq].FrameSpecial[i] < 90) && (UserSequences[SelSeq].SeqMode == 4))
					  continue;
			     else {
		
				// FrameSpecial 10 to 19 is a fade from this frame to the next, 20 to 29 a solid
				// cell, 30 to 59 and 60 to 89 slider cells; other values draw nothing but still
				// take a cell.
				if(UserSequences[SelSeq].FrameSpecial[i] > 9 && UserSequences[SelSeq].FrameSpecial[i] < 20) {
					
				// The last data frame fades toward frame 0, so the preview wraps around instead of
				// reading one past the end.
				if(frameIndex == UserSequences[SelSeq].DataFrameAmount) {
					
			    	switch(UserSequences[SelSeq].DataType) {						
					case 0:
						// On 16-bit devices the value is shifted down to 8 bits for display, e.g.
						// 65535 >> 8 = 255.
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[0][channelBase] >> 8);
						else ColorTemp = color(HoldDataFrames[0][channelBase]);
						break;
					case 1: 
					case 2:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[0][channelBase] >> 8,HoldDataFrames[0][channelBase + 1] >> 8,HoldDataFrames[0][channelBase + 2] >> 8);
						else ColorTemp = color(HoldDataFrames[0][channelBase],HoldDataFrames[0][channelBase + 1],HoldDataFrames[0][channelBase + 2]);
						break;
					}
					
				} else {
										
					switch(UserSequences[SelSeq].DataType) {
					
					case 0:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase] >> 8);
						else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase]);
						break;
					case 1: 
					case 2:
						if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase] >> 8,HoldDataFrames[frameIndex + 1][channelBase + 1] >> 8,HoldDataFrames[frameIndex + 1][channelBase + 2] >> 8);
						else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase],HoldDataFrames[frameIndex + 1][channelBase + 1],HoldDataFrames[frameIndex + 1][channelBase + 2]);
						break;
					}
				}
				
				blendColor = color(0);
				startColor = color(0);
				
				switch(UserSequences[SelSeq].DataType) {					
				case 0:
					if(device.Bit16Capable == true) startColor = color(HoldDataFrames[frameIndex][channelBase] >> 8);
					else startColor = color(HoldDataFrames[frameIndex][channelBase]);
					break;
				case 1: 
				case 2:
					if(device.Bit16Capable == true) startColor = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
					else startColor = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
					break;
				}
				

				
			    // ii runs to cellWidth inclusive, so each gradient paints one column into the next
			    // cell; inter is ii / cellWidth, e.g. 75 of 150 gives 0.5.
			    for(int ii = 0;ii <= cellWidth;ii++) {
			    	float inter = map(ii, 0, cellWidth, 0, 1);
			    	if(UserSequences[SelSeq].DataType == 0) blendColor = lerpColor(startColor, ColorTemp, inter);
			        else blendColor = lerpColor(color(startColor), ColorTemp, inter);
			        GBuffer.stroke(blendColor);
			        GBuffer.line(ii + (frameIndex * (cellWidth)),0,ii + (frameIndex * (cellWidth)),20);
			      }
			     
			   // DataType 2 carries a fourth channel at channelBase + 3, drawn as its own grey
			   // band over the lower half of the cell (y 10 to 20).
			   if(UserSequences[SelSeq].DataType == 2) {
					GBuffer.noStroke();
					GBuffer.fill(255);
						
				    for(int ii = 0;ii <= cellWidth;ii++) {
				    	 float inter = map(ii, 0, cellWidth, 0, 1);	
				    	 
				    	 // The fourth-channel target is computed once per cell, at ii 0, using the
				    	 // same wrap-to-frame-0 rule as the colour target.
				    	 if(ii == 0) {
					    	 if(device.Bit16Capable == true) {
					    	 if(frameIndex + 1 > (UserSequences[SelSeq].DataFrameAmount)) ColorTemp = color((HoldDataFrames[0][channelBase + 3] >> 8));
					    	 else ColorTemp = color(HoldDataFrames[frameIndex +1][channelBase + 3] >> 8);
				    	 } else {
				    	 if(frameIndex + 1 > (UserSequences[SelSeq].DataFrameAmount)) ColorTemp = color((HoldDataFrames[0][channelBase + 3]));
							else ColorTemp = color(HoldDataFrames[frameIndex + 1][channelBase + 3]);
				    			 
				    		 }
				    	 }
				    	 
				    	 if(device.Bit16Capable == true) blendColor = lerpColor(color(HoldDataFrames[frameIndex][channelBase + 3] >> 8),ColorTemp, inter);					        
				    	 else blendColor = lerpColor(color((HoldDataFrames[frameIndex][channelBase + 3])),ColorTemp, inter);
						        GBuffer.stroke(blendColor);
						        GBuffer.line(ii + (frameIndex * cellWidth),10,ii + (frameIndex * cellWidth),20);
						      }
				  }
					        
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 19 && UserSequences[SelSeq].FrameSpecial[i] < 30) {
					
					GBuffer.noStroke();
					
					switch(UserSequences[SelSeq].DataType) {					
						case 0:
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase]);
							break;
						case 1: 
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
							break;
						case 2:
							if(device.Bit16Capable == true) ColorTemp = color(HoldDataFrames[frameIndex][channelBase] >> 8,HoldDataFrames[frameIndex][channelBase + 1] >> 8,HoldDataFrames[frameIndex][channelBase + 2] >> 8);
							else ColorTemp = color(HoldDataFrames[frameIndex][channelBase],HoldDataFrames[frameIndex][channelBase + 1],HoldDataFrames[frameIndex][channelBase + 2]);
							break;
					}
					GBuffer.fill(ColorTemp);
					GBuffer.rect((cellWidth * frameIndex),0,cellWidth,20);
					
					if(UserSequences[SelSeq].DataType == 2) {
						if(device.Bit16Capable == true) GBuffer.fill(color(HoldDataFrames[frameIndex][channelBase + 3] >> 8)); 
						else GBuffer.fill(color(HoldDataFrames[frameIndex][channelBase + 3]));
						GBuffer.rect((cellWidth * frameIndex),10,cellWidth,20);
					}
						
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 29 && UserSequences[SelSeq].FrameSpecial[i] < 60) {
					// Each slider cell is split into SlideValues[i] alternating grey stripes, e.g.
					// 150 px over 4 gives 37.5 px stripes; with 0 no stripes are drawn.
					float sliderCellWidth = ((float)cellWidth / (float)UserSequences[SelSeq].SlideValues[i]);
										
					GBuffer.noStroke();
		
					for(int ii = 0; ii != UserSequences[SelSeq].SlideValues[i]; ii++) {
						if(ii % 2 == 0) {
							GBuffer.fill(100);								
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						} else {
							GBuffer.fill(20);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						}
					}			
					
					GBuffer.fill(255,0,0);
					
					// One red marker every 15 px, e.g. 10 markers in a 150 px cell; markers point
					// up here and down in the 60 to 89 range.
					for (int ii = 0; ii != (cellWidth / 15); ii++) {
	
		            	GBuffer.triangle(10 + (cellWidth * frameIndex) + (ii * 15), 9, 
		            	  15 + (cellWidth * frameIndex) + (ii * 15), 1, 
		            	  20 + (cellWidth * frameIndex) + (ii * 15), 9);
		             }
					
				} else if(UserSequences[SelSeq].FrameSpecial[i] > 59 && UserSequences[SelSeq].FrameSpecial[i] < 90) {
					float sliderCellWidth = ((float)cellWidth / (float)UserSequences[SelSeq].SlideValues[i]);
					
					GBuffer.noStroke();										
		
					for(int ii = 0; ii != UserSequences[SelSeq].SlideValues[i]; ii++) {
						if(ii % 2 == 0) {
							GBuffer.fill(100);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						} else {
							GBuffer.fill(20);
							GBuffer.rect(cellWidth * frameIndex + (sliderCellWidth * ii),0,sliderCellWidth,20);
						}	
					}			
					
					GBuffer.fill(255,0,0);
					
					for (int ii = 0; ii != (cellWidth / 15); ii++) {
	
		            	GBuffer.triangle(10 + (cellWidth * frameIndex) + (ii * 15), 1, 
		            	  15 + (cellWidth * frameIndex) + (ii * 15), 9, 
		            	  20 + (cellWidth * frameIndex) + (ii * 15), 1);
		             }
					
					GBuffer.noStroke();	
				}
		     
		    frameIndex++;
	      	}
	     }
		      
		      GBuffer.endDraw();

	  }

	public void ResetLEDIcons() {
	    // Restarts placement at the first row and replaces the icon array with 512 empty slots
	    // before blanking the layout buffer.
	    pixelCount = 0;
	    pixelRow = 0;
	    PixelIcon = new LEDgraphic[512];
	    GraphicLayoutBuffer.beginDraw();
	    GraphicLayoutBuffer.background(cBackgroundColor);
	    GraphicLayoutBuffer.endDraw();
	  } 

}
