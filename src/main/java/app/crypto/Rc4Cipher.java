/*
 * Generates an RC4 key stream. The constructor runs the key schedule over a 256-entry state, and
 * transform XORs data with the stream, so the same call encrypts and decrypts. State persists
 * between calls, so bytes must pass through once each, in stream order.
 */
package app.crypto;

public final class Rc4Cipher {
	public final byte[] sBox = new byte[256];
	public int indexI;
	public int indexJ;

	public Rc4Cipher(byte[] key) {
		int keyIndex = 0;
		for (int i = 0; i < 256; i++) {
			this.sBox[i] = (byte) i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// Bytes are signed, so sums can be negative; masking with 255 wraps them into 0..255.
			// For example, 3 plus a stored -1 (0xFF) gives 2. An empty key fails at key[0].
			int swapIndex = ((this.sBox[i] + j) + key[keyIndex]) & 255;
			byte swapped = this.sBox[swapIndex];
			this.sBox[swapIndex] = (byte) (this.sBox[i] & 255);
			this.sBox[i] = (byte) (swapped & 255);
			keyIndex++;
			if (keyIndex >= key.length) {
				keyIndex = 0;
			}
			j = swapIndex;
		}
	}

	/**
	 * XORs {@code count} bytes of {@code in}, starting at {@code offset}, with the key stream
	 * and writes them to {@code out} starting at index 0.
	 */
	public final void transform(byte[] in, int offset, byte[] out, int count) {
		synchronized (this) {
			int inOffset = offset;
			for (int i = 0; i < count; i++) {
				byte value = in[inOffset];
				this.indexI = (this.indexI + 1) & 255;
				this.indexJ = (this.indexJ + this.sBox[this.indexI]) & 255;
				byte first = this.sBox[this.indexI];
				byte second = this.sBox[this.indexJ];
				this.sBox[this.indexJ] = (byte) (first & 255);
				this.sBox[this.indexI] = (byte) (second & 255);
				out[i] = (byte) ((value ^ this.sBox[(first + second) & 255]) & 255);
				inOffset++;
			}
		}
	}
}
