// Stand-in for the xCustomListView library class (b4a.example3.customlistview): a vertical scrolling list of panels.
package b4a.example3;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class customlistview {
private BA ba;
private String _eventname = "";
public B4XViewWrapper _mbase = null;
public ScrollView _sv = null;
public PanelWrapper _panel = null;
public int _dividerheight = 0;
public int _pressedcolor = 0;
/** One entry an item: the row that holds it, the panel that was added, its value. */
private final ArrayList<Object[]> _items = new ArrayList<Object[]>();

/**
 * This stub ignores the callback; xCustomListView raises its events on that callback object
 * instead.
 */
public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
ba = _ba;
this._eventname = _eventname.toLowerCase(BA.cul);
return "";
}
public String _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) B4XViewWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_dividerheight = (int) BA.ObjectToNumber(_props.Get("DividerHeight"));
_pressedcolor = (int) BA.ObjectToNumber(_props.Get("PressedColor"));
_sv = new ScrollView(ba.currentContext());
_sv.setVerticalScrollBarEnabled(BA.ObjectToString(_props.Get("ShowScrollBar")).equals("true"));
_panel = new PanelWrapper();
_panel.Initialize(ba,"");
_panel.setColor((int) BA.ObjectToNumber(_props.Get("DividerColor")));
_sv.addView(_panel.getObject(),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,0));
_mbase.AddView(_sv,0,0,_mbase.getWidth(),_mbase.getHeight());
return "";
}
public String _add(B4XViewWrapper _pnl,Object _value) throws Exception{
final PanelWrapper _row = new PanelWrapper();
_row.Initialize(ba,"");
StateListDrawable _bg = new StateListDrawable();
_bg.addState(new int[] {android.R.attr.state_pressed},new ColorDrawable(_pressedcolor));
_bg.addState(new int[0],new ColorDrawable(Common.Colors.Transparent));
_row.getObject().setBackground(_bg);
final Object[] _item = new Object[] {_row,_pnl,_value};
_row.getObject().setOnClickListener(v -> ba.raiseEvent(_row.getObject(),_eventname+"_itemclick",_items.indexOf(_item),_value));
int _top = _items.isEmpty() ? 0 : _itemtop(_items.size()-1)+((PanelWrapper) _items.get(_items.size()-1)[0]).getHeight()+_dividerheight;
_panel.AddView(_row.getObject(),0,_top,_mbase.getWidth(),_pnl.getHeight());
_row.AddView(_pnl.getObject(),0,0,_mbase.getWidth(),_pnl.getHeight());
_items.add(_item);
_panel.getObject().getLayoutParams().height = _top+_pnl.getHeight();
_panel.getObject().requestLayout();
return "";
}
private int _itemtop(int _index){
return ((PanelWrapper) _items.get(_index)[0]).getTop();
}
public String _clear() throws Exception{
_panel.getObject().removeAllViews();
_items.clear();
_panel.getObject().getLayoutParams().height = 0;
_panel.getObject().requestLayout();
return "";
}
public int _getsize() throws Exception{
return _items.size();
}
public B4XViewWrapper _getpanel(int _index) throws Exception{
return (B4XViewWrapper) _items.get(_index)[1];
}
public String _scrolltoitem(int _index) throws Exception{
int _y = Math.max(0,Math.min(_itemtop(_index),_panel.getObject().getLayoutParams().height-_sv.getHeight()));
android.animation.ObjectAnimator.ofInt(_sv,"scrollY",_y).setDuration(200).start();
return "";
}
public String _base_resize(int _width,int _height) throws Exception{
BALayout.LayoutParams _lp = (BALayout.LayoutParams) _sv.getLayoutParams();
_lp.width = _width;
_lp.height = _height;
_sv.requestLayout();
return "";
}
}
