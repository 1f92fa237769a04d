import processing.core.PApplet;
import processing.serial.Serial;

public class NLEDAurora extends PApplet {

	/**
	 * Streams the 32-slot legacy layout in a fixed byte order: slides, speeds, frame counts,
	 * modes, map starts, start values, frame vars, frame data and filler. The receiver reads
	 * positionally, so these blocks must not be reordered or resized.
	 */
	public void SendLegacyWithLinked() {

    	AppendLogFile("SendLegacyWithLinked()");
		AppendLogFile("=========================================================================");
		int LegacyMaxSequences = 32;
		basicSeqLength = device.BasicSeqLength;
		int q = 1;
		
		//==========================================
		// Pass 1: RESET ALL ASIGNMENT DATA
		//==========================================
		for (q = 1;q != UserSequences.length;q++) {
			// Loops start at 1, so sequence 0 keeps whatever assignment it had.
			UserSequences[q].LinkerUtilized = false;
			UserSequences[q].assignedIDNum = 0xff;
			UserSequences[q].assignedLinkedIDNum = 0xff;
			UserSequences[q].IDassigned = false;
		}

		//==========================================
		// Pass 2: BUILD PRIMARY LEVEL 32 VIEWS
		//==========================================
		int offsetVar = 0;
		int i = 0;
		int yy = 0;
		for (i = 0;i != LegacyMaxSequences;i++) {
			// A sequence listed for the first time takes slot i minus the number of repeats seen
			// so far. For example, with sequenceIds {3,3,5}, sequence 3 gets 0, the repeat at slot
			// 1 is skipped, and sequence 5 gets 1 instead of 2.
			if ((sequenceIds[i] < 0xff) && (UserSequences[sequenceIds[i]].IDassigned == false)) {
				UserSequences[sequenceIds[i]].LinkerUtilized = true;
				UserSequences[sequenceIds[i]].assignedIDNum = i - offsetVar;
				UserSequences[sequenceIds[i]].IDassigned = true;
			} else {
				if ((sequenceIds[i] < 0xff) && (UserSequences[sequenceIds[i]].IDassigned == true)) {
					offsetVar++;
				} else {
					// Only an id of exactly 0xff reaches here, meaning an empty slot. Ids above
					// 0xff shift later slots down like a repeat.
					if (sequenceIds[i] <= 0xff) {
						// Give the first not yet linked sequence referenced by a linker sequence this slot
						findLink:
						for (q = 1;q != UserSequences.length;q++) {
							// Only linkers already placed in a slot can hand empty slots to the
							// sequences they reference. Those references are read from
							// DataFrames[0].
							if ((UserSequences[q].SeqMode == 5) && (UserSequences[q].LinkerUtilized == true)) {
								for (yy = 0;yy != UserSequences[q].SeqFrameAmount;yy++) {									
									if ((UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized == false) && (UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned == false)) {
										AppendLogFile("One yet to be linked, SoftID: " + UserSequences[q].DataFrames[0][yy] + " will be " + (i - offsetVar) + " instead of " + i);
										UserSequences[UserSequences[q].DataFrames[0][yy]].LinkerUtilized = true;
										UserSequences[UserSequences[q].DataFrames[0][yy]].assignedIDNum = i - offsetVar;
										UserSequences[UserSequences[q].DataFrames[0][yy]].IDassigned = true;
										break findLink;
									}
								}
							}
						}
					} else {
						offsetVar++;
					}
				}
			}
		}

		for (q = 1;q != UserSequences.length;q++) {
			AppendLogFile(q + " : assigned: " + UserSequences[q].assignedIDNum + " : Utilized: " + UserSequences[q].LinkerUtilized);
		}
		AppendLogFile("====================================" + basicSeqLength + "=====================================");

		// PASS 3 FLATTEN
		for (q = 1;q != UserSequences.length;q++) {
			AppendLogFile("SoftSeq#: " + q + " - Assigned: " + UserSequences[q].assignedIDNum + " - LinkerAssiD: " + UserSequences[q].assignedLinkedIDNum);
		}
		// END PASS 3

		// PASS 4 NOW BUILD THE ACTUAL SEQUENCE ASSIGNMENTS
		int tempPointer = 0;
		int[] tempArray = new int[32];
		int tempIDnum = 0;
		for (i = 0;i != 32;i++) {
			tempArray[i] = 0xff;
		}
		for (i = 1;i != UserSequences.length;i++) {
			// Setting i to 0 restarts the scan at sequence 1, so tempArray fills in ascending
			// assignedIDNum order. Filling stops at the first number no sequence holds, and the
			// remaining entries stay 0xff. Sequence 0 is never scanned.
			if (UserSequences[i].assignedIDNum == tempIDnum) {
				tempArray[tempPointer] = i;
				i = 0;
				tempPointer++;
				tempIDnum++;
			}
		}
		// DONE PASS 4 END Prepping Legacy Sequence Information

		// Begin Sending LEGACY Sequence Information
		delay(30);
		int CalcMapStart = 0;
		int qq = 0;
		// Integer frame capacity. For example, DataSpace 4096 with 16 channels gives 256.
		int DeviceMaxFrames = PApplet.parseInt((float) device.DataSpace / device.Channels);
		sentCount = 0;
		blockOffset = 0;
		int[] SlideBuild = new int[DeviceMaxFrames];
		int g = 0;
		for (i = 0; i != SlideBuild.length; i++) {
			SlideBuild[i] = 127;
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			try {
				qq = tempArray[q];
				// An empty slot reads sequence 0.
				if (qq == 0xff) qq = 0;
					if (UserSequences[qq].SeqMode != 5) {
						for (i = 0;i != (UserSequences[qq].SeqFrameAmount + 1);i++) {
							if ((UserSequences[qq].FrameSpecial[i] > 29) && (UserSequences[qq].FrameSpecial[i] < 60)) {
								// Codes 30 to 59 slide down from the centre value 127, and codes
								// 60 to 89 slide up. A slide value of 20 gives 107 or 147.
								SlideBuild[g] = 127 - UserSequences[qq].SlideValues[i];
								if (UserSequences[qq].SlideValues[i] < 0) UserSequences[qq].SlideValues[i] = 0;
							} else if ((UserSequences[qq].FrameSpecial[i] > 59) && (UserSequences[qq].FrameSpecial[i] < 90)) {
								SlideBuild[g] = 127 + UserSequences[qq].SlideValues[i];
								if (UserSequences[qq].SlideValues[i] > 255) UserSequences[qq].SlideValues[i] = 255;
							} else {
								SlideBuild[g] = 127;
							}
							g++;
						}
					}
			} catch (Exception e) {
				// A failed slot still advances the slide position by one.
				g++;
			}
		}
		// All DeviceMaxFrames entries are sent. Entries not filled stay at 127.
		for (i = 0; i != DeviceMaxFrames; i++) {
			myPort.write(SlideBuild[i]);
			SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					temp = UserSequences[qq].Speed;
					// Speed is capped at 255 to fit one byte.
					if (temp > 255) temp = 255;
					myPort.write(temp);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					if (UserSequences[qq].SeqMode == 5) {
						myPort.write(UserSequences[qq].DataFrameAmount);
					} else {
						myPort.write(UserSequences[qq].SeqFrameAmount);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
				try {
					// Modes 1 and 3 go out as 1. Every other mode, including linker mode 5, goes
					// out unchanged.
					if ((UserSequences[qq].SeqMode == 1) || (UserSequences[qq].SeqMode == 3)) {
						myPort.write(1);
					} else {
						myPort.write(UserSequences[qq].SeqMode);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (i = 0;i != LegacyMaxSequences;i++) {
			qq = tempArray[i];
			if (qq == 0xff) qq = 0;
			// Slot 0 always maps at 0. Each later non-linker slot starts after the previous ones'
			// DataFrameAmount+1 frames. For example, if slot 0 holds 9, slot 1 starts at 10.
			// Linker slots send 0 and do not advance the sum.
			if (i == 0) {
				myPort.write(0);
				CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
			} else if (UserSequences[qq].SeqMode == 5) {
				myPort.write(0);
			} else {
					try {
						AppendLogFile("Cacling Map with ID: " + qq + ", its " + (UserSequences[qq].DataFrameAmount + 1) + " frames.");
						myPort.write((int)(CalcMapStart));
						CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
						AppendLogFile("CalcMapStart: " + CalcMapStart);
					} catch (Exception e) {
						myPort.write(0);
						AppendLogFile("Sequence Not Found Sent 0");
					}
			}
			SendMonitor();
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			qq = tempArray[q];
			if (qq == 0xff) qq = 0;
				try {
					if (UserSequences[qq].SeqMode == 5) {
						AppendLogFile("qq = " + qq);
						for (i = 0;i != device.Channels;i++) {
							// A linker's start values become the slot numbers of the sequences it
							// references. Its slide values become their iteration counts. This
							// depends on Pass 2 having set assignedIDNum.
							UserSequences[qq].StartValues[i] = UserSequences[UserSequences[qq].DataFrames[0][i]].assignedIDNum;
							UserSequences[qq].DataFrameVar[i] = UserSequences[qq].SlideValues[i];
							AppendLogFile("assigned: " + UserSequences[qq].StartValues[i] + " : Iterations: " + UserSequences[qq].DataFrameVar[i]);
						}
					}
				} catch (Exception e){};
		}
		
		for (q = 0;q != LegacyMaxSequences;q++) {
			for (i = 0;i != device.Channels;i++) {
				qq = tempArray[q];
				if (qq == 0xff) qq = 0;
				try {
					myPort.write(UserSequences[qq].StartValues[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		for (q = 0;q != LegacyMaxSequences;q++) {
			for (i = 0;i != device.Channels;i++) {
				qq = tempArray[q];
				if (qq == 0xff) qq = 0;
				try {
					myPort.write(UserSequences[qq].DataFrameVar[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}

		CalcMapStart = 0;
		for (q = 0;q != LegacyMaxSequences;q++) {
			qq = tempArray[q];
			// Empty slots and linkers carry no frame data.
			if (qq != 0xff) {
				if (UserSequences[qq].SeqMode != 5) {
					try {
						for (int z = 0;z != UserSequences[qq].SeqFrameAmount + 1;z++) {

							for (i = 0;i != device.Channels;i++) {
								myPort.write(UserSequences[qq].DataFrames[z][i]);
								SendMonitor();
								CalcMapStart++;
							}
						}
					} catch (Exception e) {
						AppendLogFile("DataValue exception " + q);
					}
				}
			}
		}
		AppendLogFile("Data Values Left to Send: " + (device.DataSpace - CalcMapStart) + " and " + (device.CurrentBlockSize - (blockOffset % device.CurrentBlockSize)) + "left to match memory block");
		// The filler is the unused data space plus the bytes up to the next block boundary. When
		// blockOffset is an exact multiple of CurrentBlockSize, the second term is a full block
		// rather than 0.
		CalcMapStart = (device.DataSpace - CalcMapStart) + (device.CurrentBlockSize - (blockOffset % device.CurrentBlockSize));
		for (i = 0;i != CalcMapStart;i++) {
			myPort.write(0);
			SendMonitor();
		}
		AppendLogFile("LegacyDataWithLinked() Done");
	}
	
	/**
	 * Streams the 8-slot legacy layout without linker handling. Empty slots (0xff) read sequence
	 * 1.
	 */
	public void SendLegacy() {
    	AppendLogFile("SendLegacy()");
		delay(20);
		int CalcMapStart = 0;
		int qq = 0;
		int DeviceMaxFrames = PApplet.parseInt((float) device.DataSpace / device.Channels);
		sentCount = 0;
		blockOffset = 0;
		int[] SlideBuild = new int[64];
		int g = 0;
		for (int i = 0; i != SlideBuild.length; i++) {
			SlideBuild[i] = 127;
		}
		for (int q = 0;q != 8;q++) {
			try {
				qq = sequenceIds[q];
				// SlideBuild holds 64 entries, but DeviceMaxFrames of them are written.
				if (qq == 0xff) qq = 1;
					for (int i = 0;i != (UserSequences[qq].SeqFrameAmount + 1);i++) {
						AppendLogFile(q + " : " + qq + " - " + i + " - " + UserSequences[qq].FrameSpecial[i]);
						if ((UserSequences[qq].FrameSpecial[i] > 29) && (UserSequences[qq].FrameSpecial[i] < 60)) {
							SlideBuild[g] = 127 - UserSequences[qq].SlideValues[i];
							if (UserSequences[qq].SlideValues[i] < 0) UserSequences[qq].SlideValues[i] = 0;
						} else if ((UserSequences[qq].FrameSpecial[i] > 59) && (UserSequences[qq].FrameSpecial[i] < 90)) {
							SlideBuild[g] = 127 + UserSequences[qq].SlideValues[i];
							if (UserSequences[qq].SlideValues[i] > 255) UserSequences[qq].SlideValues[i] = 255;
						} else {
							SlideBuild[g] = 127;
						}
						g++;
					}
			} catch (Exception e) {
				g++;
			}
		}
		AppendLogFile("Slides Built " + DeviceMaxFrames);
		for (int i = 0; i != DeviceMaxFrames; i++) {
			myPort.write(SlideBuild[i]);
			SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = sequenceIds[i];
			if (qq == 0xff) qq = 1;
				try {
					temp = UserSequences[qq].Speed;
					if (temp > 255) temp = 255;
					myPort.write(temp);

				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		AppendLogFile("Speeds Sent");
		for (int i = 0;i != 8;i++) {
			qq = sequenceIds[i];
			if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].SeqFrameAmount);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = sequenceIds[i];
			if (qq == 0xff) qq = 1;
				try {
					if ((UserSequences[qq].SeqMode == 1) || (UserSequences[qq].SeqMode == 3)) {
						myPort.write(1);
					} else {
						// In this layout every mode other than 1 and 3 goes out as 2.
						myPort.write(2);
					}
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
		}
		for (int i = 0;i != 8;i++) {
			qq = sequenceIds[i];
			if (qq == 0xff) qq = 1;
			// Any slot using sequence 1, including empty slots, maps at 0 yet still advances the
			// running start.
			if (qq == 1) {
				myPort.write(0);
				CalcMapStart = CalcMapStart + UserSequences[1].DataFrameAmount + 1;
			} else {
					try {
						AppendLogFile("Cacling Map with " + qq + ", its " + (UserSequences[qq].DataFrameAmount));
						myPort.write((int)(CalcMapStart));
						CalcMapStart = CalcMapStart + UserSequences[qq].DataFrameAmount + 1;
						AppendLogFile("CalcMapStart: " + CalcMapStart);
					} catch (Exception e) {
						myPort.write(0);
						AppendLogFile("Sequence Not Found Sent 0");
					}
			}
			SendMonitor();
		}
		
		for (int q = 0;q != 8;q++) {
			for (int i = 0;i != device.Channels;i++) {
				qq = sequenceIds[q];
				if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].StartValues[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		AppendLogFile("Start Values Sent");
		
		for (int q = 0;q != 8;q++) {
			for (int i = 0;i != device.Channels;i++) {
				qq = sequenceIds[q];
				if (qq == 0xff) qq = 1;
				try {
					myPort.write(UserSequences[qq].DataFrameVar[i]);
				} catch (Exception e) {
					myPort.write(0);
				}
				SendMonitor();
			}
		}
		AppendLogFile("FrameVars Sent");

		CalcMapStart = 0;
		for (int q = 0;q != 8;q++) {
			qq = sequenceIds[q];
			if (qq == 0xff) qq = 1;
			try {
				for (int z = 0;z != UserSequences[qq].SeqFrameAmount + 1;z++) {

					for (int i = 0;i != device.Channels;i++) {
							myPort.write(UserSequences[qq].DataFrames[z][i]);
							SendMonitor();
							CalcMapStart++;
					}
				}
			} catch (Exception e) {
				AppendLogFile("DataValue exception " + q);
			}
		}
		
		CalcMapStart = device.DataSpace - CalcMapStart;
		AppendLogFile("Data Values Left to Send: " + CalcMapStart);
		for (int i = 0;i != CalcMapStart;i++) {
			// Each filler byte is the loop counter rather than 0.
			myPort.write(i);
			SendMonitor();
		}
		
		AppendLogFile("LegacyData() Done");
	}
	
	int[] sequenceIds;
	int basicSeqLength;
	int sentCount;
	int blockOffset;
	Serial myPort;
	DeviceObj device;
	UserSequenceObj[] UserSequences;
	int temp;
}
