/*
 * Lays out two one-line text rows under a list item's title when run, showing the first row only
 * if the title does not use exactly two lines. The second row is always shown and placed below
 * whichever view sits above it. The holder and both strings are captured at construction and only
 * read in run.
 */
package com.belbebex.activity;

import android.widget.RelativeLayout;

import com.belbebex.R;

import unnamed.LinkItemViewHolder;

public class LinkItemViewHolder$1 implements Runnable {
    final LinkItemViewHolder holder;

    final String firstLine;

    final String secondLine;

    public LinkItemViewHolder$1(LinkItemViewHolder holder, String firstLine, String secondLine) {
        this.holder = holder;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    public void run() {
        // Hide the first extra line when the title already takes two lines
        if (holder.titleView.getLineCount() == 2) {
            // 8 is View.GONE, so the row takes no space; the second row's BELOW rule checks for
            // this value.
            holder.firstLineView.setVisibility(8);
        } else {
            holder.firstLineView.setVisibility(0);
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) holder.firstLineView.getLayoutParams();
            // Verb 5 is ALIGN_LEFT, and 0 clears it, so the RIGHT_OF rule (verb 1) sets the row's
            // horizontal position.
            localLayoutParams.addRule(5, 0);
            localLayoutParams.addRule(3, R.id.ark_alltype_button_left);
            localLayoutParams.addRule(1, R.id.ark_alltype_icon_pic);
            holder.firstLineView.setLayoutParams(localLayoutParams);
            holder.firstLineView.setTextColor(holder.context.getResources().getColor(
                    2131559960));
            holder.firstLineView.setMaxLines(1);
            holder.firstLineView.setText(firstLine);
        }
        holder.secondLineView.setVisibility(0);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) holder.secondLineView
                .getLayoutParams();
        localLayoutParams.addRule(5, 0);
        // Verb 3 is BELOW: the row goes under ark_alltype_text_comment_auto when the first row is
        // showing, otherwise under the left button.
        localLayoutParams.addRule(3, holder.firstLineView.getVisibility() != 8 ? R.id.ark_alltype_text_comment_auto: R.id.ark_alltype_button_left);
        localLayoutParams.addRule(1, R.id.ark_alltype_icon_pic);
        holder.secondLineView.setLayoutParams(localLayoutParams);
        holder.secondLineView.setMaxLines(1);
        holder.secondLineView.setText(secondLine);
    }
}
