// Stand-in for B4A's view wrapper base (anywheresoftware.b4a.objects.ViewWrapper): sizes and positions live in the view's layout params.
package anywheresoftware.b4a.objects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	/** Makes the view; the wrapper types that B4A creates override it. */
	protected T create(Context context) {
		throw new UnsupportedOperationException();
	}

	/** Creates the view; a tap raises eventName_click with the view as Sender. */
	public void Initialize(BA ba, String eventName) {
		T v = create(ba.currentContext());
		v.setId(++lastId);
		setObject(v);
		if (eventName.length() > 0)
			v.setOnClickListener(x -> ba.raiseEvent(x, eventName + "_click"));
	}

	private BALayout.LayoutParams lp() {
		View v = getObject();
		if (v.getLayoutParams() == null)
			v.setLayoutParams(new BALayout.LayoutParams(0, 0, 0, 0));
		return (BALayout.LayoutParams) v.getLayoutParams();
	}

	private void setLayout(int left, int top, int width, int height) {
		BALayout.LayoutParams p = lp();
		p.left = left;
		p.top = top;
		p.width = width;
		p.height = height;
		getObject().requestLayout();
	}

	public int getLeft() { return lp().left; }
	public int getTop() { return lp().top; }
	public int getWidth() { return lp().width; }
	public int getHeight() { return lp().height; }
	public void setLeft(int v) { setLayout(v, getTop(), getWidth(), getHeight()); }
	public void setTop(int v) { setLayout(getLeft(), v, getWidth(), getHeight()); }
	public void setWidth(int v) { setLayout(getLeft(), getTop(), v, getHeight()); }
	public void setHeight(int v) { setLayout(getLeft(), getTop(), getWidth(), v); }

	/** Moves and resizes the view over the given milliseconds. */
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		if (duration <= 0) {
			setLayout(left, top, width, height);
			return;
		}
		final int l0 = getLeft(), t0 = getTop(), w0 = getWidth(), h0 = getHeight();
		ValueAnimator a = ValueAnimator.ofFloat(0, 1).setDuration(duration);
		a.addUpdateListener(x -> {
			float f = x.getAnimatedFraction();
			setLayout(Math.round(l0 + (left - l0) * f), Math.round(t0 + (top - t0) * f), Math.round(w0 + (width - w0) * f), Math.round(h0 + (height - h0) * f));
		});
		a.start();
	}

	public void AddView(View view, int left, int top, int width, int height) {
		((ViewGroup) getObject()).addView(view, new BALayout.LayoutParams(left, top, width, height));
	}

	public B4XViewWrapper GetView(int index) {
		return (B4XViewWrapper) ConvertToWrapper(new B4XViewWrapper(), ((ViewGroup) getObject()).getChildAt(index));
	}

	public int getNumberOfViews() {
		return ((ViewGroup) getObject()).getChildCount();
	}

	public void setColor(int color) { getObject().setBackground(new ColorDrawable(color)); }
	public void setVisible(boolean visible) { getObject().setVisibility(visible ? View.VISIBLE : View.GONE); }
	public boolean getVisible() { return getObject().getVisibility() == View.VISIBLE; }
	public void BringToFront() { getObject().bringToFront(); }
	public void setElevation(float elevation) { getObject().setElevation(elevation); }
	public void setTag(Object tag) { getObject().setTag(tag); }
	public Object getTag() { return getObject().getTag(); }

	private TextView tv() { return (TextView) getObject(); }
	public void setText(CharSequence text) { tv().setText(text); }
	public String getText() { return tv().getText().toString(); }
	public void setTextColor(int color) { tv().setTextColor(color); }
	public void setTextSize(float size) { tv().setTextSize(size); }
	public void setTypeface(android.graphics.Typeface typeface) { tv().setTypeface(typeface); }

	/** Text alignment for a text view; for an image view FILL stretches the picture, anything else fits it. */
	public void setGravity(int gravity) {
		if (getObject() instanceof ImageView)
			((ImageView) getObject()).setScaleType(gravity == android.view.Gravity.FILL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		else
			tv().setGravity(gravity);
	}
}
