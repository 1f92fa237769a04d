import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.net.Client;
import processing.serial.Serial;

/**
 * Sketch class whose fields hold all state shared between frames, so values persist across every
 * call Processing makes into it.
 */
public class NLEDAurora extends PApplet {

	/**
	 * Fields without an initializer start at 0, false or null. Arrays and objects below must
	 * therefore be assigned before they are indexed or dereferenced.
	 */
	int selectedIndex;
	int hoverIndex;

	int currentMode;
	int holdHardwareID;
	String graphicImgFilePath;
	int[] CopyBuffer;
	boolean TextFieldLinkedFlag;
	boolean GradientDrawInit;
	boolean WaitForAckFlag;
	boolean TransmissionInProgress;
	int prevSliderSetNum;
	int X1, X2, Y1, Y2;
	int X3, Y3, X4, Y4;
	int[] PixelChipsetID;
	int SequenceScrollVar;
	int tempCounter;
	int PassedSequenceID;
	boolean DraggingIndicator;
	int DraggedIndicatorID;
	int PaintRectID;
	boolean pickActive;

	boolean TerminateUpload;

	int LEDsPerChan;

	PFont fNormal;
	PFont fDigital;

	PImage[] povButtonsImgs;
	PImage sequencesImg, fullNameImg, gradientImg, auroraLogoImg, fullNameRGB, POVImg, graphicImg, TempImgTimeLine,
			TempImgIndex;

	PGraphics TimeLineBuffer, ConnectionScrollBuffer, GraphicLayoutBuffer, LinkedScrollBuffer, SeqIconBuffer, POVBuffer;

	PGraphics[] PreviewBuffer, SeqIconPreview;

	PGraphics POVGraphicBuffer;

	/**
	 * Both connections stay null until opened, so any send path has to check the one it uses.
	 */
	Client TCPClient;
	Serial myPort;

	DeviceObj device;

	UserSequenceObj[] UserSequences;
	SpecHWModules[] InputModule;

	ColorPickerObj ColorSelector;
	DropDown FrameColorSwapDD, DMXModesDD, PixelChipsetDD, BaudRateDD, LEDModeDD, DropDownPointer, POVModeDD,
			StandAloneDD, DisplayModeDD, ShapeOptionsDD, AutoDetectDD, MasterModeDD, HardwareColSwapDD,
			AccMeterAutoModeDD, AccMeterTapDD, PowerDownTimeOutDD, SequenceModeDD, PacketCloneDD, FrameToolsDD,
			StandAloneADD, PWMFreqADD, SeqTransistionDD, PlayModeDD;

	TabButton[] MenuTabs; // Pointer to window choice
	TabButton[] ToolTabs;
	TLButton[] TimeLineLabelButtons;
	TLTriangle[] TLStartIndicators;
	ColorRect[] GradientRects;
	ColorRect[] ControlRects;
	ColorRect[] PaintRects;
	Button[] COMButtons;
	Button[] FrameButtons;
	Button[] CommonButtons;
	Button[] FrameOptionsButtons;
	Button[] HardwareButtons;
	Button[] SoftwareButtons;
	Button[] ConnectionButtons;
	Button[] LiveControlRects;
	Button[] StandaloneButtons;
	Button[] POVOptionButtons;
	Button[] TimeLineFrameButtons;
	Button LiveControlClose, LiveControlToggle, HardwarePrevIcon, DMXSequenceIcon, SerialSequenceIcon, IdleSequenceIcon,
			StartValReset, DeviceConnect, POVModeAccMeter, ConfirmButtonYes, ConfirmButtonNo, StandAloneClose,
			GraphicLayoutExpandOpt, GroupIDDecf, GroupIDIncf, AddFrame, RemoveFrame, IncFrameBar, DecFrameBar,
			SequenceMenuButton, SequenceSelectAdd, ColorSelectorApply, ColorSelectorCancel, MainToolsAllSame,
			DeviceWebpage, GradientGenerate, GradientForward, GradientReverse, POVModeButton, GraphicFuncPaintButton,
			EnableGroupMode, RequestConfigurations, CopyFrameButton, PasteFrameButton, EnterBootloaderButton,
			SequenceSelectClose, GradientDrawRadialButton, GradientDrawLinearButton, OpenTCPButton,
			HardwareTabUploadConfigurations, ImageRemoveButton, ImagePlaceButton, ImageResizeButton, ImageResetButton,
			ImageHandleTR, ImageHandleTL, ImageHandleBR, ImageHandleBL, ImageHandleCenter, MouseIconPlace,
			MouseIconReset, MouseIconRemove, IconToolGroupIDDec, IconToolGroupIDInc, LayoutGroupInc, LayoutGroupDec,
			MainToolsColorGroup, UploadProgressCancel;
	SliderBar TimeLineScrollBar, IndexScrollBar, LinkedScrollBar, SequenceSelectScrollBar, GradientStepsSlider,
			GradientDrawSlider;
	SliderBar[] ColorSelectorSliders, MenuSliders, ControlSliders, StandaloneSliders;
	SliderBar SliderPointer, UserChannelsSlider;
	CheckBox[] SeqCheckBoxes, FrameCheckBoxes, HardwareCheckBox, SoftwareCheckBox, LiveControlCheckBox,
			StandaloneCheckBox, LinkedCheckBox;
	CheckBox IntensityOverrideCheckBox, IconLayoutAdvancedMode;
	TextField[] TextFields;
	TextField TXTFSeqIntensity, textFieldPtr;
	OverlayMenu[] OverlayMenus;
	LEDgraphic[] PixelIcon;
	TextFieldObject SequenceChannelObject, SequenceSpeedObject, PixelAmountObject;
	Button[] ObjButtonPlus, ObjButtonMinus;
	TextField[] ObjTextField;
	TextFieldObjectL[] LinkedTextFieldObject;
	Button[] LObjButtonPlus, LObjButtonMinus;
	TextField[] LObjTextField;
	/**
	 * The C-style brackets declare the same type as int[].
	 */
	int HoldChanSz[];
	int HoldFullSz[];
	/**
	 * Each row is a separate array, so rows may differ in length and each must be allocated on its
	 * own.
	 */
	int HoldDataFrames[][];
	int temp;

	/**
	 * Processing requires size() to be called from settings() rather than setup() when the sketch
	 * runs outside its editor. The window is fixed at 800 by 600 pixels.
	 */
	public void settings() {
		size(800, 600);
	}

}
