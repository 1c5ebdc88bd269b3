/*
 * Static helpers that turn request parameters into the bytes a signature is computed over, plus
 * emptiness checks, content-type and host trimming, zlib compression and a bridge to the crypt
 * helpers. Query strings and maps both end in createLinkString, which sorts keys
 * case-insensitively, drops empty values and percent-encodes each value, so the same parameters
 * give the same bytes whichever form they arrive in. Several methods catch their own exceptions,
 * print the stack trace and return null or a partial result, while the two crypt methods wrap
 * failures in SignException.
 */
package com.cymevio.sign.util;

import com.cymevio.sign.common.CryptEnum;
import com.cymevio.sign.exception.SignException;
import com.cymevio.sign.helper.CryptHelperFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SignUtil {

	public static boolean isEmpty(Object obj) {
		return checkObjectIsEmpty(obj, true);
	}
	
	public static boolean isNotEmpty(Object obj) {
		return checkObjectIsEmpty(obj, false);
	}

	/**
	 * Returns bool when obj counts as empty and !bool otherwise, so isEmpty passes true and
	 * isNotEmpty false. Empty means null, a zero-length string or the text "null", or a map,
	 * collection or object array with no elements; a boxed Integer, Long or Double is empty only
	 * if its text fails to parse, and any other type is never empty.
	 */
	private static boolean checkObjectIsEmpty(Object obj, boolean bool) {
		if (obj == null || obj == "") {
			return bool;
		} else if ((obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Double)) {
			try {
				Double.parseDouble("" + obj);
			} catch (Exception e) {
				return bool;
			}
		} else if (obj instanceof String) {
			if (((String) obj).length() <= 0 || "null".equals(obj)) {
				return bool;
			}
		} else if (obj instanceof Map) {
			if (((Map<?, ?>) obj).size() == 0) {
				return bool;
			}
		} else if ((obj instanceof Collection)) {
			if (((Collection<?>) obj).size() == 0) {
				return bool;
			}
		} else if (obj instanceof Object[]) {
			if (((Object[]) obj).length == 0) {
				return bool;
			}
		}
		return !bool;
	}
	
	
	/**
	 * Gives UTF-8 bytes of a string or of a map's link string, or a byte array unchanged; any
	 * other type, or an encoding failure, yields null.
	 */
	public static byte[] convert2Bytes(String method, Object sourecObj) {
		byte[] bytes = null;
		try {
			 if (sourecObj instanceof String) {
		        String paramsString = (String) sourecObj;
		        // A GET query string is rebuilt as a sorted, encoded parameter string rather than
		        // taken byte for byte; the map's encoded values are decoded first, so each value is
		        // encoded once, as for a Map.
		        if ("GET".equalsIgnoreCase(method)) {
		        	// For example "?b=2&a=x y" becomes {b=2, a=x%20y}, is decoded back to {a=x y,
		        	// b=2}, and is rebuilt as "a=x%20y&b=2".
		        	bytes = createLinkString(decodeMap(createLinkString2Map(paramsString))).getBytes("UTF-8");
		        }else {
		        	bytes = paramsString.getBytes("UTF-8");
		        }
	        	
			 } else if (sourecObj instanceof Map) {
		        	bytes = createLinkString((Map<String, Object>) sourecObj).getBytes("UTF-8");
			} else if (sourecObj instanceof byte[]) {
				bytes = (byte[]) sourecObj;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	
	/**
	 * Charset.forName("UTF-8").toString() yields the name "UTF-8", so these bytes match the Map
	 * branch of the two-argument overload.
	 */
	public static byte[] convert2Bytes(Map<String, Object> sourecObj) {
		byte[] bytes = null;
		try {
			bytes = createLinkString(sourecObj).getBytes(Charset.forName("UTF-8").toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * Keeps only pairs that split into exactly a key and a non-empty value, so "a=", a bare key, a
	 * value "null" or a value holding a second = are all dropped, and a repeated key keeps its
	 * last value. A leading ? is stripped, so a full query and a bare parameter list both work.
	 */
	public static Map<String, Object> createLinkString2Map (String queryString) {
		Map<String, Object> map = new HashMap<>();
		String paramString = queryString.startsWith("?") ? queryString.substring(1, queryString.length()) : queryString;
		String[] qsArray = paramString.split("&");
		try {
			for (String qs : qsArray) {
				String[] qsItems = qs.split("=");
				if (qsItems.length == 2 && SignUtil.isNotEmpty(qsItems[1])) {
					map.put(qsItems[0], URLEncoder.encode(qsItems[1], "UTF-8")
							.replace("+", "%20")
							.replace("*", "%2A")
							.replace("\"", "22%")
							.replace("%7E", "~")
					);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	
	/**
	 * Builds a new map of URL-decoded values, skipping empty ones; a null or empty input yields an
	 * empty map, and if one value fails to decode the loop stops and the entries decoded so far
	 * are returned.
	 */
	public static Map<String, Object> decodeMap(Map<String, Object> paramMap) {
		Map<String, Object> map = new HashMap<>();
		if (SignUtil.isNotEmpty(paramMap)) {
			try {
				for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
					Object value = entry.getValue();
					if (SignUtil.isNotEmpty(value)) {
						map.put(entry.getKey(), URLDecoder.decode(value.toString(), "UTF-8"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Values are cast to String and encoded as in createLinkString2Map, with space as %20, * as
	 * %2A and ~ kept. If any value throws, the error is printed and the loop stops, returning the
	 * pairs built so far.
	 */
	private static String createLinkString(Map<String, Object> paramMap) {
		List<String> keys = new ArrayList<String>(paramMap.keySet());
		Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
		StringBuilder prestr = new StringBuilder();
		
		for (int index = 0, size = keys.size(); index < size; index++) {
			try {
				String key = keys.get(index);
				Object value = paramMap.get(key);
				if (SignUtil.isNotEmpty(value)) {
					String valueString = URLEncoder.encode((String)value, "UTF-8")
							.replace("+", "%20")
							.replace("*", "%2A")
							.replace("%7E", "~");
					prestr.append(key).append("=").append(valueString).append("&");
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		// Drops the trailing &; an empty map or one with only empty values gives an empty string.
		if (prestr.length() > 1) {
			prestr = prestr.deleteCharAt(prestr.length() - 1);
		}
		return prestr.toString();
	}

	public static boolean isIpAddress(String str) {
		Pattern pattern = Pattern
				.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
		return pattern.matcher(str).matches();
	}

	public static String getLocalIp() {
		return null;
	}

	/**
	 * A missing key gives an empty string, but a key present with a null value still returns null.
	 */
	public static String getMapValue(Map<String, String> map, String key) {
		return map.containsKey(key) ? map.get(key) : "";
	}

	/**
	 * Keeps only the media type before the first semicolon, trimmed, so "application/json;
	 * charset=UTF-8" becomes "application/json"; null or empty input gives an empty string.
	 */
	public static String getSingContentType(String contentType) {
		if (isEmpty(contentType)) {
			contentType = "";
		} else {
			int index = contentType.indexOf(";");
			if (index > -1) {
				contentType = contentType.substring(0, index).trim();
			}
		}
		return contentType;
	}

	/**
	 * Deflates at the default level, draining 4 KB chunks until the compressor reports finished.
	 * If an exception is thrown after the output stream is created, it is printed and the input is
	 * returned unchanged.
	 */
	public static byte[] builderDeflaterComperss(byte[] bodyBytes) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream(bodyBytes.length);
			Deflater compresser = new Deflater();
			compresser.setInput(bodyBytes);
			compresser.finish();
			byte[] buf = new byte[1024 * 4];
			while (!compresser.finished()) {
				int count = compresser.deflate(buf);
				out.write(buf, 0, count);
			}
			compresser.end();
			bodyBytes = out.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		if (isEmpty(bodyBytes)) {
			bodyBytes = null;
		}
		return bodyBytes;
	}

	/**
	 * Inflates in 4 KB chunks into a buffer that starts at the compressed size and grows as
	 * needed; on malformed data the exception is printed and the compressed input is returned
	 * unchanged.
	 */
	public static byte[] builderInflaterComperss(byte[] bodyBytes) {
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(bodyBytes);

		ByteArrayOutputStream os = new ByteArrayOutputStream(bodyBytes.length);
		try {
			byte[] buf = new byte[1024 * 4];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// stop on truncated or empty input instead of looping forever
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				os.write(buf, 0, i);
			}
			bodyBytes = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		decompresser.end();
		return bodyBytes;
	}

	/**
	 * Uses substring tests, so a type with parameters such as "application/json;charset=UTF-8"
	 * still counts.
	 */
	public static boolean isPostStream(String contentType) {
		int index = contentType.indexOf("application/json");
		if (index == -1) {
			index = contentType.indexOf("text/xml");
		}
		if (index == -1) {
			index = contentType.indexOf("application/octet-stream");
		}
		return index > -1;
	}
	
	public static boolean isPostForm(String contentType) {
		int index = contentType.indexOf("application/x-www-form-urlencoded");
		if (index == -1) {
			index = contentType.indexOf("multipart/form-data");
		}
		return index > -1;
	}

	public static String getHostTrim(String host, boolean isReplaceScheme) {
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (isReplaceScheme) {
			host = host.replace("http://", "").replace("https://", "");
		}
		if (host.indexOf(":") > -1) {
			host = host.substring(0, host.indexOf(":"));
		}
		return host;
	}

	/**
	 * Yields 32 lowercase hex characters.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	
	/**
	 * Both the message-to-String and result-to-bytes conversions use the platform default charset;
	 * any helper failure is rethrown as SignException carrying the cause.
	 */
	public static byte[] encryptBase64(byte[] message, String sKey, CryptEnum cryptEnum) throws SignException {

    	if (isEmpty(cryptEnum)) {
    		throw new SignException("encryptBase64 cryptEnum is null");
    	}
        
        try {
        	String codedString = CryptHelperFactory.getInstance(cryptEnum).encrypt(new String(message), sKey);
        	return codedString.getBytes();
        } catch (Exception e) {
        	throw new SignException(e.getMessage(), e);
        }
	}
	
	
	
	/**
	 * A null cryptEnum is rejected before the factory is asked; helper errors are wrapped in
	 * SignException with the cause kept.
	 */
	public static String decryptBase64(String message, String sKey, CryptEnum cryptEnum) throws SignException {
    	if (isEmpty(cryptEnum)) {
    		throw new SignException("decryptBase64 cryptEnum is null");
    	}
        try {
        	return CryptHelperFactory.getInstance(cryptEnum).decrypt(message, sKey);
        } catch (Exception e) {
            throw new SignException(e.getMessage(), e);
        }
	}


    /**
     * Returns the first constant whose key equals crypt ignoring case, or null for empty input or
     * no match.
     */
    public static CryptEnum getCryptEnum(String crypt) {
		CryptEnum cryptEnum = null;
		if (isNotEmpty(crypt)) {
			for (CryptEnum cryptEnumItem : CryptEnum.values()) {
				if (cryptEnumItem.getKey().equalsIgnoreCase(crypt)) {
					cryptEnum = cryptEnumItem;
					break;
				}
			}
		}
		return cryptEnum;

    }
}
