package com.mirotec.android.mybites;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 (HMAC-SHA1) signing of FatSecret REST API requests. Parameters travel as "key=value"
 * strings whose values are already encoded.
 */
public class FSOAuth {
	/**
	 * Signatures use this secret; sign joins it to the token secret with "&".
	 */
	private static final String CONSUMER_KEY = "YOUR_FATSECRET_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_FATSECRET_CONSUMER_SECRET";
	private static final String HMAC_SHA1 = "HmacSHA1";

	// A mutable list, so the caller can add its own parameters; the token is left out when null.
	public static List<String> generateOauthParams(String token) {
		List<String> params = new ArrayList<String>();
		params.add("oauth_consumer_key=" + CONSUMER_KEY);
		params.add("oauth_signature_method=HMAC-SHA1");
		// OAuth timestamps are in seconds, so the milliseconds are divided by 1000.
		params.add("oauth_timestamp=" + System.currentTimeMillis() / 1000);
		// A UUID without its dashes gives a 32-character hex nonce, new for each request.
		params.add("oauth_nonce=" + UUID.randomUUID().toString().replace("-", ""));
		params.add("oauth_version=1.0");
		if (token != null) {
			params.add("oauth_token=" + token);
		}
		return params;
	}

	// Signs METHOD&encode(url)&encode(sorted params) and returns the signature encoded for the URL.
	public static String sign(String method, String url, String[] params, String tokenSecret) {
		String baseString = method + "&" + encode(url) + "&" + encode(paramify(params));
		// With no token secret the key still ends in "&": consumer part, separator, empty token
		// part.
		String key = encode(CONSUMER_SECRET) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
			byte[] signature = mac.doFinal(baseString.getBytes("UTF-8"));
			// Base64 output can hold +, / and =, so it is percent-encoded before going into a URL.
			return encode(Base64.encodeToString(signature, Base64.NO_WRAP));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String paramify(String[] params) {
		// Sorting a clone leaves the caller's array in its own order.
		String[] sortedParams = params.clone();
		Arrays.sort(sortedParams);
		StringBuilder builder = new StringBuilder();
		for (String param : sortedParams) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(param);
		}
		return builder.toString();
	}

	// RFC 3986 percent-encoding: only letters, digits and -._~ stay as they are.
	public static String encode(String value) {
		try {
			// URLEncoder does form encoding, so these replacements turn "+" into %20, encode "*"
			// and restore "~". Example: "a b*~" becomes "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
