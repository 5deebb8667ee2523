/*
 * Orientation callback for a_2.b over one shared ByteBuffer: each parser reads it, and
 * ByteBufferUtil.c is then applied to it even if the parser throws.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads the orientation from a byte buffer.
 */
public final class c_2 implements a_2.d_2 {
  public final ByteBuffer a;
  /**
   * The pool is passed through to getOrientation unchanged.
   */
  public final ArrayPool b;

  public c_2(ByteBuffer buffer, ArrayPool byteArrayPool) {
    this.a = buffer;
    this.b = byteArrayPool;
  }

  @Override
  public final int a(ImageHeaderParser parser) throws IOException {
    try {
      return parser.getOrientation(a, b);
    } finally {
      ByteBufferUtil.c(a);
    }
  }
}
