package com.belbebex.activity;

/**
 * Applies a panel change on the main thread. Type 2 equals PANEL_EMOTICON, and that type turns
 * fling closing off.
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
            this.activity.switchFlingClosing(false);
            this.activity.mEmoButton.setImageResource(2130837567);
        } else {
            this.activity.switchFlingClosing(true);
            this.activity.mEmoButton.setImageResource(2130840871);
        }
    }

}
