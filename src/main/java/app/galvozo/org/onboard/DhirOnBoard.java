/*
 * Builds the onboarding screen inside a container: a skip button when allowed, a ViewPager with one
 * page per DhirBoardItem, and an obindicator under it for the dots and the previous and next
 * buttons. It also counts the launches of the screen in the firstlaunch preferences: the pages show
 * on the first launches up to the launch limit, and after that init() opens the next screen at
 * once. Autoslide turns the page on a timer; loop lets it go on from the last page to the first.
 */
package app.galvozo.org.onboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.Utils;

import java.util.ArrayList;

/**
 * init reads autoslide, dotClickEnabled, skipAllowed and launchlimit once, so setting them later
 * changes nothing on screen. loop and the skip listener are read each time the timer fires or the
 * button is tapped, so changes to those still take effect.
 */
public class DhirOnBoard {

    /**
     * Milliseconds between automatic page turns. The first turn also waits this long after init,
     * so 3000 turns the pages at 3 s, 6 s and so on.
     */
    private static final int SLIDE_DELAY = 3000;

    private final Activity activity;
    private final LinearLayout container;
    private final Intent next;
    private final ArrayList<DhirBoardItem> screens = new ArrayList<>();
    /**
     * Bound to the main looper, so the timed page turns run on the UI thread, where the ViewPager
     * may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only dot clicks start enabled; autoslide, loop and the skip button stay off unless set.
     */
    private boolean autoslide, loop, dotClickEnabled = true, skipAllowed;
    /**
     * Compared with the stored launch count, which init raises by one before the check.
     */
    private int launchlimit;
    private skipButtonListener skipListener;

    /**
     * next is started by openNext, which runs from init once the launch limit is passed, or from
     * any let's-go button.
     */
    public DhirOnBoard(Activity activity, LinearLayout container, Intent next) {
        this.activity = activity;
        this.container = container;
        this.next = next;
    }

