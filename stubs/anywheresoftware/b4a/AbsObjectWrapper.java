// Stand-in for B4A's wrapper base (anywheresoftware.b4a.AbsObjectWrapper): holds the wrapped object.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	@SuppressWarnings("unchecked")
	public static AbsObjectWrapper ConvertToWrapper(AbsObjectWrapper wrapper, Object o) {
		wrapper.setObject(o);
		return wrapper;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	public boolean IsInitialized() {
		return object != null;
	}
}
