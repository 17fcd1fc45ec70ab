/*
 * Feeds a grid of users, each cell showing a photo, a nickname and a selection mark. Cells are
 * recycled through a ViewHolder kept in the view's tag. The selection is a list of user ids
 * swapped in through setSelectedUsers, and a cell counts as selected when its user's id is in that
 * list.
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

import java.util.ArrayList;
import java.util.List;

public class BlockedMembersAdapter extends BaseAdapter {
	LayoutInflater inflater;

    private Context context;
    private List<User> users;
    private List<String> selectedUsers;

    public BlockedMembersAdapter(Context ctx, List<User> users) {
    	this.context = ctx;
        this.users = users;
    	inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	selectedUsers = new ArrayList<String>();
    }

    /**
     * Stores the given list as is and does not call notifyDataSetChanged, so visible cells keep
     * their old marks until they are next bound.
     */
    public void setSelectedUsers(List<String> usrs) {
    	selectedUsers = usrs;
    }

    @Override
	public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder holder;
    	// A recycled view already carries its holder in its tag; a new view is inflated without
    	// being attached to the parent, and is then tagged.
    	if (view != null) {
    		holder = (ViewHolder) view.getTag();
    	} else {
	        view = inflater.inflate(R.layout.grid_blocked_user_item, parent, false);
    		holder = new ViewHolder(view);
    		view.setTag(holder);
	    }

        final User u = users.get(position);
        // A null entry leaves the recycled cell showing whatever it last displayed.
        if (u != null) {
        	// The photo is loaded only when it has a URL and is public; otherwise the recycled row
        	// drops any earlier load and shows the avatar.
        	if ((u.getPhoto() != null) && (u.getPhoto().getUrl() != null) && (u.getPhoto().isPublic())) {
				Glide.with(context).load(u.getPhoto().getUrl()).asBitmap().centerCrop()
				.placeholder(R.drawable.profile_avatar).error(R.drawable.profile_avatar).into(holder.image);
	        } else {
				Glide.clear(holder.image);
				holder.image.setImageResource(R.drawable.profile_avatar);
	        }
	        holder.nickname.setText(u.getNickname());

	        // Both visibilities are set on every bind, so a mark from a previously selected user
	        // cannot carry over to a recycled cell.
	        if ((selectedUsers.size() > 0) && (Helpers.listContains(selectedUsers, u.getId()))) {
	        	holder.selected_border.setVisibility(View.VISIBLE);
	        	holder.selection_image.setVisibility(View.VISIBLE);
	        } else {
	        	holder.selected_border.setVisibility(View.GONE);
	        	holder.selection_image.setVisibility(View.GONE);
	        }
        }

        return view;
    }

    static class ViewHolder {
    	@BindView(R.id.grid_item_image) ImageView image;
    	@BindView(R.id.selection_image) ImageView selection_image;
    	@BindView(R.id.selected_border) View selected_border;
    	@BindView(R.id.nickname) TextView nickname;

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
        // The position serves as the id, so an id follows the position, not the user.
        return i;
    }
}
