/*
 * Animates a card flip on an ImageView in two ObjectAnimator halves on rotationY: the first half
 * accelerates away from 0, its end listener swaps in the new drawable, and the second half
 * decelerates back to 0. flipit turns by 90 degrees, so the image changes while the card is
 * edge-on; flipit_start spins a full 360 degrees each half for dealing and the reveal. sign picks
 * the direction (1 or -1) and speed is the duration of each half in milliseconds.
 */
package com.game.card.card_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

//翻牌動畫
public class Flipit {

    private Interpolator accelerator = new AccelerateInterpolator();
    private Interpolator decelerator = new DecelerateInterpolator();

    public void flipit_start(final int sign, int speed, final ImageView imageView, final int resId) {

        //前半段翻動
        final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(imageView, "rotationY", 0, -360 * sign);
        visToInvis.setDuration(speed);
        visToInvis.setInterpolator(accelerator);

        //後半段翻動
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(imageView, "rotationY", 360 * sign, 0);
        invisToVis.setDuration(speed);
        invisToVis.setInterpolator(decelerator);

        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // The view is hidden while the drawable is swapped and the return half starts,
                // then shown again.
                imageView.setVisibility(View.GONE);
                invisToVis.start();
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }
        });

        invisToVis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {

            }
        });

        visToInvis.start();
    }

    public void flipit(final int sign, int speed, final ImageView imageView, final int resId) {

        //前半段翻動
        final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(imageView, "rotationY", 0, -90 * sign);
        visToInvis.setDuration(speed);
        visToInvis.setInterpolator(accelerator);

        //後半段翻動
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(imageView, "rotationY", 90 * sign, 0);
        invisToVis.setDuration(speed);
        invisToVis.setInterpolator(decelerator);

        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                imageView.setVisibility(View.GONE);
                invisToVis.start();
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }
        });

        invisToVis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {

            }
        });

        visToInvis.start();
    }
}
