/*
 * Sends the app's HTTP requests and returns response bodies as strings or bytes, converting each
 * failure into one of the app's exceptions. doGet and doPost build a request carrying the session
 * cookie and an X-Client header from buildClientInfo, then pass it to execute, which routes
 * through a proxy when needed, decodes gzip, stores a returned session id and records stats with
 * ErrorLogger. doGetBytes repeats execute's flow inline for raw bytes, and postFile uploads a file
 * through the commons-httpclient 3 API. requestUrl and fetchUrl use HttpURLConnection instead, and
 * requestUrl keeps a static cookie string shared by all instances. Cancellation is a per-instance
 * flag that is checked between steps.
 */
package com.tallatix.android.common.task;

import com.RequestEncryption;
import com.tallatix.android.AppStatus;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.config.AppConfig;
import com.tallatix.android.common.exception.CancelledException;
import com.tallatix.android.common.exception.ClientException;
import com.tallatix.android.common.exception.NoNetworkException;
import com.tallatix.android.common.exception.ServiceException;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.TrustAllCertificates;
import com.tallatix.android.model.NetworkInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The only per-instance state is the cancelled flag, while lastResponseCode and cookies are static
 * and shared by every instance and thread.
 */
public class HttpRequester {

	//http数据返回编码
	public static final String DATA_ENCODING_HEADER="Data-Encoding";
	//http连接超时
	private static final int HTTP_TIMEOUT = 30 * 1000;
	
	/**
	 * These 15-second limits apply only to the HttpURLConnection paths, requestUrl and fetchUrl,
	 * while the HttpClient paths use HTTP_TIMEOUT.
	 */
	private static final int URL_CONNECT_TIMEOUT=15*1000;
	private static final int URL_READ_TIMEOUT=15*1000; //ms
	
	/**
	 * Overwritten by every requestUrl call that gets a status, so it reflects the most recent call
	 * from any instance.
	 */
	public static int lastResponseCode;//responseCode of last request by requestUrl
	
	static TrustManager[] trustManagers = new TrustAllCertificates[] { new TrustAllCertificates() };
	/**
	 * Only requestUrl reads and replaces this, while the HttpClient paths carry the session
	 * through the sessionid header instead.
	 */
	private static String cookies="";
	static HostnameVerifier hostnameVerifier=new HttpsHostnameVerifier();

	/**
	 * Nothing in this class resets the flag, so after cancel() every later call on this instance
	 * fails with CancelledException.
	 */
	private boolean cancelled = false;

	/**
	 * Does not interrupt I/O already in progress; the request stops at the next cancelled check.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * 构造请求头
	 * 
	 * @param postParams
	 * @return
	 */
	private Header[] buildHeaders(List<NameValuePair> postParams) {
		// The session id is read fresh on each call, so a sessionid captured from Set-Cookie by
		// execute is sent on the next request, and the params go into buildClientInfo so tdcn
		// covers them.
		return new Header[] { new BasicHeader("COOKIE", "sessionid=" + ApplicationData.instance.getUserHelper().getSessionId()), 
				new BasicHeader("X-Client", buildClientInfo(postParams)) 
		};
	}

