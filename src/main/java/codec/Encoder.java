package codec;

/**
 * One Data Matrix encodation mode: encodes characters of the context's message into its codewords
 * until it hands over to another mode.
 */
interface Encoder {
    void encode(EncodingContext context);
}
