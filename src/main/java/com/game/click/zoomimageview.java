/*
 * Puts an image view over the whole base panel and scales it between 1x and 5x as the user
 * pinches. _initialize must run before _designercreateview, which uses ba and _iv. _setbitmap
 * resets the zoom to 1 each time a picture is shown or cleared.
 */
package com.game.click;

import android.view.ScaleGestureDetector;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/** Shows a bitmap fitted in its base panel; pinch to zoom. */
public class zoomimageview {
private BA ba;
public B4XViewWrapper _mbase = null;
public ImageViewWrapper _iv = null;
public float _zoom = 1;

public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
ba = _ba;
_iv = new ImageViewWrapper();
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) B4XViewWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_iv.Initialize(ba,"");
_iv.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// The image view is given the base's size at this moment.
_mbase.AddView((android.view.View)(_iv.getObject()),(int) (0),(int) (0),_mbase.getWidth(),_mbase.getHeight());
final ScaleGestureDetector _pinch = new ScaleGestureDetector(ba.currentContext(),new ScaleGestureDetector.SimpleOnScaleGestureListener() {
@Override
public boolean onScale(ScaleGestureDetector _d) {
// The pivot is the fingers' midpoint, so the spot under them stays in place while the view scales.
_iv.getObject().setPivotX(_d.getFocusX());
_iv.getObject().setPivotY(_d.getFocusY());
// Scale factors multiply. At 2x, a pinch factor of 1.5 asks for 3x, while at 4x the same factor
// gives 6, which is clamped to 5.
_setzoom(_zoom*_d.getScaleFactor());
return true;
}
});
// Returning the detector's result lets the base consume the touches and keep receiving the rest of
// the gesture.
_mbase.getObject().setOnTouchListener((v, e) -> _pinch.onTouchEvent(e));
return "";
}
public String  _setbitmap(B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception{
_setzoom(1);
if (_bmp.IsInitialized()) { 
_iv.getObject().setImageBitmap(_bmp.getObject());}
else {
_iv.getObject().setImageDrawable(null);};
return "";
}
private void _setzoom(float _value) {
// The zoom is clamped to [1, 5]: 0.5 becomes 1, so the picture never shrinks below its fitted
// size.
_zoom = Math.max(1,Math.min(5,_value));
_iv.getObject().setScaleX(_zoom);
_iv.getObject().setScaleY(_zoom);
}
}
