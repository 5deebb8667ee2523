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
