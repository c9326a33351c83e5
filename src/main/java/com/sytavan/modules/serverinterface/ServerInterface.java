package com.sytavan.modules.serverinterface;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.sytavan.modules.utils.Settings;
import com.sytavan.modules.utils.ValUtils;
import com.sytavan.modules.widget._Application;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * Generic server interface class.
 * 
 * The Interface provides a very simple way to exchange JSON data with a web server using HTTP GET and POST requests. 
 * Simply pass the target url and the callback interface in the send / post calls of the interface and get the data translated to
 * mapped objects in the callback once they are ready.
 * 
 * @param <E> type of the parsed result
 */
abstract public class ServerInterface <E> implements JsonParser.JsonParserUser {
	public static final String SERVERINTERFACE_BASIC_AUTH_ENABLE = "SERVERINTERFACE_BASIC_AUTH_ENABLE";
	public static final String SERVERINTERFACE_BASIC_AUTH_USERNAME = "SERVERINTERFACE_BASIC_AUTH_USERNAME";
	public static final String SERVERINTERFACE_BASIC_AUTH_PASSWORD = "SERVERINTERFACE_BASIC_AUTH_PASSWORD";
	
	
	/////////////////// Members //////////////////////////
	// function status codes: which where returned in getErrorCode. 
	public static final int SUCCESS = 1;
	public static final int ERROR_IO = -1;
	public static final int ERROR_JSON_PARSE = -2;
	public static final int ERROR_LOADDATA = -6;
	
	public static final int ERROR_CUSTOM = -3;
	public static final int ERROR_NOCONN = -4;
	public static final int ERROR_HTTP = -5;
	public static final int ERROR_JSON_NO_OBJECT = -7;
	public static final int ERROR_JSON_NO_ARRAY = -8;
	public static final int ERROR_RESPONSENULL = -9;
	public static final int ERROR_UNKNOWN = -10;
	
	static final String TAG = ServerInterface.class.getSimpleName();
	protected String base_url;
	private ServerInterfaceSupport sis;
	protected int errorCode;
	protected String errorDescription;
	/**
	 * Each running task is mapped to a weak reference to its user. A user that has been garbage
	 * collected gets no callback, and the request still completes.
	 */
	private HashMap<ServerConnection, WeakReference<ServerInterfaceUser<E>>> connections;
	private UsernamePasswordCredentials httpAuth;
	
	////////////////// PUBLIC METHODS ///////////////////
	public ServerInterface(ServerInterfaceSupport sis) {
		this.sis = sis;
		this.base_url = sis.getBaseUrl();
		
		connections = new HashMap<ServerConnection, WeakReference<ServerInterfaceUser<E>>>(4);
		
		
		// Basic auth is on only when the setting is exactly "true"; a missing key falls back to ""
		// and means no auth. Once it is enabled, username and password must both be set, because
		// getString throws on a missing key.
		if( Settings.get(SERVERINTERFACE_BASIC_AUTH_ENABLE, "").equals("true")) {
			httpAuth = new UsernamePasswordCredentials(Settings.getString(SERVERINTERFACE_BASIC_AUTH_USERNAME),
					Settings.getString(SERVERINTERFACE_BASIC_AUTH_PASSWORD));
		}
	}
	
	
	
	/**
	 * 
	 * getErrorCode
	 * returns the error code. Can be used to determine success of parse process.
	 * > 0 = success
	 * < 0 = error
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	
	
	/**
	 * 
	 * getErrorDescription
	 * returnes the error string, if parsing / loading failed
	 * 
	 * @return error description
	 */
	public String getErrorDescription() {
		return errorDescription;
	}
	
	
	
	/**
	 * 
	 * send
	 * sends an asynchronous GET request to the server.
	 * 
	 * @param u            User object which implements ServerInterfaceUser<E>
	 * @param url          relative URL to base (inline parameters)
	 */
	protected void send(ServerInterfaceUser<E> u, String url) {
		execute(u, base_url, url, null);
	}
	
	
	
	/**
	 * send
	 * sends an asynchronous GET request to the server.
	 * 
	 * @param u            User object which implements ServerInterfaceUser<E>
	 * @param base_url     absolute URL (base and server part)
	 * @param url          relative URL to base (inline parameters)
	 */
	protected void send(ServerInterfaceUser<E> u, String base_url, String url) {
		execute(u, base_url, url, null);
	}
	
	
	
	/**
	 * 
	 * sendPost
	 * sends an asynchronous POST request to the server.
	 * 
	 * @param u            User object which implements ServerInterfaceUser<E>
	 * @param url          relative URL to base
	 * @param pairs        list of pairs (as single string) for the post request
	 */
	protected void sendPost(ServerInterfaceUser<E> u, String url, ArrayList<String> pairs) {
		execute(u, base_url, url, pairs);
	}
	
	
	
	/**
	 * 
	 * sendPost
	 * sends an asynchronous POST request to the server.
	 * 
	 * @param u            User object which implements ServerInterfaceUser<E>
	 * @param base_url     absolute URL (base and server part)
	 * @param url          relative URL to base (inline parameters)
	 * @param pairs        list of pairs (as single string) for the post request
	 */
	protected void sendPost(ServerInterfaceUser<E> u, String base_url, String url, ArrayList<String> pairs) {
		execute(u, base_url, url, pairs);
	}
	
	
	
