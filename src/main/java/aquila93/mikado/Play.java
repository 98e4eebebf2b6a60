/*
 * Runs one round of a pick-up-sticks game. onCreate lays out randomly rotated, randomly valued
 * stick images across a band of the screen and starts a countdown that repeats every 100 ms.
 * onTouch takes each press and checks sticks from the lowest index up. It removes the first stick
 * that is under the finger on a non-zero pixel and whose bounding-box diagonal is not crossed by
 * any present stick with a higher index. A removal adds that stick's points and restarts the
 * countdown, while a miss or an expired countdown costs 10 points. When no sticks remain, the
 * timeout penalty stops and a dialog shows the score.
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
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Play extends Activity implements OnTouchListener {
	/**
	 * The per-stick arrays run in parallel over indexes 1..sticks and leave slot 0 unused, so the
	 * sticks extra must not exceed 50.
	 */
	ImageView[] iv = new ImageView[51];			
	Bitmap[] slika = new Bitmap[51];
	Bitmap[] scaled = new Bitmap[51];
	LayoutParams param[] = new LayoutParams[51];
	int act[] = new int[51];		//status (uklonjen (0) ili prisutan (1))
	/**
	 * onTouch uses this value to pick which bounding-box diagonal stands in for the stick: 1 runs
	 * bottom-left to top-right, 2 runs top-left to bottom-right.
	 */
	int rot[] = new int[51];		//rotacija (1: kut manji od 90, 2: kut od 90 do 180)
	int ima;						//broj preostalih štapova
	/**
	 * These equal the layout margins, so they give the image's top-left corner in the same frame
	 * as the touch coordinates of the layout.
	 */
	int parx[] = new int[51]; 		//margina X
	int pary[] = new int[51]; 		//margina Y
	
	/**
	 * jel is set to 1 for each stick i and drops to 0 when a higher stick crosses it.
	 */
	int j, jel;						//indeks i zastavica
	int i; 	 						//indeks
	int iX, iY;						//koordinate dodira unutar labele
	int points[] = new int[51]; 	//broj bodova po štapu
	int score=0;					//sveukupan broj bodova u jednoj sesiji
	int secs, sticks;

	String p1name;			
	/**
	 * The countdown is measured from the latest reset, which happens at the end of onCreate, on
	 * each removal and on each penalty.
	 */
	long startTime = System.currentTimeMillis(); 
	long endTime;	
	Handler mHandler = new Handler();
	/**
	 * Set to 0 when the last stick is gone, which ends the timeout penalty while the displayed
	 * countdown keeps updating.
	 */
	int playing=1;
	TextView tv1, tv2, tv3;
    float p0_x, p0_y, p1_x, p1_y, p2_x, p2_y, p3_x, p3_y, 
    	s1_x, s1_y, s2_x, s2_y, s, t;
    /**
     * jeli stays true until a stick is removed during the current press, so each press removes at
     * most one stick and otherwise draws a penalty. izraz is true when the two tested diagonals do
     * not cross.
     */
    Boolean jeli, izraz;
    
    AdView adView;
    int nextRandom;
	
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        RelativeLayout layout= new RelativeLayout(this);
        layout.setBackgroundColor(0xffffff99);
        
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int scheight = metrics.heightPixels;
		int scwidth = metrics.widthPixels;
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		//uzimanje argumenata iz izbornika
		Bundle mBundle = getIntent().getExtras(); 
		// p1name must be present or toString fails on null. Missing secs and sticks read as 0.
		p1name = mBundle.get("p1name").toString();
		secs = mBundle.getInt("secs");
		sticks = mBundle.getInt("sticks");
		ima = sticks;

		//postavka TextViewa
		tv1 = new TextView(this);
		tv1.setText(p1name+": 0 points");
		tv1.setTextColor(Color.BLACK);
		// Text sizes scale with screen width. For example, 1080 px gives 1080*30/1000 = 32 sp for
		// the score line.
		tv1.setTextSize (scwidth*30/1000);
		tv1.setTypeface(null, Typeface.BOLD);		 
		LayoutParams tv1param = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv1param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv1param.topMargin = scheight*100/1000;
		 
		// tv2 flashes the last score change and fades it out. tv3 shows the seconds left.
		tv2 = new TextView(this);
		tv2.setText("");
		tv2.setTextColor(Color.BLACK);	
		tv2.setTextSize (scwidth*40/1000);
		tv2.setTypeface(null, Typeface.BOLD);		
		LayoutParams tv2param = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv2param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv2param.topMargin = scheight*100/1000;
		tv2param.rightMargin = scheight*10/1000;
		
		tv3 = new TextView(this);
		tv3.setText("");
		tv3.setTextColor(Color.BLACK);	
		tv3.setTextSize (scwidth*40/1000);
		tv3.setTypeface(null, Typeface.BOLD);		
		LayoutParams tv3param = new LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv3param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tv3param.topMargin = scheight*100/1000;
		tv3param.leftMargin = scheight*10/1000;

		//postavka labela, origin 1
		Matrix matrix = new Matrix();
		Random r = new Random();
		
		//status
		for (i=1; i<=sticks; i++)
			act[i]=0;
		
		for (i=1; i<=sticks; i++)
		{            
			act[i]=1;
			
			iv[i] = new ImageView(this);
			param[i] = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			//rotacija			
			nextRandom = r.nextInt(181);
			
			if (nextRandom>= 90)				
				rot[i]=2;
			else
				rot[i]=1;

			matrix.reset();
			matrix.postRotate(nextRandom);
			
			//vrsta štapa					
			nextRandom = r.nextInt(100); // (0-99)
			if (nextRandom < 40)		//10 bodova 	- 40%
				{
				// Each stick is scaled to 3.8% by 90% of the screen width before rotation, so all
				// sticks have the same size.
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bod10), (scwidth*38/1000), (scwidth*900/1000), true); 					
				points[i]=10;
				}
			else if (nextRandom < 60)	//20 bodova 	- 20%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bod20), (scwidth*38/1000), (scwidth*900/1000), true); 					
				points[i]=20;
				}
			else if (nextRandom < 70)	//40 bodova 	- 10%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bod40), (scwidth*38/1000), (scwidth*900/1000), true); 					
				points[i]=40;
				}
			else if (nextRandom < 80)	//50 bodova 	- 10%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bod50), (scwidth*38/1000), (scwidth*900/1000), true); 					
				points[i]=50;
				}
			else if (nextRandom < 90)	//-30 bodova  	- 10%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.minbod30), (scwidth*38/1000), (scwidth*900/1000), true); 					
				points[i]=-30;
				}
			else if (nextRandom < 95)	//10-50 bodova	-  5%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.randbod), (scwidth*38/1000), (scwidth*900/1000), true);
				// Here nextRandom is 90..94, so the value is 10..50. For example, 92 gives
				// (92-89)*10 = 30.
				points[i]=(nextRandom-89)*10;
				}
			else						//100 bodova    -  5%
				{
				scaled[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bod100), (scwidth*38/1000), (scwidth*900/1000), true);
				points[i]=100;
				}
						
			// The rotated bitmap is sized to the rotated bounding box, and that box is what the
			// crossing and touch tests use.
			slika[i] = Bitmap.createBitmap(scaled[i], 0, 0, scaled[i].getWidth(), scaled[i].getHeight(), matrix, true);

			scaled[i].recycle();
						
			//pozicija
			nextRandom = r.nextInt(scwidth-slika[i].getWidth()); 
			parx[i] = nextRandom;
			param[i].leftMargin = parx[i];
			// Top margins fall between 15% and 35% of the screen height.
			nextRandom = r.nextInt(scheight*200/1000);
			pary[i] = scheight*150/1000 +  nextRandom; 
			param[i].topMargin = pary[i];
			
			//crtanje
			iv[i].setImageBitmap(slika[i]);			
		}

		//postavka timera
		final Runnable startTimer = new Runnable() {					
				public void run() {
					// endTime holds the milliseconds left. Integer division truncates, so with
					// 2,500 ms left it shows 2 + 1 = 3.
					endTime = startTime + 1000*secs - System.currentTimeMillis();
					//t=sekunde
					tv3.setText(Long.toString(endTime/1000 + 1));
					// When time runs out, 10 points are taken and a new countdown starts. After
					// the game ends, playing stops this penalty; the runnable keeps reposting until
					// onDestroy removes it.
					if (endTime < 0 && playing==1)
						{
							// Restarting from now gives another full secs seconds before the next
							// penalty.
							startTime = System.currentTimeMillis();									
							score-=10;																	
							tv1.setText(p1name + ": " + Integer.toString(score) + " points");
							tv2.setVisibility(View.VISIBLE);
							tv2.setText("-10");
							tv2.setTextColor(Color.argb(250, 0, 0, 0));	
							tv2.startAnimation(anim);
						}											
	                mHandler.postDelayed(this, 100);								
				}
			};
				
		mHandler.removeCallbacks(startTimer);
		mHandler.postDelayed(startTimer, 0);
		
		//AdMob
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setId(5555);
		
        AdRequest adRequest = new AdRequest.Builder().build();        
        adView.loadAd(adRequest);
        layout.addView(adView);
		
		
        //ispis labela u layout i layouta kao view
		layout.addView(tv1, tv1param);
		layout.addView(tv2, tv2param);
		layout.addView(tv3, tv3param);
		// Adding in index order draws higher-index sticks over lower ones, which the crossing rule
		// in onTouch relies on.
		for (i=1; i<=sticks; i++) 
			layout.addView(iv[i], param[i]);
        layout.setOnTouchListener(this);     
        setContentView(layout);

        // Resetting after setup keeps image decoding time out of the first countdown.
        startTime = System.currentTimeMillis();
    }

	protected void onDestroy()
	{
		// Clearing every post stops the self-reposting timer once the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public boolean onTouch(View v, MotionEvent event) 
	{		
		// Only presses are handled. Returning true for ACTION_DOWN consumes the press.
		switch(event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				
				jeli = true;
				
			    for (i=1; i<=sticks; i++)
			    {
			    	if (jeli)
			    	{
				    	jel=1;
				    	
						//koordinate prihvata u iX i iY (od gornjeg lijevog ugla labele)
					    iX = (int) event.getX() - parx[i];			
					    iY = (int) event.getY() - pary[i];	
						// Tests stick i against every other present stick j.
						for (j=1; j<=sticks;j++)
						{
							//provjera sijeku li se dijagonale štapova i i j
							if (i!=j && act[i]==1 && act[j]==1)
							{
								//koord. poèetka i kraja
								if (rot[i]==1)
								{
									//od donjeg lijevog do gornjeg desnog ugla
									p0_x = parx[i];
									p0_y = pary[i] + slika[i].getHeight();
									p1_x = parx[i] + slika[i].getWidth();
									p1_y = pary[i];
								}
								if (rot[i]==2)
								{
									//od gornjeg lijevog do donjeg desnog ugla
									p0_x = parx[i];
									p0_y = pary[i];
									p1_x = parx[i] + slika[i].getWidth();
									p1_y = pary[i] + slika[i].getHeight();
								}
								if (rot[j]==1)
								{
									//od donjeg lijevog do gornjeg desnog ugla
									p2_x = parx[j];
									p2_y = pary[j] + slika[j].getHeight();
									p3_x = parx[j] + slika[j].getWidth();
									p3_y = pary[j];
								}
								if (rot[j]==2)
								{
									//od gornjeg lijevog do donjeg desnog ugla
									p2_x = parx[j];
									p2_y = pary[j];
									p3_x = parx[j] + slika[j].getWidth();
									p3_y = pary[j] + slika[j].getHeight();
								}
								//vektori 1 (od p0 do p1) i 2 (od p2 do p3)
								s1_x = p1_x - p0_x;
								s1_y = p1_y - p0_y;
								
								s2_x = p3_x - p2_x;
								s2_y = p3_y - p2_y;
								
								//izbjegavanje dijeljenja s 0 (paralelni s1 i s2)
								if (((-s2_x * s1_y + s1_x * s2_y)<0.1) && ((-s2_x * s1_y + s1_x * s2_y)>-0.1)) 
								{
									t=10; s=10;
								}
								else
								{
									//parametri sjecišta na oba segmenta
									s = (-s1_y * (p0_x - p2_x) + s1_x * (p0_y - p2_y)) / (-s2_x * s1_y + s1_x * s2_y);
									t = (s2_x * (p0_y - p2_y) - s2_y * (p0_x - p2_x)) / (-s2_x * s1_y + s1_x * s2_y);
								}
								if ( s >= 0 && s <= 1 && t >= 0 && t <= 1 )
									izraz=false;
								else
									izraz=true;
							
								// With i != j this means j > i, so only a stick drawn above i can
								// block it.
								if (i <= j)
									if (izraz==false)
										jel=0;																						
							}
						}
						if (j>sticks) j=sticks;
						if (jel==1 && act[i]==1)
						{
							// The touch must fall inside the box of stick i, which also keeps
							// getPixel in range.
							if (iX >= 0 & iX < slika[i].getWidth() & iY >= 0 & iY < slika[i].getHeight())
							{
								//prepoznavanje boje i uklanjanje stapica
								if (slika[i].getPixel(iX,iY)!=0)
								{
									score+= points[i];   
									tv1.setText(p1name + ": " + Integer.toString(score) + " points");
									tv2.setVisibility(View.VISIBLE);
									if (points[i]>0)
										tv2.setText("+"+Integer.toString(points[i]));
									else
										tv2.setText(Integer.toString(points[i]));
									tv2.setTextColor(Color.argb(250, 0, 0, 0));
									tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
									
									startTime = System.currentTimeMillis();
									
									iv[i].setVisibility(View.GONE);
									act[i]=0;
									ima--;
									// Ends the scan for this press after one removal.
									jeli = false;
								}
							}							
						}
					}					
				}
			    // Nothing was removed by this press, so it costs 10 points and restarts the
			    // countdown.
			    if (jeli) {
					score-=10;																	
					tv1.setText(p1name + ": " + Integer.toString(score) + " points");
					tv2.setVisibility(View.VISIBLE);
					tv2.setText("-10");
					tv2.setTextColor(Color.argb(250, 0, 0, 0));	
					tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
					startTime = System.currentTimeMillis();
				}
				if (ima==0)
				{
					// Stops the timeout penalty, but the timer keeps running until onDestroy.
					playing=0;
    				AlertDialog alert = new AlertDialog.Builder(this).create();  
    		        alert.setTitle("Good job " + p1name + "!");  
    		        alert.setMessage("Your score: " + score + " points."); 
    		        
    		        alert.setButton(AlertDialog.BUTTON_POSITIVE,"Back",new DialogInterface.OnClickListener( )
    		        {
						public void onClick(DialogInterface dialog, int which) {
							finish();						
						}                     
    		        }); 
    				try
    				{
    					// If showing the dialog fails, the error is only logged and the activity
    					// stays open.
    					alert.show();
    				}
    				catch (Exception e)
    				{
    					e.printStackTrace();
    				}
			    }
				return true;				
			default:
				return false;
		}	
	}
}
