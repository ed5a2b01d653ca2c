/*
 * Binds MainActivity's list of DhirNotification items to card rows, and reaches back into
 * MainActivity for its database adapter, its bottom sheet and its unread counter. A row without a
 * url is flat and not clickable. If it is unread, its read marker fades out over 500 ms, and the
 * item is then marked read in the database and in the list and redrawn. A row with a url is raised
 * and clickable. A tap reopens MainActivity with that url as a deeplink, hides the sheet and marks
 * the item read. lastunread limits recounting to the furthest unread row bound.
 */
package app.galvozo.org;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.Utils;
import app.galvozo.org.databinding.ItemNotificationlistBinding;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class NotiflistAdapter extends RecyclerView.Adapter<NotiflistAdapter.MyViewHolder> {
    private final MainActivity context;
    private final List<DhirNotification> notifications;
    /**
     * Highest adapter position of an unread, url-less row bound so far; it starts at 0 and only
     * grows. With unread rows bound at 0, 2 and 5 it becomes 5, and only a fade ending at position
     * 5 or beyond refreshes the count.
     */
    int lastunread = 0;

    /**
     * Holds the binding of the most recently inflated row only; each holder looks up its own
     * views.
     */
    ItemNotificationlistBinding binding;

    public NotiflistAdapter(MainActivity context, List<DhirNotification> notes) {
        this.notifications = notes;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        binding = ItemNotificationlistBinding.inflate(context.getLayoutInflater(), parent, false);
        View itemView = binding.getRoot();

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final DhirNotification notification = notifications.get(position);
        holder.NotificationTitle.setText(notification.getTitle());
        holder.NotificationBody.setText(notification.getBody());
        // The image and its parent are toggled together; INVISIBLE keeps their space in the row.
        if (notification.getImage() != null) {
            ((View) holder.NotificationImage.getParent()).setVisibility(View.VISIBLE);
            holder.NotificationImage.setVisibility(View.VISIBLE);

            // The app icon shows while the image loads or if it does not load.
            Glide.with(context).load(notification.getImage()).placeholder(R.drawable.icon).fitCenter().into(holder.NotificationImage);
        } else {
            holder.NotificationImage.setVisibility(View.INVISIBLE);
            ((View) holder.NotificationImage.getParent()).setVisibility(View.INVISIBLE);

        }

        // Both branches set a colour because holders are recycled and would otherwise keep the
        // previous row's grey or white.
        if (!notification.getRead()) {
            holder.container.setCardBackgroundColor(Color.parseColor("#cfcfcf"));

        } else {
            holder.container.setCardBackgroundColor(Color.parseColor("#ffffff"));

        }
        if (notification.getUrl() == null) {
            holder.container.setCardElevation(0);
            if (!notification.getRead()) {
                if (holder.getAdapterPosition() > lastunread) {
                    lastunread = holder.getAdapterPosition();
                }
                // The marker starts at 0.9 alpha and fades to 0 over 500 ms before the item counts
                // as read.
                holder.readIdentifier.setAlpha(0.9f);
                holder.readIdentifier.animate().alpha(0f).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The position is looked up again because the list may change during the
                        // fade; if the item is gone, indexOf gives -1 and only the database is
                        // updated.
                        context.appDataBaseAdapter.readNotification(notification.getId());
                        int position = notifications.indexOf(notification);
                        if (position >= 0) {
                            notification.setRead(true);
                            notifyItemChanged(position);
                        }
                        // Only the furthest unread row triggers the recount, so bringing several
                        // unread rows into view causes one refresh rather than one per row.
                        if (holder.getAdapterPosition() >= lastunread) {
                            context.refreshNotificationCount();
                        }
                    }
                });
            }
            // Clears a listener left behind when the holder last showed a row with a url.
            holder.container.setOnClickListener(null);
            holder.container.setClickable(false);
        } else {

            holder.container.setClickable(true);

            // Raised by 3, converted through Utils.getDp, so rows that link somewhere stand out
            // from flat ones.
            holder.container.setCardElevation(Utils.getDp(context, 3));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same "deeplink" action and "burl" extra that SplashActivity sends
                    // to MainActivity.
                    context.startActivity(new Intent(context, MainActivity.class).setAction("deeplink").putExtra("burl", notification.getUrl()));
                    context.notifbottomsheetbehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    context.appDataBaseAdapter.readNotification(notification.getId());
                    notification.setRead(true);
                    // Redraws the row with the read, white background.
                    notifyItemChanged(holder.getAdapterPosition());

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Caches a row's views once so that binding does not search the layout each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView NotificationTitle, NotificationBody;
        ImageView NotificationImage;
        CardView container;
        View divider;
        View readIdentifier;

        /**
         * Private: holders are created only in onCreateViewHolder.
         */
        private MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.notification_container);

            NotificationTitle = view.findViewById(R.id.notification_title);
            NotificationBody = view.findViewById(R.id.notification_body);
            NotificationImage = view.findViewById(R.id.notification_image);
            readIdentifier = view.findViewById(R.id.read_identifier);
        }

    }
}
