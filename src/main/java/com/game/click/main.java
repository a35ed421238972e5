/*
 * Launcher activity. On the first create it builds the process-wide BA, shows an empty BALayout,
 * and polls every 5 ms until that layout has a width. It then creates the activity BA, runs the
 * process globals once and the per-instance globals, and raises activity_create, which adds a
 * phone field and a start button. A tap stores the trimmed phone in the static _playerphone and
 * starts both. mostCurrent is the instance that the static event methods act on: onCreate and
 * onResume set it, and onPause clears it.
 */
package com.game.click;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class main extends Activity implements B4AActivity{
	public static main mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    public Common __c = null;
public static String _playerphone = "";
public anywheresoftware.b4a.objects.EditTextWrapper _txtphone = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnstart = null;
public both _both = null;
public starter _starter = null;
public httputils2service _httputils2service = null;

    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA outlives the activity, so it and the device scale are set up only for the
        // first instance in the process.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.game.click", "com.game.click.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
		// Events stay paused, and no activity BA is shared, until afterFirstLayout creates one and
		// unpauses.
		processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// The layout has no size yet inside onCreate, so WaitForLayout checks again through the
		// main handler.
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			// This stops a second run once the layout is known, and a run after the activity was
			// paused, which leaves mostCurrent null.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// A width of 0 means the first layout pass has not happened yet, so the check is
			// repeated 5 ms later.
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
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout was awaited.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.game.click", "com.game.click.main");
		// The reference is weak, so the process-wide BA does not keep this activity's BA alive.
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        // The process globals come first. They run once per process through the processGlobalsRun
        // guard. _globals then makes fresh view wrappers for this instance before activity_create
        // initializes them.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If handling the create event paused or replaced this instance, mostCurrent differs and
		// events stay paused.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
    }
    @Override
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout has run there is no activity wrapper and nothing to pause.
        if (_activity == null || this != mostCurrent)
            return;
        processBA.setActivityPaused(true);
        mostCurrent = null;
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        // Until the activity BA exists, afterFirstLayout is what unpauses instead.
        if (activityBA != null)
            processBA.setActivityPaused(false);
	}
    public static Class<?> getObject() {
		return main.class;
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public static void initializeProcessGlobals() {
    // The guard makes this idempotent, and Host clears it to rerun the globals. httputils2service
    // must be included, because its pool has to exist before any job is submitted.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        main._process_globals();
both._process_globals();
httputils2service._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}

public static String _process_globals() throws Exception{
_playerphone = "";
return "";
}
public static String  _globals() throws Exception{
mostCurrent._txtphone = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnstart = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._txtphone.Initialize(mostCurrent.activityBA,"txtPhone");
mostCurrent._txtphone.setHint(BA.ObjectToString(("شماره موبایل")));
// The field sits 20 dip from the left and 100 dip down. Its width is the full screen less 40 dip
// and its height is 50 dip, so a 360 dip wide screen gives a 320 dip field.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._txtphone.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._btnstart.Initialize(mostCurrent.activityBA,"btnStart");
mostCurrent._btnstart.setText(BA.ObjectToCharSequence("ورود به پشتیبانی"));
// The button has the same width and sits 20 dip below the field, since 100 + 50 + 20 = 170.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnstart.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (170)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
return "";
}
public static String  _btnstart_click() throws Exception{
// The text is trimmed, so spaces alone give an empty phone. ChatTest shows that an empty phone
// makes the chat finish.
_playerphone = mostCurrent._txtphone.getText().trim();
// The phone is not put in the intent. It reaches the started activity through the static
// _playerphone.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(both.getObject()));
return "";
}
}
