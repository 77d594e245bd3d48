/*
 * Renders one chat thread, and each Chat fills either an incoming or an outgoing bubble in the
 * same row layout. The branch shows one FrameLayout and hides the other. It then fills in text or
 * an image by the message type: "text" puts the message in a TextView, and "attachment" treats the
 * message string as an image URL for Picasso. Outgoing bubbles also show a status icon when status
 * is "true" and open the attachment URL in an outside viewer when tapped. Because holders are
 * recycled, each branch sets visibility explicitly instead of relying on layout defaults.
 */
package com.brimelio.chinese.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.R;
import com.brimelio.chinese.Session.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyMessasgeAdapter extends RecyclerView.Adapter<MyMessasgeAdapter.Holder> {
    private Context mContext;
    private ArrayList<Chat> mChats;
    private BaseActivity activity;

    public MyMessasgeAdapter(Context mContext, ArrayList<Chat> mChats) {
        this.mContext = mContext;
        // Held by reference, so rows reflect the caller's list as of the last notify.
        this.mChats = mChats;
        activity = (BaseActivity) mContext;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_message, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Read inside the anonymous click listener below, which needs it to be effectively final.
        Chat chat = mChats.get(position);
        // The user_id comparison picks the layout; user_id is the recipient, so messages sent to
        // the current user fill the lnvOpponent views.
        if (BaseActivity.prefrences.getUserData().getUserId().equals(chat.getUser_id())) {
            holder.lnvOpponent.setVisibility(View.VISIBLE);
            holder.lnvUser.setVisibility(View.GONE);
            holder.imgOppProfile.setVisibility(View.VISIBLE);
            Log.i("OPP MSG", "OPP MSG: " + chat.getMessage());
            holder.txtOppMessage.setText(chat.getMessage());

            // Only "text" and "attachment" are handled; a row of any other type keeps the message
            // views the recycled holder last had.
            if (chat.getType().equals("text")) {
                Log.i("TAG", "onBindViewHolder:Adapter My " + "message " + chat.getMessage());
                holder.txtOppMessage.setText(chat.getMessage());
                holder.Oppattachment.setVisibility(View.GONE);
                holder.txtOppMessage.setVisibility(View.VISIBLE);

            } else if (chat.getType().equals("attachment")) {
                Log.i("TAG", "onBindViewHolder:Adapter My " + "attachment " + chat.getMessage());
                // The incoming attachment keeps the URL visible as text beside the image, while
                // the outgoing branch hides its text.
                holder.txtOppMessage.setText(chat.getMessage());
                holder.Oppattachment.setVisibility(View.VISIBLE);
                holder.txtOppMessage.setVisibility(View.VISIBLE);
                // Picasso scales the image to 500 by 300 pixels before setting it, whatever the
                // source size.
                Picasso.get()
                        .load(chat.getMessage())
                        .resize(500, 300)
                        .into(holder.Oppattachment);
            }
            // Set after the type branch, so a row of an unknown type still gets its time updated.
            holder.txtOppTime.setText(chat.getTime());
        } else {
            holder.lnvOpponent.setVisibility(View.GONE);
            holder.lnvUser.setVisibility(View.VISIBLE);
            holder.imgOppProfile.setVisibility(View.GONE);
            // Set both ways, so a recycled row keeps no status icon that its message does not have.
            if (chat.getStatus().equals("true")) {
                holder.iv_status.setVisibility(View.VISIBLE);
            } else {
                holder.iv_status.setVisibility(View.GONE);
            }


            if (chat.getType().equals("text")) {
                Log.i("TAG", "onBindViewHolder:Adapter My " + "message " + chat.getMessage());
                holder.txtUserMessage.setText(chat.getMessage());
                holder.lnvattachment.setVisibility(View.GONE);
                holder.txtUserMessage.setVisibility(View.VISIBLE);

            } else if (chat.getType().equals("attachment")) {
                Log.i("TAG", "onBindViewHolder:Adapter My " + "attachment " + chat.getMessage());

                holder.txtUserMessage.setVisibility(View.GONE);
                holder.lnvattachment.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(chat.getMessage())
                        .resize(500, 300)
                        .placeholder(R.drawable.pdf)
                        .into(holder.lnvattachment);

                // The listener is set only for attachments; on text rows the image is GONE, so a
                // listener left from recycling cannot be reached.
                holder.lnvattachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // ACTION_VIEW lets the system choose an app for the message URL;
                        // startActivity throws ActivityNotFoundException if no app can handle it.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(chat.getMessage()));
                        mContext.startActivity(myIntent);

                    }
                });


            }

            holder.txtUerTime.setText(chat.getTime());
        }
    }

    @Override
    public int getItemCount() {
        return mChats.size();
    }

    /**
     * Caches the views of both bubbles, so one holder can show a message in either direction.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private FrameLayout lnvOpponent;
        private TextView txtOppTime, txtOppMessage;
        private FrameLayout lnvUser;
        private TextView txtUerTime, txtUserMessage;
        private CircleImageView imgOppProfile, imgUSerProfile;
        private ImageView iv_status, lnvattachment, Oppattachment;

        public Holder(@NonNull View itemView) {
            super(itemView);
            lnvOpponent = itemView.findViewById(R.id.lnvOpponent);
            txtOppTime = itemView.findViewById(R.id.txtOppTime);
            txtOppMessage = itemView.findViewById(R.id.txtOppMessage);
            lnvUser = itemView.findViewById(R.id.lnvUser);
            txtUerTime = itemView.findViewById(R.id.txtUerTime);
            txtUserMessage = itemView.findViewById(R.id.txtUserMessage);
            iv_status = itemView.findViewById(R.id.iv_status);
            lnvattachment = itemView.findViewById(R.id.lnvattachment);
            Oppattachment = itemView.findViewById(R.id.Oppattachment);
            imgOppProfile = itemView.findViewById(R.id.imgOppProfile);


        }
    }
}
