/*
 * Holds a raw-deflate pipeline: bytes written to deflaterSink are compressed by deflater, at the
 * default level and with no zlib header, into deflatedBytes. noContextTakeover is only stored, and
 * close closes the sink.
 */
package app.tasks;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;
import okio.Buffer;
import okio.DeflaterSink;

public final class ZipDeflater implements Closeable {

   public final boolean noContextTakeover;
   public final Buffer deflatedBytes;
   public final Deflater deflater;
   public final DeflaterSink deflaterSink;

   public ZipDeflater(boolean noContextTakeover) {
      this.noContextTakeover = noContextTakeover;
      this.deflatedBytes = new Buffer();

      deflater = new Deflater(-1, true);
      deflaterSink = new DeflaterSink(deflatedBytes, deflater);
   }

   @Override
   public final void close() throws IOException {
      deflaterSink.close();
   }
}
