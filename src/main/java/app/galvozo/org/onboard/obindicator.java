/*
 * Draws a pager footer with a previous button, a row of page dots and a next button, and keeps
 * them in step with a ViewPager. setViewPager must run before the pager's adapter is set, because
 * the dots are only built inside the adapter-change listener it registers, one dot per page. While
 * the user swipes, onPageScrolled shrinks the current dot and grows its neighbour in proportion to
 * the offset. Near a page boundary it calls onPageSelected, which snaps every dot to its final
 * size and colour and shows or hides the arrow buttons at the ends. The arrows are drawn by small
 * Drawables, not image resources.
 */
package app.galvozo.org.onboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class obindicator extends LinearLayout {

    private final Context context;

    private int dotInactiveColor;
    private final int prevpage=0;
    private int prevoffset=0;
    /**
     * dotanimation turns off when the scrolled position is more than one page from the current
     * item, as during a jump over several pages. It turns back on once the offset falls below 50
     * pixels. dotClickEnabled is read at click time, so changing it also affects dots already
     * created.
     */
    private boolean dotanimation=true,dotClickEnabled=true;
    private ViewPager viewPager;
    private int buttonColor,iconColor;
    private int dotActiveColor;
    LinearLayout prev_holder,next_holder;

    public obindicator(Context context) {
        super(context);

        this.context=context;

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        dotInactiveColor= Color.parseColor("#808080");
        dotActiveColor= Color.parseColor("#FF9100");
        buttonColor=Color.parseColor("#FF9100");
        iconColor=dotInactiveColor;

        // Each button holder takes weight 0.2 and the dot row takes 0.6, so the bar splits its
        // width 20/60/20. Both holders share this one params object.
        LayoutParams param_btnhldr=new LayoutParams(0,LayoutParams.WRAP_CONTENT,0.2f);

        prev_holder=new LinearLayout(context);
        prev_holder.setLayoutParams(param_btnhldr);
        prev_holder.setGravity(Gravity.CENTER);
        prev_holder.setOrientation(VERTICAL);

        next_holder=new LinearLayout(context);
        next_holder.setLayoutParams(param_btnhldr);
        next_holder.setGravity(Gravity.CENTER);
        next_holder.setOrientation(VERTICAL);

        //Previous Button
        int button_radius= (int) getDp(40);
        int button_margin= (int) getDp(10);

        // Both buttons share one params object: 40 dp square with a 10 dp margin on each side. At
        // densityDpi 320 that is 80 pixels with 20-pixel margins.
        LayoutParams button_param=new LayoutParams(button_radius,button_radius);
        button_param.setMargins(button_margin,button_margin,button_margin,button_margin);

        prevButton = new FloatingActionButton(context);

        prevButton.setBackgroundColor(buttonColor);
        prevButton.setCustomSize(button_radius);
        prevButton.setLayoutParams(button_param);
        prevButton.setImageDrawable(previcon=new backDrawable());
        prevButton.setUseCompatPadding(true);

        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one page back from the pager's current item. viewPager is only assigned in
                // setViewPager, so these click handlers depend on that call having been made.
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            }
        });

        prev_holder.addView(prevButton);

        nextButton = new FloatingActionButton(context);
        nextButton.setBackgroundColor(buttonColor);
        nextButton.setLayoutParams(button_param);
        nextButton.setCustomSize(button_radius);
        nexticon =new forwardDrawable();
        nextButton.setImageDrawable(nexticon);
        nextButton.setUseCompatPadding(true);

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });

        next_holder.addView(nextButton);
    }

    private final FloatingActionButton prevButton;
    private final FloatingActionButton nextButton;
    private ArrayList<dotView> dots;
    backDrawable previcon;
    forwardDrawable nexticon;

    public void setDotClickEnabled(boolean dotClickEnabled) {
        this.dotClickEnabled = dotClickEnabled;
    }

    /**
     * Applies the colour as a background tint list on both buttons, replacing the colour they were
     * created with.
     */
    public void setButtonColor(int buttonColor) {
        this.buttonColor=buttonColor;
        prevButton.setBackgroundTintList(ColorStateList.valueOf(this.buttonColor));
        nextButton.setBackgroundTintList(ColorStateList.valueOf(this.buttonColor));
    }

    /**
     * Recolours both arrow Drawables, which redraw through invalidateSelf.
     */
    public void setIconColor(int iconColor) {
        this.iconColor=iconColor;
        previcon.setarrowColor(this.iconColor);
        nexticon.setarrowColor(this.iconColor);
    }

    /**
     * Read only by onPageSelected, so existing dots keep their current colour until the next page
     * selection.
     */
    public void setDotInactiveColor(int dotInactiveColor) {
        this.dotInactiveColor=dotInactiveColor;
    }

    public void setDotActiveColor(int dotActiveColor) {
        this.dotActiveColor = dotActiveColor;
    }

    /**
     * Replaces all children with the previous holder, the dot row and the next holder, in that
     * order, and returns the dot row.
     */
    public View setViewPager(ViewPager viewPager){
        this.viewPager=viewPager;
        dots= new ArrayList<dotView>();
        final LinearLayout dotholder = new LinearLayout(context);
        LayoutParams params_dothldr = new LayoutParams(0, LayoutParams.WRAP_CONTENT,0.6f);
        dotholder.setLayoutParams(params_dothldr);
        dotholder.setOrientation(LinearLayout.HORIZONTAL);

        dotholder.setGravity(Gravity.CENTER);
        // Rebuilds the dots from scratch whenever the pager's adapter changes, one dot per page of
        // newAdapter.
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                dotholder.removeAllViews();
                dots=new ArrayList<>();
                for (int pagenumber=0;pagenumber<newAdapter.getCount();pagenumber++){
                    dotView tempdot=new dotView(context);

                    // Fixed at 50 by 50 pixels, not dp. dotView sizes its circle from the smaller
                    // half of this box.
                    tempdot.setLayoutParams(new ViewGroup.LayoutParams(50,50));

                    // Only the dot for the current page is coloured active and drawn full size
                    // here. The others keep dotView's default grey colour and factor 1, the small
                    // size.
                    if (viewPager.getCurrentItem()==pagenumber) {
                        tempdot.setCircleColor(dotActiveColor);
                        tempdot.setFactor(0.0f);
                    }
                    dots.add(tempdot);
                }

                for( int d=0;d<dots.size();d++){
                    final dotView dot=dots.get(d);
                    final int position=d;
                    // refineView detaches the dot from any previous parent before it is added,
                    // since a View can have only one parent.
                    dotholder.addView(refineView(dot));

                    dot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is captured per dot, so a click jumps straight to that
                            // dot's page.
                            if(dotClickEnabled)
                                viewPager.setCurrentItem(position);
                        }
                    });

                }
                invalidate();
                requestLayout();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("logevent","get current item:"+viewPager.getCurrentItem());
                // ViewPager reports position as the left page of the visible pair. Swiping forward
                // from page 2 gives position 2, and swiping back from page 2 gives position 1, so
                // def is 0 or -1. A larger difference means a jump over several pages, and the
                // dots are left alone.
                int def=position-viewPager.getCurrentItem();
                if(def<=1 && def>=-1 && dotanimation) {
                    int direction = (position - viewPager.getCurrentItem());
                    dotView prevpagedot = (dotView) dotholder.getChildAt(viewPager.getCurrentItem());

                    // Forward swipe from page 2 with offset 0.3: direction is 0, dot 2 gets factor
                    // 0.3 and dot 3 gets 0.7. Backward swipe from page 2, reported as position 1
                    // with offset 0.7: direction is -1, so dot 2 gets |−1 + 0.7| = 0.3 and dot 1
                    // gets 0.7.
                    prevpagedot.setFactor(Math.abs(direction + positionOffset));

                    // The neighbour is position itself when swiping back and position + 1 when
                    // swiping forward. The bound check skips the neighbour past the last page.
                    int nextpage = position < viewPager.getCurrentItem() ? position : (position + 1);

                    if (nextpage < dotholder.getChildCount()) {
                        dotView nextdot = (dotView) dotholder.getChildAt(nextpage);
                        nextdot.setFactor(1.0f - Math.abs(direction + positionOffset));
                    }
                }
                else{
                    dotanimation=false;
                }

                prevoffset=positionOffsetPixels;
                // Below 50 pixels of offset the scroll counts as settled. Animation is re-enabled
                // and onPageSelected is called to snap all dots, and this also happens on every
                // small drag near a boundary.
                if(positionOffsetPixels<50){
                    dotanimation=true;
                }
                // changing the position to update values
                if(positionOffsetPixels<50){
                    this.onPageSelected(position);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Casts each child of the dot row by page index, so it relies on the dot count
                // matching the adapter's count, which holds after onAdapterChanged has built them.
                for(int p=0;p<viewPager.getAdapter().getCount();p++){
                    if(p!=position){
                        ((dotView)dotholder.getChildAt(p)).setFactor(1.0f);
                        ((dotView)dotholder.getChildAt(p)).setCircleColor(dotInactiveColor);
                    }else{
                        ((dotView)dotholder.getChildAt(p)).setFactor(0);
                        ((dotView)dotholder.getChildAt(p)).setCircleColor(dotActiveColor);
                    }
                }

                // The previous button is hidden on the first page and the next button on the last,
                // using FloatingActionButton's show and hide.
                if(position==0){
                    prevButton.hide();
                }else{
                    prevButton.show();
                }

                if(position<viewPager.getAdapter().getCount()-1){
                    nextButton.show();
                }else{
                    nextButton.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clearing first lets setViewPager be called again without adding the holders twice.
        this.removeAllViews();
        this.addView(prev_holder);

        this.addView(refineView(dotholder));

        this.addView(next_holder);

        return dotholder;
    }

    /**
     * Removes the view from its current parent, if it has one, and returns it so it can be passed
     * straight to addView.
     */
    private View refineView(View view){
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * View version of backDrawable. It draws the same chevron from the view's width and height
     * instead of drawable bounds, and its setarrowColor also requests layout.
     */
    static class prevIcon extends View {
        private final Paint brush = new Paint();
        private final Path path = new Path();
        private int arrowColor = Color.BLACK;
        public prevIcon(Context context){
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            brush.setAntiAlias(true);
            brush.setPathEffect(null);
            brush.setColor(arrowColor);
            brush.setStyle(Paint.Style.STROKE);
            brush.setDither(true);
            brush.setStrokeJoin(Paint.Join.ROUND);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeWidth(10);

            int startingW=(getWidth()/8)*3;
            int startingH=(getHeight()/2);

            for(int i=0;i<(getWidth()/8)*1.5;i++){
                path.moveTo(startingW+i,startingH+i);
                path.lineTo(startingW+i,startingH+i);
            }
            for(int i=0;i<(getWidth()/8)*1.5;i++){
                path.moveTo(startingW+i,startingH-i);
                path.lineTo(startingW+i,startingH-i);
            }
            path.close();
            canvas.drawPath(path,brush);
        }

        public int percent(int n,int p){
            return (n/100)*p;
        }

        public void setarrowColor(int newColor){
            this.arrowColor=newColor;
            invalidate();
            requestLayout();
        }
    }

    /**
     * Draws a left-pointing chevron for the previous button in arrowColor. setAlpha and
     * setColorFilter have no effect, so colour changes go only through setarrowColor.
     */
    static class backDrawable extends Drawable {
        private final Paint brush = new Paint();
        private final Path path = new Path();
        private int arrowColor = Color.BLACK;
        public backDrawable(){
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            brush.setAntiAlias(true);
            brush.setPathEffect(null);
            brush.setColor(arrowColor);
            brush.setStyle(Paint.Style.STROKE);
            brush.setDither(true);
            brush.setStrokeJoin(Paint.Join.ROUND);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeWidth(10);

            // The tip sits at three-eighths of the width and half the height. Each loop adds a
            // zero-length segment, which the round cap and 10-pixel stroke turn into a dot;
            // stepping one pixel diagonally, the dots form the two arms. For 80-pixel bounds, w/8
            // is 10, the tip is at x 30 and i runs from 0 to 14, so the arms reach x 44. Bounds
            // under 8 pixels wide give no points.
            int startingW=(getBounds().width()/8)*3;
            int startingH=(getBounds().height()/2);

            for(int i=0;i<(getBounds().width()/8)*1.5;i++){
                path.moveTo(startingW+i,startingH+i);
                path.lineTo(startingW+i,startingH+i);
            }
            for(int i=0;i<(getBounds().width()/8)*1.5;i++){
                path.moveTo(startingW+i,startingH-i);
                path.lineTo(startingW+i,startingH-i);
            }
            path.close();
            canvas.drawPath(path,brush);
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        /**
         * Divides by 100 before multiplying, in integer arithmetic: percent(300, 20) is 3 × 20 =
         * 60, and any n under 100 gives 0.
         */
        public int percent(int n,int p){
            return (n/100)*p;
        }

        public void setarrowColor(int newColor){
            this.arrowColor=newColor;
            invalidateSelf();
        }
    }

    /**
     * Mirror of backDrawable for the next button. The tip is at five-eighths of the width and both
     * arms step leftwards, giving a right-pointing chevron. For 80-pixel bounds the tip is at x 50
     * and the arms reach x 36.
     */
    static class forwardDrawable extends Drawable {
        private final Paint brush = new Paint();
        private final Path path = new Path();
        private int arrowColor = Color.BLACK;
        public forwardDrawable(){
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            brush.setAntiAlias(true);
            brush.setPathEffect(null);
            brush.setColor(arrowColor);
            brush.setStyle(Paint.Style.STROKE);
            brush.setDither(true);
            brush.setStrokeJoin(Paint.Join.ROUND);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeWidth(10);

            int startingW=(getBounds().width()/8)*5;
            int startingH=(getBounds().height()/2);

            for(int i=0;i<(getBounds().width()/8)*1.5;i++){
                path.moveTo(startingW-i,startingH+i);
                path.lineTo(startingW-i,startingH+i);
            }
            for(int i=0;i<(getBounds().width()/8)*1.5;i++){
                path.moveTo(startingW-i,startingH-i);
                path.lineTo(startingW-i,startingH-i);
            }
            path.close();
            canvas.drawPath(path,brush);
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        public int percent(int n,int p){
            return (n/100)*p;
        }

        public void setarrowColor(int newColor){
            this.arrowColor=newColor;
            invalidateSelf();
        }
    }

    /**
     * View version of forwardDrawable, sized from the view's width and height instead of drawable
     * bounds.
     */
    static class nextIcon extends View {
        private final Paint brush = new Paint();
        private final Path path = new Path();
        private int arrowColor = Color.BLACK;
        public nextIcon(Context context){
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            brush.setAntiAlias(true);
            brush.setPathEffect(null);
            brush.setColor(arrowColor);
            brush.setStyle(Paint.Style.STROKE);
            brush.setDither(true);
            brush.setStrokeJoin(Paint.Join.ROUND);
            brush.setStrokeCap(Paint.Cap.ROUND);
            brush.setStrokeWidth(10);

            int startingW=(getWidth()/8)*5;
            int startingH=(getHeight()/2);

            for(int i=0;i<(getWidth()/8)*1.5;i++){
                path.moveTo(startingW-i,startingH+i);
                path.lineTo(startingW-i,startingH+i);
            }
            for(int i=0;i<(getWidth()/8)*1.5;i++){
                path.moveTo(startingW-i,startingH-i);
                path.lineTo(startingW-i,startingH-i);
            }
            path.close();
            canvas.drawPath(path,brush);
        }

        public int percent(int n,int p){
            return (n/100)*p;
        }

        public void setarrowColor(int newColor){
            this.arrowColor=newColor;
            invalidate();
            requestLayout();
        }
    }
    /**
     * Scales by densityDpi / 160, the baseline density. At densityDpi 480, 40 dp becomes 3 × 40 =
     * 120 pixels.
     */
    public float getDp(float dp){
        return ((context.getResources().getDisplayMetrics().densityDpi / 160f)* dp);
    }

    /**
     * Inverse of getDp: at densityDpi 480, 120 pixels become 40.
     */
    public float getPx(float px){
        return (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }


    /**
     * Draws one page dot as a filled circle. Its radius moves from 60% to 40% of the smaller
     * half-side as factor goes from 0 to 1, and factor 0 marks the current page.
     */
    static class dotView extends View {
        float factor = 1.0f;
        private final Paint circlePaint = new Paint();
        private int circleColor =Color.parseColor("#808080");

        public dotView(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int viewWidthHalf = this.getMeasuredWidth()/2;
            int viewHeightHalf = this.getMeasuredHeight()/2;
            int rad = 0;

            float minsize=0.40f;
            float maxsize=0.60f;

            // Takes whichever half-side is smaller, so the circle fits inside a non-square box.
            if(viewWidthHalf>viewHeightHalf){
                // For the 50-pixel dots both halves are 25, so the radius is 15 − 5 × factor. That
                // gives 15 pixels when current, 10 when not, and 12 at factor 0.6 after the int
                // cast.
                rad=(int)(maxsize*viewHeightHalf-(((maxsize*viewHeightHalf)-(viewHeightHalf*minsize))*factor));
            }else{
                rad=(int)(maxsize*viewWidthHalf-(((maxsize*viewWidthHalf)-(viewWidthHalf*minsize))*factor));
            }

            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(circleColor);
            canvas.drawCircle(viewWidthHalf, viewHeightHalf, rad, circlePaint);
        }

        public int getCircleColor() {
            return circleColor;
        }

        public void setActive(boolean state){
            this.setFactor(1.f);
        }

        public void setCircleColor(int newColor){
            this.circleColor=newColor;
            // changing the view
            invalidate();
            requestLayout();
        }
        /**
         * The value is used as given, with no clamping. Each change triggers a redraw and a layout
         * request.
         */
        public void setFactor(float factor){
            this.factor=factor;
            invalidate();
            requestLayout();
        }
    }
}
