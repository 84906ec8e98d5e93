package com.norranix.app.balalaika;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {

	private ViewThread mThread;
	private Bitmap mBitmap;
	/**
	 * Holds cells as (string, row) counted from 1, not pixels. The touch listener replaces it on
	 * every move or down event.
	 */
	public List<Point> pressed = new ArrayList<Point>();

	public Panel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		
		SurfaceHolder holder = getHolder();

        // We're implementing the Callback interface and want to know about it
        holder.addCallback(this);

        // A finished Thread cannot be started again, so surfaceCreated makes a fresh one whenever
        // this one is not alive.
        mThread = new ViewThread(this);
	}
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        
        SurfaceHolder holder = getHolder();

        // We're implementing the Callback interface and want to know about it
        holder.addCallback(this);

        mThread = new ViewThread(this);
	}
	
	public Panel(Context context) {
        super(context);

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        
        SurfaceHolder holder = getHolder();

        // We're implementing the Callback interface and want to know about it
        holder.addCallback(this);

        mThread = new ViewThread(this);
    }
	
	public void doDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setDither(true);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(3);
        // The canvas has 13 rows. With a height of 1300, dy is 100, and the row 5 circle centers
        // at y = 450 with radius 50.
        int dy = canvas.getHeight() / 13;
        int dx = canvas.getWidth() / 4;
        p.setTextSize(dy / 2);

        //draw lines
        for (int i = 1; i < 14; i++) {
            if (i < 13) {
                canvas.drawLine(0, i * dy, canvas.getWidth(), i * dy, p);
                canvas.drawText(String.valueOf(i), 10, (i - 0.5f) * dy, p);
            }
        }

        p.setColor(Color.BLACK);
        p.setStrokeWidth(7);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(i * dx, 0, i * dx, canvas.getHeight(), p);
        }

        // An alpha of 0x70 keeps the highlight translucent over the background.
        p.setColor(Color.parseColor("#70ffffff"));
        p.setStyle(Paint.Style.FILL);

        if (pressed != null) {
            String pressednotes = "";
            for (Point pos : pressed) {
                if (pos != null) {
                    int x = pos.x;
                    int y = pos.y;

                    canvas.drawCircle(x * dx, (y - 0.5f) * dy, dy / 2, p);
                    // Names are appended without separators and drawn over the top rows.
                    pressednotes += SampleName(x, y);
                }
            }
            p.setTextSize(dy);
            canvas.drawText(pressednotes, 50, dy + 10, p);
        }
	}
	
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	if (!mThread.isAlive()) {
    		mThread = new ViewThread(this);
    		mThread.setRunning(true);
    		mThread.start();
    	}
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // tell the drawing thread to stop
    	
    	if (mThread.isAlive()) {
    		// Waits for the thread to end, so that surfaceCreated can start a fresh one.
    		mThread.setRunning(false);
    		try {
    			mThread.join();
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    		}
    	}
    }
    
    /**
     * Must stay in step with Balalaika.SampleSelect so the shown name matches the sound played.
     */
    private String SampleName(int string, int lad)
    {
    	String l;
    	
    	switch (string)
    	{
    	case 1:
    	{
    		switch (lad)
    		{
				case 1:
					l = "A#4";
					break;
				case 2:
					l = "B4";
					break;
				case 3:
					l = "C5";
					break;
				case 4:
					l = "C#5";
					break;
				case 5:
					l = "D5";
					break;
				case 6:
					l = "D#5";
					break;
				case 7:
					l = "E5";
					break;
				case 8:
					l = "F5";
					break;
				case 9:
					l = "F#5";
					break;
				case 10:
					l = "G5";
					break;
				case 11:
					l = "G#5";
					break;
				case 12:
					l = "A5";
					break;
				case 13:
				default:
					l = "A4";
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
					l = "F4";
					break;
				case 2:
					l = "F#4";
					break;
				case 3:
					l = "G4";
					break;
				case 4:
					l = "G#4";
					break;
				case 5:
					l = "A4";
					break;
				case 6:
					l = "A#4";
					break;
				case 7:
					l = "B4";
					break;
				case 8:
					l = "C5";
					break;
				case 9:
					l = "C#5";
					break;
				case 10:
					l = "D5";
					break;
				case 11:
					l = "D#5";
					break;
				case 12:
					l = "E5";
					break;
				case 13:
				default:
					l = "E4";
					break;
    		}
    	}
    	break;
    	
    	default:
    	{
    		l = "E4";
    	}
		break;
    	}
    	return l;
    }

}
