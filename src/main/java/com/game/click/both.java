/*
 * Runs an Android chat screen with two modes: in admin mode it first shows a list of conversations
 * from the server and opens a chat room when one is tapped, and in user mode it opens straight
 * into the chat room for main._playerphone. All server traffic is form-encoded POST requests to
 * _serverurl made through httpjob. Polled jobs named "GetUsers" and "GetMessages" complete in
 * _jobdone, while send and download jobs are awaited inside resumable subs. A 3000 ms timer polls
 * whichever panel is visible, and _lastmessageid limits each request to newer messages.
 * _localmessages and _pendingimagescount stop the device from drawing a second copy of messages it
 * already drew when the server echoes them back. The lifecycle methods at the top create the BA
 * runtime objects, wait for the first layout, then raise globals, activity_create and
 * activity_resume into the static subs below, so static state survives activity recreation while
 * the view fields are rebuilt for each instance.
 */
package com.game.click;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * All UI and chat state lives in static fields and is reached through mostCurrent, so the static
 * subs act on whichever instance is current and do nothing useful while no instance is current.
 */
public class both extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and cleared in onPause unless dontPause is set; WaitForLayout,
	 * ResumeMessage and afterFirstLayout compare against it so that an instance that has since
	 * been replaced stops acting.
	 */
	public static both mostCurrent;
	/**
	 * Reset to false in every onCreate; WaitForLayout sets it once the layout has a real size, so
	 * afterFirstLayout runs only once per creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, and passed to it as
	 * _firsttime, so the timer, image cache and message list are initialized only once per
	 * process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate of the process and reused by later instances; the events
	 * raised through it reach the static subs below by lowercase name, for example
	 * "activity_create" reaches _activity_create.
	 */
	public static BA processBA;
	/**
	 * Per-instance runtime object built in afterFirstLayout; it stays null until then, and
	 * onResume uses that to tell a creation still in progress from a real resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing, so the next onCreate can finish
     * it and never hold two live instances.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process as paused.
     */
    public static boolean dontPause;
    public Common __c = null;
public static String _myusername = "";
/**
 * Picks the mode: the role string "admin" or "user", the colours, the visible panel and which
 * sender counts as own. _globals resets it to false on every creation.
 */
public static boolean _isadmin = false;
/**
 * Set once in _process_globals; every request in this file posts to this address.
 */
public static String _serverurl = "";
/**
 * Maps a download link to its Bitmap, filled by DownloadImage so a link is fetched once; nothing
 * in this file removes entries.
 */
public static Map _imagecache = null;
public static String _targetuserphone = "";
public static String _targetusername = "";
/**
 * Texts this device has sent whose server echo has not yet arrived. Duplicates are kept, so
 * sending the same text twice skips two echoes.
 */
public static List _localmessages = null;
/**
 * Shared by both refresh labels, so a tap on either one blocks the other for 3000 ms as well.
 */
public static long _lastrefreshtime = 0;
/**
 * Created in _process_globals and initialized with a 3000 ms interval on first create; it is
 * enabled on resume and disabled on pause.
 */
public static Timer _tmrupdate = null;
/**
 * Highest message id seen so far, sent as last_id so the server returns only newer rows; it goes
 * back to 0 when the admin opens another user and in _globals.
 */
public static int _lastmessageid = 0;
/**
 * Number of own images uploaded whose echo from the server is still to be skipped; it is raised in
 * cc_Result and lowered there on failure or in _jobdone when the echo arrives.
 */
public static int _pendingimagescount = 0;
/**
 * The view fields below get fresh, uninitialized wrappers in _globals for every instance, and
 * _activity_create or _createimageviewer then initializes them and adds them to the layout.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnluserslist = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnlusersheader = null;
/**
 * Each item's value is a Map with "phone" and "name", built in _jobdone and read back in
 * _clvusers_itemclick.
 */
public b4a.example3.customlistview _clvusers = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnlchatroom = null;
public b4a.example3.customlistview _clvchat = null;
/**
 * Panel that holds _clvchat; _ime_heightchanged resizes it so the list ends where the input bar
 * begins.
 */
public anywheresoftware.b4a.objects.B4XViewWrapper _clvbase = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtmessage = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnattach = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlbottom = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlheader = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnlfullscreen = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _ivfullscreen = null;
public anywheresoftware.b4a.objects.IME _ime = null;
public anywheresoftware.b4a.phone.Phone.ContentChooser _cc = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblrefreshchat = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblrefreshusers = null;
/**
 * Full-screen image viewer built in _createimageviewer; _activity_keypress and _chatimage_click
 * check its visibility.
 */
