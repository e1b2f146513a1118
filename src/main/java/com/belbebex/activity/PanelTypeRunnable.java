package com.belbebex.activity;

/**
 * Applies a panel change on the main thread. Type 2 equals PANEL_EMOTICON, and that type hides the
 * loading indicator.
 */
class PanelTypeRunnable implements Runnable {
	final AddTextFavActivity activity;
	final int panelType;
	
	PanelTypeRunnable(AddTextFavActivity activity, int panelType){
		this.activity = activity;
		this.panelType = panelType;
	}
	
    @Override
    public void run() {
        if (this.panelType == 2) {
            this.activity.setLoadingShown(false);
            this.activity.emojiButton.setImageResource(2130837567);
        } else {
            this.activity.setLoadingShown(true);
            this.activity.emojiButton.setImageResource(2130840871);
        }
    }

}
