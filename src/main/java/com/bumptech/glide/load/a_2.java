/*
 * Two helpers that ask each ImageHeaderParser in a list, in turn, about one image stream: a
 * returns the first orientation other than -1, and b returns the first type other than UNKNOWN.
 * Both wrap a stream without mark support in a pooled RecyclableBufferedInputStream. Each marks
 * the stream once and resets it after every parser, so all parsers start reading from the same
 * position.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class a_2 {
    public static int a(ArrayList arrayList, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        InputStream stream;
        // A null stream returns -1 without calling any parser.
        if (inputStream == null) {
            return -1;
        }
        if (inputStream.markSupported()) {
            stream = inputStream;
        } else {
            stream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // reset succeeds only if a parser reads no more than this read limit past the mark.
        stream.mark(5242880);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) arrayList.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(stream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs in finally, so the stream rewinds even when a parser throws; the exception
                // still propagates and the later parsers are skipped.
                stream.reset();
            }
        }
        // Reached for an empty list, or when every parser returns -1.
        return -1;
    }

    public static ImageHeaderParser.ImageType b(ArrayList arrayList, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        InputStream stream;
        ImageHeaderParser.ImageType imageType = ImageHeaderParser.ImageType.UNKNOWN;
        if (inputStream == null) {
            return imageType;
        }
        if (inputStream.markSupported()) {
            stream = inputStream;
        } else {
            stream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        stream.mark(5242880);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) arrayList.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(stream);
                // UNKNOWN acts as the not-found value, so only a definite type ends the loop
                // early.
                if (type != imageType) {
                    return type;
                }
            } finally {
                stream.reset();
            }
        }
        return imageType;
    }
}
