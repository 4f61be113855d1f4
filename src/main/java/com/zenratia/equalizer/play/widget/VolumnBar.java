/*
 * A circular volume knob view. onMeasure fixes a radius and centre. onDraw paints a base ring, a
 * clipped progress overlay, a button and a rotated indicator, and finger moves inside the button
 * turn the touch position into a sweep angle. sweepAngle is the shared state: touches and
 * setProgress write it, drawing reads it, and the listener receives it as a fraction of
 * maxSweepAngle. Any drawable left null is skipped, and until onMeasure runs the bounds are empty,
 * so nothing is drawn.
 */
package com.zenratia.equalizer.play.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @function 控制音量大小的View
 */
public class VolumnBar extends View {
	private boolean enable = true;		// 是否可操作
	private int inset = 0;		//	View边缘预留出来的安全边距
	private int spacing = 15;	// 按钮边缘与进度条外圈之间的间距
	/**
	 * Set in onMeasure to half the shorter side minus inset; the button area and the touch zone
	 * sit spacing pixels inside it.
	 */
	private int radius = 0;		// VolumnBar的半径
	/**
	 * Both offsets hold the view centre: onDraw translates the canvas by them, and the touch math
	 * uses them as the centre in view coordinates.
	 */
	private float translateOffsetX = 0;	// Canvas的X轴偏移量
	private float translateOffsetY = 0;	// Canvas 的Y轴偏移量
	
	private Drawable drawableInvalidateProgress = null;	// 始终作为底层绘制的进度条Drawable
	private Drawable drawableProgress						// 当enable为true时进度条的Drawable
		= null;
	private Path path										// 绘制进度条时的Path
		= new Path();
	/**
	 * Angles follow Canvas rules, in degrees clockwise from the positive x axis because y grows
	 * downward. With the defaults the arc runs from 130 to 410 (that is, 50) degrees, leaving an
	 * 80 degree gap centred at the bottom.
	 */
	private int startAngle = 130;							// 进度条的起始角度
	private int sweepAngle = 280;							// 当前进度条的滑动角度
	/**
	 * Holds the angle from before the current move so that caculateSweepAngle can reject large
	 * jumps.
	 */
	private int lastSweepAngle = sweepAngle;				// 记录上次滑动时的角度
	private int maxSweepAngle = 280;						// 最大的滑动角度
	
	private int startValue = 0;
	private int endValue = 20;
	
	private Drawable button = null;		// 正常状态的button图标
	private Drawable buttonPressed = null;	// 点击状态的button图标
	
	private Rect buttonBounds = new Rect();	// button的边框范围
	private Drawable indicator
		= null;	// 指示器的图标
	private Drawable invalidateIndicator = 
		null;	// 当enable为false时的指示器图标
	
	/**
	 * Set only by a move inside the button circle and cleared on up or cancel; it selects the
	 * pressed button image.
	 */
	private boolean isInTouchMode = false;	// 记录是否处于点击状态
	private Rect bounds = new Rect();		// 记录绘制区域大小
	private RectF rectF = new RectF();		// 绘制进度条时使用的传入到path中的RectF
	private OnVolumnBarRotatedListener onRotatedListener = null;	// 角度改变监听事件
	
	public interface OnVolumnBarRotatedListener{
		/**
		 * 当音量大小改变时调用
		 * 
		 * @param progress
		 */
		public void onVolumnUpdate( float progress );
	}
	
	public VolumnBar( Context context ){
		this( context, null );
	}

	@SuppressLint( "NewApi" )
	public VolumnBar( Context context, AttributeSet attrs ){
		super( context, attrs );
		
		// Software rendering keeps canvas.clipPath in drawProgress working, which
		// hardware-accelerated canvases do not support on older API levels.
		if( Integer.parseInt( Build.VERSION.SDK ) > Build.VERSION_CODES.HONEYCOMB_MR2 )
			this.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		
		this.setFocusable( true );
		this.setFocusableInTouchMode( true );
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		int height = getDefaultSize( getSuggestedMinimumHeight(), heightMeasureSpec );
		int width = getDefaultSize( getSuggestedMinimumWidth(), widthMeasureSpec );
		int min = Math.min( width, height );
		
		setMeasuredDimension( width, height );
		
		// Example: a 200x300 view with inset 0 gives a radius of 100 and a centre of (100,150);
		// bounds become (-100,-100,100,100) around the translated origin.
		radius = min / 2 - inset;
		translateOffsetX = width / 2;
		translateOffsetY = height / 2;

		// 初始化绘制区域大小
		bounds.set( -radius, -radius, radius, radius );
		rectF.set( bounds );
		buttonBounds.set( -radius + spacing, -radius + spacing, radius - spacing, radius - spacing );
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		
		// 将坐标原点移到View中心
		canvas.translate( translateOffsetX, translateOffsetY );
		
		// The order sets the layering: the base ring is drawn first, then the progress overlay,
		// the button and finally the indicator on top.
		drawInvalidateProgress( canvas );

		if( enable )
			drawProgress( canvas );	
		
		if( isInTouchMode && enable )
			drawPressedButton( canvas );
		else
			drawButton( canvas );
		
		if( enable )
			drawIndicator( canvas );
		else
			drawInvalidateIndicator( canvas );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ){
		// Returning true even when disabled consumes every event; consuming ACTION_DOWN is also
		// what keeps later MOVE events arriving, even though DOWN itself changes no state.
		if( enable ){
			switch ( event.getAction() ) {
			case MotionEvent.ACTION_MOVE:
				caculateSweepAngle( event.getX(), event.getY() );
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isInTouchMode = false;
				break;
			}
		
			invalidate();
		}
		
		
		return true;
	}

