/*
 * Binds each Comment of a list to one row of comment_list_item: the avatar loads through the
 * shared ImageLoader, and the author name, time and text are set as plain text. Rows are recycled,
 * with a ViewHolder tag so the child lookups run only once per inflated row.
 */
package com.telmeren.nova.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmeren.nova.R;
import com.telmeren.nova.data.Comment;
import com.telmeren.nova.lib.ImageCacheManager;

import java.util.List;

/**
 * Comment list adapter: avatar, author, time and text of each comment. It keeps the caller's
 * list, so a page appended through getData shows after notifyDataSetChanged.
 */
public class CommentListAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself, read on every getCount, getItem and getView; it must not be
	 * null, since getCount calls size on it.
	 */
	private List<Comment> mCommentList = null;

	public CommentListAdapter (List<Comment> commentList) {
		this.mCommentList = commentList;
	}

	public List<Comment> getData () {
		return mCommentList;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it says nothing about which comment sits there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A fresh row is inflated and its four child views are stored in a tag; a recycled row
		// takes them back from the tag, so findViewById never runs for it again.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatarImg = (NetworkImageView)convertView.findViewById(R.id.avater_img);
			viewHolder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.timeTv = (TextView)convertView.findViewById(R.id.time_tv);
			viewHolder.contentTv = (TextView)convertView.findViewById(R.id.content_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		Comment comment = mCommentList.get(position);
		// Setting the URL on a recycled row replaces the avatar it showed for an earlier position.
		// The loader is the one ImageCacheManager builds in init, so init must have run first.
		viewHolder.avatarImg.setImageUrl(comment.getThumbImgUrl(), ImageCacheManager.getInstance().getImageLoader());
		viewHolder.nameTv.setText(comment.getName());
		viewHolder.timeTv.setText(comment.getTime());
		viewHolder.contentTv.setText(comment.getDescription());

		return convertView;
	}

	static class ViewHolder {
		NetworkImageView avatarImg;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
	}
}
