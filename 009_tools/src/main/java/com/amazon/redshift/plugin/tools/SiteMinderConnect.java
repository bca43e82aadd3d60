/*
 * Fetches a page behind a single sign-on gateway and prints its HTML, as a standalone command-line
 * tool. getRawHTML drives the flow: it reads the first page, then buildLoginDetails and
 * addHiddenInput pull a target URL out of a hidden form field. openConnectionCheckRedirects
 * follows HTTP redirects to that URL by hand, and the same URL is then fetched again through an
 * Apache HttpClient that keeps cookies and follows redirects itself. Text read along the way goes
 * into one buffer, which becomes the returned page. connectToSiteMinder holds a separate
 * cookie-based login sequence that posts form data, extracts FORMCRED and SMSESSION cookies and
 * prepares a request to the gateway login URL.
 */
package com.amazon.redshift.plugin.tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;

public class SiteMinderConnect {

	private final   String username                 = "<username>";

	private final   String password            		= "<password>";

	/**
	 * Gateway login URL; connectToSiteMinder sends its final request here and also uses it as the
	 * Referer header.
	 */
	private final   String siteMinderLogin  		= "https://sso-gateway.example/affwebservices/public/saml2sso?SPID=https://signin.aws.amazon.com/saml";

	// 	Max number of redirects
	private final   int    max302                   = 10;

	/**
	 * Key in connectToSiteMinder's table for the post-login URL; whether this key is present there
	 * decides whether a gateway request is built at all.
	 */
	public static final  String URL              = "URL";

	/**
	 * Substring that marks the session cookie fragments kept after login; every matching part of a
	 * Set-Cookie value is joined with ';'.
	 */
	public static final  String TOKEN_KEY        = "SMSESSION";

	/**
	 * Marker searched for in a Set-Cookie value to decide that the login post succeeded.
	 */
	public static final String FORMCRED             = "FORMCRED";

	/**
	 * Key in connectToSiteMinder's table for the joined session cookie, later sent as the Cookie
	 * header to the gateway.
	 */
	public static final String TOKEN                = "TOKEN";

	public static final String SET_COOKIE			= "Set-Cookie";

	/**
	 * Prefix of the cookie part kept next to the FORMCRED part when the login cookie is trimmed.
	 */
	public static final String DOMAIN 				="domain";

	/**
	 * Takes the start URL from the first argument or falls back to the gateway URL, then prints
	 * what getRawHTML returns, which is null when any step throws.
	 */
	public static void main(String[] args) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		SiteMinderConnect siteMinder = new SiteMinderConnect();
		
