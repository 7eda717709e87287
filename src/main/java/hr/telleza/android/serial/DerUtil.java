package hr.telleza.android.serial;

import hr.telleza.android.util.ByteArray;

public final class DerUtil {

	/**
	 * Utility method for encoding DER NULL value
	 * @param array bytes that follow the NULL value
	 * @return NULL value (0x05 0x00) followed by the passed array
	 */
	public static byte[] encodeNull(byte[] array) {
		
		// Two leading bytes are reserved and then overwritten with the NULL tag and a zero length.
		byte[] result = ByteArray.padBytes(array, 2, false);

		result[0] = 0x05;
		result[1] = 0x00;
		
		return result;
	}
	
	/**
	 * Encodes items like described in DER encoding rules. The header tells
	 * 	users how are the payload items arranged in DER encoded payload byte
	 *	array.. It encodes TLV header for passed in parameter.
	 *
	 * @param payload byte array what has to be TLV encoded to comply with DER
	 * 	              encoding rules
	 * @param tag tag byte written before the length bytes
	 * @return encoded payload byte array. Contains TLV header on the beginning
	 *         and the payload after it.
	 */
	public static byte[] encodeTlv(byte[] payload, byte tag) {

		byte[] lengthBytes;

		// Write length bytes
		if (payload == null) {
			// A null payload gives tag 00, which has zero length and no content.
			lengthBytes = new byte[1];
		} else if (payload.length <= 127) {
			// the first value lower than 128(0..127) means that that value is
			// up to 127 i payload length
			lengthBytes = ByteArray.padBytes(payload, 1, false);
			// Short form: lengths 0..127 take one byte. For example, 5 becomes 05.
			lengthBytes[0] = (byte) (payload.length);
		} else if (payload.length <= 255) {
			// values 129..132 as first length byte value mean that the length
			// is coded on 1, 2, 3 or 4 bytes.
			lengthBytes = ByteArray.padBytes(payload, 2, false);
			// Long form: 0x81 followed by one byte. For example, 200 becomes 81 C8.
			lengthBytes[0] = (byte) (0x80 | 1);
			lengthBytes[1] = (byte) (payload.length);
		} else if (payload.length <= 65535) {
			lengthBytes = ByteArray.padBytes(payload, 3, false);
			// For example, 300 becomes 82 01 2C.
			lengthBytes[0] = (byte) (0x80 | 2);
			lengthBytes[1] = (byte) ((payload.length & 0xff00) >> 8);
			lengthBytes[2] = (byte) (payload.length & 0x00ff);
		} else if (payload.length <= 16777215) {
			lengthBytes = ByteArray.padBytes(payload, 4, false);
			lengthBytes[0] = (byte) (0x80 | 3);
			lengthBytes[1] = (byte) ((payload.length & 0xff0000) >> 16);
			lengthBytes[2] = (byte) ((payload.length & 0xff00) >> 8);
			lengthBytes[3] = (byte) (payload.length & 0x00ff);
		} else {
			lengthBytes = ByteArray.padBytes(payload, 5, false);
			lengthBytes[0] = (byte) (0x80 | 4);
			// Only lengths of 16777216 and above reach this branch. The byte casts keep the low 8
			// bits of each shift.
			lengthBytes[1] = (byte) ((payload.length & 0xff000000) >> 24);
			lengthBytes[2] = (byte) ((payload.length & 0x00ff0000) >> 16);
			lengthBytes[3] = (byte) ((payload.length & 0x0000ff00) >> 8);
			lengthBytes[4] = (byte) (payload.length & 0x000000ff);
		}
		// Add the tag byte and the array payload head bytes before the payload
		byte[] headedPayload = ByteArray.padBytes(lengthBytes, 1, false);
		// Result layout: tag, then the length bytes, then the payload.
		headedPayload[0] = tag;
		return headedPayload;
	}
	
	/**
	 * Extracts header information from DER encoded byte array. Is not recursive.
	 * @param byteArray DER encoded bytes
	 * @param offset position of the tag byte
	 * @return header length and content length, or null if the header is not valid
	 */
	public static int[] readTlvHeader(byte[] byteArray, int offset) {

		int[] tlvHeader;

		// not enough data for a header
		if (byteArray == null) {
			tlvHeader = null;
		} 
		else if (byteArray.length < offset + 2){ 
			tlvHeader = null;
		}
		else {
			tlvHeader = new int[2];
			int tlvOffset;

			// get the lengthByte
			int lengthByte;
			// Java bytes are signed, so 256 is added to get 0..255.
			if (byteArray[offset + 1] < 0) {
				lengthByte = (byteArray[offset + 1] + 256);
			} else {
				lengthByte = byteArray[offset + 1];
			}

			if (lengthByte <= 127) {
				/*
				 * 0X Length Byte length is from 0 to 127 bytes and is in same
				 * byte
				 */
				tlvHeader[1] = lengthByte;
				tlvOffset = 2;
				tlvHeader[0] = tlvOffset; // Total Length of TLV Header
			} else if (lengthByte != 128 && lengthByte <= 132) {
				/*
				 * 1XXX Length Byte(s) length is stored in the next 1 to 4
				 * bytes
				 */

				// get the lengths order in which lengths are stored in next XXX
				// bytes
				int numberOfLengthBytes = lengthByte - 128;
				// For now this holds the count of length bytes. It is replaced with the total
				// header length below.
				tlvHeader[0] = numberOfLengthBytes; // number of length bytes
				// All length bytes must lie inside the array.
				if (tlvHeader[0] + 2 + offset > byteArray.length) {
					return null;
				}

				/* put XXX number of next available items in byte array */
				String lengthBytesInstringTemp = "";
				final int startIndex = offset + 2;
				final int endIndex = tlvHeader[0] + startIndex;
				
				// The length bytes are built big-endian as hex text. For example, 01 2C gives
				// "012C", which is 300. Four bytes with the top bit set exceed int, so parseInt
				// fails and null is returned.
				for (int j = startIndex; j < endIndex; j++) {
					lengthBytesInstringTemp = lengthBytesInstringTemp
							+ Integer.toHexString((byteArray[j] >> 4) & 0x0f)
									.toUpperCase()
							+ Integer.toHexString(byteArray[j] & 0x0f)
									.toUpperCase();
				}

				try {
					tlvHeader[1] = Integer.parseInt(lengthBytesInstringTemp, 16);

				} catch (NumberFormatException nfe) {
					return null;
				}

				tlvOffset = 2 + numberOfLengthBytes;
				tlvHeader[0] = tlvOffset; // Total Length of TLV Header
			} else { // anything outside of spec. range
				return null;
			}

			/* If TLV header length is bigger then array, TLV is wrong */
			if ((long) tlvHeader[1] + tlvHeader[0] + offset > byteArray.length) {
				return null;
			}

		}

		// Returns {header length, content length}. For example, 04 82 01 2C ... gives {4, 300}.
		return tlvHeader;
	}
	
}
