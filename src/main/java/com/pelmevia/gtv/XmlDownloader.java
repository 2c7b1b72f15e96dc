package com.pelmevia.gtv;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url with an HTTP GET. Callers run it off the main thread and close the stream.
 */
public class XmlDownloader {

	/**
	 * Returns the response body. A bad url, a failed connection or an error status throws
	 * IOException.
	 */
	public static InputStream getStream(String urlString) throws IOException {

		HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
		// Times are in milliseconds: 15 s to connect and 10 s between reads. Exceeding either
		// throws SocketTimeoutException, an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("GET");
		connection.connect();

		return connection.getInputStream();

	}

}