		String index = args.length > 0 ? args[0] : "https://sso-gateway.example/affwebservices/public/saml2sso?SPID=https://signin.aws.amazon.com/saml";
		String rawHTML = siteMinder.getRawHTML(index);
		System.out.println(rawHTML);

	}

	/**
	 * Builds a TLS context with a fresh SecureRandom and no key or trust material of its own.
	 */
	private static SSLContext buildSSLContext() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
		return SSLContexts.custom()
																			.setSecureRandom(new SecureRandom())
																			.build();
	}

	private static SSLConnectionSocketFactory buildSSLConnectionSocketFactory(SSLContext sslcontext) {
		return new SSLConnectionSocketFactory(sslcontext);
	}

	/**
	 * The client shares the given cookie store, so cookies set by one response are sent on later
	 * requests, and LaxRedirectStrategy makes it follow redirects itself, POST included.
	 */
	private static CloseableHttpClient buildHttpClient(BasicCookieStore cookieStore, SSLConnectionSocketFactory sslsf) {
		return HttpClients.custom()
																			.setSSLSocketFactory(sslsf)
																			.setDefaultCookieStore(cookieStore)
																			.setRedirectStrategy(new LaxRedirectStrategy()) 
																			.build();
	}

	/**
	 * Returns the text of every response read, or null if any exception is thrown, since page is
	 * only set after all reads finish. Lines from the two login fetches are joined with newlines,
	 * while lines from the final read are joined with no separator.
	 */
	public String getRawHTML(String link) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		HttpURLConnection con			= null;
		HttpURLConnection conPostSM 		= null;
		InputStream stream 			= null;
		StringBuffer sb 				= new StringBuffer();
		String page 				= null;
		String loginDetails 		= null;

		// Each call builds its own TLS context, cookie store and client, so no cookies carry over
		// between calls.
		SSLContext	sslcontext					= buildSSLContext();
		BasicCookieStore	cookieStore				= new BasicCookieStore();
		SSLConnectionSocketFactory	sslsf			= buildSSLConnectionSocketFactory(sslcontext);
		CloseableHttpClient httpclient			= buildHttpClient(cookieStore, sslsf);

		try {

			System.out.println("link :::" + link);
			URL u = new URL(link);

			// openConnection sends nothing yet; buildLoginDetails triggers the request by reading
			// the input stream.
			con 			= (HttpURLConnection) u.openConnection();

			// isBehindSiteMinder returns true for any link, so the login branch is the one that
			// runs.
			if(isBehindSiteMinder(con.getURL().toString())){
				System.out.println("came here for login.");
				// loginDetails is the value of the first hidden input; if none was found it is
				// null, new URL throws, and the catch leaves page null.
				loginDetails = buildLoginDetails(con);
				System.out.println("\n");

				URL url = new URL(loginDetails);
				con = (HttpURLConnection) url.openConnection();
				InputStream targetStream = null;
				BufferedReader targetBr = null;

				// The returned connection has already received a non-redirect response code after
				// at most max302 hops.
				con = openConnectionCheckRedirects(con);

				// Kept in stream so the finally block closes it.
				stream = targetStream = con.getInputStream();

				targetBr = new BufferedReader(new InputStreamReader(targetStream));

				String inputLine;
				while ((inputLine = targetBr.readLine()) != null) {  
					sb.append(inputLine).append("\n");
				}

				System.out.println("Rediredted html :" + sb.toString() );

				// The same target URL is fetched a second time through the Apache client, which
				// records cookies in cookieStore.
				HttpGet httpGet = new HttpGet(loginDetails); 
				CloseableHttpResponse loginResponse = httpclient.execute(httpGet);

				String target =null;		

				HttpEntity loginResponseEntity = loginResponse.getEntity();
				InputStream is = loginResponseEntity.getContent();
				// This entity is decoded as ISO-8859-1, while the other readers use the platform
				// default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);

				String line = null;

				// Appends to the same buffer, so resString holds both the redirected page and this
				// response.
				while ((line = reader.readLine()) != null) {  
					sb.append(line + "\n"); 
				}

				String resString = sb.toString();
				System.out.println(resString);

				System.err.println("siteminder login required" + loginDetails);
			}else{
				stream = con.getInputStream();
			}

			// In the login branch stream is the one targetBr already read until readLine returned
			// null.
			String inputLine = "";
			BufferedReader brin = new BufferedReader(new InputStreamReader(stream));
			while ((inputLine = brin.readLine()) != null){
				sb.append(inputLine);
			}

			System.err.println("Check connection before returning page: " + con.getURL());

			page = sb.toString();

		} catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// Each cleanup step has its own try so a null or failing resource does not stop the
			// others; errors are ignored.
			try { 			
				stream.close();
			} catch(Exception io) {};
			try {
				con.disconnect();
			} catch(Exception e) {}
			try {
				conPostSM.disconnect();
			} catch(Exception e) {}
		}
		return page;
	}

	/**
	 * Posts loginDetails as the body to c, finds a Set-Cookie value containing FORMCRED, then
	 * requests the Location target with that cookie to collect SMSESSION cookies. Returns an
	 * unsent connection to siteMinderLogin carrying them, or null when no FORMCRED cookie arrived
	 * or an IOException occurred.
	 */
	private HttpURLConnection connectToSiteMinder(URLConnection c, String loginDetails) {

		HttpURLConnection http 				= null;
		boolean authenticated 				= false;
		String cookieTextSessionID 			= "";
		URL targetPostLogin 				= null;
		int redirects 						= 0;
		DataOutputStream out            	= null;
		// Holds the post-login URL under URL and the joined session cookie under TOKEN.
		Hashtable<String,String> h 		= new Hashtable<String,String>();

		try {

			// Redirects are turned off so the Set-Cookie and Location headers of the login
			// response itself can be read.
			if (c instanceof HttpURLConnection)
				((HttpURLConnection) c).setInstanceFollowRedirects(false);

			c.setDoInput(true);
			c.setDoOutput(true);
			out = new DataOutputStream(c.getOutputStream());
			System.err.println("[WRITE CONTENT] content: " + loginDetails);
			out.writeBytes(loginDetails);

			out.flush();

					// Get the headers
			Map<String, List<String>> map = c.getHeaderFields();

			//	Iterate over headers and try to get the important ones
			for(Map.Entry<String, List<String>> entry : map.entrySet()) {
				String key = entry.getKey();
				System.err.println("put KEY::: "+ key);
				List<String> l = entry.getValue();
				for(String val : l) {
					if(key != null) {
						// Once authenticated, later Set-Cookie values no longer replace the
						// captured cookie; for other headers the previous value is kept.
						if(!authenticated)
							cookieTextSessionID = (key.equalsIgnoreCase(SET_COOKIE)) ? val : cookieTextSessionID; 
					}

					System.out.println("cookieTextSessionID"+ cookieTextSessionID);

					// Trims the cookie to its FORMCRED and domain parts:
					// 'FORMCRED=a;domain=.x;path=/' splits into three parts and becomes
					// 'FORMCRED=a;domain=.x' once the trailing ';' is dropped. Parts are not
					// trimmed, so one with a leading space matches neither prefix.
					if(cookieTextSessionID.indexOf(FORMCRED) >= 0 && !authenticated) {

						Pattern pat = Pattern.compile(";");
						String[] cookieParts = pat.split(cookieTextSessionID);
						cookieTextSessionID = "";
						for(String cookiePart : cookieParts) {

							if(cookiePart.startsWith(FORMCRED)) {
								cookieTextSessionID = cookieTextSessionID + cookiePart + ";";
								authenticated 		= true;
							}

							if(cookiePart.startsWith(DOMAIN)) {
								cookieTextSessionID = cookieTextSessionID + cookiePart + ";";
							}
						}

						if(cookieTextSessionID.endsWith(";")) {
							cookieTextSessionID = cookieTextSessionID.substring(0, cookieTextSessionID.length() - 1);
						}


						System.err.println("AUTHENTICATION TOKEN ARRIVED. YEAH.");
						// Location is resolved against the connection URL; a missing Location
						// yields the connection URL itself.
						URL base 			= ((HttpURLConnection)c).getURL();
						String loc 			= ((HttpURLConnection)c).getHeaderField("Location");
						if(base != null) {
							if(loc == null) loc = "";
							targetPostLogin = new URL(base, loc);
						}
					}
				}
			}

			System.out.println("is Authenticated ? " + authenticated);
			//	Reload the target with the SMSESSION payload.

			boolean cookieSet 					= false;
			// Each pass opens targetPostLogin with the trimmed cookie; reading the header fields
			// is what sends the request.
			if(authenticated) {
				boolean redir 					= false;

				do {
					if(c instanceof HttpURLConnection) {
						((HttpURLConnection) c).setInstanceFollowRedirects(false);
						// Only the login connection is disconnected here; a redirect connection is
						// already disconnected inside the loop.
						if(!cookieSet) ((HttpURLConnection) c).disconnect();
					}
					c = targetPostLogin.openConnection();
					h.put(URL, c.getURL().toString());
					c.setRequestProperty("Cookie", cookieTextSessionID);
					cookieSet = true;
					// Reset so the field collects only SMSESSION parts from this response.
					cookieTextSessionID = "";
					
					map = c.getHeaderFields();

					//	Iterate over headers and try to get the important ones
					for(Map.Entry<String, List<String>> entry : map.entrySet()) {
						String key = entry.getKey();
						if(key != null && key.equalsIgnoreCase(SET_COOKIE)) {

							List<String> l = entry.getValue();
							for(String val : l) {
								if(key != null) {
									Pattern pat         = Pattern.compile(";");
									String[] cookieValues = pat.split(val);
									for(String cVal : cookieValues) {
										// For example 'SMSESSION=abc;path=/' contributes only
										// 'SMSESSION=abc', and a further matching part is appended
										// after ';'.
										if(cVal.indexOf(TOKEN_KEY) >= 0){
											cookieTextSessionID = (cookieTextSessionID.length() > 0) ? cookieTextSessionID + ";" + cVal : cVal;
										}
									}
								}
							}

							System.err.println("Saving cookie: " + cookieTextSessionID);

							if(cookieTextSessionID.length() > 0)
								h.put(TOKEN, cookieTextSessionID);

						}
					}
					redir 						= false;
					if(c instanceof HttpURLConnection) {
						http         			= (HttpURLConnection)c;

						int stat 				= http.getResponseCode();
						// Status codes 300 to 307 count as redirects except 304 and 306.
						if (stat >= 300 && stat <= 307 && stat != 306 &&
								stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
							URL base       		= http.getURL();
							String loc  		= http.getHeaderField("Location");
							URL target     		= null;
							if (base != null) {
								if(loc == null) loc = "";
								target 			= new URL(base, loc);
							}
							http.disconnect();
							// Redirection should be allowed only for HTTP and HTTPS
							// and should be limited to max302 redirections at most.
							if (target == null || !(target.getProtocol().equals("http")
									|| target.getProtocol().equals("https"))
									|| redirects >= max302) {
								// SecurityException is unchecked, so it passes the IOException
								// catch and reaches the caller.
								throw new SecurityException("illegal URL redirect");
							}
							redir 				= true;
							c 					= target.openConnection();
							redirects++;
						}
					}
				} while(redir);
			}

			// URL is stored only inside the authenticated loop, so this branch runs only after a
			// FORMCRED cookie was found.
			if(h.containsKey(URL)) {
				URL myUrl 					= new URL(siteMinderLogin);
				String cookieTail 			= "";

				// Configured but not connected; the caller's first read sends the request with the
				// TOKEN cookie.
				http 						= (HttpURLConnection)myUrl.openConnection();
				http.setRequestProperty("Host", myUrl.getHost());
				http.setRequestProperty("Cookie", h.get(TOKEN) + cookieTail);
				http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705; .NET CLR 1.1.4322; .NET CLR 1.2.30703)");
				http.setRequestProperty("Referer", siteMinderLogin);
				http.setRequestProperty("Connection", "Keep-Alive");
				http.setRequestProperty("Accept-Encoding", "gzip, deflate");
				http.setRequestProperty("UA-CPU", "X86");
				http.setRequestProperty("Accept-Language", "en-gb");
				http.setRequestProperty("Accept", "*/*");

				http.setDoInput(true);
				http.setUseCaches(false);

				return http;
			}
		} catch(IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// out is null if the connection failed before getOutputStream; the empty catch absorbs
			// that.
			try {
				out.flush();
				out.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns true for every link, whether or not it starts with the gateway URL.
	 */
	private boolean isBehindSiteMinder(String link) {
		if(link.startsWith("https://sso-gateway.example/affwebservices/public/saml2sso?SPID=https://signin.aws.amazon.com/saml")) return true;
		return true;
	}

	
	/**
	 * Follows redirects one connection per hop so each Location can be checked: a 3xx response is
	 * resolved against the current URL, disconnected and replaced by a connection to the target.
	 * With max302 at 10, ten redirects are followed and an eleventh throws SecurityException, as
	 * does a redirect without Location. Returns null if c is not an HttpURLConnection.
	 */
	private HttpURLConnection openConnectionCheckRedirects(URLConnection c)
			throws IOException
	{
		boolean redir;
		int redirects = 0;
		InputStream in = null;
		HttpURLConnection http =null;
		do {
			if (c instanceof HttpURLConnection) {
				((HttpURLConnection) c)
				.setInstanceFollowRedirects(false);
			}
			redir = false;
			if (c instanceof HttpURLConnection) {
				http = (HttpURLConnection) c;
				// Reading the response code sends the request.
				int stat = http.getResponseCode();
				if (stat >= 300 && stat <= 307 && stat != 306 &&
						stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
					URL base = http.getURL();
					String loc = http.getHeaderField("Location");
					URL target = null;
					if (loc != null) {
						target = new URL(base, loc);
					}
					http.disconnect();
					// Redirection should be allowed only for HTTP and HTTPS
					// and should be limited to max302 redirections at most.
					if (target == null || !(target.getProtocol().equals("http")
							|| target.getProtocol().equals("https"))
							|| redirects >= max302) {
						throw new SecurityException("illegal URL redirect");
					}
					redir = true;
					c = target.openConnection();
					redirects++;
				}
			}
		} while (redir);
		return http;
	}
	
	/**
	 * Reads the whole body of con, joining lines without separators, and returns the value stored
	 * under 'target', or null if no hidden input was found or reading failed.
	 */
	private String buildLoginDetails(HttpURLConnection con) {

		InputStream targetStream 		= null;
		BufferedReader targetBr 		= null;
		StringBuffer sb                 = new StringBuffer();
		String target 					= null;
		String loginDetails 			= null;

		
		try {
			
			targetStream = con.getInputStream();

			targetBr = new BufferedReader(new InputStreamReader(targetStream));

			String inputLine;
			while ((inputLine = targetBr.readLine()) != null) {  
				sb.append(inputLine);
			}

			//	Add hidden elements to the initial form.
			Hashtable h			= addHiddenInput(sb.toString());

			//	Enumerate through the hidden elements and set target

			Enumeration eh 		= h.keys();
			System.out.println("here in build login details");
			while (eh.hasMoreElements()) {
				String key  = eh.nextElement().toString();
				String val  = h.get(key).toString();
				System.out.println("keys:: " + key);
				System.err.println("[TestConnect] ADDING HIDDEN INPUT: " + key + ": " + val);

				// The table holds at most one entry, under 'target', compared ignoring case.
				target = (key.equalsIgnoreCase("target")) ? val : target;

			}

			System.out.println("Target URL is :::\n" + target);

			return target;

		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
		finally {
			try {
				targetStream.close();
			} catch(Exception e) {}
		}

		return target;
	}

	private Hashtable<String, String> addHiddenInput(String response) {

		System.out.println("response is ::\n" + response + "\n");
		Hashtable<String, String> h =new Hashtable<String, String>();

		int indexStr = 0;

		String hiddenString = "<input type=hidden";

			indexStr = response.indexOf(hiddenString, indexStr) + hiddenString.length();
			System.out.println(indexStr);
			// Passes only when the marker starts at offset 1 or later; a marker at offset 0 gives
			// exactly 18 and is skipped.
			if(indexStr > hiddenString.length()) {
				// At a hidden element
				int start = response.indexOf("value=\"", indexStr) + 7;
				int end = response.indexOf("\"", start);
				String value = response.substring(start, end);
				System.out.println(value);

				// The name only moves indexStr; the entry key stays 'target'.
				start = response.indexOf("name=\"", indexStr) + 6;
				end = response.indexOf("\"", start);
				String name = response.substring(start, end);
				indexStr = end; 
				System.out.println(indexStr);
				h.put("target", value);

			}
		return h;
	}
}
