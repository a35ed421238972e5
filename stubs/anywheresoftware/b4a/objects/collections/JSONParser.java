// Stand-in for B4A's JSONParser (anywheresoftware.b4a.objects.collections.JSONParser): objects become maps, arrays lists.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() throws Exception {
		// Unlike B4A, which expects a JSON object here, this stub wraps any top-level value
		// unchecked.
		return (Map) Map.ConvertToWrapper(new Map(), convert(new JSONTokener(text).nextValue()));
	}

	private static Object convert(Object o) throws Exception {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			java.util.Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Iterator<String> k = j.keys(); k.hasNext();) {
				String key = k.next();
				m.put(key, convert(j.get(key)));
			}
			return m;
		}
		if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			java.util.List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++)
				l.add(convert(a.get(i)));
			return l;
		}
		return o;
	}
}
