import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

public class NLEDAurora extends PApplet {
	
	//*************************************************************************************************
	// ////////////////////////////////////////////
	// PROGRAM VARIABLES
	
	final int cBackgroundColor = color(65);
	final int cWorkspaceFontColor = color(255);


	// Layout
	int layoutOffset;
	

	byte FunctionGroupIDNum;
	int viewGroupId;
	byte LEDSize;

	// Image
	String graphicImgFilePath;
	PImage graphicImg;
	boolean hasBackgroundImage;
	int imageHeight, imageWidth, imageX, imageY;
	boolean showImageHandles;
	
	CheckBox IconLayoutAdvancedMode;

	// ////////////////////////////////////////////
	// OBJECT VARIABLES

	LEDgraphic PixelIcon[];
	PGraphics GraphicLayoutBuffer;

	
	DropDown ShapeOptionsDD;

	Button ImageHandleTR;
	Button ImageHandleTL;
	Button ImageHandleBL;
	
	Button MouseIconPlace;
	Button MouseIconReset;
	Button MouseIconRemove;
	
	SliderBar LinkedScrollBar;
	CheckBox[] LinkedCheckBox;
	TextFieldObjectL[] LinkedTextFieldObject;
	
	// Patch Mapping Controls
	int[] patchX;
	int[] patchY;
	
	// ////////////////////////////////////////////
	// LAYOUT VARIABLES
	
	int totalColorChannels;
	TextFieldObject PixelAmountObject;
	int currentPixelUsage; // Pixels used in current buffer
	int definedPixelUsage;// For a shape has already been defined/built

	// Created Layout data
	int graphicLayoutType;
	
	
	// ////////////////////////////////////////////
	// Sequence Library Variables
	UserSequenceObj[] UserSequences;
	int selectedSequenceIndex;
	
	
	// #######################################################################
	
	

	// ==============================================================================================================
	//Layout Functions
	// ==============================================================================================================
	
	public void GraphicLayoutUpdateIcons() {
		AppendLogFile("GraphicLayoutUpdateIcons()    ViewGroupIDNum: " + viewGroupId);
		int i=0;
		
		if(GraphicLayoutBuffer==null && IconLayoutAdvancedMode.Selected==false){GraphicLayoutBuild(0); }
		
		currentPixelUsage=this.totalColorChannels;

		if (this.totalColorChannels > this.definedPixelUsage) {
			if(IconLayoutAdvancedMode.Selected==false){
				GraphicLayoutBuild(0);
			}
		} else {
			if(IconLayoutAdvancedMode.Selected==false){
				GraphicLayoutBuild(0);
			}
		}
		
		AppendLogFile("TotalColorChannels: "+totalColorChannels+"    CurrentPixelUsage: "+currentPixelUsage+"   DefinedPixelUsage: "+definedPixelUsage);

		GraphicLayoutBuffer.beginDraw();
		GraphicLayoutBuffer.background(cBackgroundColor);
		
		
		//----------------------------------
		// Draw Background Image if utilizing
		if(hasBackgroundImage==true){
			GraphicLayoutBuffer.beginDraw();
			try{
				// An image still at (0,0) is reloaded from file and clamped to 670x500; once
				// moved, its size follows the handles.
				if(imageX==0 && imageY==0){
					graphicImg=loadImage(graphicImgFilePath);
					imageWidth=graphicImg.width;
					imageHeight=graphicImg.height;
					// Clamp to the buffer size
					if(imageWidth>670){imageWidth=670;}
					if(imageHeight>500){imageHeight=500;}
					graphicImg.resize(imageWidth,imageHeight);
					GraphicLayoutBuffer.image(graphicImg,imageX, imageY, imageWidth, imageHeight);
				}else{
					// Size follows the image handles
					GraphicLayoutBuffer.image(graphicImg,imageX, imageY, ImageHandleTR.xpos-ImageHandleTL.xpos+10, ImageHandleBL.ypos-ImageHandleTR.ypos+10);
					
				}
			}
			catch(Exception e){ 
				// Error Loading Image File
				}
			if(showImageHandles==true){handlerDrawImageHandles();}
			
			
		}// end Background Image Drawing
		//----------------------------------
		
		if (graphicLayoutType == 6) {
			MouseIconPlace.Status=0;
			MouseIconRemove.Status=0;
			MouseIconReset.Status=0;
		} else {
			MouseIconPlace.Status=1;
			MouseIconRemove.Status=1;
			MouseIconReset.Status=1;
		}
		try {
			// Only icons in the viewed group are drawn; a failure logs the index and skips the
			// rest.
			for (i = 0; i != this.currentPixelUsage;
					i++) {
				
				if(PixelIcon[i].GroupID==viewGroupId){
				
				PixelIcon[i].display();
				
				}

			}
		} catch (Exception e) {
		
			AppendLogFile("Error Displaying Icon at "+i);
			

		}
		GraphicLayoutBuffer.endDraw();

	}//end GraphicLayoutUpdateIcons()

