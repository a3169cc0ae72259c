/*
 * Full-screen reading-guide popup that shows a tap target with pulsing rings and a hand that
 * slides onto it. showAtLocation posts a GuideStartRunnable, which calls moveHand 100 ms after the
 * popup is shown. startGuide starts the first ring at once and queues messages so that
 * GuideHandler starts the second and third rings 600 ms and 1200 ms later. Touching the middle
 * image clears the rings, dismisses the popup and notifies the activity that opened it.
 */
package com.tallatix.android.view.reader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tallatix.android.androidread.R;

public class GuideAnimationPopup extends PopupWindow {

	/**
	 * Each ring gets its own AnimationSet from createPulseAnimation, so the three rings can start
	 * at different offsets.
	 */
	private AnimationSet normalAnimation;
	/**
	 * Package-private, like wave2Image and wave3Image, because GuideHandler reads these when its
	 * delayed messages arrive.
	 */
	AnimationSet wave2Animation;
	AnimationSet wave3Animation;

	private static final int WAVE_DELAY_MS = 600;
	private static final int HAND_MOVE_MS = 1000;

	private ImageView normalImage;
	private ImageView wave1Image;
	ImageView wave2Image;
	ImageView wave3Image;
	private ImageView handImage;
	RelativeLayout clickLayout;
	private ImageView middleImage;
    /**
     * A Handler made with no Looper argument binds to the thread that constructs the popup, so its
     * messages are handled on that thread.
     */
    private Handler handler = new GuideHandler(this);
	/**
	 * These values must match the literal cases 2 and 3 in GuideHandler.handleMessage.
	 */
	private static final int MSG_WAVE2 = 2;
	private static final int MSG_WAVE3 = 3;

	public GuideAnimationPopup(Context context, boolean fromBook) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_read_guide_animation, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setContentView(view);
		setFocusable(true);
		// 设置PopupWindow弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		// 刷新状态
		this.update();
		normalImage = (ImageView) view.findViewById(R.id.normal);
		wave1Image = (ImageView) view.findViewById(R.id.wave1);
		wave2Image = (ImageView) view.findViewById(R.id.wave2);
		wave3Image = (ImageView) view.findViewById(R.id.wave3);
		handImage = (ImageView) view.findViewById(R.id.read_guide_hand);
		clickLayout = (RelativeLayout) view.findViewById(R.id.clickbtn_rl);
		middleImage = (ImageView) view.findViewById(R.id.read_guide_middle);
		normalAnimation = createPulseAnimation();
		wave2Animation = createPulseAnimation();
		wave3Animation = createPulseAnimation();

		middleImage.setOnTouchListener(new GuideTouchListener(this, fromBook));
	}

	/**
	 * Builds a ring pulse that scales from 1x to 2x around its own center while fading from alpha
	 * 1 to 0.1 over 1800 ms. Both parts repeat without end (repeat count -1), and the set shares
	 * one interpolator between them.
	 */
	private AnimationSet createPulseAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2f, 1, 2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(1800);
		scaleAnimation.setRepeatCount(-1);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(1800);
		alphaAnimation.setRepeatCount(-1);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	final void startGuide() {
		wave1Image.startAnimation(normalAnimation);
		handler.sendEmptyMessageDelayed(MSG_WAVE2, WAVE_DELAY_MS);
		handler.sendEmptyMessageDelayed(MSG_WAVE3, 2 * WAVE_DELAY_MS);
	}

	/**
	 * Slides the hand from its layout position to the center of normalImage. The offset is the
	 * hand's screen position minus that center, plus 7 and 5 pixels, applied as negative
	 * translations. For example, a hand at (500, 900) and a center at (300, 600) give width 207
	 * and height 305, so the hand moves by (-207, -305).
	 */
	final void moveHand() {
		int[] normalLocation = new int[2];
		int[] handLocation = new int[2];
		normalImage.getLocationOnScreen(normalLocation);
		handImage.getLocationOnScreen(handLocation);

		int x = normalLocation[0] + normalImage.getWidth() / 2;
		int y = normalLocation[1] + normalImage.getHeight() / 2;

		int width = handLocation[0] - x + 7;
		int height = handLocation[1] - y + 5;
		AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[] {
                ObjectAnimator.ofFloat(handImage, "translationY", new float[] {
                        -height
                }).setDuration(HAND_MOVE_MS),
                ObjectAnimator.ofFloat(handImage, "translationX", new float[] {
                        -width
                }).setDuration(HAND_MOVE_MS)
        });
		animatorSet.addListener(new GuideHandAnimatorListener(this));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}

	final void clearAnimations() {
		wave1Image.clearAnimation();
		wave2Image.clearAnimation();
		wave3Image.clearAnimation();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Posted 100 ms after showing, so moveHand runs after the popup is attached and not inside
		// this call.
		wave2Image.postDelayed(new GuideStartRunnable(this), 100l);
	}

	final void hideGuide() {
		dismiss();
	}
}
