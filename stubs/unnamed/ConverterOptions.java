// Stand-in for the encoder library's fallback encoder.
package unnamed;

public final class ConverterOptions {
}
