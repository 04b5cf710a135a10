/*
 * Decodes a Data Matrix symbol from a binary bitmap through ZXing's Reader interface. Without a
 * PURE_BARCODE hint, the Detector locates the symbol and its corner points before the shared
 * Decoder reads the bits. With the hint, extractPureBits samples an upright symbol directly from
 * the image, and no points are reported. The decoded text and raw bytes, plus any byte segments
 * and error-correction level, go into the Result.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixReader implements Reader {
    /**
     * A shared empty array, because a pure-barcode decode has no located points to report.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    /**
     * Samples one pixel at the centre of each module. The grid spans from the top-left set pixel
     * to the bottom-right set pixel and is divided by the module size. For example, corners
     * (10,10) and (49,49) with module size 4 give a 10x10 matrix, sampled at x = 12, 16, … 48.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] firstVar = image.getTopLeftOnBit();
        int[] secondVar = image.getBottomRightOnBit();
        if (firstVar == null || secondVar == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = findModuleSize(firstVar, image);
        int topVar = firstVar[1];
        int bottomVar = secondVar[1];
        int leftVar = firstVar[0];
        // Integer division drops any partial module at the far edge. A span narrower than one
        // module gives 0, which is rejected below.
        int matrixWidth = ((secondVar[0] - leftVar) + 1) / moduleSize;
        int matrixHeight = ((bottomVar - topVar) + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        int halfModuleSize = moduleSize / 2;
        int realTopVar = halfModuleSize + topVar;
        int realLeftVar = halfModuleSize + leftVar;
        BitMatrix bitMatrix = new BitMatrix(matrixWidth, matrixHeight);
        for (int matrixRow = 0; matrixRow < matrixHeight; matrixRow++) {
            int sampleY = (matrixRow * moduleSize) + realTopVar;
            for (int matrixCol = 0; matrixCol < matrixWidth; matrixCol++) {
                if (image.get((matrixCol * moduleSize) + realLeftVar, sampleY)) {
                    bitMatrix.set(matrixCol, matrixRow);
                }
            }
        }
        return bitMatrix;
    }

    /**
     * The module size is the run of pixels, starting at the corner, for which image.get is true. A
     * run that reaches the image width, or a run of zero, means no symbol was found.
     */
    private static int findModuleSize(int[] corner, BitMatrix image) throws NotFoundException {
        int widthVar = image.getWidth();
        int xVar = corner[0];
        int yVar = corner[1];
        while (xVar < widthVar && image.get(xVar, yVar)) {
            xVar++;
        }
        if (xVar == widthVar) {
            throw NotFoundException.getNotFoundInstance();
        }
        int moduleSize = xVar - corner[0];
        if (moduleSize != 0) {
            return moduleSize;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * The reader keeps no per-decode state of its own, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        ResultPoint[] points;
        DecoderResult result;
        // Only the presence of the PURE_BARCODE key matters; its value is never read. A null map
        // takes the detector path.
        if (map == null || !map.containsKey(DecodeHintType.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            result = this.decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        } else {
            result = this.decoder.decode(extractPureBits(image.getBlackMatrix()));
            points = NO_POINTS;
        }
        Result barcodeResult = new Result(result.getText(), result.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = result.getByteSegments();
        if (byteSegments != null) {
            barcodeResult.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = result.getECLevel();
        if (ecLevel != null) {
            barcodeResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return barcodeResult;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, (Map<DecodeHintType, ?>) null);
    }
}
