/*
 * A white drawing surface that records each finger stroke as a Path and redraws them all with one
 * shared Paint. onTouchEvent starts a path on down, extends it with line segments on move, and
 * ends it on up or cancel. setPaintColor and setPaintSize change that single Paint, so every
 * stroke already drawn takes the new color or width too.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import java.util.ArrayList;

public class HandWriteView extends View {

	private Paint paint;
	private ArrayList<Path> paths;
	private ArrayList<Path> redoPaths;
	private Path currentPath;
	private int paintColor = Color.BLACK;
	private int paintSize = 10;
	private float startX;
	private float startY;
	private boolean inStartRange;
	
	public HandWriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public HandWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public HandWriteView(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize()
	{
		this.getContext();
		this.setBackgroundColor(Color.WHITE);
		paint = new Paint();
		paint.setColor(paintColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paintSize);
		paint.setAntiAlias(true);
		paths = new ArrayList<Path>();
		redoPaths = new ArrayList<Path>();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(paths == null || paths.size() == 0) return;
		for(int i=0; i<paths.size();i++) {
			Path p = (Path)paths.get(i);
			canvas.drawPath(p, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {	
		
		case MotionEvent.ACTION_DOWN:
			// currentPath is null between strokes, so a down normally starts a new Path; it is
			// added to paths at once so it draws while still being written.
			if(currentPath == null) {	
				currentPath = new Path();				
			}
			float x = event.getX();
			float y = event.getY();
			startX = x;
			startY = y;
			currentPath.moveTo(x, y);		//移动到出发点
			paths.add(currentPath);
			inStartRange = true;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// A move with no open stroke starts one from this point, as a down would.
			if(currentPath == null) {	
				currentPath = new Path();
				x = event.getX();
				y = event.getY();
				startX = x;
				startY = y;
				currentPath.moveTo(x, y);
				paths.add(currentPath);
				inStartRange = true;
			}
			else {
				x = event.getX();
				y = event.getY();
				
				currentPath.lineTo(x, y);
				// inStartRange stays true only while every point is within paintSize of the start;
				// once a point leaves that distance it stays false for the stroke.
				if(inStartRange) {
					int dist = (int)Math.sqrt((y-startY) * (y-startY) + (x-startX) * (x-startX));
					inStartRange = (dist < paintSize);
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:	
		case MotionEvent.ACTION_CANCEL:
			if(currentPath != null) {
				x = event.getX();
				y = event.getY();					
				currentPath.lineTo(x, y);
				if(inStartRange) {
					int dist = (int)Math.sqrt((y-startY) * (y-startY) + (x-startX) * (x-startX));
					// A stroke that never left the start range, such as a tap, gets a short
					// diagonal segment so it shows as a mark. With paintSize 10 it ends sqrt(100)
					// = 10px right of and below the start.
					if(dist < paintSize) {
						currentPath.lineTo(startX + (float)Math.sqrt(paintSize * 10), startY + (float)Math.sqrt(paintSize * 10));
					}
				}
				currentPath = null;
			}
			break;
			
		default:
			break;
		}
		// Every touch event clears redoPaths, schedules a redraw and is consumed.
		this.redoPaths.clear();
		postInvalidate();
		return true;
	}
	
	public void setPaintColor(@ColorInt int intColor) {
		paintColor = intColor;
		paint.setColor(paintColor);
		postInvalidate();
	}
	
	public void setPaintSize(int size) {
		paintSize = size;
		paint.setStrokeWidth(paintSize);	
		postInvalidate();
	}

}
