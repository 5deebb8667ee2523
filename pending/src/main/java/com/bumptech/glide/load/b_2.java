/*
 * Serves as an a_2.e_2 callback, so a_2.e calls a() once per parser until one returns a type other
 * than UNKNOWN, and each call builds its own stream.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the image type from the rewinder's file descriptor.
 */
public final class b_2 implements a_2.e_2 {

  /**
   * Supplies the file descriptor anew on each call and is called again afterwards.
   */
  public final ParcelFileDescriptorRewinder a;
  public final ArrayPool b;

  public b_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.a = rewinder;
    this.b = byteArrayPool;
  }

  @Override
  public final ImageType a(ImageHeaderParser parser) throws IOException {
    // Stays null until construction succeeds, so the finally block calls b() only on a stream that
    // exists.
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(a.a().getFileDescriptor()),
              b);
      return parser.getType(is);
    } finally {
      if (is != null) {
        is.b();
      }
      // Runs whether getType returns or throws, after the stream's b() call.
      a.a();
    }
  }
}
