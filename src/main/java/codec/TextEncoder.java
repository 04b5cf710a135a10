package codec;

class TextEncoder implements Encoder {
    @Override
    public void encode(EncodingContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;
            int n = encodeChar(c, buffer);
            int encodedBytes = buffer.length() / 3 << 1;
            int newPos = context.getCodewordCount() + encodedBytes;
            context.updateCapacity(newPos);
            int remaining = context.getSymbol().getDataCapacity() - newPos;
            if (context.hasMoreCharacters()) {
                if (buffer.length() % 3 == 0 && ModeSelector.lookAhead(context.getMessage(), context.pos, getPadding()) != getPadding()) {
                    context.switchMode(0);
                    break;
                }
            } else {
                int condition = buffer.length() % 3;
                StringBuilder sb = new StringBuilder();
                if (condition == 2 && remaining != 2) {
                    n = retreat(context, buffer, sb, n);
                }
                while (buffer.length() % 3 == 1 && (n > 3 || remaining != 1)) {
                    n = retreat(context, buffer, sb, n);
                }
                break;
            }
        }
        finish(context, buffer);
    }

    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\u0003');
            return 1;
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 44));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 51));
            return 1;
        } else if (c < ' ') {
            sb.append('\u0000');
            sb.append(c);
            return 2;
        } else if (c <= '/') {
            sb.append('\u0001');
            sb.append((char) (c - 33));
            return 2;
        } else if (c <= '@') {
            sb.append('\u0001');
            sb.append((char) (c - 43));
            return 2;
        } else if (c <= '_') {
            sb.append('\u0001');
            sb.append((char) (c - 69));
            return 2;
        } else if (c <= '\u007f') {
            sb.append('\u0002');
            sb.append((char) (c - 96));
            return 2;
        } else {
            sb.append("\u0001\u001e");
            return 2 + encodeChar((char) (c - 128), sb);
        }
    }

    public int getPadding() {
        return 1;
    }

    // Drops the last encoded character from the buffer, steps back one position
    // and re-encodes that character into the spare buffer.
    private int retreat(EncodingContext context, StringBuilder source, StringBuilder target, int count) {
        int totalLength = source.length();
        source.delete(totalLength - count, totalLength);
        context.pos--;
        int temp = encodeChar(context.getCurrentChar(), target);
        context.clearModeSwitch();
        return temp;
    }

    void finish(EncodingContext context, StringBuilder buffer) {
        int encodedBytes = buffer.length() / 3 << 1;
        int bufferMod = buffer.length() % 3;
        int newPos = context.getCodewordCount() + encodedBytes;
        context.updateCapacity(newPos);
        int remaining = context.getSymbol().getDataCapacity() - newPos;

        if (bufferMod == 2) {
            buffer.append('\u0000');
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else if (remaining == 1 && bufferMod == 1) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
            context.pos--;
        } else if (bufferMod == 0) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (remaining > 0 || context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.switchMode(0);
    }

    static void flushTriplet(EncodingContext context, StringBuilder buffer) {
        context.writeCodewords(packTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

    // Packs three base-40 values into two 8-bit codeword characters.
    private static String packTriplet(CharSequence seq, int offset) {
        int val = seq.charAt(offset) * 1600 + seq.charAt(offset + 1) * 40 + seq.charAt(offset + 2) + 1;
        char c1 = (char) (val / 256);
        char c2 = (char) (val % 256);
        return new String(new char[]{c1, c2});
    }
}