    public void setAutoslide(boolean autoslide) {
        this.autoslide = autoslide;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The number of launches that show the pages; 0 shows them never.
     */
    public void setLaunchlimit(int launchlimit) {
        this.launchlimit = launchlimit;
    }

    public void setDotClickEnabled(boolean dotClickEnabled) {
        this.dotClickEnabled = dotClickEnabled;
    }

    public void allowSkipButton(boolean skipAllowed) {
        this.skipAllowed = skipAllowed;
    }

    public void setSkipButtonListener(skipButtonListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * Pages appear in the order they are added; getCount reads this list.
     */
    public void addScreen(DhirBoardItem item) {
        screens.add(item);
    }

    public void init() {
        SharedPreferences preferences = activity.getSharedPreferences("firstlaunch", Context.MODE_PRIVATE);
        // The count is raised and written on every call, whether the pages show or not, so it
        // keeps growing past the limit. apply writes it in the background.
        int launches = preferences.getInt("onboardlaunches", 0) + 1;
        preferences.edit().putInt("onboardlaunches", launches).apply();
        // With a limit of 2, the first and second launches (counts 1 and 2) show the pages, and
        // the third (count 3) opens the next screen.
        if (launches > launchlimit) {
            openNext();
            // Returning here builds no views for an activity that is already finishing.
            return;
        }

        if (skipAllowed) {
            Button skip = new Button(activity);
            // Added to the container before the pager, so it sits above it, aligned to the end
            // edge. Its label is fixed.
            skip.setText("skip");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            skip.setLayoutParams(params);
            // The button itself neither closes the onboarding nor opens the next screen. With no
            // listener set, a tap does nothing.
            skip.setOnClickListener(view -> {
                if (skipListener != null) {
                    skipListener.onClick(view);
                }
            });
            container.addView(skip);
        }

        ViewPager pager = new ViewPager(activity);
        // Height 0 with weight 1 lets the pager take whatever space the skip button and the
        // indicator leave along the container's length.
        pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        obindicator indicator = new obindicator(activity);
        indicator.setDotClickEnabled(dotClickEnabled);
        // The indicator builds its dots when the adapter is set, so it is attached first.
        indicator.setViewPager(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return screens.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are their own keys, since instantiateItem returns the view it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagecontainer, int position) {
                // Each item owns one page view, built when the item was made. The same view is
                // added and returned as the page's key each time the pager brings that page back.
                View page = screens.get(position).page;
                pagecontainer.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagecontainer, int position, @NonNull Object object) {
                // Removing the view frees it of its parent, so a later instantiateItem can add the
                // same view again.
                pagecontainer.removeView((View) object);
            }
        });
        // The indicator is added after the pager, so it sits under it.
        container.addView(pager);
        container.addView(indicator);

        if (autoslide) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the activity is finishing, the chain stops, because nothing is posted
                    // again.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // With 3 pages and page 2 showing, nextpage is 3, which is past the end:
                    // without loop the timer stops, and with loop it goes to page 0. The count
                    // starts from the current page, so a swipe by hand changes where the next turn
                    // lands.
                    int nextpage = pager.getCurrentItem() + 1;
                    if (nextpage >= screens.size()) {
                        if (!loop) {
                            return;
                        }
                        nextpage = 0;
                    }
                    pager.setCurrentItem(nextpage);
                    // Each turn posts the next one, so turns keep coming every SLIDE_DELAY until
                    // one of the returns above ends the chain.
                    handler.postDelayed(this, SLIDE_DELAY);
                }
            }, SLIDE_DELAY);
        }
    }

    private void openNext() {
        activity.startActivity(next);
        // Finishing keeps the onboarding out of the back stack, so Back from the next screen does
        // not come here.
        activity.finish();
    }

    public interface skipButtonListener {
        void onClick(View view);
    }

    /**
     * One page: the title, description, image and let's-go button appear in the order they are
     * added.
     */
    public static class DhirBoardItem {
        /**
         * Kept to reach the onboarding's activity for building views, and its openNext for the
         * let's-go button.
         */
        private final DhirOnBoard onboard;
        private final LinearLayout page;

        public DhirBoardItem(DhirOnBoard onboard) {
            this.onboard = onboard;
            page = new LinearLayout(onboard.activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            // 24 dp of padding on each side of the page.
            int padding = (int) Utils.getDp(onboard.activity, 24);
            page.setPadding(padding, padding, padding, padding);
        }

        public DhirBoardItem addTitle(String title, int color) {
            TextView text = addText(title, color, 24);
            // Keeps the current typeface and only adds bold.
            text.setTypeface(text.getTypeface(), android.graphics.Typeface.BOLD);
            return this;
        }

        public DhirBoardItem addDescription(String description, int color) {
            addText(description, color, 16);
            return this;
        }

        private TextView addText(String text, int color, int size) {
            TextView view = new TextView(onboard.activity);
            view.setText(text);
            view.setTextColor(color);
            // setTextSize with a plain number is in sp, so titles are 24 sp and descriptions 16
            // sp.
            view.setTextSize(size);
            view.setGravity(Gravity.CENTER);
            // These 8 are pixels, not dp, because setPadding takes pixels.
            view.setPadding(0, 8, 0, 8);
            page.addView(view);
            return view;
        }

        public DhirBoardItem addImage(int drawable) {
            ImageView image = new ImageView(onboard.activity);
            // A 160 dp square, whatever the drawable's own size.
            int size = (int) Utils.getDp(onboard.activity, 160);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            image.setImageResource(drawable);
            page.addView(image);
            return this;
        }

        public DhirBoardItem setBackgroundColor(int color) {
            page.setBackgroundColor(color);
            return this;
        }

        /**
         * The button that opens the next screen and closes the onboarding.
         */
        public DhirBoardItem addLetsGo(String label, int textColor, int buttonColor) {
            Button button = new Button(onboard.activity);
            button.setText(label);
            button.setTextColor(textColor);
            // A tint colours the button's own background and keeps its shape, rather than
            // replacing it.
            button.setBackgroundTintList(ColorStateList.valueOf(buttonColor));
            // Every let's-go button opens the next screen, whatever page it is on.
            button.setOnClickListener(view -> onboard.openNext());
            page.addView(button);
            return this;
        }
    }
}