public anywheresoftware.b4a.objects.PanelWrapper _pnlviewer = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncloseviewer = null;
public zoomimageview _ziv = null;
public main _main = null;
public starter _starter = null;
public httputils2service _httputils2service = null;
 
    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // The first creation in a process builds processBA and the device scale; later creations
        // instead finish a paused earlier instance that is still alive.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.game.click", "com.game.click.both");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (both).");
                p.finish();
			}
		}
		// Kept paused until afterFirstLayout has raised activity_create and is ready to raise
		// activity_resume.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		// requestFeature has to run before setContentView below, or Android throws.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        
		// Cleared so no code can reach the previous instance's activity BA while this one is still
		// waiting for layout.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so the WaitForLayout below runs afterFirstLayout again for this new instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The wait object is handed to the starter helper, and when the helper returns true the
        // first layout check is posted here after 5 ms.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a nonzero width, then fixes the measured width
	 * and height into the layout params and runs afterFirstLayout exactly once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Gives up if the work is already done, or if the instance was paused or destroyed
			// before its first layout.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the per-instance BA and activity wrapper, then raises process globals, globals,
	 * activity_create and activity_resume in that order. The view fields must be allocated by
	 * _globals before _activity_create initializes them.
	 */
	private void afterFirstLayout() {
        // An instance that was replaced while waiting for layout does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.game.click", "com.game.click.both");
        
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids start again from 0 for each new instance.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // When the runtime reports shell mode, the creation is also announced through the SHELL
        // and CREATE events and the wrapper is reinitialized for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);            
			processBA.raiseEvent2(null, true, "CREATE", true, "com.game.click.both", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Calls initializeProcessGlobals on main and then raises "globals" into _globals.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (both) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can finish or replace this instance, so the check is repeated before
		// resume is raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (both) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection so the menu is rebuilt after activity_create; a failure is
        // only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
 /**
  * Collects menu items in a list that is created on first use; onCreateOptionsMenu turns them into
  * real entries.
  */
 public void addMenuItem(B4AMenuItem item) {
	if (menuItems == null)
		menuItems = new ArrayList<B4AMenuItem>();
	menuItems.add(item);
}
 @Override
 public boolean onCreateOptionsMenu(android.view.Menu menu) {
	super.onCreateOptionsMenu(menu);
	try {			
        // The action bar home button is enabled only when an activity_actionbarhomeclick sub
        // exists; the reflection call's failure is printed and ignored.
        if (processBA.subExists("activity_actionbarhomeclick")) {
			Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
			getClass().getMethod("getActionBar").invoke(this), true);
        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over the menu entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no items, returning false shows no menu.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null)
				menuItem.setIcon(mi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (mi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so a click raises "<name>_click" in
			// lowercase.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
        
	return true;
}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button is reported as activity_actionbarhomeclick and consumed, and every other
    // item goes to the default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when the sub exists, so nothing is dispatched for focus changes otherwise.
       if (processBA.subExists("activity_windowfocuschanged"))
    	   processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the sender of the click event.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Returned to httpjob, customlistview and zoomimageview as their event target, so their events
     * are raised into this class's static subs.
     */
    public static Class<?> getObject() {
		return both.class;
	}
	/**
	 * Cached results of subExists lookups, so each lookup runs only once per instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// Looked up on the first key press and cached.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On SDK 18 and later the back key is consumed at once and handled on a later message,
			// so the call to finish happens outside onKeyDown; other keys are handled inline.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Only a true result consumes the key here; otherwise the key falls through to
				// super.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int keyCode;
		public void run() {
			runDirectly(keyCode);
		}
		/**
		 * A null or true result from activity_keypress consumes the key. False on the back key
		 * finishes the activity, and false on any other key returns false. _activity_keypress
		 * returns false unless the viewer or an admin chat is open, so in other states back closes
		 * the screen.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                    return true;
			}
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// As with key down, a null or true result consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Skips an instance that never got past layout (no wrapper yet) or one that is no longer
        // current.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (both) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (both) Pause event (activity is not paused). **");
        // Raises activity_pause, which turns off the polling timer, while mostCurrent still points
        // here.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Marks the process paused and clears mostCurrent, so pending resumable subs and
        // ResumeMessage no longer act on this instance.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance cannot be finished again, so the reference is dropped.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is raised on a later message rather than inline, and only if this instance is
        	// still current when the message runs.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds its activity weakly and raises activity_resume, which turns the polling timer on, only
     * if that activity is still mostCurrent when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			both mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (both) Resume **");
		    if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to processBA first; the hook receives only the request and result codes,
		// not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises "globals" into _globals, which allocates fresh view wrappers for the current
     * instance.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult event is raised per permission, with the grant result
        // turned into a boolean that is true when it equals 0.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Finds the main class by package name and calls its initializeProcessGlobals through reflection;
 * any failure, including a missing class, is rethrown as a RuntimeException.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }

/**
 * Creates the process-wide timer, cache and message list objects; _activity_create initializes the
 * timer, cache and list only on the first creation.
 */
public static String _process_globals() throws Exception{
_tmrupdate = new Timer();
_serverurl = "https://chat.example/game/chat_api.php";
_imagecache = new Map();
_localmessages = new List();
_pendingimagescount = (int) (0);
return "";
}
/**
 * Builds the whole UI in code. The chat room, users list, full-screen overlay and image viewer are
 * added to the activity in that order, so each later one sits above the earlier ones. An admin
 * starts on the users list and fetches it, and a user starts in the chat room for their own phone
 * and fetches messages.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
LabelWrapper _lbltitle = null;
LabelWrapper _lblback = null;
B4XViewWrapper _xsendbtn = null;
B4XViewWrapper _xattachbtn = null;
B4XViewWrapper _xmsgbox = null;
Map _props = null;
LabelWrapper _lblclvchat = null;
LabelWrapper _lbluserstitle = null;
B4XViewWrapper _xuserstitle = null;
B4XViewWrapper _xlstbase = null;
Map _propsu = null;
LabelWrapper _lblclvusers = null;
PanelWrapper _pnlfs = null;
ImageViewWrapper _ivfs = null;
// An empty main._playerphone asks the activity to finish; the rest of this method still runs.
if ((main._playerphone).equals("")) { 
mostCurrent._activity.Finish();};
// Only the first creation in the process initializes these, so later creations keep cached bitmaps
// and pending echoes. The timer's "tmrUpdate" prefix routes its ticks to _tmrupdate_tick.
if (_firsttime) { 
_tmrupdate.Initialize(processBA,"tmrUpdate",(long) (3000));
_imagecache.Initialize();
_localmessages.Initialize();
 };
// Keyboard height changes are raised as IME_HeightChanged and handled in _ime_heightchanged.
mostCurrent._ime.Initialize("IME");
mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
// The "cc" prefix routes picker results to _cc_result.
mostCurrent._cc.Initialize("cc");
if (_isadmin) { 
mostCurrent._activity.setColor(mostCurrent._xui.Color_RGB((int) (245),(int) (245),(int) (245)));
 }else {
mostCurrent._activity.setColor(mostCurrent._xui.Color_RGB((int) (163),(int) (190),(int) (212)));
 };
// The chat room covers the whole activity and stays hidden until the mode is chosen at the end of
// this method.
mostCurrent._pnlchatroom = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlchatroom.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlchatroom.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlheader.Initialize(mostCurrent.activityBA,"");
if (_isadmin) { 
mostCurrent._pnlheader.setColor(mostCurrent._xui.Color_RGB((int) (46),(int) (125),(int) (50)));}
else {
mostCurrent._pnlheader.setColor(mostCurrent._xui.Color_RGB((int) (82),(int) (136),(int) (193)));};
// The header is 55dip tall. _lbltitle is the first view added to it, which _clvusers_itemclick
// relies on when it reads GetView(0) to rename the title.
mostCurrent._pnlchatroom.AddView((android.view.View)(mostCurrent._pnlheader.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
_lbltitle = new LabelWrapper();
_lbltitle.Initialize(mostCurrent.activityBA,"lblTitle");
if (_isadmin) { 
_lbltitle.setText(BA.ObjectToCharSequence("در حال چت..."));
 }else {
_lbltitle.setText(BA.ObjectToCharSequence("پشتیبانی"));
 };
_lbltitle.setTextColor(mostCurrent._xui.Color_White);
if (_isadmin) { 
_lbltitle.setTextSize((float) (16));}
else {
_lbltitle.setTextSize((float) (18));};
_lbltitle.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_lbltitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._pnlheader.AddView((android.view.View)(_lbltitle.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
_lblback = new LabelWrapper();
_lblback.Initialize(mostCurrent.activityBA,"lblBack");
if (_isadmin) { 
_lblback.setText(BA.ObjectToCharSequence("➔ برگشت"));
 }else {
_lblback.setText(BA.ObjectToCharSequence("بازگشت ➔"));
 };
_lblback.setTextColor(mostCurrent._xui.Color_White);
_lblback.setTextSize((float) (14));
_lblback.setGravity((int) (anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL+anywheresoftware.b4a.keywords.Common.Gravity.LEFT));
// The back label sits 10dip in from the left and is 80dip wide; its "lblBack" prefix routes taps
// to _lblback_click.
mostCurrent._pnlheader.AddView((android.view.View)(_lblback.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
mostCurrent._lblrefreshchat.Initialize(mostCurrent.activityBA,"lblRefreshChat");
mostCurrent._lblrefreshchat.setText(BA.ObjectToCharSequence("🔄"));
mostCurrent._lblrefreshchat.setTextSize((float) (20));
mostCurrent._lblrefreshchat.setTextColor(mostCurrent._xui.Color_White);
mostCurrent._lblrefreshchat.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// The refresh label takes the rightmost 50dip of the header, at x = 100%x - 50dip.
mostCurrent._pnlheader.AddView((android.view.View)(mostCurrent._lblrefreshchat.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
mostCurrent._pnlbottom.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlbottom.setColor(mostCurrent._xui.Color_White);
// The 65dip input bar is pinned to the bottom, at y = 100%y - 65dip; _ime_heightchanged moves it
// later.
mostCurrent._pnlchatroom.AddView((android.view.View)(mostCurrent._pnlbottom.getObject()),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (65))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (65)));
mostCurrent._btnsend.Initialize(mostCurrent.activityBA,"btnSend");
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("ارسال"));
mostCurrent._btnsend.setTextColor(mostCurrent._xui.Color_White);
mostCurrent._btnsend.setTextSize((float) (14));
_xsendbtn = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xsendbtn = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(mostCurrent._btnsend.getObject()));
if (_isadmin) { 
_xsendbtn.SetColorAndBorder(mostCurrent._xui.Color_RGB((int) (46),(int) (125),(int) (50)),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));}
else {
_xsendbtn.SetColorAndBorder(mostCurrent._xui.Color_RGB((int) (82),(int) (136),(int) (193)),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));};
// Across the bar, attach spans 2%–14% of the width, the text box 15%–80% and send 82%–98%, each
// 45dip tall and 10dip from the bar's top.
mostCurrent._pnlbottom.AddView((android.view.View)(_xsendbtn.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (82),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (16),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
mostCurrent._btnattach.Initialize(mostCurrent.activityBA,"btnAttach");
mostCurrent._btnattach.setText(BA.ObjectToCharSequence("📎"));
mostCurrent._btnattach.setTextColor((int) (-7829368));
mostCurrent._btnattach.setTextSize((float) (17));
_xattachbtn = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xattachbtn = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(mostCurrent._btnattach.getObject()));
_xattachbtn.setColor((int) (0));
mostCurrent._pnlbottom.AddView((android.view.View)(_xattachbtn.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (12),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
mostCurrent._txtmessage.Initialize(mostCurrent.activityBA,"txtMessage");
if (_isadmin) { 
mostCurrent._txtmessage.setHint(BA.ObjectToString((" پیام به کاربر...")));}
else {
mostCurrent._txtmessage.setHint(BA.ObjectToString((" پیام...")));};
mostCurrent._txtmessage.setTextColor(mostCurrent._xui.Color_Black);
mostCurrent._txtmessage.setHintColor((int) (-7829368));
mostCurrent._txtmessage.setTextSize((float) (14));
mostCurrent._txtmessage.setInputType(mostCurrent._txtmessage.INPUT_TYPE_TEXT);
_xmsgbox = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xmsgbox = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(mostCurrent._txtmessage.getObject()));
// Rounded with a 20dip corner radius to match the send button.
_xmsgbox.SetColorAndBorder(mostCurrent._xui.Color_RGB((int) (241),(int) (241),(int) (241)),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._pnlbottom.AddView((android.view.View)(_xmsgbox.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (15),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
// The chat list fills the gap between the 55dip header and the 65dip bar; for example, on a
// 700px-tall screen at density 1 the height is 700 - 55 - 65 = 580.
mostCurrent._clvbase = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._pnlchatroom.AddView((android.view.View)(mostCurrent._clvbase.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (65))));
// The "clvChat" prefix is the list's event prefix, and _designercreateview builds the list inside
// _clvbase from the property map below.
mostCurrent._clvchat._initialize(mostCurrent.activityBA,getObject(),"clvChat");
_props = new Map();
_props.Initialize();
// transparent white, so no divider or pressed highlight is visible between bubbles
_props.Put((Object)("DividerColor"),(Object)(16777215));
_props.Put((Object)("DividerHeight"),(Object)(0));
_props.Put((Object)("PressedColor"),(Object)(16777215));
_props.Put((Object)("InsertAnimationDuration"),(Object)(300));
_props.Put((Object)("ListOrientation"),(Object)("Vertical"));
_props.Put((Object)("ShowScrollBar"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_lblclvchat = new LabelWrapper();
_lblclvchat.Initialize(mostCurrent.activityBA,"");
// The blank label is passed along with the properties in the _designercreateview call.
mostCurrent._clvchat._designercreateview(mostCurrent._clvbase.getObject(),_lblclvchat,_props);
// The users list is a second full-screen layer over the chat room, with a 60dip header and the
// list below it.
mostCurrent._pnluserslist = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnluserslist.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnluserslist.setColor(mostCurrent._xui.Color_RGB((int) (245),(int) (245),(int) (245)));
mostCurrent._pnlusersheader = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._pnlusersheader.setColor(mostCurrent._xui.Color_RGB((int) (33),(int) (33),(int) (33)));
mostCurrent._pnluserslist.AddView((android.view.View)(mostCurrent._pnlusersheader.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_lbluserstitle = new LabelWrapper();
_lbluserstitle.Initialize(mostCurrent.activityBA,"");
_xuserstitle = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xuserstitle = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lbluserstitle.getObject()));
_xuserstitle.setText(BA.ObjectToCharSequence("لیست مشتریان (چت\u200cها)"));
_xuserstitle.setTextColor(mostCurrent._xui.Color_White);
_xuserstitle.setFont(mostCurrent._xui.CreateDefaultBoldFont((float) (18)));
_xuserstitle.SetTextAlignment("CENTER","CENTER");
mostCurrent._pnlusersheader.AddView((android.view.View)(_xuserstitle.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
mostCurrent._lblrefreshusers.Initialize(mostCurrent.activityBA,"lblRefreshUsers");
mostCurrent._lblrefreshusers.setText(BA.ObjectToCharSequence("🔄"));
mostCurrent._lblrefreshusers.setTextSize((float) (20));
mostCurrent._lblrefreshusers.setTextColor(mostCurrent._xui.Color_White);
mostCurrent._lblrefreshusers.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._pnlusersheader.AddView((android.view.View)(mostCurrent._lblrefreshusers.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_xlstbase = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xlstbase = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._pnluserslist.AddView((android.view.View)(_xlstbase.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60))));
// The "clvUsers" prefix routes item taps to _clvusers_itemclick.
mostCurrent._clvusers._initialize(mostCurrent.activityBA,getObject(),"clvUsers");
_propsu = new Map();
_propsu.Initialize();
_propsu.Put((Object)("DividerColor"),(Object)(-2039584));
_propsu.Put((Object)("DividerHeight"),(Object)(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1))));
_propsu.Put((Object)("PressedColor"),(Object)(-2039584));
// No insert animation, because _jobdone clears and refills this whole list on every poll.
_propsu.Put((Object)("InsertAnimationDuration"),(Object)(0));
_propsu.Put((Object)("ListOrientation"),(Object)("Vertical"));
_propsu.Put((Object)("ShowScrollBar"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_lblclvusers = new LabelWrapper();
_lblclvusers.Initialize(mostCurrent.activityBA,"");
mostCurrent._clvusers._designercreateview(_xlstbase.getObject(),_lblclvusers,_propsu);
// A dark overlay whose taps go to _pnlfullscreen_click, holding an image view whose taps go to
// _ivfullscreen_click; it starts hidden.
_pnlfs = new PanelWrapper();
_pnlfs.Initialize(mostCurrent.activityBA,"pnlFullScreen");
mostCurrent._pnlfullscreen = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_pnlfs.getObject()));
mostCurrent._pnlfullscreen.setColor(mostCurrent._xui.Color_ARGB((int) (220),(int) (0),(int) (0),(int) (0)));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlfullscreen.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlfullscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
_ivfs = new ImageViewWrapper();
_ivfs.Initialize(mostCurrent.activityBA,"ivFullScreen");
_ivfs.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._ivfullscreen = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_ivfs.getObject()));
mostCurrent._pnlfullscreen.AddView((android.view.View)(mostCurrent._ivfullscreen.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
// Only one of the two full-screen panels is visible at a time; _tmrupdate_tick and _lblback_click
// both depend on which one that is.
if (_isadmin) { 
mostCurrent._pnluserslist.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._pnlchatroom.setVisible(anywheresoftware.b4a.keywords.Common.False);
_setsystembarcolors(mostCurrent._xui.Color_RGB((int) (33),(int) (33),(int) (33)),mostCurrent._xui.Color_RGB((int) (245),(int) (245),(int) (245)));
_getuserslist();
 }else {
mostCurrent._pnluserslist.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlchatroom.setVisible(anywheresoftware.b4a.keywords.Common.True);
_setsystembarcolors(mostCurrent._xui.Color_RGB((int) (82),(int) (136),(int) (193)),mostCurrent._xui.Color_White);
// A user always chats about their own phone, and the echo state is cleared before the first fetch.
_targetuserphone = main._playerphone;
_localmessages.Clear();
_pendingimagescount = (int) (0);
_getnewmessages();
 };
// Built last, so the viewer sits above every other layer.
_createimageviewer();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Stops polling while the activity is paused; _activity_resume starts it again.
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Back first closes an open image viewer, then takes an admin from a chat back to the list.
 * Returning true consumes the key; false lets HandleKeyDelayed finish the activity.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (mostCurrent._pnlviewer.IsInitialized() && mostCurrent._pnlviewer.getVisible()) { 
_btncloseviewer_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else 
{ 
if (mostCurrent._pnlchatroom.IsInitialized() && mostCurrent._pnlchatroom.getVisible() && _isadmin) { 
_lblback_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }};
 };
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
public static String  _activity_resume() throws Exception{
// The first poll after a resume happens one full interval (3000 ms) later, not at once.
_tmrupdate.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Builds one chat row: an outer panel (_bub) spanning the list width, holding a rounded background
 * (_bg) that contains the content, a time label and a status label. It adds the row to _clvchat,
 * schedules a scroll to the bottom and returns _bg, so a sender can later update the status
 * through _updatebubblestatus.
 */
public static B4XViewWrapper  _addchatbubble(int _id,String _msg,String _sender,String _type,String _time,String _status,int _isread) throws Exception{
B4XViewWrapper _bub = null;
B4XViewWrapper _bg = null;
LabelWrapper _lt = null;
B4XViewWrapper _xtime = null;
LabelWrapper _ls = null;
B4XViewWrapper _xstatus = null;
LabelWrapper _lm = null;
B4XViewWrapper _xm = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cv = null;
int _w = 0;
int _h = 0;
int _th = 0;
ImageViewWrapper _liv = null;
B4XViewWrapper _xiv = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
byte[] _b = null;
CanvasWrapper.BitmapWrapper _bmp = null;
_bub = new anywheresoftware.b4a.objects.B4XViewWrapper();
_bub = mostCurrent._xui.CreatePanel(processBA,"");
_bg = new anywheresoftware.b4a.objects.B4XViewWrapper();
_bg = mostCurrent._xui.CreatePanel(processBA,"");
_lt = new LabelWrapper();
_lt.Initialize(mostCurrent.activityBA,"");
_xtime = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xtime = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lt.getObject()));
_xtime.setText(BA.ObjectToCharSequence(_time));
_xtime.setTextSize((float) (10));
_xtime.setTextColor((int) (-7829368));
_ls = new LabelWrapper();
_ls.Initialize(mostCurrent.activityBA,"");
_xstatus = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xstatus = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_ls.getObject()));
// This tag is how _updatebubblestatus and _updatealltickstoseen find the status label among a
// bubble's children.
_xstatus.setTag((Object)("ticks_label"));
_xstatus.setTextSize((float) (11));
// A non-empty _status, such as the clock shown while sending, is displayed as given. Otherwise
// is_read 1 gives a blue double tick and any other value a single tick.
if ((_status).equals("") == false) { 
_xstatus.setText(BA.ObjectToCharSequence(_status));
_xstatus.setTextColor((int) (-7829368));
 }else 
{ 
if (_isread==1) { 
_xstatus.setText(BA.ObjectToCharSequence("✓✓"));
_xstatus.setTextColor(mostCurrent._xui.Color_RGB((int) (52),(int) (152),(int) (219)));
 }else {
_xstatus.setText(BA.ObjectToCharSequence("✓"));
_xstatus.setTextColor((int) (-7829368));
 }};
if (_type.equals("text")) { 
_cv = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
// A canvas on the activity is used only to measure the text width.
_cv.Initialize(mostCurrent._activity.getObject());
// bubble width follows the text, kept between 80dip and 82% of the screen
_w = (int) (anywheresoftware.b4a.keywords.Common.Max((int) (anywheresoftware.b4a.keywords.Common.Min((int) (_cv.MeasureStringWidth(_msg,anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (14))+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (82),mostCurrent.activityBA))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))));
// The 60dip height is provisional; the real height is set once the text height is known.
_bub.SetLayoutAnimated((int) (0),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_bub.AddView((android.view.View)(_bg.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),_w,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
_lm = new LabelWrapper();
_lm.Initialize(mostCurrent.activityBA,"");
_xm = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xm = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lm.getObject()));
// The message label is the first child of _bg, and the alignment step below reaches it through
// GetView(0).
_bg.AddView((android.view.View)(_xm.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8)),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
_xm.setText(BA.ObjectToCharSequence(_msg));
_xm.setTextSize((float) (14));
_xm.setTextColor(mostCurrent._xui.Color_Black);
// Height is the measured text height plus 10dip, and the background adds 35dip for the time and
// status row; for example, 40px of text at density 1 gives a label of 50, a background of 85 and a
// row of 93.
_th = (int) (new StringUtils().MeasureMultilineTextHeight(_lm.getObject(),BA.ObjectToCharSequence(_msg))+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_xm.setHeight(_th);
_bg.setHeight((int) (_th+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35))));
_bub.setHeight((int) (_bg.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))));
// Status and time sit 20dip above the background's bottom: status at the right edge (w - 25dip),
// time from 10dip across w - 35dip.
_bg.AddView((android.view.View)(_xstatus.getObject()),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25))),(int) (_bg.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
_bg.AddView((android.view.View)(_xtime.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (_bg.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
 }else if((_type.equals("image")) || (_type.equals("sticker"))) { 
// Images and stickers use a fixed 200×200dip area, so the background is 225dip tall and the row
// 235dip.
_w = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200));
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200));
_bub.SetLayoutAnimated((int) (0),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (_h+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35))));
_bub.AddView((android.view.View)(_bg.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),_w,(int) (_h+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25))));
_liv = new ImageViewWrapper();
// The "ChatImage" prefix routes taps on the picture to _chatimage_click.
_liv.Initialize(mostCurrent.activityBA,"ChatImage");
_liv.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
_xiv = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xiv = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_liv.getObject()));
_bg.AddView((android.view.View)(_xiv.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),(int) (_h-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
// _bg's height here is the 225dip set by AddView above, so both labels sit at 205dip.
_bg.AddView((android.view.View)(_xstatus.getObject()),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25))),(int) (_bg.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
_bg.AddView((android.view.View)(_xtime.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (_bg.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(int) (_w-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
// A message starting with "http" is loaded through DownloadImage, which fills the view later from
// the cache or the network.
if (_msg.startsWith("http")) { 
_downloadimage(_msg,_xiv);
 }else {
// otherwise the message holds the image as Base64
try { 
// If decoding fails, the error is logged and the image view stays empty, so _chatimage_click
// ignores taps on it.
_b = new anywheresoftware.b4a.objects.StringUtils().DecodeBase64(_msg);
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.InitializeFromBytesArray(_b,(int) (0),_b.length);
_bmp = new CanvasWrapper.BitmapWrapper();
_bmp.Initialize2((java.io.InputStream)(_in.getObject()));
_xiv.SetBitmap((android.graphics.Bitmap)(_bmp.getObject()));
 } 
       catch (Exception e140) {
			processBA.setLastException(e140);
anywheresoftware.b4a.keywords.Common.LogImpl("610485851","خطا در نمایش عکس",(int) (0));
 };
 };
 };
// A bubble counts as own when its sender matches the current role. It is pushed to the right, its
// left edge at 100%x - width - 10dip (for example 1080 - 180 - 20 = 880 at density 2), and aligned
// right.
if (_sender.equals(((_isadmin)?("admin"):("user")))) { 
_bg.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-_bg.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
_bg.SetColorAndBorder(mostCurrent._xui.Color_RGB((int) (238),(int) (255),(int) (222)),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
_xtime.SetTextAlignment("CENTER","RIGHT");
_xstatus.SetTextAlignment("CENTER","RIGHT");
if (_type.equals("text")) { 
_bg.GetView((int) (0)).SetTextAlignment("CENTER","RIGHT");};
 }else {
// Messages from the other side sit 10dip from the left, and their status text is cleared so ticks
// appear only on own messages.
_bg.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
_bg.SetColorAndBorder(mostCurrent._xui.Color_White,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)));
_xtime.SetTextAlignment("CENTER","LEFT");
_xstatus.setText(BA.ObjectToCharSequence(""));
if (_type.equals("text")) { 
_bg.GetView((int) (0)).SetTextAlignment("CENTER","LEFT");};
 };
// Rows are added with an empty value; nothing reads a chat row's value back.
mostCurrent._clvchat._add(_bub,(Object)(""));
_scrolltobottom();
if (true) return _bg;
return null;
}
public static String  _btnattach_click() throws Exception{
if ((_targetuserphone).equals("")) { 
if (true) return "";};
mostCurrent._cc.Show(processBA,"image/*","انتخاب عکس یا استیکر");
return "";
}
/**
 * Starts the resumable sub that slides the viewer off the bottom of the screen before hiding it.
 */
public static void  _btncloseviewer_click() throws Exception{
ResumableSub_btnCloseViewer_Click rsub = new ResumableSub_btnCloseViewer_Click(null);
rsub.resume(processBA, null);
}
/**
 * The resumable subs are state machines: each call to resume continues from state, and Sleep or
 * WaitFor records the next state and returns until the runtime calls resume again. parent is null,
 * so the static fields are what it actually reaches.
 */
public static class ResumableSub_btnCloseViewer_Click extends BA.ResumableSub {
public ResumableSub_btnCloseViewer_Click(both parent) {
this.parent = parent;
}
both parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = -1;
// Slides the viewer down to top = 100%y over 350 ms, and the 350 ms sleep waits for the slide to
// finish.
parent.mostCurrent._pnlviewer.SetLayoutAnimated((int) (350),(int) (0),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),parent.mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),parent.mostCurrent.activityBA));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (350));
this.state = 1;
return;
case 1:
this.state = -1;
parent.mostCurrent._pnlviewer.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Hides the viewer and gives the zoom view a null bitmap, so the last image is not kept.
parent.mostCurrent._ziv._setbitmap((B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(Common.Null)));
if (true) break;

