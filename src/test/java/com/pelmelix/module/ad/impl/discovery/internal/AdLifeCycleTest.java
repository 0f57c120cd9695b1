/*
 * Robolectric tests that fix the rules of ComAdLifeCycle and EmptyView. They call the lifecycle
 * and listener callbacks directly and then read the public fields or call counts. Each test builds
 * new objects, so no state carries from one test to the next.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLifeCycleTest {

    /** The stage only moves forward: a display after a click keeps 4, feedback after app open keeps 10. */
    @Test
    public void stageKeepsTheFurthestReached() {
        ComAdLifeCycle c = new ComAdLifeCycle();
        c.onReceive();
        assertEquals(2, c.mLifeStage);
        c.onClick();
        c.onDisplay(0);
        assertEquals(4, c.mLifeStage);
        c.onDownloadCompleted();
        c.onTrans();
        // Download completed and then trans leaves the stage at 6, a value the later calls must
        // not pull back down.
        assertEquals(6, c.mLifeStage);
        c.onAppOpen();
        c.onNagetiveFeedback();
        // Feedback comes after app open, so the result shows that feedback does not lower the
        // stage app open reached.
        assertEquals(10, c.mLifeStage);
    }

    /** First display adopts maxWeight (0 gives 1), later displays add 1, a click adds 2; off means no change. */
    @Test
    public void weightRules() {
        ComAdLifeCycle c = new ComAdLifeCycle();
        c.bAdjustWeight = true;
        c.onDisplay(7);
        assertEquals(7, c.mWeight);
        c.onDisplay(7);
        assertEquals(8, c.mWeight);
        // Worked numbers: the first display adopts 7, the second gives 7+1=8, and the click gives
        // 8+2=10.
        c.onClick();
        assertEquals(10, c.mWeight);

        ComAdLifeCycle zero = new ComAdLifeCycle();
        zero.bAdjustWeight = true;
        zero.onDisplay(0);
        // A maxWeight of 0 on the first display still yields a weight of 1, not 0.
        assertEquals(1, zero.mWeight);

        ComAdLifeCycle off = new ComAdLifeCycle();
        // bAdjustWeight stays at its default here, so neither display nor click moves mWeight off
        // 0.
        off.onDisplay(7);
        off.onClick();
        assertEquals(0, off.mWeight);
    }

    /** Remaining counts stop at zero; negative feedback reaches stage 9 and ends the ad's displays and clicks. */
    @Test
    public void countsAndNegativeFeedback() {
        ComAdLifeCycle c = new ComAdLifeCycle();
        c.mRemainDisplayCount = 1;
        c.mRemainClickCount = 1;
        c.onDisplay(0);
        c.onDisplay(0);
        c.onClick();
        // The second display and the second click would take the counts to -1, but both stay at 0.
        c.onClick();
        assertEquals(0, c.mRemainDisplayCount);
        assertEquals(0, c.mRemainClickCount);
        // A display records mPreDisplaytime, so the field is above 0 afterwards.
        assertTrue(c.mPreDisplaytime > 0);

        ComAdLifeCycle f = new ComAdLifeCycle();
        f.mRemainDisplayCount = 3;
        f.mRemainClickCount = 2;
        f.onDisplay(0);
        // After one display the display count would be 3-1=2, yet feedback takes both counts to 0.
        f.onNagetiveFeedback();
        assertEquals(9, f.mLifeStage);
        assertEquals(0, f.mRemainDisplayCount);
        assertEquals(0, f.mRemainClickCount);
    }

    /** EmptyView: begin when its window shows, end when the window hides and again when it is detached. */
    @Test
    public void emptyViewReportsDisplayBeginAndEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // calls[0] counts displayBegin and calls[1] counts displayEnd. An array is used so the
        // anonymous listener can change the counts.
        final int[] calls = new int[2];
        EmptyView view = new EmptyView(activity, new DisplayListener() {
            @Override
            public void displayBegin(View v) {
                calls[0]++;
            }

            @Override
            public void displayEnd(View v) {
                calls[1]++;
            }
        });
        root.addView(view);
        // Runs queued main-looper work from the attach, so nothing is still pending when the
        // visibility is changed by hand.
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals(1, calls[1]);
        root.removeView(view);
        // Detaching sends displayEnd again although the window was already hidden, so one begin
        // can be followed by two ends.
        assertEquals(2, calls[1]);
        assertEquals(1, calls[0]);
    }
}
