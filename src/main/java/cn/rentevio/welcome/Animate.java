/*
 * Static helpers that start the welcome pages' entrance animations on image views, which they look
 * up by id in each page. The most recently started animation is kept in a static field. animate01
 * also keeps its image view, and stop() needs that view: stop() cancels the last animation and
 * hides the shake image, so animate01 must run before stop().
 */
package cn.rentevio.welcome;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.rentevio.android.R;

public class Animate {
	private static Animation animation;
	private static ImageView iv_shake;

	public static void animate01(View view1){
		iv_shake = (ImageView)view1.findViewById(R.id.iv_shake);
		// Rotates between 0 and 25 degrees around the image centre. With a repeat count of 5 and
		// reverse mode, it runs 6 passes of 200 ms each, 1.2 s of back-and-forth shaking, and the
		// last pass ends back at 0.
		animation = new RotateAnimation(0, 25, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		animation.setRepeatCount(5);
		animation.setDuration(200);
		iv_shake.startAnimation(animation);
	}
	public static void animate02(View view2) {
		ImageView iv_car = (ImageView)view2.findViewById(R.id.iv_car);
		// These offsets are raw pixels and are not scaled to the screen. The car slides in from
		// 800 px left and 70 px up to its laid-out position over 1 s.
		animation = new TranslateAnimation(-800, 0, -70, 0);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		iv_car.startAnimation(animation);
	}
	public static void animate03(View view3) {
		ImageView iv_girl = (ImageView)view3.findViewById(R.id.iv_girl);
		// The set shares one interpolator. The fade-in lasts 1000 ms and the growth from half size
		// about the centre lasts 800 ms, so the image stops growing before it is fully opaque.
		AnimationSet animationSet = new AnimationSet(true);
		animation = new AlphaAnimation(0,1);
		animation.setDuration(1000);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(800);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		iv_girl.startAnimation(animationSet);
	}
	public static void stop() {
		animation.cancel();
		iv_shake.setVisibility(View.INVISIBLE);
	}
}
