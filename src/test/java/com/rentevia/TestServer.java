package com.rentevia;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The stand-in server with the plug-in from target/classes, in a fresh folder: types console lines
 * as a user would and reads what comes back.
 */
public class TestServer implements AutoCloseable {

	/**
	 * Kept to echo the output and to restore it in close.
	 */
	private static final PrintStream original = System.out;
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	private int mark;
	public final File dir;
	public final StandInServer server;

	public TestServer(String... configLines) throws IOException {
		this(new String[0], configLines);
	}

	/** Also writes files into the data folder before the start: path, content, path, content, ... */
	public TestServer(String[] files, String[] configLines) throws IOException {
		dir = Files.createTempDirectory("playerstalker").toFile();
		// A last path without content after it is skipped.
		for (int i = 0; i + 1 < files.length; i += 2) {
			File f = file(files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		if (configLines.length > 0) {
			File config = new File(dir, "plugins/PlayerStalker/config.yml");
			config.getParentFile().mkdirs();
			Files.write(config.toPath(), String.join("\n", configLines).getBytes("UTF-8"));
		}
		// Every byte goes both to the console and to the buffer; the lock is needed as server
		// threads write while the test reads.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				original.write(b);
				synchronized (captured) {
					captured.write(b);
				}
			}
		}, true));
		server = StandInServer.start(new File(com.rentevia.plugin.PlayerStalker.class.getProtectionDomain().getCodeSource().getLocation().getPath()), dir);
	}

	/** Types the lines and returns what came back while they ran. */
	public String type(String... lines) {
		for (String line : lines)
			server.line(line);
		return output();
	}

	/** Waits until the output since the last await holds the text, then returns that output. */
	public String await(String text) {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			String out = output();
			int at = out.indexOf(text);
			if (at >= 0) {
				// Moves the mark past the match, so later awaits see only newer output and a text
				// cannot match twice.
				mark += at + text.length();
				return out;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("No \"" + text + "\" in:\n" + output());
		return null;
	}

	/** Types the lines and waits for the text. */
	public String expect(String text, String... lines) {
		type(lines);
		return await(text);
	}

	public String output() {
		synchronized (captured) {
			return new String(captured.toByteArray()).substring(mark);
		}
	}

	public void ticks(int n) throws InterruptedException {
		server.waitTicks(n);
	}

	public File file(String path) {
		return new File(dir, "plugins/PlayerStalker/" + path);
	}

	@Override
	public void close() throws IOException {
		server.stop();
		System.setOut(original);
		try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
			// Reverse order deletes files before the folders holding them.
			paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}
}
