/*
 * Builds a horizontal menu of equally wide items, each an icon over a one-line label with an
 * optional badge, and switches which item is highlighted. addItem creates a DhirItem, stores it in
 * navItems and appends its container view, so list order and on-screen order stay the same.
 * selectItemAt and selectItem walk the whole list and call setActive on every item. setActive
 * recolours at once and animates the icon's scale before swapping its image. Items start inactive,
 * so nothing is highlighted until one of the select methods runs.
 */
package app.galvozo.org.nav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.Utils;

import java.util.ArrayList;

public class DhirHMenu extends LinearLayout {

    /**
     * Kept in the same order as the child views added by addItem, so an index here matches the
     * item's position on screen and the index used by getItemAt and selectItemAt.
     */
    ArrayList<DhirItem> navItems = new ArrayList<>();

    public DhirHMenu(Context context) {
        super(context);
    }

    public DhirHMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DhirHMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DhirHMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Icons are drawable resource ids and colours are resolved colour ints. The new item starts
     * inactive, so call a select method afterwards to highlight one. The item is returned so the
     * caller can attach a click listener or badge.
     */
    public DhirItem addItem(String label,int inactiveicon,int activeicon,int inactivecolor,int activecolor) {
        DhirItem item=new DhirItem(label,inactiveicon,activeicon,inactivecolor,activecolor);
        navItems.add(item);

        addView(item.item_container);

        return item;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one, as ArrayList.get
     * does.
     */
    public DhirItem getItemAt(int index) {
        return navItems.get(index);
    }

    @Override
    protected void onAttachedToWindow() {
        // Orientation and gravity are forced on every attach, so values set from XML or before
        // attaching are overwritten.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        super.onAttachedToWindow();
    }

    /**
     *
     * @param position index of the item to select
     * @return Current Selected ITEM AT THE POSITION
     */
    public DhirItem selectItemAt(int position) {
        // Every item is told its state, so the previous selection is cleared in the same pass.
        // With three items and position 1, items 0 and 2 get false and item 1 gets true. With
        // position 3, all three are deactivated and then get throws.
        for (int i = 0; i < navItems.size(); i++) {
            navItems.get(i).setActive(i == position);
        }
        return navItems.get(position);
    }

    /**
     *
     * @return Selected Item
     */
    public DhirItem selectItem(DhirItem item) {
        // Compares by reference, so an item that is not in navItems leaves every item inactive and
        // is still returned.
        for (int i = 0; i < navItems.size(); i++) {
            navItems.get(i).setActive(navItems.get(i)==item);
        }
        return item;
    }

    /**
     * Non-static because its views are built with the enclosing menu's context. It holds the views
     * and colours for one entry and owns the active flag that setActive compares against.
     */
    public class DhirItem{

        public RelativeLayout item_container=new RelativeLayout(getContext());
        public LinearLayout item_layout = new LinearLayout(getContext());
        public ImageView item_icon =new ImageView(getContext());
        public TextView item_tv= new TextView(getContext());
        public TextView item_badge=new TextView(getContext());

        int inactiveicon,activeicon;

        //Colors
        int color_active,color_inactive;

        boolean active=false;

        public int getInactiveicon() {
            return inactiveicon;
        }

        public void setInactiveicon(int inactiveicon) {
            this.inactiveicon = inactiveicon;
        }

        public int getActiveicon() {
            return activeicon;
        }

        public void setActiveicon(int activeicon) {
            this.activeicon = activeicon;
        }

        public DhirItem(String label, int inactiveicon, int activeicon, int color_inactive, int color_active) {
            this.color_active=color_active;
            this.color_inactive=color_inactive;
            this.activeicon=activeicon;
            this.inactiveicon=inactiveicon;
            // Zero width with weight 1 gives every container an equal share of the bar, so four
            // items each take a quarter of the width.
            item_container.setLayoutParams(new LayoutParams(0,LayoutParams.MATCH_PARENT,1f));
            item_container.setGravity(Gravity.CENTER);
            item_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f));
            item_layout.setOrientation(LinearLayout.VERTICAL);
            item_layout.setGravity(Gravity.CENTER);
            item_layout.setPadding(8,8,8,8);
            item_icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1f));
            item_icon.setImageResource(inactiveicon);
            item_icon.setAdjustViewBounds(true);
            item_icon.setPadding(4,4,4,4);
            // The icon starts with the inactive tint and a scale of 0.8, the same values setActive
            // uses for the inactive state, so the first activation animates from them.
            item_icon.setColorFilter(color_inactive);
            item_icon.setScaleX(0.8f);
            item_icon.setScaleY(0.8f);
            item_icon.setPadding(10,10,10,10);
            item_layout.addView(item_icon);
            item_tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            item_tv.setText(label);
            item_tv.setMaxLines(1);
            item_tv.setGravity(Gravity.CENTER);
            item_tv.setTextColor(color_inactive);
            // The badge floats over item_layout inside the RelativeLayout, centred horizontally at
            // the top. It is then shifted 20 pixels right by translation so it sits right of
            // centre.
            item_badge.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
            item_badge.setText("10");
            item_badge.setMaxLines(1);
            item_badge.setPadding(8,8,8,8);
            item_badge.setGravity(Gravity.CENTER);
            item_badge.setTextColor(Color.WHITE);
            item_badge.setBackground(new DhirVMenu.Drawables().getSelectableDrawableFor(Color.RED,100));
            item_badge.setTextSize(10);
            item_badge.setMinWidth((int)Utils.getDp(getContext(),20));
            ((RelativeLayout.LayoutParams)item_badge.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams)item_badge.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            item_badge.setTranslationX(20);

            item_layout.addView(item_tv);
            item_container.addView(item_layout);
            item_container.addView(item_badge);

            // Hidden until setBadge receives non-null text, so the placeholder text set above
            // never shows by itself.
            item_badge.setVisibility(GONE);

            // Resolves the theme's borderless ripple as the background of the click target. If
            // resolving or loading throws, the exception is swallowed and the layout keeps no
            // background.
            try{
                TypedValue outValue = new TypedValue();
                getContext().getTheme()
                        .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                item_layout.setBackground(AppCompatResources.getDrawable(getContext(),outValue.resourceId));
            }catch (Exception e){}

        }

        public View getView(){
            return item_container;
        }

        public void setLabel(String label) {
            item_tv.setText(label);
        }

        /**
         * Any non-null text is shown as given. Null hides the badge but does not clear its text.
         */
        public void setBadge(String badge) {
            if(badge!=null){
                item_badge.setVisibility(VISIBLE);
                item_badge.setText(badge);
            }else{
                item_badge.setVisibility(GONE);
            }
        }

        /**
         * The listener goes on item_layout, the view that carries the ripple, not on the
         * container. Returning this allows chaining after addItem.
         */
        public DhirItem setOnClickListener(OnClickListener onClickListener) {
            item_layout.setOnClickListener(onClickListener);
            return this;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {

            // Colours and animation only run when the state actually changes, so selecting the
            // same item again does nothing visible. Colours switch at once, but the icon image is
            // swapped only when the 100 ms scale animation ends. The old image is therefore
            // briefly shown in the new tint.
            if(active!=isActive()){
                if(!active){
                    item_tv.setTextColor(color_inactive);
                    item_icon.setColorFilter(color_inactive);
                    item_icon.animate().scaleY(0.8f).scaleX(0.8f).setDuration(100)
                            .rotation(-0f)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    item_icon.setImageResource(inactiveicon);
                                }
                            });
                }else{
                    item_tv.setTextColor(color_active);
                    item_icon.setColorFilter(color_active);
                    item_icon.animate().scaleY(1f).scaleX(1f).setDuration(100)
                            .rotation(-0f)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    item_icon.setImageResource(activeicon);
                                }
                            });
                }
            }
            this.active = active;
        }
    }
}
