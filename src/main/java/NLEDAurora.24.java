import processing.core.PApplet;
import processing.core.PGraphics;
import processing.serial.Serial;

/**
 * Main sketch class. This part routes every mouse press to the control under the pointer,
 * according to the current menu tab and tool tab.
 */
public class NLEDAurora extends PApplet {

	//Global Variables

	float PtgOSej;
	int Twaljgl;
	int NNnMvji;
	int eRpUGTn;
	int JSToodg;
	int ITCRqti;
	boolean SjCJolu;
	boolean BUHJknl;
	int TRnzxcG;
	String pZgHosv;
	int HWckBrk;
	int[] scjoRHV;
	int OdLeOHY;
	int pawQInV;
	int NHGHDrj;
	int gqjqNIV;
	int cuLQpwo;
	int QqAngLk;
	int IhAuuTT;
	int ikMehbk;
	int gfeQDtg;
	int CpAchvg;
	int rNgDWAe;
	boolean FeGFLfX;
	int sZsgPif;
	int kkoPYKt;
	int FoDeZkL;
	int LFpcykq;
	int IivGAgc;
	int lWujazo;
	byte FunctionGroupIDNum;
	int kUDsZhB;
	byte LEDSize;
	int itAYqKr;
	int RUNCDIY;
	int vsnHjlJ;
	int BGmSmzb;
	int WtfpsnT;
	int hxxjzQL;
	boolean qiQUcof;
	boolean AHyqRio;
	int ysjzKeE;
	int uAcYSRt;
	int OasSGKQ;
	int npFNSKd;
	int jkDKlpj;
	int[] CopyBuffer;
	boolean GradientDrawInit;
	int TempFoDeZkL;
	boolean DraggingIndicator;
	int DraggedIndicatorID;
	boolean TerminateUpload;
	PGraphics POVGraphicBuffer;

	DeviceObj device;

	UserSequenceObj[] UserSequences;  
	SpecHWModules[] InputModule;

	ColorPickerObj ColorSelector;

	/************************************************************************************************************************
	 *	
	 * DropDown Object Variables	*
	 * 
	 ************************************************************************************************************************	
	 ***********************************************************************************************************************/
	DropDown DMXModesDD;
	DropDown PixelChipsetDD;
	DropDown BaudRateDD;
	DropDown LEDModeDD;
	DropDown DropDownPointer;
	DropDown POVModeDD;
	DropDown DisplayModeDD;
	DropDown ShapeOptionsDD;
	DropDown AutoDetectDD;
	DropDown MasterModeDD;
	DropDown HardwareColSwapDD;
	DropDown AccMeterAutoModeDD;
	DropDown AccMeterTapDD;
	DropDown PowerDownTimeOutDD;
	DropDown SequenceModeDD;
	DropDown PacketCloneDD;
	DropDown StandAloneADD;
	DropDown PWMFreqADD;

	TabButton[] MenuTabs;
	TabButton[] ToolTabs;
	TLButton[] TimeLineLabelButtons;
	TLTriangle[] TLStartIndicators;

	Button[] COMButtons;
	Button[] HardwareButtons;
	Button[] SoftwareButtons;
	Button[] ConnectionButtons;
	Button[] POVOptionButtons;
	Button[] TimeLineFrameButtons;
	Button HardwarePrevIcon;
	Button IdleSequenceIcon;
	Button DeviceConnect;
	Button GroupIDDecf;
	Button GroupIDIncf;
	Button SequenceMenuButton;
	Button DeviceWebpage;
	Button POVModeButton;
	Button GraphicFuncPaintButton;
	Button EnableGroupMode;
	Button RequestConfigurations;
	Button CopyFrameButton;
	Button PasteFrameButton;
	Button EnterBootloaderButton;
	Button OpenTCPButton;
	Button HardwareTabUploadConfigurations;
	Button ImageRemoveButton;
	Button ImagePlaceButton;
	Button ImageResizeButton;
	Button ImageResetButton;
	Button ImageHandleTR;
	Button ImageHandleTL;
	Button ImageHandleBR;
	Button ImageHandleBL;
	Button ImageHandleCenter;
	Button MouseIconPlace;
	Button MouseIconReset;
	Button MouseIconRemove;
	Button IconToolGroupIDDec;
	Button IconToolGroupIDInc;
	Button LayoutGroupInc;
	Button LayoutGroupDec;
	Button UploadProgressCancel;

	SliderBar TimeLineScrollBar;
	SliderBar IndexScrollBar;
	SliderBar UserChannelsSlider;

	CheckBox[] SeqCheckBoxes;
	CheckBox[] HardwareCheckBox;
	CheckBox[] SoftwareCheckBox;
	CheckBox IntensityOverrideCheckBox;
	CheckBox IconLayoutAdvancedMode;

	TextField[] TextFields;
	TextField TXTFSeqIntensity;
	TextField textFieldPtr;

	OverlayMenu[] OverlayMenus;

	LEDgraphic[] PixelIcon;

	TextFieldObject SequenceSpeedObject;	
	TextFieldObject PixelAmountObject;	
	TextField[] ObjTextField;


