/*
 * Sends the app's HTTP requests and returns either the server's status code or an R.string error
 * id, so callers tell the two apart by value. The POST and GET methods each build a fresh Apache
 * HttpClient per call, with 60-second timeouts, redirects and the system default proxy. They ask
 * for gzip, unpack a gzipped reply and copy the body text into a caller-supplied StringBuffer that
 * is cleared first. POSTs also put a device id into the JSON body and append a query string of
 * device, code, channel and version values. downloadFile streams a URL into a file through
 * HttpURLConnection, using a proxy only on a WAP cellular network.
 */
package dino.EasyPay.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import dino.EasyPay.Common.CommonFun;
import dino.EasyPay.Common.CryptoUtil;
import dino.EasyPay.R;
import dino.EasyPay.config.GlobalState;
import dino.EasyPay.support.LastError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	public static final int STATUS_OK = 0;
	
	/**
	 * Used for both the connect timeout and the read timeout in every request method, in
	 * milliseconds (60 seconds).
	 */
	private static final int TIMEOUT_MS = 60000;
	private static final String GZIP_ENCODING = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_COOKIE = "Cookie";
	
	/**
	 * Builds the query string appended to POST URLs; it starts with '?', so a URL that already has
	 * a query would get a second '?'. v1 is the app code encrypted, v2 is the plain code, and v3
	 * follows the note below.
	 */
	private String buildCommonParams()
	{
	    String params = "?";
		params += "devid="+dino.EasyPay.AppInfo.getInstance().getDeviceId();

	    // Each value starts as a random UUID, and the empty catch blocks keep it when encryption
	    // throws, so v1 or v3 then carries a random value rather than stopping the request.
	    String originalValue = UUID.randomUUID().toString();
	    String checkValue = UUID.randomUUID().toString();
		try
		{
		   originalValue = CryptoUtil.encrypt(dino.EasyPay.AppInfo.getInstance().getCode(), "<encryption-key>");
		}
		catch(Exception e)
		{}
        params += "&v1="+originalValue;
        
        params += "&v2="+dino.EasyPay.AppInfo.getInstance().getCode();
        
		// v3 is the encrypted v1 value
		try
		{
		   checkValue = CryptoUtil.encrypt(originalValue, "<encryption-key>");
		}
		catch(Exception e)
		{}
        params += "&v3="+checkValue;
		
		params += "&devfrom="+"1";
		params += "&channel="+dino.EasyPay.AppInfo.getInstance().getChannel();
		// The version param is taken from GlobalState.versionName as it is at call time.
		params += "&version="+GlobalState.versionName;
		
		return params;
	}

	/**
	 * Returns the HTTP status code of any completed exchange (e.g. 200 or 500 alike) or an
	 * R.string error id when an exception ends the call; a non-empty cookie is sent as the
	 * PHPSESSID value.
	 */
	public int postJsonWithCookie(String strUrl, String lastCookie, JSONObject json, StringBuffer received){
		// Stays err_unknow until a status line is read; a generic exception thrown later, e.g.
		// while reading the body, leaves the HTTP status in place and appends its text to
		// received.
		int httpStatus = R.string.err_unknow;
		InputStream inputStream = null;
		String debugStr = "";
		// Cleared up front so the buffer holds only this call's reply or error text.
		received.delete(0, received.length());
		try {
			// Adds devid to the caller's own JSON object before toString, so the id is part of the
			// sent, and usually encrypted, body.
			addDeviceId(json);

			String jsonStr = json.toString();
			// Captured before the common params are appended, so the debug log shows the URL
			// without them.
			debugStr = "url=" + strUrl + ",json=" + jsonStr;

			strUrl += buildCommonParams();
			// set various timeout
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
			HttpClientParams.setRedirecting(httpParams, true); // set redirect
			
			HttpClient client = new DefaultHttpClient(httpParams);
			applyProxy(client);

			HttpPost request = new HttpPost(strUrl);
			request.addHeader(HEADER_ACCEPT_ENCODING, GZIP_ENCODING);
			if (lastCookie != null && !lastCookie.equals("")) {
				request.addHeader(HEADER_COOKIE, "PHPSESSID=" + lastCookie + ";");
			}
			if (json != null) {
				// URLs containing registPhoto send the JSON as plain text; all others send the
				// encrypted string, still labelled application/json.
				if (strUrl.indexOf("registPhoto") < 0) {
					String encryptData=CryptoUtil.encrypt(jsonStr, "<encryption-key>");
					jsonStr = encryptData;
				}

				StringEntity data = new StringEntity(jsonStr, "UTF-8");

				data.setContentType(new BasicHeader("Content-Type","application/json"));

				data.setContentEncoding(new BasicHeader("Content-Encoding","UTF-8"));

				request.setEntity(data);
			}

			HttpResponse response= client.execute(request);
			httpStatus = response.getStatusLine().getStatusCode();
			inputStream = response.getEntity().getContent();
            // The response is unzipped only when the server reports gzip; any other encoding is
            // read as is.
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP_ENCODING)){
                    inputStream = new GZIPInputStream(inputStream);
            }

			// readLine drops line breaks, so a multi-line reply arrives joined into one line.
			BufferedReader rd = new BufferedReader( new InputStreamReader(inputStream));

			String tmp;
			while ((tmp = rd.readLine()) != null) {
				received.append(tmp);
			}
			// Replies longer than 30 characters are left out of the debug log; shorter ones are
			// logged in full.
			if (received.length() > 30) {
				debugStr += ",code=" + httpStatus;
			} else {
				debugStr += ",code=" + httpStatus + ",received="
						+ received.toString();
			}
		} catch (SocketTimeoutException e) {
			httpStatus = R.string.err_socket_timeout;
			LastError.setError(e, httpStatus);
		} catch (SocketException e) {
			httpStatus = R.string.err_socket;
			LastError.setError(e, httpStatus);
		} catch (ConnectTimeoutException e) {
			httpStatus = R.string.err_connection_timeout;
			LastError.setError(e, httpStatus);
		} catch (UnknownHostException e) {
			httpStatus = R.string.err_unknowhost;
			LastError.setError(e, httpStatus);
		} catch (JSONException e) {
			httpStatus = R.string.err_json;
		} catch (Exception e) {
			received.append(e.toString());
			LastError.setError(e, httpStatus);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					CommonFun.logDebug(e.toString());
				}
			}
			CommonFun.logDebug(debugStr);
		}
		return httpStatus;
	}

	/**
	 * Same as postJsonWithCookie with no session cookie.
	 */
	public int postJson(String strUrl, JSONObject json, StringBuffer received)
	{
		return postJsonWithCookie( strUrl, null, json, received);
	}
	
	public int get(String strUrl, StringBuffer result) {
		return getWithCookie(strUrl, null, result);
	}

	/**
	 * Unlike the POST path, the URL is used as given, with no common params, device id or
	 * encryption. Each line gets the platform line separator appended, so the result ends with
	 * one. Failures are only logged, not recorded in LastError.
	 */
	public int getWithCookie(String url, String lastCookie, StringBuffer result) {
		int code = R.string.err_unknow;
		InputStream inputStream = null;
		result.delete(0, result.length());
		try {

			// set various timeout
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
			HttpClientParams.setRedirecting(httpParams, true); // set redirect
			// support
			// init client
			HttpClient client = new DefaultHttpClient(httpParams);
			applyProxy(client); // apply proxy
			HttpGet req = new HttpGet();
			// A malformed URL throws here and falls to the generic catch: code stays err_unknow
			// and the exception text lands in result.
			req.setURI(new URI(url));
			req.addHeader(HEADER_ACCEPT_ENCODING, GZIP_ENCODING);
			if (lastCookie != null && !lastCookie.equals("")) {
				req.addHeader(HEADER_COOKIE, "PHPSESSID=" + lastCookie + ";");
			}

			HttpResponse rsp = client.execute(req);
			code = rsp.getStatusLine().getStatusCode();

			inputStream = rsp.getEntity().getContent();
            Header contentEncoding = rsp.getFirstHeader("Content-Encoding");
            if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP_ENCODING)){
                    inputStream = new GZIPInputStream(inputStream);
            }

			BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
			String temp;
			String lineSeparator = System.getProperty("line.separator");
			while ((temp = rd.readLine()) != null) {
				result.append(temp + lineSeparator);
			}
		} catch (SocketTimeoutException e) {
			CommonFun.logDebug(e.toString());
			code = R.string.err_socket_timeout;
		} catch (SocketException e) {
			CommonFun.logDebug(e.toString());
			code = R.string.err_socket;
		} catch (ConnectTimeoutException e) {
			CommonFun.logDebug(e.toString());
			code = R.string.err_connection_timeout;
		} catch (UnknownHostException e) {
			CommonFun.logDebug(e.toString());
			code = R.string.err_unknowhost;
		} catch (Exception e) {
			CommonFun.logDebug(e.toString());
			result.append(e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					CommonFun.logDebug(e.toString());
				}
			}
		}
		return code;
	}

	/**
	 * Routes through the system default proxy whenever a host is set, whatever the network type,
	 * unlike getProxy, which uses it only on a WAP cellular network.
	 */
	private void applyProxy(HttpClient client) {
		if (Proxy.getDefaultHost() != null) {
			HttpHost proxySpec = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			if (proxySpec != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxySpec);
			}
		}
	}
	
	/**
	 * Returns true once the whole body is written to filename and false on any exception, after
	 * deleting whatever file was created.
	 */
	public boolean   downloadFile(Context context, String url, String filename)
	{
		FileOutputStream fileOutputStream = null;
		File savedFile = new File(filename);
		HttpURLConnection  connection = null;
		InputStream  inputStream = null;
		try{
			byte [] buffer = new byte[1024*4];   //一次读4k
			int len;
			
			
			// The output file is opened before connecting, so a failed connection leaves an empty
			// file until the catch block removes it.
			fileOutputStream = new FileOutputStream(savedFile);
			URL u = new URL(url);
			
			java.net.Proxy  proxy = getProxy(context);
			if(proxy != null){
				connection = (HttpURLConnection) u.openConnection(proxy);
			}else{
				connection = (HttpURLConnection) u.openConnection();
			}
			
			connection.setRequestMethod("GET");
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setConnectTimeout(TIMEOUT_MS);  //设置连接超时时间
			connection.connect();
			inputStream = connection.getInputStream();
			
			if(inputStream==null)
			   throw new RuntimeException("stream is null");
		
			savedFile.createNewFile();
			while( (len = inputStream.read(buffer)) != -1){
				fileOutputStream.write(buffer,0,len);
			}
		}catch (Exception e) {
			Log.e("debug", "HttpTool" + e.toString());
			if(savedFile.exists())
				savedFile.delete();
			return false;
		} finally{
			if (null != connection) {
				connection.disconnect();
			}
			try {
				if (inputStream != null)
					inputStream.close();
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch(Exception e){
				Log.e("debug", "HttpTool" +e.toString() );
			}
		}
		return  true;
	}
	
	/**
	 * Builds an HTTP proxy from the system default host and port only when isWapNetwork is true;
	 * otherwise returns null and the caller connects directly.
	 */
	public static java.net.Proxy getProxy(Context context) {
		java.net.Proxy proxy = null;
		if (isWapNetwork(context)) {
			Log.v("debug", Proxy.getDefaultHost());
			Log.v("debug", Integer.toString(Proxy.getDefaultPort()));
			proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
				Proxy.getDefaultHost(), Proxy.getDefaultPort()));
		}
		return proxy;
	}
	
	/**
	 * True only for an active MOBILE network whose extra info contains "wap" in any case and only
	 * when the default proxy host is non-empty; e.g. extra info "MyWAP" passes while "internet"
	 * fails.
	 */
	private static  boolean isWapNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connManager == null) {
			return false; // no connection manager
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			return false; // no default connection to use
		}
		if (!info.getTypeName().equalsIgnoreCase("MOBILE")) {
			return false; // not cellular
		}
		String mAPN = info.getExtraInfo();
		if (mAPN == null || !mAPN.toLowerCase().contains("wap")) {
			return false;
		}
		String proxy = Proxy.getDefaultHost();
		if (proxy == null || proxy.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Overwrites any existing devid key; a JSONException thrown here becomes err_json in
	 * postJsonWithCookie.
	 */
	private void addDeviceId(JSONObject json) throws JSONException {
		json.put("devid", dino.EasyPay.AppInfo.getInstance().getDeviceId());
	}


}
