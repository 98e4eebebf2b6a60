/*
 * Drives Main under Robolectric by setting its fields directly and clicking its buttons, then
 * reads the intents it started from the activity's shadow. One activity serves all three clicks,
 * so values typed once feed both games and the final refused click.
 */
package aquila93.mikado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void theButtonsStartTheGamesWithWhatWasTyped()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.p1name.setText("Ana");
		main.p2name.setText("Bo");
		main.secs.setText("20");
		main.sticks.setText("30");

		// performClick runs onClick at once, so the started intent can be read on the next line.
		main.play1.performClick();
		// getNextStartedActivity takes the intent off the queue, so the later read sees only the
		// one started by play2.
		Intent one = shadowOf(main).getNextStartedActivity();
		assertEquals(Play.class.getName(), one.getComponent().getClassName());
		assertEquals("Ana", one.getStringExtra("p1name"));
		assertEquals(20, one.getIntExtra("secs", 0));
		assertEquals(30, one.getIntExtra("sticks", 0));

		main.play2.performClick();
		Intent two = shadowOf(main).getNextStartedActivity();
		assertEquals(Play2.class.getName(), two.getComponent().getClassName());
		assertEquals("Ana", two.getStringExtra("p1name"));
		assertEquals("Bo", two.getStringExtra("p2name"));
		assertEquals(20, two.getIntExtra("secs", 0));
		assertEquals(30, two.getIntExtra("sticks", 0));

		main.sticks.setText("51");
		main.play1.performClick();
		// Null holds only because the two earlier intents were already taken, so it proves the
		// click on 51 started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Sticks must be 1 to 50 and seconds at least 1.", ShadowToast.getTextOfLatestToast());
	}
}