	private void caculateSweepAngle( float x, float y ) {
		float dis = caculateDis( x, y );
		
		// Only points inside the button circle steer the knob; moves outside it leave both the
		// angle and isInTouchMode unchanged.
		if( dis < radius - spacing ){
			float angle = 0;
			isInTouchMode = true;
			
			// caculateAngleByPoint gives the angle a to the horizontal axis, from 0 to 90, and
			// each quadrant maps it to a clockwise screen angle minus startAngle. Example with
			// startAngle 130: straight above the centre takes the upper-left branch with a = 90,
			// giving 180-130+90 = 140; lower right gives 230+a, which the clamp then limits to
			// 280.
			if( y < translateOffsetY ){
				angle = x > translateOffsetX ?  
						360 - startAngle  - caculateAngleByPoint( x, y) : 
						180 - startAngle + caculateAngleByPoint( x, y );		
			}else{
				angle = x > translateOffsetX ? 
						360 - startAngle + caculateAngleByPoint( x, y ) : 
						180 - startAngle - caculateAngleByPoint( x, y );
			}
			
			lastSweepAngle = sweepAngle;
			sweepAngle = (int)( angle + 0.5f );
			sweepAngle = sweepAngle > maxSweepAngle ? maxSweepAngle : sweepAngle;
			sweepAngle = sweepAngle < 0 ? 0 : sweepAngle;

			// A change of more than 60 degrees in one move is rejected, so dragging through the
			// bottom gap cannot flip the value straight between 0 and the maximum.
			if( Math.abs( sweepAngle - lastSweepAngle ) > 60 )
				sweepAngle = lastSweepAngle;

			// Called on every move inside the circle, even when the angle was unchanged or
			// reverted; maxSweepAngle is kept positive by setMaxSweepAngle.
			if( onRotatedListener != null )
				onRotatedListener.onVolumnUpdate( ( float ) sweepAngle / ( float ) maxSweepAngle );
			
			invalidate();
		}
	}

	private float caculateAngleByPoint( float x, float y ){
		
		// asin of |dy| over the distance yields 0 to 90 degrees; the quadrant is resolved by the
		// caller.
		return ( float )Math.toDegrees( Math.asin( Math.abs( y - translateOffsetY ) / caculateDis( x, y ) ) );
	}
	
	private float caculateDis( float x, float y ){
		
		return ( float )Math.sqrt( Math.pow( x - translateOffsetX, 2 ) + Math.pow( y - translateOffsetY, 2 ) );
	}
	
	/**
	 * 绘制可用状态下的进度条
	 * 
	 * @param canvas
	 */
	private void drawProgress( Canvas canvas ){
		if( drawableProgress == null ||  bounds.isEmpty() )
			return;
		
		drawableProgress.setBounds( bounds );
		
		canvas.save();
		
		path.reset();
		// The clip is built from the arc over the current sweep plus lines joining the centre to
		// the arc's two end points, so the progress drawable shows only over the swept part.
		path.addArc( rectF, startAngle, sweepAngle );
		path.moveTo( 0, 0 );
		
		PointF p1 = getPointByAngle( startAngle );
		path.lineTo( p1.x, p1.y );		
		PointF p2 = getPointByAngle( startAngle + sweepAngle );
		path.lineTo( p2.x, p2.y );
		
		path.close();
		
		canvas.clipPath( path );
		drawableProgress.setBounds( bounds );
		drawableProgress.draw( canvas );
				
		canvas.restore();
	}
	
	/**
	 * 绘制底层的进度条（不可用状态的样式）
	 * 
	 * @param canvas
	 */
	private void drawInvalidateProgress( Canvas canvas ){
		if( drawableInvalidateProgress == null || bounds.isEmpty() )
			return;
		
		canvas.save();
		
		drawableInvalidateProgress.setBounds( bounds );
		drawableInvalidateProgress.draw( canvas );
		
		canvas.restore();
	}
	