	/**
	 * Passes null params, so tdcn is computed over an empty map, and if an exception occurs the
	 * map keeps whatever was already put, for example only Referer.
	 */
	public static Map<String, String> getRequestHeaders(String referer) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("Referer", referer);
			map.put("X-Client", buildClientInfo(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * sdk : 系统sdk 
	 * screenSize : 分辨率 
	 * type : 手机型号
	 * imei ：imei号码 
	 * imsi : iimsi号 
	 * android_id : android_id 
	 * version : 兔读版本
	 * @param postParams 
	 * @return
	 */
	public static String buildClientInfo(List<NameValuePair> postParams) {
		// Each value starts as an empty string, so a failed encoding or lookup leaves an empty
		// field in the header instead of null.
		String sdk = "";
		String screenSize = "";
		String type = "";
		String imei = "";
		String imsi = "";
		String android_id = "";
		String version = "";
		String mac = "";
		String rootPath = "";
		String rn = "";
		String ipAddress="";
		String tdcn="";
		String hotfix = "";
		String packageName = "";
		String productId = "2";
		
		//把post参数传递进来
		Map<String , String> params = new HashMap<String , String>();
		// Copies the params into a map for tdcn, so if a name appears twice, the later value wins.
		if(postParams != null){
			for(int i = 0 ; i < postParams.size() ; i++){
				params.put(postParams.get(i).getName(), postParams.get(i).getValue());
			}
		}

		
		// sdk
		try {
			// sdk, type, rn and rootPath are URL-encoded, which turns ';' and '=' into %3B and %3D
			// so they cannot break the key=value; layout, while imei, imsi, mac and version are
			// appended raw.
			sdk = URLEncoder.encode(String.valueOf(CommonUtil.getSdkVersion()), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 屏幕分辨率
		screenSize = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
		// 硬件型号
		try {
			type = URLEncoder.encode(CommonUtil.getDeviceModel(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// IMEI 
		imei = CommonUtil.getImei();
		// IMSI 
		imsi = CommonUtil.getImsi();
		// andriod ID
		android_id = CommonUtil.getAndroidId();
		// rn
		try {
			rn = URLEncoder.encode(CommonUtil.getRn(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 版本
		version = CommonUtil.getVersionName();
		// mac地址
		mac = CommonUtil.getMacAddress();
		try {
			rootPath = URLEncoder.encode(CommonUtil.getStoragePath(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//tdcn
		tdcn = RequestEncryption.getTdcn(params,AppUtils.getEncryptionKey(),rn,mac,version,rootPath,"",sdk,screenSize,type,imei,imsi);
		
		//热更新
		hotfix = CommonUtil.getString(R.string.hotfix);
		
		//ip缓存
		if(CommonUtil.isStorageAvailable()){
			// The whole cached file becomes the ip field, and a missing file, unavailable storage
			// or a read error leaves it empty.
			if(CacheUtil.fileExists(AppConstants.IP_FILE_PATH)){
				File infoFile = new File(AppConstants.IP_FILE_PATH);
				try {
					FileInputStream fis = new FileInputStream(infoFile);
					String temp = new String(CacheUtil.readBytes(fis));
					ipAddress = temp;
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}
		}
		
		//packageName
		packageName = CommonUtil.getPackageName();
		
		StringBuilder sb = new StringBuilder();
		// Every pair ends with ';', giving for example
		// "sdk=19;screenSize=720*1280;...;productLine=2;", where screenSize is width*height.
		sb.append("sdk=" + sdk).append(";screenSize=" + screenSize).append(";type=" + type)
				.append(";imei=" + imei).append(";imsi=" + imsi).append(";android_id=" + android_id)
				.append(";version=" + version).append(";mac=" + mac)
				.append(";rootPath=" + rootPath).append(";rn=" + rn)
				.append(";tdcn=" + tdcn)
				.append(";hotfix="+hotfix)
				.append(";ip="+ipAddress)
				.append(";package_name="+packageName)
				.append(";productLine="+productId).append(";");
		return sb.toString();
	}

	/**
	 * get 请求
	 * 
	 * @param url
	 * @param postParams
	 * @return
	 * @throws NoNetworkException
	 * @throws ServiceException
	 * @throws ClientException
	 * @throws CancelledException 
	 */
	public String doGet(final String url, List<NameValuePair> postParams) throws NoNetworkException, ClientException, ServiceException,
			CancelledException {
		String tempUrl = url;
		if (postParams != null && postParams.size() > 0) {
			tempUrl = tempUrl + "?" + URLEncodedUtils.format(postParams, "UTF-8");
		}

		HttpGet httpGet = new HttpGet(tempUrl);
		httpGet.setHeaders(buildHeaders(postParams));
		return execute(tempUrl, httpGet);
	}

	/**
	 * post 请求
	 * 
	 * @param url
	 * @param postParams
	 * @return
	 * @throws NoNetworkException
	 * @throws ServiceException
	 * @throws ClientException
	 * @throws CancelledException 
	 */
	public String doPost(final String url, List<NameValuePair> postParams) throws ClientException, NoNetworkException, ServiceException,
			CancelledException {
		// UrlEncodedFormEntity holds its content in memory, so reading it back for the log leaves
		// the body intact for sending.
		HttpPost httpPost = new HttpPost(url);
		// With null params the POST has no body but still gets both headers.
		if (postParams != null) {
			try {
				// 设置参数
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
				try {
					CommonUtil.log("post : " + EntityUtils.toString(httpPost.getEntity())); 
				} catch (ParseException e) {
					e.printStackTrace(); 
				} catch (IOException e) {
					e.printStackTrace(); 
				} 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		httpPost.setHeaders(buildHeaders(postParams));
		return execute(url, httpPost);
	}


	/**
	 * 执行请求操作
	 * 
	 * @param url
	 * @param request
	 * @return
	 * @throws NoNetworkException
	 * @throws ServiceException
	 * @throws ClientException
	 * @throws CancelledException 
	 */

	private String execute(final String url, final HttpUriRequest request) throws ClientException, NoNetworkException,
			ServiceException, CancelledException {
		// While requests are blocked, this returns null with no exception and no stats record, so
		// callers must handle a null result.
		if(AppStatus.isRequestBlocked()){
			return null;
		}
		//统计        
		CommonUtil.log("请求url"+url);
		// These are declared before the try so the finally block can log them even on early
		// failure, and statCode is later replaced by the real status or a failure code.
		String proxyName = "";
		int statDataSize = 0;
		long startTime = CommonUtil.getCurrentTime();
		String statCode = "200";
		
		HttpClient client = null;
		try {
			if (cancelled) {
				throw new CancelledException();
			}
			//使用TCP三次握手建立连接的超时，是指和远端主机建立TCP连接的超时
			//读取数据超时：就是说，客户端和服务器通信建立连接以后...当客户端向服务 器端发出读取数据请求以后...如果这时数据没有返回或者没有返回全，客户端将等待。
			//超时的单位: millisecond：毫秒
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			client = new DefaultHttpClient(params);
			HttpResponse httpResponse = null;
			NetworkInfo netinfo = CommonUtil.getNetworkInfo();
			String proxy = netinfo.getProxyName();
			proxyName = proxy;
			if (netinfo.isConnectToNetwork()) {
				if(netinfo.isProxy()){
					HttpHost proxyHost = new HttpHost(netinfo.getProxyHost(), netinfo.getProxyPort(), "http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
					String url2NetOnly = request.getURI().toURL().toString().replace("http://", "");
					String host = url2NetOnly.substring(0, url2NetOnly.indexOf("/"));
					HttpHost target = new HttpHost(host, 80, "http");
					if (cancelled) {
						throw new CancelledException();
					}
					httpResponse = client.execute(target, request);
					//防止wap返回给我们的wml页面
					if(httpResponse.getEntity().getContentType().getValue().startsWith("text/vnd.wap.wml")){
						client.getConnectionManager().shutdown();
						client = new DefaultHttpClient(params);
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
						httpResponse = client.execute(target, request);
					}
				}else{
					if (cancelled) {
						throw new CancelledException();
					}
					httpResponse = client.execute(request);
				}

				if (cancelled) {
					throw new CancelledException();
				}

				// Only 200 counts as success; any other status, including other 2xx codes, throws
				// ClientException carrying that code, which also stays in statCode for the log.
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				statCode = String.valueOf(statusCode);
				
				if (statusCode == HttpStatus.SC_OK) {
					InputStream input = httpResponse.getEntity().getContent();
					Header contentEncoding = httpResponse.getEntity().getContentEncoding();
					// Content-Encoding gzip adds one decoding layer and every Data-Encoding header
					// containing gzip adds another, so both together mean the body is unzipped
					// twice.
					if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) {
						input = new GZIPInputStream(input);
					}
					Header[] header=httpResponse.getHeaders(HttpRequester.DATA_ENCODING_HEADER);
					for(int j=0;j<header.length;j++ ){
						if(header[j]!=null && header[j].getValue().toLowerCase().indexOf("gzip")!=-1){
							input=new GZIPInputStream(input);
						}
					}
					//登录信息保存
					Header[] headers = httpResponse.getHeaders("Set-Cookie");
					// Set-Cookie headers are parsed as if they came from the cookie host on port
					// 80 with path "/", only a non-empty sessionid is stored, and a malformed
					// cookie throws, which ends up as a 603 ClientException.
					CookieSpecBase s = new BrowserCompatSpec(); 
					CookieOrigin o = new CookieOrigin(CommonUtil.getCookieHost(), 80, "/", false);  
					for (Header header2 : headers) {
						List<Cookie> parse = s.parse(header2, o);// 表示服务器往手机端发送的cookie信息
						for (Cookie cookie : parse) {
							if (cookie.getName().equals("sessionid")) {
								if(cookie.getValue() != null && cookie.getValue() != ""){
									ApplicationData.instance.getUserHelper().setSessionId(cookie.getValue().toString());
								}
							}
						}
					}

					if (cancelled) {
						throw new CancelledException();
					}
					// The whole decoded body is read into memory before the next cancel check, and
					// statDataSize records its decoded length, not the bytes sent over the wire.
					byte[] resultBytes = CacheUtil.readBytes(input);
					input.close();
					statDataSize = resultBytes.length;
					if (cancelled) {
						throw new CancelledException();
					}
					String temp = new String(resultBytes, "UTF-8");
					CommonUtil.log("url:"+url+"返回信息"+temp);
					return temp;
				} else {
					throw new ClientException(statCode);
				}
			} else {
				throw new NoNetworkException();
			}
		} catch (CancelledException e) {
			statCode = "600";
			throw new CancelledException();
		} catch (NoNetworkException e) {
			statCode = "601";
			throw new NoNetworkException();
		} catch (SocketTimeoutException e) {
			statCode = "602";
			throw new ServiceException();
		} catch (ClientException e) {
			throw e;
		} catch (Exception e) {
			statCode = "603";
			throw new ClientException();
		}finally{
			// This also runs after a successful return, so every call except a blocked one logs
			// one record with its status, size and elapsed time.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			
			long duration = CommonUtil.getCurrentTime() - startTime;
			
			//错误日志
			ErrorLogger.INSTANCE.record(url, statCode,  proxyName, statDataSize, duration, false);
		}
	}
	/**
	 * get bytes
	 * @param url
	 * @param postParams
	 * @return
	 * @throws ClientException
	 * @throws NoNetworkException
	 * @throws ServiceException
	 * @throws CancelledException
	 */
	public byte[] doGetBytes(final String url, List<NameValuePair> postParams) throws ClientException, NoNetworkException,
			ServiceException, CancelledException {
		String tempUrl="";
		// Unlike doGet, a non-null but empty list still appends "?", giving "url?".
		if (postParams != null) {
			tempUrl = url + "?" + URLEncodedUtils.format(postParams, "UTF-8");
		}else{
			tempUrl=url;
		}
		HttpUriRequest request = new HttpGet(tempUrl);
		request.setHeaders(buildHeaders(postParams));
		//统计
        String statCode = "200";
		String proxyName = "";
		int statDataSize = 0;
		long startTime = CommonUtil.getCurrentTime();

		HttpClient client = null;
		try {
			if (cancelled) {
				throw new CancelledException();
			}
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
			client = new DefaultHttpClient(params);
			HttpResponse httpResponse = null;
			NetworkInfo netinfo = CommonUtil.getNetworkInfo();
			String proxy = netinfo.getProxyName();
			proxyName = proxy;
			if (netinfo.isConnectToNetwork()) {
				if(netinfo.isProxy()){
					HttpHost proxyHost = new HttpHost(netinfo.getProxyHost(), netinfo.getProxyPort(), "http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
					String url2NetOnly = request.getURI().toURL().toString().replace("http://", "");
					String host = url2NetOnly.substring(0, url2NetOnly.indexOf("/"));
					HttpHost target = new HttpHost(host, 80, "http");
					if (cancelled) {
						throw new CancelledException();
					}
					httpResponse = client.execute(target, request);
					//防止wap返回给我们的wml页面
					if(httpResponse.getEntity().getContentType().getValue().startsWith("text/vnd.wap.wml")){
						// Uses the same single WML retry through a fresh client as execute.
						client.getConnectionManager().shutdown();
						client = new DefaultHttpClient(params);
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
						httpResponse = client.execute(target, request);
					}
				}else{
					if (cancelled) {
						throw new CancelledException();
					}
					httpResponse = client.execute(request);
				}

				if (cancelled) {
					throw new CancelledException();
				}

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				statCode = String.valueOf(statusCode);

				if (statusCode == HttpStatus.SC_OK) {
					InputStream input = httpResponse.getEntity().getContent();
					Header contentEncoding = httpResponse.getEntity().getContentEncoding();
					if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) {
						input = new GZIPInputStream(input);
					}
					Header[] header=httpResponse.getHeaders(HttpRequester.DATA_ENCODING_HEADER);
					for(int j=0;j<header.length;j++ ){
						if(header[j]!=null && header[j].getValue().toLowerCase().indexOf("gzip")!=-1){
							input=new GZIPInputStream(input);
						}
					}

					if (cancelled) {
						throw new CancelledException();
					}
					byte[] resultBytes = CacheUtil.readBytes(input);
					input.close();
					statDataSize = resultBytes.length;

					if (cancelled) {
						throw new CancelledException();
					}
					return resultBytes;
				} else {
					throw new ClientException(statCode);
				}
			} else {
				throw new NoNetworkException();
			}
		} catch (CancelledException e) {
			statCode = "600";
			throw new CancelledException();
		} catch (NoNetworkException e) {
			statCode = "601";
			throw new NoNetworkException();
		} catch (SocketTimeoutException e) {
			statCode = "602";
			throw new ServiceException();
		} catch (ClientException e) {
			throw e;
		} catch (Exception e) {
			statCode = "603";
			throw new ClientException();
		}finally{
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			long duration = CommonUtil.getCurrentTime() - startTime;
			//统计
            ErrorLogger.INSTANCE.record(tempUrl, statCode,proxyName, statDataSize, duration, false);
		}
	}

	/**
	 * post file
	 * 
	 * @param url
	 * @param pathToFile
	 * @return
	 * @throws NoNetworkException
	 * @throws ServiceException
	 * @throws ClientException
	 * @throws CancelledException
	 */

	public String postFile(String url, String pathToFile) throws ClientException, NoNetworkException, ServiceException,
			CancelledException {
		// Checked before any setup, so a cancelled instance never opens a connection here.
		if (cancelled) {
			throw new CancelledException();
		}

		PostMethod filePost = null;
		try {
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			HttpConnectionManagerParams htcp = client.getHttpConnectionManager().getParams();
			htcp.setConnectionTimeout(HTTP_TIMEOUT);
			htcp.setSoTimeout(HTTP_TIMEOUT);
			NetworkInfo netinfo = CommonUtil.getNetworkInfo();
			if (netinfo.isConnectToNetwork()) {
				// Through a proxy, the host configuration is built from the URL and then the proxy
				// is added, and without one the absolute URL in PostMethod picks the host.
				if (netinfo.isProxy()) {
					HostConfiguration hc = new HostConfiguration();
					hc.setHost(new URI(url, true));
					client.setHostConfiguration(hc);
					client.getHostConfiguration().setProxy(netinfo.getProxyHost(), netinfo.getProxyPort());
				}

				File targetFile = new File(pathToFile);
				// Sends one multipart part named after the file, and a missing file makes FilePart
				// throw, which surfaces as ClientException.
				Part[] parts = { new FilePart(targetFile.getName(), targetFile) };
				filePost = new PostMethod(url);
				filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
				// Sends the same session and X-Client headers as the other paths, with tdcn
				// computed over empty params.
				Header[] headers = buildHeaders(null);
				for (int i = 0; i < headers.length; i++) {
					filePost.setRequestHeader(headers[i].getName(), headers[i].getValue());
				}

				if (cancelled) {
					throw new CancelledException();
				}
				client.executeMethod(filePost);
				if (cancelled) {
					throw new CancelledException();
				}
				int statusCode = filePost.getStatusCode();
				if (statusCode == org.apache.commons.httpclient.HttpStatus.SC_OK) {
					InputStream input = filePost.getResponseBodyAsStream();
					org.apache.commons.httpclient.Header[] header = filePost.getResponseHeaders();
					// Any response header whose value contains lowercase "gzip", whatever its
					// name, adds a decoding layer, and unlike execute this match is
					// case-sensitive.
					for (int i = 0; i < header.length; i++) {
						if (header[i].getValue().indexOf("gzip") != -1) {
							input = new GZIPInputStream(input);
						}
					}
					byte[] resultBytes = CacheUtil.readBytes(input);
					input.close();
					if (cancelled) {
						throw new CancelledException();
					}
					String temp = new String(resultBytes, "UTF-8");
					return temp;
				} else {
					throw new ClientException(statusCode + "");
				}
			} else {
				throw new NoNetworkException();
			}
		} catch (CancelledException e) {
			// No stats are recorded for uploads, and a status ClientException is rebuilt with the
			// same message.
			throw new CancelledException();
		} catch (NoNetworkException e) {
			throw new NoNetworkException();
		} catch (SocketTimeoutException e) {
			throw new ServiceException();
		} catch (ClientException e) {
			throw new ClientException(e.getMessage());
		} catch (Exception e) {
			throw new ClientException();
		} finally {
			// Releases the connection whether the call succeeds or fails.
			if (filePost != null) {
				filePost.releaseConnection();
			}
		}
	}

	/**
	 * 请求一个网页,获取返回的字符串。
	 * @param thisUrl
	 * @param message
	 * @return
	 */
	public String requestUrl(String thisUrl, String message) {
		HttpURLConnection urlCon = null;
		URL url_con = null;
		BufferedReader br = null;
		String line = null;
		String fileString = null;
		try{
			url_con = new URL(thisUrl);
			if (url_con.getProtocol().toLowerCase()
					.equals("https")) {
				urlCon= (HttpsURLConnection) url_con.openConnection();
			} else {
				urlCon= (HttpURLConnection) url_con.openConnection();
			}
			urlCon.setConnectTimeout(URL_CONNECT_TIMEOUT);
			urlCon.setReadTimeout(URL_READ_TIMEOUT);
			// A null message means GET, and otherwise the message is written as the POST body.
			if(message==null){
				urlCon.setRequestMethod("GET");
				urlCon.setDoInput(true);
				// GET sends the Cookie header even when the stored string is empty, while POST
				// sends it only when it is non-blank.
				if(cookies != null){
					urlCon.setRequestProperty("Cookie", cookies);
				}
			}else{
				urlCon.setRequestMethod("POST");
				urlCon.setDoInput(true);
				urlCon.setDoOutput(true); 
				if(cookies!=null && cookies.trim().length()>0){
					urlCon.setRequestProperty("Cookie", cookies);
				}
				DataOutputStream dos=new DataOutputStream(urlCon.getOutputStream());
				// writeBytes keeps only the low byte of each char, so the message must be ASCII,
				// such as an already URL-encoded form string.
				dos.writeBytes(message);
				dos.flush();
				dos.close();
			}
			
			// Reading the response code sends the request and waits for the status line, bounded
			// by the read timeout.
			lastResponseCode=urlCon.getResponseCode();
         
			if(lastResponseCode==HttpURLConnection.HTTP_OK){
				String newCookies="";
				// Header keys are scanned from index 1 until the first null key, and each
				// Set-Cookie is cut to its name=value part, so "a=1; Path=/" and "b=2" give
				// "a=1;b=2;", while a response with no Set-Cookie keeps the previous cookies.
				for (int i = 1;; i++) {  
				    String header = urlCon.getHeaderFieldKey(i);  
				    if (header == null){ 
				        break;
				    }
				  //多个cookie用“;”分割
					if(header.equalsIgnoreCase("set-cookie")){
						String tempCk = urlCon.getHeaderField(i);
						int end = tempCk.indexOf(";");
						if (end >= 0) {
							tempCk=tempCk.substring(0, end);
						}
						newCookies+=tempCk+";";
						cookies=newCookies;
					}
				} 
				
				br=new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
			}else{
				// Error statuses still return the error body, but a null error stream throws, so
				// the method returns null.
				br=new BufferedReader(new InputStreamReader(urlCon.getErrorStream()));
			}
			// Any failure up to and including the first line returns null, and nothing read before
			// it is kept.
			line = br.readLine();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		// 读取出错时返回已读取的内容
		try {
			// Lines are joined with no separator, so "a" and "b" become "ab", and an empty body
			// returns null.
			for (; line != null; line = br.readLine()) {
				if (fileString != null) {
					line = fileString + line;
				}
				fileString = line;
			}
			br.close();
			urlCon.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileString;
	}
	
	/**
	 * 下载一个连接的内容，返回内容的字符串。
	 * @param thisUrl
	 * @return
	 */
	public String fetchUrl(String thisUrl){
		// A plain GET with no cookies, no body, and no update to lastResponseCode.
		HttpURLConnection urlCon = null;
		URL url_con = null;
		BufferedReader br=null;
		String line = null;
		String fileString = null;
		try{
			url_con = new URL(thisUrl);
			if (url_con.getProtocol().toLowerCase()
					.equals("https")) {
				urlCon= (HttpsURLConnection) url_con.openConnection();
				
			} else {
				urlCon= (HttpURLConnection) url_con.openConnection();
			}
			urlCon.setConnectTimeout(URL_CONNECT_TIMEOUT);
			urlCon.setReadTimeout(URL_READ_TIMEOUT);
			urlCon.setRequestMethod("GET");
			urlCon.setDoInput(true);
			if(urlCon.getResponseCode()==HttpURLConnection.HTTP_OK){
				br=new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
			}else{
				br=new BufferedReader(new InputStreamReader(urlCon.getErrorStream()));
			}
			line = br.readLine();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		// 读取出错时返回已读取的内容
		try {
			// Joins the lines the same way as requestUrl, without separators.
			for (; line != null; line = br.readLine()) {
				if (fileString != null) {
					line = fileString + line;
				}
				fileString = line;
			}
			br.close();
			urlCon.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileString;
	}
	
}
