package codec;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * The state of a Data Matrix high-level encoding: the message, the position reached, the
 * codewords written so far, the symbol they need and the mode to switch to (-1 for none).
 */
final class EncodingContext {
    private final String message;
    private final StringBuilder codewords;
    int pos;
    private int newMode = -1;
    private SymbolInfo symbol;

    EncodingContext(String message) {
        this.message = message;
        this.codewords = new StringBuilder(message.length());
    }

    public String getMessage() {
        return message;
    }

    public char getCurrentChar() {
        return message.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < message.length();
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public String getCodewords() {
        return codewords.toString();
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public void writeCodewords(String words) {
        codewords.append(words);
    }

    /** Picks the smallest symbol that holds {@code length} data codewords (if the current one does not). */
    public void updateCapacity(int length) {
        if (symbol == null || length > symbol.getDataCapacity()) {
            symbol = SymbolInfo.lookup(length, SymbolShapeHint.FORCE_NONE, null, null, true);
        }
    }

    public SymbolInfo getSymbol() {
        return symbol;
    }

    public void switchMode(int mode) {
        newMode = mode;
    }

    public void clearModeSwitch() {
        newMode = -1;
    }

    public int getNewMode() {
        return newMode;
    }
}
