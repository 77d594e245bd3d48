/*
 * Lists chat conversations, one row per Chat with the other party's name, last time and profile
 * picture. Tapping a row copies that Chat's id, name and image URL into an OppUser, saves it
 * through the activity's prefrences and opens ChatActivity. The Intent gets no extras, so the
 * saved OppUser carries the selection.
 */
package com.brimelio.chinese.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brimelio.chinese.ChatActivity;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.Model.OppUser;
import com.brimelio.chinese.R;
import com.brimelio.chinese.Session.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyChatAdapter extends RecyclerView.Adapter<MyChatAdapter.Mholder> {
    private Context mContext;
    ArrayList<Chat> mChat;
    String id;
    BaseActivity baseActivity;
    public MyChatAdapter(Context mContext,ArrayList<Chat> mChat) {
        this.mContext = mContext;
        this.mChat = mChat;
        // The Context must be a BaseActivity because clicks reach prefrences through it; anything
        // else throws ClassCastException here.
        baseActivity =(BaseActivity) mContext;
    }

    @NonNull
    @Override
    public Mholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat, viewGroup, false);
        return new Mholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Mholder holder, int position) {
        // The listener reads the list at this bound index when tapped, so it sees whatever Chat
        // sits there at click time.
        final int itemPosition = position;
        Chat chat = mChat.get(position);
        holder.txtName.setText(chat.getUname());
        // Null is tested first so the equals calls never run on null; a null time, the text "null"
        // or an empty string all leave the time blank.
        if (chat.getTime() == null || chat.getTime().equals("null") || chat.getTime().equals(""))
        {
            holder.txtTime.setText("");
        }else {
            holder.txtTime.setText(chat.getTime());
        }

        String imgUrl= chat.getProfile();
        // An empty profile string shows the bundled user drawable; any other value is handed to
        // Picasso as an image URL.
        if (chat.getProfile().isEmpty()) {
            holder.ivProfile1.setImageResource(R.drawable.user);
        }else {
            Log.i("USERIMAGE", "image: "+ imgUrl);
            Picasso.get()
                    .load(imgUrl)
                    .into(holder.ivProfile1);
        }
        holder.LinearUser.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                OppUser oppUser = new OppUser();
                Log.i("TAG", "onClickOppID: "+mChat.get(itemPosition).getId());
                Log.i("TAG", "onClickOppImage: "+mChat.get(itemPosition).getProfile());
                // Only id, name and image are copied; no phone is set here, unlike the agent list.
                oppUser.setId(mChat.get(itemPosition).getId());
                oppUser.setOppName(mChat.get(itemPosition).getUname());
                oppUser.setOppImage(mChat.get(itemPosition).getProfile());
                baseActivity.prefrences.setOppUser(oppUser);
                Intent intent = new Intent(mContext, ChatActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mChat.size();
    }

    public class Mholder extends RecyclerView.ViewHolder {
        private TextView txtName, txtTime;
        private CircleImageView ivProfile1;
        private LinearLayout LinearUser;

        public Mholder(@NonNull View itemView) {
            super(itemView);
            LinearUser = itemView.findViewById(R.id.LinearUser);
            ivProfile1 = itemView.findViewById(R.id.ivProfile1);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }
}
