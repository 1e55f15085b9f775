/*
 * Performs one HTTP GET against a fixed address and turns the reply into a JSONResponse holding
 * the status code and the body parsed as a JSONObject. get creates a fresh client with
 * getHttpClient, runs the request and passes the reply through process, which reads the body with
 * reponse for every status. It then shuts the client's connection manager down. A failure at any
 * stage is logged and yields null, either for the whole response or for its json field.
 */
package com.obrilia.library.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONService {

	private static final String TAG = JSONService.class.getSimpleName();

    private String mRoot;

    private static final int TIMEOUT = 30000;

    private static final int TIMEOUT_CONNECT = 5000;

    public JSONService( String root) {
        mRoot = root;
    }

	/**
	 * Reads the whole stream line by line, rejoining the lines with newlines, and closes the
	 * stream even after a read error. Text read before an IOException is still parsed. An empty
	 * body, or one that is not a JSON object, yields null.
	 */
	private JSONObject reponse(final InputStream stream) {

        JSONObject response = null;
		final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		final StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		try {
			response = new JSONObject(sb.toString());
		} catch (final JSONException e) {
			Log.e(TAG, "Error response: " + sb.toString());
		}
        return response;
	}

	private JSONResponse process(final HttpResponse httpResponse) {
		JSONResponse response = null;
		final int responseCode = httpResponse.getStatusLine().getStatusCode();

		Log.d(TAG, "process; responseCode = " + responseCode);
		Log.d(TAG, "process; mRoot = " + mRoot);

		try {
			
			boolean error = false;
			JSONObject json;
			// Every branch reads the body, so an error status that comes with a JSON body still
			// carries it. error is true for every status except 200.
			switch (responseCode) {
				case HttpStatus.SC_OK:
					// Success
					error = false;
					json = reponse(httpResponse.getEntity().getContent());
					break;
				case HttpStatus.SC_BAD_REQUEST:
				case HttpStatus.SC_NOT_FOUND:
				case HttpStatus.SC_NOT_ACCEPTABLE:
				case HttpStatus.SC_CONFLICT:
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				case HttpStatus.SC_NO_CONTENT:				
				case HttpStatus.SC_REQUEST_TIMEOUT:
					// Various failures
					error = true;
					json = reponse(httpResponse.getEntity().getContent());
					break;
				default:
					json = reponse(httpResponse.getEntity().getContent());
					error = true;
					break;
			}			
			response = new JSONResponse(responseCode, json, error);
			
		} catch (final Exception e) {
			e.printStackTrace();
		}

        return response;

    }

	public JSONResponse get() {
		return get(mRoot);
	}

	/**
	 * Each call builds a new client and shuts its connection manager down after success or
	 * failure, so no client is reused. Returns null when the request throws.
	 */
	private JSONResponse get(final String uri) {

        final HttpClient client = getHttpClient();
		JSONResponse response = null;

        try {

			final HttpGet httpRequest = new HttpGet(uri);
			final HttpResponse httpResponse = client.execute(httpRequest);
			response = this.process(httpResponse);

		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		client.getConnectionManager().shutdown();

        return response;

    }

	public static HttpClient getHttpClient() {
		final DefaultHttpClient client;
		try{
			final HttpParams params = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			
			// Allows 5 s to connect and 30 s of socket inactivity before a read fails.
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			
			final SchemeRegistry registry = new SchemeRegistry();
			// Only the http scheme is registered, with default port 80.
			registry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			
			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						params, registry);
			
			client = new DefaultHttpClient(ccm, params);
			
			
		}catch(final Exception e){
			// If building the tuned client throws, a DefaultHttpClient with library defaults is
			// returned instead, without these timeouts.
			return new DefaultHttpClient();
		}
		return client;
	}	
}
