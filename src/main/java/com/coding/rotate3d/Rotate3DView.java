/*
 * Flips a FrameLayout between a front child and a back child with a 3D rotation that is applied to
 * the whole layout. In animated mode, the rotate methods start a first half-turn to ±90 degrees.
 * Its listener then posts SwapViews, which swaps the children's visibility and runs a second half
 * from ±270 to ±360, so the other face turns in. In touch mode, each child's touch listener turns
 * drag distance into angles and starts a short rotation on every move, and the animated rotate
 * methods do nothing. The pivot, depth, durations, patch animations and the two public listeners
 * are read whenever an animation is built. Set the views and the pivot before enabling touch mode,
 * because the touch listeners keep the values they had when they were created.
 */
package com.coding.rotate3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/*
 * A FrameLayout that flips between a front view and a back view
 * with a 3D rotation, either animated or driven by touch.
 */
public class Rotate3DView extends FrameLayout{

	private View frontView ;
	private View backView ;
	private RotatePivot pivot ;
	
	/**
	 * Only the animated mode uses this depth; touch-mode rotations always pass 0.
	 */
	private float depthZ = 0f;
	private RotateViewStateListener animationListener = null;
	private AnimProcessingListener animProcessingListener = null;
	private AnimationSet frontViewPatchAnimSet = null;
	private Animation frontViewPatchAnim = null;
	private AnimationSet backViewPatchAnimSet = null;
	private Animation backViewPatchAnim = null;
	
	/**
	 * Split evenly between the two halves of an animated flip: 800 ms gives 400 ms before the swap
	 * and 400 ms after it.
	 */
	private long duration = 0L;
	/**
	 * Length of each short rotation started by one touch move.
	 */
	private long touchModeDuration = 0L;
	private boolean onTouchMode = false;
	private RotateViewOnTouchListener frontViewTouchListener = null;
	private RotateViewOnTouchListener backViewTouchListener = null;
	
