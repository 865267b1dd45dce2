package app.tasks;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;

public final class ZipDeflater implements Closeable {

   public final boolean noContextTakeover;
   public final B7.g_2 deflatedBytes;
   public final Deflater deflater;
   public final B7.k_2 deflaterSink;

   public ZipDeflater(boolean noContextTakeover) {
      this.noContextTakeover = noContextTakeover;
      this.deflatedBytes = new B7.g_2();

      deflater = new Deflater(-1, true);
      deflaterSink = new B7.k_2(deflatedBytes, deflater);
   }

   @Override
   public final void close() throws IOException {
      deflaterSink.close();
   }
}
