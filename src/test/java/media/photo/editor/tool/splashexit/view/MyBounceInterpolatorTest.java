/*
 * Samples MyBounceInterpolator(0.2, 20) at three inputs: exactly 0 at 0, above 1 at π/20 (where
 * 20·t equals π), and within 0.01 of 1 at 1.
 */
package media.photo.editor.tool.splashexit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyBounceInterpolatorTest {

    /** A damped bounce that starts at 0, overshoots 1 and settles at 1. */
    @Test
    public void bouncesAndSettlesAtOne() {
        MyBounceInterpolator bounce = new MyBounceInterpolator(0.2, 20);
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        assertTrue(bounce.getInterpolation((float) (Math.PI / 20)) > 1f);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01);
    }
}
