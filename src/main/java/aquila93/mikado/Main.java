/*
 * Builds its form in code rather than from a layout resource: four fields and two buttons stacked
 * in one vertical layout, with both buttons sharing onClick. The click checks the two numbers and
 * refuses bad ones with a toast. Otherwise it passes every value as an intent extra to the chosen
 * game.
 */
package aquila93.mikado;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The launcher screen. It asks for the players' names, the seconds of a turn and the number of
 * sticks, and starts Play (one player) or Play2 (two players) with them.
 */
public class Main extends Activity implements OnClickListener {
	EditText p1name, p2name, secs, sticks;
	Button play1, play2;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		p1name = field(layout, "Player 1", InputType.TYPE_CLASS_TEXT);
		p2name = field(layout, "Player 2", InputType.TYPE_CLASS_TEXT);
		secs = field(layout, "Seconds of a turn", InputType.TYPE_CLASS_NUMBER);
		sticks = field(layout, "Number of sticks (1-50)", InputType.TYPE_CLASS_NUMBER);

		play1 = new Button(this);
		play1.setText("1 player");
		play1.setOnClickListener(this);
		layout.addView(play1);

		play2 = new Button(this);
		play2.setText("2 players");
		play2.setOnClickListener(this);
		layout.addView(play2);

		setContentView(layout);
	}

	/**
	 * Adds the field to the layout before returning it, so the order of the calls in onCreate is
	 * the order on screen.
	 */
	EditText field(LinearLayout layout, String hint, int inputType)
	{
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		layout.addView(field);
		return field;
	}

	/**
	 * The button pressed decides only the target class and whether p2name is sent, so Play never
	 * receives a p2name. For example, seconds 20 and sticks 30 start a game, while sticks 51 or an
	 * empty seconds field shows the toast instead.
	 */
	public void onClick(View v)
	{
		int s = number(secs);
		int n = number(sticks);
		// Index 0 of the games' arrays is unused, so they hold at most 50 sticks.
		if (s < 1 || n < 1 || n > 50)
		{
			Toast.makeText(this, "Sticks must be 1 to 50 and seconds at least 1.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, v == play1 ? Play.class : Play2.class);
		intent.putExtra("p1name", p1name.getText().toString());
		if (v == play2)
			intent.putExtra("p2name", p2name.getText().toString());
		intent.putExtra("secs", s);
		intent.putExtra("sticks", n);
		startActivity(intent);
	}

	// An empty field, or one too long for an int, counts as 0 and so is refused.
	int number(EditText field)
	{
		try
		{
			return Integer.parseInt(field.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
