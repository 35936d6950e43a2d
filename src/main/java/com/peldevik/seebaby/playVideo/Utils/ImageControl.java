/*
 * Shows a bitmap fitted whole and centred in a content area, and toggles a 3x zoom about a tapped
 * point that can then be panned. imageInit computes the fit scale and centring offsets and builds
 * imgMatrix from them. mouseDown flips imgMatrix between that fitted transform and a zoomed one
 * made by changeSize, which also sets the pan limits and per-axis move flags. mouseMove then
 * shifts the matrix within those limits. While startX and startY are non-zero, each new imageInit
 * zooms the new bitmap at that point again.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageControl extends ImageView{ 
	private Matrix imgMatrix = null;// 这个矩阵可以用来控制图片的缩放，平移。 
	private static final int NONE = 0; 
	private static final int DRAG = 1; 
	private int mode = NONE; // mode为当前的状态，开始时为NONE 
	private float startX;//开始点击图片的位置X轴
	private float startY;//开始点击图片的位置Y轴
	private float endX;
	private float endY;
	private float scale;//缩放比例
	private float bigScale = 3.0f;//放大的比例
	private float primaryW;//图片原始宽度
	private float primaryH;//图片原始高度
	private float contentW;//显示区域宽度
	private float contentH;//显示区域高度
	private float topHeight;//距离顶部高度
	private float subX;//缩放后减去的宽度
	private float subY;//缩放后减去的高度
	/**
	 * Pan bounds for the matrix X translation while zoomed: limitX1 is minus the amount the zoomed
	 * width exceeds contentW, and limitX2 is 0, where the left edge is flush; limitY1 and limitY2
	 * bound Y the same way.
	 */
	private float limitX1;//X轴最大偏移值
	private float limitX2;
	private float limitY1;//Y轴最大偏移值
	private float limitY2;
	
	Boolean isMoveX = true;//X轴是否需要滑动
	private Boolean isMoveY = true;//Y轴是否需要滑动
	public Boolean isBig = false;//是否放大

	public ImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	} 

	public ImageControl(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	}

	public ImageControl(Context context) { 
		super(context); 
	}
	
	// 初始化图片及显示区域
	public void imageInit(Bitmap bm, int contentWidth, int contentHeight, int top) {
		this.contentW = contentWidth;
		this.contentH = contentHeight;
		this.topHeight = top;
		primaryW = bm.getWidth();
		primaryH = bm.getHeight();
		//图片宽或高缩放与放大后和显示区域的宽或高倍数为放大比例
		float xPercent = contentWidth/primaryW;
		float yPercent = contentHeight/primaryH; 
		//按较小的比例缩放，全图显示
		scale = xPercent<yPercent?xPercent:yPercent; 
		//new一个矩阵 
		imgMatrix= new Matrix();
		//矩阵赋值，显示区域减去缩放后图片的宽度/高度除以2，矩阵居中 
		subX = (contentWidth - primaryW*scale)/2;
		subY = (contentHeight - primaryH*scale)/2;
		//设置图片填充控件的方式，FIT_XY：拉升图片，填充控件 
		setScaleType(ScaleType.FIT_XY); 
		imgMatrix.postScale(scale, scale);
		imgMatrix.postTranslate(subX, subY);
		//初始化图片 
		setImageBitmap(bm);
		//将矩阵为imgMatrix的Bitmap画出来 
		setImageMatrix(imgMatrix);
		// mouseDown clears the start coordinates on unzoom, so non-zero values mean a zoom is
		// active and the new bitmap stays zoomed at the last tap or drag point.
		if (startX!=0 && startY!=0) {
			isBig = true;
			setScaleType(ScaleType.MATRIX);
			changeSize(startX, startY);
		}else {
			isBig = false;
		}
	} 

	/**
	 * ACTION_DOWN单击放大事件
	 */
	public void mouseDown(MotionEvent event) {
		if (imgMatrix == null)
			return; // no frame has set up the picture yet
		// Leaving mode at NONE after an unzoom makes mouseMove ignore drags; only changeSize sets
		// DRAG again.
		mode = NONE;
		if(isBig){ 
			startX = 0;
			startY = 0;
			setScaleType(ScaleType.FIT_XY);
			imgMatrix.reset();
			//恢复原图片的大小 
			imgMatrix.postScale(scale, scale);
			imgMatrix.postTranslate(subX, subY);
			isBig =false;
		}else{
			startX=event.getRawX(); 
			startY=event.getRawY();
			// The first drag then starts from the tap, not from where the last drag ended.
			endX=startX;
			endY=startY;
			setScaleType(ScaleType.MATRIX);
			changeSize(startX, startY);
			isBig = true;
		}
	}

	/**
	 * ACTION_MOVE移动滑动事件
	 */
	public void mouseMove(MotionEvent event) {
		if (mode == DRAG && (isMoveX || isMoveY)) {// 平移 
			startX=endX;
			startY=endY;
			float x = 0;
			float y = 0;
			float[] xy = getTranslateXY(imgMatrix);
			if (isMoveX) {
				endX = event.getRawX();
				x = endX - startX;//移动的X轴距离 
				// Clamping keeps the new translation inside the bounds: with xy[0] = -100 and
				// limitX2 = 0, a move of +200 is cut to +100, so the left edge stops flush.
				if (xy[0]+x<=limitX1) {
					x = limitX1 - xy[0];
				}
				if (xy[0]+x>=limitX2) {
					x = limitX2 - xy[0];
				}
			}
			if (isMoveY) { 
				endY=event.getRawY();
				y = endY - startY;//移动的y轴距离
				if (xy[1]+y<=limitY1) {
					y = limitY1 - xy[1];
				}
				if (xy[1]+y>=limitY2) {
					y = limitY2 - xy[1];
				}
			}
			startX = endX;
			startY = endY;
			imgMatrix.postTranslate(x, y);//将指定的Matrix设置给图像 
			setImageMatrix(imgMatrix);
		}
	}
	
	/**
	 * 修改在图片上的坐标位置
	 */
	public void changeSize(float x, float y) {
		
		mode = DRAG;
		imgMatrix.postScale(bigScale, bigScale);//刷新图片缩放比例
		// postScale also multiplies the existing translation, so content under raw x would land at
		// 3x; shifting by -(bigScale-1)*x brings it back under the tap, with Y measured from
		// topHeight.
		float tempX = -(bigScale-1)*x;//整体X轴相对于（0，0）偏移值
		float tempY = -(bigScale-1)*(y - topHeight);//整体Y轴相对于（0，0）偏移值
		float bigW = primaryW*scale*bigScale;//放大后图片宽度
		float bigH = primaryH*scale*bigScale;//放大后图片高度
		/* 若放大后图片高度大于显示高度，则最大偏移值为图片高度减去显示高度，最小偏移值为0
		 * 否则Y轴不进行偏移设置
		 */
		if (bigH>contentH) {
			limitY1 = -(bigH-contentH);
			limitY2 = 0;
			isMoveY = true;
			float tempsubY = bigScale*subY;
			// tempsubY is the centring offset after scaling, so tempsubY+tempY is the final Y
			// translation, and these two checks clamp it to [limitY1, 0]. With contentH 720, bigH
			// 2160, subY 0 and a tap 100 below topHeight, tempY is -200, inside [-1440, 0], so it
			// is kept.
			if (-tempY<tempsubY) {
				tempY = -tempsubY;
			}
			if (tempsubY+tempY<limitY1) {
				tempY = -(bigH+tempsubY-contentH);
			}
		}else {
			//放大后Y轴不可偏移
			isMoveY = false;
		}
		/* 若放大后图片宽度大于显示宽度，则最大偏移值为图片宽度减去显示宽度，最小偏移值为0
		 * 否则X轴不进行偏移设置
		 */
		if (bigW>contentW) {
			limitX1 = -(bigW-contentW);
			limitX2 = 0;
			isMoveX = true;
			float tempsubX = bigScale*subX;
			if (-tempX<tempsubX) {
				tempX = -tempsubX;
			}
			if (tempsubX+tempX<limitX1) {
				tempX = -(bigW+tempsubX-contentW);
			}
		}else {
			//放大后X轴不可偏移
			isMoveX = false;
		}
		imgMatrix.postTranslate(tempX, tempY);
		setImageMatrix(imgMatrix);
	}
	
	/**
	 * 获取x轴或者y轴的偏移量
	 */
	private float[] getTranslateXY(Matrix matrix) {
		float[] value = new float[9];
		matrix.getValues(value);
		float[] xy = new float[2];
		xy[0] = value[Matrix.MTRANS_X];
		xy[1] = value[Matrix.MTRANS_Y];
		return xy;
	}
	
}
