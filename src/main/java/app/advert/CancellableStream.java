/*
 * Declares a source that can open an InputStream and can be cancelled.
 */
package app.advert;

import java.io.InputStream;

public interface CancellableStream {
    InputStream openStream();
    void cancel();
}
