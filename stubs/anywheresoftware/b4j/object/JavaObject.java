// Stand-in for B4A's JavaObject (anywheresoftware.b4j.object.JavaObject): calls a method of the wrapped object by reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** Wraps the current activity. */
	public void InitializeContext(BA ba) {
		setObject(ba.currentContext());
	}

	public Object RunMethod(String name, Object[] params) throws Exception {
		Object[] args = params == null ? new Object[0] : params;
		for (Method m : getObject().getClass().getMethods()) {
			// Matches by name and count only; JavaObject also checks the argument types.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(getObject(), args);
		}
		throw new NoSuchMethodException(name);
	}
}
