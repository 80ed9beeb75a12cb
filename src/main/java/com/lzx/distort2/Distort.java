/*
 * Warps a photo around a face found by android.media.FaceDetector. distort lays an evenly spaced
 * vertex grid over the bitmap, Distorting picks one warp routine by effect number and scales its
 * strength from a 0–100 extent, and Canvas.drawBitmapMesh redraws the image through the moved
 * vertices. Each warp routine works on a clone of the grid and places eye, chin, forehead or face
 * anchors from the face's mid-point and eye distance. It moves only vertices inside its window,
 * using piecewise-linear maps that keep the window's outer edge at or near its place. GetIndex
 * turns a text key into an effect number, and getMenuAdapter fills the shared mData list that
 * EffectAdapter shows as an icon-and-label list.
 */
package com.lzx.distort2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Distort 
{
	private static String TAG="Distort";
	/**
	 * Text keys compared in GetIndex; each maps to the effect number of the same name declared
	 * below.
	 */
	private static String Bigeye="bigeye";
	private static final String Thineye="thineye";
	private static final String Eyebrow="eyebrow";
	private static final String Lefteye="lefteye";
	private static final String Upset="upset";
	private static final String Shortface="shortface";
	private static final String Longface="longface";
	private static final String Bigchin="bigchin";
	private static final String Longchin="longchin";
	private static final String RoundEye="roundeye";
	private static final String RoundThinEye="roundthineye";
	private static final String Angry="angry";
	private static final String Bigforehead="bigforehead";
	private static final String Fatface="fatface";
	private static final String Thinface="thinface";
	/**
	 * Menu rows, each a map with "itemImage" (a drawable id) and "itemText"; filled by
	 * getMenuAdapter and read by position in EffectAdapter, which as an inner class shares this
	 * instance's list.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Effect numbers matched by the Distorting switch; effect n reads maxParam[n-1] and
	 * Range[n-1]. Numbers 10 and 11 have no name here but share the long-face branch.
	 */
	private static final int bigeye=1;
	private static final int thineye=2;
	private static final int lefteye=3;
	private static final int eyebrow=4;
	private static final int angry=5;
	private static final int roundeye=6;
	private static final int upset=7;
	private static final int roundthineye=8;
	private static final int longchin=9;
	private static final int bigchin=18;
	private static final int bigforehead=19;
	private static final int fatface=20;
	private static final int thinface=21;
	private static final int longface=16;
	private static final int shortface=17;
	/**
	 * Mesh size in cells, not vertices: 32×40 cells give 33×41 = 1353 vertices, or 2706 floats in
	 * the vertex array.
	 */
	private static int MESHWIDTH=32;
	private static int MESHHEIGHT=40;

	/**
	 * Menu labels in menu order; there are 12 entries but only one in effectimage.
	 */
	static String[] effectname=
		{
			" 还原 ",
			"大眼睛",
			"眯眯眼",
			"眯左眼",
			"挑眉",
			"皱眉",
			"圆眼睛",
			"囧",
			"闭眼睛",
			"长下巴",
			//Add More here
			"大长脸",
			"扁平头"		
		};
	
	/**
	 * Drawable ids for menu icons, indexed like effectname.
	 */
	static int[] effectimage=
	{
		R.drawable.save,
	};
	
	  /**
	    *    Parameter will affect the performance of effect.
	    *    Effects 12 to 15 are unused; 16 to 21 are the template effects, 16 and 17 as 10 and 11.
	    */
		static double[] maxParam={1.9,0.3,0.1,2.0,0.2,1.8,0.2,0.1,1.6,1.4,0.6,1,1,1,1,1.4,0.6,1.3,1.4,1.3,0.7};
		static double[] Range={0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6,0.6};
		/**
		 * Fraction of the BigChin radius that is scaled uniformly by param; the ring outside it is
		 * scaled by a second factor derived from this ratio.
		 */
		static float BigChinRatio=0.6f;
		
	/**
	 * Caches one menu row's image and label views; getView stores it as the row's tag so recycled
	 * rows skip findViewById.
	 */
	public class EffectViewHolder
	{
		ImageView img;
		TextView txt;
	}
	
    /**
     * Returns the shared array itself, so a caller that changes an element changes the labels
     * every later reader sees.
     */
    public static String[] GetEffectName() {
		return effectname;
	}

	/**
	 * Returns null when no face is given; otherwise warps an evenly spaced grid with Distorting
	 * and draws Origin through it into a new bitmap of the same size. For a 640×800 image each
	 * cell is 20×20 pixels, so vertex (i, j) starts at (20j, 20i). DistortExtent is the 0–100
	 * strength.
	 */
	public static Bitmap distort(Bitmap Origin,FaceDetector.Face face,int effect,int DistortExtent)
    {
    	int width=Origin.getWidth();
    	int height=Origin.getHeight();
    	if(face!=null)
    	{
        	// Vertex (row i, column j) is stored row-major at ((MESHWIDTH+1)·i+j)·2, x then y,
        	// which is the layout drawBitmapMesh reads.
        	float[] FaceVec=new float[(MESHWIDTH+1)*(MESHHEIGHT+1)*2];
        	for(int i=0;i<=MESHHEIGHT;i++)
        	{
        		// Multiplying by 1.0 first makes the division floating point, so rows of an image
        		// whose height is not a multiple of 40 are spaced evenly instead of being
        		// truncated to whole pixels.
        		float fy=(float) (height*1.0*i/MESHHEIGHT);
        		for(int j=0;j<=MESHWIDTH;j++)
        		{
        			float fx=(float) (width*1.0*j/MESHWIDTH);
        			FaceVec[((MESHWIDTH+1)*i+j)*2+0]=fx;
        			FaceVec[((MESHWIDTH+1)*i+j)*2+1]=fy;
        		}
        	}
        	
        	FaceVec=Distorting(FaceVec,MESHWIDTH,MESHHEIGHT,face,DistortExtent,effect);

        	// RGB_565 stores no alpha, so transparency in Origin is not kept in the result.
        	Bitmap bitmapResult=Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
        	Canvas calVert=new Canvas(bitmapResult);
        	// Mesh size is given as cell counts, so FaceVec must hold at least
        	// (MESHWIDTH+1)·(MESHHEIGHT+1)·2 floats from offset 0.
        	calVert.drawBitmapMesh(Origin, MESHWIDTH, MESHHEIGHT, FaceVec, 0, null, 0, null);
        	calVert.save(Canvas.ALL_SAVE_FLAG);
        	calVert.restore();
        	return bitmapResult;
    	}
		return null;
    }
    
	/**
	 * Builds and warps the same grid as distort but does not sample Origin beyond its size; it
	 * draws the warped grid as red lines on a new bitmap, which shows where each vertex moved.
	 */
	public static Bitmap distort1(Bitmap Origin,FaceDetector.Face face,int effect,int DistortExtent)
    {
    	int width=Origin.getWidth();
    	int height=Origin.getHeight();
    	if(face!=null)
    	{
        	float[] FaceVec=new float[(MESHWIDTH+1)*(MESHHEIGHT+1)*2];
        	for(int i=0;i<=MESHHEIGHT;i++)
        	{
        		float fy=(float) (height*1.0*i/MESHHEIGHT);
        		for(int j=0;j<=MESHWIDTH;j++)
        		{
        			float fx=(float) (width*1.0*j/MESHWIDTH);
        			FaceVec[((MESHWIDTH+1)*i+j)*2+0]=fx;
        			FaceVec[((MESHWIDTH+1)*i+j)*2+1]=fy;
        		}
        	}
        	
        	FaceVec=Distorting(FaceVec,MESHWIDTH,MESHHEIGHT,face,DistortExtent,effect);

        	Bitmap bitmapResult=Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
        	Canvas calVert=new Canvas(bitmapResult);
        	Paint p=new Paint();
        
         	p.setColor(Color.RED);
         	// Loops cover interior vertices only (i from 1 to MESHHEIGHT-1, j from 1 to
         	// MESHWIDTH-1); vertex k gets a segment from its left neighbour (floats 2k-2 and 2k-1)
         	// and one from the vertex n directly above it.
         	for(int i=1;i<MESHHEIGHT;i++)
         		for(int j=1;j<MESHWIDTH;j++)
         		{
         		// draw the horizontal lines;
         			int k=i*(MESHWIDTH+1)+j;
         			calVert.drawLine(FaceVec[2*k-2],FaceVec[2*k-1], FaceVec[2*k],FaceVec[2*k+1],p);
         		// draw the vertical lines;
         			int n=(i-1)*(MESHWIDTH+1)+j;
         			calVert.drawLine(FaceVec[2*n], FaceVec[2*n+1], FaceVec[2*k], FaceVec[2*k+1], p);
         		}
        	calVert.save(Canvas.ALL_SAVE_FLAG);
        	calVert.restore();
        	return bitmapResult;
    	}
		return null;
    }
    
    
    /**
     * Converts the 0–100 progress into param and dispatches to the warp routine for effect. Width
     * and height here are mesh cell counts, not pixels. effect must not exceed 21, the length of
     * maxParam and Range; 0, negatives and numbers without a case return the grid unchanged.
     */
    public static float[] Distorting(float[] Origin,int width,int height,FaceDetector.Face face,int progress,int effect)
	{
    	double param=0;
    	float range=0;
    	// The guard keeps effect-1 from indexing at -1; for effect 0 param stays 0, which no case
    	// reads.
    	if(effect>0)
    	{
    		// Linear blend from 1.0 at progress 0 to maxParam[effect-1] at progress 100: for
    		// effect 1 at progress 50 this is 1 + 0.5·(1.9 − 1) = 1.45. For effect 2 at 100 it is
    		// 0.3, so the same BigEyes routine squeezes instead of stretching.
    		param=1.0+((progress)*1.0/100.0)*(maxParam[effect-1]-1.0);
    		range=(float) Range[effect-1];
    	}
    		
    	switch(effect)
    	{
    	case bigeye:
    		Origin=BigEyes(Origin,width,height,face,(float) (param),range);
    		break;
    	case thineye:
    		Origin=BigEyes(Origin,width,height,face,(float) (param),range);
    		break;
    	case lefteye:
    		Origin=LeftEye(Origin,width,height,face,(float) (param));
    		break;
    	case eyebrow:
    		Origin=EyeBrow(Origin,width,height,face,(float) (param));
    		break;
    	case angry:
    		Origin=Angry(Origin,width,height,face,(float) (param),range);
    		break;
    	case roundeye:
    		Origin=RoundEye(Origin,width,height,face,(float) (param),range);
    		break;
    	case upset:
    		Origin=Upset(Origin,width,height,face,(float) (param),range);
    		break;
    	case roundthineye:
    		Origin=RoundAndThinEye(Origin,width,height,face,(float) (param),range);
    		break;
    	case longchin:
    		Origin=LongChin(Origin,width,height,face,(float) (param),range);
    		break;
    	// Effects 10 and 16 get a stretching maxParam value (1.4), while 11 and 17 get a squeezing
    	// one (0.6), so one routine serves both long and short faces.
    	case 10:
    	case longface:
    		Origin=LongFace(Origin,width,height,face,(float) (param),range);
    		break;
    	case 11:
    	case shortface:
    		Origin=LongFace(Origin,width,height,face,(float) (param),range);
    		break;
    	case bigchin:
    		Origin=BigChin(Origin,width,height,face,(float) (param));
    		break;
    	case bigforehead:
    		Origin=BigForeHead(Origin,width,height,face,(float) (param),range);
    		break;
    	case fatface:
    		Origin=FatFace(Origin,width,height,face,(float) (param),range);
    		break;
    	// Thin face reuses FatFace; its maxParam entry 0.7 is below 1, so the face is narrowed.
    	case thinface:
    		Origin=FatFace(Origin,width,height,face,(float) (param),range);
    		break;
    	}	
		return Origin;
	}



      /**
       * Enlarges the chin inside a circle below the eyes, with its centre a quarter eye distance
       * below the mid-point and a radius of 2.25 eye distances. For mid-point (300, 400) and eye
       * distance 100, the centre is (300, 425), the radius is 225 and top is 267.5. The lower half
       * of the circle is scaled radially; the band between top and the centre line is scaled only
       * horizontally.
       */
      public static float[] BigChin(float[] Origin, int width, int height,FaceDetector.Face face, float param) 
    {
    	float[] res=Origin.clone();	
    	PointF p=new PointF();
    	face.getMidPoint(p); 
    	// The int casts make left, right, Top and bottom whole pixels, so centerX can differ from
    	// p.x by a fraction.
    	int eyesdist=(int) face.eyesDistance();
    	int left=(int) p.x-eyesdist;
    	int Top=(int) p.y-eyesdist;
    	int right=(int)(p.x+eyesdist);
    	int bottom=(int) p.y+eyesdist;
    	float centerX=(right-left)/2+left;
    	float centerY=(float) ((Top)+(bottom-Top)/1.6);
    
    	float radius=(bottom-centerY)*3.0f;	
    	float top=(float) ((centerY-radius*0.7));
    	// Chosen so the ring maps the circle edge close to itself: a vertex at distance radius
    	// moves to 0.6·radius·param + 0.4·radius·param2 = 0.98·radius. At param 1.3 this gives (1
    	// − 0.78)/0.4 − 0.05 = 0.5.
    	float param2=(float) ((1-BigChinRatio*param)/(1-BigChinRatio)-0.05);
    	for(int i=0;i<=height;i++)
    	{
    		for(int j=0;j<=width;j++)
    		{
    			int index=((width+1)*i+j)*2;
    			float x=res[index+0];
    			float y=res[index+1];		
    			float dx=x-centerX;
    			float dy=y-centerY;
    			float d=android.util.FloatMath.sqrt(dx*dx+dy*dy);
    			if(d<=radius)
    			{
    				if(y>=centerY)
    				{
    					// Inside the inner disk each offset from the centre is multiplied by
    					// param. Beyond it, the first 0.6·radius of the offset uses param and the
    					// rest uses param2, so the two parts meet without a jump at d =
    					// 0.6·radius.
    					if(d<=(BigChinRatio*radius))
    					{
    						res[index+0]=dx*param+centerX;
    						res[index+1]=dy*param+centerY;
    					}
    					else	
    					{
    						float rx=BigChinRatio*radius*dx/d*param;
    						float Rx=(d-BigChinRatio*radius)*dx/d*param2;
    						res[index+0]=rx+Rx+centerX;
    						float ry=BigChinRatio*radius*dy/d*param;
    						float Ry=(d-BigChinRatio*radius)*dy/d*param2;
    						res[index+1]=ry+Ry+centerY;
    					}
    				}
    				else if(y>top)
    				{
    					// Above the centre only x changes. axisX is the horizontal offset the
    					// lower half would give at this dx. The factor
    					// (top−centerY−dy)/(top−centerY) is 1 on the centre line and 0 at top, so
    					// the widening fades out linearly toward top.
    					float axisX;
    					if(Math.abs(dx)<=BigChinRatio*radius)
    						axisX=dx*param;
    					else
    					{
    						float rx;
    						float Rx;
    						// Mirrors the ring mapping of the lower half along the horizontal axis
    						// alone, keeping the sign of dx.
    						if(dx<0)
    						{
    							rx=-radius*BigChinRatio*param;
    							Rx=(radius*BigChinRatio+dx)*param2;
    						}
    						else
    						{
    							rx=radius*BigChinRatio*param;
    							Rx=(dx-radius*BigChinRatio)*param2;
    						}
    					
    						axisX=rx+Rx;//scaling factor
    					}
    					
    					res[index+0]=(top-centerY-dy)/(top-centerY)*(axisX-dx)+dx+centerX;
    				}
    			}
    		}
    	}
    	return res;
    }
	
	/**
	 * Stretches each eye vertically about the mid-point's row, with the eyes assumed to sit half
	 * an eye distance to either side of the mid-point. Only y changes, so param above 1 opens the
	 * eyes and param below 1 (as for effect 2) narrows them.
	 */
	public static float[] BigEyes(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		// For eye distance 100: field is 80 (window width around each eye), r is 16 (inner
		// half-height at the eye centre) and bound is 48 (outer half-height kept fixed).
		float field=(float) (face.eyesDistance()*0.8);		
		float r=(float) (field*0.2);
		// Makes yy fall from r at the eye centre to 0.75·r at the window edge, field/2 away,
		// giving a lens-shaped inner band.
		float coefficent=r/(field*field);
		float bound=(float) (field*0.6);
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		float rightEyeX=p.x+face.eyesDistance()/2.0f;
		float rightEyeY=p.y;
		float leftEyel=leftEyeX-field/2.0f;
		float leftEyer=leftEyeX+field/2.0f;
		float rightEyel=rightEyeX-field/2.0f;
		float rightEyer=rightEyeX+field/2.0f;
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(y<p.y+bound&&y>p.y-bound)
				{
					// The two windows are each field wide and centred half an eye distance from
					// the mid-point, so they end 0.1 eye distances either side of it and cannot
					// overlap.
					if(x>leftEyel&& x<leftEyer)
					{
						float yy=r-(x-leftEyeX)*coefficent*(x-leftEyeX);
						if(y>leftEyeY-yy&&y<leftEyeY+yy)
							res[index+1]=(y-leftEyeY)*param+leftEyeY;	
						else
						{
							// param2 keeps y = eyeY ± bound fixed, because yy·param + (bound −
							// yy)·param2 = bound. With r 16, bound 48 and param 1.45, a vertex 30
							// from the eye centre moves to 16·1.45 + 14·0.775 ≈ 34.1. The division
							// by |y − eyeY| is reached only when that distance is at least yy,
							// which is positive for a positive eye distance.
							float param2=(bound-yy*param)/(bound-yy);
							res[index+1]=((y-leftEyeY)*yy/Math.abs(y-leftEyeY)*param+(y-leftEyeY-(y-leftEyeY)*yy/Math.abs(y-leftEyeY))*param2+leftEyeY);
						}				
					}
					else if(x>rightEyel&& x<rightEyer)
					{
						float yy=r-(x-rightEyeX)*coefficent*(x-rightEyeX);
						if(y>rightEyeY-yy&&y<rightEyeY+yy)
							res[index+1]=(y-rightEyeY)*param+rightEyeY;	
						else
						{
							float param2=(bound-yy*param)/(bound-yy);
							res[index+1]=((y-rightEyeY)*yy/Math.abs(y-rightEyeY)*param+(y-rightEyeY-(y-rightEyeY)*yy/Math.abs(y-rightEyeY))*param2+rightEyeY);
						}				
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Magnifies a disk around each eye radially: offsets under radius (0.18 eye distances) are
	 * multiplied by param, and the ring out to radius2 (2.4·radius) is compressed by param2 so the
	 * outer circle stays put. Vertices left of the mid-point use the left eye, the rest the right
	 * eye.
	 */
	public static float[] RoundEye(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		
		float middleX=p.x;
		float radius=(float) (face.eyesDistance()*0.18);
		float radius2=(float) (radius*2.4);
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		float rightEyeX=p.x+face.eyesDistance()/2.0f;
		float rightEyeY=p.y;
		// At effect 6's full strength of 1.8, param2 = (2.4 − 1.8)/1.4 ≈ 0.43, and a vertex at
		// radius2 maps to 1.8·radius + 1.4·radius·0.43 = 2.4·radius. The ring keeps its order only
		// while param is below 2.4, where param2 is still positive.
		float param2=(radius2-radius*param)/(radius2-radius);
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(x<middleX)
				{
					float dx=x-leftEyeX;
					float dy=y-leftEyeY;
					float d=android.util.FloatMath.sqrt(dx*dx+dy*dy);
					
					if(d<radius)
					{	
						res[index]=(x-leftEyeX)*param+leftEyeX;
						res[index+1]=(y-leftEyeY)*param+leftEyeY;
					}
					else if (d<radius2)
					{
						// The offset is split where the same ray meets the inner circle: the part
						// up to radius uses param and the rest uses param2. d is at least radius
						// here, so the division is defined.
						float radiusY=dy*radius/d;
						float radiusX=dx*radius/d;
						res[index]=(float) (radiusX*param+(dx-radiusX)*1.0*param2+leftEyeX);
						res[index+1]=(float) (radiusY*param+(dy-radiusY)*1.0*param2+leftEyeY);
					}
				}
				else
				{
					float dx=x-rightEyeX;
					float dy=y-rightEyeY;
					float d=android.util.FloatMath.sqrt(dx*dx+dy*dy);
					if(d<radius)
					{	
						res[index]=(x-rightEyeX)*param+rightEyeX;
						res[index+1]=(y-rightEyeY)*param+rightEyeY;
					}
					else if (d<radius2)
					{
						float radiusY=dy*radius/d;
						float radiusX=dx*radius/d;
						res[index]=(float) (radiusX*param+(dx-radiusX)*1.0*param2+rightEyeX);
						res[index+1]=(float) (radiusY*param+(dy-radiusY)*1.0*param2+rightEyeY);
					}
					
				}	
			}
			}
		
		return res;
	
	}

	/**
	 * Runs two warps per vertex. First comes a fixed 1.8× round-eye enlargement, then the
	 * BigEyes-style vertical squeeze with thineyeparam, applied to the already moved position.
	 * Reversing the order would squeeze the original grid and then enlarge it, giving a different
	 * result.
	 */
	public static float[] RoundAndThinEye(float[] Origin,int width,int height,FaceDetector.Face face,float thineyeparam,float range)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		
		float middleX=p.x;
		float radius=(float) (face.eyesDistance()*0.18);
		float radius2=(float) (radius*2.4);
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		float rightEyeX=p.x+face.eyesDistance()/2.0f;
		float rightEyeY=p.y;
		float leftEyel=leftEyeX-radius2;
		float leftEyer=leftEyeX+radius2;
		float rightEyel=rightEyeX-radius2;
		float rightEyer=rightEyeX+radius2;
		// The thin-eye window spans the enlargement ring, with field = 2·radius2 ≈ 0.86 eye
		// distances, and its inner band (r = 0.3·field) is taller than the one BigEyes uses.
		float field=2*radius2;
		float r=(float) (field*0.3);
		float coefficent=r/(field*field);
		float bound=(float) (field*0.6);
		// Enlargement strength is fixed and only thineyeparam follows the extent, so at extent 0
		// the eyes are still enlarged 1.8 times but not squeezed.
		float param=1.8f;
		float param2=(radius2-radius*param)/(radius2-radius);
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				
				//first, enlarge eye 
				if(x<middleX)
				{
					float dx=x-leftEyeX;
					float dy=y-leftEyeY;
					float d=android.util.FloatMath.sqrt(dx*dx+dy*dy);
					
					if(d<radius)
					{	
						res[index]=(x-leftEyeX)*param+leftEyeX;
						res[index+1]=(y-leftEyeY)*param+leftEyeY;
					}
					else if (d<radius2)
					{
						float radiusY=dy*radius/d;
						// point where the ray from the eye centre meets the inner circle
						float radiusX=dx*radius/d;
						res[index]=(float) (radiusX*param+(dx-radiusX)*1.0*param2+leftEyeX);
						res[index+1]=(float) (radiusY*param+(dy-radiusY)*1.0*param2+leftEyeY);
					}
				}
				else
				{
					float dx=x-rightEyeX;
					float dy=y-rightEyeY;
					float d=android.util.FloatMath.sqrt(dx*dx+dy*dy);
					if(d<radius)
					{	
						res[index]=(x-rightEyeX)*param+rightEyeX;
						res[index+1]=(y-rightEyeY)*param+rightEyeY;
					}
					else if (d<radius2)
					{
						float radiusY=dy*radius/d;
						float radiusX=dx*radius/d;
						res[index]=(float) (radiusX*param+(dx-radiusX)*1.0*param2+rightEyeX);
						res[index+1]=(float) (radiusY*param+(dy-radiusY)*1.0*param2+rightEyeY);
					}
					
				}	
				//end enlarge eye
				
				//second, thin eye
				x=res[index+0];
				// Reloading from res makes the squeeze act on where the enlargement put the
				// vertex, not on its grid position.
				y=res[index+1];
				if(y<p.y+bound&&y>p.y-bound)
				{
					if(x>leftEyel&& x<leftEyer)
					{
						float yy=r-(x-leftEyeX)*coefficent*(x-leftEyeX);
						if(y>leftEyeY-yy&&y<leftEyeY+yy)
							res[index+1]=(y-leftEyeY)*thineyeparam+leftEyeY;	
						else
						{
							float thineyeparam2=(bound-yy*thineyeparam)/(bound-yy);
							res[index+1]=((y-leftEyeY)*yy/Math.abs(y-leftEyeY)*thineyeparam+(y-leftEyeY-(y-leftEyeY)*yy/Math.abs(y-leftEyeY))*thineyeparam2+leftEyeY);
						}				
					}
					else if(x>rightEyel&& x<rightEyer)
					{
						float yy=r-(x-rightEyeX)*coefficent*(x-rightEyeX);
						if(y>rightEyeY-yy&&y<rightEyeY+yy)
							res[index+1]=(y-rightEyeY)*thineyeparam+rightEyeY;	
						else
						{
							float thineyeparam2=(bound-yy*thineyeparam)/(bound-yy);
							res[index+1]=((y-rightEyeY)*yy/Math.abs(y-rightEyeY)*thineyeparam+(y-rightEyeY-(y-rightEyeY)*yy/Math.abs(y-rightEyeY))*thineyeparam2+rightEyeY);
						}				
					}
				}
				//thin eye end
			}
			}
		
		return res;
	
	}
	
	/**
	 * Pulls the band above each eye down toward the eye line and the band below up toward it, with
	 * the pull strongest on the side nearer the mid-point; only y changes. bound2 grows from 0 at
	 * param 1 to 0.576 eye distances at param 0.2, and with bound2 at 0 every vertex keeps its
	 * place.
	 */
	public static float[] Angry(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		
		float field=(float) (face.eyesDistance()*0.9);
		
		float bound=field;
		// For eye distance 100 at full strength: bound is 90, bound2 57.6, b 28.8, belowbound 54
		// and belowbound2 34.56.
		float bound2=(float) (bound*0.8*(1-param));
		float b=(float) (bound2*0.5);
		float belowbound=(float)(bound*0.6);
		float belowbound2=(float)(bound2*0.6);
		float belowb=(float) (belowbound2*0.5);
		// The curve height is measured from each window's outer edge: for the left eye it is
		// bound2 at leftEyel and b at leftEyer. Above the eye, offsets therefore keep full size at
		// the outer edge and halve at the inner edge; the right eye mirrors this from rightEyer.
		float coefficent=(bound2-b)/(field*field);
		float belowcoefficent=(belowbound2-belowb)/(field*field);
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		float rightEyeX=p.x+face.eyesDistance()/2.0f;
		float rightEyeY=p.y;
		float leftEyel=leftEyeX-field/2.0f;
		float leftEyer=leftEyeX+field/2.0f;
		float rightEyel=rightEyeX-field/2.0f;
		float rightEyer=rightEyeX+field/2.0f;
		float d;
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				
				if(y<p.y+belowbound&&y>p.y-bound)
				{
					if(y<leftEyeY)
					{
						if(x>leftEyel&& x<leftEyer)
						{
							if(y>leftEyeY-bound2)
							res[index+1]=(float) ((y-leftEyeY)*(bound2-(x-leftEyel)*coefficent*(x-leftEyel))*1.0/bound2+leftEyeY);
							else
							{
								// Between bound2 and bound, the remaining distance is stretched so
								// the curve point d maps onward and eyeY − bound stays fixed: at y
								// = eyeY − bound, tmp1 + d = −(bound − |d|) − |d| = −bound.
								d=-(bound2-(x-leftEyel)*coefficent*(x-leftEyel));
								float tmp1=(float) ((y-leftEyeY+bound2)*((bound-Math.abs(d))*1.0/(bound-bound2)));
								res[index+1]=tmp1+d+leftEyeY;
							}
						}
						else if(x>rightEyel&& x<rightEyer)
						{
							if(y>rightEyeY-bound2)
							res[index+1]=(float) ((y-rightEyeY)*(bound2-(x-rightEyer)*coefficent*(x-rightEyer))*1.0/bound2+rightEyeY);
							else
							{
								d=-(bound2-(x-rightEyer)*coefficent*(x-rightEyer));
								float tmp1=(float) ((y-rightEyeY+bound2)*((bound-Math.abs(d))*1.0/(bound-bound2)));
								res[index+1]=tmp1+d+rightEyeY;
							}
						}
					}
					else
					{
						// Below the eye the same scheme uses belowbound2, and belowb at half of
						// it, over a band 0.6 times as deep as the upper one.
						if(x>leftEyel&& x<leftEyer)
						{
							if(y<leftEyeY+belowbound2)
							res[index+1]=(float) ((y-leftEyeY)*(belowbound2-(x-leftEyel)*belowcoefficent*(x-leftEyel))*1.0/belowbound2+leftEyeY);
							else
							{
								d=belowbound2-(x-leftEyel)*belowcoefficent*(x-leftEyel);
								res[index+1]=(float) ((y-leftEyeY-belowbound2)*(belowbound-Math.abs(d))*1.0/(belowbound-belowbound2)+d+leftEyeY);
							}
						}
						else if(x>rightEyel&& x<rightEyer)
						{
							if(y<rightEyeY+belowbound2)
							res[index+1]=(float) ((y-rightEyeY)*(belowbound2-(x-rightEyer)*belowcoefficent*(x-rightEyer))*1.0/belowbound2+rightEyeY);
							else
							{
								d=belowbound2-(x-rightEyer)*belowcoefficent*(x-rightEyer);
								res[index+1]=(float) ((y-rightEyeY-belowbound2)*(belowbound-Math.abs(d))*1.0/(belowbound-belowbound2)+d+rightEyeY);
							}
						
						}
					}
				}
			}
		}
		
		return res;
	}
		
	/**
	 * Uses the same two-band scheme as Angry but mirrored: above each eye the curve is measured
	 * from the edge nearer the mid-point and falls linearly, so the pull toward the eye line is
	 * strongest on the outer side. At param 1 bound2 is 0 and nothing moves.
	 */
	public static float[] Upset(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		
		float field=(float) (face.eyesDistance()*0.8);
		
		float bound=field;
		float bound2=(float) (bound*0.9*(1-param));
		float b=(float) (bound2*0.3);
		float belowbound=(float)(bound*0.6);
		float belowbound2=(float)(bound2*0.6);
		float belowb=(float) (b*0.6);
		// Divided by field, not field squared, because the upper curve is linear in distance: it
		// falls from bound2 at the inner edge to b = 0.3·bound2 at the outer edge.
		float coefficent=(bound2-b)/(field);
		float belowcoefficent=(belowbound2-belowb)/(field*field);
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		float rightEyeX=p.x+face.eyesDistance()/2.0f;
		float rightEyeY=p.y;
		float leftEyel=leftEyeX-field/2.0f;
		float leftEyer=leftEyeX+field/2.0f;
		float rightEyel=rightEyeX-field/2.0f;
		float rightEyer=rightEyeX+field/2.0f;
		float d;
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				
				if(y<p.y+belowbound&&y>p.y-bound)
				{
					if(y<leftEyeY)
					{
						if(x>leftEyel&& x<leftEyer)
						{
							if(y>leftEyeY-bound2)
							res[index+1]=(float) ((y-leftEyeY)*(bound2-(leftEyer-x)*coefficent)*1.0/bound2+leftEyeY);
							else
							{
								d=-(bound2-(leftEyer-x)*coefficent);
								float tmp1=(float) ((y-leftEyeY+bound2)*((bound-Math.abs(d))*1.0/(bound-bound2)));
								res[index+1]=tmp1+d+leftEyeY;
							}
						}
						else if(x>rightEyel&& x<rightEyer)
						{
							if(y>rightEyeY-bound2)
							res[index+1]=(float) ((y-rightEyeY)*(bound2-(x-rightEyel)*coefficent)*1.0/bound2+rightEyeY);
							else
							{
								d=-(bound2-(x-rightEyel)*coefficent);
								float tmp1=(float) ((y-rightEyeY+bound2)*((bound-Math.abs(d))*1.0/(bound-bound2)));
								res[index+1]=tmp1+d+rightEyeY;
							}
						}
					}
					else
					{
						if(x>leftEyel&& x<leftEyer)
						{
							if(y<leftEyeY+belowbound2)
							res[index+1]=(float) ((y-leftEyeY)*(belowbound2-(x-leftEyer)*belowcoefficent*(x-leftEyer))*1.0/belowbound2+leftEyeY);
							else
							{
								d=belowbound2-(x-leftEyer)*belowcoefficent*(x-leftEyer);
								res[index+1]=(float) ((y-leftEyeY-belowbound2)*(belowbound-Math.abs(d))*1.0/(belowbound-belowbound2)+d+leftEyeY);
							}
						}
						else if(x>rightEyel&& x<rightEyer)
						{
							if(y<rightEyeY+belowbound2)
							res[index+1]=(float) ((y-rightEyeY)*(belowbound2-(x-rightEyel)*belowcoefficent*(x-rightEyel))*1.0/belowbound2+rightEyeY);
							else
							{
								d=belowbound2-(x-rightEyel)*belowcoefficent*(x-rightEyel);
								res[index+1]=(float) ((y-rightEyeY-belowbound2)*(belowbound-Math.abs(d))*1.0/(belowbound-belowbound2)+d+rightEyeY);
							}
						
						}
					}
				}
			}
		}
		
		return res;
	}

	/**
	 * Applies the BigEyes stretch to the left eye alone. At effect 3's full strength of 0.1,
	 * vertical offsets near that eye shrink to a tenth, closing it while the other eye stays as it
	 * is.
	 */
	public static float[] LeftEye(float[] Origin,int width,int height,FaceDetector.Face face,float param)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();	
		face.getMidPoint(p);
		float field=(float) (face.eyesDistance()*0.8);
		float r=(float) (field*0.2);
		float coefficent=r/(field*field);
		float bound=(float) (field*0.6);
		
		
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
		
		float leftEyel=leftEyeX-field/2.0f;
		float leftEyer=leftEyeX+field/2.0f;
		
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(y<p.y+bound&&y>p.y-bound)
				{
					if(x>leftEyel&& x<leftEyer)
					{
						float yy=r-(x-leftEyeX)*coefficent*(x-leftEyeX);
						
						if(y>leftEyeY-yy&&y<leftEyeY+yy)
							res[index+1]=(y-leftEyeY)*param+leftEyeY;	
						else
						{
							float param2=(bound-yy*param)/(bound-yy);
							res[index+1]=((y-leftEyeY)*yy/Math.abs(y-leftEyeY)*param+(y-leftEyeY-(y-leftEyeY)*yy/Math.abs(y-leftEyeY))*param2+leftEyeY);
						}				
					}
				}
			}
		}
		return res;	
	}
	
	/**
	 * Stretches only the band above the left eye upward, about a line offset (a tenth of field)
	 * above the eye centre; vertices below that line are untouched. For eye distance 100 at
	 * strength 2: field is 90, r 18, bound 54 and offset 9. At the eye centre param2 = (54 −
	 * 36)/36 = 0.5, so a vertex 30 above the line moves to 36 + 12·0.5 = 42, and one 54 above
	 * stays at 54.
	 */
	public static float[] EyeBrow(float[] Origin,int width,int height,FaceDetector.Face face,float param)
	{
		float[] res= Origin.clone();	
		PointF p=new PointF();
		face.getMidPoint(p);
		
		float field=(float) (face.eyesDistance()*0.9);
		float r=(float) (field*0.2);
		float coefficent=r/(field*field);
		float bound=(float) (field*0.6);
		
		float leftEyeX=p.x-face.eyesDistance()/2.0f;
		float leftEyeY=p.y;
	
		float leftEyel=leftEyeX-field/2.0f;
		float leftEyer=leftEyeX+field/2.0f;
	
		float offset=(float) ((leftEyer-leftEyel)*0.1);
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(y<leftEyeY-offset&&y>leftEyeY-offset-bound)
				{
					if(x>leftEyel&& x<leftEyer)
					{
						float yy=r-(x-leftEyeX)*coefficent*(x-leftEyeX);
						
						// Only the upper half of the usual inner band applies here, because the
						// outer test already keeps y above the line.
						if(y>leftEyeY-offset-yy&&y<leftEyeY-offset)
							res[index+1]=(y-(leftEyeY-offset))*param+leftEyeY-offset;	
						else
						{
							float param2=(bound-yy*param)/(bound-yy);
							res[index+1]=((y-(leftEyeY-offset))*yy/Math.abs(y-(leftEyeY-offset))*param+((y-(leftEyeY-offset))-(y-(leftEyeY-offset))*yy/Math.abs(y-(leftEyeY-offset)))*param2+(leftEyeY-offset));
						}				
					}
				}
			}
		}
		return res;	
	}
    

	/**
	 * Stretches the forehead upward in a window two eye distances wide, with its baseline half an
	 * eye distance above the mid-point; the window reaches bound = 1.6 eye distances above that
	 * line. Only vertices above the baseline move, so the lower half of the yy test never matches,
	 * and param2 keeps the top edge fixed.
	 */
	public static float[] BigForeHead(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
	{
    	float[] res=Origin.clone();
    	PointF p=new PointF();	
		face.getMidPoint(p);
		float CenterY=(float) (p.y-face.eyesDistance()*0.5);
		
    	float CenterX=p.x;
    	float Left=p.x-face.eyesDistance();
    	float Right=p.x+face.eyesDistance();
    	float r=(float) ((Right-Left)*0.35);
    	float coefficent=r/((Right-Left)*(Right-Left));
		float bound=(float) ((Right-Left)*0.8);
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(x>Left&&x<Right&&y<CenterY&&y>CenterY-bound)
				{
					float yy=r-(x-CenterX)*coefficent*(x-CenterX);
					if(y>CenterY-yy&&y<CenterY+yy)
					{
						res[index+1]=(y-CenterY)*param+CenterY;
					}
					else
					{
						float param2=(bound-yy*param)/(bound-yy);
						res[index+1]=(y-CenterY)*yy/Math.abs(y-CenterY)*param+(y-CenterY-(y-CenterY)*yy/Math.abs(y-CenterY))*param2+CenterY;
					}	
				}
			}
		}
		return res;
    }
	
	/**
	 * Stretches downward below a baseline one eye distance under the mid-point, in a window 1.4
	 * eye distances wide and as deep; the baseline and the bottom edge stay fixed. The else branch
	 * divides by |y − CenterY|, which is at least yy there.
	 */
	public static float[] LongChin(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
    {
    	float[] res=Origin.clone();
    	PointF p=new PointF();	
		face.getMidPoint(p);
    	float CenterY=p.y+face.eyesDistance();
    	float CenterX=p.x;
    	float Left=(float) (p.x-face.eyesDistance()*0.7);
    	float Right=(float) (p.x+face.eyesDistance()*0.7);
    	float r=(float) ((Right-Left)*0.4);
    	float coefficent=r/((Right-Left)*(Right-Left));
		float bound=(Right-Left)*1.0f;
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(x>Left&&x<Right&&y<CenterY+bound&&y>CenterY)
				{
					float yy=r-(x-CenterX)*coefficent*(x-CenterX);
					if(y<CenterY+yy)
					{
						res[index+1]=(y-CenterY)*param+CenterY;
					}
					else
					{
						float param2=(bound-yy*param)/(bound-yy);
						res[index+1]=(y-CenterY)*yy/Math.abs(y-CenterY)*param+(y-CenterY-(y-CenterY)*yy/Math.abs(y-CenterY))*param2+CenterY;
					}	
				}
			}
		}
		return res;
    }
    
	/**
	 * Scales vertical offsets about a line one eye distance below the mid-point, both above and
	 * below it, within ±2.4 eye distances and a window two eye distances wide. param above 1
	 * lengthens the face and param below 1 shortens it, which is how effects 11 and 17 reuse this
	 * method.
	 */
	public static float[] LongFace(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
    {
    	float[] res=Origin.clone();
    	PointF p=new PointF();	
		face.getMidPoint(p);
    	float CenterY=p.y+face.eyesDistance();
    	float CenterX=p.x;
    	float Left=p.x-face.eyesDistance();
    	float Right=p.x+face.eyesDistance();
    	float r=(float) ((Right-Left)*0.8);
    	float coefficent=r/((Right-Left)*(Right-Left));
		// Here r is 1.6 and bound is 2.4 eye distances, and param2 keeps both ends of the window
		// fixed. For example, at the centre column with param 1.4, param2 = (2.4 − 2.24)/0.8 =
		// 0.2.
		float bound=(float) ((Right-Left)*1.2);
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(x>Left&&x<Right&&y<CenterY+bound&&y>CenterY-bound)
				{
					float yy=r-(x-CenterX)*coefficent*(x-CenterX);
					if(y>CenterY-yy&&y<CenterY+yy)
					{
						res[index+1]=(y-CenterY)*param+CenterY;
					}
					else
					{
						float param2=(bound-yy*param)/(bound-yy);
						res[index+1]=(y-CenterY)*yy/Math.abs(y-CenterY)*param+(y-CenterY-(y-CenterY)*yy/Math.abs(y-CenterY))*param2+CenterY;
					}	
				}
			}
		}
		return res;
    }
    
    /**
     * Horizontal counterpart of LongFace: scales x offsets from the mid-point's vertical line
     * inside a box from 1.7 eye distances above to 1.8 below the mid-point. The inner half-width
     * yy shrinks with vertical distance from the mid-point, and bound, 1.995 eye distances, is the
     * half-width kept fixed.
     */
    public static float[] FatFace(float[] Origin,int width,int height,FaceDetector.Face face,float param,float range)
    {
    	float[] res=Origin.clone();
    	PointF p=new PointF();	
		face.getMidPoint(p);
    	float CenterY=p.y;
    	float CenterX=p.x;
    	float top=(float) (p.y-face.eyesDistance()*1.7);
    	float bottom=(float) (p.y+face.eyesDistance()*1.8);
    	float r=(float) ((bottom-top)*0.35);
    	
    	float coefficent=r/((bottom-top)*(bottom-top));
		float bound=(float) ((bottom-top)*0.57);
		
		for(int i=0;i<=height;i++)
		{
			for(int j=0;j<=width;j++)
			{
				int index=((width+1)*i+j)*2;
				float x=res[index+0];
				float y=res[index+1];
				if(x>CenterX-bound&&x<CenterX+bound&&y<bottom&&y>top)
				{
					// yy equals r (1.225 eye distances) on the mid-point's row and falls to about
					// 0.73·r at the bottom edge, 1.8 eye distances down.
					float yy=r-(y-CenterY)*coefficent*(y-CenterY);
					if(x<CenterX+yy&&x>CenterX-yy)
					{
						res[index+0]=(x-CenterX)*param+CenterX;
					}
					else
					{
						float param2=(bound-yy*param)/(bound-yy);
						res[index+0]=(x-CenterX)*yy/Math.abs(x-CenterX)*param+(x-CenterX-(x-CenterX)*yy/Math.abs(x-CenterX))*param2+CenterX;
					}	
				}
			}
		}
    	return res;
    }
        
    public static int GetEffectIndex(int n)
	{
		return n;
	}
    
    /**
     * Maps a text key to its effect number by exact, case-sensitive comparison; unknown keys give
     * 0, which Distorting treats as no change. name must not be null, since equals is called on
     * it.
     */
    public static int GetIndex(String name)
    {
    	if(name.equals(Bigeye))
    		return bigeye;
    	else if(name.equals(Thineye))
    		return thineye;
    	else if(name.equals(Bigforehead))
    		return bigforehead;
    	else if(name.equals(Lefteye))
    		return lefteye;
    	else if(name.equals(Eyebrow))
    		return eyebrow;
    	else if(name.equals(Fatface))
    		return fatface;
    	else if(name.equals(Thinface))
    		return thinface;
    	else if(name.equals(Shortface))
    		return shortface;
    	else if(name.equals(Longface))
    		return longface;
    	else if(name.equals(Bigchin))
    		return bigchin;
    	else if(name.equals(Longchin))
    		return longchin;
    	else if(name.equals(Angry))
    		return angry;
    	else if(name.equals(RoundEye))
    		return roundeye;
    	else if(name.equals(Upset))
    		return upset;
    	else if(name.equals(RoundThinEye))
    		return roundthineye;
    	
    	return 0;	
    }
	