default:
break;
}
}
}
}
/**
 * Starts the resumable send sub; the bubble appears at once and its status changes when the
 * request finishes.
 */
public static void  _btnsend_click() throws Exception{
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
/**
 * State machine: 0 reads the text, 1 and 3 stop on empty input, 6 to 12 pick the role and draw the
 * bubble, 19 receives the finished job, and 13 to 18 set the status and release the job.
 */
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(both parent) {
this.parent = parent;
}
both parent;
String _msg = "";
String _timenow = "";
String _myrole = "";
B4XViewWrapper _bubble = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
String _encodedmsg = "";
String _encodedname = "";
httpjob _job = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
// Surrounding whitespace is trimmed, so a message of only spaces counts as empty.
_msg = parent.mostCurrent._txtmessage.getText().trim();
if (true) break;

case 1:
this.state = 6;
// Empty text or no target leaves through state 3 without sending and without clearing the box.
if (_msg.equals("") || parent._targetuserphone.equals("")) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
if (true) return ;
if (true) break;

case 6:
this.state = 7;
// The box is cleared and the bubble drawn with the clock status before any network result arrives.
parent.mostCurrent._txtmessage.setText(BA.ObjectToCharSequence(""));
_timenow = _getnowtime();
// remembered so the echo of this message from the server is not shown twice
parent._localmessages.Add((Object)(_msg));
_myrole = "user";
if (true) break;

case 7:
this.state = 12;
if (parent._isadmin) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
_myrole = "admin";
if (true) break;

case 12:
this.state = 13;
_bubble = new anywheresoftware.b4a.objects.B4XViewWrapper();
_bubble = _addchatbubble((int) (0),_msg,_myrole,"text",_timenow,"🕒",(int) (0));
_su = new anywheresoftware.b4a.objects.StringUtils();
// The message and the name are URL-encoded; the phone and the role are inserted unencoded.
_encodedmsg = _su.EncodeUrl(_msg,"UTF8");
_encodedname = _su.EncodeUrl(parent._myusername,"UTF8");
_job = new httpjob();
_job._initialize(processBA,"",getObject());
_job._poststring(parent._serverurl,"action=send&user_phone="+parent._targetuserphone+"&user_name="+_encodedname+"&msg_type=text&message="+_encodedmsg+"&sender="+_myrole);
// The job has an empty name, so it matches neither branch of _jobdone; its completion resumes this
// sub in case 19 with the finished job as result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_job));
this.state = 19;
return;
case 19:
this.state = 13;
_job = (httpjob) result[0];
if (true) break;

case 13:
this.state = 18;
// On success the status becomes "✔️", which _updatebubblestatus shows as a single grey tick; on
// failure "❌" is shown as it is.
if (_job._success) { 
this.state = 15;
}else { 
this.state = 17;
}
if (true) break;

case 15:
this.state = 18;
_updatebubblestatus(_bubble,_timenow,"✔️");
 if (true) break;

case 17:
this.state = 18;
_updatebubblestatus(_bubble,_timenow,"❌");
 if (true) break;

case 18:
this.state = -1;
// The job is released on both the success and the failure path.
_job._release();
 if (true) break;

default:
break;
}
}
}
}
/**
 * Starts the resumable sub that compresses, encodes and uploads the chosen image.
 */