	private void execute(ServerInterfaceUser<E> u, String base_url, String url, ArrayList<String> pairs) {
		ServerConnection connection = new ServerConnection();
		String final_url = base_url + url;
		Log.v(TAG, final_url);
		// errorCode and errorDescription are shared by every connection of this instance, so they
		// reflect whichever request last wrote them.
		errorCode = ERROR_RESPONSENULL;
		
		sis.showProgressBar();
		
		if (pairs != null) {
			// The URL goes at index 0 because doInBackground reads params[0] as the URL and the
			// rest as name/value pairs. A copy is sent, so the caller's list stays as it was.
			ArrayList<String> params = new ArrayList<String>(pairs);
			params.add(0, final_url);
			connection.execute(params.toArray(new String[params.size()]));

		}  else {
			connection.execute(final_url);
		}
		
		// AsyncTask must be started from the UI thread, and onPostExecute is posted to that
		// thread. So this registration is in place before onPostExecute looks it up.
		connections.put(connection, new WeakReference<ServerInterfaceUser<E>>(u));
	}
	
	
	
	// Progress Dialog 
	private ProgressDialog progressDialog;
	
	
	
	/**
	 * 
	 * Set a progress dialog which is updated and dismissed by the connections
	 * 
	 * @param progressDialog
	 */
	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}
	
	
	
	private class ServerConnection extends AsyncTask<String, Integer, E> {		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (progressDialog != null) {
				progressDialog.setProgress(0);
			}
		}
		
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			connections.remove(this);
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}



		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		
			if (progressDialog != null) {
				progressDialog.setProgress(values[0]);
			}
		}
		
		

		@Override
		protected void onPostExecute(E o) {
			// The progress bar and dialog are hidden even when the user is gone.
			WeakReference<ServerInterfaceUser<E>> u = connections.remove(this);
			ServerInterfaceUser<E> user = u.get();
			if( user != null ) {
				user.onTaskComplete(o);
			}
			
			sis.goneProgressBar();
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		
		
		@Override
		protected E doInBackground(String... params) {
			E resultE = null;
			HttpUriRequest post = null;
			String url = params[0];
			
			DefaultHttpClient httpclient = null;
			
			if( httpAuth == null ) {
				// No auth (standard case)
				httpclient = new DefaultHttpClient();
			} else {
				// Basic-Auth over http
				httpclient = new DefaultHttpClient(new BasicHttpParams());
				// The credentials are offered only to the host and port of this request, not to a
				// server it is redirected to.
				Uri target = Uri.parse(url);
				int port = target.getPort() != -1 ? target.getPort() : "https".equals(target.getScheme()) ? 443 : 80;
				httpclient.getCredentialsProvider().setCredentials(
				        new AuthScope(target.getHost(), port),
				        httpAuth);
			}
					
			try {
				if (params.length > 1) {
					post = new HttpPost(url);
					// Only complete name/value pairs after the url are used
					int params_count = (params.length - 1) / 2 * 2;
					ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>(params_count);
					for( int i = 1; i <= params_count; i += 2 ) {
						postParameters.add(new BasicNameValuePair(params[i], params[i+1]));
					}
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
					((HttpPost) post).setEntity(formEntity);
				} else {
					post = new HttpGet(url);
				}
								
				Log.v(TAG, post.getRequestLine().getMethod());
				Log.v(TAG, post.getRequestLine().getUri());
				Log.v(TAG, post.getRequestLine().getProtocolVersion().toString());
				
				// The request is built but not sent when haveInternet() returns NO_INTERNET; the
				// result stays null.
				if (sis.haveInternet() == _Application.NO_INTERNET) {
					// No connection to network
					errorCode = ERROR_NOCONN;
					Log.v(TAG, "No connection to network");
					errorDescription = "No connection to network";
				} else {
					HttpResponse response = httpclient.execute(post);
					// Checks the server response
					int statusCode = response.getStatusLine().getStatusCode();
					
					// Only exactly 200 counts as success; any other status, including other 2xx
					// codes, becomes ERROR_HTTP with a null result.
					if (statusCode != HttpStatus.SC_OK) {
						errorCode = ERROR_HTTP;
						Log.v(TAG, "Error " + statusCode + " while retrieving Data from " + url);
						errorDescription = "Error " + statusCode + " while retrieving Data from " + url;
					} else {
						HttpEntity entity = response.getEntity();
						String p_entity_string = ValUtils.convto(EntityUtils.toString(entity), "UTF-8");
						if (p_entity_string != null) {
							JsonParser<E> parser = new JsonParser<E>(ServerInterface.this);
							// Only a leading '[' selects array parsing; a body with leading
							// whitespace is parsed as an object.
							if (p_entity_string.startsWith("[")) {
								// return json array
								resultE = parser.parseArray(p_entity_string);
							} else {
								// return json object
								resultE = parser.parseObject(p_entity_string);
							}
						} else {
							resultE = null;
						}
					}
				}
			} catch (IOException e) {
				// Aborting releases the connection of the failed request. I/O failures report
				// ERROR_LOADDATA, not ERROR_IO.
				if (post != null) {
					post.abort();
				}
				
				errorCode = ERROR_LOADDATA;	
				Log.v(TAG, "I/O error while retrieving data from " + url + "\n" + e.getMessage());
				errorDescription = "I/O error while retrieving data from " + url;
				
				return resultE;
			} catch (Exception e) {
				// Any other exception, including parser runtime errors, yields ERROR_UNKNOWN and a
				// null result.
				errorCode = ERROR_UNKNOWN;
				errorDescription = "Unexpected Error: " + e.getMessage();
				Log.v(TAG, "Unexpected Error: " + e.getMessage() + "; " +  e.getClass().getSimpleName());
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			
			return resultE;
		}
	}
}
