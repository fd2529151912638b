package com.pritanex.net;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Static Gson helpers sharing one Gson instance across all calls.
 */
public class Convert {

	/**
	 * 初始化
	 * 
	 * @return Gson Gson
	 */

	private static Gson create() {
		return GsonHolder.gson;
	}

	/**
	 * Holder idiom: the Gson is built on first use of create() and class loading makes that
	 * initialisation thread-safe.
	 */
	private static class GsonHolder {
		private static Gson gson = new Gson();
	}

	/**
	 * 将json转化成实体对象
	 * 
	 * @param json json字符串
	 * @param classOfT 实体对象类型
	 * @return T 对象
	 * @throws JsonSyntaxException json语法异常
	 * @throws JsonIOException Json的IO异常
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
		// Gson returns null for a null or empty json string rather than throwing.
		return create().fromJson(json, classOfT);
	}

	/**
	 * 将json转化成实体对象
	 * 
	 * @param json json字符串
	 * @param type 实体对象类型
	 * @return T 对象
	 */
	public static <T> T fromJson(String json, Type type) {
		// Use this overload with a TypeToken type for generic targets such as List of beans, which
		// a Class cannot express.
		return create().fromJson(json, type);
	}

	/**
	 * 将json对象转化成实体对象
	 * 
	 * @param json jsonReader
	 * @param type 实体对象类型
	 * @param <T> 实体对象
	 * @return T 对象
	 * @throws JsonIOException json的IO异常
	 * @throws JsonSyntaxException json的语法异常
	 */
	public static <T> T fromJson(JsonReader json, Type type) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, type);
	}

	/**
	 * 将json转化成实体对象
	 *
	 * @param json Reader
	 * @param classOfT 实体对象类型
	 * @param <T> 实体对象
	 * @return T 对象
	 */
	public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
		return create().fromJson(json, classOfT);
	}

	/**
	 * 将json转化成实体对象
	 * 
	 * @param json json
	 * @param typeOfT 实体对象类型
	 * @param <T> 实体对象
	 * @return T 对象
	 * @throws JsonIOException Json的IO异常
	 * @throws JsonSyntaxException Json的语法异常
	 */
	public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
		return create().fromJson(json, typeOfT);
	}


	/**
	 * Fields holding null are left out of the output by the default Gson.
	 */
	public static String toJson(Object src) {
		return create().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return create().toJson(src, typeOfSrc);
	}

}