public static void  _cc_result(boolean _success,String _dir,String _filename) throws Exception{
ResumableSub_cc_Result rsub = new ResumableSub_cc_Result(null,_success,_dir,_filename);
rsub.resume(processBA, null);
}
/**
 * State machine with error handling: while catchState is 26, any exception jumps to case 26, which
 * shows an error toast. Once catchState is back to 0, exceptions are rethrown. A cancelled choice
 * (_success false) goes straight to 28 and ends.
 */
public static class ResumableSub_cc_Result extends BA.ResumableSub {
public ResumableSub_cc_Result(both parent,boolean _success,String _dir,String _filename) {
this.parent = parent;
this._success = _success;
this._dir = _dir;
this._filename = _filename;
}
both parent;
boolean _success;
String _dir;
String _filename;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
String _base64str = "";
String _encodedbase64 = "";
String _timenow = "";
String _myrole = "";
B4XViewWrapper _bubble = null;
httpjob _job = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
try {

switch (state) {
case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 28;
if (_success) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 27;
this.catchState = 26;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 26;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// The picked image is loaded at a sample size near 800×800, compressed to JPEG at quality 70 into
// a byte array, Base64-encoded, then URL-encoded for the form body.
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(_dir,_filename,(int) (800),(int) (800));
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out.InitializeToBytesArray((int) (0));
_bmp.WriteToStream((java.io.OutputStream)(_out.getObject()),(int) (70),BA.getEnumFromString(android.graphics.Bitmap.CompressFormat.class,"JPEG"));
_out.Close();
_su = new anywheresoftware.b4a.objects.StringUtils();
_base64str = _su.EncodeBase64(_out.ToBytesArray());
_encodedbase64 = _su.EncodeUrl(_base64str,"UTF8");
_timenow = _getnowtime();
// counts own images whose echo from the server should be skipped
parent._pendingimagescount = (int) (parent._pendingimagescount+1);
_myrole = "user";
if (true) break;

case 7:
this.state = 12;
if (parent._isadmin) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
_myrole = "admin";
if (true) break;

case 12:
this.state = 13;
_bubble = new anywheresoftware.b4a.objects.B4XViewWrapper();
// The bubble is drawn from the unencoded Base64 text, which _addchatbubble decodes locally.
_bubble = _addchatbubble((int) (0),_base64str,_myrole,"image",_timenow,"🕒",(int) (0));
_job = new httpjob();
_job._initialize(processBA,"",getObject());
// Unlike a text send, this request carries no user_name.
_job._poststring(parent._serverurl,"action=send&user_phone="+parent._targetuserphone+"&msg_type=image&message="+_encodedbase64+"&sender="+_myrole);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_job));
this.state = 29;
return;
case 29:
this.state = 13;
_job = (httpjob) result[0];
if (true) break;

case 13:
this.state = 24;
// On success the counter stays raised so the next own-image echo is skipped. On failure no echo
// will come, so cases 18 and 20 lower it again. The > 0 guard covers _clvusers_itemclick having
// reset it to 0 meanwhile.
if (_job._success) { 
this.state = 15;
}else { 
this.state = 17;
}
if (true) break;

case 15:
this.state = 24;
_updatebubblestatus(_bubble,_timenow,"✔️");
 if (true) break;

case 17:
this.state = 18;
_updatebubblestatus(_bubble,_timenow,"❌");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("خطا در ارسال عکس!"),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 18:
this.state = 23;
if (parent._pendingimagescount>0) { 
this.state = 20;
}
if (true) break;

case 20:
this.state = 23;
parent._pendingimagescount = (int) (parent._pendingimagescount-1);
 if (true) break;

case 23:
this.state = 24;
 if (true) break;

case 24:
this.state = 27;
_job._release();
 if (true) break;

case 26:
this.state = 27;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("خطا در پردازش عکس!"),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 27:
this.state = 28;
this.catchState = 0;
 if (true) break;

case 28:
this.state = -1;
 if (true) break;

default:
break;
}
}
catch (Exception e0) {
// Outside a protected region (catchState 0) the exception propagates; inside one, it is recorded
// and handling resumes at catchState.
if (this.catchState == 0)
    throw e0;
else {
    this.state = this.catchState;
processBA.setLastException(e0);}
}
}
}
}
/**
 * Sender is the tapped image view. A picture that has no bitmap yet (still downloading, or failed
 * to decode) is ignored. Otherwise the bitmap goes to the zoom view, and the viewer is placed just
 * below the screen and slid up to fill it over 350 ms.
 */
