/*
 * Feeds a RecyclerView grid of users, one cell per entry in a list the adapter reads by reference.
 * getItemViewType picks one of three layouts per position, onCreateViewHolder inflates that layout
 * into a ViewHolder, and onBindViewHolder fills the cell from the User at that position and sets
 * its click action. The dataType given at construction is shared by type selection and clicks.
 * With dataType 2, position 0 is the current user's cell, which opens the activity's menu instead
 * of a profile.
 */
package com.ixdatia.boys.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.activities.MainActivity;
import com.ixdatia.boys.activities.MemberProfileActivity;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.utils.Helpers;

import java.util.List;

import org.parceler.Parcels;

public class GridViewRecyclerAdapter  extends RecyclerView.Adapter<GridViewRecyclerAdapter.ViewHolder> {

    private Activity context;
    private List<User> users;

    /**
     * These are the view type codes returned by getItemViewType and tested in onCreateViewHolder,
     * where any code other than 1 or 0 falls through to the favored layout.
     */
    private static int DEFAULT_USER_PROFILE_VIEW_TYPE = 1;
    private static int CURRENT_USER_PROFILE_VIEW_TYPE = 0;
    private static int FAVORED_USER_PROFILE_VIEW_TYPE = 2;

    private int dataType;


    public GridViewRecyclerAdapter(Activity context, List<User> users, int dataType) {
        super();
        this.context = context;
        this.users = users;
        this.dataType = dataType;
    }

    /**
     * Appends to the same list the adapter reads from, then rebinds every cell, so new users
     * appear after the existing ones without shifting their positions.
     */
    public void addUsers(List<User> newUsers){
        this.users.addAll(newUsers);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        ViewHolder holder;

        if (viewType == DEFAULT_USER_PROFILE_VIEW_TYPE) {
            view = inflater.inflate(R.layout.grid_user_item, parent, false);
            holder = new ViewHolder(view, (new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
        } else if (viewType == CURRENT_USER_PROFILE_VIEW_TYPE) {
            view = inflater.inflate(R.layout.current_user_grid_item, parent, false);
            holder = new ViewHolder(view, (new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));

        } else {
            view = inflater.inflate(R.layout.favored_user_grid_item, parent, false);
            holder = new ViewHolder(view, (new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        User u = users.get(position);
        if(u.getProfile_image()!=null) {
            // The picture is requested at Helpers.dp2px(context, 85) on both sides and
            // center-cropped, with the small avatar shown while loading and on error.
            Glide.with(context).load(u.getProfile_image())
                    .asBitmap()
                    .override(Helpers.dp2px(context, 85),Helpers.dp2px(context, 85))
                    .centerCrop()
                    .placeholder(R.drawable.profile_avatar_small)
                    .error(R.drawable.profile_avatar_small)
                    .into(holder.image);
        } else {
            // Clearing first stops a request started when this recycled holder showed another user
            // from finishing later and overwriting the default avatar.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.profile_avatar_small);
        }


        holder.nickname.setText(u.getNickname());
        //Show if someone is online
        if (u.getConnection_status() == 0)
            holder.status_indicator.setBackgroundResource(R.drawable.circle_offline);
        else
            holder.status_indicator.setBackgroundResource(R.drawable.circle_online);

        // A positive unread count shows the border and the count as text, so 3 becomes "3". Zero
        // or below hides both with GONE so they take no space. Both branches set visibility
        // because holders are reused between users.
        if (u.getUnread_messages() > 0) {
            holder.selected_border.setVisibility(View.VISIBLE);
            holder.number_messages.setVisibility(View.VISIBLE);
            holder.number_messages.setText(Integer.toString(u.getUnread_messages()));
        }
        else {
            holder.selected_border.setVisibility(View.GONE);
            holder.number_messages.setVisibility(View.GONE);
        }

        // listener for click
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            // The listener keeps the position passed at bind time. The menu branch casts the
            // context to MainActivity, so an adapter built with dataType 2 has to be hosted by
            // that activity. Any exception from wrapping or launching is only printed.
            @Override
            public void onClick(View view) {
                // current user cell opens the menu
                if ((dataType == 2) && (position == 0)) {
                    ((MainActivity) context).openMenu();
                } else {
                    // open the member profile
                    try {
                        // Wrap the parcelable friend in a bundle
                        Parcelable parcelledFriend = Parcels.wrap(getItem(position));
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user_profile", parcelledFriend);
                        // Start the new activity
                        Intent it = new Intent(context, MemberProfileActivity.class);
                        it.putExtras(bundle);

                        // Request code 2 identifies this launch when the result comes back to the
                        // hosting activity's onActivityResult.
                        context.startActivityForResult(it,2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }); // end set listener
    }

    @Override
    public int getItemCount() {
        // Reads the held list directly, so items added to it elsewhere are counted too.
        return users.size();
    }

    public User getItem(int i) {
        return users.get(i);
    }

    /**
     * The current-user check comes first, so with dataType 2, position 0 gets type 0 even if that
     * user is a favorite. With dataType 2, position 3 holding a favorite gives 2, and a
     * non-favorite gives 1.
     */
    @Override
    public int getItemViewType(int position) {

        // the first cell of data type 2 is the current user
        if((position == 0)&&(dataType == 2)) {
            return CURRENT_USER_PROFILE_VIEW_TYPE;
        } else if (users.get(position).getIs_favorite()) {
            return FAVORED_USER_PROFILE_VIEW_TYPE;
        } else {
            return DEFAULT_USER_PROFILE_VIEW_TYPE;
        }
    }

    /**
     * Holds one cell's views, and ButterKnife.bind fills the six annotated fields through the
     * matching ViewBinding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.main_view)
        ViewGroup mainView;

        @BindView(R.id.grid_item_image)
        ImageView image;

        @BindView(R.id.status_indicator)
        View status_indicator;

        @BindView(R.id.nickname)
        TextView nickname;

        @BindView(R.id.selected_border)
        View selected_border;

        @BindView(R.id.number_messages)
        TextView number_messages;

        public ViewHolder(View view, View.OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
