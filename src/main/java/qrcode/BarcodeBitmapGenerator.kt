/*
 * Encodes text with ZXing's MultiFormatWriter and copies the resulting bit matrix, pixel by pixel,
 * into an ARGB_8888 bitmap.
 */
package qrcode

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/**
 * Draws a barcode (e.g. a QR code) of the given text as a black-on-white bitmap.
 */
class BarcodeBitmapGenerator {
    fun createBitmap(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        // The matrix can be larger than the requested size, so its own width and height size the
        // bitmap.
        val matrix = MultiFormatWriter().encode(contents, format, width, height)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // Pixels are stored row by row: pixel (x, y) sits at y * width + x, e.g. (2, 1) in
                // a 100-wide matrix is index 102.
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
