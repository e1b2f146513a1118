/*
 * Lays out and fills the description view once the summary text has been measured. It places the
 * description below the text summary and to the right of the image summary, then sets its text
 * with system faces encoded.
 */
package com.belbebex.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.belbebex.R;

import unnamed.RichMediaItemHolder;
import unnamed.UrlSpan;
import unnamed.FaceTextUtils;

public class RichMediaViewHolder$1 implements Runnable 
{
	final RichMediaItemHolder holder;
	final String text;

	public RichMediaViewHolder$1(RichMediaItemHolder holder, String text)
	{
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void run()
	{
		this.holder.descView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams lp = null;

		lp = (RelativeLayout.LayoutParams) this.holder.descView.getLayoutParams();
		// Anchor 0 removes any earlier ALIGN_LEFT rule, so it cannot conflict with the RIGHT_OF
		// rule added below.
		lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
		lp.addRule(RelativeLayout.BELOW, R.id.favorites_item_text_summery);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_item_image_summery);

		this.holder.descView.setLayoutParams(lp);

		// The line count is only meaningful after the summary has been laid out. A one-line
		// summary leaves room for two description lines; otherwise the description gets one.
		int totalLineNum = this.holder.summaryView.getLineCount();

		if (totalLineNum < 2) // 若第二行无文字
		{
			this.holder.descView.setMaxLines(2);

		}
		else
		{
			this.holder.descView.setMaxLines(1);

		}
		UrlSpan span = new UrlSpan(FaceTextUtils.encodeSysFaces(this.text), 3, 20);
		this.holder.descView.setText(span);
	}
	
}
