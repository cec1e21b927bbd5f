/*
 * Buffers an input stream but reports mark as unsupported, so callers that check markSupported
 * will not attempt mark and reset.
 */
package atd.cipher;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class NonMarkingInputStream extends BufferedInputStream {
    public NonMarkingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final boolean markSupported() {
        return false;
    }
}
