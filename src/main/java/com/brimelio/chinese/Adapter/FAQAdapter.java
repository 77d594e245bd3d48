/*
 * Lists FAQ entries as rows whose answer panel expands and collapses when the question is tapped.
 * The open state lives in each QuestionAnswer as the string "1" or "0", not in the view holder, so
 * it survives recycling. Binding reads it to set the panel and the arrow icon, and a tap flips it
 * and asks for a rebind of that row.
 */
package com.brimelio.chinese.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimelio.chinese.Model.QuestionAnswer;
import com.brimelio.chinese.R;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.Holder> {
    /**
     * Held by reference, so toggles write into the caller's QuestionAnswer objects.
     */
    private ArrayList<QuestionAnswer> mQuestionAnswers;
    private Context mContext;

    public FAQAdapter(Context mContext, ArrayList<QuestionAnswer> mQuestionAnswers) {
        this.mContext = mContext;
        this.mQuestionAnswers = mQuestionAnswers;
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_faq, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final QuestionAnswer questionAnswer = mQuestionAnswers.get(position);

        holder.txtQuestion.setText(questionAnswer.getQuestion());
        holder.txtAnswer.setText(questionAnswer.getAnswer());
        // Only "1", in any letter case, shows the answer; "0" or any other value binds the row
        // collapsed with the down arrow.
        if (questionAnswer.getIsVisible().equalsIgnoreCase("1")) {
            holder.lnvAnswer.setVisibility(View.VISIBLE);
            holder.imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
        } else {
            holder.lnvAnswer.setVisibility(View.GONE);
            holder.imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
        }

        holder.txtQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap tests for "0" instead, so a row holding any other value collapses on its
                // first tap; for example "1" becomes "0" and the panel is hidden.
                if (questionAnswer.isVisible.equalsIgnoreCase("0")) {
                    holder.lnvAnswer.setVisibility(View.VISIBLE);
                    questionAnswer.setIsVisible("1");
                    holder.imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
                    // Rebinds this row, passing the item as payload, so that it reflects the new
                    // state.
                    notifyItemChanged(position, questionAnswer);

                } else {
                    holder.lnvAnswer.setVisibility(View.GONE);
                    // The flag is written before notifyItemChanged, so the rebind that follows
                    // reads the new state and does not flip the row back.
                    questionAnswer.setIsVisible("0");
                    notifyItemChanged(position, questionAnswer);
                    holder.imgArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mQuestionAnswers.size();
    }

    /**
     * Caches the question, answer, answer panel and arrow views of one row, so binding does no
     * view lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtQuestion, txtAnswer;
        private LinearLayout lnvAnswer;
        private ImageView imgArrow;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            lnvAnswer = itemView.findViewById(R.id.lnvAnswer);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }
}
