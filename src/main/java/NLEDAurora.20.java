import processing.core.PApplet;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet {

	// Colours
	final int cBackgroundColor = color(65);

	// Mouse Variables
	int mouseXPos, mouseYPos;

	boolean sliderSelected;
	boolean textFieldSelected;
	String previousLabel;

	// Assorted variables to help with the sequencer loops and formatting
	int sequenceIndex, frameIndex;
	int channelStride;
	int displayMode;

	// Colour components of the LED currently being drawn
	float red, green, blue, alpha;

	boolean TextFieldLinkedFlag = false;

	// PGraphics object that is used to store a single frame of the
	// currently selected animation
	PGraphics GraphicLayoutBuffer;

	UserSequenceObj[] UserSequences;

	// Scrollbar whose value offsets the linked elements
	SliderBar LinkedScrollBar;
	// Currently selected slider
	SliderBar SliderPointer;
	// Currently selected text field
	TextField textFieldPtr;

	class SliderBar {
		/***************************************** 
		 * Usage info:
		 * SliderBar(int _xpos, int _ypos, 
		 * int _slWidth, int _slHeight, 
		 * int _Value, 
		 * int _Minimum, int _Maximum, 
		 * color _BgColor, color _slHandleColor, color _slSelectColor,
		 * color _slStrokeColor, 
		 * boolean _CircleHandle, boolean _HorizVertToggle, int _SetNumber)
		 */
		int xpos, ypos, slWidth, slHeight;
		int Value;
		int Minimum, Maximum;
		int BgColor, slHandleColor;
		int slSelectColor;
		int slStrokeColor;
		boolean CircleHandle, HorizVertToggle;
		int SetNumber;

		// Temporary variables
		float temp1 = slWidth;
		/**
		 * These initialisers run before the constructor body, so they start as zero. Each use
		 * below assigns them first.
		 */
		float temp2 = Maximum;
		float temp3 = Value;
		float temp4 = Minimum;
		float MathVar = 0;

		SliderBar(int _xpos, int _ypos, int _slWidth, int _slHeight, int _Value,
				int _Minimum, int _Maximum, int _BgColor,
				int _slHandleColor, int _slSelectColor, int _slStrokeColor,
				boolean _CircleHandle, boolean _HorizVertToggle,
				int _SetNumber) {
			xpos = _xpos;
			ypos = _ypos;
			slWidth = _slWidth;
			slHeight = _slHeight;
			Value = _Value;

			Maximum = _Maximum;
			Minimum = _Minimum;

			BgColor = _BgColor;
			slHandleColor = _slHandleColor;
			slSelectColor = _slSelectColor;
			slStrokeColor = _slStrokeColor;

			CircleHandle = _CircleHandle;
			HorizVertToggle = _HorizVertToggle;
			SetNumber = _SetNumber;
		}

		public void setValue(int passedVal) {
			Value = passedVal;
			if (Value > Maximum)
				Value = Maximum;
			// Minimum is checked last, so it wins if Minimum exceeds Maximum.
			if (Value < Minimum)
				Value = Minimum;
		}

		public void move(int uX, int uY) {
			if (!HorizVertToggle) {
				temp1 = slWidth;
				temp3 = Value;
				temp4 = Minimum;
				// Maps the cursor to a value. This reduces to Minimum + (uX - xpos) / slWidth *
				// (Maximum - Minimum). For example, xpos 100, slWidth 200, range 0..255 and uX 150
				// gives 0.75, then 255 - 0.75 * 255 = 63.75, which the int cast truncates to 63.
				MathVar = (float) ((((uX - xpos) / temp1) - 1)) * -1; // Inverse
				MathVar = Maximum - (MathVar * (Maximum - Minimum));
				if (MathVar > Maximum)
					MathVar = Maximum;
				if (MathVar < Minimum)
					MathVar = Minimum;
				Value = (int) MathVar;
			} else {
				// Vertical travel leaves out a button of slWidth at each end, so the cursor is
				// measured from ypos + slWidth.
				temp1 = slHeight - (slWidth * 2);
				temp3 = Value;
				MathVar = (float) ((((uY - ypos - slWidth) / temp1) - 1)) * -1; // Inverse
				MathVar = Maximum - (MathVar * (Maximum - Minimum));
				if (MathVar > Maximum)
					MathVar = Maximum;
				if (MathVar < Minimum)
					MathVar = Minimum;
				Value = (int) MathVar;
			}
		}

		// Drawing the slider
		public void display() {
			if (!HorizVertToggle) {
				// Drawing the Slider and its Handle
				stroke(slStrokeColor);
				strokeWeight(1);
				fill(BgColor);
				rect(xpos, ypos, slWidth, slHeight);

				// Drawing the Handle. Must use nomalising function.
				if (CircleHandle)
					temp1 = slWidth - slHeight;
				else
					temp1 = slWidth - slWidth / 20;

				temp2 = (float) Maximum;
				temp3 = (float) Value;
				temp4 = (float) Minimum;

				float MathVar;
				// Maximum must differ from Minimum, because the span is a divisor. A circle handle
				// travels slWidth - slHeight and is shifted by slHeight / 2, so the whole circle
				// stays inside the bar.
				if (CircleHandle)
					MathVar = ((temp1 / (temp2 - temp4)) * (temp3 - temp4))
							+ slHeight / 2;
				else
					MathVar = (temp1 / (temp2 - temp4)) * (temp3 - temp4);

				// Drawing the selected portion of the slidebar.
				fill(color(slSelectColor));
				rect(xpos, ypos, MathVar, slHeight);
				// Drawing the slider handle.
				fill(slHandleColor);
				if (CircleHandle)
					ellipse(xpos + MathVar, ypos + slHeight / 2,
							slHeight - 1, slHeight - 1);
				else
					rect(xpos + MathVar, ypos, slWidth / 20, slHeight);
			} else { // This is for the vertical slider.
				// Drawing the Slider and its Handle
				stroke(slStrokeColor);
				strokeWeight(1);
				fill(BgColor);
				rect(xpos, ypos, slWidth, slHeight);

				fill(200);
				// slightly fatter textures on the side of the slider
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10 + slWidth, slWidth
						- slWidth / 5, slHeight
						- slWidth / 5 - (slWidth * 2));
				// drawing a 'thinner' texture for the ends of the slider
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10, slWidth - slWidth / 5,
						slWidth - slWidth / 5);
				rect(xpos + slWidth / 10, ypos
						+ slWidth / 10 + slHeight - slWidth,
						slWidth - slWidth / 5, slWidth
								- slWidth / 5);

				// Drawing the plus and minus buttons
				stroke(slStrokeColor);
				fill(slHandleColor);
				strokeWeight(1);
				triangle(xpos + slWidth / 5, ypos
						+ slWidth / 4 + slWidth / 2,
						xpos + slWidth / 2,
						ypos + slWidth / 5, xpos + slWidth
								- slWidth / 5, ypos
								+ slWidth / 4 + slWidth / 2);
				triangle(xpos + slWidth / 5, ypos
						+ slWidth / 4 + slHeight - slWidth,
						xpos + slWidth / 2,
						ypos + slHeight - slWidth / 5, xpos
								+ slWidth - slWidth / 5, ypos
								+ slWidth / 4 + slHeight - slWidth);

				temp1 = slHeight - (slWidth * 3);
				temp2 = (float) Maximum;
				temp3 = (float) Value;
				temp4 = (float) Minimum;

				// Handle travel is slHeight - 3 * slWidth, starting 1.5 * slWidth down. For
				// example, slHeight 300 and slWidth 20 keep the handle centre between ypos + 30
				// and ypos + 270.
				float MathVar = ((temp1 / (temp2 - temp4)) * (temp3 - temp4))
						+ slWidth / 2 + slWidth;

				// Drawing the slider handle.
				fill(slHandleColor);
				ellipse(xpos + slWidth / 2, (float) ypos + MathVar, slWidth - 2,
						slWidth - 2);
				noStroke();
			}
		}

		// Selects this slider to be used by the grips
		public void selectSlider() {
			SliderPointer = this;
			sliderSelected = true;
		}

		/**
		 * Bounds are inclusive on both edges and use the stored mouse position.
		 */
		public boolean over() {
			if (mouseXPos >= xpos && mouseXPos <= xpos + slWidth
					&& mouseYPos >= ypos && mouseYPos <= ypos + slHeight) {
				return true;
			} else {
				return false;
			}
		}

		// Hit test offset by the layout origin and the linked scrollbar
		public boolean overLinked() {
			// The 125 and 35 offsets place the slider in screen space, and LinkedScrollBar.Value
			// scrolls it upward. LinkedScrollBar must be set before this is called.
			if (mouseXPos >= xpos + 125
					&& mouseXPos <= xpos + 125 + slWidth
					&& mouseYPos >= 35 + (ypos - LinkedScrollBar.Value)
					&& mouseYPos <= 35 + slHeight
							+ (ypos - LinkedScrollBar.Value)) {
				return true;
			} else {
				return false;
			}
		}
	}

	class TextField {
		String Label;
		int xpos, ypos;
		int bWidth, bHeight;

		int ColBG, ColHL;
		int InputMethod;
		int minValue, maxValue;

		boolean Toggle;
		boolean Selected;

		String txtfCallback;

		int Status;

		TextField(String iLabel, int ixpos, int iypos, int ibWidth,
				int ibHeight, int iColBG, int iColHL, int iInputMethod,
				int iminValue, int imaxValue, boolean iToggle, boolean iSelected,
				String itxtfCallback) {
			Label = iLabel;
			xpos = ixpos;
			ypos = iypos;
			bWidth = ibWidth;
			bHeight = ibHeight;

			ColBG = iColBG;
			ColHL = iColHL;

			Toggle = iToggle;
			Selected = iSelected;

			InputMethod = iInputMethod;
			minValue = iminValue;
			maxValue = imaxValue;

			txtfCallback = itxtfCallback;

			Status = 0;
		}

		public void handleStatus() {
			noStroke();
			// Status 1 covers the field with a translucent layer of the background colour. over()
			// then refuses clicks, since it requires Status 0.
			if (Status == 1) {
				// Dims the field
				strokeWeight(2);
				stroke(cBackgroundColor, 200);
				fill(cBackgroundColor, 200);
				rect(xpos, ypos, bWidth, bHeight);
				noStroke();
			}
		}

		public void display() {
			translate(0, 0);
			strokeWeight(2);
			fill(ColBG);
			if (Selected) {
				stroke(ColHL);
				rect(xpos, ypos, bWidth, bHeight);
			} else {
				stroke(0, 0, 255);
				rect(xpos, ypos, bWidth, bHeight);
			}
			noStroke();

			fill(0);
			textSize(bHeight / (float) 1.75);
			textAlign(LEFT);
			if (InputMethod != 2) {
				text(Label, xpos + (bWidth - textWidth(Label)) / (float) 2,
						ypos + ((bHeight - (textAscent() + textDescent())) / 1.5f),
						bWidth, bHeight);
			} else {// Shows a % symbol after the value
				// Centring uses the width of Label with one extra character appended, leaving room
				// for the % sign.
				text(
						Label + "%",
						xpos
								+ (bWidth - textWidth(Label + 1)) / (float) 2,
						ypos + ((bHeight - (textAscent() + textDescent())) / 1.5f),
						bWidth, bHeight);
			}
			handleStatus();

			// Toggle fields keep their selection across frames.
			if (!Toggle) {
				// Non-toggle fields deselect after drawing
				Selected = false;
			}
		}

		public void SelectField() {
			try {
				// There is no previous field on the first selection; the empty catch absorbs that.
				textFieldPtr.Selected = false;
			} catch (Exception err) {
			}
			textFieldPtr = this;
			// The old label is kept in previousLabel before it is cleared for new input.
			previousLabel = Label;
			Label = "";

			Selected = true;
			TextFieldLinkedFlag = false; 
			textFieldSelected = true;
		}

		public boolean over() {
			if (mouseXPos >= xpos && mouseXPos <= xpos + bWidth
					&& mouseYPos >= ypos && mouseYPos <= ypos + bHeight
					&& Status == 0) {
				return true;
			} else {
				return false;
			}
		}

	}


	// Container class for storing the information required to draw
	// a single LED to the screen
	class LEDgraphic {
		short ChanID;
		short xpos, ypos;
		byte bSize;
		byte GroupID;

		/**
		 * Coordinates and ChanID are narrowed to short and the size is a signed byte, so sizes
		 * above 127 cannot be stored.
		 */
		LEDgraphic(int iChanID, int ixpos, int iypos, byte ibSize) {
			ChanID = (short) iChanID;
			xpos = (short) ixpos;
			ypos = (short) iypos;
			bSize = ibSize;
		}

		public void display() {
			// Draws the byte info to the 'GraphicLayoutBuffer'
			// display buffer
			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.noStroke();

			// Different depending on the display mode. We can either draw a
			// single monochrome, RGB or RGBA led.
			// First we need to check which mode we're in.
			switch (displayMode) {

			case 0:
				// Mode 0 is monochrome: all three components read the same entry, so the LED is
				// grey.
				red = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride];
				green = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride];
				blue = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride];
				GraphicLayoutBuffer
						.fill(color(UserSequences[sequenceIndex].StartValues[ChanID
								* channelStride]));
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.3f, bSize * 1.3f);
				break;
			case 1:
				// Here we know that the data needs to be read, 3 bytes
				// : corresponding to their respective RGB components
				red = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride];
				green = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride + 1];
				blue = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride + 2];
				GraphicLayoutBuffer
						.fill(color(
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride],
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride + 1],
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride + 2]));
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.3f, bSize * 1.3f);

				break;
			case 2:
				// Four bytes: RGB components plus a fourth value
				red = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride];
				green = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride + 1];
				blue = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride + 2];
				alpha = UserSequences[sequenceIndex].DataFrames[frameIndex][ChanID
						* channelStride + 3];

				GraphicLayoutBuffer
						.stroke(color(
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride],
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride + 1],
								UserSequences[sequenceIndex].StartValues[ChanID
										* channelStride + 2]));
				GraphicLayoutBuffer.strokeWeight(3);
				GraphicLayoutBuffer.fill(alpha);
				GraphicLayoutBuffer.ellipse(xpos, ypos, bSize * 1.5f, bSize * 1.5f);
				GraphicLayoutBuffer.noStroke();
				break;
			}
			// This code draws a channel marker, designed to improve visibility
			// when working with a background colour
			GraphicLayoutBuffer.strokeWeight(1);
			// The marker is drawn in the inverse of the LED colour so it stands out against it.
			GraphicLayoutBuffer.stroke(255 - red, 255 - green, 255 - blue);
			// Any component strictly between 80 and 170 has an inverse too close to itself to
			// read, so white is used instead. For example, 128 inverts to 127.
			if ((red < 170 && red > 80) || (green < 170 && green > 80)
					|| (blue < 170 && blue > 80)) {
				GraphicLayoutBuffer.stroke(255);
			}
			GraphicLayoutBuffer.fill(color(red, green, blue));
			GraphicLayoutBuffer.ellipse(xpos, ypos, bSize, bSize);
			GraphicLayoutBuffer.fill(255 - red, 255 - green, 255 - blue);
			if ((red < 170 && red > 80) || (green < 170 && green > 80)
					|| (blue < 170 && blue > 80)) {
				GraphicLayoutBuffer.fill(255);
			}
			GraphicLayoutBuffer.textSize(bSize / (float) 1.75);
			GraphicLayoutBuffer.textAlign(CENTER, CENTER);
			// Channel numbers are shown one-based, and the text is raised by bSize / 10 to sit
			// centred.
			GraphicLayoutBuffer.text(ChanID + 1, xpos, ypos - bSize / 10);
			GraphicLayoutBuffer.textAlign(LEFT, BASELINE);
			GraphicLayoutBuffer.noStroke();

			GraphicLayoutBuffer.endDraw();
		}

		// Draws a plain white LED with its channel number
		public void displayBasic() {

			// Draws the byte info to the 'GraphicLayoutBuffer'
			// display buffer
			GraphicLayoutBuffer.beginDraw();
			GraphicLayoutBuffer.noStroke();

			GraphicLayoutBuffer.strokeWeight(1);
			GraphicLayoutBuffer.stroke(0);

			GraphicLayoutBuffer.fill(255);
			GraphicLayoutBuffer.ellipse(xpos, ypos, bSize, bSize);
			GraphicLayoutBuffer.fill(0);
			GraphicLayoutBuffer.textSize(bSize / (float) 1.75);
			GraphicLayoutBuffer.textAlign(CENTER, CENTER);
			GraphicLayoutBuffer.text(ChanID + 1, xpos, ypos - bSize / 10);
			GraphicLayoutBuffer.textAlign(LEFT, BASELINE);

			GraphicLayoutBuffer.noStroke();
			GraphicLayoutBuffer.endDraw();
		}

		// Hit test offset by the layout origin
		public boolean over() {
			// Hit area is the bSize square around the LED centre, shifted by the layout origin
			// (125, 35).
			if (mouseXPos >= xpos + 125 - bSize / 2
					&& mouseXPos <= xpos + 125 + bSize / 2
					&& mouseYPos >= ypos + 35 - bSize / 2
					&& mouseYPos <= ypos + 35 + bSize / 2) {
				return true;
			} else {
				return false;
			}
		}
	}
}