public static String  _chatimage_click() throws Exception{
B4XViewWrapper _iv = null;
_iv = new anywheresoftware.b4a.objects.B4XViewWrapper();
_iv = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
if (_iv.GetBitmap().IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
mostCurrent._ziv._setbitmap(_iv.GetBitmap());
mostCurrent._pnlviewer.BringToFront();
mostCurrent._pnlviewer.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._pnlviewer.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlviewer.SetLayoutAnimated((int) (350),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
return "";
}
/**
 * Only admins act here. _value is the phone/name Map stored by _jobdone. Opening a conversation
 * renames the header title, swaps panels, empties the chat, sets _lastmessageid to 0 so the whole
 * history is fetched, and clears the echo state from the previous conversation.
 */
public static String  _clvusers_itemclick(int _index,Object _value) throws Exception{
Map _userinfo = null;
anywheresoftware.b4a.objects.B4XViewWrapper _xtitle = null;
if (_isadmin==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_setsystembarcolors(mostCurrent._xui.Color_RGB((int) (46),(int) (125),(int) (50)),mostCurrent._xui.Color_White);
_userinfo = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_value));
_targetuserphone = BA.ObjectToString(_userinfo.Get((Object)("phone")));
_targetusername = BA.ObjectToString(_userinfo.Get((Object)("name")));
_xtitle = new anywheresoftware.b4a.objects.B4XViewWrapper();
// GetView(0) of the header is the title label, because _activity_create added it first.
_xtitle = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(mostCurrent._pnlheader.GetView((int) (0)).getObject()));
_xtitle.setText(BA.ObjectToCharSequence("چت با: "+_targetusername));
mostCurrent._pnluserslist.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlchatroom.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._clvchat._clear();
_lastmessageid = (int) (0);
_localmessages.Clear();
_pendingimagescount = (int) (0);
_getnewmessages();
return "";
}
/**
 * Builds the hidden full-screen image viewer: a near-opaque panel lifted by a 20dip elevation, a
 * zoomimageview filling it, and a close button near the top-left whose taps go to
 * _btncloseviewer_click.
 */
