// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.listener.AnimationListenerAdapter: only the members this app calls.
package org.lasque.tusdk.core.listener;

import android.view.animation.Animation;

/** Animation listener whose callbacks do nothing; subclasses override the ones they need. */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
