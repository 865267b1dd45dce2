/*
 * Maps a ReadableValue<Integer> to a Flow of g0_2.
 */
package app.flow;

public interface FlowProvider {
    Flow<g0_2> transform(ReadableValue<Integer> source);

    final class ProviderFactory {
        public static final u2.a_2 pool = new u2.a_2(4);
        public static final j0_2 emptyMarker = new j0_2();

        public static k0_2 fromFlags(final int flags) {
            // Only bit 2 of flags matters: flags 3 give a limit of Long.MAX_VALUE, and flags 1
            // give 0.
            long limit = (flags & 2) != 0 ? Long.MAX_VALUE : 0L;
            return new k0_2(limit);
        }
    }
}