/**
 * Appends one row per effectname entry to mData and returns a new adapter over that list. Each
 * further call appends another copy of every row, and all adapters made by this instance share the
 * list.
 */
public EffectAdapter getMenuAdapter(Context con,MeasureDimension md)
{		
        //Data
        for(int i=0;i<Distort.effectname.length;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// fall back to the first image when an effect has no image of its own
			map.put("itemImage", Distort.effectimage[i<Distort.effectimage.length?i:0]);
			map.put("itemText",Distort.effectname[i]);
			mData.add(map);
		}
		
        //Adapter
      EffectAdapter mAdapter=new EffectAdapter( con,md);
       
       return mAdapter;
}		
	// Adapter
	public class EffectAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private MeasureDimension mMeasureMethod;
		/**
		 * Keeps md so icon size can be measured again at every getView call.
		 */
		public EffectAdapter(Context context,MeasureDimension md) {
			Log.i("TAG", "MyAdapterConstruct");
			
			mContext=context;
			mInflater = LayoutInflater.from(context);
			mMeasureMethod=md;
		}

		public int getCount() {
			Log.i("TAG", "MyAdapterGetCount");
			return mData.size();
		}

		public Object getItem(int position) {
			Log.i("TAG", "MyAdapterGetItem");
			return null;
		}

		public long getItemId(int position) {
			Log.i("TAG", "MyAdapterGetItemId");
			return 0;
		}

		/**
		 * Reuses convertView when given, reading its holder from the tag; otherwise it inflates
		 * effect_item and stores a new holder. The icon is decoded and scaled to the measured
		 * width and height on every call, and is set only when both are nonzero. The label comes
		 * from mData at position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("TAG", "MyAdapterGetView");

			EffectViewHolder holder;

			if (convertView == null) {
				holder = new EffectViewHolder();

				convertView = mInflater.inflate(R.layout.effect_item, null);
				holder.img = convertView.findViewById(R.id.item_image);
				holder.txt = convertView.findViewById(R.id.item_text);

				convertView.setTag(holder);
			} else {
				holder = (EffectViewHolder) convertView.getTag();
			}

			
			int w=mMeasureMethod.MeasureWidth();
			int h=mMeasureMethod.MeasureHeight();
			
			if (w!=0&&h!=0) {		
			   holder.img.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), ((Integer)mData.get(position).get("itemImage")).intValue()), w, h, true));
			}
			
			holder.txt.setText((String) mData.get(position).get("itemText"));

			return convertView;
		}
	}
	


}