	/**
	 * 绘制正常的按钮
	 * 
	 * @param canvas
	 */
	private void drawButton( Canvas canvas ){
		if( button == null || buttonBounds.isEmpty() )
			return;
		
		canvas.save();
		
		button.setBounds( buttonBounds );
		button.draw( canvas );
		
		canvas.restore();
	}
	
	/**
	 * 绘制点击状态下的按钮
	 * 
	 * @param canvas
	 */
	private void drawPressedButton( Canvas canvas ){
		if( buttonPressed == null || buttonBounds.isEmpty() )
			return;
		
		canvas.save();
		
		buttonPressed.setBounds( buttonBounds );
		buttonPressed.draw( canvas );
		
		canvas.restore();
	}
	
	/** 绘制可用时的指示器
	 * 
	 * @param canvas
	 */
	private void drawIndicator( Canvas canvas ){
		if( indicator == null || buttonBounds.isEmpty() )
			return;
		
		canvas.save();
		
		indicator.setBounds( buttonBounds );
		// The indicator turns by sweepAngle alone, not startAngle, so its unrotated artwork must
		// point at the start of the arc.
		canvas.rotate( sweepAngle );
		indicator.draw( canvas );
		
		canvas.restore();
	}
	
	/** 绘制不可用时的指示器
	 * @param canvas
	 */
	private void drawInvalidateIndicator( Canvas canvas ){
		if( invalidateIndicator == null || buttonBounds.isEmpty() )
			return;
		
		canvas.save();
		
		invalidateIndicator.setBounds( buttonBounds );
		canvas.rotate( sweepAngle );
		invalidateIndicator.draw( canvas );
		
		canvas.restore();
	}
	
	/**
	 * 通过角度获取点坐标
	 * 
	 * @param angle
	 * 
	 * @return 返回对应的点坐标
	 */
	private PointF getPointByAngle( double angle ){
		// Uses the same clockwise, y-down convention as Path.addArc, so the point lies on the
		// arc's circle at that angle.
		float x = 0;
		float y = 0;
		angle = Math.toRadians( angle );
		x = ( float )( radius * Math.cos( angle ) );
		y = ( float )( radius * Math.sin( angle ) );
	
		return new PointF( x, y );
	}

	public void setOnVolumnBarRotatedListener( OnVolumnBarRotatedListener listener ){
		this.onRotatedListener = listener;
	}

	public void setStartAngle( int angle ){
		startAngle = angle;
		invalidate();
	}
	
	public void setMaxSweepAngle( int maxAngle ){
		// A value of zero or less becomes 360, which keeps the progress division in
		// caculateSweepAngle from dividing by zero.
		maxSweepAngle = maxAngle <= 0 ? 360 : maxAngle;
		invalidate();
	}
	
	public void setEnable( boolean enable ){
		this.enable = enable;
		
		invalidate();
	}
	
	/**
	 * This only moves the knob and never calls the listener.
	 */
	public void setProgress( float progress ){
		if( progress > 1.0f )
			progress = 1.0f;
		if( progress < 0.0f )
			progress = 0.0f;
			
		// Example: 0.5 with a maximum of 280 gives (int)(140.5) = 140 degrees.
		this.sweepAngle = ( int )( this.maxSweepAngle * progress + 0.5 );
		
		invalidate();
	}
	
	public void setPressedButtonDrawable( Drawable drawable ){
		this.buttonPressed = drawable;
		
		invalidate();
	}
	
	public void setPressedButtonRes( int res ){
		this.buttonPressed = getResources().getDrawable( res );
		
		invalidate();
	}
	
	public void setNormalButtonDrawable( Drawable drawable ){
		this.button = drawable;
		
		invalidate();
	}
	
	public void setNormalButtonRes( int res ){
		this.button = getResources().getDrawable( res );
		
		invalidate();
	}
	
	public void setValidateProgressDrawable( Drawable drawable ){
		this.drawableProgress = drawable;
		invalidate();
	}
	
	public void setValidateProgressRes( int res ){
		this.drawableProgress = getResources().getDrawable( res );
		
		invalidate();
	}
	
	public void setInvalidateProgressDrawable( Drawable drawable ){
		this.drawableInvalidateProgress = drawable;
		invalidate();
	}
	
	public void setInvalidateProgressRes( int res ){
		this.drawableInvalidateProgress = getResources().getDrawable( res );
		
		invalidate();
	}
	
	public void setIndicatorDrawable( Drawable drawable ){
		this.indicator = drawable;
		
		invalidate();
	}
	
	public void setIndicatorRes( int res ){
		this.indicator = getResources().getDrawable( res );
		
		invalidate();
	}
	
	public void setInvalidateIndicatorDrawable( Drawable drawable ){
		this.invalidateIndicator = drawable;
		
		invalidate();
	}
	
	public void setInvalidateIndicatorRes( int res ){
		this.invalidateIndicator = getResources().getDrawable( res );
		
		invalidate();
	}
}
