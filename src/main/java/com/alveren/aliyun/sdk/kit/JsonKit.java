package com.alveren.aliyun.sdk.kit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON工具
 */
@SuppressWarnings("all")
public final class JsonKit {

	private JsonKit() {
	}

	/**
	 * 对象转JSON字符串
	 * <p>
	 * Maps and beans become JSON objects; null values are left out. A null object gives null,
	 * not the text "null", so callers can treat it as empty.
	 */
	public static String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
	}
}