	public void AddToLayout() { 
		
		AppendLogFile("AddToLayout()");
		// Starts at definedPixelUsage so the new icons follow those already built.
		GraphicLayoutBuild(this.definedPixelUsage);

	}

	public void GraphicLayoutBuild(int passedStarting) {
		// The dropdown index is shifted by one; 0 or anything above 6 falls back to the round
		// layout below.
		graphicLayoutType = this.ShapeOptionsDD.SelStr + 1;
	
		AppendLogFile("============= GraphicLayoutBuild() with "+graphicLayoutType+"====================" +
				totalColorChannels);
	
		CalbTyvHiX();

		int centX = 335;
		int centY = 255;
		int i = 0; // Counter
		int rotation;
		int LocalPixelAmt = this.totalColorChannels;
		int LocalBuildID = passedStarting;
		int LEDCounter=0;

		//----------------------------------------------------------
		if(IconLayoutAdvancedMode.Selected==false){
			// Outside advanced mode, every shape but the patch layout restarts both usage
			// counters, so the build replaces the layout.
			if(graphicLayoutType!=6){
				definedPixelUsage=0;				
				currentPixelUsage=0;
				AppendLogFile("CLEARED USAGE VARS");
			}
		}else{
			
			// Advanced mode takes its count from the pixel amount field instead of
			// totalColorChannels and adds to the counters.
			LocalPixelAmt=PixelAmountObject.value();
			
			AppendLogFile(
					"Adding With "+LocalPixelAmt+"    TotalColorChannels: "+totalColorChannels+"    CurrentPixelUsage: "+currentPixelUsage+"   DefinedPixelUsage: "+definedPixelUsage);
			
			AppendLogFile("Group ID#: "+FunctionGroupIDNum);
		}
		//----------------------------------------------------------

		if (graphicLayoutType == 0 ||graphicLayoutType>6) {
			graphicLayoutType = 1;
		}

		switch (graphicLayoutType) {
		
		//ROUND CW ---------------------------------------------------------------------------------------------------
		case 1:
			float radius = 230;
		
			// Round layout starts at the top (angle 0 gives centX, centY - 230) and runs
			// clockwise, e.g. 60 pixels gives 6 degrees apart.
			float degreeChange = 360.0F/LocalPixelAmt;
			float Angle = 0;

		
			for (i = 0; i != LocalPixelAmt; i++) {
		
				double Xa = centX + radius* Math.sin(Angle * Math.PI / 180);
				double Ya = centY + radius* -Math.cos(Angle * Math.PI / 180);

				Angle = Angle + degreeChange;

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, (int)Xa, (int)Ya, LEDSize);
				LocalBuildID++;
		
			}
			LEDCounter=LocalPixelAmt;
			break;

		//SQUARE CW ---------------------------------------------------------------------------------------------------
		case 2:
			int ShapeSize = 425;

			// Each side gets LocalPixelAmt / 4 icons, e.g. 40 pixels gives 10 per side and 42.5 px
			// spacing; with 42 pixels only 40 icons are placed.
			float Spacing = ShapeSize / (LocalPixelAmt / 4f);

			// Bottom Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX - ShapeSize / 2 + Spacing / 2 + Spacing * i),
						centY + ShapeSize / 2, LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}

