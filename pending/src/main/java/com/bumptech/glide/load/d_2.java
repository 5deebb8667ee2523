/*
 * Orientation callback for a_2.b that wraps the rewinder's file descriptor in a new buffered
 * stream for each parser; a_2.b stops at the first result other than -1.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the orientation from the rewinder's file descriptor.
 */
public final class d_2 implements a_2.d_2 {
  public final ParcelFileDescriptorRewinder a;
  public final ArrayPool b;

  public d_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
    this.a = rewinder;
    this.b = byteArrayPool;
  }

  @Override
  public final int a(ImageHeaderParser parser) throws IOException {
    // Stays null until built, so a failure while opening skips the stream's b() call in finally.
    RecyclableBufferedInputStream is = null;
    try {
      is =
          new RecyclableBufferedInputStream(
              new FileInputStream(a.a().getFileDescriptor()),
              b);
      // The same pool backs both the stream's buffer and the parser's reads.
      return parser.getOrientation(is, b);
    } finally {
      if (is != null) {
        is.b();
      }
      a.a();
    }
  }
}
