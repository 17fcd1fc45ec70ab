/*
 * Feeds a grid of users showing a photo, a nickname, an online/offline dot and an unread-message
 * badge. Cells are recycled through a ViewHolder kept in the view's tag. addUsers appends more
 * users to the same list and refreshes the grid.
 */
package com.ixdatia.boys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatia.boys.R;
import com.ixdatia.boys.models.User;
import com.ixdatia.boys.utils.Helpers;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	LayoutInflater inflater;

    private Context context;
    private List<User> users;

    public GridViewAdapter(Context ctx, List<User> users) {
    	this.context = ctx;
        this.users = users;
    	inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends into the list given to the constructor, so the caller's own list grows too, and that
     * list has to support addAll.
     */
    public void addUsers(List<User> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
	public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder holder;
    	if (view != null) {
    		holder = (ViewHolder) view.getTag();
    	} else {
	        // A new cell is inflated without being attached to the parent and tagged with its
	        // holder, so later recycles skip the lookups.
	        view = inflater.inflate(R.layout.grid_user_item, parent, false);
    		holder = new ViewHolder(view);
    		view.setTag(holder);
	    }

        User u = users.get(position);

        // Only a public photo with a URL is loaded, as a fixed 85dp square. Otherwise any pending
        // load on the recycled view is cleared, so a late image from an earlier user cannot land,
        // and the small avatar is shown.
        if ((u.getPhoto() != null) && (u.getPhoto().getUrl() != null) && (u.getPhoto().isPublic())) {
			Glide.with(context).load(u.getPhoto().getUrl()).asBitmap().override(Helpers.dp2px(context, 85), Helpers.dp2px(context, 85)).centerCrop()
			.placeholder(R.drawable.profile_avatar_small).error(R.drawable.profile_avatar_small).into(holder.image);
        } else {
			Glide.clear(holder.image);
			holder.image.setImageResource(R.drawable.profile_avatar_small);
        }

        holder.nickname.setText(u.getNickname());

        // Only status 0 shows offline; any other value shows online.
        if (u.getConnection_status() == 0) {
        	holder.status_indicator.setBackgroundResource(R.drawable.circle_offline);
        } else {
            holder.status_indicator.setBackgroundResource(R.drawable.circle_online);
        }

        // A positive unread count shows the border and the number, so 3 shows "3"; zero or a
        // negative count hides both.
        if (u.getUnread_messages() > 0) {
        	holder.selected_border.setVisibility(View.VISIBLE);
        	holder.number_messages.setVisibility(View.VISIBLE);
        	holder.number_messages.setText(Integer.toString(u.getUnread_messages()));
        } else {
        	holder.selected_border.setVisibility(View.GONE);
        	holder.number_messages.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
    	@BindView(R.id.grid_item_image) ImageView image;
    	@BindView(R.id.status_indicator) View status_indicator;
    	@BindView(R.id.nickname) TextView nickname;
    	@BindView(R.id.selected_border) View selected_border;
    	@BindView(R.id.number_messages) TextView number_messages;

    	public ViewHolder(View view) {
    		ButterKnife.bind(this, view);
    	}
    }

    @Override
    public int getCount() {
        return users.size() ;
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id; appended users get the next positions, so existing ids
        // stay the same.
        return i;
    }
}