	/**
	 * three pivot for rotate the view.
	 *
	 */
	public enum RotatePivot
	{
		xPivot,
		yPivot,
		zPivot
			
	}
	
	
	public Rotate3DView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		//default view
		frontView = new View(context) ;
		backView = new View(context) ;
		frontView.setVisibility(VISIBLE);
		backView.setVisibility(VISIBLE) ;
	}

	public Rotate3DView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		//default view
		frontView = new View(context) ;
		// Like the other two constructors, this one gives frontView and backView placeholder
		// views. The placeholders are not added as children; they only give the visibility and
		// touch-listener calls a target until real views are set.
		backView = new View(context) ;
		frontView.setVisibility(VISIBLE);
		backView.setVisibility(VISIBLE) ;
		
	}

	public Rotate3DView(Context context) 
	{
		super(context);
		//default view
		frontView = new View(context) ;
		backView = new View(context) ;
		frontView.setVisibility(VISIBLE);
		backView.setVisibility(VISIBLE) ;
	}
	
	/**
	 * Each call adds the view as a child and shows it; a null argument keeps the current front
	 * view.
	 */
	public void setFrontView(View frontView)
	{
		if(frontView != null)
		{
			this.frontView = frontView ;
			this.addView(this.frontView);
			this.frontView.setVisibility(View.VISIBLE);
		}
		else
		{
			return ;
		}
		
	}
	
	public void setBackView(View backView)
	{
		if(backView != null)
		{
		
			this.backView = backView ;
			this.addView(this.backView);
			// The back starts hidden so the front is what shows before the first flip.
			this.backView.setVisibility(View.INVISIBLE);
		}
		else
		{
			return ;
		}
		
	}
	public void removeFrontView()
	{
		// Only detaches the child; the field still refers to it, so later swaps and touch
		// listeners keep acting on it.
		this.removeView(frontView);
	}
	
	public void removeBackView()
	{
		this.removeView(backView);
	}
	
	public View[] getRotate3DView()
	{
		return new View[]{frontView,backView} ;
	}
	/**
	 * set the rotate pivot.
	 * you can set x,y or other setting
	 * @param pivot
	 */
	public void setPivot(RotatePivot pivot)
	{
		this.pivot = pivot ;
	}

	public void setDepthZ(float depthZ)
	{
		this.depthZ = depthZ ;
	}
	
	public void setAnimationDuration(long duration)
	{
		this.duration = duration ;
	}
	
	public long getAnimationDuration()
	{
		return this.duration ;
	}
	
	public void setTouchModeDuration(long touchModeDuration)
	{
		this.touchModeDuration = touchModeDuration ;
	}
	
	public long getTouchModeDuration()
	{
		return this.touchModeDuration ;
	}
	
	
	/**
	 * onTouch to change the default mode
	 * @param onTouchMode mode 
	 */
	public void setTouchMode(boolean onTouchMode)
	{
		
		// Listeners are built only on the first enable, with the pivot and views current at that
		// moment; disabling clears them so a later enable rebuilds them.
		if(onTouchMode)
		{
			if(null == frontViewTouchListener)
			{
				frontViewTouchListener = new RotateViewOnTouchListener(pivot,frontView,backView) ;
				// The back view's listener swaps the roles, so dragging the back past 90 degrees
				// brings the front in.
				backViewTouchListener = new RotateViewOnTouchListener(pivot,backView,frontView) ;
			}
			this.onTouchMode = true ;
			frontView.setOnTouchListener(frontViewTouchListener);
			backView.setOnTouchListener(backViewTouchListener);
			this.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		}
		else
		{
			this.onTouchMode = false ;
			frontView.setOnTouchListener(null);
			backView.setOnTouchListener(null);
			frontViewTouchListener = null ;
			backViewTouchListener = null ;
		}
	}
	
	/**
	 * set the patch animation set.(use for supply effect like alpha、scale animation set)
	 * @param frontAnimSet animation set
	 * @param backAnimSet animation set
	 */
	public void setPatchAnimSet(AnimationSet frontAnimSet,AnimationSet backAnimSet)
	{
		this.frontViewPatchAnimSet = frontAnimSet ;
		this.backViewPatchAnimSet = backAnimSet ;
	}
	
	/**
	 * set the patch Animation Group.(use for supply effect like alpha、scale animation)
	 * @param frontAnim
	 * @param backAnim
	 */
	public void setPatchAnim(Animation frontAnim,Animation backAnim)
	{
		this.frontViewPatchAnim = frontAnim ;
		this.backViewPatchAnim = backAnim ;
	}
	
	/**
	 * rotate from front to back .
	 */
	public void rotateFrontViewToBackView()
	{
		// Ignored while touch mode is on.
		if(!onTouchMode)
		{
			this.clearAnimation();
			// Position 0 makes SwapViews show the back; 0 to 90 ends with the layout edge-on.
			applyRotation(0, 0, 90f, true) ;
		}
	}

	/**
	 * rotate from back to front .
	 */
	public void rotateBackViewToFrontView()
	{
		if(!onTouchMode)
		{
			this.clearAnimation();
			// Turns the opposite way, so returning to the front mirrors the forward flip.
			applyRotation(1, 0, -90f, true) ;
		}
	}
	
	private void applyRotation(int position, float start, float end,boolean reverse) {
		// Find the center of the view
		final float centerX = getWidth() / 2.0f;
		// The center comes from this layout's size, so the turn is about the middle of the whole
		// group.
		final float centerY = getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		Rotate3dAnimation rotation  = null;
		AnimationSet allAnimations = new AnimationSet(true);
		if(onTouchMode)
		{
			// Zero depth: drags only tilt the layout and never push it away. No listeners are
			// attached, so position has no effect here.
			rotation = new Rotate3dAnimation(pivot,start, end, centerX, centerY, 0.0f, true);
			rotation.setDuration(touchModeDuration);
		}
		else
		{
			rotation = new Rotate3dAnimation(pivot,start, end, centerX, centerY, depthZ, true);
			// Mode 1 reports the start and, on end, posts SwapViews for this position.
			rotation.setAnimationListener(new AnimationStateListener(position,1)) ;
			rotation.setAnimationProcessingListener(new AnimProcessing());
			rotation.setDuration(duration/2) ;
			// Front patch animations play alongside the first half only, and only in animated
			// mode.
			if(null != frontViewPatchAnim)
			{
				allAnimations.addAnimation(frontViewPatchAnim);
			}
			if(null != frontViewPatchAnimSet)
			{
				allAnimations.addAnimation(frontViewPatchAnimSet);
			}
		}
		
		// Keeps the end pose until the next animation starts, so the view does not snap back
		// flat in between. The view reads fill-after from the set that it runs.
		rotation.setFillAfter(true);
		// Speeds up toward the edge-on midpoint; the second half slows down, so the two halves
		// join at full speed.
		rotation.setInterpolator(new AccelerateInterpolator());
		
		
		
		allAnimations.setFillAfter(true);
		allAnimations.addAnimation(rotation) ;
		// The transform is applied to the layout, not the children, so both faces share it and
		// visibility decides which one is seen.
		this.startAnimation(allAnimations);
	}

	
	/**
	 * Mode 1 marks the first half of a flip and mode 2 the second; position matters only for mode
	 * 1.
	 */
	private final class AnimationStateListener implements Animation.AnimationListener
	{
		private int position = 0;
		private int mode = 0 ;
		
		private AnimationStateListener(int position,int mode)
		{
			this.position = position ;
			this.mode = mode ;
		}
		
		private AnimationStateListener(int mode)
		{
			this.mode = mode ;
		}
		
		@Override
		public void onAnimationStart(Animation animation) 
		{
			if(mode == 1)
			{
				if(null != animationListener)
				{
					animationListener.onRotateAnimStartState();
				}
			}
			else if(mode == 2)
			{
				// Mode 2 starts right after the faces were swapped.
				if(null != animationListener)
				{
					animationListener.onSwapViewState();
				}
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
			// Posting defers the swap and the next startAnimation until after this callback
			// returns.
			if(mode == 1)
			{
				// Post a runnable to swap the visible view
				Rotate3DView.this.post(new SwapViews(this.position));
			}
			else if(mode == 2)
			{
				if(null != animationListener)
				{
					animationListener.onRotateAnimEndState();
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	/**
	 * animation state listener use for animation status.
	 *
	 */
	public interface RotateViewStateListener
	{
		/**
		 * Start fires when a first half begins or a drag touches down; swap fires at the start of
		 * the second half; end fires when the second half ends or a drag is released; touch
		 * processing fires on each drag move.
		 */
		void onSwapViewState();
		void onRotateAnimStartState();
		void onRotateAnimEndState();
		void onTouchAnimProcessingState();
	}
	
	/**
	 * animation processing listener use for processing status.
	 *
	 */
	public interface AnimProcessingListener
	{
		/**
		 * Receives the 0 to 1 progress of each half separately, and only for animated flips.
		 */
		void onAnimProcessing(float interpolatedTime);
	}


	public void setRotateViewStateListener(RotateViewStateListener animationListener)
	{
		this.animationListener = animationListener ;
	}
	
	public void setAnimProcessingListener(AnimProcessingListener animProcessingListener)
	{
		this.animProcessingListener = animProcessingListener ;
	}
	
	
	private final class SwapViews implements Runnable 
	{
		private final int position;

		public SwapViews(int position) 
		{
			this.position = position;
		}

		@Override
		public void run() 
		{
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;

			switch(this.position)
			{
				case 0:
				{
					frontView.setVisibility(View.GONE);
					backView.setVisibility(View.VISIBLE);
					backView.requestFocus();
					// 270 to 360 looks like -90 to 0, so the back continues the forward turn from
					// edge-on to flat. With reverse false the depth falls from depthZ to 0,
					// undoing the first half's rise from 0 to depthZ.
					rotation = new Rotate3dAnimation(pivot,270, 360, centerX, centerY, depthZ, false);
					break ;
				}
				case 1:
				{
					frontView.setVisibility(View.VISIBLE);
					backView.setVisibility(View.GONE);
					frontView.requestFocus();
					// Mirror of case 0: -270 looks like 90, ending flat at -360.
					rotation = new Rotate3dAnimation(pivot,-270, -360, centerX, centerY, depthZ, false);
					break ;
				}
					
			}

			rotation.setDuration(duration/2);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// Reports the swap and end states
			rotation.setAnimationListener(new AnimationStateListener(2 , 2));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			
			// No shared interpolator, so the rotation keeps its decelerate curve.
			AnimationSet allAnimations = new AnimationSet(false);
			//for origin rotate3d animation
			allAnimations.addAnimation(rotation) ;
			// The back patch animations join every second half, in both directions.
			if(null != backViewPatchAnimSet)
			{
				allAnimations.addAnimation(backViewPatchAnimSet);
			}
			if(null != backViewPatchAnim)
			{
				allAnimations.addAnimation(backViewPatchAnim);
			}
			
			Rotate3DView.this.startAnimation(allAnimations);
		}
	}

	/**
	 * Reads the public listener at each frame, so one set during a flip takes effect at once.
	 */
	private class AnimProcessing implements Rotate3dAnimation.AnimationProcessingListener
	{

		@Override
		public void onAnimationProcessing(float interpolatedTime) 
		{
			if(null != animProcessingListener)
			{
				animProcessingListener.onAnimProcessing(interpolatedTime);
			}
		}
		
	}
	
	/**
	 * rotates the front and back views while they are dragged.
	 *
	 */
	class RotateViewOnTouchListener implements OnTouchListener
	{
		
		float preX = 0 ;
		float preY = 0 ; 
		/**
		 * Accumulated drag angle since touch down; its sign gives the direction of the turn.
		 */
		float preAngle = 0 ;
		float nextAngle = 0 ;
		float deltaX = 0 ;
		float deltaY = 0 ;
		float deltaAngle = 0 ;
		RotatePivot rotatePivot = null ;
		View preView = null ;
		View nextView = null ;
		
		public RotateViewOnTouchListener(RotatePivot pivot,View preView,View nextView)
		{
			rotatePivot = pivot ;
			this.preView = preView ;
			this.nextView = nextView ;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Only the coordinate on the pivot's axis is recorded; with zPivot, deltaAngle
					// stays 0 and drags do not rotate.
					if(rotatePivot == RotatePivot.yPivot)
					{
						preX = event.getX() ;
					}
					else if(rotatePivot == RotatePivot.xPivot)
					{
						preY = event.getY() ;
					}
					if(null != animationListener)
					{
						animationListener.onRotateAnimStartState();
					}
					break ;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					// Under 90 degrees the layout settles back flat on the same face. Past it, it
					// turns on to ±360, which looks like 0 for the face already made visible
					// during the move. For example, 120 animates from 300 to 360.
					if(Math.abs(preAngle) < 90f)
					{
						applyRotation(0, preAngle , 0 , false) ;
					}
					else
					{
						if(preAngle > 0)
						{
							applyRotation(1,preAngle+180f, 360 , false) ;
						}
						else
						{
							applyRotation(1,preAngle-180f, -360 , false) ;
						}
					}
					if(null != animationListener)
					{
						animationListener.onRotateAnimEndState();
					}
					// preY and deltaY are not cleared; preY is set again on the next down for
					// xPivot.
					preX = 0 ;
					preAngle = 0 ;
					nextAngle = 0 ;
					deltaX = 0 ;
					deltaAngle = 0 ;
					break ;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if(rotatePivot == RotatePivot.yPivot)
					{
						deltaX = event.getX()-preX ;
						// A drag across the full width equals 180 degrees. On a 400 px view,
						// moving 100 px right adds 45 degrees.
						deltaAngle = 180f*(deltaX/v.getWidth());
					}
					else if(rotatePivot == RotatePivot.xPivot)
					{
						// Reversed subtraction makes an upward drag give a positive angle.
						deltaY = preY - event.getY() ;
						deltaAngle = 180f*(deltaY/v.getHeight()); 
					}
					nextAngle = preAngle+deltaAngle ;
					// Past 90 degrees the hidden face is shown and the angle is shifted by 180 so
					// it faces the viewer. Going from 80 to 100 animates 260 to 280, which looks
					// like the other face at -80.
					if(Math.abs(nextAngle) > 90f)
					{
						preView.setVisibility(View.INVISIBLE)  ;
						nextView.setVisibility(View.VISIBLE);
						if(preAngle > 0)
						{
							applyRotation(0,preAngle + 180f, nextAngle + 180f , false) ;
						}
						else
						{
							applyRotation(0,preAngle - 180f, nextAngle - 180f , false) ;
						}
					}
					else
					{
						preView.setVisibility(View.VISIBLE);
						nextView.setVisibility(View.INVISIBLE);
						applyRotation(0,preAngle, nextAngle , true) ;
					}
					
					// Storing the new position makes the next move measure only its own increment.
					if(rotatePivot == RotatePivot.yPivot)
					{
						preX = event.getX() ;
					}
					else if(rotatePivot == RotatePivot.xPivot)
					{
						preY = event.getY() ;
					}
					preAngle = nextAngle  ;
					if(null != animationListener)
					{
						animationListener.onTouchAnimProcessingState();
					}
					break ;
				}
				default:
					break ;
			}
			// Consuming the down event is what makes the later move and up events reach this
			// listener.
			return true;
		}
		
	}
	
}
