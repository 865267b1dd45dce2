package app.tasks;

import B7.s_2;
import B7.y_2;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Inflater;

public final class ZipInflater implements Closeable {

   public final boolean noContextTakeover;
   public final B7.g_2 inflatedBytes;
   public final Inflater inflater;
   public final s_2 inflaterSource;

   public ZipInflater(boolean noContextTakeover) {
      this.noContextTakeover = noContextTakeover;
      inflatedBytes = new B7.g_2();

      inflater = new Inflater(true);
      inflaterSource = new s_2(y_2.b(inflatedBytes), inflater);
   }

   @Override
   public final void close() throws IOException {
      inflaterSource.close();
   }
}
