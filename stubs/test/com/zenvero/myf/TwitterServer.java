// Stand-in for Twitter's OAuth 1.0a and REST server: a loopback HTTP server (JDK HttpServer on
// 127.0.0.1, an ephemeral port) that the real twitter4j is pointed at through its own system
// properties (PointTwitter4j). It checks every request's HMAC-SHA1 signature against the apps
// and tokens it issued, and serves request_token, authenticate (the sign-in page: the user a test
// set signs in and is sent to the app's callback with a verifier), access_token and
// account/verify_credentials. Apps (consumer key and secret) and the user are set by a test.
package com.zenvero.myf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwitterServer
{
	/** A token the server issued: its secret, the app it was issued to, and (once known) its user. */
	private static final class Token
	{
		final String Secret = Random();
		final String ConsumerKey;
		String Callback;
		String Verifier;
		Long UserId;
		String ScreenName;

		Token(String InConsumerKey)
		{
			ConsumerKey = InConsumerKey;
		}
	}

	private static HttpServer Server;
	private static final Map<String, String> Apps = new HashMap<String, String>();
	private static final Map<String, Token> RequestTokens = new HashMap<String, Token>();
	private static final Map<String, Token> AccessTokens = new HashMap<String, Token>();
	private static Long UserId;
	private static String ScreenName;

	private TwitterServer()
	{}

	/** Starts the server once and points twitter4j's OAuth and REST URLs at it. */
	public static synchronized String PointTwitter4j()
	{
		if (Server == null)
		{
			try
			{
				Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			Server.createContext("/", TwitterServer::Handle);
			Server.start();
		}
		String Base = "http://127.0.0.1:" + Server.getAddress().getPort();
		System.setProperty("twitter4j.oauth.requestTokenURL", Base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", Base + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", Base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", Base + "/oauth/authenticate");
		System.setProperty("twitter4j.restBaseURL", Base + "/1.1/");
		return Base;
	}

	/** Registers an app: requests signed with this consumer key and secret are accepted. */
	public static synchronized void RegisterApp(String ConsumerKey, String ConsumerSecret)
	{
		Apps.put(ConsumerKey, ConsumerSecret);
	}

	/** The user who signs in on the authentication page from now on. */
	public static synchronized void SetUser(long Id, String InScreenName)
	{
		UserId = Id;
		ScreenName = InScreenName;
	}

	/** No apps, no user, no tokens. */
	public static synchronized void Reset()
	{
		Apps.clear();
		RequestTokens.clear();
		AccessTokens.clear();
		UserId = null;
		ScreenName = null;
	}

	/**
	 * The user opens the authentication page at Url and signs in; returns where the page sends the
	 * browser (the app's callback with token and verifier), or null when it does not.
	 */
	public static String SignIn(String Url) throws IOException
	{
		HttpURLConnection Connection = (HttpURLConnection) new URL(Url).openConnection();
		Connection.setInstanceFollowRedirects(false);
		try
		{
			return Connection.getResponseCode() == 302 ? Connection.getHeaderField("Location") : null;
		}
		finally
		{
			Connection.disconnect();
		}
	}

	//-- The server side

	private static void Handle(HttpExchange Exchange) throws IOException
	{
		String Reply;
		int Status = 200;
		synchronized (TwitterServer.class)
		{
			String Path = Exchange.getRequestURI().getPath();
			Map<String, String> Query = Form(Exchange.getRequestURI().getRawQuery());
			Map<String, String> OAuth = Header(Exchange.getRequestHeaders().getFirst("Authorization"));
			if (Path.equals("/oauth/authenticate") || Path.equals("/oauth/authorize"))
			{
				Token Request = RequestTokens.get(Query.get("oauth_token"));
				if (Request == null || UserId == null)
				{
					Send(Exchange, 403, "Sign in failed: no such request token, or nobody signs in.");
					return;
				}
				Request.Verifier = Random();
				Request.UserId = UserId;
				Request.ScreenName = ScreenName;
				Exchange.getResponseHeaders().set("Location", Request.Callback + (Request.Callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + Query.get("oauth_token") + "&oauth_verifier=" + Request.Verifier);
				Send(Exchange, 302, "");
				return;
			}
			byte[] Body = Exchange.getRequestBody().readAllBytes();
			Map<String, String> Signed = new HashMap<String, String>(Query);
			String Type = Exchange.getRequestHeaders().getFirst("Content-Type");
			if (Type != null && Type.startsWith("application/x-www-form-urlencoded"))
			{
				Signed.putAll(Form(new String(Body, StandardCharsets.UTF_8)));
			}
			Signed.putAll(OAuth);
			String Url = "http://" + Exchange.getRequestHeaders().getFirst("Host") + Path;
			String Consumer = OAuth.get("oauth_consumer_key");
			String TokenKey = OAuth.get("oauth_token");
			Map<String, Token> Issued = Path.equals("/oauth/access_token") ? RequestTokens : AccessTokens;
			Token Held = TokenKey == null ? null : Issued.get(TokenKey);
			// oauth_timestamp and oauth_nonce are signed but never checked here, unlike Twitter,
			// which rejects requests whose timestamp is out of bounds.
			if (!Apps.containsKey(Consumer) || (TokenKey != null && (Held == null || !Held.ConsumerKey.equals(Consumer)))
				|| !Signature(Exchange.getRequestMethod(), Url, Signed, Apps.get(Consumer), Held == null ? "" : Held.Secret).equals(OAuth.get("oauth_signature")))
			{
				Send(Exchange, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
				return;
			}
			if (Path.equals("/oauth/request_token") && Held == null && Signed.containsKey("oauth_callback"))
			{
				Token Request = new Token(Consumer);
				Request.Callback = Signed.get("oauth_callback");
				String Key = Random();
				RequestTokens.put(Key, Request);
				Reply = "oauth_token=" + Key + "&oauth_token_secret=" + Request.Secret + "&oauth_callback_confirmed=true";
			}
			else if (Path.equals("/oauth/access_token") && Held != null && Held.Verifier != null
				&& Held.Verifier.equals(Signed.get("oauth_verifier")))
			{
				RequestTokens.remove(TokenKey);
				Token Access = new Token(Consumer);
				Access.UserId = Held.UserId;
				Access.ScreenName = Held.ScreenName;
				String Key = Held.UserId + "-" + Random();
				AccessTokens.put(Key, Access);
				Reply = "oauth_token=" + Key + "&oauth_token_secret=" + Access.Secret + "&user_id=" + Access.UserId
					+ "&screen_name=" + Access.ScreenName;
			}
			else if (Path.equals("/1.1/account/verify_credentials.json") && Held != null)
			{
				// The name field repeats the screen name and every other user field is left out,
				// unlike Twitter, which returns the display name and the full user object.
				Reply = "{\"id\":" + Held.UserId + ",\"id_str\":\"" + Held.UserId + "\",\"name\":\"" + Held.ScreenName
					+ "\",\"screen_name\":\"" + Held.ScreenName + "\"}";
			}
			else
			{
				// Unknown paths also get 401 with code 89 here, unlike Twitter, which answers an
				// endpoint that does not exist with 404.
				Status = 401;
				Reply = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
			}
		}
		Send(Exchange, Status, Reply);
	}

	private static void Send(HttpExchange Exchange, int Status, String Body) throws IOException
	{
		byte[] Bytes = Body.getBytes(StandardCharsets.UTF_8);
		Exchange.getResponseHeaders().set("Content-Type", Body.startsWith("{") ? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
		Exchange.sendResponseHeaders(Status, Bytes.length == 0 ? -1 : Bytes.length);
		try (OutputStream Out = Exchange.getResponseBody())
		{
			Out.write(Bytes);
		}
	}

	/** The HMAC-SHA1 signature of a request (OAuth 1.0a, section 3.4). */
	private static String Signature(String Method, String Url, Map<String, String> Params, String ConsumerSecret, String TokenSecret)
	{
		List<String> Pairs = new ArrayList<String>();
		for (Map.Entry<String, String> Param : Params.entrySet())
		{
			if (!Param.getKey().equals("oauth_signature") && !Param.getKey().equals("realm"))
			{
				Pairs.add(Encode(Param.getKey()) + "=" + Encode(Param.getValue()));
			}
		}
		Pairs.sort(null);
		String Base = Method.toUpperCase() + "&" + Encode(Url) + "&" + Encode(String.join("&", Pairs));
		try
		{
			Mac Hmac = Mac.getInstance("HmacSHA1");
			Hmac.init(new SecretKeySpec((Encode(ConsumerSecret) + "&" + Encode(TokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(Hmac.doFinal(Base.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String Encode(String Value)
	{
		return URLEncoder.encode(Value == null ? "" : Value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static Map<String, String> Form(String Text)
	{
		Map<String, String> Params = new HashMap<String, String>();
		if (Text != null && !Text.isEmpty())
		{
			for (String Pair : Text.split("&"))
			{
				int Eq = Pair.indexOf('=');
				Params.put(URLDecoder.decode(Eq < 0 ? Pair : Pair.substring(0, Eq), StandardCharsets.UTF_8),
					Eq < 0 ? "" : URLDecoder.decode(Pair.substring(Eq + 1), StandardCharsets.UTF_8));
			}
		}
		return Params;
	}

	/** The oauth_* parameters of an "OAuth k="v", ..." Authorization header. */
	private static Map<String, String> Header(String Authorization)
	{
		Map<String, String> Params = new HashMap<String, String>();
		if (Authorization != null && Authorization.startsWith("OAuth "))
		{
			Matcher Param = Pattern.compile("([\\w]+)=\"([^\"]*)\"").matcher(Authorization);
			while (Param.find())
			{
				Params.put(Param.group(1), URLDecoder.decode(Param.group(2), StandardCharsets.UTF_8));
			}
		}
		return Params;
	}

	private static String Random()
	{
		byte[] Bytes = new byte[16];
		new SecureRandom().nextBytes(Bytes);
		StringBuilder Hex = new StringBuilder();
		for (byte Value : Bytes)
		{
			Hex.append(String.format("%02x", Value));
		}
		return Hex.toString();
	}
}
