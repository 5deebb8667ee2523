/*
 * Buffers an underlying stream and decrypts it on the fly with an Rc4Cipher built from the key.
 * Every read path goes through read(byte[], int, int), so the key stream advances once for each
 * byte delivered.
 */
package app.crypto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends BufferedInputStream {
	public final Rc4Cipher cipher;

	public DecryptingInputStream(InputStream inputStream, byte[] key) {
		super(inputStream, 65536);
		cipher = new Rc4Cipher(key);
	}

	@Override
	public final synchronized int read() throws IOException {
		byte[] single = new byte[1];
		int bytesRead = read(single, 0, 1);
		return bytesRead <= 0 ? -1 : single[0] & 0xFF;
	}

	@Override
	public final synchronized long skip(long count) throws IOException {
		if (count <= 0) {
			return 0;
		}
		// Skipped bytes are read and decrypted rather than jumped over, so the key stream keeps
		// pace. At most 8192 bytes go per call, so fewer bytes than asked may be skipped.
		byte[] scratch = new byte[(int) Math.min(count, 8192)];
		int bytesRead = read(scratch, 0, scratch.length);
		return bytesRead <= 0 ? 0 : bytesRead;
	}

	@Override
	public final synchronized int read(byte[] buffer, int offset, int count) throws IOException {
		int bytesRead = super.read(buffer, offset, count);
		if (bytesRead <= 0) {
			return bytesRead;
		}
		else {
			byte[] decrypted = new byte[bytesRead];
			this.cipher.transform(buffer, offset, decrypted, bytesRead);
			System.arraycopy(decrypted, 0, buffer, offset, bytesRead);
			return bytesRead;
		}
	}
}
