/*
 * Splits a USB byte stream into frames and passes each complete frame to the attached protocol.
 * Received chunks are queued in byteQueue, which persists across calls so that frames split over
 * several chunks are joined. Before the protocol is identified, frames start with 0xA0 and carry a
 * one-byte length; after that, they start with 0xC0 and carry a two-byte big-endian length.
 */
package com.ellelor.communication.base.usb;

import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class UsbUnpackageData {

	private Queue<Byte> byteQueue = new LinkedList<Byte>();

	private BaseCommProtocol protocol;

	private byte[] packet;
	private byte[] buffer = new byte[64];
	/**
	 * Stays true after a 0xA0 byte is taken but the frame is still incomplete, so the next pass
	 * reads the length byte without searching for a header.
	 */
	private boolean headerFound = false;

	/**
	 * Length field of the 0xC0 frame at the queue head, kept between calls; 0 means it has not
	 * been read yet.
	 */
	public int expectedLength = 0;

	public void addBtCommProtocol(BaseCommProtocol btCommProtocol) {
		this.protocol = btCommProtocol;
	}

	/**
	 * addBtCommProtocol must be called first; without a protocol, isIdentified throws and the
	 * chunk is only logged.
	 */
	public void addReadUsbData(byte[] receiveBytes, int length) {
		try {
			if (this.protocol.isIdentified()) {
				for (int i = 0; i < length; i++) {
					this.byteQueue.offer(receiveBytes[i]);
				}
				unpackUuidData(receiveBytes);
			} else {
				// one extra pass per frame header received
				int unpackageTimes = 2;
				// Each pass extracts at most one frame, so two 0xA0 bytes give unpackageTimes 4
				// and five passes.
				for (int j = 0; j < length; j++) {
					if (receiveBytes[j] == (byte) 0xA0) {
						unpackageTimes++;
					}
					this.byteQueue.offer(receiveBytes[j]);
				}
				for (int i = 0; i <= unpackageTimes; i++) {
					unpackFrame();
				}
			}
		} catch (Exception e) {
			Log.w("UsbUnpackageData", "uncaughtException:" + e.toString());
		}
	}

	private void unpackFrame() {
		if (this.byteQueue.size() < 6) {
			return;
		}
		if (0xA0 == (this.byteQueue.peek() & 0xFF)) {
			headerFound = true;
			this.byteQueue.poll();
		}
		if (!headerFound) {
			this.byteQueue.poll();
			return;
		}
		// The frame is 0xA0, L, L data bytes and one trailing byte; for L=4 that is 7 bytes, and 6
		// must remain queued.
		int length = (this.byteQueue.peek() & 0xFF);
		int packetLength = length + 3;
		if (this.byteQueue.size() < length + 2) {
			return;
		}
		byte[] bytes = new byte[packetLength];
		bytes[0] = (byte) 0xA0;
		for (int i = 1; i < packetLength; i++) {
			Byte item = this.byteQueue.poll();
			if (item != null) {
				bytes[i] = item;
			}

		}
		// A frame with L=0 is dropped after its bytes are removed.
		if (packetLength <= 3) {
			headerFound = false;
			return;
		}
		this.packet = new byte[packetLength];
		int t = 0;
		for (byte value : bytes) {
			this.packet[t] = value;
			t++;
		}
		headerFound = false;

		if (protocol != null)
			this.protocol.unPackageData(this.packet);
	}

	private synchronized void unpackUuidData(byte[] receiveBytes) {
		// Any other start byte discards everything queued, partial frames included.
		if (this.byteQueue.size() < 7
				|| (this.byteQueue.peek() & 0xFF) != 0xC0) {
			this.byteQueue.clear();
			return;
		}
		if (expectedLength == 0) {
			// take the frame length from the header of the queued frame
			Iterator<Byte> it = this.byteQueue.iterator();
			it.next();
			int length = (((int) it.next() & 0xFF) << 8)
					+ ((int) it.next() & 0xFF);
			expectedLength = length;
		}
		// The whole frame is the start byte, two length bytes and length+1 more; length 3 needs 7
		// bytes.
		if (expectedLength + 4 > this.byteQueue.size()) {
			return;
		}
		this.byteQueue.poll();
		byte H1 = this.byteQueue.poll();
		byte L1 = this.byteQueue.poll();
		int length = (((int) H1 & 0xFF) << 8) + ((int) L1 & 0xFF);
		expectedLength = length;
		if (length + 4 < 7) {
			expectedLength = 0;
			Log.e("UsbUnpackageData", "length error");
			return;
		}
		// Puts the header back in front so the frame can complete on a later call.
		if (length + 4 < 7 || (length + 1 > this.byteQueue.size())) {
			// incomplete frame: put the header back in front of the queued bytes
			int packetLength = this.byteQueue.size() + 3;
			byte[] bytes = new byte[packetLength];
			bytes[0] = (byte) 0xC0;
			bytes[1] = H1;
			bytes[2] = L1;
			int i = 3;
			while (this.byteQueue.size() > 0) {
				bytes[i] = this.byteQueue.poll();
				i++;
			}
			this.byteQueue.clear();
			for (byte value : bytes) {
				this.byteQueue.offer(value);
			}
			Log.e("UsbUnpackageData", "length error");
			return;
		}
		int packetLength = length + 4;
		byte[] bytes = new byte[packetLength];
		bytes[0] = (byte) 0xC0;
		bytes[1] = H1;
		bytes[2] = L1;
		int i = 3;

		while (i < packetLength) {
			bytes[i] = this.byteQueue.poll();
			i++;
		}

		expectedLength = 0;
		if (protocol != null)
			protocol.unPackageDataUuid(null, bytes);
	}
}
