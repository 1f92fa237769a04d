import processing.core.PApplet;
import processing.core.PGraphics;

public class NLEDAurora extends PApplet {
	// X, Y Button colors and States
	// Normally Lighter, Highlighted Red

	final int cColButtonsHL = color(204, 0, 0);
	final int cBackgroundColor = color(65);
	final int cBorderColor = color(190);

	// Screen Scaling
	float pixelScale;

	// Vertical scroll offset for when the window is too small for the content
	int scrollOffset, sliderCount, dragX, dragY;
	// [0] - Toggle on/off
	// [1] - 8/16 Bit
	// [2] - MSB of Slider Count
	// [3] - LSB of Slider Count
	int[] liveControlBytes;

	int activeSequenceIndex; // index of the sequence being edited
	int channelStride;
	int colorMode; // 0 white, 1 RGB, 2 RGBW
	int liveControlTimer;
	int sliderRectCount;
	int sliderGroupSize;
	int DraggedIndicatorID;

	PGraphics TimeLineBuffer;
	PGraphics[] PreviewBuffer;

	DeviceObj device;
	UserSequenceObj[] UserSequences;

	TLButton[] TimeLineLabelButtons;
	TLTriangle[] TLStartIndicators;

	// Live Control Setup
	ColorRect[] ControlRects;

	Button LiveControlClose;
	Button LiveControlToggle;
	SliderBar[] ControlSliders;
	CheckBox[] LiveControlCheckBox;
	TextField[] TextFields;

	OverlayMenu[] OverlayMenus;