public static String  _createimageviewer() throws Exception{
LabelWrapper _ziv_ui = null;
B4XViewWrapper _zivbase = null;
Map _zivprops = null;
mostCurrent._pnlviewer.Initialize(mostCurrent.activityBA,"pnlViewer");
mostCurrent._pnlviewer.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (245),(int) (0),(int) (0),(int) (0)));
mostCurrent._pnlviewer.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlviewer.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlviewer.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
_zivbase = new anywheresoftware.b4a.objects.B4XViewWrapper();
_zivbase = mostCurrent._xui.CreatePanel(processBA,"");
mostCurrent._pnlviewer.AddView((android.view.View)(_zivbase.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._ziv._initialize(mostCurrent.activityBA,getObject(),"ziv");
_ziv_ui = new LabelWrapper();
_ziv_ui.Initialize(mostCurrent.activityBA,"");
_zivprops = new Map();
_zivprops.Initialize();
mostCurrent._ziv._designercreateview(_zivbase.getObject(),_ziv_ui,_zivprops);
mostCurrent._btncloseviewer.Initialize(mostCurrent.activityBA,"btnCloseViewer");
mostCurrent._btncloseviewer.setText(BA.ObjectToCharSequence("✖ بستن"));
mostCurrent._btncloseviewer.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btncloseviewer.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._btncloseviewer.setTextSize((float) (16));
mostCurrent._pnlviewer.AddView((android.view.View)(mostCurrent._btncloseviewer.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
return "";
}
/**
 * Builds one 70dip users-list row. The avatar sits at the right (x = 100%x - 65dip). Name and
 * phone are right-aligned from 20dip across 100%x - 95dip, and the last message is narrower, from
 * 50dip. A red unread badge at 15dip is added only when the count is above 0. For example, at
 * 360dip width the avatar spans 295–345 and the text ends at 285.
 */
public static B4XViewWrapper  _createuseritem(String _name,String _phone,String _lastmsg,int _unread) throws Exception{
B4XViewWrapper _item = null;
LabelWrapper _lbl = null;
B4XViewWrapper _xavatar = null;
LabelWrapper _lblname = null;
B4XViewWrapper _xname = null;
LabelWrapper _lblphone = null;
B4XViewWrapper _xphone = null;
LabelWrapper _lblmsg = null;
B4XViewWrapper _xmsg = null;
LabelWrapper _lblunread = null;
B4XViewWrapper _xunread = null;
_item = new anywheresoftware.b4a.objects.B4XViewWrapper();
_item = mostCurrent._xui.CreatePanel(processBA,"");
_item.SetLayoutAnimated((int) (0),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_item.setColor(mostCurrent._xui.Color_White);
_lbl = new LabelWrapper();
_lbl.Initialize(mostCurrent.activityBA,"");
_xavatar = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xavatar = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lbl.getObject()));
_xavatar.setText(BA.ObjectToCharSequence("👤"));
_xavatar.setTextSize((float) (25));
_xavatar.SetTextAlignment("CENTER","CENTER");
_xavatar.SetColorAndBorder(mostCurrent._xui.Color_RGB((int) (230),(int) (230),(int) (230)),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)));
_item.AddView((android.view.View)(_xavatar.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (65))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
_lblname = new LabelWrapper();
_lblname.Initialize(mostCurrent.activityBA,"");
_xname = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xname = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lblname.getObject()));
_xname.setText(BA.ObjectToCharSequence(_name));
_xname.setTextColor(mostCurrent._xui.Color_Black);
_xname.setFont(mostCurrent._xui.CreateDefaultBoldFont((float) (15)));
_xname.SetTextAlignment("CENTER","RIGHT");
_item.AddView((android.view.View)(_xname.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (95))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)));
_lblphone = new LabelWrapper();
_lblphone.Initialize(mostCurrent.activityBA,"");
_xphone = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xphone = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lblphone.getObject()));
_xphone.setText(BA.ObjectToCharSequence(_phone));
_xphone.setTextColor((int) (-7829368));
_xphone.setTextSize((float) (12));
_xphone.SetTextAlignment("CENTER","RIGHT");
_item.AddView((android.view.View)(_xphone.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (95))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
_lblmsg = new LabelWrapper();
_lblmsg.Initialize(mostCurrent.activityBA,"");
_xmsg = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xmsg = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lblmsg.getObject()));
_xmsg.setText(BA.ObjectToCharSequence(_lastmsg));
_xmsg.setTextSize((float) (13));
_xmsg.setTextColor((int) (-7829368));
_xmsg.SetTextAlignment("TOP","RIGHT");
_item.AddView((android.view.View)(_xmsg.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (125))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (25)));
if (_unread>0) { 
_lblunread = new LabelWrapper();
_lblunread.Initialize(mostCurrent.activityBA,"");
_xunread = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xunread = (anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (Object)(_lblunread.getObject()));
_xunread.setText(BA.ObjectToCharSequence(_unread));
_xunread.setTextSize((float) (12));
_xunread.setTextColor(mostCurrent._xui.Color_White);
_xunread.SetTextAlignment("CENTER","CENTER");
_xunread.SetColorAndBorder(mostCurrent._xui.Color_Red,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)));
_item.AddView((android.view.View)(_xunread.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (23)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)));
 };
if (true) return _item;
return null;
}
/**
 * Starts the resumable sub that fills an image view from the cache or from a download.
 */
public static void  _downloadimage(String _link,B4XViewWrapper _iv) throws Exception{
ResumableSub_DownloadImage rsub = new ResumableSub_DownloadImage(null,_link,_iv);
rsub.resume(processBA, null);
}
/**
 * State machine: a cache hit (case 3) sets the bitmap and ends. Otherwise the job is awaited (case
 * 15), the bitmap is cached and shown on success (7, 8), and the job is released in case 14
 * whether or not the download worked.
 */
public static class ResumableSub_DownloadImage extends BA.ResumableSub {
public ResumableSub_DownloadImage(both parent,String _link,B4XViewWrapper _iv) {
this.parent = parent;
this._link = _link;
this._iv = _iv;
}
both parent;
String _link;
B4XViewWrapper _iv;
httpjob _job = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (parent._imagecache.ContainsKey((Object)(_link))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_iv.SetBitmap((android.graphics.Bitmap)(parent._imagecache.Get((Object)(_link))));
if (true) return ;
if (true) break;

case 4:
this.state = 5;
_job = new httpjob();
_job._initialize(processBA,"",getObject());
_job._download(_link);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_job));
this.state = 15;
return;
case 15:
this.state = 5;
_job = (httpjob) result[0];
if (true) break;

case 5:
this.state = 14;
if (_job._success) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp = _job._getbitmap();
// Cached before the view is checked, so a later bubble with the same link reuses it even if this
// view is gone.
parent._imagecache.Put((Object)(_link),(Object)(_bmp.getObject()));
 if (true) break;

case 8:
this.state = 13;
// The bitmap is applied only if the view is still initialized when the download ends; a failed
// download leaves the view empty.
if (_iv.IsInitialized()) { 
_iv.SetBitmap((android.graphics.Bitmap)(_bmp.getObject()));};
 if (true) break;

case 13:
this.state = 14;
 if (true) break;

case 14:
this.state = -1;
_job._release();
 if (true) break;

default:
break;
}
}
}
}
/**
 * Does nothing without a target. The job is named "GetMessages" and is not awaited, so its result
 * is handled in _jobdone. For example, an admin viewing phone X after id 42 posts
 * "action=get&user_phone=X&last_id=42&reader=admin".
 */
public static String  _getnewmessages() throws Exception{
httpjob _job = null;
String _myrole = "";
String _params = "";
if ((_targetuserphone).equals("")) { 
if (true) return "";};
_job = new httpjob();
_job._initialize(processBA,"GetMessages",getObject());
_myrole = BA.ObjectToString(((_isadmin)?("admin"):("user")));
_params = "action=get&user_phone="+_targetuserphone+"&last_id="+BA.NumberToString(_lastmessageid)+"&reader="+_myrole;
_job._poststring(_serverurl,_params);
return "";
}
public static String  _getnowtime() throws Exception{
// Sets the process-wide DateTime time format to 24-hour HH:mm, which also changes any other
// DateTime.Time call in the process.
DateTime.setTimeFormat("HH:mm");
if (true) return DateTime.Time(DateTime.getNow());
return "";
}
/**
 * Admin only; the "GetUsers" job's result is handled in _jobdone.
 */
