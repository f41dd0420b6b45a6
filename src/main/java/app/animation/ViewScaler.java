/*
 * Scales a view in response to a Float ValueAnimator that it creates and owns. Each animator frame
 * (UpdateListener, kind 0) and the animation end (ScaleEndListener) call applyScale with the
 * current value. A ViewGroup's children are each scaled about the group's centre through animation
 * matrices; any other view uses its own scale properties.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ViewScaler
{
    /**
     * Static and loaded only while still null, so the first instance's context loads them and
     * every later instance shares the same objects.
     */
    public static Interpolator interpolatorIn;
    public static Interpolator interpolatorOut;
    public final Context context;
    public final ValueAnimator animator;
    public boolean isGroup=false;
    public boolean animating=false;
    public View view;
    public float scale;
    
    public ViewScaler(View v,Context ctx){
    	view=v;
    	context=ctx;
    	// Decided once here, but applyScale also re-checks the view's type because view is public
    	// and can be replaced later.
    	if(v instanceof ViewGroup)isGroup=true;
    	else isGroup=false;
        // The animator gets a single value of 1.0; the update and end listeners registered below
        // are how its values reach applyScale.
        animator=ValueAnimator.ofFloat(1.0F);
        // interpolator resources, loaded once and shared
        if(interpolatorIn==null){interpolatorIn=AnimationUtils.loadInterpolator(context,2130772057);}
        if(interpolatorOut==null){interpolatorOut=AnimationUtils.loadInterpolator(context,2130772058);}
        animator.addUpdateListener(new UpdateListener(0, this));
        animator.addListener(new ScaleEndListener(this));
    	}
    
    
    /**
     * For a group, the matrix moves the group centre to the origin, scales, then moves it back,
     * all in child coordinates. For example, with a group width of 200 and a child left of 40,
     * centerX is 60, so the child scales about its own x = 60, which is the group's centre. The
     * group itself keeps scale 1.
     */
    public final void applyScale(float scale) {
    	if((isGroup)&&(view instanceof ViewGroup)){
    		final ViewGroup group = (ViewGroup) view;
            for ( int i = 0; i < group.getChildCount(); i++) {
      
            	View childView = group.getChildAt(i);
            	Matrix matrix = new Matrix();
            	final float centerX = ((float)view.getWidth()) / 2.0F - childView.getLeft();
            	final float centerY = ((float)view.getHeight()) / 2.0F - childView.getTop();
                matrix.setTranslate(-centerX, -centerY);
                matrix.postScale(scale, scale);
                matrix.postTranslate(centerX, centerY);
                childView.setAnimationMatrix(matrix);

            }
    		} else {
    			// A plain view is scaled about its pivot point rather than through a matrix.
    			view.setScaleX(scale);
    			view.setScaleY(scale);
    			}
    	}
}
