package com.alveren.aliyun.sdk.kit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

/**
 * 通用工具
 */
@SuppressWarnings("all")
public final class ToolsKit {

	private ToolsKit() {
	}

	/**
	 * 是否为空
	 * <p>
	 * True for null, for text that is empty or only whitespace, and for empty collections,
	 * maps and arrays. A map entry counts as empty when its key is null. Any other object is not
	 * empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		}
		if (obj instanceof Map.Entry) {
			return ((Map.Entry) obj).getKey() == null;
		}
		if (obj instanceof Object[]) {
			return ((Object[]) obj).length == 0;
		}
		return false;
	}

	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 输入流转字符串(UTF-8)
	 * <p>
	 * Reads the stream to its end and closes it. A null stream gives "", a read failure the
	 * exception's message.
	 */
	public static String inputStream2String(InputStream in) {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return e.getMessage();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/**
	 * 获取本机IP
	 * <p>
	 * The first IPv4 address of an interface that is up and not loopback, else "127.0.0.1".
	 */
	public static String getLocalMachineIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no readable interface
		}
		return "127.0.0.1";
	}
}
