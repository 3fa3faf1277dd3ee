/*
 * Screen for choosing a tilt style over a photo. It places a TiltView, built from the source and
 * blurred bitmaps, in a centered frame with three buttons that switch the view's controller
 * between none, radial and linear. setBitmaps, setMode and setCallback must be called before
 * onCreateView, which reads those fields. OK passes the controller's current mode to onApply and
 * Cancel calls onCancel.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zombie.booth.maker.filters4Musically.R;

public class TiltFragment extends Fragment {

	public interface Callback {
		void onCancel();
		void onApply(TiltMode mode);
	}

	TiltMode mode;
	TiltView tiltView;
	Callback callback;
	public Bitmap sourceBitmap;
	public Bitmap blurredBitmap;

	/**
	 * Resets all three buttons to the normal selector, then marks one. It relies on style.index()
	 * being 0, 1 or 2 in the order onCreateView stores the buttons.
	 */
	private void highlightMode(TiltMode.TiltStyle style) {
		for (Button button : this.modeButtons) {
			button.setBackgroundResource(
					R.drawable.selector_btn_tilt_mode);
		}
		this.modeButtons[style.index()].setBackgroundResource(
				R.color.lib_footer_button_color_pressed);
	}

	View.OnClickListener clickListener = new TiltClickListener();

	/**
	 * Filled in onCreateView as none, radial, linear; highlightMode indexes it by style.
	 */
	Button[] modeButtons = new Button[3];

	class TiltClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// Each style button updates the controller and the highlight together, so the
			// highlighted button matches the applied style.
			int id = view.getId();
			if (id == R.id.tilt_button_none) {
				tiltView.controller.setStyle(TiltMode.TiltStyle.NONE);
				highlightMode(TiltMode.TiltStyle.NONE);
			}
			else if (id == R.id.tilt_button_radial) {
				tiltView.controller.setStyle(TiltMode.TiltStyle.RADIAL);
				highlightMode(TiltMode.TiltStyle.RADIAL);
			}
			else if (id == R.id.tilt_button_linear) {
				tiltView.controller.setStyle(TiltMode.TiltStyle.LINEAR);
				highlightMode(TiltMode.TiltStyle.LINEAR);
			}
			else if (id == R.id.tilt_ok) {
				callback.onApply(tiltView.controller.currentMode);
			}
			else if (id == R.id.tilt_cancel) {
				if (callback != null) {
					callback.onCancel();
				}
			}
		}

	}

	/**
	 * Lets the host cancel by the same path as the Cancel button; if no callback is set, the call
	 * does nothing.
	 */
	public void cancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_tilt_art, container, false);

		// The full display size goes to TiltView along with both bitmaps and the preset mode.
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		this.tiltView = new TiltView(
				getActivity(), this.sourceBitmap, this.blurredBitmap,
				display.getWidth(), display.getHeight(), this.mode);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;

		FrameLayout containerView = (FrameLayout)view.findViewById(R.id.tilt_view_container);
		containerView.addView(this.tiltView, frameParams);

		Button none = (Button) view.findViewById(R.id.tilt_button_none);
		none.setOnClickListener(this.clickListener);

		Button radial =  (Button) view.findViewById(R.id.tilt_button_radial);
		radial.setOnClickListener(this.clickListener);

		Button linear =  (Button) view.findViewById(R.id.tilt_button_linear);
		linear.setOnClickListener(this.clickListener);

		this.modeButtons[0] = none;
		this.modeButtons[1] = radial;
		this.modeButtons[2] = linear;

		// A preset mode decides the highlight. Without one the controller's current mode is used,
		// and if that is null too, no button is highlighted.
		if (this.mode != null) {
			highlightMode(this.mode.style);
		} else {
			if (this.tiltView != null && this.tiltView.controller != null && this.tiltView.controller.currentMode != null) {
				highlightMode(this.tiltView.controller.currentMode.style);
			}
		}

		view.findViewById(R.id.tilt_ok).setOnClickListener(clickListener);
		view.findViewById(R.id.tilt_cancel).setOnClickListener(clickListener);

		return view;
	}

	/**
	 * Stores the references only and must be called before the view is created.
	 */
	public void setBitmaps(Bitmap sourceBitmap, Bitmap blurredBitmap) {
		this.sourceBitmap = sourceBitmap;
		this.blurredBitmap = blurredBitmap;
	}

	public void setMode(TiltMode mode) {
		this.mode = mode;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

}
