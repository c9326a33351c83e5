/*
 * Turns JSON text into model objects by reflection. Each JSON object names its class in a
 * classtype key, or else takes the user's base class name; the class is loaded from the static
 * PACKAGE_NAME_MODEL package, built with its public no-argument constructor and filled key by key,
 * through a public setter or else a public field. Nested objects are built the same way
 * recursively, and nested arrays become lists of such objects. The public parse methods catch JSON
 * and reflection exceptions, print them and return null.
 */
package com.sytavan.modules.serverinterface;

import android.util.Log;

import com.sytavan.modules.widget._Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser<E> {
	private static final String CLASSTYPE = "classtype";
	/**
	 * Shared by every parser instance; it must be set before any parser is constructed, and each
	 * class name is resolved inside this package.
	 */
	public static String PACKAGE_NAME_MODEL = null;

	/**
	 * Supplies the fallback class name for objects without a classtype key.
	 */
	JsonParserUser user;

	public JsonParser(JsonParserUser user) {
		if (PACKAGE_NAME_MODEL == null) {
			throw new RuntimeException("You must set PACKAGE_NAME_MODEL first.");
		}
		this.user = user;
	}

	/**
	 * Expects a top-level array whose elements are all JSON objects; a number or string element
	 * makes getJSONObject throw, and the whole result becomes null. The list is returned as E, so
	 * E is expected to be a list type.
	 */
	public E parseArray(String json) {
		E obj = null;
		JSONArray jsonMainNode;
		try {
			ArrayList<Object> array = new ArrayList<Object>();

			jsonMainNode = new JSONArray(json);
			int lengthJsonArr = jsonMainNode.length();
			for (int i = 0; i < lengthJsonArr; i++) {
				JSONObject jsonChild = jsonMainNode.getJSONObject(i);
				array.add(parseObject(jsonChild));
			}
			obj = (E) array;
		}

		catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Null on any caught failure; objects parsed before the failure are discarded.
		return obj;
	}

	/**
	 * Parses a single top-level object; on failure it prints the error, logs the input text and
	 * returns null.
	 */
	public E parseObject(String json) {
		E obj = null;
		try {
			JSONObject jsonMainNode = new JSONObject(json);
			obj = (E) parseObject(jsonMainNode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.d(getClass().getSimpleName(), json);
		}
		return obj;
	}

	/**
	 * Helper for nested arrays; same element rule as parseArray, but errors propagate to the
	 * caller.
	 */
	private ArrayList<Object> paresArray(JSONArray jsonArr)
			throws IllegalArgumentException, SecurityException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, JSONException, NoSuchFieldException {
		ArrayList<Object> array = new ArrayList<Object>();

		int lengthJsonArr = jsonArr.length();
		for (int i = 0; i < lengthJsonArr; i++) {
			JSONObject jsonChild = jsonArr.getJSONObject(i);

			array.add(parseObject(jsonChild));
		}
		return array;
	}

	private Object parseObject(JSONObject jsonMainNode)
			throws IllegalArgumentException, SecurityException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, JSONException, NoSuchFieldException {
		String className;
		try {
			// Example: classtype Item with PACKAGE_NAME_MODEL set to com.example.model loads
			// com.example.model.Item.
			className = jsonMainNode.getString(CLASSTYPE);
			// Only simple names are accepted; a dotted name is rejected with
			// ClassNotFoundException, which the JSONException catch below does not intercept.
			if (className.indexOf('.') >= 0) {
				throw new ClassNotFoundException(className);
			}
		} catch (JSONException e) {
			// Without a classtype key the user's base class name is used; if that is null, no
			// object is built and null is returned.
			className = user.getBaseClassName();
		}
		Object obj = null;
		if (className != null) {
			obj = createObject(className);
			obj = setProperties(obj, jsonMainNode);
		}
		return obj;
	}

	/**
	 * create the object with the class name defined in CLASSTYPE
	 * 
	 * @param className
	 * @return new instance of the model class
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	private Object createObject(String className)
			throws ClassNotFoundException, IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, SecurityException, NoSuchMethodException {

		// The class needs a public no-argument constructor, since getConstructor finds only public
		// ones.
		Class<?> cl = Class.forName(PACKAGE_NAME_MODEL + "." + className);
		Constructor<?> constructor = cl.getConstructor();
		return constructor.newInstance();
	}

	private Object setProperties(Object obj, JSONObject jsonMainNode)
			throws JSONException, SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException,
			ClassNotFoundException, InstantiationException,
			InvocationTargetException, NoSuchMethodException {

		// Every key except classtype is copied; JSON null values are skipped, leaving the model's
		// default value.
		Iterator<String> keys = jsonMainNode.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equals(CLASSTYPE)) {
				continue;
			}
			Object value = jsonMainNode.get(key);
			if (value == JSONObject.NULL) {
				continue;
			}
			if (value instanceof JSONArray) {
				JSONArray jsonArrVal = (JSONArray) value;
				// Arrays become an ArrayList<Object> of parsed objects, so the target setter or
				// field must accept an ArrayList.
				ArrayList<Object> parseArray = paresArray(jsonArrVal);
				setValue(obj, key, parseArray);
			} else if (value instanceof JSONObject) {
				JSONObject jsonObVal = (JSONObject) value;
				Object paresObject = parseObject(jsonObVal);
				setValue(obj, key, paresObject);
			} else {
				// Plain values arrive as the types org.json produces, such as Integer, Long,
				// Double, Boolean or String.
				setValue(obj, key, value);
			}
		}
		return obj;
	}

	private Object setValue(Object obj, String property, Object value) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Class<?> clazz = obj.getClass();
		// The setter name is set plus the key with its first letter upper-cased: key price gives
		// setPrice.
		char[] firstLetter = property.substring(0, 1).toCharArray();
		String methodname = "set" + Character.toUpperCase(firstLetter[0]) + property.substring(1);
		
		Method method = null;
		try {
			// getMethod matches exact parameter types, so a setter declared with a supertype of
			// the value's class is not found here.
			method = clazz.getMethod(methodname, value.getClass());
		} catch (NoSuchMethodException e) {
			try {
				// Wrapper classes expose a static TYPE field holding their primitive class, so an
				// Integer value retries setPrice(int). String has no TYPE field, so the lookup
				// ends with method still null.
				Field f = value.getClass().getField("TYPE");
				Class<?> cl = (Class<?>) f.get(value);
				method = clazz.getMethod(methodname, cl);
			} catch (NoSuchFieldException e1) {
				// do nothing here; method is null anyway
			} catch (IllegalArgumentException e1) {
				// do nothing here; method is null anyway
			} catch (IllegalAccessException e1) {
				// do nothing here; method is null anyway
			} catch (NoSuchMethodException e1) {
				// do nothing here; method is null anyway
			}
		}
		if (method != null) {
			try {
				// A setter that throws falls through to direct field assignment below.
				method.invoke(obj, value);
				return obj;
			} catch (InvocationTargetException e) {
				// Fall back to field updating
			}
		}
		try {
			// Falls back to a public field named exactly like the key.
			Field field = clazz.getField(property);
			field.set(obj, value);
		} catch (NoSuchFieldException e) {
			// In debuggable builds a missing field is rethrown, which makes the public parse call
			// return null; otherwise it is only logged, the key is dropped and parsing continues.
			if (_Application.get().isDebuggable()) {
				throw e;
			} else {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}
		}
		return obj;
	}

	/**
	 * Implemented by the caller to supply the class name for objects lacking classtype; returning
	 * null yields a null object.
	 */
	public interface JsonParserUser {
		String getBaseClassName();
	}
}
