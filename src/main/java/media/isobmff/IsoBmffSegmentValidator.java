/*
 * Checks whether a downloaded media segment starts like MPEG-TS or fragmented MP4, and logs why
 * when it does not. isValidSegment rejects null or sub-8-byte data and accepts what isMpegTs
 * recognizes. Anything else goes to isValidBoxSequence, which walks box headers and reads their
 * sizes and types through readUnsignedInt32 and readFourCc. No state is kept between calls.
 */
package media.isobmff;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import common.Logger;

public class IsoBmffSegmentValidator {
  private static final Set<String> VALID_BOX_TYPES = new HashSet<>(Arrays.asList(
    "ftyp",
    "moov", "moof", "mdat",
    "sidx", "styp", "emsg", "mfra", "mfro",
    "tfra", "free", "skip", "pdin", "bloc",
    "uuid", "ssix", "prft"));

  private static String toHex(byte[] data, int maxBytes) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < Math.min(maxBytes, data.length); i++) {
      sb.append(String.format("%02x ", Integer.valueOf(data[i] & 255)));
    }
    return sb.toString().trim();
  }

  // MPEG-TS packets are 188 bytes long and start with the sync byte 0x47.
  private static boolean isMpegTs(byte[] data) {
    if (data.length < 188) {
      return false;
    }
    if ((data[0] & 255) != 71) {
      return false;
    }
    // A buffer of 188 to 375 bytes passes on its first sync byte alone; a longer one also needs
    // the sync byte at offset 188, where the second packet starts.
    if (data.length < 376 || (data[188] & 255) == 71) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isValidSegment(byte[] data, String sourceUrl, String servicePackage) {
    if (data == null || data.length < 8) {
      Logger.log("ISOBMFFValidator", "Segment validation FAILED for " + sourceUrl + " from " + servicePackage + ": data too short (" + (data == null ? "null" : Integer.valueOf(data.length)) + " bytes)");
      return false;
    }
    if (isMpegTs(data)) {
      return true;
    }
    if (!isValidBoxSequence(data, sourceUrl, servicePackage)) {
      Logger.log("ISOBMFFValidator", "Segment validation FAILED for " + sourceUrl + " from " + servicePackage + ": not valid fMP4 or MPEG-TS. First 8 bytes: " + toHex(data, 8));
      return false;
    }
    return true;
  }

  // Walks at most five top-level boxes and checks their sizes and types.
  private static boolean isValidBoxSequence(byte[] data, String sourceUrl, String servicePackage) {
    int offset = 0;
    int boxCount = 0;
    while (offset + 8 <= data.length && boxCount < 5) {
      long boxSize = readUnsignedInt32(data, offset);
      String boxType = readFourCc(data, offset + 4);
      if (boxSize == 1) {
        // 64-bit box size: count the box if its extended header fits and stop
        offset += 16;
        if (offset <= data.length) {
          boxCount++;
        }
        break;
      } else if (boxSize == 0) {
        if (!VALID_BOX_TYPES.contains(boxType)) {
          Logger.log("ISOBMFFValidator", "Unknown box type '" + boxType + "' at offset " + offset + " for " + sourceUrl + " from " + servicePackage);
          return false;
        }
        return true;
      } else if (boxSize >= 8 && boxSize <= data.length + 8L) {
        if (!VALID_BOX_TYPES.contains(boxType)) {
          Logger.log("ISOBMFFValidator", "Unknown box type '" + boxType + "' at offset " + offset + " for " + sourceUrl + " from " + servicePackage);
          return false;
        }
        offset += (int) boxSize;
        boxCount++;
      } else {
        Logger.log("ISOBMFFValidator", "Implausible box size " + boxSize + " for box '" + boxType + "' at offset " + offset + " for " + sourceUrl + " from " + servicePackage);
        return false;
      }
    }
    // False when no box was counted, as when the first header has size 1 but the data is shorter
    // than 16 bytes.
    return boxCount > 0;
  }

  private static String readFourCc(byte[] data, int offset) {
    StringBuilder sb = new StringBuilder(4);
    for (int i = 0; i < 4; i++) {
      sb.append((char) (data[offset + i] & 255));
    }
    return sb.toString();
  }

  /**
   * Big-endian; masking with 255L stops sign extension, so bytes ff ff ff ff read as 4294967295,
   * not -1.
   */
  private static long readUnsignedInt32(byte[] data, int offset) {
    return ((data[offset] & 255L) << 24) | ((data[offset + 1] & 255L) << 16) | ((data[offset + 2] & 255L) << 8) | (data[offset + 3] & 255L);
  }
}
