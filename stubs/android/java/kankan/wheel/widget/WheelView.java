// Stand-in for the wheel picker library's view: a vertical text picker.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int current;
	private int visible = 5;
	private float drag;
	private List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector detector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				drag = 0;
				return true;
			}

			// Jumps whole items each time the drag passes an item height, with none of the smooth
			// scrolling, snapping or cyclic wrap of the library's wheel.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				drag += dy;
				int steps = (int) (drag / itemHeight());
				drag -= steps * itemHeight();
				move(steps);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				move((int) (-vy / 10 / itemHeight()));
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		if (current >= adapter.getItemsCount()) {
			current = 0;
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visible = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * No range check here: any index is stored and reported, whereas the library's non-cyclic
	 * wheel ignores an index outside its items.
	 */
	public void setCurrentItem(int index) {
		if (index == current) {
			return;
		}
		int old = current;
		current = index;
		for (OnWheelChangedListener l : listeners) {
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void move(int steps) {
		if (adapter != null && steps != 0) {
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, current + steps)));
		}
	}

	private int itemHeight() {
		return Math.max(1, getHeight() / visible);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (visible * paint.getTextSize() * 2), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		for (int i = -visible / 2; i <= visible / 2; i++) {
			CharSequence text = adapter.getItemText(current + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, getHeight() / 2f + i
						* getHeight() / (float) visible + paint.getTextSize() / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return detector.onTouchEvent(event);
	}
}