	/**
	 * Handlers run in a fixed order and most of them return once they act, so an earlier control
	 * wins where two overlap. The order is: confirm box, right click, open color selector,
	 * overlay, connect, menu tabs, then the per-tab controls. A press that nothing claims reaches
	 * the cleanup at the end.
	 */
	public void mousePressed() {

		//Update Selection Tools
		JSToodg = round((float)mouseX/PtgOSej);
		// Window pixels are divided by the scale factor so that every hit test below can use fixed
		// layout coordinates. For example, with PtgOSej 1.28 a mouseX of 640 becomes 500. PtgOSej
		// must not be zero.
		ITCRqti = round((float)mouseY/PtgOSej);

		// A pending confirm box takes every press, including right clicks, before any other
		// control is tested.
		if(pressHandlerConfirmBox()) return;	



		// Right clicks never reach the left-click handlers below.
		if(mouseButton == RIGHT) {	pressHandlerRightClick();	return; }
		if(SjCJolu) if (pressHandlerSjCJolu()) return;



		//Handles activeOverlay Options
		if(TRnzxcG>0){
			// While an overlay is open, every left press ends here, even one outside the overlay,
			// so nothing behind it can react.
			if(OverlayMenus[TRnzxcG].over()) {
				OverlayMenus[TRnzxcG].mousePressed();
			}
			return;
		}


		//	Pressed     \\
		//Handler    Connect\\
		if(DeviceConnect.over()){
			// This handler does not return, so the same press still goes on to the menu tab
			// handler.
			if(DeviceConnect.Selected) OpenConnection();
			else	InitCOMButtons();
		}

		//Handler    Menu Tabs\\
		if (pressHandlerMenuTabs() ) return;

		// Only tabs 0 and 1 show the sequence options, the group ID stepper and the tool tabs.
		if(NHGHDrj == 0 || NHGHDrj == 1){

			//USER SELECT SEQUENCE COMMAND
			if (pressHandlerSeqOptions()) return;

			if(GroupIDDecf.over()){
				GroupIDDecf.Selected = true;

				// kUDsZhB stays in 0..7 and wraps at both ends.
				if(kUDsZhB == 0) kUDsZhB = 7;
				else	kUDsZhB--;

				GraphicLayoutUpdateIcons();
				return;
			}

			if(GroupIDIncf.over()){
				GroupIDIncf.Selected = true;

				if(kUDsZhB == 7) kUDsZhB = 0;
				else	kUDsZhB++;

				GraphicLayoutUpdateIcons();
				return;
			}



			//	  Loop Thru    Tab Buttons\\
			for (int i = 0; i != ToolTabs.length; i++) {
				// Pressing the tab that is already selected falls through to the tab's own
				// controls. HWckBrk must hold a valid ToolTabs index before this runs.
				if (ToolTabs[i].over() && !ToolTabs[i].Selected) {
					ToolTabs[i].Selected = true;
					ToolTabs[HWckBrk].Selected = false;
					HWckBrk = i;

					EnableGroupMode.Selected = false;

					//	Handle Tab Buttons\\	
					return;
				}
			}

			//	  TAB 1     - Sequence Edit\\
			//of SEQUENCE OPTIONS TABS

			switch(HWckBrk){

			//	Handles Sequence Edit Tab\\
			case 0:
				// Handles Device File Options, GLB functions\\
				if (SequenceModeDD.over()) return;
				// A press that over() claims ends the handling first; only a press that overOpen()
				// claims reaches the mode handler.
				if(SequenceModeDD.overOpen()){	HandleSequenceModeDropDown(); return; 	}

				if(PacketCloneDD.over()) return;
				// The press is consumed with no action.
				if(PacketCloneDD.overOpen()){	

					return;}

				if(TXTFSeqIntensity.over()) { TXTFSeqIntensity.SelectField(); return;}

				for(int i = 0; i != SeqCheckBoxes.length; i++){

					if (SeqCheckBoxes[i].over()){
						AppendLogFile("SeqCheckBox " + i + " pressed");

						// UpdateSequence runs only when the data type actually changes. Pressing
						// the current box is still consumed.
						if(UserSequences[OdLeOHY].DataType != i) {  
							UserSequences[OdLeOHY].DataType = i;
							UpdateSequence(OdLeOHY);
						}

						return;
					}
				}

				// The value of over() is 1 to decrement, 2 to increment and 3 to edit the text
				// field. The buttons keep Speed in 1..65535.
				if(SequenceSpeedObject.over()>0){
					AppendLogFile("SequenceSpeedObject " + SequenceSpeedObject.over());

					switch(SequenceSpeedObject.over() ){
					//Decrement
					case 1:
						if(UserSequences[OdLeOHY].Speed > 1) UserSequences[OdLeOHY].Speed--;
						ObjTextField[SequenceSpeedObject.ObjID].Label = "" + UserSequences[OdLeOHY].Speed;
						break;
						//Increment
					case 2:
						if(UserSequences[OdLeOHY].Speed < 65535) UserSequences[OdLeOHY].Speed++;
						ObjTextField[SequenceSpeedObject.ObjID].Label = "" + UserSequences[OdLeOHY].Speed;

						break;
						//Edit
					case 3:			
						ObjTextField[SequenceSpeedObject.ObjID].SelectField();
						break;
					}

					return;
				}


				break;

				//Handles Tools Menu\\
			case 1:
				if(pressHandlerToolsMenu()) return;
				break;

				//Frame Tools\\
			case 2:
				if(pressHandlerFrameTools()) return;

				//	  Copy Frame Button\\
				if(CopyFrameButton.over() && !EnableGroupMode.Selected){
					CopyFrameButton.Selected = true;
					CopyFrameButton.display();
					sZsgPif = 10;
					//Resize the UserRGBA Array to accomodate this frame
					CopyBuffer = (int[])expand(CopyBuffer, eRpUGTn);

					arrayCopy(UserSequences[OdLeOHY].DataFrames[pawQInV], CopyBuffer, eRpUGTn);

					return;
				}

				//	  Paste Frame Button\\
				if(PasteFrameButton.over() && !EnableGroupMode.Selected){
					PasteFrameButton.Selected = true;
					PasteFrameButton.display();

					// Paste needs CopyBuffer to hold at least eRpUGTn values, otherwise arrayCopy
					// throws. Both copy and paste are blocked while group mode is on.
					arrayCopy(CopyBuffer, UserSequences[OdLeOHY].DataFrames[pawQInV], eRpUGTn);
					MenuTabs[0].refresh();
					MenuTabs[1].refresh();
					return;
				}

				break;

				//	Handles Group Tools\\
			case 3:

				if(IconToolGroupIDDec.over()){
					IconToolGroupIDDec.Selected = true;

					// FunctionGroupIDNum also wraps within 0..7.
					if(FunctionGroupIDNum == 0) FunctionGroupIDNum = 7;
					else	FunctionGroupIDNum--;
					return;
				}

				if(IconToolGroupIDInc.over()){
					IconToolGroupIDInc.Selected = true;

					if(FunctionGroupIDNum == 7) FunctionGroupIDNum = 0;
					else	FunctionGroupIDNum++;

					return;
				}

				if(EnableGroupMode.over()){
					EnableGroupMode.Selected = !EnableGroupMode.Selected;

					return;
				}

				//	Handles    Mouse Icon Buttons\\
				if(MouseIconPlace.over()){
					// Place and Remove exclude each other, but both may be off.
					MouseIconPlace.Selected = !MouseIconPlace.Selected;
					MouseIconRemove.Selected = false;
					return;
				}
				if(MouseIconRemove.over()){
					MouseIconRemove.Selected = !MouseIconRemove.Selected;
					MouseIconPlace.Selected = false;

					return;
				}
				if(MouseIconReset.over()){
					MouseIconReset.Selected = !MouseIconReset.Selected;
					ResetLEDIcons();
					return;
				}
				break;
			}

			//	  		 Sequence Menu Button\\
			if(SequenceMenuButton.over()){
				AppendLogFile("Open Sequence Overlay Menu");
				InitializeSequenceSelect(0,0);
				return;
			}
		}


		//	UserRGBA Create Sequence Handler\\
		switch(NHGHDrj){

		//Icon Layout Create Sequence Mode; Also general path for both usermodes
		case 0:

			//Gradient Creation
			if(RUNCDIY > 0 ){
				// A gradient takes two presses inside this area: the first stores the start point
				// and the second the end point, then draws. RUNCDIY 1 draws a radial gradient and
				// 2 a linear one. A press outside the area falls through.
				if(JSToodg >= 125 && JSToodg <= 795 && ITCRqti >= 35 && ITCRqti <= 610){
					if(!GradientDrawInit) {
						vsnHjlJ = JSToodg; BGmSmzb = ITCRqti;	GradientDrawInit = true;}
					else {
						GradientDrawInit = false;
						WtfpsnT = JSToodg; hxxjzQL = ITCRqti;

						if(RUNCDIY == 1) GenerateRadialGradient();
						else if (RUNCDIY == 2) GenerateLinearGradient();
					}

					return;
				}
			}


			//Image Resize Mode\\  - Single Image mode for now\\
			//	  THIS NEEDS UPDATED    \\
			if(AHyqRio){

				// The press point is stored for the drag. All five handles are tested, so a later
				// match overwrites ysjzKeE and the center handle wins over an overlapping corner.
				// The branch always returns, so icons cannot be edited while resize mode is on.
				npFNSKd = JSToodg;
				jkDKlpj = ITCRqti;

				//REVERSED FOR BUFFER POSITIONING

				if(ImageHandleTL.overGLBuf()){
					AppendLogFile("ImageHandleTL 1");
					ImageHandleTL.displayGLBuf();
					ysjzKeE = 1;									
				}
				if(ImageHandleTR.overGLBuf()){
					AppendLogFile("ImageHandleTR 2");
					ImageHandleTR.displayGLBuf();

					ysjzKeE = 2;				
				}
				if(ImageHandleBR.overGLBuf()){
					AppendLogFile("ImageHandleBR 3");
					ImageHandleBR.displayGLBuf();
					ysjzKeE = 3;			
				}
				if(ImageHandleBL.overGLBuf()){
					AppendLogFile("ImageHandleBL 4");
					ImageHandleBL.displayGLBuf();
					ysjzKeE = 4;					
				}
				if(ImageHandleCenter.overGLBuf()){
					AppendLogFile("ImageHandleCenter 5");
					ImageHandleCenter.displayGLBuf();
					ysjzKeE = 5;					
				}

				return;
			}


			//CATCHER POSITION
			else if(QqAngLk != 3 && QqAngLk != 6 && RUNCDIY == 0 && ITCRqti > 35 &&
					UserSequences[OdLeOHY].SeqMode != 5){

				//====Operating on Defined Groups, selection makes new base Group
				for(int i = 0; i != LFpcykq; i++){							 
					// Only icons in the currently shown group kUDsZhB respond. An exception ends
					// the search, and the code goes on to icon placement.
					try{

						if(!PixelIcon[i].over() || PixelIcon[i].GroupID != kUDsZhB) continue;

						AppendLogFile("LEDIcon Pressed: " + i);

						if(MouseIconRemove.Selected){
							AppendLogFile("PixelIcon " + i + " right clicked");
							lWujazo = i;
							// GroupID 100 marks a removed icon. Its slot stays in the array and
							// the placement loop below reuses it.
							PixelIcon[lWujazo].GroupID = 100;

							//REBUILD ALL BUFFERS AFTER REMOVING A POINT, DOES NOT RESIZE ANY ARRAYS??!!
							GraphicLayoutUpdateIcons();
							return;
						}

						if(EnableGroupMode.Selected ){

							AppendLogFile("Attempting to assign Group ID");
							PixelIcon[i].GroupID = FunctionGroupIDNum;

							GraphicLayoutUpdateIcons();
							return;
						}

						if(GraphicFuncPaintButton.Selected){		//Edit directly

							// ikMehbk sets how many values one icon owns. Case 0 writes a single
							// value at index i. Cases 1 and 2 write three or four values starting
							// at i*IhAuuTT. For example, with IhAuuTT 3, icon 4 writes indexes
							// 12..14. IhAuuTT must be at least the number of values written, or
							// neighboring icons overlap.
							switch(ikMehbk){
							case 0:
								UserSequences[OdLeOHY].DataFrames[pawQInV][i] = scjoRHV[3];
								break;
							case 1:
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)]  = scjoRHV[0];
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)+1] = scjoRHV[1];
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)+2] = scjoRHV[2];
								break;
							case 2:
								UserSequences[OdLeOHY].DataFrames[pawQInV][i*IhAuuTT] = scjoRHV[0];
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)+1] = scjoRHV[1];
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)+2] = scjoRHV[2];
								UserSequences[OdLeOHY].DataFrames[pawQInV][(i*IhAuuTT)+3] = scjoRHV[3];
								break;
							}



							PixelIcon[i].display();
							MenuTabs[1].refresh();
						}
						else{

							SjCJolu = true;
							// The selected cell index is frame + channel*(SeqFrameAmount+1),
							// because each channel owns SeqFrameAmount+1 frames in a row. For
							// example, with SeqFrameAmount 9, channel 2 and frame 3, the index is
							// 23. Lines 648 and 667 use the same formula.
							gqjqNIV = pawQInV + PixelIcon[i].ChanID * (UserSequences[OdLeOHY].SeqFrameAmount+1);
							IivGAgc = PixelIcon[i].ChanID;

							AppendLogFile("USED " + i + " and " + PixelIcon[i].ChanID);

							ColorSelector.InitPosition();

						}
						return;
					}catch(Exception e){ break; }
				}

				//Create new set of icons
				if(NNnMvji == 6 && MouseIconPlace.Selected){


					AppendLogFile("Building Icon with DefinedPixelUsage: " + FoDeZkL + " : " + cuLQpwo );
					// The first removed slot below FoDeZkL is reused. If there is none, the icon
					// is appended at FoDeZkL. Every slot below FoDeZkL must be non-null for this
					// scan.
					TempFoDeZkL = FoDeZkL;

					for(int i = 0; i != FoDeZkL; i++){
						if(PixelIcon[i].GroupID == 100){ 
							TempFoDeZkL = i; break;
						}
					}

					// Icon positions are stored relative to (130, 35). For example, a press at
					// (230, 85) places the icon at (100, 50).
					if(JSToodg >= 130 && ITCRqti >= 35 && ITCRqti <= 535){
						CalbTyvHiX(); 
						PixelIcon[TempFoDeZkL]= new LEDgraphic(TempFoDeZkL, JSToodg - 130, ITCRqti - 35, LEDSize);

						try{
							PixelIcon[TempFoDeZkL].display();
						}catch(Exception e){ 
							AppendLogFile("Placed Point can not be displayed"); 
							PixelIcon[TempFoDeZkL].displayBasic(); }

						// A new icon joins the group on display, kUDsZhB, not FunctionGroupIDNum.
						PixelIcon[TempFoDeZkL].GroupID = (byte)kUDsZhB;

						// The counts grow only when the icon was appended, not when a slot was
						// reused.
						if(TempFoDeZkL == FoDeZkL){
							LFpcykq++;
							FoDeZkL++;
						}

					}
				}
			}


			if( UserSequences[OdLeOHY].SeqMode == 5 ){			
				if (pressHandlerLinkedBuffer() ) return;
			}

			break;

			//Preview Mode\\
		case 1:
			AppendLogFile("Made it here " + UserSequences[OdLeOHY].SeqMode + " : " + 6);
			if( UserSequences[OdLeOHY].SeqMode == 5 ){			
				if (pressHandlerLinkedBuffer() ) return;
			}
			else if( UserSequences[OdLeOHY].SeqMode == 6 ){
				AppendLogFile("Made it there");


				if(POVModeDD.over()) return;
				if(POVModeDD.overOpen()){

					AppendLogFile("Pressed POVModeDD DropDown " + POVModeDD.SelStr);

					UserSequences[OdLeOHY].POVUsageMode = POVModeDD.SelStr;
					return;
				}

				if(POVModeButton.over()){
					AppendLogFile("Pressed Open Image File Button");
					// gfeQDtg records which dialog is pending for the fileSelected callback. The
					// cases below use 1 load, 2 save, 3 device file, 4 POV image, 5 image and 6
					// patch.
					gfeQDtg = 4;
					selectInput("Select an image file to load:", "fileSelected"); 

					return;
				}
				//POVOptionButtons

				for(int i = 0; i != POVOptionButtons.length; i++){

					if(POVOptionButtons[i].over() ){
						// The old option is cleared before the new one is selected, so xpYWHJy
						// must already be a valid POVOptionButtons index.
						POVOptionButtons[UserSequences[OdLeOHY].xpYWHJy].Selected = false;					
						UserSequences[OdLeOHY].xpYWHJy = i;
						POVOptionButtons[UserSequences[OdLeOHY].xpYWHJy].Selected = true;	
						UserSequences[OdLeOHY].xpYWHJy = i;

						// POVGraphicBuffer is read outside the try, so it must be non-null here.
						// Errors from LoadPOVFile are only logged.
						AppendLogFile("============" + POVGraphicBuffer.width + " : " +
								POVGraphicBuffer.height);
						try{
							LoadPOVFile();}
						catch(Exception e){ AppendLogFile("LoadPOVFile() caused error, data may be null"); }
						return; }
				}
			}

			//Handles TL Scrollbar and Editing Area \\
			try{
				if(UserSequences[OdLeOHY].SeqMode != 6 && UserSequences[OdLeOHY].SeqMode != 5){
					// The scrollbar is selected only on tab 1 and only while no color selector is
					// open. It does not return, so the same press can also hit a cell.
					if(TimeLineScrollBar.over() && NHGHDrj == 1 && !SjCJolu){
						TimeLineScrollBar.selectSlider();
					}

					if(JSToodg >= 135 && JSToodg <= 805 && ITCRqti >= 25 && ITCRqti <= 600){

						// The order is start indicators, then frame buttons, then edit cells. The
						// strip from y 540 down is excluded.
						for(int i = 0; i != TLStartIndicators.length; i++){
							if(TLStartIndicators[i].over() && ITCRqti < 540){
								AppendLogFile("Indicator: " + i);
								DraggingIndicator = true;
								DraggedIndicatorID = i;
								return;
								//Drag Indicator to set a new position
							}

						}

						for(int i = 0; i != TimeLineFrameButtons.length; i++){
							if(TimeLineFrameButtons[i].over() ){
								AppendLogFile("TimeLineFrameButtons: " + i);
								SetpawQInV(i);
								//Move the Frame Indicator and Set our Frameindex	
								//	FrameSpecial gets updated according to the select FrameIndex
								FillFrameSpecial(UserSequences[OdLeOHY].FrameSpecial);
								return;
							}

						}

						//EDIT AREA
						for(int i = 0; i != cuLQpwo; i++){
							for(int q = 0; q != UserSequences[OdLeOHY].SeqFrameAmount + 1; q++){							
								// Cells are rNgDWAe wide from x 170 and 30 high from y 65, shifted
								// up by Twaljgl. For example, with rNgDWAe 20 and Twaljgl 0, a
								// press at (215, 100) selects frame 2 and channel 1. Both bounds
								// are inclusive, so on a shared edge the earlier cell wins.
								if(JSToodg >= 170 + (q*rNgDWAe)  && JSToodg <= 170 + ((q+1)*rNgDWAe) 
										&& ITCRqti >= 65+(i*30) - Twaljgl&& ITCRqti <= 65+((i+1)*30) - Twaljgl && ITCRqti < 540 && ITCRqti > 65){
									AppendLogFile("Selected Cell, Frame: " + q + "   ColorChannel: " + i);

									SetpawQInV(q);
									gqjqNIV = pawQInV + i * (UserSequences[OdLeOHY].SeqFrameAmount+1);
									IivGAgc = i;
									SjCJolu = true;
									ColorSelector.InitPosition();
									return;
								}
							}
						}				
					}
				}
			}catch(Exception e){ AppendLogFile("Exception, buttons not yet created"); }

			try{
				if(UserSequences[OdLeOHY].SeqMode != 6 && 
						UserSequences[OdLeOHY].SeqMode != 5){

					for(int i = 0; i != TimeLineLabelButtons.length; i++){
						if(TimeLineLabelButtons[i].over() && ITCRqti < 540 && ITCRqti > 65){
							AppendLogFile("Clicked TimeLineLabelButtons " + i);
							gqjqNIV = pawQInV + i * (UserSequences[OdLeOHY].SeqFrameAmount+1);
							IivGAgc = i;
							SjCJolu = true;
							ColorSelector.InitPosition();
							return;
						}

					}
				}
			}catch(Exception e){ AppendLogFile("Exception, TL Label buttons not yet created"); }	
			break;

			//Hardware Mode\\
		case 2:

			// Cancel responds only while FeGFLfX is set.
			if(UploadProgressCancel.over() && FeGFLfX){
				UploadProgressCancel.Selected = true;
				FeGFLfX  = false;
				TerminateUpload = true;
				sZsgPif = 21;					
				return;
			}

			// Selecting the scrollbar does not end the handling.
			if(IndexScrollBar.over()){
				IndexScrollBar.selectSlider();
			}

			//	Pressed     Hardware Tab Buttons
			for(int i = 0; i != ConnectionButtons.length; i++){
				// Connection buttons are ignored while device.HardwareID is 0. Cases 3 and 4 open
				// an overlay, which then takes every press (see the overlay check near the top).
				if(ConnectionButtons[i].over() && device.HardwareID != 0){
					ConnectionButtons[i].Selected = !ConnectionButtons[i].Selected;

					switch(i){		
					case 0:
						kkoPYKt = 1;					
						break;
					case 1:
						kkoPYKt = 12;						
						break;
					case 2:
						kkoPYKt = 4;
						break;
					case 3:
						TRnzxcG = 1;
						OpenLiveControlMenu();
						break;
					case 4:
						TRnzxcG = 3;
						break;
					}
					return;
				}

			}


			//Hardware TextFields
			if(TextFields[14].over()){
				TextFields[14].SelectField();
				return;
			}

			if(IntensityOverrideCheckBox.over()){
				IntensityOverrideCheckBox.Selected = !IntensityOverrideCheckBox.Selected;
				return;
			}




			//Check if the mouse is over the HardwarePrevIcon and Trigger the Popup
			if(IdleSequenceIcon.over()){
				AppendLogFile("IdleSequenceIcon Selected");
				InitializeSequenceSelect(2,0);
				return;
			}
			//SESSION SEQUENCE
			if(HardwarePrevIcon.over()){
				AppendLogFile("HardwarePrevIcon Selected");
				InitializeSequenceSelect(3,0);
				return;
			}


			//ADD NEW Sequence Icon
			if((JSToodg >= 656  && JSToodg <= 766) && (ITCRqti >= 35 + ( 5+((CpAchvg+1)*80) - (IndexScrollBar.Value*80)) && ITCRqti <= 105 + 
					( 5+((CpAchvg+1)*80) - (IndexScrollBar.Value * 80)))){
				AppendLogFile("Add Sequence Icon Selected");
				InitializeSequenceSelect(4,0);
				return;
			}

			//SELECT A DIFFERENT SEQUENCE
			AppendLogFile("Map Pointer: " + CpAchvg);
			// Seven rows are visible. The selected index is the row plus the scroll offset. Row 0
			// with no mapped sequences opens the add dialog instead.
			for(int i = 0; i != 7; i++){
				if((JSToodg >= 656  && JSToodg <= 766) && (ITCRqti >= 35 + ((5+(i*80))) && ITCRqti <= 105 + (5+(i*80)))){
					AppendLogFile("Sequence Icon Selected Index ID: " + i + " with " + IndexScrollBar.Value + " = " + (i + IndexScrollBar.Value));

					if(i == 0 && CpAchvg == 0)InitializeSequenceSelect(4,0);
					else InitializeSequenceSelect(5,i + IndexScrollBar.Value);
					return;
				}

			}
			break;

			//The OPTIONS/SETTINGS SCREEN
			
		case 3:

			if(ShapeOptionsDD.over()) return;
			if(ShapeOptionsDD.overOpen()){
				AppendLogFile("Pressed ShapeOptionsDD DropDown " + ShapeOptionsDD.SelStr);			

				// SelStr is 0-based and NNnMvji is 1-based. The layout is rebuilt only when the
				// shape changes and advanced mode is off. NNnMvji 6 is the value that enables icon
				// placement on tab 0.
				if(NNnMvji != ShapeOptionsDD.SelStr + 1 && !IconLayoutAdvancedMode.Selected){
					NNnMvji = ShapeOptionsDD.SelStr + 1;
					GraphicLayoutBuild(0);
				}
				else NNnMvji = ShapeOptionsDD.SelStr + 1;

				return;
			}

			for(int i = 0; i != SoftwareCheckBox.length; i++){

				if(SoftwareCheckBox[i].over() ){
					// The first three boxes act as one radio group.
					SoftwareCheckBox[0].Selected = false;
					SoftwareCheckBox[1].Selected = false;
					SoftwareCheckBox[2].Selected = false;

					SoftwareCheckBox[i].Selected =  true;
					AppendLogFile("NOT HANDLED REBUILD FOR ICON SIZE?!?!?!   Starting at 0");
					GraphicLayoutBuild(0);



					return;
				}
			}


			for (int i = 0; i != SoftwareButtons.length; i++) {

				if (SoftwareButtons[i].over() ) {
					AppendLogFile("Pressed: " + i);
					SoftwareButtons[i].Selected = !SoftwareButtons[i].Selected;

					switch(i){
					//Save Sequence\\
					case 0:
						gfeQDtg = 2;
						selectOutput("Select a file to Save:", "fileSelected");

						break;

						//Load User Sequence
					case 1:
						gfeQDtg = 1;
						selectInput("Select a file to Load:", "fileSelected");

						break;
						//View Documentation\\
					case 2:
						launch(sketchPath("README.TXT")); 
						break;
						//Load Custom Icons from patch or file\\
					case 3:
						// A patch can be loaded only when shape option 5 is chosen.
						if(ShapeOptionsDD.SelStr+1 != 5) return;
						gfeQDtg = 6;
						AppendLogFile("Pressed Load Patch Button");
						selectInput("Select a patch file to load:", "fileSelected"); 
						break;
						//Compressed SEQ to Device\\
					case 4:
						InitializeSequenceSelect(8,0);
						break;
						//AutoGen Mood Sequences - DEBUG\\
					case 5:			

						InitializeSequenceSelect(7,0);		

						break;
						//Vendor webpage\\
					case 6:
						link("http://vendor.example");
						break;
						//Fill UserSequence with Current Sequence Set. Customize Sequence\\
					case 7:
						InitializeSequenceSelect(6,0);	
						break;

						//Load Device File\\
					case 8:
						selectInput("Select a Device file to Load:", "fileSelected");
						gfeQDtg = 3;
						break;

					case 9:
						kkoPYKt = 3;
						break;

						//Only when TextField 11 holds a non-zero value
					case 10:
						// A label that is 0, or that does not parse (PApplet.parseInt then returns
						// 0), leaves the button with no action.
						if(PApplet.parseInt(TextFields[11].Label) == 0) return;
						kkoPYKt = 5;
						break;
						//SetScreenSize\\
					case 11:
						surface.setSize(800, 600);
						break;
					case 12:
						surface.setSize(1024, 768);
						break;
					case 13:
						surface.setSize(1280, 960);
						break;		

						//Reset the LED Map\\
					case 14:
						ResetLEDIcons();
						break;

					case 15:
						kkoPYKt = 13;
						break;

					case 16:
						kkoPYKt = 14;
						break;

					case 17:
						kkoPYKt = 15;
						break;
					}
					return;
				}
			}

			if(PixelAmountObject.over() > 0){
				AppendLogFile("PixelAmountObject " + PixelAmountObject.over());

				switch(PixelAmountObject.over() ){
				//Decrement
				case 1:
					// The buttons keep itAYqKr in 1..65535.
					if(itAYqKr > 1) itAYqKr--;
					ObjTextField[PixelAmountObject.ObjID].Label = "" + itAYqKr;
					break;
					//Increment
				case 2:
					if(itAYqKr < 65535) itAYqKr++;
					ObjTextField[PixelAmountObject.ObjID].Label = "" + itAYqKr;

					break;
					//Edit
				case 3:			
					ObjTextField[PixelAmountObject.ObjID].SelectField();
					break;
				}

				return;
			}

			if(IconLayoutAdvancedMode.over()){
				IconLayoutAdvancedMode.Selected = !IconLayoutAdvancedMode.Selected;

				// Toggling the mode clears both icon counts. Entering it starts a fresh 512-slot
				// array, which caps placement at 512 icons. Leaving it rebuilds the layout.
				FoDeZkL = 0;
				LFpcykq = 0;

				if(IconLayoutAdvancedMode.Selected){
					PixelIcon = new LEDgraphic[512];
					SoftwareButtons[17].Status = 0;
					SoftwareButtons[16].Status = 0;
					SoftwareButtons[15].Status = 0;
				}
				else {
					SoftwareButtons[17].Status = 1;
					SoftwareButtons[16].Status = 1;
					SoftwareButtons[15].Status = 1;

					GraphicLayoutBuild(0);
				}

				return;
			}

			if(LayoutGroupDec.over()){
				LayoutGroupDec.Selected = true;

				if(FunctionGroupIDNum == 0) FunctionGroupIDNum = 7;
				else	FunctionGroupIDNum--;
				return;
			}

			if(LayoutGroupInc.over()){
				LayoutGroupInc.Selected = true;
				if(FunctionGroupIDNum == 7) FunctionGroupIDNum = 0;
				else	FunctionGroupIDNum++;
				return;
			}

			if(ImagePlaceButton.over()){
				ImagePlaceButton.Selected = true;

				selectInput("Select an image file to Load:", "fileSelected");
				gfeQDtg = 5;
				return;
			}

			if(ImageRemoveButton.over()){
				ImageRemoveButton.Selected = true;
				qiQUcof = false;
				AHyqRio = false;
				MenuTabs[0].refresh();

				return;
			}

			if(ImageResizeButton.over() && qiQUcof){
				ImageResizeButton.Selected = true;
				AHyqRio = !AHyqRio;
				// The old tab is cleared while NHGHDrj still names it. Resize is handled on tab 0,
				// so the view switches there.
				MenuTabs[NHGHDrj].Selected = false;
				NHGHDrj = 0;
				MenuTabs[0].Selected = true;
				MenuTabs[0].refresh();
				return;
			}

			if(ImageResetButton.over()){		
				ImageResetButton.Selected = true;				

				OasSGKQ = 0; uAcYSRt = 0;
				GraphicLayoutUpdateIcons();
				return;
			}

			if(TextFields[1].over()){
				TextFields[1].SelectField();
				return;
			}

			if(TextFields[11].over()){
				TextFields[11].SelectField();
				return;
			}

			if(UserChannelsSlider.over()){
				UserChannelsSlider.selectSlider();
				return;
			}

			break;

			//Communication Screen
		case 4:

			if(DeviceWebpage.over()){
				DeviceWebpage.Selected = true;
				link(device.WebpageURL);
				return;
			}


			if(RequestConfigurations.over()){			
				RequestConfigurations.Selected = true;				
				sZsgPif = 9;
				return;
			}				


			if(EnterBootloaderButton.over()){

				EnterBootloaderButton.Selected = true;
				kkoPYKt = 9;

				return;
			}

			if(OpenTCPButton.over()){			
				OpenTCPButton.Selected = true;
				thread("OpenTCP");
				return;
			}

			if(HardwareTabUploadConfigurations.over()){
				HardwareTabUploadConfigurations.Selected = true;
				kkoPYKt = 12;

				return;
			}

			//============================Initiate Serial COMMUNICATION
			for(int i = 0; i != COMButtons.length; i++){
				if(COMButtons[i].over()){

					if(COMButtons[i].Selected){
						COMButtons[i].Selected = false;	
						CloseCOMPort();
						AppendLogFile("COM Port Closed");
					}
					else{
						try{

							COMButtons[i].Selected = true;
							// Button i opens the port at Serial.list()[i]. A failure is logged and
							// the port is closed.
							OpenCOMPort(Serial.list()[i]);
						}
						catch(Exception e){
							AppendLogFile("Port Stopped"); 
							CloseCOMPort();}
					}
					return;
				}
			}

			//SLAVEsettingS

			if(HardwareColSwapDD.over() && InputModule[2].Enabled) return;
			if(HardwareColSwapDD.overOpen()){
				AppendLogFile("Pressed HardwareColSwapDD DropDown " + HardwareColSwapDD.SelStr);
				return;
			}

			if(PixelChipsetDD.over() && InputModule[3].Enabled) return;
			if(PixelChipsetDD.overOpen()){
				AppendLogFile("Pressed PixelChipsetDD DropDown " + PixelChipsetDD.SelStr);
				FuncRecommendColorShift();
				return;
			}



			if(LEDModeDD.over() && InputModule[9].Enabled) return;
			if(LEDModeDD.overOpen()){
				AppendLogFile("Pressed LEDModeDD DropDown " + LEDModeDD.SelStr);
				return;
			}


			if(DisplayModeDD.over() && InputModule[10].Enabled) return;
			if(DisplayModeDD.overOpen()){
				AppendLogFile("Pressed DisplayModeDD DropDown " + DisplayModeDD.SelStr);
				return;
			}

			if(MasterModeDD.over() && InputModule[7].Enabled) return;
			if(MasterModeDD.overOpen()){
				AppendLogFile("Pressed MasterModeDD DropDown " + MasterModeDD.SelStr);
				return;
			}	



			if(AutoDetectDD.over() && InputModule[11].Enabled) return;
			if(AutoDetectDD.overOpen()){
				AppendLogFile("Pressed AutoDetectDD DropDown " + AutoDetectDD.SelStr);
				return;
			}


			if(BaudRateDD.over() && InputModule[8].Enabled) return;
			if(BaudRateDD.overOpen()){
				AppendLogFile("Pressed BaudRateDD DropDown " + BaudRateDD.SelStr);
				return;
			}

			if(DMXModesDD.over() && InputModule[6].Enabled) return;
			if(DMXModesDD.overOpen()){
				AppendLogFile("Pressed DMXModesDD DropDown " + DMXModesDD.SelStr);
				return;
			}

			//========ACCELEROMETER

			if(AccMeterAutoModeDD.over() && InputModule[14].Enabled) return;
			if(AccMeterAutoModeDD.overOpen()){
				AppendLogFile("Pressed AccMeterAutoModeDD DropDown " + AccMeterAutoModeDD.SelStr);
				return;
			}

			if(AccMeterTapDD.over() && InputModule[15].Enabled) return;
			if(AccMeterTapDD.overOpen()){
				AppendLogFile("Pressed AccMeterTapDD DropDown " + AccMeterTapDD.SelStr);
				return;
			}


			if(PowerDownTimeOutDD.over() && InputModule[16].Enabled) return;
			if(PowerDownTimeOutDD.overOpen()){
				AppendLogFile("Pressed PowerDownTimeOutDD DropDown " + PowerDownTimeOutDD.SelStr);
				return;
			}




			if(PWMFreqADD.over() && InputModule[20].Enabled) return;
			if(PWMFreqADD.overOpen()){
				AppendLogFile("Pressed PWMFreqADD DropDown " + PWMFreqADD.SelStr);
				return;
			}

			if(StandAloneADD.over() && InputModule[21].Enabled) return;
			if(StandAloneADD.overOpen()){
				AppendLogFile("Pressed StandAloneADD DropDown " + StandAloneADD.SelStr);
				return;
			}


			for(int i = 0; i != HardwareCheckBox.length; i++){

				// Box 0 is gated by module 8 and box 1 by module 19.
				if(HardwareCheckBox[0].over() && InputModule[8].Enabled){
					HardwareCheckBox[0].Selected = !HardwareCheckBox[0].Selected;

					return;
					}
				if(HardwareCheckBox[1].over() && InputModule[19].Enabled){
					HardwareCheckBox[1].Selected = !HardwareCheckBox[1].Selected;

					return;		
				}
			}


			//	handle    Pressed Slave Checkboxes/buttons

			if(HardwareButtons[0].over() && InputModule[0].Enabled){
				HardwareButtons[0].Selected = !HardwareButtons[0].Selected;
				return;}

			if(HardwareButtons[1].over() && InputModule[1].Enabled){
				HardwareButtons[1].Selected = !HardwareButtons[1].Selected;
				return; }

			if(HardwareButtons[2].over() && InputModule[4].Enabled){
				HardwareButtons[2].Selected = !HardwareButtons[2].Selected;
				return; }

			if(HardwareButtons[4].over() && InputModule[14].Enabled){
				HardwareButtons[4].Selected = !HardwareButtons[4].Selected;
				return; }




			//============================Pixel Count TextBox
			if(TextFields[2].over() && InputModule[5].Enabled) {
				TextFields[2].SelectField();	
				return;
			}


			//===================ACCError/SampleTXTFs
			if(TextFields[15].over() && InputModule[17].Enabled) {
				TextFields[15].SelectField();	
				return;
			}

			if(TextFields[16].over() && InputModule[18].Enabled) {
				TextFields[16].SelectField();	
				return;
			}

			//================PWM FREQ TXTF
			if(TextFields[13].over() && InputModule[21].Enabled) {
				TextFields[13].SelectField();	
				return;
			}

			break;


		}		

		//Cancel an open text field edit, restoring its label

		if(textFieldPtr.Selected){
			textFieldPtr.Selected = false;
			textFieldPtr.Label  = pZgHosv;
			textFieldPtr.display();
		}


		else {
			AppendLogFile("========= MADE IT TO THE END WITH NO CONTACTS ===============");
			//Close any open DropDowns
			if(BUHJknl){
				DropDownPointer.Selected = false;	
				BUHJknl = false;
			}


		}


	}
}