			// Right Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, centX
						+ ShapeSize / 2, (int) (centY + ShapeSize / 2 - Spacing / 2 - Spacing
						* i), LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}

			// Top Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX + ShapeSize / 2 - Spacing / 2 - Spacing * i), centY
								- ShapeSize / 2, LEDSize);
				LocalBuildID++;
				LEDCounter++;
			}
			

			// Left Side
			for (i = 0; i != LocalPixelAmt / 4; i++) {

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, centX
						- ShapeSize / 2, (int) (centY - ShapeSize / 2 + Spacing / 2 + Spacing
						* i), LEDSize);
				LocalBuildID++;
				LEDCounter++;

			}
			
			
			break;

		//SPIRAL CW ---------------------------------------------------------------------------------------------------
		case 3:

			int iterationcounter = 0;

			
			// This writes the LEDSize field, so later builds and appends keep this size.
			LEDSize=14;
			
			float away;
			float thetaMax;
			float awayStep;
			float a;
			float theta;

			// c is computed here from LEDSize 14, so spacing stays 21 px even when the small-count
			// case below raises LEDSize to 20.
			int c = LEDSize + LEDSize / 2; // c is the spacing between
											// successive circles
			 radius = 287;
			 int coils = 15; // Number of coils
			 rotation = 0;

			if (LocalPixelAmt <= 170) {
				LEDSize=20;
				coils = 16;
				radius = 500;
			}

			// Converting radius and C (pixels) into Away and Theta values
			
			thetaMax = coils * 2 * PI;
			// Pixels of radius gained per radian, e.g. 287 / (15 * 2 * PI) = about 3.05, so the
			// first point (theta = 21 / 3.05, about 6.9 rad) sits 21 px from the centre.
			awayStep = (float) radius / thetaMax;
			a = c;
			theta = a / awayStep;

			iterationcounter = 0;
			// Stops at whichever comes first, the outer coil or LocalPixelAmt, so fewer icons than
			// requested can be placed; LEDCounter holds the real count.
			while (theta <= thetaMax && iterationcounter != LocalPixelAmt) {

				away = awayStep * theta;

				float around = theta + rotation;

				int x = round(centX + cos(around) * away);
				int y = round(centY + sin(around) * away);

				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID, x, y, LEDSize);
				LocalBuildID++;
				LEDCounter++;
				
				// Stepping theta by c / away keeps the arc distance between neighbours near c px
				// as the spiral widens.
				theta = theta + c / away;
				iterationcounter++;
			}
			
			break;

		//LINE ---------------------------------------------------------------------------------------------------
		case 4:
			ShapeSize=640;
		
			 // Line icons run right to left, starting Spacing / 2 in from the right end, e.g. 64
			 // pixels gives 10 px spacing.
			 Spacing = (float) ShapeSize
					/ LocalPixelAmt;

			for (i = 0; i != LocalPixelAmt; i++) {



				PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,
						(int) (centX + ShapeSize / 2 - Spacing / 2 - Spacing * i),
						centY, LEDSize);
				LocalBuildID++;
				LEDCounter++;
			}
			
			break;

		// Shape 5 falls through to the patch points of shape 6.
		case 5:
	
			case 6:
				for(int q=0;q!=patchX.length;q++){
					// use populated points and create LED Icon at point
					try{
					
						// A point at (0,0) counts as unset and gets no icon.
						if(patchX[q]!=0 || patchY[q]!=0){
			
								PixelIcon[LocalBuildID] = new LEDgraphic(LocalBuildID,patchX[q],patchY[q], LEDSize);
								LocalBuildID++;
								LEDCounter++;
					
						}
					
					}
					catch(Exception e){
						
						AppendLogFile("Errror Building Graphic/Patch");
						
					}
					
					
							
				}

			layoutOffset = -1000;
			break;

		}
		
		
		
		//----------------------------------------------------------
		if (IconLayoutAdvancedMode.Selected==false) {
			this.FunctionGroupIDNum = 0;
			this.viewGroupId = 0;
		}
	
		// ASSIGN GROUP TO GRAPHIC and icon
		i = passedStarting;
		// Tags only the icons built in this call; any failure logs the index and stops tagging.
		while (i != this.currentPixelUsage+LEDCounter) {
			
			try{
				PixelIcon[i].GroupID = this.FunctionGroupIDNum;
			i++;
			}
			catch(Exception e){
				
				AppendLogFile("errored at "+i);
				break;
			}

		}

		// Both counters grow by the icons actually placed, not by the amount requested.
		this.currentPixelUsage=this.currentPixelUsage+LEDCounter;
		this.definedPixelUsage=this.definedPixelUsage+LEDCounter;
		
		
	}//end GraphicLayoutBuild
	
	
	public void handlerDrawLinkedBuffer(){
		
		DrawLinkedBuffer();

		try {
			for (int i = 0; i !=UserSequences[selectedSequenceIndex].SeqFrameAmount+1;i++) {
				LinkedTextFieldObject[i].display();
			}
		}catch(Exception e){}
		
		

		
		try {
		// Two check boxes per text field, e.g. SeqFrameAmount 4 gives 5 fields and 10 boxes.
		for (int i = 0; i != (UserSequences[selectedSequenceIndex].SeqFrameAmount+1)*2; i++) {
			LinkedCheckBox[i].display();
		}
		} catch(Exception e){}

		stroke(255);
		strokeWeight(2);
		line(135, 65, 765, 65);
		fill(cWorkspaceFontColor);
		textSize(14);
		text("Use the Add/Remove buttons to set the amount of Linked Sequences available.",130,50);
		
		LinkedScrollBar.display();
	
		DisplayFrameButtons();
	}
	
	
}//end of class
