/*
 * Plays two-player games of Play2 with PlayTest's helpers. A tap on the empty table is a miss, and
 * the end of a turn is forced by moving game.startTime back instead of waiting. The tests check
 * that each timeout hands the turn to the other player and that taking the last stick ends the
 * game with a winner or a tie.
 */
package aquila93.mikado;

import static aquila93.mikado.PlayTest.build;
import static aquila93.mikado.PlayTest.clickAndIdle;
import static aquila93.mikado.PlayTest.closeStopsTheTimer;
import static aquila93.mikado.PlayTest.onStick;
import static aquila93.mikado.PlayTest.start;
import static aquila93.mikado.PlayTest.tap;
import static aquila93.mikado.PlayTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Play2Test {
	/** Lets the turn's time run out, and returns the dialog that names the next player. */
	static AlertDialog timeUp(Play2 game)
	{
		// Moving the start back by the turn's length plus one second leaves the turn a full second
		// over. The game's timer, which the 100 ms idle lets run, then finds it over and shows the
		// dialog.
		game.startTime -= 1000L * game.secs + 1000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your time is up!", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	static void miss(Play2 game, int times)
	{
		// A tap at (0, 0) hits no stick, so each one costs the current player ten points.
		for (int k = 0; k < times; k++)
			tap(game, 0, 0);
	}

	@Test
	public void theTurnPassesWhenTheTimeIsUp()
	{
		ActivityController<Play2> controller = build(Play2.class, "Ana", "Bo", 5, 1);
		Play2 game = controller.get();
		miss(game, 1);
		assertEquals("Score: Ana -10, Bo 0", text(game.tv1));

		// The dialog is already up and tv4 already names Bo before its button is pressed.
		AlertDialog dialog = timeUp(game);
		assertEquals("Next player: Bo", shadowOf(dialog).getMessage().toString());
		assertEquals("Player: Bo", text(game.tv4));
		clickAndIdle(dialog);
		miss(game, 1);
		assertEquals("Score: Ana -10, Bo -10", text(game.tv1));

		dialog = timeUp(game);
		assertEquals("Next player: Ana", shadowOf(dialog).getMessage().toString());
		assertEquals("Player: Ana", text(game.tv4));
		clickAndIdle(dialog);
		closeStopsTheTimer(controller, game.tv3);
	}

	/**
	 * Ana misses, the time runs out, Bo misses and takes the only stick: the misses are counted so
	 * that the two scores are even, less Ana's extra misses.
	 */
	static String end(int extraMisses)
	{
		Play2 game = start(Play2.class, "Ana", "Bo", 5, 1);
		int points = game.points[1];
		// Each player loses exactly what the stick is worth. If the stick is worth -20, Ana misses
		// 2 times and Bo 0, and Bo's take leaves both at -20. If it is worth 30, Ana misses 0
		// times and Bo 3, and Bo ends at -30 + 30 = 0. Each extra miss puts Ana 10 further behind.
		miss(game, Math.max(0, -points / 10) + extraMisses);
		clickAndIdle(timeUp(game));
		miss(game, Math.max(0, points / 10));
		int[] at = onStick(game.slika[1], game.parx[1], game.pary[1], null, 0, 0);
		tap(game, at[0], at[1]);
		// act[1] of 0 shows the stick was taken, so the latest dialog is the one that ends the
		// game.
		assertEquals(0, game.act[1]);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void theLastStickNamesTheWinnerOrATie()
	{
		assertEquals("It's a tie!", end(0));
		assertEquals("Winner: Bo!", end(1));
	}
}
