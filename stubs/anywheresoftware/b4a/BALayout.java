// Stand-in for B4A's absolute layout (anywheresoftware.b4a.BALayout): each child at its own left, top, width and height.
package anywheresoftware.b4a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.keywords.Common;

public class BALayout extends ViewGroup {
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int left, top;

		public LayoutParams(int left, int top, int width, int height) {
			super(width, height);
			this.left = left;
			this.top = top;
		}
	}

	public BALayout(Context context) {
		super(context);
	}

	public static void setDeviceScale(float scale) {
		Common.Density = scale;
	}

	private static int spec(int size, int parent) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(parent, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getLayoutParams() != null && getLayoutParams().height >= 0)
			h = getLayoutParams().height;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			ViewGroup.LayoutParams lp = c.getLayoutParams();
			c.measure(spec(lp.width, w), spec(lp.height, h));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			c.layout(lp.left, lp.top, lp.left + c.getMeasuredWidth(), lp.top + c.getMeasuredHeight());
		}
	}
}
