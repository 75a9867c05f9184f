package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow here comes from the platform elevation and translationZ properties of s, animated per
 * view state, instead of being drawn.
 */
public class FabElevationImpl extends d_2
{
	public FabElevationImpl(FloatingActionButton button, x4.b_2 shadowViewDelegate) {
		super(button, shadowViewDelegate);
	}

	@Override
	public float c() {
		return s.getElevation();
	}
	@Override
	public void g() {

	}
	@Override
	public void d(Rect rect) {
		if (((FloatingActionButton.b_2) t).this$0.j)
			super.d(rect);
		else if(q())
			rect.set(0,0,0,0);
		else {
			final int elevation = 0;
			// Integer division truncates toward zero: a size of 56 gives -28 on every side, a size
			// of 55 gives -27.
			final int padding = (elevation - s.getSizeDimension()) / 2;
			rect.set(padding, padding, padding, padding);
		}

	}
	@Override
	public void h() {
		s();
		throw null;
	}
	@Override
	public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {

		// API 21 gets no StateListAnimator; i() applies elevation and translationZ directly from
		// the view state instead.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
			s.refreshDrawableState();
		} else {
			StateListAnimator stateListAnimator = new StateListAnimator();

			// StateListAnimator runs the first spec whose state set matches, so the order of these
			// addState calls sets precedence among y, z, A, B, C and D.
			stateListAnimator.addState(y,
					createElevationAnimator(elevation, pressedTranslationZ));

			stateListAnimator.addState(z,
					createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator.addState(A,
					createElevationAnimator(elevation, hoveredFocusedTranslationZ));
			stateListAnimator.addState(B,
					createElevationAnimator(elevation, hoveredFocusedTranslationZ));

			final AnimatorSet set = new AnimatorSet();
			final List<Animator> animators = new ArrayList<>();


			// Add elevation (w/ no duration)
			animators.add(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0));

			// On API 22 to 24 the current translationZ is held for 100 ms before easing to 0, so
			// this state takes 200 ms there instead of 100.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
				// Hold the current translation before settling it to 0
				animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z,
						s.getTranslationZ()).setDuration(100));
			}
			animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0f)
					.setDuration(100));
			// Sequential order matters: elevation is applied first, then any hold, then
			// translationZ settles at 0.
			set.playSequentially(animators.toArray(new Animator[0]));
			set.setInterpolator(x);
			stateListAnimator.addState(C, set);

			stateListAnimator.addState(D,
					createElevationAnimator(0f, 0f));

			s.setStateListAnimator(stateListAnimator);
		}

		if (o()) {
			s();
			throw null;
		}
	}

	@Override
	public boolean o() {
		return ((FloatingActionButton.b_2) t).this$0.j || !q();
	}

	@Override
	public void i(int[] stateSet) {
		// Only API 21 reacts here. Pressed outranks focused or hovered, and a disabled view has
		// both values set to 0.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
			if (s.isEnabled()) {
				s.setElevation(d);
				if (s.isPressed()) {
					s.setTranslationZ(f_3);
				} else if (s.isFocused() || s.isHovered()) {
					s.setTranslationZ(e);
				} else {
					s.setTranslationZ(0);
				}
			} else {
				s.setElevation(0);
				s.setTranslationZ(0);
			}
		}
	}

	@Override
	public void r() {

	}

	@Override
	public void n(ColorStateList rippleColor) {

	}

	/**
	 * Elevation jumps at once (0 ms) while translationZ animates over 100 ms, both under
	 * interpolator x.
	 */
	public final Animator createElevationAnimator(float elevation, float translationZ) {
		final AnimatorSet set = new AnimatorSet();

		set.play(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0))
				.with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, translationZ)
						.setDuration(100));
		set.setInterpolator(x);

		return set;
	}
}
