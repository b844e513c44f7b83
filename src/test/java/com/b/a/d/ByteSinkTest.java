/*
 * Tests the file sink's write modes and how Closer orders and suppresses failures on close. copy
 * pushes two bytes through a sink built from the given modes, then reads the whole file back, so
 * each assertion sees the file's full content after that write.
 */
package com.b.a.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ByteSinkTest {

	private static String copy(File file, FileWriteMode... modes) throws IOException {
		// Fully qualified because java.nio.file.Files is also imported, for reading the result
		// back.
		com.b.a.d.Files.asByteSink(file, modes).copyFrom(new ByteArrayInputStream("ab".getBytes(StandardCharsets.UTF_8)));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void appendAddsToTheFileAndNoModeReplacesIt() throws IOException {
		File file = File.createTempFile("sink", ".log");
		file.deleteOnExit();
		// createTempFile leaves an empty file, so the first append yields just "ab" and the second
		// "abab", and a write without APPEND truncates the file back to "ab".
		assertEquals("ab", copy(file, FileWriteMode.APPEND));
		assertEquals("abab", copy(file, FileWriteMode.APPEND));
		assertEquals("ab", copy(file));
	}

	@Test
	public void closerThrowsTheFirstFailureAndSuppressesLaterOnes() {
		IOException first = new IOException("first");
		IOException later = new IOException("later");
		Closer closer = Closer.create();
		closer.register(() -> { throw later; });
		// Closer closes in reverse order of registration, so this closeable throws first and the
		// one registered earlier ends up in its suppressed list.
		closer.register(() -> { throw first; });
		try {
			closer.close();
			fail();
		} catch (IOException e) {
			assertSame(first, e);
			assertArrayEquals(new Throwable[] {later}, e.getSuppressed());
		}
	}

	@Test
	public void closerKeepsTheRethrownFailureAndSuppressesCloseFailures() throws IOException {
		IOException primary = new IOException("primary");
		IOException onClose = new IOException("close");
		Closer closer = Closer.create();
		closer.register((Closeable) () -> { throw onClose; });
		try {
			// rethrow records primary as the failure in flight, so the later close attaches
			// onClose to it as suppressed instead of throwing.
			throw closer.rethrow(primary);
		} catch (IOException e) {
			assertSame(primary, e);
		} finally {
			closer.close();
		}
		assertArrayEquals(new Throwable[] {onClose}, primary.getSuppressed());
	}
}
