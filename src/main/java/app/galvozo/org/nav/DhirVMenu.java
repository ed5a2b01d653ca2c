/*
 * Builds the vertical menu of the slide-up sheet inside a given container: the parent rows, each an
 * icon beside a title, and under them the refreshable rows (the bookmarks), which
 * setRefreshableitemlist replaces as a whole. A tap on a parent row shows or hides its child rows
 * and runs its action. Rows are ParentMenu objects that keep their own title, icon, colour and
 * actions; a row's views are built with the menu's context when the menu first shows it, so a row
 * can be made before it is added, and changes made after init() show at once.
 */
package app.galvozo.org.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import app.Utils;

import java.util.ArrayList;
import java.util.List;

public class DhirVMenu {

    private final Context context;
    private final LinearLayout container;
    private final LinearLayout parentholder;
    private final LinearLayout refreshableholder;
    private final ArrayList<ParentMenu> parents = new ArrayList<>();
    private ArrayList<ParentMenu> refreshableitems = new ArrayList<>();
    private int accentColor = Color.DKGRAY;
    private boolean initialised = false;

    public DhirVMenu(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        parentholder = new LinearLayout(context);
        parentholder.setOrientation(LinearLayout.VERTICAL);
        refreshableholder = new LinearLayout(context);
        refreshableholder.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The colour of every row that has none of its own; read when a row's views are built.
     */
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * Shows the parent rows and then the refreshable rows in the container, replacing whatever it
     * held.
     */
    public void init() {
        container.removeAllViews();
        container.addView(parentholder);
        container.addView(refreshableholder);
        initialised = true;
        showRows(parentholder, parents);
        showRows(refreshableholder, refreshableitems);
    }

    private void showRows(LinearLayout holder, List<ParentMenu> rows) {
        holder.removeAllViews();
        for (ParentMenu row : rows) {
            holder.addView(row.getView(this));
        }
    }

    public ParentMenu addParent(String title, int icon) {
        return addParentAt(new ParentMenu(title, icon), parents.size());
    }

    public ParentMenu addParent(String title, int icon, ClickAction action) {
        return addParent(title, icon).setAction(action);
    }

    /**
     * Adds the row at the index, or at the end when the index is past it. A row that is already in
     * the menu stays where it is, so it is never shown twice.
     */
    public ParentMenu addParentAt(ParentMenu parent, int index) {
        if (!parents.contains(parent)) {
            index = Math.min(index, parents.size());
            parents.add(index, parent);
            if (initialised) {
                parentholder.addView(parent.getView(this), index);
            }
        }
        return parent;
    }

    /**
     * Removes the row if it is in the menu; otherwise does nothing.
     */
    public void removeParent(ParentMenu parent) {
        if (parents.remove(parent) && initialised) {
            parentholder.removeView(parent.getView(this));
        }
    }

    /**
     * Makes a row with a bitmap icon without adding it to the menu.
     */
    public ParentMenu getNewParent(String title, Bitmap icon) {
        ParentMenu parent = new ParentMenu(title, 0);
        parent.setIcon(icon);
        return parent;
    }

    public void setRefreshableitemlist(ArrayList<ParentMenu> refreshableitems) {
        this.refreshableitems = refreshableitems;
        if (initialised) {
            showRows(refreshableholder, refreshableitems);
        }
    }

    public interface ClickAction {
        void click();
    }

    public interface longClickAction {
        void longclick();
    }

    /**
     * One row of the menu and its child rows. The views exist only once a menu has shown the row;
     * until then the setters only keep their values.
     */
    public static class ParentMenu {
        private String title;
        private final int icon;
        private Bitmap iconbitmap;
        private ClickAction action;
        private longClickAction longclickaction;
        private Integer accentcolor;
        private boolean iconfilter = true;
        private final ArrayList<ParentMenu> children = new ArrayList<>();

        private DhirVMenu menu;
        private LinearLayout view;
        private LinearLayout childholder;
        private ImageView iconview;
        private TextView titleview;

        public ParentMenu(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        /**
         * Adds a child row, shown when this row is tapped, and returns this row so that children
         * can be chained.
         */
        public ParentMenu addChild(String title, int icon, ClickAction action) {
            ParentMenu child = new ParentMenu(title, icon).setAction(action);
            children.add(child);
            if (view != null) {
                childholder.addView(child.getView(menu));
            }
            return this;
        }

        public ParentMenu setAction(ClickAction action) {
            this.action = action;
            return this;
        }

        public ParentMenu setLongClickAction(longClickAction longclickaction) {
            this.longclickaction = longclickaction;
            return this;
        }

        public void setTitle(String title) {
            this.title = title;
            if (titleview != null) {
                titleview.setText(title);
            }
        }

        public void setIcon(Bitmap iconbitmap) {
            this.iconbitmap = iconbitmap;
            if (iconview != null) {
                iconview.setImageBitmap(iconbitmap);
            }
        }

        public void setAccentcolor(int accentcolor) {
            this.accentcolor = accentcolor;
            if (view != null) {
                applyColour();
            }
        }

        /**
         * With false the icon keeps its own colours instead of taking the row's colour.
         */
        public void setIconfilterEnabled(boolean iconfilter) {
            this.iconfilter = iconfilter;
            if (view != null) {
                applyColour();
            }
        }

        View getView(DhirVMenu menu) {
            if (view == null) {
                build(menu);
            }
            return view;
        }

        private void build(DhirVMenu menu) {
            this.menu = menu;
            Context context = menu.context;
            int padding = (int) Utils.getDp(context, 12);
            int iconsize = (int) Utils.getDp(context, 24);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 2, padding, padding, padding);
            iconview = new ImageView(context);
            iconview.setLayoutParams(new LinearLayout.LayoutParams(iconsize, iconsize));
            if (iconbitmap != null) {
                iconview.setImageBitmap(iconbitmap);
            } else {
                iconview.setImageResource(icon);
            }
            titleview = new TextView(context);
            titleview.setText(title);
            titleview.setTextSize(16);
            titleview.setPadding(padding * 2, 0, 0, 0);
            row.addView(iconview);
            row.addView(titleview);
            try {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                row.setBackground(AppCompatResources.getDrawable(context, outValue.resourceId));
            } catch (Exception e) {}

            childholder = new LinearLayout(context);
            childholder.setOrientation(LinearLayout.VERTICAL);
            childholder.setPadding(padding * 2, 0, 0, 0);
            childholder.setVisibility(View.GONE);
            for (ParentMenu child : children) {
                childholder.addView(child.getView(menu));
            }

            row.setOnClickListener(v -> {
                if (!children.isEmpty()) {
                    childholder.setVisibility(childholder.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
                if (action != null) {
                    action.click();
                }
            });
            row.setOnLongClickListener(v -> {
                if (longclickaction == null) {
                    return false;
                }
                longclickaction.longclick();
                return true;
            });

            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.addView(row);
            view.addView(childholder);
            applyColour();
        }

        private void applyColour() {
            int colour = accentcolor != null ? accentcolor : menu.accentColor;
            titleview.setTextColor(colour);
            if (iconfilter) {
                iconview.setColorFilter(colour);
            } else {
                iconview.clearColorFilter();
            }
        }
    }

    /**
     * A filled rectangle of the colour with rounded corners, edged with a stroke of that width.
     */
    public static class RoundCornersDrawable extends GradientDrawable {
        public RoundCornersDrawable(int color, float radius, int strokeWidth) {
            setColor(color);
            setCornerRadius(radius);
            setStroke(strokeWidth, color);
        }
    }

    public static class Drawables {
        /**
         * A rounded background of the colour that turns darker while pressed.
         */
        public Drawable getSelectableDrawableFor(int color, int radius) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed},
                    new RoundCornersDrawable(ColorUtils.blendARGB(color, Color.BLACK, 0.2f), radius, 0));
            states.addState(new int[]{}, new RoundCornersDrawable(color, radius, 0));
            return states;
        }
    }
}
