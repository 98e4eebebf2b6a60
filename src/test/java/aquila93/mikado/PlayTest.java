/*
 * Holds the one-player tests and the helpers Play2Test imports. build sends the four extras that
 * Main sends, and tap delivers a single touch to the table. onStick scans a stick's bitmap for an
 * opaque pixel, optionally one outside another stick, so a tap can land exactly on a stick. The
 * tests read and change the games' package-visible fields (points, act, parx, pary, slika,
 * startTime) directly.
 */
package aquila93.mikado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	static <T extends Activity> ActivityController<T> build(Class<T> game, String p1name, String p2name, int secs, int sticks)
	{
		Intent intent = new Intent().putExtra("p1name", p1name).putExtra("p2name", p2name)
				.putExtra("secs", secs).putExtra("sticks", sticks);
		// setup takes the activity through create, start, resume and visible, so the table view
		// exists for taps to reach.
		return Robolectric.buildActivity(game, intent).setup();
	}

	static <T extends Activity> T start(Class<T> game, String p1name, String p2name, int secs, int sticks)
	{
		return build(game, p1name, p2name, secs, sticks).get();
	}

	/** Closes the game, and checks that its countdown no longer runs. */
	static void closeStopsTheTimer(ActivityController<?> game, TextView timer)
	{
		// The timer's text is cleared after destroy. If a countdown still ran, the idle second
		// would write to it again and the assert would fail.
		game.pause().stop().destroy();
		timer.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", text(timer));
	}

	/** A touch on the game's table, at (x, y) in the table's own coordinates. */
	static void tap(Activity game, int x, int y)
	{
		View table = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// Only ACTION_DOWN is sent, with no UP, and the asserts show the games act on it alone.
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * A point of the table where the stick drawn at (left, top) is opaque and the stick drawn at
	 * (otherLeft, otherTop) is not, or null where there is none.
	 */
	static int[] onStick(Bitmap stick, int left, int top, Bitmap other, int otherLeft, int otherTop)
	{
		for (int y = 0; y < stick.getHeight(); y++)
			for (int x = 0; x < stick.getWidth(); x++)
			{
				// Maps the table point into other's own pixel coordinates. With left 100, x 5 and
				// otherLeft 90, ox is 15.
				int ox = left + x - otherLeft, oy = top + y - otherTop;
				// The bounds checks come first, so a point outside other's bitmap counts as off it
				// instead of making getPixel throw.
				boolean onOther = other != null && ox >= 0 && oy >= 0 && ox < other.getWidth() && oy < other.getHeight()
						&& other.getPixel(ox, oy) != 0;
				// Any pixel that is not 0 counts as part of the stick.
				if (stick.getPixel(x, y) != 0 && !onOther)
					return new int[] {left + x, top + y};
			}
		return null;
	}

	static String text(TextView view)
	{
		return view.getText().toString();
	}

	static void clickAndIdle(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missingCostsTenAndTakingTheLastStickEndsTheGame()
	{
		ActivityController<Play> game = build(Play.class, "Ana", null, 60, 1);
		Play play = game.get();
		tap(play, 0, 0); // sticks lie below 15% of the screen's height
		assertEquals("Ana: -10 points", text(play.tv1));
		assertEquals("-10", text(play.tv2));

		// The stick's value is read before the tap, because the expected score is that value less
		// the earlier miss.
		int points = play.points[1];
		int[] at = onStick(play.slika[1], play.parx[1], play.pary[1], null, 0, 0);
		tap(play, at[0], at[1]);
		assertEquals(0, play.act[1]);
		assertEquals(View.GONE, play.iv[1].getVisibility());
		assertEquals("Ana: " + (points - 10) + " points", text(play.tv1));
		// A positive gain shows with a plus sign, so 25 reads "+25", while 0 or a negative value
		// shows as it is.
		assertEquals(points > 0 ? "+" + points : Integer.toString(points), text(play.tv2));

		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Good job Ana!", shadowOf(end).getTitle().toString());
		assertEquals("Your score: " + (points - 10) + " points.", shadowOf(end).getMessage().toString());
		clickAndIdle(end);
		// Pressing the end dialog's button finishes the activity.
		assertTrue(play.isFinishing());
		closeStopsTheTimer(game, play.tv3);
	}

	@Test
	public void aStickThatALaterStickCrossesIsNotTaken()
	{
		Play play;
		int[] at;
		// Each pass starts a new game until stick 1 has an opaque pixel that stick 2 does not
		// cover.
		do
		{
			// Stick 2 is laid across the middle of stick 1, and the tap hits stick 1 alone.
			play = start(Play.class, "Ana", null, 60, 2);
			// Centres stick 2 on stick 1. With widths 200 and 100, stick 2 starts 50 pixels right
			// of stick 1's left edge.
			play.parx[2] = play.parx[1] + (play.slika[1].getWidth() - play.slika[2].getWidth()) / 2;
			play.pary[2] = play.pary[1] + (play.slika[1].getHeight() - play.slika[2].getHeight()) / 2;
			at = onStick(play.slika[1], play.parx[1], play.pary[1], play.slika[2], play.parx[2], play.pary[2]);
		}
		while (at == null); // the two lie one on the other

		tap(play, at[0], at[1]);
		// Both sticks stay, because stick 1 lies under stick 2, and the tap is scored as a miss.
		assertEquals(1, play.act[1]);
		assertEquals(1, play.act[2]);
		assertEquals("Ana: -10 points", text(play.tv1));
	}

	@Test
	public void runningOutOfTimeCostsTen()
	{
		Play play = start(Play.class, "Ana", null, 1, 1);
		// With one-second turns, moving the start back two seconds leaves the turn a second over.
		play.startTime -= 2000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Ana: -10 points", text(play.tv1));
		assertEquals("-10", text(play.tv2));
	}
}
