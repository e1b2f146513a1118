/*
 * Lays out the brief and info text views of a rich media item once the summary view's line count
 * is known, so it is meant to run after the summary has been laid out. With a subtitle, the brief
 * line is hidden when the summary already fills two lines, and the info view carries the subtitle.
 * Without a subtitle, the info view is hidden and the brief text gets one or two lines depending
 * on the summary.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.belbebex.activity.RichMediaViewHolder;
import com.belbebex.util.QfavText;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class DetailTextUpdateTask implements Runnable {
	
	final RichMediaViewHolder holder;
	final boolean  hasSubtitle;
	final String  text;
	final String subtitle;

	public DetailTextUpdateTask(RichMediaViewHolder holder,
			boolean  hasSubtitle, String  text, String subtitle) {
		this.holder = holder;
		this.hasSubtitle = hasSubtitle;
		this.text = text;
		this.subtitle = subtitle;
	}
	
	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nIgXY2AKGzyXHBdAz/7UgCLT4eawts0/f0oRTutl1/78x+Z7k95gt71y33qkiZKStuXaKWMCSssBhF9+BQiz72gfI0xa+qfLDrU9+9P3iYMNdL0CmUzafTa");
		// TextView.getLineCount returns 0 before the summary has a layout, which would never equal
		// 2 and so would pick the wrong branch below.
		int lines = holder.summaryView.getLineCount();
		int padding;
		RelativeLayout.LayoutParams params;
		if (hasSubtitle) {
			if (lines == 2) {
				holder.briefView.setVisibility(View.GONE);
			} else {
	            holder.briefView.setVisibility(View.VISIBLE);
	            params = (android.widget.RelativeLayout.LayoutParams) holder.briefView.getLayoutParams();
	            // Passing 0 clears rule 5 (ALIGN_LEFT); the view is then placed below (rule 3) and
	            // to the right of (rule 1) the given anchor ids.
	            params.addRule(5, 0);
	            params.addRule(3, 2131300817);
	            params.addRule(1, 2131300815);
	            holder.briefView.setLayoutParams(params);
	            // The brief text colour differs between this branch and the no-subtitle branch.
	            holder.briefView.setTextColor(holder.activity.getResources().getColor(2131428229));
	            holder.briefView.setMaxLines(1);
	            holder.briefView.setText(new QfavText(TextUtils.formatText(text), 3, 20));
	        } 
			holder.infoView.setVisibility(View.VISIBLE);
			params = (android.widget.RelativeLayout.LayoutParams) holder.infoView.getLayoutParams();
	        params.addRule(5, 0);
	        // padding holds an anchor id, not a padding value: one id when the brief view is
	        // visible and, when it is gone, the same id the brief view itself sits below.
	        padding = holder.briefView.getVisibility() != View.GONE ? 2131300820
					: 2131300817;
	        params.addRule(3, padding);
	        params.addRule(1, 2131300815);
	        holder.infoView.setLayoutParams(params);
	        holder.infoView.setMaxLines(1);
	        holder.infoView.setText(subtitle);
		} else {
			holder.infoView.setVisibility(View.GONE);
			holder.briefView.setVisibility(View.VISIBLE);
			params = (android.widget.RelativeLayout.LayoutParams) holder.briefView.getLayoutParams();
			params.addRule(5, 0);
			params.addRule(3, 2131300817);
			params.addRule(1, 2131300815);
			holder.briefView.setLayoutParams(params);
			holder.briefView.setTextColor(holder.activity.getResources().getColor(2131428269));
			// A two-line summary leaves the brief view one line; any other count allows two.
			holder.briefView.setMaxLines(lines == 2 ? 1 : 2);
		 	holder.briefView.setText(new QfavText(TextUtils.formatText(text), 3, 20));
		}
	}

}
