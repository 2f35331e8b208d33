package com.rentevia.playerstalker.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads files of a GitHub repository as GitHub serves them raw. The address is the setting
 * playerstalker.github.url.
 */
public class Github {

	private final String author, repository;

	public Github(String author, String repository) {
		this.author = author;
		this.repository = repository;
	}

	/**
	 * Blocking: the text of the file on the master branch, or null with success false when the
	 * response is not 200.
	 */
	public void getFile(Callback.Connection<String> call, String fileName) {
		// Stays -1 when no status line arrived, for example when the connection itself failed.
		int code = -1;
		String text = null;
		try {
			// A system property overrides the base address. The path is always
			// author/repository/master/fileName.
			HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("playerstalker.github.url",
					"https://raw.githubusercontent.com") + "/" + author + "/" + repository + "/master/" + fileName)
							.openConnection();
			code = con.getResponseCode();
			// The body is read only on 200. Any other code leaves text null and reports success
			// false.
			if (code == 200)
				text = MojangAPI.read(con);
		} catch (IOException e) {
			call.call(false, null, e, code);
			return;
		}
		call.call(code == 200, text, null, code);
	}
}
