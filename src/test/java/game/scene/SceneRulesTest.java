/*
 * Checks three behaviours of scene sprites inside a Robolectric application cast to GameBean: how
 * a Counter's layer moves as updateAlpha advances its fade, which points fall inside a Label's hit
 * region, and which paints Label.getPaint hands out.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.game.core.GameBean;

import game.sprite.Counter;
import game.sprite.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {
    /**
     * Robolectric builds the application named in the manifest, so this cast holds only when that
     * class is a GameBean; otherwise every test fails with ClassCastException.
     */
    final GameBean bean = (GameBean) RuntimeEnvironment.getApplication();

    @Test
    public void fadesChangeLayerOnlyWhenDone() {
        Counter splash = new Counter(bean, 0);
        splash.setLayer(2);
        // Half a fade leaves layer 2 as set, a full FADE_MS moves it to 1, and a further fade
        // keeps 1; setting 3 then fading fully gives 4.
        splash.updateAlpha(Counter.FADE_MS / 2);
        assertEquals(2, splash.layer);
        splash.updateAlpha(Counter.FADE_MS);
        assertEquals(1, splash.layer);
        splash.updateAlpha(Counter.FADE_MS);
        assertEquals(1, splash.layer);
        splash.setLayer(3);
        splash.updateAlpha(Counter.FADE_MS);
        assertEquals(4, splash.layer);

        // The Counter built with 1 is expected to move differently: 3 fades to 0, while 1 stays 1
        // after half a fade and reaches 2 only after a full one.
        Counter overlay = new Counter(bean, 1);
        overlay.setLayer(3);
        overlay.updateAlpha(Counter.FADE_MS);
        assertEquals(0, overlay.layer);
        overlay.setLayer(1);
        overlay.updateAlpha(Counter.FADE_MS / 2);
        assertEquals(1, overlay.layer);
        overlay.updateAlpha(Counter.FADE_MS);
        assertEquals(2, overlay.layer);
    }

    @Test
    public void hitTestExcludesEdges() {
        Label label = new Label(bean);
        // Placed at (100,200) with a 50 by 40 region, the inside is x 101..149 and y 201..239; any
        // point on an edge (x 100 or 150, y 200 or 240) must miss.
        label.setPosition(new int[]{100, 200});
        label.setHitRegion(new int[]{0, 0, 50, 40});
        assertTrue(label.hitTest(101, 201));
        assertTrue(label.hitTest(149, 239));
        assertFalse(label.hitTest(100, 220));
        assertFalse(label.hitTest(150, 220));
        assertFalse(label.hitTest(120, 200));
        assertFalse(label.hitTest(120, 240));
    }

    @Test
    public void paintGreyRampAndUnknownIds() {
        Label label = new Label(bean);
        // Ids 12, 15 and 19 give white, then lighter and darker grey, so the ramp darkens as the
        // id rises; 21 lies outside it.
        assertEquals(0xFFFFFFFF, label.getPaint(12).getColor());
        assertEquals(0xFFA5A5A5, label.getPaint(15).getColor());
        assertEquals(0xFF2D2D2D, label.getPaint(19).getColor());
        // The same id must return the very same Paint object, not an equal new one.
        assertTrue(label.getPaint(15) == label.getPaint(15));
        assertNull(label.getPaint(21));
    }
}
