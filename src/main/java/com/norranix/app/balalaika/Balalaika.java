/*
 * Plays a three-string instrument from touches: each finger on the panel view maps to a (string,
 * fret) cell, each newly touched cell starts its own sound clip chosen by SampleSelect, and the
 * panel's pressed list is replaced so it can draw highlights. Billing setup registers an observer
 * that forwards its callbacks to this activity, and past transactions are restored once billing is
 * reported supported. Unless the ad-removal item is purchased, an interstitial ad is loaded and
 * shown when ready, and the options menu offers the purchase.
 */
package com.norranix.app.balalaika;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class Balalaika extends Activity {
	/**
	 * Kept so onDestroy unregisters the same instance and restoreTransactions can ask whether
	 * restoring already happened.
	 */
	private AbstractBillingObserver mBillingObserver;
	/**
	 * One product id serves the purchase checks in onCreate and onCreateOptionsMenu and the
	 * purchase request, so they stay consistent.
	 */
	private String adsitemid = "remove_ads";
	private InterstitialAd interstitial;

	/**
	 * Reached through the observer after checkBillingSupported; the failure alert cannot be
	 * cancelled, and its OK button only dismisses it because its listener is null.
	 */
	public void onBillingChecked(boolean supported) {
		if (supported) {
			restoreTransactions();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Error")
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage("Can't check billing")
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null);
			alert.create().show();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final Panel mainpanel = findViewById(R.id.view_strings);

		mainpanel.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever
				// finger went down.
				int action_code = event.getAction() & MotionEvent.ACTION_MASK;
				int pointCnt = event.getPointerCount();

                // Each pointer's pixel position in the panel is mapped to a string (column)
                // and a fret (row), both counted from 1. A finger put down sounds at once, as a move does.
				if (action_code == MotionEvent.ACTION_MOVE || action_code == MotionEvent.ACTION_DOWN || action_code == MotionEvent.ACTION_POINTER_DOWN) {
					List<Point> tmplist = new ArrayList<Point>();
					// Example: a 720 by 1300 panel gives dx 240 and dy 100, so a touch at (500,
					// 250) becomes string 500/240+1 = 3 and fret 250/100+1 = 3, which SampleSelect
					// maps to G4.
					int dx = mainpanel.getWidth() / 3;
					int dy = mainpanel.getHeight() / 13;

					for (int index = 0; index < pointCnt; ++index) {
						int string = (int) (event.getX(index) / dx) + 1;
						int lad = (int) (event.getY(index) / dy) + 1;

						Point pt = new Point(string, lad);
						tmplist.add(pt);

						// Point equality compares coordinates, so a finger moving inside one cell
						// does not retrigger; only entering a new cell plays a note.
						if (!mainpanel.pressed.contains(pt)) {
							// Every new note gets its own player so notes overlap, and the
							// completion listener releases each player when its clip ends.
							MediaPlayer mp = MediaPlayer.create(getBaseContext(), SampleSelect(string, lad));
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});

						}
					}
					// The list is replaced whole rather than edited in place. Its contents are
					// also the set of already sounding cells for the next event.
					mainpanel.pressed = tmplist;
					mainpanel.invalidate();
				}
				// Only the last finger lifting clears the highlights. A non-final finger lifting
				// leaves its cell until the next move or down event rebuilds the list.
				if (event.getAction() == MotionEvent.ACTION_UP && pointCnt == 1) {
					mainpanel.pressed = new ArrayList<Point>();
					mainpanel.invalidate();
				}
				return true;
			}
		});
        // The configuration is set before the observer is registered and before any billing call
        // is made.
        BillingController.setConfiguration(new BillingController.IConfiguration() {
            @Override
            public byte[] getObfuscationSalt() {
                return new byte[] {
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                        (byte) 0
                };
            }

            @Override
            public String getPublicKey() {
                return "YOUR_BASE64_PUBLIC_KEY";
            }
        });
        mBillingObserver = new AbstractBillingObserver(this) {
            @Override
            public void onBillingChecked(boolean supported) {
                Balalaika.this.onBillingChecked(supported);
            }

            @Override
            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
                Balalaika.this.onPurchaseStateChanged(itemId, state);
            }

            @Override
            public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
                Balalaika.this.onRequestPurchaseResponse(itemId, response);
            }
        };
        BillingController.registerObserver(mBillingObserver);
        // The answer comes back asynchronously through the observer's onBillingChecked.
        BillingController.checkBillingSupported(this);
        // Checked only at creation, so the ad is set up at most once per activity instance.
        Boolean ispurchased = BillingController.isPurchased(getApplicationContext(), adsitemid);
        if(!ispurchased) {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Set an AdListener
        interstitial.setAdListener(new AdListener() {
            // The ad is shown as soon as loading finishes rather than at a chosen moment.
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        }
	}

    /**
     * Does nothing while the ad has not finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Maps a cell to a raw sound clip: string 1 climbs a semitone per fret from A#4 at fret 1 to
     * A5 at fret 12, and strings 2 and 3 share F4 to E5. Fret 13 or any other fret value gives the
     * open note, A4 or E4, and any string other than 1 to 3 gives E4. Example: (1, 5) gives D5.
     */
    private int SampleSelect(int string, int lad)
	{
        int l = R.raw.asharp4;

	switch (string)
	{
		case 1:
		{
			switch (lad)
			{
				case 1:
					l = R.raw.asharp4;
					break;
				case 13:
				default:
					l = R.raw.a4;
					break;
				case 2:
					l = R.raw.b4;
					break;
				case 3:
					l = R.raw.c5;
					break;
				case 4:
					l = R.raw.csharp5;
					break;
				case 5:
					l = R.raw.d5;
					break;
				case 6:
					l = R.raw.dsharp5;
					break;
				case 7:
					l = R.raw.e5;
					break;
				case 8:
					l = R.raw.f5;
					break;
				case 9:
					l = R.raw.fsharp5;
					break;
				case 10:
					l = R.raw.g5;
					break;
				case 11:
					l = R.raw.gsharp5;
					break;
				case 12:
					l = R.raw.a5;
					break;
			}
		}
		break;
		
		case 2:
		case 3:
		{
			switch (lad)
			{
				case 1:
					l = R.raw.f4;
					break;
				case 2:
					l = R.raw.fsharp4;
					break;
				case 3:
					l = R.raw.g4;
					break;
				case 4:
					l = R.raw.gsharp4;
					break;
				case 5:
					l = R.raw.a4;
					break;
				case 6:
					l = R.raw.asharp4;
					break;
				case 13:
				default:
					l = R.raw.e4;
					break;
				case 7:
					l = R.raw.b4;
					break;
				case 8:
					l = R.raw.c5;
					break;
				case 9:
					l = R.raw.csharp5;
					break;
				case 10:
					l = R.raw.d5;
					break;
				case 11:
					l = R.raw.dsharp5;
					break;
				case 12:
					l = R.raw.e5;
					break;
			}
		}
		break;
		
		default:
		{
			l = R.raw.e4;
		}
		break;
	}
	return l;
    }

	

    @Override
    protected void onDestroy() {
        BillingController.unregisterObserver(mBillingObserver);
        super.onDestroy();
    }

    public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
    }

    public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
    }

    /**
     * Asks the billing library to restore only when the observer has not restored yet.
     */
    private void restoreTransactions() {
        if (!mBillingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }

    /**
     * The menu is inflated only when the ad-removal item is not purchased; returning false means
     * no menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = false;
        Boolean ispurchased = BillingController.isPurchased(getApplicationContext(), adsitemid);
        if(!ispurchased) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.game_menu, menu);
            ret = true;
        }
        return ret;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.disable_ads:
                // The outcome arrives later through onRequestPurchaseResponse and
                // onPurchaseStateChanged, not as a return value.
                BillingController.requestPurchase(this, adsitemid, true);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