public static String  _getuserslist() throws Exception{
httpjob _job = null;
if (_isadmin==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_job = new httpjob();
_job._initialize(processBA,"GetUsers",getObject());
_job._poststring(_serverurl,"action=get_users");
return "";
}
/**
 * Runs on every activity creation, before _activity_create, allocating fresh wrappers for this
 * instance's views. It resets the mode, user name, target, _lastmessageid and refresh throttle,
 * but not _localmessages or _pendingimagescount.
 */
public static String  _globals() throws Exception{
mostCurrent._xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_isadmin = anywheresoftware.b4a.keywords.Common.False;
_myusername = "کاربر نمونه";
_targetusername = "";
mostCurrent._pnluserslist = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._pnlusersheader = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._clvusers = new b4a.example3.customlistview();
mostCurrent._pnlchatroom = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._clvchat = new b4a.example3.customlistview();
mostCurrent._clvbase = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._txtmessage = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnattach = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._pnlbottom = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlheader = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlfullscreen = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._ivfullscreen = new anywheresoftware.b4a.objects.B4XViewWrapper();
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
mostCurrent._cc = new anywheresoftware.b4a.phone.Phone.ContentChooser();
_targetuserphone = "";
_lastmessageid = (int) (0);
mostCurrent._lblrefreshchat = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblrefreshusers = new anywheresoftware.b4a.objects.LabelWrapper();
_lastrefreshtime = (long) (0);
mostCurrent._pnlviewer = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._ziv = new zoomimageview();
mostCurrent._btncloseviewer = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Starts the resumable sub that refits the chat room to the keyboard.
 */
public static void  _ime_heightchanged(int _newheight,int _oldheight) throws Exception{
ResumableSub_IME_HeightChanged rsub = new ResumableSub_IME_HeightChanged(null,_newheight,_oldheight);
rsub.resume(processBA, null);
}
/**
 * Does nothing while the chat room is uninitialized or hidden. Otherwise it resizes synchronously
 * and, after a 50 ms sleep (case 19), scrolls to the last item if the list is not empty.
 */
public static class ResumableSub_IME_HeightChanged extends BA.ResumableSub {
public ResumableSub_IME_HeightChanged(both parent,int _newheight,int _oldheight) {
this.parent = parent;
this._newheight = _newheight;
this._oldheight = _oldheight;
}
both parent;
int _newheight;
int _oldheight;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent.mostCurrent._pnlchatroom.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return ;
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 12;
if (parent.mostCurrent._pnlchatroom.getVisible()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
if (true) return ;
if (true) break;

case 12:
this.state = 13;
// keep the input bar above the keyboard and shrink the chat list to fit
parent.mostCurrent._pnlbottom.setTop((int) (_newheight-parent.mostCurrent._pnlbottom.getHeight()));
// For example, with _newheight 400px and a 130px bar, the bar's top becomes 270, and a list
// starting at 110 is cut to 160px tall.
parent.mostCurrent._clvbase.setHeight((int) (parent.mostCurrent._pnlbottom.getTop()-parent.mostCurrent._clvbase.getTop()));
parent.mostCurrent._clvchat._base_resize(parent.mostCurrent._clvbase.getWidth(),parent.mostCurrent._clvbase.getHeight());
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (50));
this.state = 19;
return;
case 19:
this.state = 13;
if (true) break;

case 13:
this.state = 18;
if (parent.mostCurrent._clvchat._getsize()>0) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
parent.mostCurrent._clvchat._scrolltoitem((int) (parent.mostCurrent._clvchat._getsize()-1));
if (true) break;

case 18:
this.state = -1;
if (true) break;

default:
break;
}
}
}
}
public static String  _ivfullscreen_click() throws Exception{
// Hides the overlay but leaves its bitmap set; tapping the overlay itself also clears the bitmap.
mostCurrent._pnlfullscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Handles the results of the polled jobs. A failed job is only released. Otherwise the JSON body's
 * "status" must be "success", and the job name picks the branch. Parse errors are logged and
 * swallowed, and the job is released in every case.
 */
public static String  _jobdone(httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
anywheresoftware.b4a.objects.collections.Map _result = null;
String _status = "";
anywheresoftware.b4a.objects.collections.List _data = null;
anywheresoftware.b4a.objects.collections.Map _item = null;
String _phone = "";
int _unread = 0;
String _lastmsg = "";
String _uname = "";
anywheresoftware.b4a.objects.collections.Map _userinfo = null;
anywheresoftware.b4a.objects.B4XViewWrapper _userpanel = null;
anywheresoftware.b4a.objects.collections.List _msgs = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _mid = 0;
String _content = "";
String _sender = "";
String _type = "";
int _isread = 0;
int _idx = 0;
boolean _hasnewincoming = false;
String _myrole = "";
if (_job._success) { 
try { 
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_json.Initialize(_job._getstring());
_result = new anywheresoftware.b4a.objects.collections.Map();
_result = _json.NextObject();
_status = BA.ObjectToString(_result.Get((Object)("status")));
// The users list is rebuilt from scratch on every response, and only in admin mode.
if ((_job._jobname).equals("GetUsers") && (_status).equals("success") && _isadmin) { 
_data = new anywheresoftware.b4a.objects.collections.List();
_data = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_result.Get((Object)("data"))));
mostCurrent._clvusers._clear();
if (_data.IsInitialized() && _data.getSize()>0) { 
final int _count = _data.getSize();
for (int _index = 0;_index < _count ;_index++){
_item = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_data.Get(_index)));
_phone = BA.ObjectToString(_item.Get((Object)("phone")));
_unread = (int) (BA.ObjectToNumber(_item.Get((Object)("unread_count"))));
_lastmsg = BA.ObjectToString(_item.Get((Object)("last_message")));
// The display name falls back to the phone when user_name is missing, empty or the text "null".
_uname = _phone;
if (_item.ContainsKey((Object)("user_name"))) { 
_uname = BA.ObjectToString(_item.Get((Object)("user_name")));
if ((_uname).equals("") || (_uname).equals("null")) { 
_uname = _phone;};
 };
_userinfo = new anywheresoftware.b4a.objects.collections.Map();
_userinfo.Initialize();
_userinfo.Put((Object)("phone"),(Object)(_phone));
_userinfo.Put((Object)("name"),(Object)(_uname));
_userpanel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_userpanel = _createuseritem(_uname,_phone,_lastmsg,_unread);
// The item's value is the phone/name Map that _clvusers_itemclick reads.
mostCurrent._clvusers._add(_userpanel,(Object)(_userinfo.getObject()));
 }
 };
 }else if((_job._jobname).equals("GetMessages") && (_status).equals("success")) { 
_msgs = new anywheresoftware.b4a.objects.collections.List();
_msgs = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_result.Get((Object)("data"))));
_myrole = BA.ObjectToString(((_isadmin)?("admin"):("user")));
if (_msgs.IsInitialized() && _msgs.getSize()>0) { 
_hasnewincoming = anywheresoftware.b4a.keywords.Common.False;
final int _count = _msgs.getSize();
for (int _index = 0;_index < _count ;_index++){
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_msgs.Get(_index)));
_mid = (int) (BA.ObjectToNumber(_m.Get((Object)("id"))));
// Incoming rows name their author under "send", and messages default to type "text" and is_read 0
// when those keys are missing.
_sender = BA.ObjectToString(_m.Get((Object)("send")));
_content = BA.ObjectToString(_m.Get((Object)("message")));
_type = "text";
if (_m.ContainsKey((Object)("msg_type"))) { 
_type = BA.ObjectToString(_m.Get((Object)("msg_type")));};
_isread = (int) (0);
if (_m.ContainsKey((Object)("is_read"))) { 
_isread = (int) (BA.ObjectToNumber(_m.Get((Object)("is_read"))));};
// Any message from the other side in this batch means the other side has read the chat, so all own
// single ticks are turned into seen ticks after the loop.
if (_isadmin && (_sender).equals("user")) { 
_hasnewincoming = anywheresoftware.b4a.keywords.Common.True;}
else if(anywheresoftware.b4a.keywords.Common.Not(_isadmin) && (_sender).equals("admin")) { 
_hasnewincoming = anywheresoftware.b4a.keywords.Common.True;};
// Own messages may be echoes of ones already drawn: text is matched against _localmessages, images
// and stickers against the pending counter, and other types are always drawn.
if ((_sender).equals(_myrole)) { 
if ((_type).equals("text")) { 
// own messages already shown locally are skipped once
_idx = _localmessages.IndexOf((Object)(_content));
// The first matching entry is consumed; for example, after sending "hi" twice the list is
// ["hi","hi"], so two echoes are skipped and a third "hi" is drawn.
if (_idx>-1) { 
_localmessages.RemoveAt(_idx);
 }else {
_addchatbubble(_mid,_content,_sender,_type,_getnowtime(),"",_isread);
 };
 }else if((_type).equals("image") || (_type).equals("sticker")) { 
// Image echoes are matched by count only, not by content: each one lowers the counter until it
// reaches 0.
if (_pendingimagescount>0) { 
_pendingimagescount = (int) (_pendingimagescount-1);
 }else {
_addchatbubble(_mid,_content,_sender,_type,_getnowtime(),"",_isread);
 };
 }else {
_addchatbubble(_mid,_content,_sender,_type,_getnowtime(),"",_isread);
 };
 }else {
// Messages from the other side are always drawn, stamped with the local time at which they arrive,
// not a server time.
_addchatbubble(_mid,_content,_sender,_type,_getnowtime(),"",_isread);
 };
