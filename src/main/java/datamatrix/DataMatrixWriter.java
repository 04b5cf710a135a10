/*
 * Encodes a string as a Data Matrix symbol in a BitMatrix. encode checks the input and hints, runs
 * ZXing's high-level encoder, and looks up a symbol size that fits the codewords. It then adds
 * ECC200 error correction and places the codewords over the data area. encodeLowLevel surrounds
 * each data region with its pattern modules, and renderResult scales the module grid to the
 * requested pixel size.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class DataMatrixWriter implements Writer {
    /**
     * Each module becomes a square of sizeVar pixels, the largest whole factor that fits both
     * dimensions, and the symbol is centred. For example, a 14x14 symbol in a 100x80 request gives
     * sizeVar = min(7,5) = 5, with offsets 15 and 5. If either requested dimension is smaller than
     * the symbol, the output is the symbol's own size at one pixel per module.
     */
    private static BitMatrix renderResult(ByteMatrix matrixVar, int requestedWidth, int requestedHeight) {
        int widthVar = matrixVar.getWidth();
        int heightVar = matrixVar.getHeight();
        int paddedWidth = Math.max(requestedWidth, widthVar);
        int paddedHeight = Math.max(requestedHeight, heightVar);
        int sizeVar = Math.min(paddedWidth / widthVar, paddedHeight / heightVar);
        int startXVar = (paddedWidth - (widthVar * sizeVar)) / 2;
        int startYVar = (paddedHeight - (heightVar * sizeVar)) / 2;
        BitMatrix bitMatrix;
        if (requestedHeight < heightVar || requestedWidth < widthVar) {
            bitMatrix = new BitMatrix(widthVar, heightVar);
            startXVar = 0;
            startYVar = 0;
        } else {
            bitMatrix = new BitMatrix(requestedWidth, requestedHeight);
        }
        // All pixels start unset, and only modules equal to 1 are drawn as filled squares.
        bitMatrix.clear();
        int inputY = 0;
        while (inputY < heightVar) {
            int leftVar = startXVar;
            int inputX = 0;
            while (inputX < widthVar) {
                if (matrixVar.get(inputX, inputY) == 1) {
                    bitMatrix.setRegion(leftVar, startYVar, sizeVar, sizeVar);
                }
                inputX++;
                leftVar += sizeVar;
            }
            inputY++;
            startYVar += sizeVar;
        }
        return bitMatrix;
    }

    /**
     * Builds the full symbol from the placed data bits. The data rows and columns are split into
     * regions of matrixHeight by matrixWidth. Around each region go an alternating row above, a
     * solid column on the left, an alternating column on the right and a solid row below. matrixX2
     * and matrixY track the output position, which runs ahead of dataX and rowVar by the pattern
     * modules already written.
     */
    private static BitMatrix encodeLowLevel(DefaultPlacement placement, SymbolInfo symbolInfo, int widthVar, int heightVar) {
        int symbolWidth = symbolInfo.getSymbolDataWidth();
        int symbolHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix matrixVar = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;
        for (int rowVar = 0; rowVar < symbolHeight; rowVar++) {
            // Before every group of symbolInfo.matrixHeight data rows, a row alternates set and clear,
            // starting set at x=0.
            if (rowVar % symbolInfo.matrixHeight == 0) {
                int matrixX = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrixVar.set(matrixX, matrixY, x % 2 == 0);
                    matrixX++;
                }
                matrixY++;
            }
            int matrixX2 = 0;
            int dataX = 0;
            while (dataX < symbolWidth) {
                // Before every group of symbolInfo.matrixWidth data columns, one set module is written.
                if (dataX % symbolInfo.matrixWidth == 0) {
                    matrixVar.set(matrixX2, matrixY, true);
                    matrixX2++;
                }
                matrixVar.set(matrixX2, matrixY, placement.getBit(dataX, rowVar));
                int nextX = matrixX2 + 1;
                int regionWidth = symbolInfo.matrixWidth;
                // After the last data column of a region, the module to its right is set on even
                // data rows and clear on odd ones. For example, with matrixWidth 10, dataX 9
                // writes its bit and then this alternating module.
                if (dataX % regionWidth == regionWidth - 1) {
                    matrixVar.set(nextX, matrixY, rowVar % 2 == 0);
                    nextX++;
                }
                dataX++;
                matrixX2 = nextX;
            }
            int matrixY2 = matrixY + 1;
            int rowVar2 = symbolInfo.matrixHeight;
            // After the last data row of a region, a fully set row closes the region, and matrixY
            // moves past both that row and the current data row.
            if (rowVar % rowVar2 == rowVar2 - 1) {
                int matrixX3 = 0;
                for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
                    matrixVar.set(matrixX3, matrixY2, true);
                    matrixX3++;
                }
                matrixY = matrixY2 + 1;
            } else {
                matrixY = matrixY2;
            }
        }
        return renderResult(matrixVar, widthVar, heightVar);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int widthVar, int heightVar) {
        return encode(contents, barcodeFormat, widthVar, heightVar, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int widthVar, int heightVar, Map<EncodeHintType, ?> map) {
        Dimension maxSize;
        // Empty content is rejected before the format is checked.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
            if (widthVar < 0 || heightVar < 0) {
                throw new IllegalArgumentException("Requested dimensions can't be negative: " + widthVar + "x" + heightVar);
            }
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
            Dimension minSize = null;
            if (map != null) {
                // Hint values are cast directly, so a value of the wrong type under these keys
                // throws ClassCastException.
                SymbolShapeHint symbolShapeHint2 = (SymbolShapeHint) map.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (symbolShapeHint2 != null) {
                    shape = symbolShapeHint2;
                }
                Dimension requestedMinSize = (Dimension) map.get(EncodeHintType.MIN_SIZE);
                if (requestedMinSize == null) {
                    requestedMinSize = null;
                }
                Dimension requestedMaxSize = (Dimension) map.get(EncodeHintType.MAX_SIZE);
                if (requestedMaxSize == null) {
                    requestedMaxSize = null;
                }
                maxSize = requestedMaxSize;
                minSize = requestedMinSize;
            } else {
                maxSize = null;
            }
            // shape defaults to FORCE_NONE, and the size bounds stay null when no hint gives them.
            String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
            SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
            // The codewords, with error correction appended, are laid out over the data area only.
            // That area is symbolDataWidth by symbolDataHeight and excludes the pattern modules
            // that encodeLowLevel adds.
            DefaultPlacement placement = new DefaultPlacement(ErrorCorrection.encodeECC200(encoded, symbolInfo), symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            // place() runs on the placement before encodeLowLevel reads its cells through getBit().
            placement.place();
            return encodeLowLevel(placement, symbolInfo, widthVar, heightVar);
        } else {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + barcodeFormat);
        }
    }
}
