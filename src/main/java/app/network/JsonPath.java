/*
 * Parses JSON text once and reads single values from it by dotted paths with bracket indexes, such
 * as "data.list[1].name". The constructor picks an object or array root from the outer characters
 * and wraps any parse error as IllegalArgumentException. getValueByPath walks one dot segment at a
 * time and hands segments that reach an array to getArrayValue. Lookups print the stack trace on
 * errors and return an empty string instead of throwing.
 */
package app.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPath {
    public JsonRoot root;

    public JsonPath(String json) {
        if (json == null || json.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid json");
        }
        json = json.trim();
        // Only the first and last characters are checked here; the content itself is validated by
        // org.json in the root constructors.
        boolean isArray = json.startsWith("[") && json.endsWith("]");
        boolean isObject = json.startsWith("{") && json.endsWith("}");
        if (!isArray && !isObject) {
            throw new IllegalArgumentException("Invalid json");
        }
        try {
            if (isArray) {
                root = new JsonArrayRoot(json);
            } else {
                root = new JsonObjectRoot(json);
            }
        } catch (Throwable e) {
            // Wrapping gives callers a single exception type for malformed text.
            throw new IllegalArgumentException(e);
        }
    }

    public String getValueByPath(String path) {
        String value = "";
        if (TextUtils.isEmpty(path)) {
            return value;
        }
        try {
            // "data.list[1].name" splits into "data", "list[1]" and "name"; a key that itself
            // contains a dot cannot be addressed.
            String[] nodes = path.split("\\.");
            Object obj = root.getJson();
            for (String node : nodes) {
                if (obj == null) return value;
                int startIndex = node.indexOf("[");
                // Resolve "key[index]" segments
                while (startIndex > 0) {
                    int endIndex = node.indexOf("]");
                    int index = Integer.parseInt(node.substring(startIndex + 1, endIndex));
                    if (obj instanceof JSONArray) {
                        JSONArray array = (JSONArray) obj;
                        obj = array.get(index);
                    } else if (obj instanceof JSONObject) {
                        JSONObject object = (JSONObject) obj;
                        String key = node.substring(0, startIndex);
                        JSONArray array = object.getJSONArray(key);
                        obj = array.get(index);
                    }
                    // The text after "]" is kept so that chained indexes are applied in turn.
                    node = node.substring(endIndex + 1);
                    startIndex = node.indexOf("[");
                }

                // A segment used up entirely by its indexes moves straight on to the next segment.
                if (node.isEmpty()) continue;
                if (obj instanceof JSONArray) {
                    JSONArray array = (JSONArray) obj;
                    // On an array a segment is either "length" or a bracket index. Continuing the
                    // "list[1][2]" case, "[2]" is resolved here to element 2.
                    obj = getArrayValue(array, node);
                } else if (obj instanceof JSONObject) {
                    JSONObject object = (JSONObject) obj;
                    if (!TextUtils.isEmpty(node)) {
                        try {
                            // A missing key throws JSONException and becomes "". Any further
                            // segment then reaches the else branch and stops, so a missing key at
                            // any depth yields "".
                            obj = object.get(node);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            obj = "";
                        }
                    } else {
                        obj = "";
                    }
                } else {
                    // A primitive reached before the path ends is returned as a string, and the
                    // remaining segments are ignored. For "a.b" where a is 5, the result is "5".
                    obj = String.valueOf(obj);
                    break;
                }
            }
            // A JSONObject or JSONArray result is returned as its JSON text, and JSONObject.NULL
            // as "null".
            value = String.valueOf(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the array's element count as a string for "length", or applies bracket indexes
     * starting from the array. It returns the element itself, which may be a JSONObject or
     * JSONArray, and not its text. A plain key such as "x" or "abc" fails to parse as an index and
     * yields "".
     */
    public static Object getArrayValue(JSONArray array, String path) {
        Object value = "";
        if (TextUtils.isEmpty(path)) {
            return value;
        }
        try {
            if ("length".equals(path)) {
                value = String.valueOf(array.length());
            } else {
                Object obj = array;
                String node = path;
                int startIndex = node.indexOf("[");
                while (startIndex >= 0) {
                    int endIndex = node.indexOf("]");
                    int index = Integer.parseInt(node.substring(startIndex + 1, endIndex));
                    if (obj instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) obj;
                        obj = jsonArray.get(index);
                    } else if (obj instanceof JSONObject) {
                        JSONObject object = (JSONObject) obj;
                        String key = node.substring(0, startIndex);
                        JSONArray jsonArray = object.getJSONArray(key);
                        obj = jsonArray.get(index);
                    }
                    node = node.substring(endIndex + 1);
                    startIndex = node.indexOf("[");
                }

                if (node.isEmpty()) {
                    value = obj;
                } else {
                    int index = Integer.parseInt(node.substring(1, node.length() - 1));
                    value = array.get(index);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Gives getValueByPath one starting point whether the parsed root is an object or an array.
     */
    public static abstract class JsonRoot {
        public abstract Object getJson();
    }

    public static class JsonObjectRoot extends JsonRoot {
        public JSONObject jsonObject;

        public JsonObjectRoot(String json) throws JSONException {
            jsonObject = new JSONObject(json);
        }

        @Override
        public Object getJson() {
            return jsonObject;
        }
    }

    public static class JsonArrayRoot extends JsonRoot {
        public JSONArray jsonArray;

        public JsonArrayRoot(String json) throws JSONException {
            jsonArray = new JSONArray(json);
        }

        @Override
        public Object getJson() {
            return jsonArray;
        }
    }

}
