package app.cydenex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FileDownloader {
	public static FileDownloader instance = new FileDownloader();

	/**
	 * synchronizedSet serializes single add and remove calls. Iterating the set still needs a
	 * manual lock on it.
	 */
	public Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Returns false, without touching the network, when the file already exists or the URL is
	 * malformed. Returns false and removes the partial file when the download fails. Otherwise
	 * it returns true once the copy loop ends.
	 */
	public final boolean downloadIfAbsent(File destinationFile, String urlString) {
		if (destinationFile.exists()) {
			return false;
		}

		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException ex) {
			timber.log.Timber.e(ex);
			return false;
		}

		try (final ReadableByteChannel input = Channels.newChannel(url.openStream());
			 final FileChannel output = new FileOutputStream(destinationFile).getChannel()) {

			// Copies in chunks of 16 * 1024 = 16384 bytes. flip exposes the bytes just read for
			// writing, and clear frees the buffer for the next read.
			ByteBuffer buffer = ByteBuffer.allocate(16 * 1024);
			while (input.read(buffer) != -1) {
				((Buffer) buffer).flip();
				output.write(buffer);
				((Buffer) buffer).clear();
			}
			((Buffer) buffer).flip();
		} catch (IOException e) {
			timber.log.Timber.e(e);
			destinationFile.delete();
			return false;
		}

		return true;
	}
}
