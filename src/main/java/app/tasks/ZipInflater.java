/*
 * Holds a raw-inflate pipeline whose input is inflatedBytes. Compressed bytes placed in that
 * buffer are read back through inflaterSource, which decompresses them with an Inflater that
 * expects no zlib header. noContextTakeover is only stored, and close closes the source.
 */
package app.tasks;


import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Inflater;
import okio.Buffer;
import okio.InflaterSource;
import okio.Okio;

public final class ZipInflater implements Closeable {

   public final boolean noContextTakeover;
   public final Buffer inflatedBytes;
   public final Inflater inflater;
   public final InflaterSource inflaterSource;

   public ZipInflater(boolean noContextTakeover) {
      this.noContextTakeover = noContextTakeover;
      inflatedBytes = new Buffer();

      inflater = new Inflater(true);
      inflaterSource = new InflaterSource(Okio.buffer((okio.Source) inflatedBytes), inflater);
   }

   @Override
   public final void close() throws IOException {
      inflaterSource.close();
   }
}
