/*
 * Runs a two-player pick-up-sticks game on one screen. onCreate reads player names, stick count
 * and turn length from the intent extras, builds randomly rotated, placed and valued stick images,
 * and starts a Handler loop that counts down each turn and switches player when time runs out.
 * onTouch takes a touched stick only if no later stick crosses it, scoring it for the current
 * player or charging 10 points, and shows the result when no sticks remain. The per-stick arrays
 * are indexed 1 to sticks and index 0 is unused, so at most 50 sticks fit.
 */
package aquila93.mikado;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Play2 extends Activity implements View.OnTouchListener {
	/**
	 * ima counts sticks still on the table, and onTouch ends the game when it reaches 0.
	 */
	int i, j, ima, secs;
	int iX, iY, nextRandom, sticks, jel;
	ImageView[] iv = new ImageView[51];
	TextView tv1, tv2, tv3, tv4;
	Bitmap[] slika = new Bitmap[51];
	Bitmap[] scaled = new Bitmap[51];
	RelativeLayout.LayoutParams[] param = new RelativeLayout.LayoutParams[51];
	/**
	 * act is 1 while a stick is still on the table and 0 once it is taken; parx and pary hold each
	 * image's top-left corner in layout coordinates.
	 */
	int[] act = new int[51];
	int[] rot = new int[51];
	int[] parx = new int[51];
	int[] pary = new int[51];
	int[] points = new int[51];
	int score1=0, score2=0;
	String p1name, p2name;
	float p0_x, p0_y, p1_x, p1_y, p2_x, p2_y, p3_x, p3_y, s1_x, s1_y, s2_x, s2_y, s, t;
	Boolean jeli, izraz;
	long startTime = System.currentTimeMillis();
	long endTime;
	Handler mHandler = new Handler();
	/**
	 * curpl is 1 or 2 for the player on turn; playing is 1 only while the turn clock runs.
	 */
	int curpl = 1, playing = 1;
	AlertDialog alert;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(0xffffff99);
		
		//Detect screen dimensions
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scheight = dm.heightPixels;
		int scwidth = dm.widthPixels;
		
		//Create a new Alert Dialog
		alert = new AlertDialog.Builder(this).create();
		
		//Player names, number of sticks and time
		Bundle getinfo = getIntent().getExtras();
		p1name = getinfo.get("p1name").toString();
		p2name = getinfo.get("p2name").toString();
		secs = getinfo.getInt("secs");
		sticks = getinfo.getInt("sticks");
		ima = sticks;
		
		//TextView 1 - Points information
		tv1 = new TextView(this);
		tv1.setText(p1name+": 0 points,  "+p2name + ": 0 points");
		tv1.setTextColor(Color.BLACK);
		// Text size scales with screen width; 30/1000 of a 1080-pixel width gives 32.
		tv1.setTextSize((scwidth * 30)/1000);
		tv1.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams tv1param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv1param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv1param.topMargin = (scheight * 100)/1000;
		
		//TextView 2 - Animated text (+x/-x points)
		tv2 = new TextView(this);
		tv2.setText("");
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize((scwidth * 40)/1000);
		tv2.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams tv2param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv2param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv2param.topMargin = (scheight * 100)/1000;
		tv2param.rightMargin = (scheight * 10)/1000;
		
		//TextView 3 - Time left
		tv3 = new TextView(this);
		tv3.setText("");
		tv3.setTextColor(Color.BLACK);
		tv3.setTextSize((scwidth * 40)/1000);
		tv3.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams tv3param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv3param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tv3param.topMargin = (scheight * 100)/1000;
		tv3param.leftMargin = (scheight * 10)/1000;
		
		//TextView 4 - Current player
		tv4 = new TextView(this);
		tv4.setText("Player: "+p1name);
		tv4.setTextColor(Color.BLACK);
		tv4.setTextSize((scwidth * 40)/1000);
		tv4.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams tv4param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tv4param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tv4param.addRule(RelativeLayout.CENTER_HORIZONTAL);

		Matrix matrix = new Matrix();
		Random r = new Random();

		//Sticks initialization
		for (i=1;i<=sticks;i++) {
			act[i]=0;
		}
		for (i=1;i<=sticks;i++) {
			act[i]=1;
			iv[i] = new ImageView(this);
			param[i] = new RelativeLayout.LayoutParams(
		    		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The angle is 0 to 180 inclusive, and rot records only which diagonal of the rotated
			// image the stick runs along.
			nextRandom = r.nextInt(181);  //Generating random numbers for angle, stick type and position.
			if (nextRandom >= 90) rot[i]=2;
			else rot[i]=1; //1 = rotated under 90 degrees, 2 = rotated 90 degrees or more
			matrix.reset();
			matrix.postRotate(nextRandom);
			// The value is picked from 0 to 99: below 40 gives 10, 40 to 59 gives 20, 60 to 69
			// gives 40, 70 to 79 gives 50, 80 to 89 gives -30, 90 to 94 gives a random 10 to 50,
			// and 95 to 99 gives 100.
			nextRandom = r.nextInt(100);
			if (nextRandom < 40) {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.bod10), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = 10;
			}
			else if (nextRandom < 60) {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.bod20), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = 20;
			}
			else if (nextRandom < 70) {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.bod40), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = 40;
			}
			else if (nextRandom < 80) {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.bod50), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = 50;
			}
			else if (nextRandom < 90){
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.minbod30), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = -30;
			}
			else if (nextRandom < 95) {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.randbod), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				// For example, 92 gives (92-89)*10 = 30.
				points[i] = (nextRandom-89)*10;
			}
			else {
				scaled[i] = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.bod100), (scwidth * 38)/1000, (scwidth * 900)/1000, true);
				points[i] = 100;
			}
			slika[i] = Bitmap.createBitmap(scaled[i], 0, 0, scaled[i].getWidth(), scaled[i].getHeight(), matrix, true);
			scaled[i].recycle();
			// The left margin is chosen so that the whole rotated image stays within the screen
			// width.
			nextRandom = r.nextInt(scwidth-slika[i].getWidth());
			parx[i]=nextRandom;
			param[i].leftMargin = parx[i];
			// The top margin lies between 15% and 35% of the screen height, so the sticks pile up
			// in one band.
			nextRandom = r.nextInt((scheight * 200)/1000);
			pary[i]=(scheight * 150)/1000+nextRandom;
			param[i].topMargin = pary[i];
			iv[i].setImageBitmap(slika[i]);
		}
		
		//Timer
		Runnable updateTimer = new Runnable() {
		    public void run() {
		    	// Remaining milliseconds of the current turn; 2500 ms left shows as 3 on screen.
		    	endTime = startTime+(secs*1000) - System.currentTimeMillis();
		    	if (playing == 1) tv3.setText(Long.toString(endTime/1000+1));
		        // The playing check makes the switch happen only once per turn, because the loop
		        // keeps running while the dialog is open.
		        if (endTime < 0 && playing == 1) {
		        	playing = 0;
		        	if (curpl == 1) curpl = 2;
		        	else curpl = 1;
		        	tv4.setText("Player: "+(curpl == 1 ? p1name : p2name));
		        	alert.setTitle("Your time is up!");
		        	if (curpl == 1) alert.setMessage("Next player: "+p1name);
		        	else alert.setMessage("Next player: "+p2name);
					// The next player's clock starts only when they press Play, which resets
					// startTime and resumes the countdown.
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Play!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startTime = System.currentTimeMillis();
							playing = 1;
						}
					});
					try {
						alert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					startTime = System.currentTimeMillis();
		    	}
		        // The runnable reposts itself every 100 ms until onDestroy clears the Handler's
		        // queue.
		        mHandler.postDelayed(this, 100);
		    }
		};
		mHandler.removeCallbacks(updateTimer);
		mHandler.postDelayed(updateTimer, 0);
		
		//Ad
		AdView adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setId(5555);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    layout.addView(adView);

		//Inserting to layout
		layout.addView(tv1,tv1param);
		layout.addView(tv2,tv2param);
		layout.addView(tv3,tv3param);
		layout.addView(tv4,tv4param);
		for (i=1;i<=sticks;i++) {
			layout.addView(iv[i], param[i]);
		}
		layout.setOnTouchListener(this);
		setContentView(layout);
		// startTime is reset here so that the time spent decoding and rotating the bitmaps does
		// not count against the first turn.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// Removing all queued callbacks stops the timer loop from touching views after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	/*
	 * A touched stick is taken only if no stick drawn after it crosses it;
	 * line intersection equations check whether two sticks cross.
	 * A touch that takes no stick costs the current player 10 points.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			jeli=true; //stays true while no stick has been taken
			// Sticks are tried in index order, and the first one that is free and hit under the
			// finger is taken; jeli stops any further takes on this touch.
			for (i=1; i<=sticks;i++) {
				if (jeli) {
					jel=1;
					iX = (int) event.getX();
					iY = (int) event.getY();
					// The touch point is made relative to stick i's image so that it can index its
					// bitmap pixels.
					iX = iX - parx[i];
					iY = iY - pary[i];
					for (j=1;j<=sticks;j++) {
						// Only sticks still on the table take part, so a taken stick no longer
						// blocks anything.
						if (i!=j && act[i]==1 && act[j]==1 ) {
							// Each stick is approximated by a diagonal of its rotated image: under
							// 90 degrees it runs from bottom-left to top-right, otherwise from
							// top-left to bottom-right.
							if (rot[i]==1) {
								p0_x = parx[i];
								p0_y = pary[i]+slika[i].getHeight();
								p1_x = parx[i]+slika[i].getWidth();
								p1_y = pary[i];
							}
							if (rot[i]==2) {
								p0_x = parx[i];
								p0_y = pary[i];
								p1_x = parx[i]+slika[i].getWidth();
								p1_y = pary[i]+slika[i].getHeight();
							}
							if (rot[j]==1) {
								p2_x = parx[j];
								p2_y = pary[j]+slika[j].getHeight();
								p3_x = parx[j]+slika[j].getWidth();
								p3_y = pary[j];
							}
							if (rot[j]==2) {
								p2_x = parx[j];
								p2_y = pary[j];
								p3_x = parx[j]+slika[j].getWidth();
								p3_y = pary[j]+slika[j].getHeight();
							}
							//Equations of two lines, ignoring near parallel lines, because of non-existent solutions
							s1_x = p1_x - p0_x;     s1_y = p1_y - p0_y;
						    s2_x = p3_x - p2_x;     s2_y = p3_y - p2_y;
						    // When the denominator is between -0.1 and 0.1, s and t are set to 10,
						    // outside [0,1], so the pair counts as not crossing.
						    if (((-s2_x * s1_y) + (s1_x * s2_y) < 0.1) && ((-s2_x * s1_y) + (s1_x * s2_y) > -0.1)) {
						    	s=10; t=10;
						    }
						    else {
						    	s = (-s1_y * (p0_x - p2_x) + s1_x * (p0_y - p2_y)) / (-s2_x * s1_y + s1_x * s2_y);
						    	t = ( s2_x * (p0_y - p2_y) - s2_y * (p0_x - p2_x)) / (-s2_x * s1_y + s1_x * s2_y);
						    }
						    if (s >= 0 && s <= 1 && t >= 0 && t <= 1) izraz = false;
						    else izraz = true;
						    // Since i differs from j here, only a crossing stick with a higher
						    // index blocks i; higher indexes are added to the layout later and so
						    // are drawn on top.
						    if (i<=j && !izraz) jel=0;
						}
					}
					if (j>sticks) j=sticks;
					// A stick is hit only if the touch falls inside its image and on a pixel that
					// is not 0 (fully transparent), so taps on the empty corners of the rotated
					// image miss.
					if (jel==1 && act[i]==1) {
						if ((iX>=0) & (iY>=0) & (iX<slika[i].getWidth()) &
								(iY<slika[i].getHeight())) {
							if (slika[i].getPixel(iX, iY) == 0) ;
								else {
									// Points go to whichever player is on turn, and negative
									// sticks lower that player's score.
									if (curpl == 1) score1+=points[i];
									else score2+=points[i];
									tv1.setText("Score: "+p1name+" "+Integer.toString(score1)+", "+p2name+" "+Integer.toString(score2));
									tv2.setVisibility(View.VISIBLE);
									if (points[i]>0) tv2.setText("+"+Integer.toString(points[i]));
									else tv2.setText(Integer.toString(points[i]));
									tv2.setTextColor(Color.argb(250, 0, 0, 0));
									// tv2 shows the gained or lost points briefly through the
									// fadeout animation.
									tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
									// GONE hides the image and act=0 removes the stick from later
									// hit and crossing checks.
									iv[i].setVisibility(View.GONE);
									act[i]=0;
									ima--;
									jeli=false;
								}
						}
					}
				}
			}
			// jeli still true means this touch took no stick, so the current player loses 10
			// points.
			if (jeli) {
				if (curpl == 1) score1-=10;
				else score2-=10;
				tv1.setText("Score: "+p1name+" "+Integer.toString(score1)+", "+p2name+" "+Integer.toString(score2));
				tv2.setVisibility(View.VISIBLE);
				tv2.setText("-10");
				tv2.setTextColor(Color.argb(250, 0, 0, 0));
				tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			}
			// The game ends when the last stick is taken; setting playing to 0 stops the turn
			// clock, and the Back button finishes the activity.
			if (ima == 0) {
				playing = 0;
				AlertDialog alert = new AlertDialog.Builder(this).create();
				if (score1>score2) alert.setTitle("Winner: "+p1name+"!");
				else if (score1<score2) alert.setTitle("Winner: "+p2name+"!");
				else alert.setTitle("It's a tie!");
				alert.setMessage("Scores:\n"+p1name+": "+Integer.toString(score1)+"\n"+p2name+": "+Integer.toString(score2));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, "Back", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		            	finish();
					}
				});
				try {
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
		}
}
