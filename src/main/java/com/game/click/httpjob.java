/*
 * Holds one HTTP request and its result. _poststring or _download records the URL and body, then
 * hands the job to httputils2service. On the main thread the service calls _complete, which stores
 * the outcome and raises jobdone. The handler then reads _response through _getstring or
 * _getbitmap and may drop it with _release.
 */
package com.game.click;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/** One HTTP request; when it ends, jobdone is raised on the main thread with the job as sender and argument. */
public class httpjob {
private BA ba;
public String _jobname = "";
public boolean _success = false;
public String _url = "";
public byte[] _postdata = null;
public byte[] _response = null;

public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = _ba;
_jobname = _name;
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_url = _link;
// The body is encoded as UTF-8. A non-null _postdata is what makes httputils2service send the
// request as a form POST.
_postdata = _text.getBytes("UTF8");
httputils2service._submitjob(this);
return "";
}
public String  _download(String _link) throws Exception{
_url = _link;
// The body is cleared so that a job reused after _poststring goes out without one.
_postdata = null;
httputils2service._submitjob(this);
return "";
}
public String  _getstring() throws Exception{
// The response is decoded as UTF-8. It is only set once _complete has run, so call this from the
// jobdone handler.
return new String(_response,"UTF8");
}
public CanvasWrapper.BitmapWrapper  _getbitmap() throws Exception{
CanvasWrapper.BitmapWrapper _b = new CanvasWrapper.BitmapWrapper();
_b.Initialize2(new java.io.ByteArrayInputStream(_response));
return _b;
}
public String  _release() throws Exception{
_response = null;
return "";
}
public String  _complete(boolean _ok,byte[] _data) throws Exception{
_success = _ok;
_response = _data;
ba.raiseEvent2(this,false,"jobdone",false,this);
return "";
}
}