	public void DisplayDragIndicator() {
		int CurrentStartR = 0;
		int CurrentStartG = 0;
		int CurrentStartB = 0;
		int CurrentStartW = 0;
		int CurrentEndR = 0;
		int CurrentEndG = 0;
		int CurrentEndB = 0;
		int CurrentEndW = 0;

		// Mouse coordinates are divided by pixelScale so all following positions are in unscaled
		// layout units.
		dragX = round(mouseX / pixelScale);
		dragY = round(mouseY / pixelScale);

		// Ensure The Proper Button is Highlighted
		TLStartIndicators[DraggedIndicatorID].ColBG = color(cColButtonsHL);

		// Do Drawing On Timeline Buffer
		TimeLineBuffer.beginDraw();

		// Erase the Last Drawn Display
		TimeLineBuffer.fill(cBackgroundColor);
		// Paints background over the marker's old position before it moves, so no trail is left
		// behind while dragging.
		TimeLineBuffer.rect(TLStartIndicators[DraggedIndicatorID].xpos - TLStartIndicators[DraggedIndicatorID].bSize - 1,
				TLStartIndicators[DraggedIndicatorID].ypos - 1, TLStartIndicators[DraggedIndicatorID].bSize * 2.25f,
				TLStartIndicators[DraggedIndicatorID].bSize * 1.3f);

		// Draw the Preview Buffer

		if (UserSequences[activeSequenceIndex].SeqMode == 3) {
			// Mode 3 shares the single preview in slot 0 for every row. The other modes keep one
			// preview per indicator.
			TimeLineBuffer.image(PreviewBuffer[0], 35, 5 + (DraggedIndicatorID * 30), 600, 20);
		} else {
			TimeLineBuffer.image(PreviewBuffer[DraggedIndicatorID], 35, 5 + (DraggedIndicatorID * 30), 600, 20);
		}

		// Display Dragged Marker at the new location
		TLStartIndicators[DraggedIndicatorID].xpos = dragX - 135;

		// Range Cap, Stop button from escaping start or end of TimeLine
		if (TLStartIndicators[DraggedIndicatorID].xpos < 35) {
			// The timeline image spans x 35 to 635 (drawn at 35, 600 wide), so the marker is held
			// within that strip.
			TLStartIndicators[DraggedIndicatorID].xpos = 35;
		} else if (TLStartIndicators[DraggedIndicatorID].xpos > 635) {
			TLStartIndicators[DraggedIndicatorID].xpos = 635;
		}

		// Redraw Button Labels so the dragging button doesnt Cover it
		TimeLineLabelButtons[DraggedIndicatorID].display();

		// Pixels Per Frame
		int tempA = 600 / (UserSequences[activeSequenceIndex].SeqFrameAmount + 1);

		// Mode 4 spaces the timeline by data frames
		if (UserSequences[activeSequenceIndex].SeqMode == 4) {
			// Pixels per slot use integer division. For example, 9 frames gives 600 / 10 = 60. The
			// result must stay above zero, because it is used as a divisor below.
			tempA = 600 / (UserSequences[activeSequenceIndex].DataFrameAmount + 1);
		}

		// If This is Not Run On Consistant Sequence
		if (UserSequences[activeSequenceIndex].SeqMode != 2) {
			// In mode 2 the marker is not drawn here. It is drawn in the else branch further down,
			// after it has been snapped to a frame start.
			TLStartIndicators[DraggedIndicatorID].display();
		}

		// end Drawing For Higlight button/Stop Drag
		TimeLineBuffer.endDraw();

		// Stairstep Frame Index
		int tempFrameVar = floor((TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA);
		// Fractional position between this frame and the next
		float tempLocation = ((float) (TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA) - tempFrameVar;

		if (UserSequences[activeSequenceIndex].SeqMode != 2) {

			if (UserSequences[activeSequenceIndex].SeqMode == 4) {
				// The loop bound tempFrameVar + 1 is re-read on every pass. Each special frame
				// (FrameSpecial 30 to 89) pushes the index one step further, so a timeline slot
				// that counts only data frames lands on the real frame index.
				for (int q = 0; q != tempFrameVar + 1; q++) {
					if (UserSequences[activeSequenceIndex].FrameSpecial[q] > 29
							&& UserSequences[activeSequenceIndex].FrameSpecial[q] < 90) {
						tempFrameVar++;
					}
				}
			}

			// Ends holding the index of the last data frame at or before tempFrameVar. If there is
			// none, DataFrameVar is left unchanged.
			int tempDataFrameVar = 0;
			// Count data frames, skipping special frames
			for (int q = 0; q != tempFrameVar + 1; q++) {
				if (UserSequences[activeSequenceIndex].FrameSpecial[q] > 29
						&& UserSequences[activeSequenceIndex].FrameSpecial[q] < 90) {
				} else {
					// colorMode sets how many channels each indicator owns: 1 for white, 3 for
					// RGB, 4 for RGBW. Indicator i's channels begin at i * channelStride.
					switch (colorMode) {
					case 0:
						UserSequences[activeSequenceIndex].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						break;
					case 1:
						UserSequences[activeSequenceIndex].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						UserSequences[activeSequenceIndex].DataFrameVar[(DraggedIndicatorID * channelStride) + 1] = tempDataFrameVar;
						UserSequences[activeSequenceIndex].DataFrameVar[(DraggedIndicatorID * channelStride) + 2] = tempDataFrameVar;
						break;
					case 2:
						UserSequences[activeSequenceIndex].DataFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempDataFrameVar;
						UserSequences[activeSequenceIndex].DataFrameVar[DraggedIndicatorID * channelStride] = tempDataFrameVar;
						UserSequences[activeSequenceIndex].DataFrameVar[(DraggedIndicatorID * channelStride) + 1] = tempDataFrameVar;
						UserSequences[activeSequenceIndex].DataFrameVar[(DraggedIndicatorID * channelStride) + 2] = tempDataFrameVar;
						break;
					default:
						break;
					}
					tempDataFrameVar++;
				}
			}

			// The start color is read from the frame under the marker. Any channel the mode does
			// not use stays 0.
			switch (colorMode) {
			case 0:
				CurrentStartW = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				break;
			case 1:
				CurrentStartR = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentStartG = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentStartB = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				break;
			case 2:
				CurrentStartR = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentStartG = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentStartB = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				CurrentStartW = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				break;
			default:
				break;
			}

			// Make Sure This looks to next Frame

			if (tempFrameVar < UserSequences[activeSequenceIndex].SeqFrameAmount) {
				// After the last frame (SeqFrameAmount) the next frame wraps to 0, so the final
				// segment blends toward the first frame.
				tempFrameVar++;
			} else {
				tempFrameVar = 0;
			}

			switch (colorMode) {
			case 0:
				CurrentEndW = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				break;
			case 1:
				CurrentEndR = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentEndG = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentEndB = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				break;
			case 2:
				CurrentEndR = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				CurrentEndG = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 1];
				CurrentEndB = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 2];
				CurrentEndW = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				break;
			default:
				break;
			}

			// Worked example: xpos 200 with 60 px per frame gives frame 2 and fraction 0.75. A
			// start of 100 and an end of 200 then give 175.
			float RedLerp = lerp(CurrentStartR, CurrentEndR, tempLocation);
			float GreenLerp = lerp(CurrentStartG, CurrentEndG, tempLocation);
			float BlueLerp = lerp(CurrentStartB, CurrentEndB, tempLocation);
			float WhiteLerp = lerp(CurrentStartW, CurrentEndW, tempLocation);

			// Revert back to lower frame location for write to start value
			tempFrameVar = floor((TLStartIndicators[DraggedIndicatorID].xpos - 35) / tempA);

			switch (colorMode) {
			case 0:
				// The (int) cast truncates the blended value. SpecialFrameVar takes the recomputed
				// slot, which in mode 4 does not include the special-frame shift applied above.
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = (int) WhiteLerp;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				break;
			case 1:
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = (int) RedLerp;
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride + 1] = (int) GreenLerp;
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride + 2] = (int) BlueLerp;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				break;
			case 2:
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = (int) RedLerp;
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride + 1] = (int) GreenLerp;
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride + 2] = (int) BlueLerp;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				UserSequences[activeSequenceIndex].StartValues[(DraggedIndicatorID * channelStride) + 3] = (int) WhiteLerp;
				UserSequences[activeSequenceIndex].SpecialFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempFrameVar;
				break;
			default:
				break;
			}

			// This limits only where the value box is drawn. The stored values have already been
			// computed from the unclamped marker.
			if (dragX < 125) {
				dragX = 125;
			} else if (dragX > 690) {
				dragX = 690;
			}

			// Draw a box with the interpolated color values at the drag position
			textSize(12);
			fill(cBorderColor);
			stroke(cColButtonsHL);
			// Drawn on the sketch canvas, not TimeLineBuffer, so the vertical position subtracts
			// scrollOffset.
			rect(dragX - 10, TLStartIndicators[DraggedIndicatorID].ypos + 85 - scrollOffset, 90, 65);
			fill(0);
			noStroke();

			text("Red: " + PApplet.parseInt(RedLerp) + "\nGreen " + PApplet.parseInt(GreenLerp) + "\nBlue: "
					+ PApplet.parseInt(BlueLerp) + "\nWhite: " + PApplet.parseInt(WhiteLerp), dragX,
					TLStartIndicators[DraggedIndicatorID].ypos + 100 - scrollOffset);

		} else {
			// Mode 2 does no blending. The marker snaps to the start of its frame, and that
			// frame's values are copied unchanged.
			TimeLineBuffer.beginDraw();
			TLStartIndicators[DraggedIndicatorID].xpos = 35 + tempFrameVar * tempA;
			TLStartIndicators[DraggedIndicatorID].display();
			TimeLineBuffer.endDraw();

			switch (colorMode) {
			case 0:
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				break;
			case 1:
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride
						+ 1] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 1];
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride
						+ 2] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 2];
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				break;
			case 2:
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
						* channelStride];
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride
						+ 1] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 1];
				UserSequences[activeSequenceIndex].StartValues[DraggedIndicatorID * channelStride
						+ 2] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][DraggedIndicatorID
								* channelStride + 2];
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 1] = tempFrameVar;
				UserSequences[activeSequenceIndex].SpecialFrameVar[DraggedIndicatorID * channelStride + 2] = tempFrameVar;
				UserSequences[activeSequenceIndex].StartValues[(DraggedIndicatorID * channelStride) + 3] = UserSequences[activeSequenceIndex].DataFrames[tempFrameVar][(DraggedIndicatorID
						* channelStride) + 3];
				UserSequences[activeSequenceIndex].SpecialFrameVar[(DraggedIndicatorID * channelStride) + 3] = tempFrameVar;
				break;
			default:
				break;
			}
		}
	}

	public void CloseLiveControlMenu() {
		// Timeout for RequestCommand Function, otherwise would closeMenu and set all
		// values to zero after moving a slider once
		liveControlTimer = 60;

		// Set Toggle Value to False
		liveControlBytes[0] = 0;
		// Clear bit mode and slider count
		liveControlBytes[1] = 0;
		liveControlBytes[2] = 0;
		liveControlBytes[3] = 0;

		// All four bytes are zeroed before sending, so toggle, bit mode and slider count go out
		// together as off.
		RequestCommand();
	}

	public void OpenLiveControlMenu() {
		// Timeout for RequestCommand Function, otherwise would closeMenu and set all
		// values to zero after moving a slider once
		liveControlTimer = 60;

		liveControlBytes[0] = 1;
		if (LiveControlCheckBox[3].Selected) {
			// 16-bit mode is sent only when the box is selected and the device reports 16-bit
			// support.
			if (device.Bit16Capable) {
				liveControlBytes[1] = 1;
			} else {
				liveControlBytes[1] = 0;
			}
		} else {
			liveControlBytes[1] = 0;
		}
		// Slider count goes out high byte first. For example, 300 gives [2] = 1 and [3] = 44.
		// Counts above 65535 lose their upper bits.
		liveControlBytes[2] = sliderCount >> 8 & 0xFF;
		liveControlBytes[3] = sliderCount & 0xFF;

		// The command goes out before the layout is built below, so an early return further down
		// does not undo it.
		RequestCommand();

		LiveControlCheckBox[0].xpos = OverlayMenus[1].xpos + 60;
		LiveControlCheckBox[1].xpos = OverlayMenus[1].xpos + 100;
		LiveControlCheckBox[2].xpos = OverlayMenus[1].xpos + 140;
		LiveControlCheckBox[3].xpos = OverlayMenus[1].xpos + 240;

		LiveControlCheckBox[0].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[1].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[2].ypos = OverlayMenus[1].ypos + 20;
		LiveControlCheckBox[3].ypos = OverlayMenus[1].ypos + 20;

		LiveControlClose.xpos = OverlayMenus[1].xpos + 680;
		LiveControlClose.ypos = OverlayMenus[1].ypos + 15;

		LiveControlToggle.xpos = OverlayMenus[1].xpos + 560;
		LiveControlToggle.ypos = OverlayMenus[1].ypos + 15;

		TextFields[4].xpos = OverlayMenus[2].xpos + 145;
		TextFields[4].ypos = OverlayMenus[2].ypos + 10;

		TextFields[5].xpos = OverlayMenus[2].xpos + 280;
		TextFields[5].ypos = OverlayMenus[2].ypos + 10;

		// Set the 16 bit checkbox status from the device's 16 bit capability
		if (device.Bit16Capable == false) {
			LiveControlCheckBox[3].Status = 1;
		} else {
			LiveControlCheckBox[3].Status = 0;
		}

		// Stop if the slider and rect arrays can't be created
		try {
			// A negative sliderCount makes these allocations throw, and the method returns here.
			// If the second allocation throws, ControlSliders has already been replaced while
			// ControlRects still holds its old value.
			ControlSliders = new SliderBar[sliderCount];
			ControlRects = new ColorRect[sliderCount];
		} catch (Exception e) {
			return;
		}

		int tempMaxVal = 255;

		// 16 bit range when selected
		if (LiveControlCheckBox[3].Selected) {
			tempMaxVal = 65535;
		}

		// Number of color rects, one per slider group
		sliderRectCount = sliderCount / sliderGroupSize;

		// Scale for Rect Size/Spacing
		float rectScale = 1;

		int column = 0;
		int row = 0;

		int ControlRectSize = 50;
		int ControlRectSpace = 10;
		int ControlRectAdjSize = PApplet.parseInt(ControlRectSize * rectScale);
		int ControlRectAdjSpace = PApplet.parseInt(ControlRectSpace * rectScale);

		// For Smaller Window Response

		// Phase 0 - Calculate Screen Real-Estate
		for (int i = 0; i != sliderRectCount; i++) {
			// Recalculate Pct Scaled Val
			ControlRectAdjSize = PApplet.parseInt(ControlRectSize * rectScale);
			// Phase 0 only searches for a scale. Whenever a row overflows the menu height,
			// counting restarts with the scale 5% smaller, until every rect fits.
			ControlRectAdjSpace = PApplet.parseInt(ControlRectSpace * rectScale);

			column++;
			if ((column + 1) * (ControlRectAdjSize + ControlRectAdjSpace) >= OverlayMenus[1].Width
					- ControlRectAdjSpace * 2) {
				// new row, run outta space
				column = 0;
				row++;
			}
			if ((row + 1) * (ControlRectAdjSize + ControlRectAdjSpace) >= OverlayMenus[1].Height + ControlRectAdjSpace
					- 55) {
				// doesn't fit, start over 5% smaller
				i = 0;
				column = 0;
				row = 0;
				rectScale -= 0.05f;
			}
		}

		column = 0;
		row = 0;
		// Set Variables to their final Post Drawing
		ControlRectSize = PApplet.parseInt(ControlRectSize * rectScale);
		// Phase 1 places the rects using the sizes fixed by the scale found above. One rect is
		// made per full slider group; leftover sliders get none, e.g. 10 sliders in groups of 3
		// make 3 rects. sliderGroupSize must be nonzero.
		ControlRectSpace = PApplet.parseInt(ControlRectSpace * rectScale);

		// Phase 1 - Create them all
		for (int i = 0; i != sliderRectCount; i++) {
			// Create A New Color Rectangle
			ControlRects[i] = new ColorRect(OverlayMenus[1].xpos + ControlRectSpace * 2, OverlayMenus[1].ypos + 50,
					ControlRectSize, ControlRectSize, 0, 0, 0, 0, "" + (i + 1));
			// Increase Offset of the rect
			ControlRects[i].xpos += round(column * (ControlRectSize + ControlRectSpace));
			ControlRects[i].ypos += round(row * (ControlRectSize + ControlRectSpace));
			// Set label
			ControlRects[i].Label = "" + (i + 1);
			// Next column
			column++;
			if ((column + 1) * (ControlRectSize + ControlRectSpace) > OverlayMenus[1].Width - ControlRectSpace * 2) {
				// new row, run outta space
				column = 0;
				row++;
			}
		}

		// From here rectScale sizes the sliders, not the rects. The steps fall every 26 sliders,
		// one slider column each (104 = 4 × 26). At 104 or fewer, the scale found in phase 0 is
		// kept.
		if (sliderCount > 104 && sliderCount <= 130) {
			rectScale = 0.7f;
		} else if (sliderCount > 130 && sliderCount <= 156) {
			rectScale = 0.6f;
		} else if (sliderCount > 156 && sliderCount <= 182) {
			rectScale = 0.48f;
		} else if (sliderCount > 182 && sliderCount <= 208) {
			rectScale = 0.38f;
		} else if (sliderCount > 208) {
			rectScale = 0.5f;
		}

		AppendLogFile("using: " + rectScale + " with " + sliderCount + " sliders");

		column = 0;
		row = 0;

		// Build the sliders, MaxVal set to 8 or 16 bit
		for (int i = 0; i != ControlSliders.length; i++) {
			// Slider width is 100 × rectScale, e.g. 70 px at 0.7. The height is fixed at 14.
			ControlSliders[i] = new SliderBar(OverlayMenus[1].xpos + 35, OverlayMenus[1].ypos + 50,
					round(100f * rectScale), 14, 0, 0, tempMaxVal, color(255), color(0), cBorderColor, color(0), true,
					false, 8);
			// If Not Shifted Over Yet
			if (column == 0) {
				ControlSliders[i].xpos += column * round(100f * rectScale);
			} else {
				if (rectScale == .5f && i > 233) {
					ControlSliders[i].xpos = 100;
					ControlSliders[i].ypos = 610;
				} else {
					// Each column after the first moves right by its width plus 35, e.g. 105 px
					// per column at scale 0.7.
					ControlSliders[i].xpos += column * round(100f * rectScale) + 35 * column;
				}
			}
			// Rows are 19 px apart. The wrap test row * 19 > 490 first passes at row 26 (494), so
			// each column holds 26 sliders.
			ControlSliders[i].ypos += row * 19;
			row++;

			if (row * 19 > 490) {
				row = 0;
				column++;
			}
		}

		AppendLogFile("Sliders Built, Total: " + ControlSliders.length);

	}

}
