// Stand-in for B4A's File streams (anywheresoftware.b4a.objects.streams.File): byte array streams.
package anywheresoftware.b4a.objects.streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;

public class File {
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
		public void InitializeFromBytesArray(byte[] buffer, int start, int length) {
			setObject(new ByteArrayInputStream(buffer, start, length));
		}
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void InitializeToBytesArray(int startSize) {
			setObject(new ByteArrayOutputStream(Math.max(32, startSize)));
		}

		public byte[] ToBytesArray() {
			return ((ByteArrayOutputStream) getObject()).toByteArray();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
