/*
 * Shows the replies fetched from the server and lets the user clear them all. onCreate builds the
 * list and adapter, then requests the data. The response replaces mList, which the inner adapter
 * reads directly, so reassigning the field and calling notifyDataSetChanged is enough to redraw.
 * Tapping a row opens ConsultDetailActivity with that reply's postId. The clear button opens a
 * confirmation dialog whose OK button sends a mark-as-read request, and on success the list is
 * emptied and an event is posted. The adapter picks one of three row layouts from each item's
 * contentType.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.audio.AudioPlayView;
import com.valderel.asthmanageraz.fromdata.CommonData;
import com.valderel.asthmanageraz.fromdata.NewReplyData1;
import com.valderel.asthmanageraz.fromdata.NewReplyList1;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.MyDialog;
import com.valderel.asthmanageraz.view.PullUpListView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultNewReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBackBtn;
	private ImageView mClearBtn;
	private PullUpListView mListView;
	/**
	 * Holds the reply items. The whole list is replaced when a fetch succeeds and cleared after a
	 * successful clear request; the adapter and the click handler both read it through this field.
	 */
	private List<NewReplyList1> mList;
	private ConsultNewReplyAdapter mAdapter;
	/**
	 * Holds the loading dialog from the most recent request. Both response callbacks dismiss it
	 * only if it is still showing.
	 */
	private MyDialog mLoading;
	private EventPost mEventPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_new_reply_layout);
		// initData must run before initView, because initView attaches mAdapter to the list view
		// and would otherwise attach null.
		initData();
		initView();
		getNewReplyList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases every audio player so that no reply audio keeps playing once the screen leaves
		// the foreground.
		AudioPlayView.releaseAllAudios();
		setSpeakerphoneOn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayView.releaseAllAudios();
	}

	private void initData() {
		mList = new ArrayList<NewReplyList1>();
		mEventPost = new EventPost();
		mAdapter = new ConsultNewReplyAdapter(this);
	}

	private void initView() {
		mBackBtn = (ImageView) findViewById(R.id.consult_new_reply_back);
		mBackBtn.setOnClickListener(this);
		mClearBtn = (ImageView) findViewById(R.id.consult_new_reply_clear_btn);
		mClearBtn.setOnClickListener(this);
		mListView = (PullUpListView) findViewById(R.id.consult_new_reply_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnBottomStyle(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(ConsultNewReplyActivity.this,
							ConsultDetailActivity.class);
					// The position indexes mList directly. Any exception from the lookup or the
					// launch is caught and ignored, so a bad position simply opens nothing.
					String postId = mList.get(position).postId;
					intent.putExtra("postId", postId);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_new_reply_back:
			finish();
			break;
		case R.id.consult_new_reply_clear_btn:
			delDialog();
			break;
		}
	}

	private void delDialog() {
		final MyDialog myDialog = new MyDialog(this, R.style.commonDialogStyleNoBg);
		View view = LayoutInflater.from(this).inflate(R.layout.clear_new_reply_list_dialog,
				null);
		myDialog.setContentView(view);

		// A tap anywhere on the dialog's root view dismisses it, as the cancel button does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		TextView mCancel = (TextView) view.findViewById(R.id.new_reply_list_cancel_tv);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		TextView mDelOkBtn = (TextView) view.findViewById(R.id.new_reply_list_ok_tv);
		mDelOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The clear request is sent only when there is something to clear. With an empty
				// list, OK just closes the dialog.
				if (mList.size() > 0) {
					notifyToRead();
				}
			}
		});
		myDialog.show();
	}

	private void getNewReplyList() {
		mLoading = DialogUtils.load(this);

		RestClient.newInstance(this).newReplyListExecutor(
				AppUtils.getVersionName(this).replace(".", ""),
				new Callback<NewReplyData1>() {
					@Override
					public void onResponse(Call<NewReplyData1> call,
							Response<NewReplyData1> response) {
						if (response.isSuccessful()) {
							NewReplyData1 newReplyData = response.body();
							int errorCode = Utils
									.stringToInt(newReplyData.errorCode);
							// A non-zero error code or a missing dataList leaves the current list
							// as it was, with no message shown. The loading dialog is dismissed in
							// every case, including an unsuccessful HTTP response.
							if (errorCode == 0 && newReplyData.dataList != null) {
								mList = newReplyData.dataList;
								mAdapter.notifyDataSetChanged();
							}
						}
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
					}

					@Override
					public void onFailure(Call<NewReplyData1> call,
							Throwable t) {
						makeToast(R.string.network_error_text);
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
					}
				});
	}

	public void notifyToRead() {
		mLoading = DialogUtils.load(this, "清空中...");
		RestClient.newInstance(this).notifyToReadExecutor(
				new Callback<CommonData>() {
					@Override
					public void onResponse(Call<CommonData> call,
							Response<CommonData> response) {
						if (response.isSuccessful()) {
							CommonData commonData = response.body();
							int errorCode = Utils
									.stringToInt(commonData.errorCode);
							if (errorCode == 0) {
								// The list is cleared in place rather than replaced, so the
								// adapter sees the change through the same field. The event lets
								// other components react to the clear.
								mList.clear();
								mAdapter.notifyDataSetChanged();
								mEventPost.newReplyClearEvent();
							} else {
								makeToast(commonData.errorMsg);
							}
						}
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
					}

					@Override
					public void onFailure(Call<CommonData> call, Throwable t) {
						makeToast(R.string.network_error_text);
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
					}
				});
	}

	public class ConsultNewReplyAdapter extends BaseAdapter {
		/**
		 * Row types are chosen from contentType: "4" gives AUDIO_VIEW, "6", "7", "8" or "9" give
		 * SEND_VIEW, and any other value, or an empty one, gives COMMON_VIEW.
		 */
		private static final int COMMON_VIEW = 0;
		private static final int AUDIO_VIEW = 1;
		private static final int SEND_VIEW = 2;
		private Context mContext;
		private LayoutInflater layoutInflater;

		public ConsultNewReplyAdapter(Context context) {
			mContext = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns the list size, which is 0 for an empty list.
			return mList.size() > 0 ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the list element. Code that needs the reply reads
			// mList by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three type constants. ListView then recycles a row only into a row of
			// the same type, so the tag cast in getView finds the holder class it expects.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The guard on an empty list makes every row COMMON_VIEW when there is no data.
			if (mList != null && mList.size() > 0) {
				String contentType = mList.get(position).contentType;
				if (!TextUtils.isEmpty(contentType)
						&& contentType.equals("4"))
					return AUDIO_VIEW;
				else if (!TextUtils.isEmpty(contentType)
						&& (contentType.equals("6") || contentType.equals("9")
						|| contentType.equals("7") || contentType.equals("8"))) {
					return SEND_VIEW;
				}
			}
			return COMMON_VIEW;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only the holder that matches viewType is assigned; the other two stay null and are
			// never read for this row.
			ViewHolder viewholder = null;
			AudioHolder audioHolder = null;
			SendHolderView sendHolderView = null;
			int viewType = getItemViewType(position);
			if (convertView == null) {
				switch (viewType) {
				case COMMON_VIEW:
					convertView = layoutInflater.inflate(
							R.layout.consult_new_reply_item, null);
					viewholder = new ViewHolder();
					convertView.setTag(viewholder);
					viewholder.mAvatarView = (CircleImageView) convertView
							.findViewById(R.id.consult_new_reply_item_avatar);
					viewholder.mNickNameView = (TextView) convertView
							.findViewById(R.id.consult_new_reply_nickname);
					viewholder.mTimeView = (TextView) convertView
							.findViewById(R.id.consult_new_reply_time);
					viewholder.mContentView = (TextView) convertView
							.findViewById(R.id.consult_new_reply_item_content);
					viewholder.mTitleView = (TextView) convertView
							.findViewById(R.id.consult_new_reply_doc_title);
					break;
				case AUDIO_VIEW:
					convertView = layoutInflater.inflate(
							R.layout.consult_audio_reply_item, null);
					audioHolder = new AudioHolder();
					convertView.setTag(audioHolder);
					audioHolder.mAvatarView = (CircleImageView) convertView
							.findViewById(R.id.consult_audio_reply_item_avatar);
					audioHolder.mNickNameView = (TextView) convertView
							.findViewById(R.id.consult_audio_reply_nickname);
					audioHolder.mTimeView = (TextView) convertView
							.findViewById(R.id.consult_audio_reply_time);
					audioHolder.mTitleView = (TextView) convertView
							.findViewById(R.id.consult_audio_reply_doc_title);
					audioHolder.mAudioPlayView = (AudioPlayView) convertView
							.findViewById(R.id.consult_audio_reply_item_play);
					break;
				case SEND_VIEW:
					convertView = layoutInflater.inflate(
							R.layout.consult_send_reply_item, null);
					sendHolderView = new SendHolderView();
					convertView.setTag(sendHolderView);
					sendHolderView.mAvatarView = (CircleImageView) convertView
							.findViewById(R.id.consult_send_reply_item_avatar);
					sendHolderView.mNickNameView = (TextView) convertView
							.findViewById(R.id.consult_send_reply_nickname);
					sendHolderView.mTimeView = (TextView) convertView
							.findViewById(R.id.consult_send_reply_time);
					sendHolderView.mTitleView = (TextView) convertView
							.findViewById(R.id.consult_send_reply_doc_title);
					sendHolderView.mContentView = (TextView) convertView
							.findViewById(R.id.consult_send_reply_item_content);
					sendHolderView.mTypeImageView = (ImageView) convertView
							.findViewById(R.id.consult_send_reply_item_type_img);
					break;
				}

			} else {
				switch (viewType) {
				case COMMON_VIEW:
					viewholder = (ViewHolder) convertView.getTag();
					break;
				case AUDIO_VIEW:
					audioHolder = (AudioHolder) convertView.getTag();
					break;
				case SEND_VIEW:
					sendHolderView = (SendHolderView) convertView.getTag();
					break;
				}
			}
			switch (viewType) {
			case COMMON_VIEW:
				// Recycled rows keep their earlier contents, so every field is rewritten here for
				// the current position.
				commonView(viewholder.mAvatarView, viewholder.mNickNameView,
						viewholder.mContentView, viewholder.mTimeView,
						viewholder.mTitleView, position);
				break;
			case AUDIO_VIEW:
				// Audio rows have no content text, so null is passed and commonView skips the
				// content field.
				commonView(audioHolder.mAvatarView, audioHolder.mNickNameView,
						null, audioHolder.mTimeView, audioHolder.mTitleView,
						position);
				// The audio URL and length are set on every bind, so a recycled player view is
				// pointed at the current reply's audio.
				audioHolder.mAudioPlayView
						.setAudioResources(
								mList.get(position).audioUrl,
								Utils.stringToInt(mList.get(position).audioLength));
				break;
			case SEND_VIEW:
				commonView(sendHolderView.mAvatarView,
						sendHolderView.mNickNameView,
						sendHolderView.mContentView, sendHolderView.mTimeView,
						sendHolderView.mTitleView, position);
				int contentType = Utils.stringToInt(mList.get(position).contentType);
				// Only the four send types reach this branch. Types 6 and 9 share the article
				// icon, 7 shows the video icon and 8 shows the act icon, so each send row sets its
				// icon image on every bind.
				if (contentType == 9 || contentType == 6) {
					sendHolderView.mTypeImageView
							.setImageResource(R.mipmap.send_article_icon);
				} else if (contentType == 7) {

					sendHolderView.mTypeImageView
							.setImageResource(R.mipmap.send_video_icon);
				} else if (contentType == 8) {
					sendHolderView.mTypeImageView
							.setImageResource(R.mipmap.send_act_icon);
				}
				break;
			}
			return convertView;
		}

		/**
		 * Fills the fields that all three row layouts share: avatar, name, doctor title, time and,
		 * when contentView is not null, the content text.
		 */
		private void commonView(CircleImageView avatarView,
				TextView nicknameView, TextView contentView, TextView timeView,
				TextView titleView, final int position) {
			String avatar = mList.get(position).senderPic;
			String senderName = mList.get(position).senderName;
			String senderTitle = mList.get(position).doctorTitle;
			// Reformats createTime from the full date-and-time pattern into month, day, hour and
			// minute. The result is checked for emptiness below like the other fields.
			String createTime = Utils.timeTypeChange("yyyy-MM-dd HH:mm:ss",
					"M月d日 HH:mm", mList.get(position).createTime);
			String content = mList.get(position).simpleContent;
			// Avatar, name, time and content are written only when non-empty. An empty field
			// resets the view to the placeholder or empty text.
			if (!TextUtils.isEmpty(avatar)) {
				Picasso.with(mContext).load(avatar).placeholder(R.mipmap.login_account_icon).into(avatarView);
			} else {
				// Cancelling a pending load keeps a request started for an earlier item from
				// replacing the placeholder on this recycled row.
				Picasso.with(mContext).cancelRequest(avatarView);
				avatarView.setImageResource(R.mipmap.login_account_icon);
			}

			if (!TextUtils.isEmpty(senderName)) {
				nicknameView.setText(senderName);
			} else {
				nicknameView.setText("");
			}

			if (!TextUtils.isEmpty(senderTitle)) {
				// The title is hidden when it is empty rather than set blank. Visibility is
				// restored whenever a title is present, because a recycled row may have been
				// hidden by an earlier item.
				if (titleView.getVisibility() == View.GONE) {
					titleView.setVisibility(View.VISIBLE);
				}
				titleView.setText(senderTitle);
			} else {
				if (titleView.getVisibility() == View.VISIBLE) {
					titleView.setVisibility(View.GONE);
				}
			}

			if (!TextUtils.isEmpty(createTime)) {
				timeView.setText(createTime);
			} else {
				timeView.setText("");
			}

			if (!TextUtils.isEmpty(content) && contentView != null) {
				contentView.setText(content);
			} else if (contentView != null) {
				contentView.setText("");
			}
		}

		/**
		 * Holds the four views that the three row layouts share. Each subclass adds the views that
		 * only its own layout has.
		 */
		public class CommonViewHolder {
			public CircleImageView mAvatarView;
			public TextView mNickNameView;
			public TextView mTitleView;
			public TextView mTimeView;
		}

		public class AudioHolder extends CommonViewHolder {
			public AudioPlayView mAudioPlayView;

			public AudioHolder() {
				super();
			}
		}

		public class ViewHolder extends CommonViewHolder {
			public TextView mContentView;

			public ViewHolder() {
				super();
			}
		}

		/**
		 * Holder for send rows: the content text plus an icon image chosen from contentType.
		 */
		public class SendHolderView extends CommonViewHolder {
			public TextView mContentView;
			public ImageView mTypeImageView;

			public SendHolderView() {
				super();
			}
		}
	}
}
