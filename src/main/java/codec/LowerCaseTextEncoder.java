package codec;

final class LowerCaseTextEncoder extends TextEncoder {
    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\u0003');
            return 1;
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 44));
            return 1;
        } else if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 83));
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
        } else if (c >= '[' && c <= '_') {
            sb.append('\u0001');
            sb.append((char) (c - 69));
            return 2;
        } else if (c == '`') {
            sb.append('\u0002');
            sb.append((char) (c - 96));
            return 2;
        } else if (c <= 'Z') {
            sb.append('\u0002');
            sb.append((char) (c - 64));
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

    @Override
    public int getPadding() {
        return 2;
    }
}
