/*
 * Runs each job's HTTP exchange on a pooled worker thread, then posts the outcome to the main
 * looper, where the job's _complete raises its event. _process_globals must run before the first
 * _submitjob, because _pool is null until then.
 */
package com.game.click;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import anywheresoftware.b4a.BA;

/** Runs the jobs' HTTP off the main thread and hands each result back to its job on the main thread. */
public class httputils2service {
public static java.util.concurrent.ExecutorService _pool = null;

public static String _process_globals() throws Exception{
_pool = java.util.concurrent.Executors.newCachedThreadPool();
return "";
}
public static String  _submitjob(final httpjob _job) throws Exception{
_pool.execute(() -> {
boolean _ok = false;
byte[] _data = null;
try {
HttpURLConnection _c = (HttpURLConnection) new URL(_job._url).openConnection();
_c.setConnectTimeout(30000);
_c.setReadTimeout(30000);
if (_job._postdata != null) {
_c.setDoOutput(true);
_c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
_c.getOutputStream().write(_job._postdata);
}
// Only 2xx counts as success. For example, 404 / 100 is 4, so the error stream is read instead,
// and its body still becomes the response.
_ok = _c.getResponseCode() / 100 == 2;
try (InputStream _in = _ok ? _c.getInputStream() : _c.getErrorStream()) {
// getErrorStream can return null when there is no body. An empty array then keeps the response
// non-null.
_data = _in == null ? new byte[0] : _in.readAllBytes();
}
} catch (Exception e) {
_ok = false;
BA.LogInfo("HTTP error: " + e);
}
final boolean _success = _ok;
final byte[] _response = _data;
// The result is handed back on the main thread, so _complete and the jobdone handlers never run on
// the worker.
BA.handler.post(() -> {
try {
_job._complete(_success,_response);
} catch (Exception e) {
throw new RuntimeException(e);
}
});
});
return "";
}
}
