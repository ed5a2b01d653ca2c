/*
 * Feeds a RecyclerView grid of menu tiles, where each GridMenuItem supplies a title written in
 * HTML, an icon resource and an action. Binding colors each card with a random color from a fixed
 * palette, and clicking a tile runs that item's action.
 */
package app.galvozo.org;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.galvozo.org.databinding.ItemGridmenuBinding;

import java.util.List;

/**
 * Grid menu adapter.
 */
public class GridMenuAdapter extends RecyclerView.Adapter<GridMenuAdapter.MyViewHolder> {

    /**
     * The list is kept as given; changes show only after the caller notifies the adapter.
     */
    private final List<GridMenuItem> items;

    /**
     * Must be an Activity, since onCreateViewHolder casts it to get the layout inflater.
     */
    private final Context context;
    /**
     * Holds only the most recently inflated row binding; each holder keeps its own view
     * references.
     */
    ItemGridmenuBinding binding;

    int[] bgarray = {Color.parseColor("#414040"), //Shadow Bank
            Color.parseColor("#00897B"), //Bloglands
            Color.parseColor("#09638D"), //Tunnel It //paymentclass
            Color.parseColor("#8E24AA"), //Neon Forest
            Color.parseColor("#D81B60"), //Martinis
            Color.parseColor("#F57C00"), //Happy People
            Color.parseColor("#827717"), //Belly Button
            Color.parseColor("#BF360C")};   //Real Fun

    public GridMenuAdapter(Context context, List<GridMenuItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        binding = ItemGridmenuBinding.inflate(((Activity) context).getLayoutInflater(), parent, false);
        View view = binding.getRoot();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final GridMenuItem item = items.get(i);
        holder.menuTitle.setText(Html.fromHtml(item.getTitle()));
        holder.menuIcon.setImageResource(item.getImage());

        int min = 0;
        int max = bgarray.length;

        // Math.random() is below 1, so rand falls in 0 to length-1, e.g. 0.99 × 8 gives 7; colors
        // change on every rebind, including while scrolling.
        int rand = (int) (Math.random() * (max - min) + min);
        holder.container.setCardBackgroundColor(bgarray[rand]);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getAction().click();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView menuTitle;
        ImageView menuIcon;
        CardView container;

        /**
         * Finds the card, title and icon once per holder, so that binding does not repeat the
         * findViewById lookups.
         */
        private MyViewHolder(View view) {

            super(view);
            container = view.findViewById(R.id.gridmenu_container);
            menuTitle = view.findViewById(R.id.gridmenu_title);
            menuIcon = view.findViewById(R.id.gridmenu_icon);
        }
    }
}
