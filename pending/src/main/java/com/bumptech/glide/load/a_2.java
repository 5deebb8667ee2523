package com.bumptech.glide.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Helper utilities for running particular parsing tasks over one or more {@link
 * com.bumptech.glide.load.ImageHeaderParser}s.
 */
public final class a_2 {

  /**
   * Returns the first orientation other than {@code -1} that the given parsers read from the
   * stream, or {@code -1} if there is none or the stream is null.
   *
   * @param parsers The list of parsers to run over the given data in order.
   * @param is An {@link java.io.InputStream} over the image data.
   * @param byteArrayPool The pool to use to obtain arrays to read part of the stream into for
   *     parsing.
   */
  public static int a(
      @NonNull List<ImageHeaderParser> parsers,
      final InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }

    // A stream without mark support is wrapped so each parser can rewind to the start.
    InputStream toUse = is;
    if (!toUse.markSupported()) {
      toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
    }

    // Mark the stream so it can be rewound after each parser has read from it.
    toUse.mark(5242880);
    final InputStream finalIs = toUse;
    return b(
        parsers,
        new d_2() {
          @Override
          public int a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  // Returns the first result other than -1, or -1 if every parser gives -1.
  public static int b(
      @NonNull List<ImageHeaderParser> parsers, d_2 intParser)
      throws IOException {
    // List order decides priority. An empty list returns -1, and an IOException from any parser
    // ends the search.
    final int parsersSize = parsers.size();
    for (int i = 0; i < parsersSize; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final int result = intParser.a(parser);
      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  /**
   * Returns the first type other than {@link ImageType#UNKNOWN} that the given parsers read from
   * the stream, or {@link ImageType#UNKNOWN} if there is none or the stream is null.
   *
   * @param parsers The list of parsers to run over the given data in order.
   * @param is An {@link java.io.InputStream} over the image data.
   * @param byteArrayPool The pool to use to obtain arrays to read part of the stream into for
   *     parsing.
   */
  @NonNull
  public static ImageType c(
      @NonNull List<ImageHeaderParser> parsers,
      final InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    InputStream toUse = is;
    // Same wrapping and 5242880-byte mark as the orientation lookup, so every parser sees the
    // stream from its start.
    if (!toUse.markSupported()) {
      toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
    }

    // Mark the stream so it can be rewound after each parser has read from it.
    toUse.mark(5242880);
    final InputStream finalIs = toUse;

    return e(
        parsers,
        new e_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Reads the type from a ByteBuffer, or returns UNKNOWN for a null buffer. ByteBufferUtil.c runs
   * after every parser, even one that throws.
   */
  @NonNull
  public static ImageType d(
      @NonNull List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }

    return e(
        parsers,
        new e_2() {
          @Override
          public ImageType a(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              ByteBufferUtil.c(buffer);
            }
          }
        });
  }

  @NonNull
  public static ImageType e(
      @NonNull List<ImageHeaderParser> parsers, e_2 typeParser)
      throws IOException {
    // An empty list returns UNKNOWN. Earlier parsers take priority, and an exception from any one
    // ends the search.
    final int parsersSize = parsers.size();
    for (int i = 0; i < parsersSize; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final ImageType type = typeParser.a(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageType.UNKNOWN;
  }

  /**
   * One step of the orientation search run by b. It applies a single parser to data the
   * implementation holds.
   */
  public interface d_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * One step of the type search run by e. It applies a single parser to data the implementation
   * holds.
   */
  public interface e_2 {
    ImageType a(ImageHeaderParser parser) throws IOException;
  }
}
