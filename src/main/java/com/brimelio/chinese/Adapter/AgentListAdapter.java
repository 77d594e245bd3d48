/*
 * Shows agents in a RecyclerView, one row per AgentModel with its name and status, and turns a tap
 * on a row's chat label into a chat session. The tap copies the agent's id, name and phone into an
 * OppUser and stores it through the activity's prefrences. Only then does it start ChatActivity,
 * with an Intent that carries no extras, so the stored OppUser is the only link to the chosen
 * agent.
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
import android.widget.TextView;

import com.brimelio.chinese.ChatActivity;
import com.brimelio.chinese.Model.AgentModel;
import com.brimelio.chinese.Model.OppUser;
import com.brimelio.chinese.R;
import com.brimelio.chinese.Session.BaseActivity;

import java.util.ArrayList;

public class AgentListAdapter extends RecyclerView.Adapter<AgentListAdapter.MyViewHolder> {

    Context context;
    ArrayList<AgentModel> mAgentmodel;
    BaseActivity baseActivity;

    public AgentListAdapter(Context mContext, ArrayList<AgentModel> mAgentmodel) {
        this.mAgentmodel = mAgentmodel;
        context = mContext;
        // The cast means the adapter works only from a BaseActivity; any other Context throws
        // ClassCastException here.
        baseActivity = (BaseActivity) mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_agentlist,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder,int position) {
         // Captured by the listener below; rebinding the holder replaces that listener, so a tap
         // always uses the agent last bound to the row.
         AgentModel agentModel = mAgentmodel.get(position);
         myViewHolder.txtName.setText(agentModel.getAgent_name());
         myViewHolder.txtStatus.setText(mAgentmodel.get(position).getAgent_status());
         myViewHolder.txtChat.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 Intent intent = new Intent(context,ChatActivity.class);
                 Log.i("OPPID", "OPPID: " + agentModel.getAgent_id());
                 OppUser oppUser= new OppUser();
                 oppUser.setId(agentModel.getAgent_id());
                 oppUser.setOppName(agentModel.getAgent_name());
                 oppUser.setOppPhone(agentModel.getAgent_phone());
                 // Stored before startActivity, so the prefrences already hold this agent when the
                 // chat screen opens.
                 baseActivity.prefrences.setOppUser(oppUser);
                 context.startActivity(intent);
             }
         });
    }

    @Override
    public int getItemCount() {
        return mAgentmodel.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView txtName,txtStatus,txtChat;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtStatus= itemView.findViewById(R.id.txtStatus);
            txtChat= itemView.findViewById(R.id.txtChat);
        }
    }
}
