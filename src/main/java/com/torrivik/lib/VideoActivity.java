/*
 * Plays the hole%02d.mp4 file under the external path in full screen, choosing the file by the
 * hole number passed in the starting intent. Playback begins once the video surface exists. The
 * first touch attaches the media controls, and completion finishes the activity. An orientation
 * listener, enabled in onStart and disabled in onStop, can also stop playback and finish.
 */
package com.torrivik.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class VideoActivity extends Activity implements SurfaceHolder.Callback
{
	private static final String TAG = "VideoActvity";
	/**
	 * Intent extra that carries the hole number. A missing extra gives -1, which formats as
	 * hole-1.mp4.
	 */
	public static final String EXTRA_HOLE_NUMBER = "com.torrivik.extra.hole";
	
	private VideoView mVideoView;
	/**
	 * Set by the first touch, so the controller is attached only once.
	 */
	private boolean mDisplayed = false;
	private int mHole;
	private MediaController mController;
	/**
	 * Stays false until the orientation reaches the 250 to 280 degree range; only after that can
	 * turning back close the video.
	 */
	private boolean mCancelable;
	private OrientationEventListener mOrientationListener;

	
	/**
	 * Builds the same path as onCreate, so callers can check for the file before launching. For
	 * example, hole 3 gives hole03.mp4 under the external path.
	 */
	public static boolean videoExists(Context c, int hole)
	{
		String path = String.format("%s/hole%02d.mp4", MenuActivity.getExternalPath(c), hole);
	    File f = new File(path);
		return f.exists();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_video);
		
		mVideoView = (VideoView)findViewById(R.id.video_view);

		mController = new MediaController(this);
		mController.setAnchorView(mVideoView);

		mVideoView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent e)
			{
				if (!mDisplayed)
				{
					// The controller is attached only now, so it stays off screen until the user
					// touches. The listener is then removed, and further touches go to the
					// controller.
					mVideoView.setMediaController(mController);
					mController.show(3000);
					mDisplayed = true;
					mVideoView.setOnTouchListener(null);
				}
				return true;
			}
		});
		
		mVideoView.getHolder().addCallback(this);

		mHole = getIntent().getIntExtra(EXTRA_HOLE_NUMBER, -1);
		String path = String.format("%s/hole%02d.mp4", MenuActivity.getExternalPath(this), mHole);
		Log.d(TAG, "Playing: " + path);
		mVideoView.setVideoPath(path);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				Log.d(TAG, "Finished");
				VideoActivity.this.finish();
			}
		});
		mCancelable = false;
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Once the device has been turned to landscape, turning it back closes the video
		mOrientationListener = new OrientationEventListener(this)
		{
		    @Override
		    public void onOrientationChanged(int orientation)
		    {
		        // Example: a reading of 265 sets mCancelable; a later reading of 30 or 300 then
		        // stops playback and finishes. Readings from 45 to 280 do nothing here.
		        if (mCancelable && (orientation < 45 || orientation > 280))
		        {
					mVideoView.stopPlayback();
					finish();
		        }
		        if (orientation > 250 && orientation < 280)
		        	mCancelable = true;
		    }
		};
		// A new listener is created on each start, and onStop disables it.
		mOrientationListener.enable();
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		mOrientationListener.disable();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
	}


	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}


	public void surfaceCreated(SurfaceHolder holder)
	{
		// Starting here waits until the surface exists. Hiding keeps the controls closed until a
		// touch.
		mVideoView.start();
		mController.hide();
	}


	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