// Raised for skipped echoes too, so the next poll starts after every row already seen.
if (_mid>_lastmessageid) { 
_lastmessageid = _mid;};
 }
if (_hasnewincoming==anywheresoftware.b4a.keywords.Common.True) { 
_updatealltickstoseen();
 };
 };
 };
 } 
       catch (Exception e0) {
			processBA.setLastException(e0);
anywheresoftware.b4a.keywords.Common.LogImpl("610027100","خطا در پردازش JSON: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),(int) (0));
 };
 };
_job._release();
return "";
}
/**
 * An admin returns to the users list: the keyboard is hidden, the list-mode bar colours restored
 * and the list refetched. A user leaves the screen instead.
 */
public static String  _lblback_click() throws Exception{
if (_isadmin) { 
mostCurrent._pnlchatroom.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnluserslist.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
_setsystembarcolors(mostCurrent._xui.Color_RGB((int) (33),(int) (33),(int) (33)),mostCurrent._xui.Color_RGB((int) (245),(int) (245),(int) (245)));
_getuserslist();
 }else {
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _lblrefreshchat_click() throws Exception{
// Throttles to one request per 3000 ms across both refresh labels. A blocked tap does not move
// _lastrefreshtime, so after a tap at t a tap at t + 2000 is refused and one at t + 3000 goes
// through.
if (DateTime.getNow()-_lastrefreshtime<3000) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("کمی صبر کن پهلوان! داری تند تند میزنی 😅"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_lastrefreshtime = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("در حال دریافت پیام\u200cهای جدید... ⏳"),anywheresoftware.b4a.keywords.Common.False);
_getnewmessages();
return "";
}
public static String  _lblrefreshusers_click() throws Exception{
if (DateTime.getNow()-_lastrefreshtime<3000) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("کمی صبر کن! لیست به زودی آپدیت میشه ⏳"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_lastrefreshtime = DateTime.getNow();
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("در حال بروزرسانی لیست چت\u200cها... ⏳"),anywheresoftware.b4a.keywords.Common.False);
_getuserslist();
return "";
}
public static String  _pnlfullscreen_click() throws Exception{
mostCurrent._pnlfullscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._ivfullscreen.SetBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
/**
 * Taps on the viewer panel are routed here by its "pnlViewer" prefix and do nothing.
 */
public static String  _pnlviewer_click() throws Exception{
return "";
}
/**
 * Starts the resumable sub that scrolls the chat to its last item.
 */
public static void  _scrolltobottom() throws Exception{
ResumableSub_ScrollToBottom rsub = new ResumableSub_ScrollToBottom(null);
rsub.resume(processBA, null);
}
/**
 * Sleeps 50 ms first, so the scroll runs after the caller has finished adding its row, then
 * scrolls only if the list has items.
 */
public static class ResumableSub_ScrollToBottom extends BA.ResumableSub {
public ResumableSub_ScrollToBottom(both parent) {
this.parent = parent;
}
both parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (50));
this.state = 7;
return;
case 7:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent.mostCurrent._clvchat._getsize()>0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent.mostCurrent._clvchat._scrolltoitem((int) (parent.mostCurrent._clvchat._getsize()-1));
if (true) break;

case 6:
this.state = -1;
if (true) break;

default:
break;
}
}
}
}
/**
 * Only on SDK 21 and later: through JavaObject it reaches the activity's window, enables drawing
 * the system bar backgrounds, clears translucent status, and sets the status and navigation bar
 * colours. Failures are logged, and older versions are left unchanged.
 */
public static String  _setsystembarcolors(int _statuscolor,int _navcolor) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
JavaObject _jo = null;
JavaObject _window = null;
_p = new anywheresoftware.b4a.phone.Phone();
if (_p.getSdkVersion()>=21) { 
try { 
_jo = new JavaObject();
_jo.InitializeContext(processBA);
_window = new JavaObject();
_window = (JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new JavaObject(), (Object)(_jo.RunMethod("getWindow",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
_window.RunMethod("addFlags",new Object[]{(Object)(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)});
_window.RunMethod("clearFlags",new Object[]{(Object)(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)});
_window.RunMethod("setStatusBarColor",new Object[]{(Object)(_statuscolor)});
_window.RunMethod("setNavigationBarColor",new Object[]{(Object)(_navcolor)});
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("611141140","خطا در تغییر رنگ: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),(int) (0));
 };
 };
return "";
}
public static String  _tmrupdate_tick() throws Exception{
// An admin on the users list refreshes the list; otherwise, if the chat room is visible, new
// messages are fetched; with both panels hidden, a tick does nothing.
if (mostCurrent._pnluserslist.getVisible() && _isadmin) { 
_getuserslist();
}else if(mostCurrent._pnlchatroom.getVisible()) { 
_getnewmessages();
 };
return "";
}
/**
 * Walks every chat row; a row's first child is the bubble background from _addchatbubble. Only
 * status labels showing a single tick ("✓" or "✔️") become a blue double tick, so clocks, "❌" and
 * the empty labels on received bubbles stay as they are.
 */
public static String  _updatealltickstoseen() throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _row = null;
anywheresoftware.b4a.objects.B4XViewWrapper _bubble = null;
int _j = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _child = null;
// With an empty list this is -1, so the loop does not run.
final int _lastrow = (int) (mostCurrent._clvchat._getsize()-1);
for (_i = 0;_i <= _lastrow ;_i++) {
_row = new anywheresoftware.b4a.objects.B4XViewWrapper();
_row = mostCurrent._clvchat._getpanel(_i);
if (_row.getNumberOfViews()>0) { 
_bubble = new anywheresoftware.b4a.objects.B4XViewWrapper();
_bubble = _row.GetView((int) (0));
final int _lastchild = (int) (_bubble.getNumberOfViews()-1);
for (_j = 0;_j <= _lastchild ;_j++) {
_child = new anywheresoftware.b4a.objects.B4XViewWrapper();
_child = _bubble.GetView(_j);
if (_child.getTag() != null && (_child.getTag()).equals((Object)("ticks_label"))) {
if ((_child.getText()).equals("✓") || (_child.getText()).equals("✔️")) { 
_child.setText(BA.ObjectToCharSequence("✓✓"));
_child.setTextColor(mostCurrent._xui.Color_RGB((int) (52),(int) (152),(int) (219)));
 };
 };
 }
 };
 }
return "";
}
/**
 * _bubble is the background returned by _addchatbubble, whose direct children include the tagged
 * status label. "✔️" is shown as a single grey tick and any other status is shown as given. An
 * uninitialized bubble is ignored.
 */
public static String  _updatebubblestatus(B4XViewWrapper _bubble,String _timestamp,String _status) throws Exception{
int _i = 0;
B4XViewWrapper _child = null;
if (_bubble.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
final int _lastchild = (int) (_bubble.getNumberOfViews()-1);
for (_i = 0;_i <= _lastchild ;_i++) {
_child = new anywheresoftware.b4a.objects.B4XViewWrapper();
_child = _bubble.GetView(_i);
if (_child.getTag() != null && (_child.getTag()).equals((Object)("ticks_label"))) {
if ((_status).equals("✔️")) { 
_child.setText(BA.ObjectToCharSequence("✓"));
_child.setTextColor((int) (-7829368));
 }else {
_child.setText(BA.ObjectToCharSequence(_status));
 };
 };
 }
return "";
}
}
