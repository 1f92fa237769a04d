import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

public class NLEDAurora extends PApplet {

	/* variables being used in nled */
	int povType, povWidth, povHeight, selectedSeq;
	int frameIndex, channelCount, colorSwapValue,
			frameToolMode, slideValue, dataStride;
	PImage POVImg;
	PGraphics TimeLineBuffer, POVBuffer, PreviewBuffer[], POVGraphicBuffer;
	UserSequenceObj[] UserSequences;
	DropDown FrameColorSwapDD, FrameToolsDD;
	TLTriangle[] TLStartIndicators;
	TextField[] TextFields;
	int[][] HoldDataFrames;

	public void LoadPOVFile() {
		AppendLogFile("Loading POV from " + POVImg);
		int x = 0;
		povWidth = POVImg.width;
		povHeight = POVImg.height;
		AppendLogFile("width: " + povWidth + " : height: " + POVImg.height);
		// Each frame stores three ints per LED (red, green, blue), so x advances by 3 per pixel
		// and a frame needs channelCount * 3 slots.
		switch (UserSequences[selectedSeq].povType) {
		case 0: {// frames run down the image, leds read right to left
			// The clamp caps the frame count at 256 (indices 0 to 255) when frames run down the
			// image.
			if (povHeight > 255)
				povHeight = 256;
			// DataFrameAmount and SeqFrameAmount hold the last frame index, not the count, so
			// every frame loop runs to DataFrameAmount + 1.
			UserSequences[selectedSeq].DataFrameAmount = povHeight - 1;
			UserSequences[selectedSeq].SeqFrameAmount = povHeight - 1;

			for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
				x = 0;
				// Walking i from the right edge puts the rightmost pixel in slots 0 to 2, so LED
				// order is mirrored against the image columns.
				for (int i = channelCount - 1; i >= 0; i--) {
					int tempColor = POVImg.get(i, q);
					UserSequences[selectedSeq].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 1: { // frames run across the image, leds read top to bottom
			if (povHeight > 255)
				povHeight = 256;
			UserSequences[selectedSeq].DataFrameAmount = povWidth - 1;
			UserSequences[selectedSeq].SeqFrameAmount = povWidth - 1;

			for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = 0; i != channelCount; i++) {
					int tempColor = POVImg.get(q, i);
					UserSequences[selectedSeq].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 2: { // frames run down the image, leds read left to right
			if (povHeight > 255)
				povHeight = 256;
			UserSequences[selectedSeq].DataFrameAmount = povHeight - 1;
			UserSequences[selectedSeq].SeqFrameAmount = povHeight - 1;

			for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = 0; i != channelCount; i++) {
					int tempColor = POVImg.get(i, q);
					UserSequences[selectedSeq].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		case 3: { // frames run across the image, leds read bottom to top

			if (povHeight > 255)
				povHeight = 256;
			UserSequences[selectedSeq].DataFrameAmount = povWidth - 1;
			UserSequences[selectedSeq].SeqFrameAmount = povWidth - 1;
			AppendLogFile("LoadPOV TotalColorChannels: " + channelCount + " : DataFrameAmt: "
					+ UserSequences[selectedSeq].DataFrameAmount);
			for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
				x = 0;
				for (int i = channelCount - 1; i >= 0; i--) {
					int tempColor = POVImg.get(q, i);
					UserSequences[selectedSeq].DataFrames[q][x] = (int) red(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 1] = (int) green(tempColor);
					UserSequences[selectedSeq].DataFrames[q][x + 2] = (int) blue(tempColor);
					x += 3;
				}
			}
			break;
		}
		}// end switch

		// Per-slot values are reset across the whole DataSize, not just the channels loaded from
		// the image.
		for (int q = 0; q != UserSequences[selectedSeq].DataSize; q++) {
			UserSequences[selectedSeq].DataFrameVar[q] = 0;
			UserSequences[selectedSeq].SpecialFrameVar[q] = 0;
			UserSequences[selectedSeq].StartValues[q] = 0;
		}

		// Code 20 decodes in FillFrameSpecial as tool 2 with colour swap 0, and is kept by
		// CalculateDataFrameAmt because it is at most 29.
		for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++)
			UserSequences[selectedSeq].FrameSpecial[q] = 20;

		AppendLogFile("Frame Amts: " + UserSequences[selectedSeq].SeqFrameAmount + " : "
				+ UserSequences[selectedSeq].DataFrameAmount);
		DrawPOVBuffer();
	}// end LoadPOVFile

	public void CalculateDataFrameAmt(int SelSeq) {
		UserSequences[SelSeq].DataFrameAmount = 0;
		// Only frames whose special code is at most 29 or at least 90 are compacted into
		// HoldDataFrames, in order. Other frames are skipped.
		for (int q = 0; q != UserSequences[SelSeq].SeqFrameAmount + 1; q++) {
			if (UserSequences[SelSeq].FrameSpecial[q] <= 29 || UserSequences[SelSeq].FrameSpecial[q] >= 90) {
				arrayCopy(UserSequences[SelSeq].DataFrames[q], HoldDataFrames[UserSequences[SelSeq].DataFrameAmount]);
				UserSequences[SelSeq].DataFrameAmount++;
			}
		}
		// This turns the count back into a last index. If no frame qualifies, the result is -1.
		UserSequences[SelSeq].DataFrameAmount -= 1;

	}

	// tens digit holds the frame tool and slide setting, ones digit the color swap
	public void SetFrameSpecial(int[] oPtr) {
		// Example: tool 3, slide 2, swap 4 gives (3 + 1) * 10 + 4 = 44. FillFrameSpecial reads 44
		// back as tool 3, slide 2.
		int TempHold = (frameToolMode + (slideValue - 1)) * 10 + colorSwapValue;
		oPtr[frameIndex] = TempHold;
	}

	public void FillFrameSpecial(int[] oPtr) {
		int TempHold = oPtr[frameIndex];
		AppendLogFile("FillFrameSpecial() " + TempHold + " - " + TempHold / 10);
		// The first text field defaults to status 1. Only the slide cases below set it to 0.
		TextFields[0].Status = 1;

		if (TempHold == 0) {
			colorSwapValue = 0;
			switch (UserSequences[selectedSeq].SeqMode) {
			case 0:
				frameToolMode = UserSequences[selectedSeq].SeqMode;
				break;
			case 1:
				frameToolMode = 1;
				FrameToolsDD.SelStr = 0;
				break;
			case 2:
				frameToolMode = 2;
				FrameToolsDD.SelStr = 1;
				break;
			case 3:
				frameToolMode = 1;
				FrameToolsDD.SelStr = 2;
				break;
			case 4:
				frameToolMode = 1;
				FrameToolsDD.SelStr = 3;
				TextFields[6].Status = 0;
				break;
			}

			// slideValue is set to 1 only for encoding, so the stored code becomes frameToolMode *
			// 10. It is then reset to 0 for the slide handler.
			slideValue = 1;
			SetFrameSpecial(UserSequences[selectedSeq].FrameSpecial);
			slideValue = 0;
		} else {
			colorSwapValue = TempHold % 10;
			TextFields[0].Label = "" + UserSequences[selectedSeq].SlideValues[frameIndex];
			// Speeds below 1 are raised to 1 in the stored sequence before they are shown.
			if (UserSequences[selectedSeq].SpeedValues[frameIndex] < 1)
				UserSequences[selectedSeq].SpeedValues[frameIndex] = 1;

			TextFields[6].Label = "" + UserSequences[selectedSeq].SpeedValues[frameIndex];
			// The tens digit picks the tool and slide setting, and the ones digit was already
			// taken as the colour swap. Tens values outside 1 to 8 leave the tool fields
			// unchanged.
			switch (TempHold / 10) {
			case 1:
				frameToolMode = 1;
				slideValue = 0;
				FrameToolsDD.SelStr = 0;
				break;
			case 2:
				frameToolMode = 2;
				slideValue = 0;
				FrameToolsDD.SelStr = 1;
				break;
			case 3:
				frameToolMode = 3;
				slideValue = 1;
				FrameToolsDD.SelStr = 3;
				TextFields[0].Status = 0;
				break;
			case 4:
				frameToolMode = 3;
				slideValue = 2;
				FrameToolsDD.SelStr = 3;
				TextFields[0].Status = 0;
				break;
			case 5:
				frameToolMode = 3;
				slideValue = 3;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			case 6:
				frameToolMode = 6;
				slideValue = 1;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			case 7:
				frameToolMode = 6;
				slideValue = 2;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			case 8:
				frameToolMode = 6;
				slideValue = 3;
				FrameToolsDD.SelStr = 2;
				TextFields[0].Status = 0;
				break;
			}
		}
		HandleFrameToolsSlide(slideValue);
		FrameColorSwapDD.SelStr = colorSwapValue;
	}

	public void DrawPOVBuffer() {
		switch (UserSequences[selectedSeq].povType) {
		// POVGraphicBuffer holds one pixel per LED per frame. The +1 on the frame axis is there
		// because DataFrameAmount is a last index.
		case 1:
			povWidth = UserSequences[selectedSeq].DataFrameAmount;
			povHeight = UserSequences[selectedSeq].DataSize / dataStride;

			POVGraphicBuffer = createGraphics(povWidth + 1, povHeight);
			break;
		case 2:
			povWidth = UserSequences[selectedSeq].DataSize / dataStride;
			povHeight = UserSequences[selectedSeq].DataFrameAmount;
			POVGraphicBuffer = createGraphics(povWidth, povHeight + 1);
			break;
		case 3:
			povWidth = UserSequences[selectedSeq].DataFrameAmount;
			povHeight = UserSequences[selectedSeq].DataSize / dataStride;
			POVGraphicBuffer = createGraphics(povWidth + 1, povHeight);
			break;
		default:
			povWidth = UserSequences[selectedSeq].DataSize / dataStride;
			povHeight = UserSequences[selectedSeq].DataFrameAmount;

			POVGraphicBuffer = createGraphics(povWidth, povHeight + 1);
			break;
		}

		AppendLogFile(
				"DrawPOVBuffer() using w: " + povWidth + " h: " + povHeight + " Type: " + povType);
		// The preview is a fixed 665x400 canvas. Cells are fitted into 625x360, and most cases
		// offset them by a 20-pixel margin.
		POVBuffer = createGraphics(665, 400);
		POVBuffer.beginDraw();
		POVBuffer.background(30.0f, 30.0f, 30.0f);
		POVBuffer.noStroke();

		int x = 0;
		float tempSz;
		int tempCenterX = 0, tempCenterY = 0;
		// The integer quotients choose the axis that fits tighter. Example: height 100 and width
		// 50 give 3 and 12, so each cell is 3 pixels.
		AppendLogFile(floor(360 / povHeight) + " : " + floor(625 / povWidth));
		if (floor(360 / povHeight) < floor(625 / povWidth)) {
			tempSz = povHeight;
			tempSz = floor(360.0f / tempSz);
		} else {
			tempSz = povWidth;
			tempSz = floor(625.0f / tempSz);
		}

		POVGraphicBuffer.beginDraw();
		// A red background makes any pixel left undrawn easy to see.
		POVGraphicBuffer.background(255.0f, 0.0f, 0.0f);
		POVGraphicBuffer.noStroke();
		// channelCount is recomputed from DataSize here, so it may differ from the value used when
		// the image was loaded.
		channelCount = UserSequences[selectedSeq].DataSize / dataStride;

		try {
			switch (UserSequences[selectedSeq].povType) {
			case 0:
				tempCenterX = 20 + parseInt((625 - (tempSz * channelCount)) / 2);
				tempCenterY = 20 + parseInt((360 - (tempSz * povHeight)) / 2);
				AppendLogFile(tempCenterX + " : " + tempCenterY + " : " + tempSz + " : "
						+ UserSequences[selectedSeq].DataFrameAmount + " : " + channelCount);

				for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
					x = 0;
					// The mirrored column index matches the right-to-left order used when loading
					// type 0.
					for (int i = channelCount - 1; i >= 0; i--) {
						POVBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);

						POVBuffer.rect(tempCenterX + (i * tempSz), tempCenterY + (q * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(i, q, 1, 1);
						x += 3;
					}
				}

				break;
			case 1:
				tempCenterX = parseInt((625 - (tempSz * (UserSequences[selectedSeq].DataFrameAmount + 1))) / 2);
				tempCenterY = 20 + parseInt(360 - (channelCount) * tempSz) / 2;

				for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = 0; i != channelCount; i++) {
						POVBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (q * tempSz), tempCenterY + (i * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(q, i, 1, 1);
						x += 3;
					}
				}
				break;
			case 2:
				tempCenterX = 20 + parseInt(625 - (tempSz * (channelCount))) / 2;
				tempCenterY = parseInt(400 - (tempSz * (UserSequences[selectedSeq].DataFrameAmount + 1))) / 2;
				for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = 0; i != channelCount; i++) {
						POVBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (i * tempSz), tempCenterY + (q * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(i, q, 1, 1);
						x += 3;
					}
				}
				break;
			case 3:
				tempCenterX = parseInt(625 - (tempSz * (UserSequences[selectedSeq].DataFrameAmount + 1))) / 2;
				tempCenterY = 20 + parseInt((360 - (tempSz * (channelCount))) / 2);
				for (int q = 0; q != UserSequences[selectedSeq].DataFrameAmount + 1; q++) {
					x = 0;
					for (int i = channelCount - 1; i >= 0; i--) {
						POVBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVBuffer.rect(tempCenterX + (q * tempSz), tempCenterY + (i * tempSz),
								tempSz, tempSz);
						POVGraphicBuffer.fill(UserSequences[selectedSeq].DataFrames[q][x],
								UserSequences[selectedSeq].DataFrames[q][x + 1],
								UserSequences[selectedSeq].DataFrames[q][x + 2]);
						POVGraphicBuffer.rect(q, i, 1, 1);
						x += 3;
					}
				}
				break;
			}// end switch
		} catch (Exception e) {
			AppendLogFile("error, reload image file");
		}// end try catch
		POVGraphicBuffer.endDraw();
		POVBuffer.endDraw();
		DrawUserSeqIconBuffer(selectedSeq);
	}

	public void UpdateColorChannelBuffer(int passedID) {
		AppendLogFile("UpdateColorChannelBuffer() with " + passedID);
		try {
			PreviewBuffer[passedID] = createGraphics(600, 20);
			GenerateSeqPreview(PreviewBuffer[passedID], passedID, selectedSeq);
			TimeLineBuffer.beginDraw();
			// Each channel preview is a 600x20 strip placed 30 pixels below the previous one.
			// Example: channel 2 lands at y = 65.
			TimeLineBuffer.image(PreviewBuffer[passedID], 35, 5 + (passedID * 30), 600, 20);
			TLStartIndicators[passedID].display();
			TimeLineBuffer.endDraw();
		} catch (Exception e) {
			AppendLogFile("Unable to Run UpdateColorChannelBuffer()");
		}// end try catch
	}// end UpdateColorChannelBuffer

}
